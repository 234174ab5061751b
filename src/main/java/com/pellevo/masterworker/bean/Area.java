/*
 * Holds one service area read from server data; only the service phone number has a getter.
 */
package com.pellevo.masterworker.bean;

public class Area {

    /**
     * id : 1
     * name : 区域名
     * serviceTel : 0000-0000000
     */

    String id;
    String name;
    String serviceTel;

    public String getServiceTel() {
        return serviceTel;
    }
}
