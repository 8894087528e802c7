// Stand-in for the OS vendor gatekeeper access (gatekeeper.GateKeeperUtils): the auth token of the last
// successful lock-screen verify in the stand-in lock settings (null before any).
package gatekeeper;

public class GateKeeperUtils {

    public static byte[] getAuthToken() {
        return credential.CredentialUtils.lastAuthToken();
    }
}
