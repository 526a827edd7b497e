/*
 * Counts app launches in private shared preferences and shows a rate dialog once both a minimum
 * launch count and a minimum number of days since the first launch are reached. Setters are
 * chained before init(), and init() records the launch before it decides whether to ask. Rate
 * opens the store page and, like Never, sets a flag that makes every later init() return at once.
 * Later stores nothing, so the next launch that meets both thresholds asks again.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenvotia.gratis.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. Each
 * init() counts one launch; the first launch's date is kept to count the days from.
 */
public class AppRater {

    private static final String PREFS = "APP_RATER";
    private static final String LANZAMIENTOS = "lanzamientos";
    private static final String PRIMER_LANZAMIENTO = "primer_lanzamiento";
    private static final String NO_MOSTRAR = "no_mostrar";
    /**
     * One day in milliseconds, as a long, so minDays * UN_DIA in init() is computed in long
     * arithmetic.
     */
    private static final long UN_DIA = 24L * 60 * 60 * 1000;

    private Activity vista;
    /**
     * Both thresholds default to 0 when their setters are not called, so init() then shows the
     * dialog on the very first launch.
     */
    private int minDays;
    private int minLaunches;
    private String appTitle;

    public AppRater(Activity vista) {
        this.vista = vista;
    }

    public AppRater setMinDays(int minDays) {
        this.minDays = minDays;
        return this;
    }

    public AppRater setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    public AppRater setAppTitle(String appTitle) {
        this.appTitle = appTitle;
        return this;
    }

    public void init() {

        SharedPreferences prefs = vista.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Set by the Rate and Never buttons; once it is true, launches are no longer counted.
        if (prefs.getBoolean(NO_MOSTRAR, false)) {
            return;
        }

        long ahora = System.currentTimeMillis();
        long primerLanzamiento = prefs.getLong(PRIMER_LANZAMIENTO, 0);
        // A stored 0 means no first launch has been recorded yet, so this launch becomes the first
        // and its elapsed time is 0.
        if (primerLanzamiento == 0) {
            primerLanzamiento = ahora;
        }
        int lanzamientos = prefs.getInt(LANZAMIENTOS, 0) + 1;
        // The launch is saved before the check, so it is counted even when the dialog shows. For
        // example, with 2 launches and 1 day, the first launch stores count 1 and shows nothing; a
        // launch 86,400,000 ms later stores 2 and the dialog shows.
        prefs.edit().putLong(PRIMER_LANZAMIENTO, primerLanzamiento).putInt(LANZAMIENTOS, lanzamientos).apply();

        // Both comparisons are inclusive, so reaching the exact launch count and the exact day
        // span is enough.
        if (lanzamientos >= minLaunches && ahora - primerLanzamiento >= minDays * UN_DIA) {
            show_dialog(prefs);
        }

    }

    private void show_dialog(final SharedPreferences prefs) {

        new AlertDialog.Builder(vista)
                .setTitle(vista.getString(R.string.calificar_titulo, appTitle))
                .setMessage(vista.getString(R.string.calificar_mensaje, appTitle))
                .setPositiveButton(R.string.calificar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(NO_MOSTRAR, true).apply();
                        vista.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + vista.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.calificar_luego, null)
                .setNegativeButton(R.string.calificar_nunca, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(NO_MOSTRAR, true).apply();
                    }
                })
                .show();

    }
}
