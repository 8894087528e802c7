// Stand-in for the OS vendor lock-credential wrapper (credential.Credential): a lock-screen
// credential (none or a password), wrapping the platform credential object where one is given.
package credential;

public class Credential {

    final String password;

    public Credential(Object lockscreenCredential) {
        this.password = lockscreenCredential instanceof com.oplus.wrapper.widget.LockscreenCredential
                ? ((com.oplus.wrapper.widget.LockscreenCredential) lockscreenCredential).password
                : null;
    }

    private Credential(String password, boolean unused) {
        this.password = password;
    }

    public static Credential none() {
        return new Credential(null, true);
    }

    public static Credential fromPassword(String password) {
        return new Credential(password, true);
    }

    @Override
    public String toString() {
        return password == null ? "Credential{none}" : "Credential{password}";
    }
}
