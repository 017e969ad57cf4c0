package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Facebook Audience Network SDK's native ad (an ad network, not rebuilt). A
 * placement loads only when a caller registered it in FILLS with its fields; any other placement
 * gets the no-fill error 1001. Callbacks come on the main thread.
 */
public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    /**
     * The fields a registered placement's ad carries.
     */
    public static class Fill {
        public String title;
        public String body;
        public String subtitle;
        public String callToAction;
        public String iconUrl;
        public String coverUrl;
        public String choicesLinkUrl;
        public Double rating;
    }

    public static final Map<String, Fill> FILLS = new ConcurrentHashMap<String, Fill>();

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    private final String placementId;
    private AdListener adListener;
    private Fill fill;
    private View.OnTouchListener touchListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The cache flag is ignored in this stub, which fetches no media, whereas the real SDK uses it
     * to choose which of the ad's media to pre-cache before reporting the load.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fill = FILLS.get(placementId);
                if (fill == null) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * A click on the view is the ad's click.
     */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnTouchListener(touchListener);
        // This stub gives only the passed view a click listener, while the real SDK also makes the
        // view's children register the ad's click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }

    public Image getAdIcon() {
        return new Image(fill.iconUrl);
    }

    public Image getAdCoverImage() {
        return new Image(fill.coverUrl);
    }

    public String getAdTitle() {
        return fill.title;
    }

    public String getAdBody() {
        return fill.body;
    }

    public String getAdSubtitle() {
        return fill.subtitle;
    }

    public String getAdCallToAction() {
        return fill.callToAction;
    }

    public String getAdChoicesLinkUrl() {
        return fill.choicesLinkUrl;
    }

    public Rating getAdStarRating() {
        return fill.rating == null ? null : new Rating(fill.rating);
    }
}
