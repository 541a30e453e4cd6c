/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package com.evvavik.audiorecorder;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.evvavik.audiorecorder.permission.C2D_MESSAGE";
    }
}
