package com.pridefen.ads.utils;

public class ServiceConfig {
    /**
     * Whether AdGuardService asks to be restarted after it is killed.
     */
    public static boolean stickyEnabled = true;

    public static boolean isStickyEnabled() {
        return stickyEnabled;
    }
}
