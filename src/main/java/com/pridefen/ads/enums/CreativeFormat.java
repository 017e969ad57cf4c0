/*
 * A single-constant enum naming the html creative format.
 */
package com.pridefen.ads.enums;

public enum CreativeFormat {
    html
}
