package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * Full view of one repair order: number, status, creation time, paid price, model, chosen schemes,
 * contact name and phone, the two address fields, a remark and a start and end time. Every exposed
 * field is read-only and comes from deserialization.
 */
public class RepairOrderDetail {

    /**
     * id has no getter, so it is kept from the data but never read here.
     */
    String id;
    String orderNum;
    String status;
    long createTime;
    double payPrice;
    MobileModel mobileModel;
    List<RepairHasScheme> repairHasSchemes;
    String linkman;
    String linkmanMobile;
    String positionAddress;
    String linkmanAddress;
    String remark;
    /**
     * startTime and endTime are strings, unlike createTime, which is a long.
     */
    String startTime;
    String endTime;

    public String getOrderNum() {
        return orderNum;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public MobileModel getMobileModel() {
        return mobileModel;
    }

    public List<RepairHasScheme> getRepairHasSchemes() {
        return repairHasSchemes;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getLinkmanMobile() {
        return linkmanMobile;
    }

    public String getPositionAddress() {
        return positionAddress;
    }

    public String getLinkmanAddress() {
        return linkmanAddress;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
