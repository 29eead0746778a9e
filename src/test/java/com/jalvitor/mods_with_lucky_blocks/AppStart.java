/*
 * Launches MainActivity through the helper that waits for its config, then runs the main looper
 * 264 ms further. It draws the window's decor view into an ARGB_8888 bitmap the size of the
 * screen. If a dialog is showing, the picture is dimmed and the dialog's decor view is drawn
 * centred on top. The result is saved as a PNG.
 */
package com.jalvitor.mods_with_lucky_blocks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its users do, under Robolectric as its host, and writes what the screen
 * shows to target/screen.png. It is a start, not a test: the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // This is the same delay after which RemoteConfigTest finds the posted update dialog, so
        // that dialog is caught in the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(264));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Alpha 128 of 255 darkens the screen by about half. The translate centres the dialog:
            // a 280 px dialog on a 320 px screen moves right by (320 - 280) / 2 = 20.
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative, so a target folder must exist under the working directory or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
