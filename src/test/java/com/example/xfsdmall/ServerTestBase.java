package com.example.xfsdmall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts a fresh backend stand-in for each test and points the app at it (api.base.url); helpers to
 * wait for the app's network callbacks on the main looper and to read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;
    protected MYPreferenceManager prefs;

    @Before
    public void startServer() {
        server = StubServer.start();
        System.setProperty("api.base.url", server.baseUrl());
        prefs = new MYPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setAgreePrivate(true);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests finish: idles the main looper for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Advances the main looper clock by 400 ms, so tap animations end (the screens act in onAnimationEnd). */
    protected static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Clicks the view, then lets its tap animation end (see idle). */
    protected static void tapAndFinishAnimation(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the view with the id on the screen, then lets its tap animation end (see idle). */
    protected static void tapAndFinishAnimation(Activity screen, int id) {
        tapAndFinishAnimation(screen.findViewById(id));
    }

    /** Takes the intent of the next activity the app started (null if none is left). */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Takes the next activity the app started, checks it is of class cls, and builds and sets it up. */
    protected static <T extends Activity> T buildStartedActivity(Class<T> cls) {
        Intent intent = nextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the visible TextViews under the view, joined with "|". */
    protected static String joinedTexts(View view) {
        return String.join("|", texts(view));
    }

    /** The texts of the visible TextViews of the screen's whole window, joined with "|". */
    protected static String joinedScreenTexts(Activity screen) {
        return joinedTexts(screen.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Logs in through the app's own call and stores the session as the log-in screen does. */
    protected void loginAs(String phone) throws Exception {
        UserInfo info = new HttpWorking(RuntimeEnvironment.getApplication()).login(phone, "123456", "1").execute().body();
        prefs.saveToken(info.data.token);
        prefs.setIsLogin(true);
        prefs.saveUserInfo(info.data);
        prefs.setIsDoctor("doctor".equals(info.data.role));
        prefs.setIsYeWuYuan("spread".equals(info.data.role));
    }

    protected JsonObject row(String table, String field, String value) {
        return server.store.find(table, field, value);
    }
}
