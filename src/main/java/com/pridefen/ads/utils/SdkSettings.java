/*
 * Holds one slot id in a static field for the whole process; nothing is saved, so the value is
 * lost when the process ends.
 */
package com.pridefen.ads.utils;

public class SdkSettings {
    private static String slotId;

    /**
     * The slot AdTemplateManager started with.
     */
    public static String getSlotId() {
        return slotId;
    }

    public static void setSlotId(String slotId) {
        SdkSettings.slotId = slotId;
    }
}
