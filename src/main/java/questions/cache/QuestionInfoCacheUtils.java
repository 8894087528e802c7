/*
 * Caches localized question lists as Base64-encoded UTF-8 JSON in a key-value store, one entry per
 * language and account type, and turns them back into QuestionBean lists. saveQuestionInfo writes
 * an entry under the key chosen by getCacheKey, and getDefaultQuestionInfo reads the same key.
 * When that entry is empty, getDefaultQuestionInfo falls back to a built-in Base64 JSON for the
 * language and fills in the current account name. getQuestionInfo sits on top and parses that text
 * with Gson, returning null on empty text or any exception. The only shared state is the key-value
 * store, and save and read agree because both route through getCacheKey.
 */
package questions.cache;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.FindMyPhoneApplication;
import com.oplus.galvetro.boot.QuestionBean;

import app.prefs.KvUtil;
import app.result.Result2;
import app.util2.Base64Util;
import find.log.LogUtil2;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class QuestionInfoCacheUtils {
    /**
     * Twelve keys, six languages times two account types. getCacheKey picks one of them, and any
     * language it does not match reuses the en-US pair, so those two keys also serve every
     * unrecognised language.
     */
    private static final String KEY_APPEAL_ACCOUNT_BO = "os16_appealAccountBoCnCache";
    private static final String KEY_APPEAL_ACCOUNT_EN_US = "os16_appealAccountEnUsCache";
    private static final String KEY_APPEAL_ACCOUNT_UG = "os16_appealAccountUgCnCache";
    private static final String KEY_APPEAL_ACCOUNT_ZH_CH = "os16_appealAccountZhChCache";
    private static final String KEY_APPEAL_ACCOUNT_ZH_HK = "os16_appealAccountZhHkCache";
    private static final String KEY_APPEAL_ACCOUNT_ZH_TW = "os16_appealAccountZhTwCache";
    private static final String KEY_FIND_ACCOUNT_BO = "os16_findAccountBoCnCache";
    private static final String KEY_FIND_ACCOUNT_EN_US = "os16_findAccountEnUsCache";
    private static final String KEY_FIND_ACCOUNT_UG = "os16_findAccountUgCnCache";
    private static final String KEY_FIND_ACCOUNT_ZH_CH = "os16_findAccountZhChCache";
    private static final String KEY_FIND_ACCOUNT_ZH_HK = "os16_findAccountZhHkCache";
    private static final String KEY_FIND_ACCOUNT_ZH_TW = "os16_findAccountZhTwCache";
    /**
     * Log tag used for every message from this class.
     */
    private static final String TAG = "QuestionInfoCacheUtils";

    /**
     * Returns the question list for a language and account type, or null. The text comes from
     * getDefaultQuestionInfo, so a cached entry wins over the built-in default. Any exception
     * thrown there or during Gson parsing is logged and turned into null. That includes a null
     * argument reaching getCacheKey or the switch. Callers must therefore check for null rather
     * than catch.
     */
    @WorkerThread
    public static List<QuestionBean> getQuestionInfo(String language, String questionAccountType) {
        try {
            String decodeJson = getDefaultQuestionInfo(language, questionAccountType);
            // Empty decoded text is reported as a warning and yields null without invoking Gson.
            if (TextUtils.isEmpty(decodeJson)) {
                LogUtil2.logWarn(TAG, "getQuestionInfo fail: decodeJson == null");
                return null;
            }
            // The anonymous TypeToken subclass keeps the element type List<QuestionBean> at
            // runtime, so Gson builds QuestionBean objects rather than generic maps. The raw List
            // cast then satisfies the return type as an unchecked conversion.
            return (List) new Gson().fromJson(decodeJson, new TypeToken<List<QuestionBean>>() {
            }.getType());
        } catch (Exception e) {
            // Only the exception message is logged, and the result is null just as for empty text.
            LogUtil2.logError(TAG, "getQuestionInfo e:" + e.getMessage());
            return null;
        }
    }

    /**
     * Stores question JSON for a language and account type, overwriting any previous entry under
     * the same key. Because getCacheKey maps unknown languages to the en-US keys, saving for such
     * a language overwrites the en-US entry. Saved text is returned later without placeholder
     * substitution.
     */
    @WorkerThread
    public static void saveQuestionInfo(String language, String questionAccountType, String questionInfo) {
        // Checked before any key lookup, so a null account type returns quietly here instead of
        // throwing in getCacheKey. Since empty input is refused, an existing entry cannot be
        // cleared through this method.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(questionAccountType) || TextUtils.isEmpty(questionInfo)) {
            return;
        }
        try {
            // UTF-8 bytes followed by Base64 turn text in any script into plain ASCII for the
            // string store. getDefaultQuestionInfo reverses exactly these two steps.
            byte[] byteArray = questionInfo.getBytes(StandardCharsets.UTF_8);
            String base64 = Base64Util.encodeBase64(byteArray);
            KvUtil.putString(getCacheKey(language, questionAccountType), base64);
        } catch (Exception e) {
            // Encoding or storage failures are only logged, and the caller gets no signal that
            // nothing was saved.
            LogUtil2.logError(TAG, "saveQuestionInfo e:" + e.getMessage());
        }
    }

    /**
     * Maps a language tag and account type to one of the twelve keys. Matching is exact and
     * case-sensitive, so "zh-cn" or "fr-FR" falls through to the en-US keys. Only the exact type
     * "findAccount" selects a find key, and any other value selects the appeal key. A null
     * language reaches the fallback, but a null account type throws NullPointerException. Example:
     * ("zh-HK", "other") fails the first three tag checks, matches "zh-HK", fails "findAccount"
     * and returns KEY_APPEAL_ACCOUNT_ZH_HK.
     */
    public static String getCacheKey(String language, String questionAccountType) {
        // Calling equals on the constant keeps a null language from throwing in these checks.
        if ("en-US".equals(language)) {
            return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_EN_US : KEY_APPEAL_ACCOUNT_EN_US;
        }
        if ("ug-CN".equals(language)) {
            return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_UG : KEY_APPEAL_ACCOUNT_UG;
        }
        if ("zh-TW".equals(language)) {
            return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_ZH_TW : KEY_APPEAL_ACCOUNT_ZH_TW;
        }
        if ("zh-HK".equals(language)) {
            return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_ZH_HK : KEY_APPEAL_ACCOUNT_ZH_HK;
        }
        if ("bo-CN".equals(language)) {
            return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_BO : KEY_APPEAL_ACCOUNT_BO;
        }
        if ("zh-CN".equals(language)) {
            return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_ZH_CH : KEY_APPEAL_ACCOUNT_ZH_CH;
        }
        // Any other language falls back to the en-US keys
        return questionAccountType.equals("findAccount") ? KEY_FIND_ACCOUNT_EN_US : KEY_APPEAL_ACCOUNT_EN_US;
    }

    /**
     * Returns the question JSON text for a language and account type. That is the cached entry
     * when present, decoded as stored, or otherwise a built-in default filled with the account
     * name. The cached path returns early without String.format, so a "%1$s" in saved text stays
     * literal. The default path needs a non-null language, because switching on a null String
     * throws NullPointerException. It also calls the account-name lookup on every cache miss.
     */
    public static String getDefaultQuestionInfo(String language, String questionAccountType) {
        // A missing key reads as the empty-string default, which sends control to the built-in
        // fallback below.
        String value = KvUtil.getString(getCacheKey(language, questionAccountType), "");
        if (!TextUtils.isEmpty(value)) {
            byte[] decodeBase64 = Base64Util.decodeBase64(value);
            return new String(decodeBase64, StandardCharsets.UTF_8);
        }
        // Logged on every cache miss, before the fallback text is chosen.
        LogUtil2.logDebug(TAG, "getDefaultValue.");
        // Built-in Base64 encoded JSON used when nothing is cached
        String defaultValue;
        // The cases list the same six tags as getCacheKey, and default covers every other tag just
        // as getCacheKey falls back to en-US. So the fallback text for a language matches the key
        // its cached text would be stored under.
        switch (language) {
            case "bo-CN":
                // As in getCacheKey, the exact type "findAccount" picks the first string and any
                // other type picks the second. The same choice repeats in every case below.
                defaultValue = questionAccountType.equals("findAccount")
                        ? "W3sidGl0bGUiOiLgvYLgvaPgvIvgvY/gvbrgvIvgvZDgvbzgvIvgvajgvYTgvIsoJTEkcyngvabgvqHgvbzgvZjgvIvgvZTgvaDgvbLgvIvgvaPgvYLgvIvgvYHgvrHgvbrgvaLgvIvgvYHgvIvgvZTgvaLgvIvgvajgvYTgvIvgvYLgvrLgvYTgvabgvIvgvabgvZjgvIvgvabgvqbgvrLgvYLgvIvgvabgvpLgvZjgvIvgvabgvqTgvrHgvbzgvZHgvIvgvYbgvbzgvYLgvIvgvZPgvIvgvYLgvaTgvZjgvIvgvYLgvrHgvbLgvIvgvYLgvabgvaPgvIvgvabgvp/gvbzgvZPgvIvgvaPgvIvgvYLgvZ7gvbLgvYLgvabgvIvgvZPgvabgvIvgvYLgvabgvYTgvIvgvYLgvrLgvYTgvabgvIvgvZbgvabgvpDgvrHgvaLgvIvgvabgvpLgvrLgvbLgvYLgvIvgvZbgvrHgvbrgvZHgvIvgvYbgvbzgvYIiLCJjb250ZW50Ijoi4L2g4L284L2C4LyL4L2V4L6x4L284L2C4L2m4LyL4L2A4L6x4L2y4LyL4L2i4L6p4LyL4L2C4L2J4L2y4L2m4LyL4L2i4L6f4L2C4L2m4LyL4L2i4L2y4L2m4LyL4L2W4L2k4L264L2i4LyL4L2g4L2W4L264L2W4L2m4LyL4L2W4L6x4L264L2R4LyL4L2U4L2g4L2Y4LyL4L2h4L2E4LyL4L2T4LyL4L2g4L284L2C4LyL4L2V4L6x4L284L2C4L2m4LyL4L2A4L6x4L2y4LyL4L2R4L6y4L6t4LyL4L2C4L2T4L2m4LyL4L2j4LyL4L2g4L2a4L2Y4L2m4LyL4L2g4L2R4L6y4L2y4LyL4L2W4L6x4L2m4LyL4L2P4L264LyNIOC9oOC9leC+suC9suC9k+C8i+C9kOC9tOC9hOC8i+C9keC9hOC8i+C9puC+puC+suC9guC8i+C9puC+kuC9mOC8i+C9ouC8i+C9puC+pOC+suC9vOC9keC8i+C9luC+seC9uuC9keC8i+C9lOC8i+C9luC9ouC+kuC+seC9tOC9keC8i+C9keC9uuC8i+C9guC9puC9hOC8i+C9guC+suC9hOC9puC8i+C9luC9puC+kOC+seC9ouC8i+C9oOC9h+C9vOC9guC8i+C9luC+seC9uuC9keC8i+C9lOC8i+C9puC+n+C9uuC8jSBodHRwczovL2lkLmhleXRhcC5jb20vZmluZF9wYXNzd29yZC5odG1sP2lzVHJhbnNsdWNlbnRCYXI9ZmFsc2UiLCJxcmNvZGUiOiJodHRwczovL2lkLmhleXRhcC5jb20vZmluZF9wYXNzd29yZC5odG1sP2lzVHJhbnNsdWNlbnRCYXI9ZmFsc2UiLCJhZGRpdGlvbmFsTm90ZSI6IuC9guC9puC9o+C8i+C9luC9pOC9keC8jSDgvYLgvaPgvIvgvY/gvbrgvIsgU0lNIOC9luC+seC9hOC8i+C9luC9tOC8i+C9mOC9suC9guC8i+C9puC+lOC9oOC9suC8i+C9puC+kuC+suC9suC9guC8i+C9huC9puC8i+C9puC9tOC8i+C9oeC9vOC9keC8i+C9k+C8jSBTSU0g4L2W4L6x4L2E4LyL4L2W4L204LyL4L2i4L6S4L6x4L204L2T4LyL4L2j4L6h4L2T4LyL4L2C4L6x4L2y4LyL4L2g4L2V4L6y4L2y4L2T4LyL4L2Q4L204L2E4LyL4L2W4L2m4L6h4L204LyL4L2j4L264L2T4LyL4L2W4L6x4L264L2R4LyL4L2Q4L204L2W4LyL4L2U4L2g4L2y4LyL4L2m4L6S4L6y4L2y4L2C4LyL4L2G4L2m4LyL4L2C4L2e4L2T4LyL4L2U4L2i4LyL4L2m4L6k4L284LyL4L2m4L6S4L6x4L204L2i4LyL4L2W4L6x4L264L2R4LyL4L2i4L284L2C4L2m4LyNIn1d"
                        : "W3sidGl0bGUiOiLgvYLgvaPgvIvgvY/gvbrgvIvgvZDgvbzgvIvgvajgvYTgvIsoJTEkcyngvabgvqHgvbzgvZjgvIvgvZTgvaDgvbLgvIvgvaPgvYLgvIvgvYHgvrHgvbrgvaLgvIvgvYHgvIvgvZTgvaLgvIvgvajgvYTgvIvgvYLgvrLgvYTgvabgvIvgvabgvZjgvIvgvabgvqbgvrLgvYLgvIvgvabgvpLgvZjgvIvgvabgvqTgvrHgvbzgvZHgvIvgvZjgvZrgvZjgvabgvIvgvZbgvZ7gvYLgvIvgvZ/gvbLgvZPgvIvgvZTgvIvgvaHgvbLgvZPgvIvgvZPgvI0iLCJjb250ZW50Ijoi4L2g4L284L2C4LyL4L2V4L6x4L284L2C4L2m4LyL4L2i4L6p4LyL4L2C4L2J4L2y4L2m4LyL4L2i4L6f4L2C4L2m4LyL4L2i4L2y4L2m4LyL4L2W4L2k4L264L2i4LyL4L2g4L2W4L264L2W4L2m4LyL4L2W4L6x4L264L2R4LyL4L2U4L2g4L2Y4LyL4L2h4L2E4LyL4L2T4LyL4L2C4L2k4L2Y4LyL4L2C4L6x4L2y4LyL4L2R4L6y4L6t4LyL4L2C4L2T4L2m4LyL4L2j4LyL4L2g4L2R4L6y4L2y4LyL4L2i4L6p4L2R4LyL4L2W4L6x4L2m4LyL4L2T4L2m4LyL4L2Q4L284LyL4L2o4L2E4LyL4L2i4L6S4L6x4L204LyL4L2Y4L2a4L2T4LyL4L2e4L204LyL4L2g4L2W4L204L2j4LyL4L2C4L6x4L2y4L2m4LyL4L2m4L6Q4L204L2j4LyL4L2m4L6z4L284L2E4LyL4L2m4L6f4L264LyNIGh0dHBzOi8vc2FmZS5oZXl0YXAuY29tIiwicXJjb2RlIjoiaHR0cHM6Ly9zYWZlLmhleXRhcC5jb20ifSx7InRpdGxlIjoi4L2C4L2j4LyL4L2P4L264LyL4L2Q4L284LyL4L2o4L2E4LyLKCUxJHMp4L2E4L2g4L2y4LyL4L2Q4L284LyL4L2o4L2E4LyL4L2Y4L2y4L2T4LyL4L2U4L2g4L2Y4LyL4L2Q4L284LyL4L2o4L2E4LyL4L2h4L2y4L2R4LyL4L2j4LyL4L2Y4L2y4LyL4L2E4L264L2m4LyL4L2T4LyNIiwiY29udGVudCI6IuC9oOC9vOC9guC8i+C9leC+seC9vOC9guC9puC8i+C9ouC+qeC8i+C9guC9ieC9suC9puC8i+C9ouC+n+C9guC9puC8i+C9ouC9suC9puC8i+C9luC9pOC9uuC9ouC8i+C9oOC9luC9uuC9luC9puC8i+C9luC+seC9uuC9keC8i+C9lOC9oOC9mOC8i+C9oeC9hOC8i+C9k+C8i+C9guC9pOC9mOC8i+C9guC+seC9suC8i+C9keC+suC+reC8i+C9guC9k+C9puC8i+C9o+C8i+C9oOC9keC+suC9suC8i+C9ouC+qeC9keC8i+C9luC+seC9puC8i+C9k+C9puC8i+C9puC+kuC+suC9suC9guC8i+C9huC9puC8i+C9ouC+kuC+seC9tOC8i+C9mOC9muC9k+C8i+C9nuC9tOC8i+C9oOC9luC9tOC9o+C8i+C9guC+seC9suC9puC8i+C9n+C+reC8i+C9leC+seC9uuC8i+C9luC8i+C9puC+n+C9uuC8jSBodHRwczovL2ZpbmQuaGV5dGFwLmNvbS9maW5kYXBwZWFsIiwicXJjb2RlIjoiaHR0cHM6Ly9maW5kLmhleXRhcC5jb20vZmluZGFwcGVhbCJ9XQ==";
                break;
            case "ug-CN":
                defaultValue = questionAccountType.equals("findAccount")
                        ? "W3sidGl0bGUiOiLYptuV2q/bldixINq+25DYs9in2KjYp9iqICglMSRzKSDYqNin2LrZhNin2YbYutin2YYg2YrYp9mG2YHZiNmGINmG2YjZhduH2LHZiSDZitin2YPZiSDYqtmI2LEg2K7bldiqINim2KfYr9ix25DYs9mJ2YbZiSDYptmJ2LTZhNuV2KrZg9mJ2YTZiSDYqNmI2YTYs9in2Iwg2KrbhtuL25XZhtiv2YnZg9mJINim25XYs9mD25XYsdiq2YXblSDYqNmI2YrZidqG25Ug2b7Yp9ix2YjZhNmG2Ykg2YLYp9mK2KrYpyDYqNuQ2YPZidiq2YnarSIsImNvbnRlbnQiOiLYqtuG24vbldmG2K/ZidmD2Ykg2KbZidmD2YPZidmE2YnZgyDZg9mI2K/ZhtmJINiz2KfZitmJ2YTbldm+INmK2KfZg9mJINiq24bbi9uV2YbYr9mJ2YPZiSDYqtmI2LEg2KbYp9iv2LHbkNiz2YnZhtmJINiy2YnZitin2LHbldiqINmC2YnZhNmJ2b7YjCDYptuH2obbh9ixL9iq2YjYsSDYrtuV2Kog2KbYp9iv2LHbkNiz2Ykg2KbYp9ix2YLZidmE2YnZgiDYr9uV2YTZidmE2YTbldm+INm+2KfYsdmI2YTZhtmJINmC2KfZitiq2Kcg2K/bldmE2YnZhNmE25XarTogaHR0cHM6Ly9pZC5oZXl0YXAuY29tL2ZpbmRfcGFzc3dvcmQuaHRtbD9pc1RyYW5zbHVjZW50QmFyPWZhbHNlIiwicXJjb2RlIjoiaHR0cHM6Ly9pZC5oZXl0YXAuY29tL2ZpbmRfcGFzc3dvcmQuaHRtbD9pc1RyYW5zbHVjZW50QmFyPWZhbHNlIiwiYWRkaXRpb25hbE5vdGUiOiLYptmJ2LLYp9q+2KfYqjog2Kbbldqv25XYsSBTSU0g2YPYp9ix2KrYpyDZhtuG24vbldiq2KrZidmD2Ykg2KbbiNiz2YPbiNmG2YnYr9uVINio2YjZhNiz2KfYjCBTSU0g2YPYp9ix2KrZidmG2Ykg2Kbbh9qG24fYsdmG2Ykg2YbZiNix2YXYp9mEINiq2KfZvti024fYsduH24vYp9mE2KfZhNin2YrYr9mJ2LrYp9mGINio2KfYtNmC2Kcg2KbbiNiz2YPbiNmG2Ynar9uVINmK24bYqtmD25XarSJ9XQ=="
                        : "W3sidGl0bGUiOiLYptuV2q/bldixINq+25DYs9in2KjYp9iqICglMSRzKSDYqNin2LrZhNin2YbYutin2YYg2YrYp9mG2YHZiNmGINmG2YjZhduH2LHZiSDZitin2YPZiSDYqtmI2LEg2K7bldiqINim2KfYr9ix25DYs9mJINiq2YjYrtiq2YnYqtmJ2YTYs9inIiwiY29udGVudCI6Itiq24bbi9uV2YbYr9mJ2YPZiSDYptmJ2YPZg9mJ2YTZidmDINmD2YjYr9mG2Ykg2LPYp9mK2YnZhNuV2b4g2YrYp9mD2Ykg2KrbhtuL25XZhtiv2YnZg9mJINiq2YjYsSDYptin2K/YsduQ2LPZidmG2Ykg2LLZidmK2KfYsduV2Kog2YLZidmE2YnZvtiMINq+25DYs9in2KjYp9iqINim25XYsdiy2YnZhtmJINim2KfZg9iq2YnZvtmE2KfarTogaHR0cHM6Ly9zYWZlLmhleXRhcC5jb20iLCJxcmNvZGUiOiJodHRwczovL3NhZmUuaGV5dGFwLmNvbSJ9LHsidGl0bGUiOiLYptuV2q/bldixINq+25DYs9in2KjYp9iqICglMSRzKSDZhduQ2YbZidqtINio2YjZhNmF2YnYs9inINmK2KfZg9mJINq+25DYs9in2KjYp9iqINmG2YjZhduH2LHZidmG2Ykg2Kbbh9mG2Krbh9m+INmC2KfZhNiz2KfZhSIsImNvbnRlbnQiOiLYqtuG24vbldmG2K/ZidmD2Ykg2KbZidmD2YPZidmE2YnZgyDZg9mI2K/ZhtmJINiz2KfZitmJ2YTbldm+INmK2KfZg9mJINiq24bbi9uV2YbYr9mJ2YPZiSDYqtmI2LEg2KbYp9iv2LHbkNiz2YnZhtmJINiy2YnZitin2LHbldiqINmC2YnZhNmJ2b7YjCDYptuI2LPZg9uI2YbblSDZgtuH2YTbh9m+2YnZhtmJINim25DahtmJ2LTZhtmJINi02YnZg9in2YrbldiqINmC2YnZhNmJ2q06IGh0dHBzOi8vZmluZC5oZXl0YXAuY29tL2ZpbmRhcHBlYWwiLCJxcmNvZGUiOiJodHRwczovL2ZpbmQuaGV5dGFwLmNvbS9maW5kYXBwZWFsIn1d";
                break;
            case "zh-CN":
                defaultValue = questionAccountType.equals("findAccount")
                        ? "W3sidGl0bGUiOiLlpoLmnpzotKblj7fvvIglMSRz77yJ5omA57uR5a6a5omL5py65Y+35oiW6YKu566x5Y+v55So77yM5Y+v5oyJ5LiL6Z2i5o+Q56S66YeN572u5a+G56CBIiwiY29udGVudCI6IuaJq+aPj+S4i+aWueS6jOe7tOeggeaIluiuv+mXruS4i+aWuee9keWdgO+8jOmAmui/h+efreS/oS/pgq7nrrHpqozor4Hph43nva7lr4bnoIHvvJpodHRwczovL2lkLmhleXRhcC5jb20vZmluZF9wYXNzd29yZC5odG1sP2lzVHJhbnNsdWNlbnRCYXI9ZmFsc2UiLCJxcmNvZGUiOiJodHRwczovL2lkLmhleXRhcC5jb20vZmluZF9wYXNzd29yZC5odG1sP2lzVHJhbnNsdWNlbnRCYXI9ZmFsc2UiLCJhZGRpdGlvbmFsTm90ZSI6IuivtOaYju+8muWmguaenCBTSU0g5Y2h5Zyo5b2T5YmN6K6+5aSH77yM6K+35bCGIFNJTSDljaHovaznp7voh7Plj6/mraPluLjmjqXmlLbnn63kv6HnmoTlhbbku5borr7lpIcifV0="
                        : "W3sidGl0bGUiOiLlpoLmnpzotKblj7fvvIglMSRz77yJ57uR5a6a55qE5omL5py65Y+35oiW6YKu566x5bey5YGc55SoIiwiY29udGVudCI6IuaJq+aPj+S4i+aWueS6jOe7tOeggeaIluiuv+mXruS4i+aWuee9keWdgOi/m+ihjOi0puWPt+eUs+iviea/gOa0u++8mmh0dHBzOi8vc2FmZS5oZXl0YXAuY29tIiwicXJjb2RlIjoiaHR0cHM6Ly9zYWZlLmhleXRhcC5jb20ifSx7InRpdGxlIjoi5aaC5p6c6LSm5Y+377yIJTEkc++8ieS4jeaYr+aIkeeahOi0puWPt+aIluS4jeiusOW+l+i0puWPtyIsImNvbnRlbnQiOiLmiavmj4/kuIvmlrnkuoznu7TnoIHmiJborr/pl67kuIvmlrnnvZHlnYDov5vooYzorr7lpIfnlLPor4nop6PplIHvvJpodHRwczovL2ZpbmQuaGV5dGFwLmNvbS9maW5kYXBwZWFsIiwicXJjb2RlIjoiaHR0cHM6Ly9maW5kLmhleXRhcC5jb20vZmluZGFwcGVhbCJ9XQ==";
                break;
            case "zh-HK":
                defaultValue = questionAccountType.equals("findAccount")
                        ? "W3sidGl0bGUiOiLlpoLmnpzluLPomZ/vvIglMSRz77yJ5omA57aB5a6a5omL5qmf6Jmf56K85oiW6Zu76YO15Zyw5Z2A5Y+v55So77yM5Y+v5L6d5LiL5pa55o+Q56S66YeN6Kit5a+G56K8IiwiY29udGVudCI6IuaOg+aPj+S4i+aWueS6jOe2reeivOaIluWtmOWPluS4i+aWuee2suWdgO+8jOmAj+mBjuefreioii/pm7vpg7XlnLDlnYDpqZforYnph43oqK3lr4bnorzvvJpodHRwczovL2lkLmhleXRhcC5jb20vZmluZF9wYXNzd29yZC5odG1sP2lzVHJhbnNsdWNlbnRCYXI9ZmFsc2UiLCJxcmNvZGUiOiJodHRwczovL2lkLmhleXRhcC5jb20vZmluZF9wYXNzd29yZC5odG1sP2lzVHJhbnNsdWNlbnRCYXI9ZmFsc2UiLCJhZGRpdGlvbmFsTm90ZSI6IuiqquaYju+8muWmguaenCBTSU0g5Y2h5Zyo55uu5YmN6KOd572u77yM6KuL5bCHIFNJTSDljaHovYnnp7voh7Plj6/mraPluLjmjqXmlLbnn63oqIrnmoTlhbbku5boo53nva4ifV0="
                        : "W3sidGl0bGUiOiLlpoLmnpzluLPomZ/vvIglMSRz77yJ57aB5a6a55qE5omL5qmf6Jmf56K85oiW6Zu76YO15Zyw5Z2A5bey5YGc55SoIiwiY29udGVudCI6IuaOg+aPj+S4i+aWueS6jOe2reeivOaIluWtmOWPluS4i+aWuee2suWdgOmAsuihjOW4s+iZn+eUs+iotOWVn+eUqO+8mmh0dHBzOi8vc2FmZS5oZXl0YXAuY29tIiwicXJjb2RlIjoiaHR0cHM6Ly9zYWZlLmhleXRhcC5jb20ifSx7InRpdGxlIjoi5aaC5p6c5biz6Jmf77yIJTEkc++8ieS4jeaYr+aIkeeahOW4s+iZn+aIluS4jeiomOW+l+W4s+iZnyIsImNvbnRlbnQiOiLmjoPmj4/kuIvmlrnkuozntq3norzmiJblrZjlj5bkuIvmlrnntrLlnYDpgLLooYzoo53nva7nlLPoqLTop6PpjpbvvJpodHRwczovL2ZpbmQuaGV5dGFwLmNvbS9maW5kYXBwZWFsIiwicXJjb2RlIjoiaHR0cHM6Ly9maW5kLmhleXRhcC5jb20vZmluZGFwcGVhbCJ9XQ==";
                break;
            case "zh-TW":
                defaultValue = questionAccountType.equals("findAccount")
                        ? "W3sidGl0bGUiOiLlpoLmnpzluLPmiLbvvIglMSRz77yJ5omA57aB5a6a5omL5qmf6Jmf56K85oiW6Zu75a2Q5L+h566x5Zyw5Z2A5Y+v55So77yM5Y+v5L6d5LiL5pa55o+Q56S66YeN6Kit5a+G56K8IiwiY29udGVudCI6IuaOg+aPj+S4i+aWuSBRUiDnorzmiJbpgKDoqKrkuIvmlrnntrLlnYDvvIzpgI/pgY7nsKHoqIov5L+h566x6amX6K2J6YeN6Kit5a+G56K877yaaHR0cHM6Ly9pZC5oZXl0YXAuY29tL2ZpbmRfcGFzc3dvcmQuaHRtbD9pc1RyYW5zbHVjZW50QmFyPWZhbHNlIiwicXJjb2RlIjoiaHR0cHM6Ly9pZC5oZXl0YXAuY29tL2ZpbmRfcGFzc3dvcmQuaHRtbD9pc1RyYW5zbHVjZW50QmFyPWZhbHNlIiwiYWRkaXRpb25hbE5vdGUiOiLoqqrmmI7vvJrlpoLmnpwgU0lNIOWNoeWcqOebruWJjeijnee9ru+8jOiri+WwhyBTSU0g5Y2h6L2J56e76Iez5Y+v5q2j5bi45o6l5pS257Ch6KiK55qE5YW25LuW6KOd572uIn1d"
                        : "W3sidGl0bGUiOiLlpoLmnpzluLPmiLbvvIglMSRz77yJ57aB5a6a55qE5omL5qmf6Jmf56K85oiW6Zu75a2Q5L+h566x5Zyw5Z2A5bey5YGc55SoIiwiY29udGVudCI6IuaOg+aPj+S4i+aWuSBRUiDnorzmiJbpgKDoqKrkuIvmlrnntrLlnYDpgLLooYzluLPmiLbnlLPoqLTllZ/li5XvvJpodHRwczovL3NhZmUuaGV5dGFwLmNvbSIsInFyY29kZSI6Imh0dHBzOi8vc2FmZS5oZXl0YXAuY29tIn0seyJ0aXRsZSI6IuWmguaenOW4s+aItu+8iCUxJHPvvInkuI3mmK/miJHnmoTluLPmiLbmiJblv5joqJjluLPmiLYiLCJjb250ZW50Ijoi5o6D5o+P5LiL5pa5IFFSIOeivOaIlumAoOioquS4i+aWuee2suWdgOmAsuihjOijnee9rueUs+iotOino+mOlu+8mmh0dHBzOi8vZmluZC5oZXl0YXAuY29tL2ZpbmRhcHBlYWwiLCJxcmNvZGUiOiJodHRwczovL2ZpbmQuaGV5dGFwLmNvbS9maW5kYXBwZWFsIn1d";
                break;
            // Reached for every tag not listed above, including differently cased forms of listed
            // tags such as "zh-tw".
            default:
                defaultValue = questionAccountType.equals("findAccount")
                        ? "W3sidGl0bGUiOiJUaGUgcGhvbmUgbnVtYmVyIG9yIGVtYWlsIGFkZHJlc3MgbGlua2VkIHRvIHRoZSBcIiUxJHNcIiBhY2NvdW50IGlzIHN0aWxsIGF2YWlsYWJsZSIsImNvbnRlbnQiOiJTY2FuIHRoZSBRUiBjb2RlIG9yIHZpc2l0IHRoZSBVUkwgdG8gcmVzZXQgeW91ciBwYXNzd29yZCB2aWEgYW4gU01TIG1lc3NhZ2Ugb3IgZW1haWwgY29kZTogaHR0cHM6Ly9pZC5oZXl0YXAuY29tL2ZpbmRfcGFzc3dvcmQuaHRtbD9pc1RyYW5zbHVjZW50QmFyPWZhbHNlIiwicXJjb2RlIjoiaHR0cHM6Ly9pZC5oZXl0YXAuY29tL2ZpbmRfcGFzc3dvcmQuaHRtbD9pc1RyYW5zbHVjZW50QmFyPWZhbHNlIiwiYWRkaXRpb25hbE5vdGUiOiJOb3RlOiBJZiB0aGUgU0lNIGNhcmQgaXMgb24gdGhlIGN1cnJlbnQgZGV2aWNlLCBpbnNlcnQgaXQgb24gYW5vdGhlciBkZXZpY2UgdGhhdCBjYW4gcmVjZWl2ZSBTTVMgbWVzc2FnZXMuIn1d"
                        : "W3sidGl0bGUiOiJUaGUgcGhvbmUgbnVtYmVyIG9yIGVtYWlsIGFkZHJlc3MgbGlua2VkIHRvIHRoZSBcIiUxJHNcIiBhY2NvdW50IGlzIG5vIGxvbmdlciBpbiB1c2UiLCJjb250ZW50IjoiU2NhbiB0aGUgUVIgY29kZSBvciB2aXNpdCB0aGUgVVJMIHRvIHN1Ym1pdCBhbiBhY3RpdmF0aW9uIHJlcXVlc3Q6IGh0dHBzOi8vc2FmZS5oZXl0YXAuY29tIiwicXJjb2RlIjoiaHR0cHM6Ly9zYWZlLmhleXRhcC5jb20ifSx7InRpdGxlIjoiXCIlMSRzXCIgaXMgbm90IG15IGFjY291bnQgb3IgSSBkb25cJ3QgcmVtZW1iZXIgbXkgYWNjb3VudCIsImNvbnRlbnQiOiJTY2FuIHRoZSBRUiBjb2RlIG9yIHZpc2l0IHRoZSBVUkwgdG8gc3VibWl0IGFuIGFjdGl2YXRpb24gcmVxdWVzdDogaHR0cHM6Ly9maW5kLmhleXRhcC5jb20vZmluZGFwcGVhbCIsInFyY29kZSI6Imh0dHBzOi8vZmluZC5oZXl0YXAuY29tL2ZpbmRhcHBlYWwifV0=";
                break;
        }
        // Decodes the chosen default the same way a cached entry is decoded, Base64 first and then
        // UTF-8.
        String decodeJson = new String(Base64Util.decodeBase64(defaultValue), StandardCharsets.UTF_8);
        // The account name is fetched with the application-wide context, so this method needs no
        // context from its caller.
        Result2 loginAccountName = FindRpmbApi.getAccountName(FindMyPhoneApplication.getAppContext());
        // A failed lookup is only logged, and formatting still goes ahead with whatever getData
        // returns. If that value is null, String.format renders the placeholder as the text
        // "null".
        if (Result2.isFailure(loginAccountName)) {
            LogUtil2.logError(TAG, "getDefaultQuestionInfo getAccountName failed: " + loginAccountName.getMessage());
        }
        // The JSON carries a "%1$s" placeholder for the account name
        return String.format(decodeJson, loginAccountName.getData());
    }
}
