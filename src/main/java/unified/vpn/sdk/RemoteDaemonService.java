/*
 * Client-side facade that binds to the daemons service on demand and forwards messages to a daemon
 * by id.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Task;

public class RemoteDaemonService {

    @NonNull
    private final DaemonsServiceSource daemonsServiceSource;

    public RemoteDaemonService(@NonNull Context context) {
        this.daemonsServiceSource = new DaemonsServiceSource(context);
    }

    @NonNull
    Task<Boolean> bind() {
        // The result is true once the bind task finishes, whether it produced a binder or an
        // error.
        return daemonsServiceSource.bindService().continueWith(t -> true);
    }

    public void sendMessageToDaemon(int daemonId,
                                    @NonNull Bundle params,
                                    @NonNull DaemonCallback callback) {
        daemonsServiceSource.bindService().continueWith(t -> {
            IDaemonsService iDaemonsService = t.getResult();
            // A failed bind leaves no result, so the message is dropped.
            if (iDaemonsService == null) return null;
            iDaemonsService.sendMessage(daemonId, params, callback);
            return null;
        });
    }
}
