/*
 * Produces immutable event maps for account logout handling and for calls into a shared provider.
 * Logout events come as an enter and exit pair plus a status query. Provider calls come as a call
 * and result pair, and each result map repeats the call's package, method, argument and bundle
 * fields so the two can be matched. Every map carries the same fixed log_tag and its own event_id,
 * and every other value is copied in from the caller as given.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FindAccountLogs {

    @NonNull
    public static Map<String, String> buildFindAccountLogoutEnter(@NonNull String callParam, @NonNull String resultParam) {
        // @NonNull is only an annotation and nothing here checks it. HashMap accepts null values,
        // so a null argument would be stored as a null entry rather than rejected.
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "find_account_logout_enter");
        strMap.put("call_param", callParam);
        strMap.put("result_param", resultParam);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildFindAccountLogoutExit(@NonNull String result,
                                                                 @NonNull String callParam,
                                                                 @NonNull String resultParam) {
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2024");
        // The exit event adds result to the enter event's call_param and result_param, so an enter
        // and exit pair can be compared field by field.
        strMap.put("event_id", "find_account_logout_exit");
        strMap.put("result", result);
        strMap.put("call_param", callParam);
        strMap.put("result_param", resultParam);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildQueryFindAccountLogoutStatus(@NonNull String resultParam) {
        // The status query carries only result_param, three entries in all, and has no call_param.
        Map<String, String> strMap = new HashMap<>(3);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "find_account_logout_query_find_status");
        strMap.put("result_param", resultParam);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildFindShareProviderCall(@NonNull String callPackage,
                                                                 @NonNull String callMethod,
                                                                 @NonNull String callArg,
                                                                 @NonNull String callBundleParam) {
        // call_bundle_param takes a single string, so the caller must turn any bundle contents
        // into text before this is called.
        Map<String, String> strMap = new HashMap<>(6);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "find_share_provider_call");
        strMap.put("call_package", callPackage);
        strMap.put("call_method", callMethod);
        strMap.put("call_arg", callArg);
        strMap.put("call_bundle_param", callBundleParam);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildFindShareProviderCallResult(@NonNull String callPackage,
                                                                       @NonNull String callMethod,
                                                                       @NonNull String callArg,
                                                                       @NonNull String callBundleParam,
                                                                       @NonNull String resultParam) {
        // The map holds seven entries: the two fixed keys, the four call fields and result_param.
        Map<String, String> strMap = new HashMap<>(7);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "find_share_provider_call_result");
        strMap.put("call_package", callPackage);
        strMap.put("call_method", callMethod);
        strMap.put("call_arg", callArg);
        strMap.put("call_bundle_param", callBundleParam);
        strMap.put("result_param", resultParam);
        return Collections.unmodifiableMap(strMap);
    }
}
