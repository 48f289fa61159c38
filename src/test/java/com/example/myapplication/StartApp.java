package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README), not a test: starts the controller stand-in, runs the screen
 * named by -Dscreen (MainActivity by default) against it for a few seconds and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIn.start();
        try {
            // The -Dscreen value is a simple class name inside this package, for example
            // -Dscreen=global_setting.
            Class<? extends Activity> screen = Class.forName("com.example.myapplication."
                    + System.getProperty("screen", "MainActivity")).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            StandIn.run(Long.getLong("seconds", 4) * 1000);
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView(), activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog on top");
                print(dialog.getWindow().getDecorView(), activity);
            }
        } finally {
            StandIn.stop();
        }
    }

    private static void print(View v, Activity activity) {
        // Returning here also skips every child of a hidden view.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? activity.getResources().getResourceEntryName(v.getId()) : "";
        // Edit boxes print even when empty and unnamed, so blank inputs still show up in the
        // listing.
        if (v instanceof TextView && (((TextView) v).length() > 0 || !name.isEmpty() || v instanceof android.widget.EditText)) {
            System.out.println(name + ": " + ((TextView) v).getText());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && !name.isEmpty()) {
            int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            // A drawable without a resource id prints as [image].
            System.out.println(name + ": [" + (res > 0 ? activity.getResources().getResourceEntryName(res) : "image") + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), activity);
        }
    }
}
