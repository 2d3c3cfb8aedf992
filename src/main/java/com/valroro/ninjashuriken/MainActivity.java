/*
 * Runs the game screen: the player picks a shuriken and swipes up to throw it, which spins it off
 * the top, plays a sound and shows a speed and distance derived from the swipe. GameState drives
 * the screen changes and reports each finished change through a GameStateCallback method, which
 * sets yesClick back to true. Click handlers check and clear yesClick first, so clicks are ignored
 * while a change runs. Ads come from GAdv, from a SendStat popup, and from a Unity video whose
 * unskipped completion unlocks the third shuriken, stored through SFun.
 */
package com.valroro.ninjashuriken;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.wazzapps.sendstatlib.SendStat;

public class MainActivity extends ActionBarActivity implements GameState.GameStateCallback, IUnityAdsListener{

    public GAdv adV;
    public GameState gameState;
    public SFun sFun;
    public SendStat WAStat;

    private static final String TAG = "MainActivity";

    private int displayH;
    private int displayW;
    /**
     * Click gate: cleared when a click starts a GameState change and set again by the matching
     * callback, or directly by showUnityAd.
     */
    private boolean yesClick = true;
    /**
     * True until the first game starts, so only that first start shows the interstitial.
     */
    private boolean startGame = true;
    /**
     * Ensures the SendStat popup is shown at most once per activity instance.
     */
    private boolean showAdv = false;
    private boolean mainScreen = true;
    /**
     * Starts true, so closing a Unity video before any completion report does not unlock anything.
     */
    private boolean skipVideo = true;

    private MediaPlayer playSound;

    private int countGames = 0;
    private int choose = 1;

    /**
     * Blocks new throws from the moment a swipe starts the animation until the fade-in after it
     * has finished.
     */
    private boolean startAnim = false;


    /**
     * Resting position of the shuriken view, captured when a shuriken is chosen and restored after
     * each throw.
     */
    private float startX = 0f;
    private float startY = 0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
       //Remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //set keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // GAdv looks up views in this activity, so it is created only after setContentView.
        adV = new GAdv(this);

        WAStat = new SendStat(this);
        //---set layout which popup is handled
        WAStat.setLayout(R.id.inflate_layout);
        //----get last popup content
        WAStat.requestData();

       //InitUnityAds
        UnityAds.init(this, "YOUR_UNITY_GAME_ID", this);
        UnityAds.setListener(this);
        sFun = new SFun(this);

        gameState = new GameState(this);
        gameState.setCallback(this);

        // Sizing needs the layout inflated, which is why it runs after setContentView.
        setSizes();

        findViewById(R.id.backimg).setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {}
            @Override
            public void onSwipeLeft() {}
            @Override
            public void onSwipeBottom() {}

            @Override
            public void onSwipeTop(float speed) {
                // A swipe during a running throw is dropped rather than queued.
                if (!startAnim) {
                    startAnim = true;
                    startAnimation(speed);
                }
            }
        });

    }


    /**
     * All sizes scale with display height. For example, at 1920 px the text is 80.64 px and each
     * button is 576 px wide.
     */
    private void setSizes() {
        // The start screen is 0.4 of the display height wide, and the values box is 0.25 wide; at
        // 1920 px that is 768 and 480 px.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        displayH = displaymetrics.heightPixels;
        displayW = displaymetrics.widthPixels;

        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/digital.ttf");
        ((TextView)findViewById(R.id.speed)).setTypeface(tf);
        ((TextView)findViewById(R.id.length)).setTypeface(tf);

        ((TextView)findViewById(R.id.speed)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (displayH*0.042));
        ((TextView)findViewById(R.id.length)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (displayH*0.042));

        BitmapDrawable bd1 = (BitmapDrawable) getResources().getDrawable(R.mipmap.button1);
        float ratio1 = (float) bd1.getBitmap().getHeight() / bd1.getBitmap().getWidth();

        BitmapDrawable bd2 = (BitmapDrawable) getResources().getDrawable(R.mipmap.button2);
        float ratio2 = (float)bd2.getBitmap().getHeight() / bd2.getBitmap().getWidth();

        BitmapDrawable bd3 = (BitmapDrawable) getResources().getDrawable(R.mipmap.startscreen);
        float ratio3 = (float)bd3.getBitmap().getHeight() / bd3.getBitmap().getWidth();

        BitmapDrawable bd4 = (BitmapDrawable) getResources().getDrawable(R.mipmap.box_time);
        float ratio4 = (float)bd4.getBitmap().getHeight() / bd4.getBitmap().getWidth();

        findViewById(R.id.button1_start).getLayoutParams().width = (int)(displayH*0.3);
        findViewById(R.id.button1_start).getLayoutParams().height = (int)(displayH*0.3*ratio1);

        findViewById(R.id.button2_more).getLayoutParams().width = (int)(displayH*0.3);
        findViewById(R.id.button2_more).getLayoutParams().height = (int)(displayH*0.3*ratio2);

        findViewById(R.id.startscreen).getLayoutParams().width = (int)(displayH*0.4);
        findViewById(R.id.startscreen).getLayoutParams().height = (int)(displayH*0.44*ratio3);

        findViewById(R.id.values).getLayoutParams().width = (int)(displayH*0.25);
        findViewById(R.id.values).getLayoutParams().height = (int)(displayH*0.25*ratio4);


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    private void startAnimation(float speed) {

        findViewById(R.id.backimg).clearAnimation();
        // Animating y to minus the view's own height puts its bottom edge at the parent's top, so
        // the shuriken leaves the screen upward.
        ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.backimg), "y", -findViewById(R.id.backimg).getHeight());
        // 360 times 3 gives three full turns during the 300 ms flight.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(findViewById(R.id.backimg), "rotation", 360f*3);
        AnimatorSet asn = new AnimatorSet();
        asn.playTogether(anim, anim2);
        asn.setDuration(300);
        asn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.backimg).clearAnimation();

                // Position and rotation are reset after the flight, so the next throw starts from
                // the same place.
                findViewById(R.id.backimg).setX(startX);
                findViewById(R.id.backimg).setY(startY);
                findViewById(R.id.backimg).setRotation(0f);

                YoYo.with(Techniques.FadeIn)
                        .duration(200)
                        .withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                                // Only now, after the fade-in, can another swipe start a throw.
                                startAnim = false;
                            }

                            @Override
                            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                            }
                        }).playOn(findViewById(R.id.backimg));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        asn.start();
        startMusic();

        // Speed scales with display height. For example, a swipe speed of 0.5 on a 1920 px display
        // gives 1920 × 0.5 / 25 = 38.4.
        float spd = Math.abs(displayH*speed/25f);
        String newSpeed = String.format("%.02f", spd) + " " + getResources().getString(R.string.kmh);


        // Distance is eight times the speed. With 38.4 it is 307.2, which is over 100, so 3.07 is
        // shown with the lm unit; a speed of 10 gives 80, which is shown with the lcm unit. The
        // format uses the default locale, so the decimal separator can vary.
        float distance = spd*8f;
        String newLength;

        if (distance>100) {
            newLength =  String.format("%.02f", distance/100f) + " " + getResources().getString(R.string.lm);
        } else {
            newLength =  String.format("%.02f", distance) + " " + getResources().getString(R.string.lcm);
        }

        ((TextView)findViewById(R.id.speed)).setText(newSpeed);
        ((TextView)findViewById(R.id.length)).setText(newLength);
    }


    //start game
    private void startGame() {
        // Clicks stay blocked until onStartGameEnd.
        yesClick = false;
        gameState.startGame();
        // The lock icon on the third choice is refreshed each time a game starts.
        checkShuriken();
        ((TextView)findViewById(R.id.speed)).setText("0 " + getResources().getString(R.string.kmh));
        ((TextView)findViewById(R.id.length)).setText("0 " + getResources().getString(R.string.lcm));
        // repeat uses this counter's parity to pick which ad to show.
        countGames++;

        if (startGame) {
            startGame=false;
           adV.showAD(200);
        }
    }

    private void stopMusic() {
        if (playSound!=null && playSound.isPlaying()) {
            playSound.pause();
        }
    }

    private void startMusic() {
        // The player is created once and reused. MediaPlayer.create can return null, which the
        // next check allows for.
        if (playSound==null) playSound = MediaPlayer.create(this, R.raw.shuriken);
        if (playSound!=null) {
            // Rewinding makes every throw play the sound from its start.
            playSound.seekTo(0);
            playSound.start();
        }
    }


    public void onClick(View v) {
        v.getId();
    }

    //choose shuriken
    public void onChooseClick(View v) {
        if (yesClick) {
            yesClick = false;


            // Choices 1 and 2 are always available; on these paths yesClick comes back through
            // onChooseGameEnd.
            if (v.getId()==R.id.choose1) {
                ((ImageView)findViewById(R.id.backimg)).setImageResource(R.mipmap.shuriken_1);
                gameState.chooseGame();
                choose = 1;
                mainScreen = false;
            } else if (v.getId()==R.id.choose2) {
                ((ImageView)findViewById(R.id.backimg)).setImageResource(R.mipmap.shuriken_2);
                gameState.chooseGame();
                choose = 2;
                mainScreen = false;
            } else if (v.getId()==R.id.choose3) {
                //закрыто

                if (sFun.getVar("openshuriken").equals("")) {
                    showUnityAd();
                } else {
                    ((ImageView)findViewById(R.id.backimg)).setImageResource(R.mipmap.shuriken_3);
                    gameState.chooseGame();
                    choose = 3;
                    mainScreen = false;
                }
            }

            // The position is read after the image is set and on every choose path, including the
            // locked one.
            startX = findViewById(R.id.backimg).getX();
            startY = findViewById(R.id.backimg).getY();

            Log.d(TAG,startX + " " + startY);
        }
    }


    private void openShuriken() {
        // Any non-empty value marks the shuriken as unlocked.
        sFun.setVar("openshuriken", "1");
        checkShuriken();
    }

    private void checkShuriken() {
        if (sFun.getVar("openshuriken").equals("")) {
            ((ImageView)findViewById(R.id.choose3)).setImageResource(R.mipmap.ic_shuriken_3_lock);
        } else {
            ((ImageView)findViewById(R.id.choose3)).setImageResource(R.mipmap.ic_shuriken_3);
        }

    }

    public void onStartClick(View v) {
        if (yesClick) {
            startGame();
        }
    }

    public void onMoreClick(View v) {
        if (yesClick) {
            try {
                // The market scheme opens the Play Store app. If no activity handles it, the
                // search opens as a web page.
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("market://search?q=pub:Example+Studio")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
            }
        }
    }

    public void onBackClick(View v) {
       repeat();
    }

    final Handler timerHdl = new Handler();
    final Runnable timerRun = new Runnable() {
        public void run() {
            myfinish();
        }
    };

    public void myfinish() {
        if (yesClick) {
            yesClick = false;
        }
    }

    public void repeat() {
        if (yesClick) {
            stopMusic();
            yesClick = false;

            mainScreen = true;
            // The first game makes countGames 1, which is odd, so the interstitial shows. The
            // second makes it 2, which shows the SendStat popup once; after that showAdv keeps
            // every later return on the interstitial.
            if (countGames%2==0 && !showAdv) {
                showAdv = true;
                WAStat.showAD(1500);
            } else {
                adV.showAD(200);
            }

            // The menu stays visible until GameState hides it again. onBackPressed uses its
            // visibility to tell whether a game screen is showing.
            findViewById(R.id.menu).setVisibility(View.VISIBLE);

            timerHdl.removeCallbacks(timerRun);
            gameState.repeatGame();
        }
    }

    @Override
    public void onBackPressed() {
        // An invisible menu means a game screen is showing, so Back returns to the menu instead of
        // leaving the activity.
        if (findViewById(R.id.menu).getVisibility()==View.INVISIBLE) {
            repeat();
        } else {
            super.onBackPressed();
        }
    }


    /*Active / Destroy Activity*/
    /*---------------------------------------*/


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume () {

        super.onResume();

        //Unity
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (playSound!=null) {
            // The player is released and cleared, so startMusic would create a new one if called
            // again.
            playSound.release();
            playSound = null;
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen pauses the throw sound without releasing it.
        stopMusic();
    }

    @Override
    public void onRepeatGameEnd() {
        yesClick = true;
    }

    @Override
    public void onChooseGameEnd() {
        yesClick = true;
    }

    @Override
    public void onStartGameEnd() {
        yesClick = true;
    }


    public void showUnityAd() {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.video));
            // The dialog cannot be dismissed from outside, so the user must pick one of its two
            // buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The video is shown only if Unity reports it ready; otherwise a short
                            // toast is shown and nothing unlocks.
                            if (UnityAds.canShow() && UnityAds.canShowAds()) {
                                UnityAds.show();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
                            }

                        }

                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();


        // AlertDialog creates its buttons on show(), so they are fetched and styled only after
        // alert.show().
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        if (negativeButton != null) negativeButton.setBackgroundColor(Color.parseColor("#ff796a"));
        negativeButton.setTextColor(Color.parseColor("#ffffff"));
        negativeButton.setTypeface(null, Typeface.BOLD);
        negativeButton.setTextSize(15);

        if (positiveButton != null) positiveButton.setBackgroundColor(Color.parseColor("#95dc72"));
        positiveButton.setTextColor(Color.parseColor("#ffffff"));
        positiveButton.setTypeface(null,Typeface.BOLD);
        positiveButton.setTextSize(15);


            // Clicks are re-enabled right away, because this path starts no GameState change whose
            // callback would do it.
            yesClick = true;
    }


    @Override
    public void onHide() {
        // The unlock happens when the video closes, and only if the last completion report said it
        // was not skipped.
        if (!skipVideo) {
            openShuriken();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String itemKey, boolean skipped) {
        // The result is only recorded here; onHide acts on it when the video is closed.
        if (skipped) {
            Log.d("skipped", "Video was skipped!");
            skipVideo = true;
        } else {
            Log.d("skipped", "Video not skipped!");
            skipVideo = false;
        }
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
    }
}
