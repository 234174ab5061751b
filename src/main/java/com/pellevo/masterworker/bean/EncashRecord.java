/*
 * Read-only record of one cash-out request: amount, type, target account, status, optional text
 * and creation time. There are no setters or constructor arguments, so values arrive only by
 * deserialization.
 */
package com.pellevo.masterworker.bean;

public class EncashRecord {

    /**
     * status : AUDIT / REFUSE / COMPLETE
     * content : 拒绝原因
     */

    String id;
    double price;
    String type;
    String account;
    String status;
    String content;
    long createTime;

    public double getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
