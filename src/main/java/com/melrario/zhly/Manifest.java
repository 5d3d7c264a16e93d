/*
 * Holds the custom permission string for JPush messages under the app's package name.
 */
package com.melrario.zhly;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melrario.zhly.permission.JPUSH_MESSAGE";
    }
}
