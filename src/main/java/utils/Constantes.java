/*
 * Static helpers that a screen passes its Activity to. They share a plain-text message with the
 * app's store link through a chooser, open the privacy page with a view intent, or show a
 * one-button dialog.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.fenvotia.gratis.R;

/**
 * Actions shared by both screens: share the app, open the privacy policy and show a message.
 */
public class Constantes {

    // Placeholder: replace with the address where the privacy policy is published.
    public static final String URL_PRIVACIDAD = "https://example.com/privacidad";

    /**
     * Prefix only: share_app appends the package name to it to form the app's store page link.
     */
    public static final String URL_TIENDA = "https://play.google.com/store/apps/details?id=";

    public static void share_app(Activity vista) {

        String nombre = vista.getResources().getString(R.string.app_name);
        Intent compartir = new Intent(Intent.ACTION_SEND);
        compartir.setType("text/plain");
        compartir.putExtra(Intent.EXTRA_SUBJECT, nombre);
        // The app name and the full store link fill the two format arguments of the compartir
        // string.
        compartir.putExtra(Intent.EXTRA_TEXT, vista.getResources().getString(R.string.compartir, nombre, URL_TIENDA + vista.getPackageName()));
        vista.startActivity(Intent.createChooser(compartir, nombre));

    }

    public static void open_privacy_policy(Activity vista) {

        vista.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_PRIVACIDAD)));

    }

    /**
     * The button only dismisses the dialog, and cancelable decides whether back or a tap outside
     * can close it too.
     */
    public static void mensaje(Activity vista, String titulo, String mensaje, String boton, boolean cancelable) {

        new AlertDialog.Builder(vista)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton(boton, null)
                .setCancelable(cancelable)
                .show();

    }
}
