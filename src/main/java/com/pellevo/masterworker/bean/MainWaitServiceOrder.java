/*
 * Order summary as a multi-type list entry. Like MainInfo it extends BaseBean, so one list can mix
 * both, with each row routed by its viewType. All fields are read-only through getters, with price
 * as a double and orderTime as a long.
 */
package com.pellevo.masterworker.bean;

public class MainWaitServiceOrder extends BaseBean {

    /**
     * id : 订单id
     * type : REPAIR / RECOVER
     * mobileModel : 机型名称
     * price : 0.0
     * orderTime : 毫秒时间戳
     * info : 方案或基本信息
     */

    String id;
    String type;
    String mobileModel;
    double price;
    long orderTime;
    String info;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public double getPrice() {
        return price;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getInfo() {
        return info;
    }
}
