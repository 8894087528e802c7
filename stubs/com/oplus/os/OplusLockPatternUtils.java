// Stand-in for the OS vendor lock-pattern utilities (com.oplus.os.OplusLockPatternUtils, Android 14+):
// sets and verifies the lock password in the stand-in lock settings (credential.CredentialUtils).
package com.oplus.os;

import com.oplus.wrapper.widget.LockscreenCredential;

import credential.Credential;
import credential.CredentialUtils;

public class OplusLockPatternUtils {

    public boolean setLockCredential(LockscreenCredential credential, LockscreenCredential savedCredential, int userId) {
        return CredentialUtils.setCredential(new Credential(credential), new Credential(savedCredential), userId);
    }

    public byte[] verifyCredential(LockscreenCredential credential, int challenge, int userId) {
        return CredentialUtils.verifyCredential(new Credential(credential), challenge, userId);
    }

    public byte[] getGateKeeperAuthToken() {
        return CredentialUtils.lastAuthToken();
    }
}
