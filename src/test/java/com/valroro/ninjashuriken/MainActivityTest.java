/*
 * Drives MainActivity under Robolectric through launch, clicks, swipes, back keys and lifecycle
 * steps, then checks visibility, texts, drawables, the throw sound and ad counts. The helpers move
 * the main looper clock forward by fixed times, so fades and posted callbacks have finished before
 * anything is checked. launch sets controller and act, and every other helper reads act, so it
 * runs first in each test. countAds swaps the activity's ad objects for fakes that raise
 * interstitials and popups.
 */
package com.valroro.ninjashuriken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.wazzapps.sendstatlib.SendStat;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity act;
    /**
     * Raised by the fake ad objects that countAds installs, once per show or popup call.
     */
    private int interstitials;
    private int popups;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup runs create, start and resume, and the 6000 ms idle lets delayed work posted during
     * startup run before the test acts.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
        idle(6000);
    }

    /**
     * 400 ms is longer than the 300 ms fade in GameState.play, so the transition's end callback
     * has already run.
     */
    private void click(int id) {
        act.findViewById(id).performClick();
        idle(400);
    }

    // nineoldandroids keeps its running animations in statics, which outlive a test's looper.
    @After
    public void letAnimationsEnd() {
        idle(2000);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Reads the activity's private playSound field by reflection, so renaming that field or
     * changing its type breaks this helper.
     */
    private boolean playing() {
        return ((MediaPlayer) ReflectionHelpers.getField(act, "playSound")).isPlaying();
    }

    /**
     * Strips the space and unit before parsing, so "12.5 km/h" (length 9, unit length 4) keeps
     * substring(0, 4), "12.5". A wrong unit fails the assertion, which reports the shown text.
     */
    private float number(int id, String unit) {
        String shown = text(id);
        assertTrue(shown, shown.endsWith(" " + unit));
        return Float.parseFloat(shown.substring(0, shown.length() - unit.length() - 1));
    }

    /**
     * Compares constant states because each drawable loaded from the same resource is a separate
     * object.
     */
    private void assertShows(int res, int id) {
        assertEquals(act.getResources().getDrawable(res).getConstantState(),
                ((ImageView) act.findViewById(id)).getDrawable().getConstantState());
    }

    // A straight drag on backimg over 50 ms, at the given speed in pixels per second.
    private void swipe(float vx, float vy) {
        // Points advance by v/10 px every 10 ms, so vy = -2000 moves 20 px up per step and 100 px
        // over 50 ms, which is -2000 px/s.
        View v = act.findViewById(R.id.backimg);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Both coordinates start at 80, so a zero speed on one axis leaves it fixed.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 80 + vx * i / 100, 80 + vy * i / 100, 0));
        }
    }

    /**
     * A click on the locked third shuriken is expected to open the dialog asking to watch a video.
     */
    private AlertDialog videoDialog() {
        act.findViewById(R.id.choose3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.video),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /**
     * isLoaded is always true here, so every show call counts. Call this after launch, since it
     * writes into act.
     */
    private void countAds() {
        act.adV.interstitial = new InterstitialAd(act) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                interstitials++;
            }
        };
        act.WAStat = new SendStat(act) {
            @Override
            public void showAD(int delay) {
                popups++;
            }
        };
    }

    @Test
    public void launchShowsTheMenuButtons() {
        launch();
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.startscreen).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.button1_start).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.button2_more).getVisibility());
        int displayH = act.getResources().getDisplayMetrics().heightPixels;
        // The start button is sized to 30 percent of the display height, truncated by the int
        // cast.
        assertEquals((int) (displayH * 0.3), act.findViewById(R.id.button1_start).getLayoutParams().width);
    }

    @Test
    public void startShowsTheGameWithZeroValuesAndALockedShuriken() {
        launch();
        click(R.id.button1_start);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.menu).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.game).getVisibility());
        assertEquals("0 km/h", text(R.id.speed));
        assertEquals("0 cm", text(R.id.length));
        assertShows(R.mipmap.ic_shuriken_3_lock, R.id.choose3);
    }

    @Test
    public void chooseIgnoresClicksUntilTheTransitionEnds() {
        launch();
        // There is no idle between these clicks, so choose2 lands during the start fade and must
        // be ignored.
        act.findViewById(R.id.button1_start).performClick();
        act.findViewById(R.id.choose2).performClick();
        idle(1000);
        assertShows(R.mipmap.shuriken_1, R.id.backimg);
        click(R.id.choose2);
        assertShows(R.mipmap.shuriken_2, R.id.backimg);
        click(R.id.choose1);
        assertShows(R.mipmap.shuriken_1, R.id.backimg);
    }

    @Test
    public void aFinishedVideoUnlocksTheThirdShurikenForGood() {
        launch();
        click(R.id.button1_start);
        videoDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertShows(R.mipmap.ic_shuriken_3, R.id.choose3);
        click(R.id.choose3);
        assertShows(R.mipmap.shuriken_3, R.id.backimg);

        // A fresh activity still shows the unlocked icon, so the unlock outlives the activity that
        // earned it.
        launch();
        click(R.id.button1_start);
        assertShows(R.mipmap.ic_shuriken_3, R.id.choose3);
    }

    @Test
    public void cancelASkippedVideoOrNoVideoKeepItLocked() {
        launch();
        click(R.id.button1_start);
        videoDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        // A skipped completion followed by hide must not unlock anything.
        act.onVideoCompleted("video", true);
        act.onHide();
        assertShows(R.mipmap.ic_shuriken_3_lock, R.id.choose3);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
        // This idle is far shorter than launch's, so the video is expected not to be ready yet and
        // the positive button shows the notdownload toast.
        idle(100);
        click(R.id.button1_start);
        videoDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());
        assertShows(R.mipmap.ic_shuriken_3_lock, R.id.choose3);
    }

    // Robolectric runs a started android.animation animator to its end on the next idle, so the
    // throw is seen once it is over: the shuriken is back in place, fading in.
    @Test
    public void anUpwardSwipeThrowsTheShurikenAndShowsItsSpeedAndDistance() {
        // Each sound source reports a 200 ms duration and no preparation delay, so playback starts
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        launch();
        click(R.id.button1_start);
        click(R.id.choose2);
        View shuriken = act.findViewById(R.id.backimg);
        float y = shuriken.getY();
        swipe(0, -2000);
        assertTrue(playing());
        idle(5);
        // Alpha just below 1 five milliseconds in shows the fade-in has started.
        assertTrue(shuriken.getAlpha() < 1f);
        String speed = text(R.id.speed);
        // This swipe comes during the fade, and the speed text staying the same shows it was
        // ignored.
        swipe(0, -600);
        idle(1000);
        assertEquals(speed, text(R.id.speed));
        assertEquals(y, shuriken.getY(), 0.01f);
        assertEquals(0f, shuriken.getRotation(), 0.01f);
        assertEquals(1f, shuriken.getAlpha(), 0.01f);

        int displayH = act.getResources().getDisplayMetrics().heightPixels;
        float spd = number(R.id.speed, "km/h");
        // The shown speed tracks the display height. With an 800 px height this expects 64 km/h.
        assertEquals(displayH * 2f / 25f, spd, 1f);
        // Here the length is shown in metres, speed times 8/100, so 64 km/h gives 5.12 m.
        assertEquals(spd * 8 / 100, number(R.id.length, "m"), 0.01f);

        // The slower -500 px/s throw is expected to show its length in centimetres, speed times 8.
        swipe(0, -500);
        idle(1000);
        spd = number(R.id.speed, "km/h");
        assertEquals(spd * 8, number(R.id.length, "cm"), 0.01f);

        speed = text(R.id.speed);
        // A downward swipe and a mostly horizontal one (2000 beats 500) are not throws, so the
        // speed text stays unchanged.
        swipe(0, 2000);
        idle(1000);
        swipe(2000, -500);
        idle(1000);
        assertEquals(speed, text(R.id.speed));
    }

    @Test
    public void backReturnsToTheMenuAndStopsTheSound() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        launch();
        click(R.id.button1_start);
        swipe(0, -2000);
        // A full press, down then up, which must stop the sound before any idle.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(playing());
        idle(2000);
        assertEquals(View.VISIBLE, act.findViewById(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.game).getVisibility());
        assertFalse(act.isFinishing());

        click(R.id.button1_start);
        click(R.id.back);
        assertEquals(View.VISIBLE, act.findViewById(R.id.menu).getVisibility());
        // Back from the menu, unlike back from a game, finishes the activity.
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void adsShowOnTheFirstStartAndBackShowsThePopupOnceAfterAnEvenCount() {
        launch();
        countAds();
        // Each pair holds interstitials and popups after that game's back click. Start shows one
        // interstitial and the first back adds another. The second back shows the popup instead.
        // Each later back adds one more interstitial.
        int[][] afterEachGame = {{2, 0}, {2, 1}, {3, 1}, {4, 1}};
        for (int[] expected : afterEachGame) {
            click(R.id.button1_start);
            // A reference comparison, true only on the first pass.
            if (expected == afterEachGame[0]) assertEquals(1, interstitials);
            click(R.id.back);
            assertEquals(expected[0], interstitials);
            assertEquals(expected[1], popups);
        }
    }

    @Test
    public void moreOpensTheStoreOrElseTheWebSearch() {
        launch();
        click(R.id.button2_more);
        assertEquals("market", shadowOf(act).getNextStartedActivity().getData().getScheme());

        // With activity checking on, an intent that no activity resolves fails. The market link
        // then falls back to the web search, for which a browser is registered just below.
        shadowOf(act.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")), browser);
        click(R.id.button2_more);
        assertEquals("http", shadowOf(act).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void stopPausesTheThrowSound() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        launch();
        click(R.id.button1_start);
        swipe(0, -2000);
        // Pausing and stopping mid-throw must silence the sound.
        controller.pause().stop();
        assertFalse(playing());
    }
}
