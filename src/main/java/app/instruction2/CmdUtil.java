/*
 * Resolves the SMS sign list, taking it from the find-phone config or falling back to the brand's
 * comma-separated defaults, and strips one matching sign from a text. removeSign rereads the list
 * on every call.
 */
package app.instruction2;

import android.content.Context;
import android.text.TextUtils;

import app.config2.FindConfigHelper;

import brand.BrandConfig;

import find.log.LogUtil2;

public class CmdUtil {

    /**
     * 获取签名列表，取不到时使用品牌默认签名
     */
    public static String[] getFindPhoneSigns(Context context) {
        String[] signs = null;

        try {
            signs = FindConfigHelper.getFindPhoneConfig(context).getSms().getSigns();
        } catch (Exception e) {
            LogUtil2.logDebug("CmdUtil","getFindPhoneSigns, excepiton e = " + e);
        }

        if (signs != null && signs.length > 0) {
            //do nothing
        } else {
            LogUtil2.logWarn("CmdUtil","can not get newest signs, use default signs!");
            // For example, "A,B" yields {"A","B"}. This branch runs when the config chain throws
            // or yields null or an empty array.
            signs = BrandConfig.instance.getBrandSigns().split(",");
        }
        return signs;
    }


    public static String removeSign(Context context, String matchedText) {
        String signs[] = CmdUtil.getFindPhoneSigns(context);
        if (!TextUtils.isEmpty(matchedText)) {
            for (int i = 0; i < signs.length; i++) {
                // Only the first sign in list order that occurs is removed, but every occurrence
                // of it goes; with signs {X,Y}, "aXbXY" becomes "abY".
                if (matchedText.contains(signs[i])) {
                    matchedText = matchedText.replace(signs[i], "");
                    break;
                }
            }
        }
        return matchedText;
    }

}
