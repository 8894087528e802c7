/*
 * Stand-in for the signing key with which the find cloud signs the remote commands it sends to a phone,
 * whose public half a real phone has provisioned in its secure storage (RPMB). One RSA pair per process,
 * made on first use: the stand-in cloud server signs with it, the stand-in RPMB device checks with it.
 * A command body is "b64(instruction string).b64(SHA256withRSA signature)".
 */
package standin.cloud;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public final class InstructionKeys {

    private static KeyPair pair;

    private InstructionKeys() {
    }

    private static synchronized KeyPair pair() throws Exception {
        if (pair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
        }
        return pair;
    }

    /** Cloud side: the signed command body of an instruction string. */
    public static String sign(String instruction) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(pair().getPrivate());
            byte[] text = instruction.getBytes(StandardCharsets.UTF_8);
            signer.update(text);
            return Base64.getEncoder().encodeToString(text) + "." + Base64.getEncoder().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Phone (RPMB) side: the instruction string of a command body, or null when the signature does not hold. */
    public static String verify(String body) {
        if (body == null) {
            return null;
        }
        int dot = body.indexOf('.');
        if (dot <= 0) {
            return null;
        }
        try {
            byte[] text = Base64.getDecoder().decode(body.substring(0, dot).trim());
            byte[] signature = Base64.getDecoder().decode(body.substring(dot + 1).trim());
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(pair().getPublic());
            verifier.update(text);
            return verifier.verify(signature) ? new String(text, StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
