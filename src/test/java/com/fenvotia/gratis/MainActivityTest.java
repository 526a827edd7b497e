/*
 * Robolectric tests of the home screen: the toolbar menu, the twelve song cards, the rate prompt
 * and the ad banner row. Each test builds a new MainActivity through launch(), which also drains
 * the main looper so that work posted during setup has run. Rate-prompt tests launch several times
 * within one test, so the launch count and first-launch date stored by earlier launches carry over
 * to later ones. The menu and banner checks are static so the song screen's tests can run the same
 * checks on their own screen.
 */
package com.fenvotia.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The "clic" word of card N, at index N - 1; the song screen's test uses it too. */
    static final String[] WORDS = {"uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez", "once", "doce"};

    /**
     * The share text must contain this link, which is the store prefix followed by the package
     * name.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.fenvotia.gratis";

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during setup, such as the banner's load report, before any check reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CardView[] cards(MainActivity a) {
        // The order matters: index i holds card i + 1, which matches WORDS[i] and the title
        // "Canción i+1".
        return new CardView[]{a.bg_1, a.bg_2, a.bg_3, a.bg_4, a.bg_5, a.bg_6, a.bg_7, a.bg_8, a.bg_9, a.bg_10, a.bg_11, a.bg_12};
    }

    @Test
    public void homeScreenShowsToolbarMenuAndTwelveSongCards() {
        MainActivity activity = launch();

        assertNotNull(activity.getSupportActionBar());
        Menu menu = activity.toolbar.getMenu();
        assertEquals(2, menu.size());
        assertEquals(R.id.menu_compartir, menu.getItem(0).getItemId());
        assertEquals(R.id.menu_privacidad, menu.getItem(1).getItemId());
        CardView[] cards = cards(activity);
        for (int i = 0; i < cards.length; i++) {
            // Each card's first child is its title text, so card index 0 shows "Canción 1".
            assertEquals("Canción " + (i + 1), ((TextView) cards[i].getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void tappingCardOpensItsSongByNumberWord() {
        MainActivity activity = launch();

        CardView[] cards = cards(activity);
        for (int i = 0; i < cards.length; i++) {
            cards[i].performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass of the loop
            // reads only the intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(VistaDetalle.class.getName(), started.getComponent().getClassName());
            assertEquals(WORDS[i], started.getStringExtra("clic"));
        }
    }

    /** Checks the share and privacy items of a screen's menu; the song screen's test uses it too. */
    static void assertShareAndPrivacy(android.app.Activity activity, Menu menu) {
        menu.performIdentifierAction(R.id.menu_compartir, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));

        menu.performIdentifierAction(R.id.menu_privacidad, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the https scheme is checked, not the full address.
        assertTrue(privacy.getData().toString().startsWith("https://"));
    }

    @Test
    public void menuSharesAppAndOpensPrivacyPolicy() {
        MainActivity activity = launch();
        assertShareAndPrivacy(activity, activity.toolbar.getMenu());
    }

    // utils is instrumented so that AppRater's clock is the one the test advances.
    @Test
    @Config(instrumentedPackages = "utils")
    public void ratePromptComesOnceLaunchesAndDaysAreReachedAndRateOpensStore() {
        launch();
        // On the first launch the count is 1 and no time has passed, so no prompt shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second launch one day later is enough for the prompt to show.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        MainActivity second = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getTitle().toString().contains("Canciones Gratis"));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the button's listener has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals("market://details?id=com.fenvotia.gratis", store.getData().toString());

        // Clears the recorded dialogs, so a null after the next launch means that no new prompt
        // was made, because Rate stored the never-show flag.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(instrumentedPackages = "utils")
    public void ratePromptLaterAsksAgainAndNeverStopsAsking() {
        launch();
        // Two days ahead, so the day threshold is already passed when the second launch happens.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));

        launch();
        // Later stores nothing, so the following launch still meets both thresholds and asks
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowAlertDialog.reset();
        launch();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);

        // Never stores the flag, after which no launch shows the prompt.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Checks that a screen's ad row follows its banner; the song screen's test uses it too. */
    static void assertBannerFollows(ActivityController<?> controller) {
        android.app.Activity activity = controller.get();
        View row = activity.findViewById(R.id.ad_inferior);
        AdView banner = activity.findViewById(R.id.ad_bottom_banner);
        // Lets the banner's posted load report run; the row is expected to be visible only after
        // that report.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.getVisibility());

        // A tap reports the ad as closed, which must hide the row at once; after idling, the row
        // must be visible again, which requires a new load report.
        banner.performClick();
        assertEquals(View.GONE, row.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.getVisibility());

        // Pausing and resuming the screen must reach the banner, and destroying the screen must
        // destroy it.
        controller.pause();
        assertTrue(banner.isPaused());
        controller.resume();
        assertFalse(banner.isPaused());
        controller.pause().stop().destroy();
        assertTrue(banner.isDestroyed());
    }

    @Test
    public void bannerRowShowsWhenLoadedHidesOnCloseAndFollowsLifecycle() {
        assertBannerFollows(Robolectric.buildActivity(MainActivity.class).setup());
    }
}
