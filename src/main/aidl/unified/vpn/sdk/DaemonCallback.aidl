package unified.vpn.sdk;

interface DaemonCallback {
}
