/*
 * Three ad kinds that decide how CTNative sizes and decorates its view.
 */
package com.pridefen.ads.enums;

public enum AdType {
    NATIVE, PAGE_BANNER, PAGE_INTERSTITIAL
}
