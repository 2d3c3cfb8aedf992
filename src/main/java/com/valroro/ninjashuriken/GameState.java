package com.valroro.ninjashuriken;

import android.app.Activity;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Switches between the menu and the game screen. Each transition is a short fade-in, and the
 * callback is told when it ends, so the activity can take input again.
 */
public class GameState {

    public interface GameStateCallback {
        void onStartGameEnd();
        void onChooseGameEnd();
        void onRepeatGameEnd();
    }

    private final Activity activity;
    private GameStateCallback callback;

    public GameState(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(GameStateCallback callback) {
        this.callback = callback;
    }

    // An invisible menu tells MainActivity.onBackPressed that a game is showing.
    public void startGame() {
        activity.findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.game).setVisibility(View.VISIBLE);
        play(R.id.game, new Runnable() {
            public void run() {
                callback.onStartGameEnd();
            }
        });
    }

    // The shuriken fades in where it stands, so the position MainActivity saves stays right.
    public void chooseGame() {
        play(R.id.backimg, new Runnable() {
            public void run() {
                callback.onChooseGameEnd();
            }
        });
    }

    // MainActivity has already shown the menu; the game screen goes once it has faded in.
    public void repeatGame() {
        play(R.id.menu, new Runnable() {
            public void run() {
                activity.findViewById(R.id.game).setVisibility(View.INVISIBLE);
                callback.onRepeatGameEnd();
            }
        });
    }

    private void play(int viewId, final Runnable end) {
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        end.run();
                    }
                }).playOn(activity.findViewById(viewId));
    }
}
