/*
 * A single test draws one activity under Robolectric's native graphics at a fixed 411×891 dp
 * xxhdpi screen and writes the picture as a PNG. The activity is named by the "activity" system
 * property, or else taken from the launcher intent; its class is loaded from the intent's
 * component and built visible, so the decor view has a size before it is drawn.
 */
package it.zenreno.ibancheckdigit;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric and saves a picture of the screen to target/screen.png:
 * `mvn -B test -Dtest=StartApp` (the manifest's launcher), or `-Dactivity=HelpActivity` for another activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // An empty property means the launcher intent; otherwise the name is joined to the
        // application id, so "HelpActivity" resolves to that package's HelpActivity.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)
                : new Intent().setClassName(BuildConfig.APPLICATION_ID, BuildConfig.APPLICATION_ID + "." + name);
        // The cast is unchecked; a named class that is not an Activity fails later, when
        // Robolectric builds it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, which gives the decor view its measured size; without it
        // the width and height would be zero, and createBitmap would reject them.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // At xxhdpi's factor of 3, a full-width decor view of 411 dp is 1233 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality value 100
        // has no effect on it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
