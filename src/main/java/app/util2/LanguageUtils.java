/*
 * Builds language tags from the default Locale for the rest of the app. From OS S on,
 * getTargetLanguage and isLanguageInFind pass the raw language-country string through
 * mapLanguageTag. That method folds it onto a small set of supported tags; getChineseLanguageTag
 * decides the zh-* ones. Below S, the raw string is used unchanged.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Locale;

import find.log.LogUtil2;

public class LanguageUtils {

  @NonNull
  public static String getChineseLanguageTag(Locale locale, String country) {
    String script = locale.getScript();
    LogUtil2.logDebug("LanguageUtils", "getChinaLanguageString script=" + script);
    String languageTag;
    // The Traditional script wins over the country unless the country is HK. For example, script
    // Hant with country MO gives zh-TW. Simplified or no script with MO gives zh-CN.
    if ("Hant".equalsIgnoreCase(script)) {
      languageTag = "HK".equalsIgnoreCase(country) ? "zh-HK" : "zh-TW";
    } else if ("HK".equalsIgnoreCase(country)) {
      languageTag = "zh-HK";
    } else if ("TW".equalsIgnoreCase(country)) {
      languageTag = "zh-TW";
    } else {
      languageTag = "zh-CN";
    }
    return languageTag;
  }

  public static String getSystemLanguageTag() {
    // 获取系统默认语言的 Locale
    Locale systemLocale = Locale.getDefault();
    return systemLocale.toLanguageTag();
  }

  public static Pair<String, String> splitLanguageTag(String languageTag) {
    Pair<String, String> result = new Pair<>("", "");
    // Only the first two pieces are kept, so "zh-Hant-TW" gives ("zh", "Hant"). A tag with no dash
    // gives ("", ""), and a null tag throws.
    String[] tags = languageTag.split("-");
    if (tags.length < 2) {
      return result;
    }
    return new Pair<>(tags[0], tags[1]);
  }

  @NonNull
  public static String mapLanguageTag(String languageTag, Locale locale, String country, String defLanguageTag) {
    String languageString = defLanguageTag;
    // Checks are by prefix, so a Locale with an empty country still matches ("en-" starts with
    // "en-"). Any English variant maps to en-US. A language not listed here gets defLanguageTag.
    if (languageTag.startsWith("zh-")) {
      languageString = getChineseLanguageTag(locale, country);
    } else if (languageTag.startsWith("en-")) {
      languageString = "en-US";
    } else if (languageTag.startsWith("ug-")) {
      languageString = "ug-CN";
    } else if (languageTag.startsWith("bo-")) {
      languageString = "bo-CN";
    }
    return languageString;
  }

  public static String getLanguageTagForId() {
    String languageString = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    // Maps "id-ID" in any case to "in-ID", so both Indonesian language codes yield the same tag.
    if ("id-ID".equalsIgnoreCase(languageString)) {
      languageString = "in-ID";
    }
    return languageString;
  }

  public static String getLanguageUnderscoreCountry() {
    return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
  }

  public static String getTargetLanguage() {
    String languageTag = null;
    String defLanguageTag = "en-US";
    try {
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage();
      String country = locale.getCountry();
      languageTag = "" + language + "-" + country;
      // Below OS S the raw tag is returned, so "fr-FR" stays "fr-FR". From S on it becomes "en-US"
      // through the default.
      if (ColorOsVersion.isColorOsSOrLater()) {
        languageTag = mapLanguageTag(languageTag, locale, country, defLanguageTag);
      }
      LogUtil2.logDebug("LanguageUtils", "getTargetLanguage language=" + languageTag);
    } catch (Exception e) {
      LogUtil2.logError("LanguageUtils", "getTargetLanguage getLanguage happen e = " + e);
    }
    // The tag is null only if an exception was thrown above; the en-US default covers that case.
    return !TextUtils.isEmpty(languageTag) ? languageTag : defLanguageTag;
  }

  public static boolean isChineseLocale() {
    // Only zh-CN and zh-TW count, so zh-HK and any script-based Chinese Locale return false.
    if ("zh-CN".equals(getLanguageTagForId()) || "zh-TW".equals(getLanguageTagForId())) {
      return true;
    }
    return false;
  }

  /** Pages keep their text at 100% zoom in a language that Find has no pages laid out for. */
  public static boolean isFixedTextZoom() {
    return !isLanguageInFind();
  }

  public static boolean isLanguageInFind() {
    String languageTag = null;
    try {
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage();
      String country = locale.getCountry();
      languageTag = "" + language + "-" + country;
      if (ColorOsVersion.isColorOsSOrLater()) {
        // An empty default makes an unsupported language map to "", which the empty check below
        // turns into false. Below OS S the raw tag must match exactly, so "en-GB" is false there.
        languageTag = mapLanguageTag(languageTag, locale, country, "");
      }
      LogUtil2.logDebug("LanguageUtils", "isLanguageInFind language=" + languageTag);
    } catch (Exception e) {
      LogUtil2.logError("LanguageUtils", "isLanguageInFind getLanguage happen e = " + e);
    }
    if (TextUtils.isEmpty(languageTag)) {
      return false;
    }
    if ("zh-CN".equals(languageTag)
        || "zh-HK".equals(languageTag)
        || "zh-TW".equals(languageTag)
        || "en-US".equals(languageTag)
        || "ug-CN".equals(languageTag)
        || "bo-CN".equals(languageTag)) {
      return true;
    }
    return false;
  }
}
