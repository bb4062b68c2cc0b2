/*
 * Holds the string name of the app's JPush message permission.
 */
package com.rs.usefulapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rs.usefulapp.permission.JPUSH_MESSAGE";
    }
}
