/*
 * Lazily binds to DaemonsService and shares one pending task for its binder among all callers. The
 * first bindService call creates a completion source and a connection. The connection completes
 * the task once Android delivers the binder. Later calls reuse that task until the service
 * disconnects and clears it.
 */
package unified.vpn.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import bolts.TaskCompletionSource;

import java.net.UnknownServiceException;

class DaemonsServiceSource {

    @NonNull
    private static final Logger LOGGER = Logger.create("DaemonsServiceSource");

    @NonNull
    private final Context context;
    /**
     * Null means no bind is in progress or active; bindService treats that as the cue to bind
     * again.
     */
    @Nullable
    private TaskCompletionSource<IDaemonsService> serviceSource;
    @Nullable
    private DaemonsServiceConnection serviceConnection;

    public DaemonsServiceSource(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    Task<IDaemonsService> bindService() {
        if (serviceSource == null) {
            LOGGER.verbose("bindService is null");
            serviceSource = new TaskCompletionSource<>();
            serviceConnection = new DaemonsServiceConnection();
            Intent bindIntent = new Intent(context, DaemonsService.class);
            boolean bindResult = context.bindService(
                    bindIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // A refused bind resets the source, so the next call retries instead of reusing a task
            // that would never complete.
            if (!bindResult) {
                serviceSource = null;
                LOGGER.warning("return task with error");
                return Task.forError(new UnknownServiceException());
            }
        }
        // While the connection is still pending, the task has neither a result nor an error, and
        // callers wait on it.
        LOGGER.verbose("return service task %s result: %s error: %s",
                serviceSource.getTask(),
                serviceSource.getTask().getResult(),
                serviceSource.getTask().getError());
        return serviceSource.getTask();
    }

    private class DaemonsServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(@NonNull ComponentName name, @NonNull IBinder service) {
            LOGGER.verbose("onServiceConnected");
            TaskCompletionSource<IDaemonsService> source = serviceSource;
            // The identity check ignores callbacks from an older connection object, and
            // trySetResult keeps a repeated callback from failing on an already completed task.
            if (source != null && serviceConnection == this) {
                LOGGER.info("onServiceConnected source!=null");
                IDaemonsService daemonsService = IDaemonsService.Stub.asInterface(service);
                source.trySetResult(daemonsService);
            } else {
                LOGGER.warning("onServiceConnected source==null");
            }
        }

        @Override
        public void onServiceDisconnected(@NonNull ComponentName name) {
            LOGGER.warning("onServiceDisconnected");
            // Releases this binding; the next bindService call creates a fresh source and binds
            // again.
            context.unbindService(this);
            serviceSource = null;
        }
    }
}
