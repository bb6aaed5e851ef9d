/*
 * Holds the daemon class specs that Gson reads from the JSON key "daemons"; the getter hands out a
 * read-only view over that same list.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

class DaemonConfig {

    @SerializedName("daemons")
    @NonNull
    private final List<ClassSpec<Daemon>> daemons;

    public DaemonConfig(@NonNull List<ClassSpec<Daemon>> daemons) {
        this.daemons = daemons;
    }

    @NonNull
    public List<ClassSpec<Daemon>> getDaemons() {
        return Collections.unmodifiableList(daemons);
    }
}
