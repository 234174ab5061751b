package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * One page of cash-out records; next tells whether another page follows.
 */
public class EncashRecordListResponse {

    boolean next;
    List<EncashRecord> result;

    public boolean isNext() {
        return next;
    }

    public List<EncashRecord> getResult() {
        return result;
    }
}
