/*
 * Holds the SDK's global switches. The first block is public static Boolean fields that any code
 * can reassign at runtime. The second block is final constants that are fixed once the class
 * loads.
 */
package com.pridefen.ads.config;

import android.os.Build;

public class SwitchConfig {

    //------------------------可变参数---------------begin---------------

    /**
     * SWH 开关用来控制SDK的打开和关闭
     */
    public static Boolean SWH = true;
    public static Boolean LOG = false;
    public static Boolean CRASH = true;
    /**
     * LOG_ERROR, true 打开日志上报
     */
    public static Boolean LOG_ERROR = true;
    /**
     * These flags are boxed Boolean, so setting one to null makes any later unboxing of it throw a
     * NullPointerException.
     */
    public static Boolean DEV = true;
    public static Boolean TRACK_OPTIONAL = true;
    public static Boolean CHOOSE_AD = false;


    //-------------------可变参数------------------------end----------------------------------------


    //------------------调试用参数--------------------begin--------------------------------------

    public static final Boolean FB_AD_ENABLE = true;
    public static final Boolean USE_FAKE_RESPONSE = false;

    public static final Boolean DEBUG_SAVE_AD_SERVER_RESPONSE = false;

    /**
     * Computed once, when the class is initialized, from Build.FINGERPRINT. It is true when the
     * fingerprint starts with "generic" or with "Android".
     */
    public static final Boolean DEBUG_USE_EMULATOR = Build.FINGERPRINT
            .startsWith("generic")
            || Build.FINGERPRINT.startsWith("Android");

    public static final Boolean USE_BASE64_FOR_H5_AD = true;

    /**
     * 设置是否增加广告请求的测试模式
     */
    public static final Boolean AD_REQUEST_DEBUG = false;



    /**
     * Unlike the Boolean fields above, this and CRASH_CATCH are primitive compile-time constants.
     */
    public final static boolean IS_AUTO_START_APP_AFTER_PRELOAD_FINISHED = false;

    /**
     * CRASH_CATCH, 是否打开全局异常捕捉
     */
    public static final boolean CRASH_CATCH = true;

    //------------------调试用参数--------------------end-----------------------------------------
}
