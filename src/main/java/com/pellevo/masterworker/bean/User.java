/*
 * Logged-in user data on top of Engineer: token, account name, status, area id and nested Area,
 * balance, points and code. All of these are read-only.
 */
package com.pellevo.masterworker.bean;

public class User extends Engineer {

    /**
     * token : 登录令牌
     * name : 登录账号
     * status : ON / OUT
     * areaId : 1
     * area : {"id":1,"name":"...","serviceTel":"..."}
     * balance : 0.0
     * point : 0
     * code : 推荐码
     */

    String token;
    String name;
    String status;
    String areaId;
    /**
     * Nested area object that also carries the service phone number, alongside the plain areaId.
     */
    Area area;
    double balance;
    int point;
    String code;

    /**
     * This class has no setters, so every value arrives by deserializing a server reply, such as
     * the myInfo call in UserInfoEditActivity.
     */
    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getAreaId() {
        return areaId;
    }

    public Area getArea() {
        return area;
    }

    public double getBalance() {
        return balance;
    }

    public int getPoint() {
        return point;
    }

    public String getCode() {
        return code;
    }
}
