package com.example.xfsdmall;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.xfsdmall.mine.login.PrivateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The program's start (README): starts the backend stand-in, points the app at it, lets Robolectric
 * create App from the manifest and start the launcher, agrees to the privacy consent shown on the
 * first start, then prints the texts each screen shows and saves screenshots under target/start/.
 * Not part of the test run (its name matches no test pattern); run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("api.base.url", server.baseUrl());
        System.out.println("backend stand-in: " + server.baseUrl());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (consent != null) {
                PrivateActivity privacy = Robolectric.buildActivity(PrivateActivity.class, consent).setup().get();
                show("consent (first start)", privacy, "consent");
                privacy.findViewById(R.id.private_agree).performClick();
            }
            for (int tab = 0; tab < 3; tab++) {
                main.getBottomBar().selectTab(tab);
                ServerTestBase.settle();
                show("MainActivity, tab " + tab, main, "main-tab" + tab);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String title, Activity activity, String name) throws Exception {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("=== " + title + " ===");
        for (String text : ServerTestBase.texts(root)) System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  screenshot: " + out.getPath());
    }
}
