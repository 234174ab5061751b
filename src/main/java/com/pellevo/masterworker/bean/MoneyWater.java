package com.pellevo.masterworker.bean;

/**
 * One balance flow entry: title, amount and creation time are readable, and id has no getter.
 */
public class MoneyWater {

    String id;
    String title;
    double price;
    long createTime;

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public long getCreateTime() {
        return createTime;
    }
}
