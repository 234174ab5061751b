package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * One page of repair orders; next tells whether more pages follow.
 */
public class RepairOrdersResponse {

    boolean next;
    List<RepairOrder> result;

    public boolean isNext() {
        return next;
    }

    public List<RepairOrder> getResult() {
        return result;
    }
}
