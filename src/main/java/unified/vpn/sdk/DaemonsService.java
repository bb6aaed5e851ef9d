package unified.vpn.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassInflator;
import com.google.gson.Gson;

import java.util.List;

/**
 * Android service that hosts the configured daemons in one process and exposes them over a binder.
 * onCreate reads the daemon list, wraps it in an IncomingHandler and starts each daemon. Clients
 * bind to get that handler and send messages that it routes by daemon id. onDestroy stops the
 * daemons before the service goes away.
 */
public class DaemonsService extends Service {

    @NonNull
    private static final Logger LOGGER = Logger.create("DaemonsService");

    @Nullable
    private IncomingHandler incomingHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.verbose("onCreate");

        // When dependency setup fails no handler is built, so no daemon runs and onBind returns
        // null to callers.
        if (DependenciesInitializer.initialize(this)) {

            Gson gson = DepsLocator.instance().provide(Gson.class);
            ResourceReader resourceReader = DepsLocator.instance().provide(ResourceReader.class);
            DaemonConfigReader daemonConfigReader = new DaemonConfigReader(
                    resourceReader,
                    gson,
                    ClassInflator.getInstance()
            );

            this.incomingHandler = new IncomingHandler(this, daemonConfigReader.readConfig());
            this.incomingHandler.start();
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.verbose("onDestroy");

        if (this.incomingHandler != null) {
            this.incomingHandler.stop();
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        LOGGER.verbose("onBind");
        return this.incomingHandler;
    }

    /**
     * Binder stub handed to clients; it keeps the daemon list and the hosting service, which is
     * passed to each daemon as its context.
     */
    static class IncomingHandler extends IDaemonsService.Stub {

        @NonNull
        private final Service context;
        @NonNull
        private final List<Daemon> daemons;

        public IncomingHandler(@NonNull Service context, @NonNull List<Daemon> daemons) {
            this.context = context;
            this.daemons = daemons;
        }

        @Override
        public void sendMessage(int id,
                                @NonNull Bundle params,
                                @NonNull DaemonCallback callback) throws RemoteException {
            // Every daemon whose id matches receives the message, so duplicated ids all handle it,
            // and an unknown id is dropped without any reply.
            for (Daemon daemon : this.daemons) {
                if (daemon.getId() == id) {
                    LOGGER.verbose("Handling message with daemon id: %d", id);
                    daemon.handleMessage(context, params, callback);
                }
            }
        }

        public void stop() {
            LOGGER.info("Stop daemons");
            for (Daemon daemon : this.daemons) {
                daemon.stop();
            }
        }

        /**
         * Called once from onCreate and starts daemons in config order; stop is its counterpart,
         * called from onDestroy.
         */
        public void start() {
            LOGGER.info("Start daemons");
            for (Daemon daemon : this.daemons) {
                daemon.start(this.context);
            }
        }
    }
}
