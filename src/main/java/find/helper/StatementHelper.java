package find.helper;

import java.util.HashMap;
import java.util.Map;

import com.coloros.galvetro.trace.FindTraceManager;

/**
 * Traces the user's answer to the app's statement, with the page it was given on.
 */
public class StatementHelper {
    public static void onStatementResult(boolean agree, boolean accepted, int entrance) {
        Map<String, String> map = new HashMap<>();
        map.put("log_tag", "2022");
        map.put("event_id", "statement_result");
        map.put("agree", String.valueOf(agree));
        map.put("accepted", String.valueOf(accepted));
        map.put("entrance", String.valueOf(entrance));
        FindTraceManager.Companion.getInstance().upload(map);
    }
}
