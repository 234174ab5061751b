package com.pellevo.masterworker.bean;

/**
 * One point entry: title, creation time, income amount and point count; id has no getter.
 */
public class PointRecord {

    String id;
    String title;
    long createTime;
    double income;
    int point;

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getIncome() {
        return income;
    }

    public int getPoint() {
        return point;
    }
}
