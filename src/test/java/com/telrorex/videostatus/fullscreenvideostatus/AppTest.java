/*
 * Base for the app's Robolectric tests. Before each test it starts a VideoServer on a port the
 * system picks and points ApiClient at it, and it stops the server afterwards. The static helpers
 * let tests wait for asynchronous answers by pumping the main looper. They also read a
 * RecyclerView's rows by forcing a layout large enough to bind them all.
 */
package com.telrorex.videostatus.fullscreenvideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrorex.videostatus.fullscreenvideostatus.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

/**
 * Runs the app under Robolectric against the video server stand-in, started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected VideoServer server;

    @Before
    public void startServer() throws Exception {
        // The phone's VM: Retrofit then delivers its callbacks on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 lets the system choose a free port; port() reports the real one, so baseUrl can
        // only be built once the server is up.
        server = new VideoServer(0, Paths.get("stubs/server/data"));
        ApiClient.baseUrl = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the phone's runs while answers come. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of idling plus a 10 ms sleep, which is roughly four seconds before
        // giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final check, so that a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The rows a list shows, laid out on a screen tall enough for all of them. */
    public static List<View> rows(RecyclerView list) {
        // Both measure and layout are needed before getChildCount counts the bound rows; without
        // them the list can report no children at all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static List<String> texts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }
}
