/*
 * Two fixed banner sizes in dp. CTNative converts the width and height to pixels to size a
 * banner's content container.
 */
package com.pridefen.ads.enums;

/**
 * Banner sizes in dp.
 */
public enum AdSize {
    AD_SIZE_320X50(320, 50),
    AD_SIZE_300X250(300, 250);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
