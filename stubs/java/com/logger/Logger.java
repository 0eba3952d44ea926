// Stand-in for the app's logging library (called as com.logger.Logger, com.logging.Logger and com.a.a_2):
// writes through android.util.Log, configured once by Logger.Config.
package com.logger;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    /** Level flags for Config.filter: only levels at or above the filter are written. */
    public static final int V = 0x01, D = 0x02, I = 0x04, W = 0x08, E = 0x10;

    private static boolean enabled = true;
    private static String globalTag = "Logger";
    private static boolean head;
    private static boolean border;
    private static boolean toFile;
    private static int filter = V;
    private static Context appContext;

    public static void debug(String msg) {
        write(D, globalTag, msg);
    }

    public static void error(String msg) {
        write(E, globalTag, msg);
    }

    public static void error(String tag, String msg) {
        write(E, tag, msg);
    }

    /** The contents are joined with spaces under the given tag. */
    public static void log(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            sb.append(sb.length() == 0 ? "" : " ").append(o);
        }
        write(I, tag, sb.toString());
    }

    public static void print(Object msg) {
        write(I, globalTag, String.valueOf(msg));
    }

    private static void write(int level, String tag, String msg) {
        if (!enabled || level < filter) return;
        if (head) {
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            msg = caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":"
                    + caller.getLineNumber() + ")\n" + msg;
        }
        if (border) {
            msg = "┌────────\n│ " + msg.replace("\n", "\n│ ") + "\n└────────";
        }
        int priority = level == E ? Log.ERROR : level == W ? Log.WARN : level == I ? Log.INFO
                : level == D ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, msg);
        if (toFile && appContext != null) {
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            try (FileWriter out = new FileWriter(appContext.getFilesDir() + "/log-" + day + ".txt", true)) {
                out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date()) + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.e(tag, "log file: " + e.getMessage());
            }
        }
    }

    /** Process-wide settings: each call takes effect at once. */
    public static class Config {
        public Config(Context context) {
            appContext = context.getApplicationContext();
        }

        public Config enabled(boolean on) {
            enabled = on;
            return this;
        }

        public Config tag(String tag) {
            globalTag = tag;
            return this;
        }

        /** Puts the calling class, method and line above each message. */
        public Config head(boolean on) {
            head = on;
            return this;
        }

        /** Also appends each message to files/log-yyyy-MM-dd.txt. */
        public Config toFile(boolean on) {
            toFile = on;
            return this;
        }

        public Config border(boolean on) {
            border = on;
            return this;
        }

        public Config filter(int level) {
            filter = level;
            return this;
        }
    }
}
