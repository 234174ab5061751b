package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * One page of point entries; next tells whether more pages follow.
 */
public class PointRecordListResponse {

    boolean next;
    List<PointRecord> result;

    public boolean isNext() {
        return next;
    }

    public List<PointRecord> getResult() {
        return result;
    }
}
