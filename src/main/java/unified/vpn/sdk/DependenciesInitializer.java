/*
 * Registers one Gson and one ResourceReader in the shared DepsLocator, keyed by their classes,
 * replacing any earlier entries.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Puts the dependencies that DaemonsService provides into the DepsLocator.
 */
class DependenciesInitializer {

    static boolean initialize(@NonNull Context context) {
        DepsLocator locator = DepsLocator.instance();
        locator.register(Gson.class, new Gson());
        // The reader keeps the application context rather than the caller's context.
        locator.register(ResourceReader.class, new ResourceReader(context.getApplicationContext()));
        return true;
    }
}
