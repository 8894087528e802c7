// Stand-in for the self-upgrade SDK's callback type upgrade.callback.InstallCallback (the app only names the type).
package upgrade.callback;

public interface InstallCallback {
}
