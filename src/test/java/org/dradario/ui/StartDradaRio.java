/*
 * Prints the launcher screen's title, activity class, panel lines and menu titles to standard
 * output, and asserts nothing.
 */
package org.dradario.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import org.dradario.Host;
import org.dradario.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric is the host. Binds the IAX2 service stand-in, starts the
 * manifest's launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDradaRio {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Host.bindService();
        // The launch intent comes from the manifest through the package manager; its component
        // names the activity class, which is loaded by name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.dradario");
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(main, launch).setup().get();
        System.out.println("== " + screen.getTitle() + " (" + main.getSimpleName() + ")");
        // Three panel lines and the time, each read as a TextView.
        for (int id : new int[] { R.id.digital_line1, R.id.digital_line2, R.id.digital_line3, R.id.digital_time })
            System.out.println("| " + ((TextView) screen.findViewById(id)).getText());
        Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("menu: " + menu.getItem(i).getTitle());
    }
}
