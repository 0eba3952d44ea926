/*
 * Base class for the Robolectric tests. Each test gets a fresh API server on a free port, and its
 * URL is published as a system property before the test builds any screen. After the test, the
 * server and the image loader singleton are stopped. Helpers drive the app as a user would: they
 * log in through the login screen with the code the server recorded, turn started intents into
 * real activities, and pump the main looper until a condition holds, because network answers
 * arrive on other threads. The view helpers walk view trees depth first to find views or to read
 * the texts a user sees.
 */
package com.client.xrxs.com.xrxsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.ApiServer;

/** Starts the API stand-in for each test and points the app's base URL setting at it. */
public abstract class AppTestSupport {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so the base URL has to be read back from the
        // server rather than built here.
        server = ApiServer.start(0);
        // This is set in @Before so the property is in place before the test creates any screen or
        // service.
        System.setProperty("api.base.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // The image loader is a static singleton whose disk cache lives in this test's app folder,
        // which Robolectric deletes: the next test's app sets up its own, as a new process does.
        ImageLoader.getInstance().destroy();
    }

    /** Logs in through the login screen, as a user does, with the code from the stand-in's log; returns the home screen. */
    protected MainActivity login(String mobile) {
        // setup() takes the login screen through create, start and resume, so its views can be
        // used at once.
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile);
    }

    /**
     * This overload works on a login screen the caller has already built. The steps must run in
     * order: request the code, wait for the sent toast, read the code from the server's log, then
     * press login.
     */
    protected MainActivity login(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        login.findViewById(R.id.tv_get_code).performClick();
        // Waiting for this toast ensures the code request has reached the server before lastCode
        // is read.
        toast("验证码已发送");
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the sign that login succeeded; the home screen it started
        // is then built by follow.
        waitUntil(login::isFinishing);
        return follow(login);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The default account used by most tests.
     */
    public static final String MOBILE = "13800000001";

    /** Runs the main looper (and its clock) until the condition holds; network replies arrive on real threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time. A condition that never holds fails the
        // test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // idle runs everything queued on the main looper, so replies posted by network threads
            // are delivered between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short real sleep gives network threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the satisfying event queued, so the UI updates that follow it
        // are in place when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long millis) {
        // Moves the main looper's clock forward and runs the delayed messages due in that span;
        // for example, advance(100) runs everything posted up to 100 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity hands out started intents in order. Intents without a component
        // name cannot be built as activities, so they are skipped.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        try {
            // The class comes from the intent's component name and T is taken from the caller's
            // assignment. A mismatch shows up as a ClassCastException where the result is
            // assigned.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            // The same intent is passed so the new screen sees its extras, and setup() runs it
            // through to resumed.
            ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
            // This idle runs the work the new screen posted while starting.
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list to the row and waits until it is laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests a layout, so the view holder exists only after the looper has
        // run that layout pass.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text satisfies the
        // wait at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view of the tree, depth first, that matches; null when none does. */
    public static View find(View view, Predicate<View> match) {
        // The view itself is tested before its children, so the outermost match wins.
        if (match.test(view)) return view;
        // The instanceof test inside the loop condition makes a non-group view skip the loop
        // entirely.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The visible texts of the view tree, joined by spaces. */
    public static String texts(View view) {
        // A tree with no visible text gives the empty string.
        return String.join(" ", visibleTexts(view));
    }

    public static List<String> visibleTexts(Activity screen) {
        // The decor view is the window's root, so the result covers everything in the window, not
        // just the content layout.
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /** The texts a user sees in the view tree, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence over the hint. An empty field with the hint "Phone" yields
            // "[Phone]".
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
