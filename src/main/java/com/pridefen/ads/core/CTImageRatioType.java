/*
 * Lists two image aspect ratios: one to one and nineteen to ten.
 */
package com.pridefen.ads.core;

public enum CTImageRatioType {
    RATIO_1_TO_1,RATIO_19_TO_10
}
