/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.app.consumer.coffee;

public final class Manifest { 
    public static final class permission { 
        public static final String JPUSH_MESSAGE="com.app.consumer.coffee.permission.JPUSH_MESSAGE"; 
    } 
}
