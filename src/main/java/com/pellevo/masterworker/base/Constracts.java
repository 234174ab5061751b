package com.pellevo.masterworker.base;

/**
 * 属性常量保存
 */

public class Constracts {
    /**
     * 用户信息保存到本地的字段名称
     */
    public static String USER_INFO_SP_PATH = "user_info";
    /**
     * 判断是否是第一次登录:true第一次登录,false不是第一次登录
     */
    public static String IS_FIRST_LOGIN = "is_first_login";
    /**
     * 判断是否自动登录
     */
    public static String IS_AUTO_LOGIN="is_auto_login";
}
