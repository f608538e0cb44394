/*
 * Holds two permission name strings as public constants in a nested class, so code can refer to
 * them by field name.
 */
package com.cyraren.chsapp;

public final class Manifest {
    public static final class permission {
        /** 小米推送 **/
        public static final String MIPUSH_RECEIVE                            = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
    }
}
