/*
 * Host callbacks for the SDK: typed requests with a connect timeout, common parameters,
 * per-request headers, setting lookup and version-check notices.
 */
package app.findphone2;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

public interface FindPhoneContextAgent {

    Pair<Integer, String> request(String reqType, Integer connectTimeoutMs);
    Map<String, String> getCommonParams();
    Map<String, String> getHeaders(String reqType);

    String getSetting(String key);

    Unit onVersionChecked(String key, Integer version);
}
