/*
 * Sets up Google ads for the main screen and uses them to reveal the start menu. The constructor
 * builds one ad request that carries the test device ids from resources, and loads both an
 * interstitial and a banner with it. It then arranges for hideLoad to run when the interstitial
 * loads and again after AD_WAITING ms, so the menu appears on whichever comes first. showAD later
 * shows the interstitial only if it has loaded by the time its delay ends.
 */
package com.valroro.ninjashuriken;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GAdv extends Application {
    public  InterstitialAd interstitial;
    Activity activity;

    private static String TAG = "GAdv";
    private Context myActivity;

    private final int AD_WAITING = 5000;
    private boolean startApp = true;


    public GAdv(Context context) {
        myActivity = context;
        // The context must be an Activity; the cast throws otherwise, and the view lookups here
        // and in hideLoad depend on it.
        this.activity = (Activity) context;

        interstitial = new InterstitialAd(myActivity);
        interstitial.setAdUnitId(myActivity.getString(R.string.banner_inter));

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String[] testers = myActivity.getResources().getStringArray(R.array.testersId);
        for (int i = 0; i < testers.length; i++ ) {
            adRequestBuilder.addTestDevice(testers[i]);
        }


        final AdRequest adRequest =  adRequestBuilder.build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                hideLoad();
            }

            @Override
            public void onAdClosed() {
                // reload so the next interstitial is ready
                interstitial.loadAd(adRequest);
            }
        });

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);



        // The activity layout must already be set when this runs, or the lookup returns null and
        // the next line fails.
        AdView adViewAMob = activity.findViewById(R.id.adVi);


        adViewAMob.loadAd(adRequestBuilder.build());

        // Fallback: after 5000 ms the loading view is hidden even if the interstitial never loads.
        new Handler().postDelayed(new Runnable(){
            public void run(){
                hideLoad();
            }
        }, AD_WAITING);

    }



    public void showAD(int delay){
        new Handler().postDelayed(new Runnable(){
            public void run(){
                // If the ad has not loaded when the delay ends, nothing is shown and the call is
                // not retried.
                if (interstitial!=null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        } , delay);
    }

    public void hideLoad(){
        View loading = activity.findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);

            // hideLoad runs on the timeout and on every interstitial load, including reloads after
            // each close, so startApp limits the button reveal and the FlipInX animation to the
            // first call.
            if (startApp) {
                activity.findViewById(R.id.button1_start).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.button2_more).setVisibility(View.VISIBLE);
                startApp = false;

                YoYo.with(Techniques.FlipInX)
                        .duration(500)
                        .playOn(activity.findViewById(R.id.button1_start));

                YoYo.with(Techniques.FlipInX)
                        .duration(500)
                        .playOn(activity.findViewById(R.id.button2_more));

            }
        }
    }

}
