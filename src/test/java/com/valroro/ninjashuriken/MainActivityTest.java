package com.valroro.ninjashuriken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheMenuButtons() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.button1_start).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.button2_more).getVisibility());
    }
}
