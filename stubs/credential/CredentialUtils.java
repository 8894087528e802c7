// Stand-in for the OS vendor lock-settings service (credential.CredentialUtils): keeps each user's
// lock-screen password in this process; a password is set only when the saved credential matches the
// current one, and a verify answers a gatekeeper-style token (SHA-256 of password, challenge, user).
package credential;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class CredentialUtils {

    static final Map<Integer, String> PASSWORDS = new ConcurrentHashMap<>();
    static volatile byte[] lastAuthToken;

    public static byte[] lastAuthToken() {
        return lastAuthToken;
    }

    public static boolean setCredential(Credential credential, Credential savedCredential, int userId) {
        return setPassword(credential == null ? null : credential.password,
                savedCredential == null ? null : savedCredential.password, userId);
    }

    public static byte[] verifyCredential(Credential credential, long challenge, int userId) {
        return verify(credential == null ? null : credential.password, challenge, userId);
    }

    /** The lock password that user has, null for none. */
    public static String getPassword(int userId) {
        return PASSWORDS.get(userId);
    }

    static boolean setPassword(String password, String saved, int userId) {
        if (!Objects.equals(PASSWORDS.get(userId), saved)) {
            return false;
        }
        if (password == null) {
            PASSWORDS.remove(userId);
        } else {
            PASSWORDS.put(userId, password);
        }
        return true;
    }

    static byte[] verify(String password, long challenge, int userId) {
        String current = PASSWORDS.get(userId);
        if (current == null || !current.equals(password)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            digest.update(Long.toString(challenge).getBytes(StandardCharsets.UTF_8));
            digest.update(Integer.toString(userId).getBytes(StandardCharsets.UTF_8));
            byte[] token = digest.digest();
            lastAuthToken = token;
            return token;
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
