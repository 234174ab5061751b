/*
 * Income, balance and order-count figures as a multi-type list entry. Extending BaseBean lets it
 * share one list with other item types, which are told apart by viewType.
 */
package com.pellevo.masterworker.bean;

public class MainInfo extends BaseBean {

    /**
     * money : 今日收入
     * moneyWeek : 本周收入
     * balance : 余额
     * orderCount : 订单数
     */

    double money;
    double moneyWeek;
    double balance;
    int orderCount;

    public double getMoney() {
        return money;
    }

    public double getMoneyWeek() {
        return moneyWeek;
    }

    public double getBalance() {
        return balance;
    }

    public int getOrderCount() {
        return orderCount;
    }
}
