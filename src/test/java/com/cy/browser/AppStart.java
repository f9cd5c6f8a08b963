/*
 * A single Robolectric run used as a tool. It starts the app through Launch with the server from
 * Launch.server, walks the window's view tree printing every shown non-empty text, then draws the
 * decor view into a bitmap and saves it as a PNG. The finally block stops the server and clears
 * browser.server even when start-up or drawing fails.
 */
package com.cy.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app in its host, Robolectric, with the stand-in server: SplashActivity (agreement
 * accepted) leads to BrowserActivity. Prints the texts on the screen and writes a picture of the
 * screen to target/screen.png. Not a test (the normal test run skips it):
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = Launch.server();
        try {
            Launch launch = Launch.start();
            View decor = launch.activity.getWindow().getDecorView();
            System.out.println("Texts on screen:");
            printTexts(decor);

            // NATIVE graphics mode and the fixed w360dp-h720dp-xhdpi qualifiers give the decor a
            // real size (720 by 1440 px at twice the base density), so the bitmap has content to
            // draw.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            File png = new File("target/screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality value 100 has no effect for PNG, which is lossless.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png);
        } finally {
            server.stop();
            System.clearProperty("browser.server");
        }
    }

    private static void printTexts(View view) {
        // isShown checks the view and all of its ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
