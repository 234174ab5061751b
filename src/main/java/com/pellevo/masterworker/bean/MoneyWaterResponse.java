package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * One page of flow entries; next tells whether more pages follow.
 */
public class MoneyWaterResponse {

    boolean next;
    List<MoneyWater> result;

    public boolean isNext() {
        return next;
    }

    public List<MoneyWater> getResult() {
        return result;
    }
}
