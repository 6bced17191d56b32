/*
 * Holds the cloud-to-device message permission name as a constant.
 */
package com.dorraZo.TableFootball;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorraZo.football.permission.C2D_MESSAGE";
    }
}
