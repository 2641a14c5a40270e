/*
 * Builds SplashActivity, waits out its hand-over with Screens.idle, and launches whatever activity
 * its intent named, passing that same intent on. The new window's decor view then supplies the
 * printed texts and is drawn into a bitmap that is saved as a PNG file.
 */
package quavavel.whenholiday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does: SplashActivity, its 1.2 s hand-over, then the screen it
 * started. Prints that screen's visible texts and saves a picture of it as target/start-screen.png.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(1200);
        Intent next = Screens.started(splash);

        // The intent names its target only by class name, so the class is loaded and checked to be
        // an Activity before Robolectric can build it.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        Screens.idle(0);

        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getSimpleName());
        Screens.texts(decor).forEach(text -> System.out.println("  " + text));

        // Uses the decor's laid-out size; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist; try-with-resources closes the file even if
        // compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }
}
