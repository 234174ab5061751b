/*
 * Declares no members of its own; all its state comes from BaseBean.
 */
package com.pellevo.masterworker.bean;

public class Order extends BaseBean {
}
