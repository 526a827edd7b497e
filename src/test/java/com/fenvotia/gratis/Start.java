/*
 * Launches the app under Robolectric the way a launcher would. It asks the package manager for the
 * package's launch intent, builds the activity that intent names, and drains the main looper. It
 * then prints the activity's title and the text of each shown TextView under the content view, in
 * depth-first order.
 */
package com.fenvotia.gratis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: the activity that the manifest's launcher intent
 * names, with the real classes, and prints what its screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + launcher.getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Hidden TextViews are skipped. Shown ones are printed without recursing further, which
        // loses nothing because a TextView is not a ViewGroup.
        if (view.isShown() && view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
