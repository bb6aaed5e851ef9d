/*
 * Turns the JSON stored under a manifest meta-data key into live Daemon instances: the text is
 * parsed into a DaemonConfig and each class spec is inflated through the class inflator, keeping
 * the ones that succeed.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.toolkit.clz.ClassInflateException;
import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class DaemonConfigReader {

    @NonNull
    private static final Logger LOGGER = Logger.create("DaemonConfigReader");
    @NonNull
    private static final String META_DATA = "com.anchorfree.sdk.daemons";

    @NonNull
    private final ResourceReader resourceReader;
    @NonNull
    private final Gson gson;
    @NonNull
    private final ClassInflator classInflator;

    DaemonConfigReader(@NonNull ResourceReader resourceReader,
                       @NonNull Gson gson,
                       @NonNull ClassInflator classInflator) {
        this.resourceReader = resourceReader;
        this.gson = gson;
        this.classInflator = classInflator;
    }

    @NonNull
    public List<Daemon> readConfig() {
        String configStr = this.resourceReader
                .readMetadataConfig(META_DATA);
        DaemonConfig config = gson.fromJson(configStr, DaemonConfig.class);
        List<Daemon> daemons = new LinkedList<>();
        // A null config, which Gson returns when there is nothing to parse, yields an empty list
        // rather than an error.
        if (config != null) {
            for (ClassSpec<Daemon> daemonSpec : config.getDaemons()) {
                try {
                    Daemon daemon = classInflator
                            .inflateClass(daemonSpec);
                    daemons.add(daemon);
                } catch (ClassInflateException e) {
                    LOGGER.error(e);
                }
            }
        }
        return Collections.unmodifiableList(daemons);

    }
}
