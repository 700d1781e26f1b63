/*
 * Boots the launcher activity with the UPnP service already bound, gives discovery and startup
 * about four seconds, then reports the screen instead of asserting anything. The qualifiers fix a
 * 360 x 640 dp screen at xhdpi, 2 px per dp, so the saved PNG is up to 720 x 1280 px. NATIVE
 * graphics mode makes decor.draw produce real pixels.
 */
package com.taotao.tools.smartprojector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taotao.tools.smartprojector.ui.MainActivity;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;

import org.jupnp.model.meta.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity), lets it
 * run a few seconds and prints what the screen shows. Run with `mvn -q test -Dtest=StartApp`; a
 * plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before the activity, so that its bindService calls receive the UPnP binder.
        CastFixture.bindUpnpService();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forty rounds of 100 ms real sleep for background discovery plus 100 ms looper time for
        // posted work, about four seconds in all.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        StringBuilder tabBar = new StringBuilder();
        for (int id : new int[]{R.id.tab_mirror, R.id.tab_local, R.id.tab_internet, R.id.tab_mine}) {
            TextView tab = activity.findViewById(id);
            // A tab counts as selected when its text colour is #63D7DB. The selected tab prints in
            // brackets and the others are padded with spaces, so every entry adds the same three
            // characters.
            boolean selected = tab.getCurrentTextColor() == Color.parseColor("#63D7DB");
            tabBar.append(selected ? " [" + tab.getText() + "]" : "  " + tab.getText() + " ");
        }
        System.out.println("Tabs:" + tabBar);
        System.out.println("Current tab:");
        printTexts(activity.findViewById(R.id.fl_container));
        // getLatestDialog may return a dismissed dialog, so isShowing decides whether it is
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("File server: " + MainActivity.serverUrl);
        System.out.println("DLNA devices:");
        for (Device device : ProjectorManager.getInstance().getDevices()) {
            System.out.println("  " + device.getDetails().getFriendlyName());
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in target only when run
        // from the module root, as mvn does.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }

    /** Prints the text of every TextView under view that is on screen. */
    private static void printTexts(View view) {
        // isShown needs the view and all its ancestors to be visible, so views inside hidden
        // containers are skipped, and so are empty texts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Recurses depth first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
