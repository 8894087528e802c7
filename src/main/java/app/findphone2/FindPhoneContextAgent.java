package app.findphone2;

import java.util.Map;

import kotlin.p_2;

/**
 * Host-supplied hooks; FindPhoneSdk.getAgent throws until one has been passed to init.
 */
public interface FindPhoneContextAgent {

    p_2 request(String reqType, Integer connectTimeoutMs);
    Map<String, String> getCommonParams();
    Map<String, String> getHeaders(String reqType);

    String getSetting(String key);
}
