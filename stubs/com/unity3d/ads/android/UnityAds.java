// Stand-in for the Unity Ads SDK (no video service here): init fetches a video on the main looper,
// taking FETCH_MS as a download would; show plays it through to its end, unskipped.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static final long FETCH_MS = 1000;
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        ready = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                ready = true;
                listener.onFetchCompleted();
            }
        }, FETCH_MS);
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return ready;
    }

    public static boolean canShowAds() {
        return ready;
    }

    public static void show() {
        if (!ready) return;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("video", false);
        listener.onHide();
    }
}
