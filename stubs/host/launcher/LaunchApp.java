/*
 * The host's part, not a test: starts the app as the phone would, MainActivity under Robolectric
 * (which stands for the phone here), against the video server stand-in running on this machine.
 * It prints what the screen shows and saves a picture of it to target/screen.png.
 * Run (README): mvn -B test -Dtest=LaunchApp -Dvideoserver.url=http://localhost:8080/
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;
import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.api.ApiClient;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.LatestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // the phone's VM, as Retrofit looks for it
        ApiClient.baseUrl = System.getProperty("videoserver.url", ApiClient.baseUrl);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Tabs: " + MainActivity.tabTitles);

        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LatestFragment) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.main_recycler);
            }
        }
        // waits for the list, then a little longer for the thumbnails
        for (int i = 0; i < 500 && (list.getAdapter().getItemCount() == 0 || i < 100); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        System.out.println("Latest tab, " + list.getAdapter().getItemCount() + " videos:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.movie_title)).getText());
        }

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the thumbnails fade in
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
