/*
 * Full-screen host for an interstitial's ad view. show starts the activity with only the request
 * id; onCreate takes the holder from RequestCache, moves the holder's ad view into a new frame
 * with a 30 dp close button at the top right, registers itself in a static map and sends the open
 * message. The close button and back both send MSG_ID_AD_CLICK_CLOSED to the holder instead of
 * finishing directly, and closeMeByRequestId finishes the registered activity. onDestroy removes
 * the map entry only if it still points to this instance.
 */
package com.pridefen.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestCache;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an interstitial's CTAdView full screen with a close button.
 */
public class InterstitialActivity extends Activity {
    private static final String EXTRA_REQUEST_ID = "request_id";
    /**
     * Weak references keep the static map from holding a destroyed activity alive; there is one
     * entry per request id, and a later put replaces the earlier one.
     */
    private static final Map<Integer, WeakReference<Activity>> openActivities =
            new HashMap<Integer, WeakReference<Activity>>();

    private int requestId;
    private RequestHolder holder;

    public static void show(CTAdView adView) {
        Intent intent = new Intent(adView.getContext(), InterstitialActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, adView.getHolder().getRequestId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adView.getContext().startActivity(intent);
    }

    public static void closeMeByRequestId(int requestId) {
        // The entry is removed before finishing, so the later onDestroy finds nothing to remove;
        // an unknown id or a cleared reference does nothing.
        WeakReference<Activity> ref = openActivities.remove(requestId);
        if (ref != null && ref.get() != null) {
            ref.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
        holder = RequestCache.get(requestId);
        if (holder == null || holder.getAdView() == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        View adView = holder.getAdView();
        // A view can have only one parent, so it is detached first; addView throws if the view
        // still has one.
        Utils.removeFromParent(adView);
        root.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView closeButton = new ImageView(this);
        closeButton.setImageDrawable(Utils.getCloseDrawable());
        closeButton.setContentDescription("close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICK_CLOSED);
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(
                Utils.dp2px(30), Utils.dp2px(30), Gravity.TOP | Gravity.RIGHT));
        setContentView(root);

        // Registration happens only after setup succeeds, so an early finish leaves no entry.
        openActivities.put(requestId, new WeakReference<Activity>(this));
        holder.sendAdMsg(CTMsgEnum.MSG_ID_INTERSTITIAL_AD_ON_OPEN);
    }

    /**
     * Back closes the ad the way its close button does.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back alone does not finish the activity; the finish comes from
        // handling this message, the same way as for the close button.
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICK_CLOSED);
    }

    @Override
    protected void onDestroy() {
        WeakReference<Activity> ref = openActivities.get(requestId);
        // If a newer activity for the same id has replaced the entry, that entry is left alone.
        if (ref != null && ref.get() == this) {
            openActivities.remove(requestId);
        }
        super.onDestroy();
    }
}
