package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (a device service): one random id per
 * process, or an IOException while a caller has set it unavailable.
 */
public class AdvertisingIdClient {
    public static volatile boolean available = true;
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (!available) {
            throw new IOException("Google Play services not available");
        }
        return new Info(ID);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
