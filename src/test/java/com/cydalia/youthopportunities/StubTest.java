package com.cydalia.youthopportunities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cydalia.youthopportunities.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test against a fresh stub server, with the app started as a phone would start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public abstract class StubTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private String api;
    private NetworkInfo network;
    private ActivityController<MainActivity> main;
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Before
    public void startStub() throws IOException {
        // A new stub per test, so no state carries over between tests.
        stub = StubServer.start();
        // Read after start, when the property holds the stub's address. setServerReachable(true)
        // restores this value.
        api = System.getProperty("api.redirect");
        // Kept so that setOnline(true) restores the original network instead of leaving none.
        network = connectivity().getActiveNetworkInfo();
    }

    /**
     * Closes the screens the test opened, as leaving the app would, so that nothing of them (a
     * snackbar that is still showing, an event subscription) reaches the next test.
     */
    @After
    public void stopStub() {
        for (ActivityController<MainActivity> controller : launched) {
            // Lifecycle steps in the same order as leaving the app. Every activity launched in the
            // test is closed, not only the last one.
            controller.pause().stop().destroy();
        }
        // Runs the work posted during teardown now, before the stub stops and the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        setOnline(true);
        stub.stop();
    }

    protected MainActivity launch() {
        // Each launch is tracked for teardown. main keeps only the latest one, which returnToMain
        // resumes.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(main);
        return main.get();
    }

    /**
     * Brings the launched MainActivity back to the front, as after leaving a screen it opened.
     */
    protected void returnToMain() {
        main.pause().stop().restart().resume();
    }

    /**
     * Points the app at a loopback port where nothing listens, as when the API cannot be reached,
     * or back at the stub.
     */
    protected void setServerReachable(boolean reachable) throws IOException {
        String address = api;
        if (!reachable) {
            // Port 0 takes a free port. The socket closes at the end of the try, so nothing
            // listens on that port afterwards.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                address = "http://127.0.0.1:" + closed.getLocalPort();
            }
        }
        System.setProperty("api.redirect", address);
    }

    protected void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
