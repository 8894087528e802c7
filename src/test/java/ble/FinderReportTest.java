/*
 * Checks SecureStoreManager.encrypt as a finder's report of a sighting. The location bytes are
 * sealed for the owner's 33-byte compressed public key, and the hex value of the report decrypts
 * with the owner's private key. A second, unrelated key pair does not recover them. A key of
 * another length yields no report at all.
 */
package ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECKeyPair;
import com.heytap.finding.finderserver.FindingReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

import bluetooth.find.SecureStoreManager;

/**
 * What this phone, as a finder, reports for a sighted advertiser: its location encrypted for the key that the
 * advertiser sent (the x of the owner's rotating public key), which only the owner's private key opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FinderReportTest {

    @Test
    public void aSightingIsEncryptedForTheOwnerOnly() throws Exception {
        ECKeyPair owner = CryptoUtil.generateECKeyPair("secp256r1");
        // Compressed point form: prefix 2 or 3 by the parity of y, then x.
        byte[] key = new byte[33];
        key[0] = owner.getEcPubKey().getEcPublicKey().getW().getAffineY().testBit(0) ? (byte) 3 : (byte) 2;
        CryptoUtil.tailArraycopy(owner.getEcPubKey().getEcPublicKey().getW().getAffineX().toByteArray(), key, 1, 32);
        byte[] location = "116.397,39.908".getBytes(StandardCharsets.UTF_8);

        Optional<FindingReport> report = SecureStoreManager.getInstance().encrypt(key, location);
        assertTrue(report.isPresent());
        // The report carries the ciphertext as a hex string.
        byte[] sealed = ByteArrayUtil.fromHexStr(report.get().value);
        assertArrayEquals(location, CryptoUtil.decryptECIES256(sealed, owner.getEcPriKey()));

        ECKeyPair stranger = CryptoUtil.generateECKeyPair("secp256r1");
        boolean opened;
        try {
            opened = java.util.Arrays.equals(location, CryptoUtil.decryptECIES256(sealed, stranger.getEcPriKey()));
        } catch (Exception e) {
            opened = false;
        }
        assertFalse(opened);
    }

    @Test
    public void aKeyOfNoKnownCurveGivesNoReport() {
        // A 25-byte key, unlike the 33-byte form above, gives an empty Optional rather than an
        // exception.
        assertFalse(SecureStoreManager.getInstance().encrypt(new byte[25], new byte[] {1}).isPresent());
    }
}
