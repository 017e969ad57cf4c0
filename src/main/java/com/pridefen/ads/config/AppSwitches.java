package com.pridefen.ads.config;

public class AppSwitches {
    public static boolean useHttps = true;
    /**
     * Slot templates in the server config come Base64 encoded.
     */
    public static boolean base64Template = true;
}
