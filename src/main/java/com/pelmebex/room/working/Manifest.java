/*
 * Holds the name of the app's custom receiver permission as a string constant.
 */
package com.pelmebex.room.working;

public final class Manifest {
    public static final class permission {
        public static final String RONG_ACCESS_RECEIVER = "com.pelmebex.room.working.permission.RONG_ACCESS_RECEIVER";
    }
}
