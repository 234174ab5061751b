package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * Summary of a recycle order: number, status, price, the phone model and its rule details. There
 * are only getters, so instances come from deserialization.
 */
public class RecycleOrder {

    String id;
    String orderNum;
    String status;
    double price;
    MobileModel mobileModel;
    List<Rule> details;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public MobileModel getMobileModel() {
        return mobileModel;
    }

    public List<Rule> getDetails() {
        return details;
    }
}
