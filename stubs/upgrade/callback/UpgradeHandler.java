// Stand-in for the self-upgrade SDK's callback type upgrade.callback.UpgradeHandler (the app only names the type).
package upgrade.callback;

public interface UpgradeHandler {
}
