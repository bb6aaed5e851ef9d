package unified.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaemonsServiceTest {

    /**
     * Static because daemons are created by class name from the config and cannot be handed a
     * list; setUp clears it before each test.
     */
    static final List<String> EVENTS = new ArrayList<>();

    /** Records what it is given as "ClassName event". */
    abstract static class Recorder implements Daemon {
        private final int id;

        Recorder(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void start(@NonNull Context context) {
            EVENTS.add(getClass().getSimpleName() + " start");
        }

        @Override
        public void stop() {
            EVENTS.add(getClass().getSimpleName() + " stop");
        }

        @Override
        public void handleMessage(@NonNull Service service, @NonNull Bundle bundle,
                                  @NonNull DaemonCallback callback) {
            EVENTS.add(getClass().getSimpleName() + " " + bundle.getString("m"));
        }
    }

    static class One extends Recorder {
        One() { super(1); }
    }

    static class Also extends Recorder {
        /**
         * Shares id 1 with One, to show that a message goes to every daemon with that id.
         */
        Also() { super(1); }
    }

    static class Two extends Recorder {
        Two() { super(2); }
    }

    /**
     * Named in the config to show that a class that is not a Daemon is skipped.
     */
    static class NotADaemon {
    }

    private Application app;
    private ComponentName name;

    @Before
    public void setUp() {
        EVENTS.clear();
        app = RuntimeEnvironment.getApplication();
        name = new ComponentName(app, DaemonsService.class);
    }

    private ServiceController<DaemonsService> create(String... daemons) {
        Bundle metaData = new Bundle();
        // Each name becomes one entry; for example "One", "Two" gives
        // {"type":"unified.vpn.sdk.DaemonsServiceTest$One"} and
        // {"type":"unified.vpn.sdk.DaemonsServiceTest$Two"}.
        metaData.putString("com.anchorfree.sdk.daemons", "{\"daemons\":[{\"type\":\"unified.vpn.sdk.DaemonsServiceTest$"
                + String.join("\"},{\"type\":\"unified.vpn.sdk.DaemonsServiceTest$", daemons) + "\"}]}");
        // With no names the meta-data is removed entirely, to test a service that has no config.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = daemons.length == 0 ? null : metaData;
        return Robolectric.buildService(DaemonsService.class).create();
    }

    private IDaemonsService connect(ServiceController<DaemonsService> service) {
        // Registers this binder so that a client's bindService connects to it.
        IDaemonsService binder = (IDaemonsService) service.get().onBind(new Intent(app, DaemonsService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder.asBinder());
        return binder;
    }

    private static Bundle message(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("m", text);
        return bundle;
    }

    private static void send(RemoteDaemonService remote, int id, String text) {
        remote.sendMessageToDaemon(id, message(text), new DaemonCallback.Stub() {});
        // Runs the posted connection and the queued send before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ServiceConnection> binds() {
        // Every connection the client has bound and not yet unbound, including binds that failed.
        return shadowOf(app).getBoundServiceConnections();
    }

    @Test
    public void startsConfiguredDaemonsInOrderSkippingBadSpecsAndStopsThem() {
        // The two bad entries are skipped without stopping the rest, and daemons start in config
        // order.
        ServiceController<DaemonsService> service = create("Two", "NoSuchDaemon", "NotADaemon", "One");
        assertEquals(List.of("Two start", "One start"), EVENTS);
        service.destroy();
        // Daemons stop in the order they started, not in reverse.
        assertEquals(List.of("Two start", "One start", "Two stop", "One stop"), EVENTS);
    }

    @Test
    public void bindsWithNoDaemonsWithoutConfig() {
        ServiceController<DaemonsService> service = create();
        assertNotNull(service.get().onBind(new Intent(app, DaemonsService.class)));
        service.destroy();
        // Without a config, binding still works and no daemon starts or stops.
        assertEquals(List.of(), EVENTS);
    }

    @Test
    public void routesMessageToEveryDaemonWithItsId() throws Exception {
        IDaemonsService binder = connect(create("One", "Two", "Also"));
        // Drops the start events so that only messages are compared.
        EVENTS.clear();
        binder.sendMessage(1, message("a"), new DaemonCallback.Stub() {});
        // Id 9 matches no daemon, and the message is dropped without error.
        binder.sendMessage(9, message("b"), new DaemonCallback.Stub() {});
        assertEquals(List.of("One a", "Also a"), EVENTS);
    }

    @Test
    public void clientReusesItsBindAndBindsAgainAfterDisconnect() {
        connect(create("Two"));
        // Keeps unbind from calling onServiceDisconnected, so only the test decides when a
        // disconnect happens.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        RemoteDaemonService remote = new RemoteDaemonService(app);
        send(remote, 2, "a");
        send(remote, 2, "b");
        // The second send reused the first connection instead of binding again.
        assertEquals(1, binds().size());
        ServiceConnection first = binds().get(0);
        // Simulates the service going away; the next send must unbind this connection and bind
        // anew.
        first.onServiceDisconnected(name);
        send(remote, 2, "c");
        assertEquals(List.of(first), shadowOf(app).getUnboundServiceConnections());
        // The old connection was unbound, and the new one is the only live bind.
        assertEquals(1, binds().size());
        assertEquals(List.of("Two start", "Two a", "Two b", "Two c"), EVENTS);
    }

    @Test
    public void clientDropsMessageWhenBindFailsAndBindsAgainLater() {
        create("One");
        // Every bind now fails, so each send binds again and its message is lost.
        shadowOf(app).declareComponentUnbindable(name);
        RemoteDaemonService remote = new RemoteDaemonService(app);
        send(remote, 1, "a");
        send(remote, 1, "b");
        assertEquals(2, binds().size());
        // Neither message reached the daemon.
        assertEquals(List.of("One start"), EVENTS);
    }

    @Test
    public void bindCompletesWithTrueAlsoWhenBindFails() {
        connect(create("One"));
        bolts.Task<Boolean> bound = new RemoteDaemonService(app).bind();
        shadowOf(Looper.getMainLooper()).idle();
        // bind() completes with true whether or not binding succeeded, so its result cannot signal
        // a failure.
        assertTrue(bound.getResult());
        shadowOf(app).declareComponentUnbindable(name);
        // No idle is needed here, because a failed bind completes at once.
        assertTrue(new RemoteDaemonService(app).bind().getResult());
    }
}
