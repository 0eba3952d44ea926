/*
 * Runs the app as a walkthrough instead of a test of behaviour. It starts a local API server
 * unless api.base.url is already set, then builds the manifest's launcher activity from its launch
 * intent. It then follows splash to login. With its own server it also logs in and visits the Job
 * and Mine tabs. Each screen goes through show, which saves a numbered PNG and prints the visible
 * texts. The static counter shot orders the files across all calls.
 */
package com.client.xrxs.com.xrxsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/**
 * The app's start command (README): the API stand-in on 127.0.0.1, then the app under Robolectric,
 * its launcher activity started as Android starts it. Each screen reached is drawn to
 * target/screens/NN-Name.png and its visible texts are printed. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Incremented before use, so the first file is numbered 01.
     */
    private static int shot;

    @Test
    public void start() throws Exception {
        ApiServer server = null;
        // An api.base.url set from outside is used as is. Otherwise the server is started on the
        // "port" property, or on port 0, meaning any free port.
        if (System.getProperty("api.base.url") == null) {
            server = ApiServer.start(Integer.getInteger("port", 0));
            System.setProperty("api.base.url", server.baseUrl());
        }
        System.out.println("API: " + System.getProperty("api.base.url"));
        // The launcher is resolved from the package manager, so the class follows the manifest
        // rather than being named here.
        Intent launch = AppTestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(AppTestSupport.context().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash);
        // Moves the clock 1.5 s so the splash screen's timed work can run and finish it.
        AppTestSupport.advance(1500);
        AppTestSupport.waitUntil(splash::isFinishing);
        Activity login = AppTestSupport.follow(splash);
        show(login);
        // Only the local server exposes sent codes, so with an outside URL the run ends at the
        // login screen.
        if (server == null) return;
        // Logs in as the first employee of the stand-in's data, with the code from its log.
        ((EditText) login.findViewById(R.id.et_phone)).setText(AppTestSupport.MOBILE);
        login.findViewById(R.id.tv_get_code).performClick();
        AppTestSupport.toast("验证码已发送");
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(AppTestSupport.MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(login::isFinishing);
        Activity main = AppTestSupport.follow(login);
        AppTestSupport.waitUntil(() -> true);
        show(main);
        // The tabs are shown in order, Job then Mine, each given 500 ms and one settle pass before
        // its screenshot.
        for (int tab : new int[]{R.id.rl_job, R.id.rl_mine}) {
            main.findViewById(tab).performClick();
            AppTestSupport.advance(500);
            AppTestSupport.waitUntil(() -> true);
            show(main);
        }
        server.stop();
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap rejects a zero
        // width or height, so the activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third shot of MainActivity becomes target/screens/03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + file);
        for (String text : AppTestSupport.visibleTexts(root)) System.out.println("   " + text);
    }
}
