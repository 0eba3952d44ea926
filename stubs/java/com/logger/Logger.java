// Stand-in for the app's logging library (called as com.logger.Logger, com.logging.Logger and com.a.a_2):
// writes through android.util.Log, configured once by Logger.Config.
package com.logger;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static boolean enabled = true;
    private static String globalTag = "Logger";

    public static void debug(String msg) {
        write(Log.DEBUG, globalTag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, globalTag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /** The contents are joined with spaces under the given tag. */
    public static void log(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            sb.append(sb.length() == 0 ? "" : " ").append(o);
        }
        write(Log.INFO, tag, sb.toString());
    }

    public static void print(Object msg) {
        write(Log.INFO, globalTag, String.valueOf(msg));
    }

    private static void write(int priority, String tag, String msg) {
        if (enabled) Log.println(priority, tag, msg);
    }

    /**
     * Process-wide settings. The stand-in writes plain lines to android.util.Log under the tag when enabled;
     * head, toFile, border and filter are accepted and change nothing.
     */
    public static class Config {
        public Config(Context context) {
        }

        public Config enabled(boolean on) {
            enabled = on;
            return this;
        }

        public Config tag(String tag) {
            globalTag = tag;
            return this;
        }

        public Config head(boolean on) {
            return this;
        }

        public Config toFile(boolean on) {
            return this;
        }

        public Config border(boolean on) {
            return this;
        }

        public Config filter(int level) {
            return this;
        }
    }
}
