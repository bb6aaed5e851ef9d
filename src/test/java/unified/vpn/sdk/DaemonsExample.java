package unified.vpn.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Start: Robolectric hosts DaemonsService, and an app talks to its daemon through
 * RemoteDaemonService. Run with {@code mvn -q test -Dtest=DaemonsExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonsExample {

    /**
     * The app's own daemon: prints its start, each message and its stop.
     */
    static class EchoDaemon implements Daemon {

        @Override
        public int getId() {
            // Matches the id used by the first two sends below.
            return 1;
        }

        @Override
        public void start(@NonNull Context context) {
            System.out.println("EchoDaemon: started with " + context.getClass().getSimpleName());
        }

        @Override
        public void stop() {
            System.out.println("EchoDaemon: stopped");
        }

        @Override
        public void handleMessage(@NonNull Service service,
                                  @NonNull Bundle bundle,
                                  @NonNull DaemonCallback callback) {
            System.out.println("EchoDaemon: message " + bundle);
        }
    }

    @Test
    public void run() {
        // Sends Android log output to the console alongside the printed lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // As the app's manifest would hold it; the second entry names no class and is skipped.
        Bundle metaData = new Bundle();
        metaData.putString("com.anchorfree.sdk.daemons", "{\"daemons\":["
                + "{\"type\":\"unified.vpn.sdk.DaemonsExample$EchoDaemon\"},"
                + "{\"type\":\"unified.vpn.sdk.NoSuchDaemon\"}]}");
        // Must be set before the service is created, because the service starts its daemons from
        // this config on create.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        // The host's part: Android would create the service when a client binds it.
        ServiceController<DaemonsService> service = Robolectric.buildService(DaemonsService.class).create();
        // Registers the service's binder so that the client's bindService connects to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DaemonsService.class),
                service.get().onBind(new Intent(app, DaemonsService.class)));

        RemoteDaemonService remote = new RemoteDaemonService(app);
        send(remote, 1, "hello");
        send(remote, 1, "world");
        // No configured daemon has id 7, so this message reaches none.
        send(remote, 7, "to nobody");
        // Destroying the service stops its daemons, so EchoDaemon prints its stop.
        service.destroy();
    }

    private static void send(@NonNull RemoteDaemonService remote, int daemonId, @NonNull String text) {
        System.out.println("App: sends \"" + text + "\" to daemon " + daemonId);
        Bundle params = new Bundle();
        params.putString("text", text);
        // An empty callback; EchoDaemon never calls it.
        remote.sendMessageToDaemon(daemonId, params, new DaemonCallback.Stub() {});
        // Runs the posted connection and queued work, so each message is delivered before the next
        // send.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
