/*
 * Contract for a pluggable background component that the daemons service starts, stops and
 * forwards messages to by its numeric id.
 */
package unified.vpn.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

interface Daemon {

    int getId();

    void start(@NonNull Context context);

    void stop();

    void handleMessage(@NonNull Service service,
                       @NonNull Bundle bundle,
                       @NonNull DaemonCallback callback);

}
