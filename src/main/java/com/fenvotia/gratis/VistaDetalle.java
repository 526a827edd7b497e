/*
 * A detail screen that shows a song's name and image, with a bottom banner and a full-screen ad
 * that is offered on a timer. Tapping the image and choosing any of the three menu items goes to a
 * controller built from this activity. Playback in the public mp player is resumed in onRestart
 * and onResume and paused in onStop. Between onStart and onStop, a single-thread scheduler posts a
 * check to the UI thread every 90 seconds, which shows the interstitial if one is loaded and the
 * screen is visible. After each interstitial closes, a new one is loaded.
 */
package com.fenvotia.gratis;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import controllers.ControllerVistaDetalle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VistaDetalle  extends AppCompatActivity{

    //Componenets
    public Toolbar toolbar;
    public LinearLayout ad_inferior;
    private AdView mBottomBanner;

    public FrameLayout content;

    public TextView nombre_cancion;
    public ImageView imagen_cancion;

    //componentes
    private InterstitialAd mInterstitialAd;
    //hilos
    private ScheduledExecutorService scheduler;
    /**
     * Set in onStart and cleared in onStop. The scheduled show is checked against it because a
     * task already posted to the UI thread can still run after the screen has stopped.
     */
    private boolean isVisible;

    //Reproducir sonido
    public MediaPlayer mp;

    //controllers
    private ControllerVistaDetalle control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vista_detalle);

        init_components();

        init_events();

        // Loading starts here, so an ad has time to be ready before the first scheduled check 90
        // seconds after onStart.
        loadInterstitial();

        //anuncios
        init_ads();
        mBottomBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                ad_inferior.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                ad_inferior.setVisibility(View.GONE);
                init_ads();
            }
        });



    }



    private void init_components(){

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mBottomBanner = findViewById(R.id.ad_bottom_banner);
        ad_inferior = findViewById(R.id.ad_inferior);

        content = findViewById(R.id.content);
        nombre_cancion = findViewById(R.id.nombre_cancion);
        imagen_cancion = findViewById(R.id.imagen_cancion);

    }

    private void init_events(){

        control = new ControllerVistaDetalle(this);
        // The song image is the only view in this screen whose clicks go to the controller.
        imagen_cancion.setOnClickListener(control);

    }

    private void init_ads(){

        AdRequest adRequest = new AdRequest.Builder().build();
        mBottomBanner.loadAd(adRequest);

    }

    private void loadInterstitial(){


        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource, not from code.
        mInterstitialAd.setAdUnitId(getString(R.string.id_pantalla_completa));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Creates a new InterstitialAd and requests another ad, so the next timer tick has
                // something to show.
                loadInterstitial();
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detalle, menu);

        // Items are taken by position in menu_detalle, so that menu needs at least three items.
        menu.getItem(0).setOnMenuItemClickListener(control);
        menu.getItem(1).setOnMenuItemClickListener(control);
        menu.getItem(2).setOnMenuItemClickListener(control);

        return true;
    }






    @Override
    protected void onPause() {
        super.onPause();
        if (mBottomBanner != null) {
            mBottomBanner.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Restarts playback when the user comes back to this screen, if it is not already playing.
        if(!mp.isPlaying()) {
            mp.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBottomBanner != null) {
            mBottomBanner.destroy();
        }
        // Tells the controller to stop its timer so it does not keep running after the activity is
        // gone.
        control.stop_timer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomBanner != null) {
            mBottomBanner.resume();
        }

        // mp is only started once something has assigned it.
        if(mp!=null){
            mp.start();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        // The scheduler is null on the first start and after every onStop, so each visible period
        // gets exactly one repeating task.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first check runs 90 seconds after onStart, then at 180 and 270 seconds, and so
            // on. A stop and start resets this, so the next check is again 90 seconds away.
            scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    VistaDetalle.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAd.isLoaded() && isVisible) {
                                mInterstitialAd.show();
                            }
                        }
                    });
                }
            }, 90, 90, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A shut-down executor cannot be reused, so it is cleared here and onStart builds a new
        // one.
        scheduler.shutdownNow();
        scheduler = null;
        isVisible = false;
        // Playback is paused while the screen is hidden; onRestart and onResume start it again.
        if (mp.isPlaying()){
            mp.pause();
        }
    }
}
