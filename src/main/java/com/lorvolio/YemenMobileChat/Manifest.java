/*
 * Declares the package's C2D_MESSAGE permission name as a constant.
 */
package com.lorvolio.YemenMobileChat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lorvolio.YemenMobileChat.permission.C2D_MESSAGE";
    }
}
