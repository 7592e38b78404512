/*
 * Gives each test a freshly started DeliveryServer on the port named by base_url in the test
 * resource server.properties, and stops it afterwards. Before each test it clears the session id
 * and location kept in MemoryData, so nothing carries over between tests. Tests then log in
 * through the real API client and move the app forward only by idling Robolectric's main looper,
 * either in click or in waitFor's polling loop.
 */
package com.company.molishansong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.molishansong.api.ApiUtil;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.DeliveryServer;

/**
 * Starts a freshly seeded server stand-in at the app's own setting for each test.
 */
public abstract class ServerTest {
    /**
     * The seeded rider's credentials used by login.
     */
    protected static final String TEL = "13800000000";
    protected static final String PWD = "123456";
    private DeliveryServer server;

    @Before
    public void startServer() throws Exception {
        Properties settings = new Properties();
        // The resource must be on the test classpath. Without it, getResourceAsStream gives null
        // and load throws.
        try (InputStream in = ServerTest.class.getResourceAsStream("/server.properties")) {
            settings.load(in);
        }
        // Only the port of base_url is used. A URL with no explicit port gives -1 here.
        server = DeliveryServer.start(URI.create(settings.getProperty("base_url")).getPort());
        MemoryData.getInstance().setSessionId(null);
        MemoryData.getInstance().setLatitude(null);
        MemoryData.getInstance().setLongitude(null);
    }

    @After
    public void stopServer() {
        // Runs after every test, even a failing one, so the next test can take the same port.
        server.stop();
    }

    /** Logs the seeded rider in without a screen, as the login screen leaves it. */
    protected static String login() {
        String session = ApiUtil.getInstance().getApi().login(TEL, PWD).blockingFirst().getData();
        MemoryData.getInstance().setSessionId(session);
        return session;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds in nanoseconds. The condition is tested after each idle, so one that already
        // holds returns without sleeping.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling runs main-thread work posted by background replies. The 20 ms sleep between
            // rounds lets those background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(View view) {
        view.performClick();
        // Idling applies whatever the click posted before the caller looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's loading indicator has gone. */
    protected static void waitForLoaded() {
        // Assumes some dialog has already been shown, since getLatestDialog gives null otherwise.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast already replaced by another never
        // satisfies the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts and hints of every shown TextView under root, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A hidden or invisible view drops its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            // An empty text gives the hint instead, and a missing hint becomes the string "null".
            out.add(tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
