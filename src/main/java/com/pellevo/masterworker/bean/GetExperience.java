/*
 * Empty class that declares no fields or methods and carries no data.
 */
package com.pellevo.masterworker.bean;

public class GetExperience {
}
