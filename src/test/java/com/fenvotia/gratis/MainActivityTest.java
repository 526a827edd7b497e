package com.fenvotia.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsToolbarMenuAndTwelveSongCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportActionBar());
        Menu menu = activity.toolbar.getMenu();
        assertEquals(2, menu.size());
        assertEquals(R.id.menu_compartir, menu.getItem(0).getItemId());
        assertEquals(R.id.menu_privacidad, menu.getItem(1).getItemId());
        CardView[] cards = {activity.bg_1, activity.bg_2, activity.bg_3, activity.bg_4, activity.bg_5, activity.bg_6,
                activity.bg_7, activity.bg_8, activity.bg_9, activity.bg_10, activity.bg_11, activity.bg_12};
        for (int i = 0; i < cards.length; i++) {
            assertEquals("Canción " + (i + 1), ((TextView) cards[i].getChildAt(0)).getText().toString());
        }
    }
}
