package unified.vpn.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads values from the application's manifest.
 */
class ResourceReader {

    @NonNull
    private final Context context;

    ResourceReader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The string value of the application's meta-data entry {@code key}; null when absent.
     */
    @Nullable
    String readMetadataConfig(@NonNull String key) {
        try {
            // Reads the manifest again on every call; nothing is cached.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data gives null, as does a missing key or a value that is not a
            // string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found is treated as an absent value.
            return null;
        }
    }
}
