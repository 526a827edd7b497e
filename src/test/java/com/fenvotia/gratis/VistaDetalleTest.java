/*
 * Robolectric tests of the song screen, which is opened with a number word in its "clic" extra.
 * They cover which song it loads and loops, pausing on a tap and on leaving the screen, the shared
 * menu and banner checks, the tips dialog, the sleep timer and the timed interstitial. open()
 * builds a screen, records its controller so tearDown can close it, and drains the looper. The
 * timer and interstitial tests really sleep for one to three minutes, because the screen runs
 * those delays on threads of its own.
 */
package com.fenvotia.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VistaDetalleTest {

    /**
     * Holds every screen a test opened, so that tearDown can close each one after the test.
     */
    private final List<ActivityController<VistaDetalle>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The host's stand-in for a decoder: every song is a minute long and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        for (ActivityController<VistaDetalle> controller : opened) {
            controller.close();
        }
    }

    private ActivityController<VistaDetalle> open(String clic) {
        Intent intent = new Intent().putExtra("clic", clic);
        ActivityController<VistaDetalle> controller = Robolectric.buildActivity(VistaDetalle.class, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void songScreenShowsChosenSongAndPlaysItOnALoop() {
        String[] words = MainActivityTest.WORDS;
        for (int i = 0; i < words.length; i++) {
            VistaDetalle activity = open(words[i]).get();
            String n = String.valueOf(i + 1);
            // Song n uses the drawable and the raw resource named bg_n; getIdentifier returns 0
            // when a resource is missing, and the asserts below then fail.
            int drawable = activity.getResources().getIdentifier("bg_" + n, "drawable", activity.getPackageName());
            int raw = activity.getResources().getIdentifier("bg_" + n, "raw", activity.getPackageName());

            assertEquals("Canción " + n, activity.nombre_cancion.getText().toString());
            assertEquals(drawable, shadowOf(activity.imagen_cancion.getDrawable()).getCreatedFromResId());
            assertEquals(raw, shadowOf(activity.mp).getSourceResId());
            assertTrue(activity.mp.isPlaying());
            assertTrue(activity.mp.isLooping());
        }
    }

    @Test
    public void tappingImagePausesAndResumesSong() {
        VistaDetalle activity = open("dos").get();

        // Each tap on the image toggles the player between paused and playing.
        activity.imagen_cancion.performClick();
        assertFalse(activity.mp.isPlaying());
        activity.imagen_cancion.performClick();
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void leavingScreenPausesSongAndComingBackResumesIt() {
        ActivityController<VistaDetalle> controller = open("tres");
        VistaDetalle activity = controller.get();

        controller.pause().stop();
        // Stopping the screen leaves the player PAUSED rather than stopped, so resuming the screen
        // can continue the song.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(activity.mp).getState());
        controller.restart().resume();
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void menuSharesAppAndOpensPrivacyPolicy() {
        VistaDetalle activity = open("cuatro").get();
        MainActivityTest.assertShareAndPrivacy(activity, activity.toolbar.getMenu());
    }

    @Test
    public void bannerRowShowsWhenLoadedHidesOnCloseAndFollowsLifecycle() {
        MainActivityTest.assertBannerFollows(open("cinco"));
    }

    @Test
    public void tipsDialogShowsUntilTickedBeforeButtonIsPressed() {
        open("seis");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Pressing the button with the box unticked closes the dialog but stores nothing, so the
        // next screen must build a new dialog.
        first.findViewById(R.id.btn_entendido).performClick();
        assertFalse(first.isShowing());

        open("seis");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        ((CheckBox) second.findViewById(R.id.check_entendido)).setChecked(true);
        second.findViewById(R.id.btn_entendido).performClick();

        open("seis");
        // With the box ticked, the third screen creates no dialog, so the latest dialog is still
        // the second one.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    private static int minutes(Calendar c) {
        // Minutes since midnight; for example, 13:05 gives 13 * 60 + 5 = 785.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Runs the step and returns the threads that it started. */
    private static Set<Thread> started(Runnable step) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeAll(before);
        // Fails when the step starts no thread, which proves each timer call starts at least one.
        assertFalse(threads.isEmpty());
        return threads;
    }

    private static void assertEnded(Set<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            // Waits up to five seconds for each thread; a thread still alive after that fails the
            // test.
            thread.join(5_000);
            assertFalse(thread.isAlive());
        }
    }

    /** Opens the timer on a song screen and confirms the time it offers, the current one, less some minutes. */
    private static void setTimer(VistaDetalle activity, int minutesBack) {
        int before = minutes(Calendar.getInstance());
        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_timer, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadow = shadowOf(picker);
        int offered = shadow.getHourOfDay() * 60 + shadow.getMinute();
        assertTrue(shadow.getIs24HourView());
        // The minute can change between reading the clock and opening the picker, so either
        // reading is accepted.
        assertTrue(offered == before || offered == minutes(Calendar.getInstance()));

        // Wraps past midnight: with 00:00 offered and minutesBack 1, (0 - 1 + 1440) % 1440 = 1439,
        // which is 23:59.
        int chosen = (offered - minutesBack + 1440) % 1440;
        picker.updateTime(chosen / 60, chosen % 60);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String confirmed = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(confirmed.contains(activity.nombre_cancion.getText().toString()));
        // The confirmation ends with the hour and minute unpadded, for example 9:5.
        assertTrue(confirmed.endsWith(chosen / 60 + ":" + chosen % 60));
    }

    @Test
    public void sleepTimerStopsPlayingSongOnceTimeIsReachedAndTellsSo() throws Exception {
        VistaDetalle playing = open("siete").get();
        // As on a device, a call that the player's state does not allow puts it in error.
        shadowOf(playing.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A timer for the current minute on a playing screen; its threads are kept so the test can
        // later check that they ended.
        Set<Thread> timer = started(() -> setTimer(playing, 0));
        VistaDetalle paused = open("ocho").get();
        setTimer(paused, 0);
        // Paused before the timer fires, so the timer must leave it paused and send no notice for
        // it.
        paused.imagen_cancion.performClick();
        // A time earlier than the one offered is tomorrow's.
        VistaDetalle tomorrow = open("diez").get();
        // One minute back is almost a day ahead, so this song must still be playing after the
        // wait.
        setTimer(tomorrow, 1);

        // Waits past the minute so the current-minute timers have fired; idling then runs the work
        // they posted to the main thread.
        Thread.sleep(61_000);
        idle();

        assertFalse(playing.mp.isPlaying());
        // PREPARED is the state after stop() and prepare(). Because invalid calls are emulated, a
        // call that the player's state did not allow would have left it in an error state instead.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(playing.mp).getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(paused.mp).getState());
        assertTrue(tomorrow.mp.isPlaying());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        String text = shadowOf(notice).getMessage().toString();
        assertTrue(text, text.contains("Canción 7") && text.contains("detenido"));
        // Scans every dialog that was shown, because the latest one only proves the notice for
        // song 7.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null) {
                assertFalse(shadowOf((AlertDialog) dialog).getMessage().toString().contains("Canción 8 se ha detenido"));
            }
        }

        // Once it has stopped the song, the timer is done: a tap plays the song again, for good.
        assertEnded(timer);
        playing.imagen_cancion.performClick();
        assertTrue(playing.mp.isPlaying());
    }

    @Test
    public void sleepTimersEndWithTheSongScreen() throws Exception {
        ActivityController<VistaDetalle> controller = open("once");
        // Two timers on one screen; started() collects the threads of both.
        Set<Thread> timers = started(() -> {
            setTimer(controller.get(), 0);
            setTimer(controller.get(), 0);
        });

        // Destroying the screen must end both timer threads within the join wait.
        controller.pause().stop().destroy();
        assertEnded(timers);
    }

    @Test
    public void visibleSongScreenShowsInterstitialEveryNinetySecondsAndLoadsANewOne() throws Exception {
        // The shown count is static for the whole process, so the test measures from its current
        // value.
        int shown = InterstitialAd.getShownCount();
        open("nueve");

        // Just past ninety seconds, one interstitial must have been shown; idling runs the show
        // that was posted to the main thread.
        Thread.sleep(91_000);
        idle();
        assertEquals(shown + 1, InterstitialAd.getShownCount());

        // Shown only if the one loaded after the first closed is there.
        Thread.sleep(90_000);
        idle();
        // The second show happens only if a new interstitial was loaded after the first one
        // closed.
        assertEquals(shown + 2, InterstitialAd.getShownCount());
    }
}
