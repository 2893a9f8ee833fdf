/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.zenlanor.jielan.krgp;

public final class Manifest {
    public static final class permission {
        /**
         * 允许接收推送消息的权限
         */
        public static final String C2D_MESSAGE = "com.zenlanor.jielan.krgp.permission.C2D_MESSAGE";
    }
}
