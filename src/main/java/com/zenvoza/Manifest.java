/*
 * Declares a custom permission name as a string constant for Java code.
 */
package com.zenvoza;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
}
}
