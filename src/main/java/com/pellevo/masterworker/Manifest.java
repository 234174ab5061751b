/*
 * Holds the permission name used for JPush message access, as a constant.
 */
package com.pellevo.masterworker;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pellevo.masterworker.permission.JPUSH_MESSAGE";
    }
}
