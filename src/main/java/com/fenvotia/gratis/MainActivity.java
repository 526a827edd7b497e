/*
 * The home screen: it lays out a toolbar, twelve clickable cards and a bottom banner ad, and hands
 * every card click and the first two menu items to one shared controller. onCreate finds the
 * views, wires the controller and requests the banner. A listener shows the banner's container
 * once an ad loads, and hides it and asks for a new ad when one closes. The pause, resume and
 * destroy callbacks are passed on to the banner.
 */
package com.fenvotia.gratis;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import controllers.ControllerMainActivity;

public class MainActivity extends AppCompatActivity{

    //Components
    public Toolbar toolbar;
    /**
     * All twelve cards are routed to the same controller, so it has to tell them apart by the view
     * it receives.
     */
    public CardView bg_1, bg_2, bg_3, bg_4, bg_5, bg_6, bg_7, bg_8, bg_9, bg_10, bg_11, bg_12;
    /**
     * Container around the banner; it is shown when an ad loads and hidden when one closes.
     */
    public LinearLayout ad_inferior;
    private AdView mBottomBanner;

    //Contollers
    public ControllerMainActivity control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must run before init_events, which calls methods on every card field; otherwise they
        // would still be null.
        init_components();

        init_events();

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
                // Requests a fresh banner after the old one closes; the container stays hidden
                // until the next onAdLoaded.
                init_ads();
            }
        });
    }



    private void init_components(){

        toolbar = findViewById(R.id.toolbar);
        // Registering the toolbar as the action bar is what lets onCreateOptionsMenu put its items
        // on it.
        setSupportActionBar(toolbar);

        mBottomBanner = findViewById(R.id.ad_bottom_banner);
        ad_inferior = findViewById(R.id.ad_inferior);

        bg_1 = findViewById(R.id.bg_1);
        bg_2 = findViewById(R.id.bg_2);
        bg_3 = findViewById(R.id.bg_3);
        bg_4 = findViewById(R.id.bg_4);
        bg_5 = findViewById(R.id.bg_5);
        bg_6 = findViewById(R.id.bg_6);
        bg_7 = findViewById(R.id.bg_7);
        bg_8 = findViewById(R.id.bg_8);
        bg_9 = findViewById(R.id.bg_9);
        bg_10 = findViewById(R.id.bg_10);
        bg_11 = findViewById(R.id.bg_11);
        bg_12 = findViewById(R.id.bg_12);

    }

    private void init_events(){

        // A single controller serves both as the click listener for the cards and as the menu item
        // listener.
        control = new ControllerMainActivity(this);
        bg_1.setOnClickListener(control);
        bg_2.setOnClickListener(control);
        bg_3.setOnClickListener(control);
        bg_4.setOnClickListener(control);
        bg_5.setOnClickListener(control);
        bg_6.setOnClickListener(control);
        bg_7.setOnClickListener(control);
        bg_8.setOnClickListener(control);
        bg_9.setOnClickListener(control);
        bg_10.setOnClickListener(control);
        bg_11.setOnClickListener(control);
        bg_12.setOnClickListener(control);

    }

    private void init_ads(){

        AdRequest adRequest = new AdRequest.Builder().build();
        mBottomBanner.loadAd(adRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_principal, menu);

        // Items are picked by position in menu_principal, so the menu needs at least two items.
        // This relies on control having been set during onCreate.
        menu.getItem(0).setOnMenuItemClickListener(control);
        menu.getItem(1).setOnMenuItemClickListener(control);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the activity's lifecycle on to the banner so it is paused, resumed and destroyed
        // along with the screen.
        if (mBottomBanner != null) {
            mBottomBanner.destroy();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomBanner != null) {
            mBottomBanner.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBottomBanner != null) {
            mBottomBanner.pause();
        }

    }
}
