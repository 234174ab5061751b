package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * Summary of a repair order: number, price, phone model and linked schemes. status is kept but has
 * no getter, and there are no setters.
 */
public class RepairOrder {

    String id;
    String orderNum;
    String status;
    double price;
    MobileModel mobileModel;
    List<RepairHasScheme> repairHasSchemes;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public double getPrice() {
        return price;
    }

    public MobileModel getMobileModel() {
        return mobileModel;
    }

    public List<RepairHasScheme> getRepairHasSchemes() {
        return repairHasSchemes;
    }
}
