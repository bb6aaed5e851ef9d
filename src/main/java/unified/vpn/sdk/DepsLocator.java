/*
 * Holds one object per class in a single shared instance. Register overwrites any earlier entry
 * for that class.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of shared dependencies, keyed by their type.
 */
class DepsLocator {

    @NonNull
    private static final DepsLocator INSTANCE = new DepsLocator();

    @NonNull
    private final Map<Class<?>, Object> deps = new ConcurrentHashMap<>();

    @NonNull
    static DepsLocator instance() {
        return INSTANCE;
    }

    <T> void register(@NonNull Class<T> type, @NonNull T dependency) {
        deps.put(type, dependency);
    }

    <T> T provide(@NonNull Class<T> type) {
        // Returns null when nothing is registered for type. The ConcurrentHashMap also rejects
        // null keys and values.
        return type.cast(deps.get(type));
    }
}
