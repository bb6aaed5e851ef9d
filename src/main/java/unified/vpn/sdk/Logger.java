/*
 * Wraps android.util.Log with one tag, which is fixed by create. Only verbose formats arguments;
 * the other levels pass text through.
 */
package unified.vpn.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Writes to android.util.Log under one tag.
 */
class Logger {

    @NonNull
    private final String tag;

    private Logger(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    static Logger create(@NonNull String tag) {
        return new Logger(tag);
    }

    void verbose(@NonNull String format, @NonNull Object... args) {
        // Locale.ENGLISH keeps output the same on every device, so %.1f of 1.5 gives 1.5, never
        // 1,5.
        Log.v(tag, String.format(Locale.ENGLISH, format, args));
    }

    void info(@NonNull String message) {
        Log.i(tag, message);
    }

    void warning(@NonNull String message) {
        Log.w(tag, message);
    }

    void error(@NonNull Throwable throwable) {
        // String.valueOf turns a null message into the text null.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
