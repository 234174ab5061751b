package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * One page of recycle orders; next tells whether more pages follow.
 */
public class RecycleOrdersResponse {

    boolean next;
    List<RecycleOrder> result;

    public boolean isNext() {
        return next;
    }

    public List<RecycleOrder> getResult() {
        return result;
    }
}
