/*
 * Starts MainActivity under Robolectric against a freshly started stub server, then prints every
 * text visible on the screen and renders the whole window into a PNG file. The run only moves past
 * the wait once the latest-additions list shows at least one title and a country code has been
 * saved in the preferences. Native graphics mode and a fixed 360x640 dp screen make the drawn
 * bitmap an actual picture of the layout. The stub is stopped in a finally block, so a failed wait
 * or a failed file write still releases it.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.visibleTexts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydalia.youthopportunities.stub.StubServer;
import com.cydalia.youthopportunities.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, against the stub server: `mvn test -Dtest=Launcher`. Prints the
 * texts on the screen once the first list has loaded and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        StubServer stub = StubServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Both conditions are needed: the list filling up does not by itself mean the country
            // code has already been stored.
            waitFor(() -> !texts(activity.findViewById(R.id.rvLatestAdditions), R.id.txtTitle).isEmpty()
                    && PrefsHelper.getCountryCode(activity) != null);
            View screen = activity.getWindow().getDecorView();
            System.out.println("=== Screen texts ===");
            for (String text : visibleTexts(screen)) {
                System.out.println(text);
            }
            // The bitmap takes the decor view's measured size, so the screenshot covers the whole
            // window, status area included, at the xhdpi density set in the class configuration.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Screenshot: " + file.getAbsolutePath() + " ===");
        } finally {
            // The stub is stopped even when the wait or the file write throws.
            stub.stop();
        }
    }
}
