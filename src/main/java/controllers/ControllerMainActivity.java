/*
 * Handles clicks on the main screen: each of twelve tiles opens VistaDetalle with a "clic" extra
 * naming the chosen track, and two menu items pass the activity to Constantes helpers for sharing
 * and the privacy policy. Building the controller also configures an AppRater for the activity and
 * calls init() on it. The activity held in vista is the context for every handler.
 */
package controllers;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.fenvotia.gratis.MainActivity;
import com.fenvotia.gratis.R;
import com.fenvotia.gratis.VistaDetalle;

import utils.AppRater;
import utils.Constantes;

public class ControllerMainActivity implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * Activity that owns the views; used as the Intent context, to start the next screen and to
     * read the app name.
     */
    private MainActivity vista;

    public ControllerMainActivity(MainActivity vista) {
        this.vista = vista;
        show_rate();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; an id outside the switch leaves it unused and starts
        // nothing. The word put under "clic" must match a case in
        // ControllerVistaDetalle.load_data, e.g. bg_3 sends "tres", which loads the bg_3 string,
        // image and sound there.
        Intent cambiarActividad = new Intent(vista, VistaDetalle.class);

        switch (v.getId()) {

            case R.id.bg_1:
                cambiarActividad.putExtra("clic", "uno");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_2:
                cambiarActividad.putExtra("clic", "dos");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_3:
                cambiarActividad.putExtra("clic", "tres");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_4:
                cambiarActividad.putExtra("clic", "cuatro");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_5:
                cambiarActividad.putExtra("clic", "cinco");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_6:
                cambiarActividad.putExtra("clic", "seis");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_7:
                cambiarActividad.putExtra("clic", "siete");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_8:
                cambiarActividad.putExtra("clic", "ocho");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_9:
                cambiarActividad.putExtra("clic", "nueve");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_10:
                cambiarActividad.putExtra("clic", "diez");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_11:
                cambiarActividad.putExtra("clic", "once");
                vista.startActivity(cambiarActividad);
                break;

            case R.id.bg_12:
                cambiarActividad.putExtra("clic", "doce");
                vista.startActivity(cambiarActividad);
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

        }

        // Returns false for every item, including the two handled ones, so the click is not
        // reported as consumed.
        return false;
    }

    private void show_rate() {

        // Set to a minimum of one day and one launch, with the app name read from resources,
        // before init() is called.
        new AppRater(vista)
                .setMinDays(1)
                .setMinLaunches(1)
                .setAppTitle(vista.getResources().getString(R.string.app_name))
                .init();

    }

}
