/*
 * Renders the app's launcher screen to a PNG and asserts nothing. It asks the package manager for
 * the launch intent, runs that activity through Robolectric's full setup and drains the main
 * looper. It then measures, lays out and draws the decor view into a 1080x1920 bitmap with native
 * graphics, and writes it to target/start/main-screen.png, printing the absolute path.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app's launcher activity as a phone would (manifest, real application
 * class), lets it settle and writes a PNG of its window. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeriodicTableApp.class, qualifiers = "w411dp-h731dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends android.app.Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        android.app.Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work that setup posted, so the drawing reflects the settled screen.
        shadowOf(getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to this pixel size regardless of the configured
        // screen qualifiers.
        int width = 1080, height = 1920;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));

        // A relative path, so it resolves against the working directory of the test run.
        File png = new File("target/start/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath());
    }
}
