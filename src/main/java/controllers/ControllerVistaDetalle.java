/*
 * Drives the detail screen for one track: on construction it reads the "clic" extra, fills the
 * title and image and starts the matching sound looping in vista.mp, then may show an instructions
 * dialog. Taps on the image pause or resume that player. The menu shares the app, opens the
 * privacy policy, or sets a stop time; confirming a time starts a per-minute scheduler whose check
 * runs on the UI thread and stops the player once that time is reached. vista.mp is shared state:
 * load_data creates it, and both the tap handler and the timer check read and change it.
 */
package controllers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.fenvotia.gratis.R;
import com.fenvotia.gratis.VistaDetalle;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import utils.Constantes;

public class ControllerVistaDetalle implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * Activity whose fields nombre_cancion, imagen_cancion and mp this controller fills and
     * drives.
     */
    private VistaDetalle vista;
    private Bundle extras;
    /**
     * Word sent by ControllerMainActivity, "uno" through "doce", selecting which of the twelve
     * bg_N resources to load.
     */
    private String clic;
    /**
     * Chosen stop time as unpadded hour:minute text, e.g. 7:05 is stored as "7:5"; set in
     * onTimeSet before a scheduler is created and parsed back on each check.
     */
    private String hora_comparacion = "";
    private String hora_actual = "";
    /**
     * Scheduler of the running timer; null until the first time is confirmed, and still referenced
     * after stop_timer shuts it down.
     */
    private ScheduledExecutorService scheduler;

    public ControllerVistaDetalle(VistaDetalle vista) {
        this.vista = vista;
        // The player is created and started before the tips dialog, so the track already plays
        // behind it.
        load_data();
        show_tips();
    }

    private void load_data() {

        // Expects the Intent to carry extras with a "clic" string, as ControllerMainActivity puts
        // one.
        extras = vista.getIntent().getExtras();
        clic = extras.getString("clic");

        // Every case does the same steps with its own N; a value outside the twelve words matches
        // no case and leaves title, image and vista.mp untouched.
        switch (clic) {

            case "uno":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_1));
                vista.imagen_cancion.setImageResource(R.drawable.bg_1);
                // MediaPlayer.create returns an already prepared player, so start() works at once;
                // looping repeats the track until it is paused or the timer stops it.
                vista.mp = MediaPlayer.create(vista, R.raw.bg_1);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "dos":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_2));
                vista.imagen_cancion.setImageResource(R.drawable.bg_2);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_2);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "tres":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_3));
                vista.imagen_cancion.setImageResource(R.drawable.bg_3);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_3);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "cuatro":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_4));
                vista.imagen_cancion.setImageResource(R.drawable.bg_4);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_4);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "cinco":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_5));
                vista.imagen_cancion.setImageResource(R.drawable.bg_5);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_5);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "seis":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_6));
                vista.imagen_cancion.setImageResource(R.drawable.bg_6);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_6);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "siete":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_7));
                vista.imagen_cancion.setImageResource(R.drawable.bg_7);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_7);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "ocho":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_8));
                vista.imagen_cancion.setImageResource(R.drawable.bg_8);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_8);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "nueve":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_9));
                vista.imagen_cancion.setImageResource(R.drawable.bg_9);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_9);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "diez":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_10));
                vista.imagen_cancion.setImageResource(R.drawable.bg_10);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_10);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "once":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_11));
                vista.imagen_cancion.setImageResource(R.drawable.bg_11);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_11);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

            case "doce":
                vista.nombre_cancion.setText(vista.getResources().getString(R.string.bg_12));
                vista.imagen_cancion.setImageResource(R.drawable.bg_12);
                vista.mp = MediaPlayer.create(vista, R.raw.bg_12);
                vista.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                vista.mp.start();
                vista.mp.setLooping(true);
                break;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Toggles playback: a playing track pauses, a paused one resumes where it left off.
            case R.id.imagen_cancion:
                if (vista.mp.isPlaying()) {
                    vista.mp.pause();
                } else {
                    vista.mp.start();
                }
                break;
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_compartir:
                Constantes.share_app(vista);
                break;

            case R.id.menu_privacidad:
                Constantes.open_privacy_policy(vista);
                break;

            case R.id.menu_timer:

                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                // Preset to the current hour and minute, which are also kept as the timer's
                // reference point; true selects the 24-hour view, and the listener runs only when
                // a time is confirmed.
                TimePickerDialog mTimePicker = new TimePickerDialog(vista, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hora_picker, int minutos_picker) {

                        hora_comparacion = hora_picker + ":" + minutos_picker;
                        // Confirmation uses the title currently shown and the unpadded time text.
                        Constantes.mensaje(vista, "INFORMACIÓN", "Configuración realizada exitosamente.\n\nLa canción " + vista.nombre_cancion.getText().toString().trim() + " se detendrá automáticamente a las: " + hora_comparacion, "ENTENDIDO", false);

                        // Each confirmed time gets a new single-thread scheduler in place of the
                        // last one. The first check runs 60 s after confirmation, then one runs
                        // every 60 s. Times are counted in minutes from when the picker opened, so a
                        // time earlier than that is tomorrow's.
                        final int minutos_inicio = hour * 60 + minute;
                        stop_timer();
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                        scheduler.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {

                                // The scheduler thread only posts this check, so vista.mp and the
                                // time strings are read and changed on the UI thread alone.
                                vista.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Calendar c = Calendar.getInstance();
                                        int hour = c.get(Calendar.HOUR_OF_DAY);
                                        int minuto = c.get(Calendar.MINUTE);

                                        hora_actual = hour + ":" + minuto;

                                        // Compara ambas horas en minutos desde medianoche
                                        String[] separador_actual = hora_actual.split(":");
                                        int minutos_actuales = Integer.parseInt(separador_actual[0]) * 60 + Integer.parseInt(separador_actual[1]);

                                        String[] separador_hora_configurada = hora_comparacion.split(":");
                                        int minutos_configurados = Integer.parseInt(separador_hora_configurada[0]) * 60 + Integer.parseInt(separador_hora_configurada[1]);

                                        // Both times become minutes elapsed since the picker
                                        // opened, wrapped into 0..1439, so a target past midnight
                                        // still compares right. Example: opened at 23:50 (1430),
                                        // target 0:10 (10) gives (10 - 1430 + 1440) % 1440 = 20;
                                        // at 23:55 the current side is 5, below 20, so nothing
                                        // happens; at 0:10 it is 20 and the track stops.
                                        if ((minutos_actuales - minutos_inicio + 1440) % 1440 >= (minutos_configurados - minutos_inicio + 1440) % 1440) {

                                            // A paused player is left alone and the timer keeps
                                            // running; any later check while playing still stops
                                            // it, until the clock returns to the picker's opening
                                            // time and the elapsed value wraps to zero.
                                            if (vista.mp.isPlaying()) {

                                                vista.mp.stop();
                                                // A stopped player must be prepared again before
                                                // a tap or a resume can start it. The timer is done.
                                                vista.mp.prepareAsync();
                                                // Runs on the UI thread rather than inside the
                                                // scheduled task, since that task only posted this
                                                // check.
                                                stop_timer();
                                                // Already on the UI thread, so runOnUiThread runs
                                                // the notice immediately.
                                                vista.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Constantes.mensaje(vista, "AVISO", "La canción " + vista.nombre_cancion.getText().toString().trim() + " se ha detenido de acuerdo a la hora programada por usted.", "ENTENDIDO", true);
                                                    }
                                                });

                                            }

                                        }

                                    }
                                });

                            }
                        }, 60, 60, TimeUnit.SECONDS);

                    }
                }, hour, minute, true);
                mTimePicker.show();

                break;

        }

        // Returns false for every item, so the click is not reported as consumed.
        return false;
    }

    /**
     * Shuts down the timer if one was ever created; a repeat call on a scheduler already shut down
     * has no further effect.
     */
    public void stop_timer() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    private void show_tips() {

        // The stored flag becomes true only after the box is ticked and the button pressed; until
        // then it reads the default false and the dialog appears each time this screen is built.
        boolean mostrarModal = vista.getSharedPreferences("MODAL_NOTICE", Context.MODE_PRIVATE).getBoolean("mostrarModal", false);

        if (!mostrarModal) {

            final Dialog dialog = new Dialog(vista);

            //Asigna el Layout customizado a este dialogo
            dialog.setContentView(R.layout.instructivo);
            // Back and outside taps do not close it; the button is the only way out.
            dialog.setCancelable(false);

            final CheckBox check_entendido = dialog.findViewById(R.id.check_entendido);
            Button btn_entendido = dialog.findViewById(R.id.btn_entendido);

            btn_entendido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing without the tick leaves the flag false, so the dialog returns next
                    // time.
                    if (check_entendido.isChecked()) {
                        SharedPreferences.Editor editor = vista.getSharedPreferences("MODAL_NOTICE", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("mostrarModal", true);
                        editor.apply();
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
            // Sized to full width and content height once shown.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }
}
