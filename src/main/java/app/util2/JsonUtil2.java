/*
 * JSON helpers built on Gson. Each call creates a new Gson, and each failure is logged and turned
 * into null, "" or "{}" rather than thrown. formatJson is a separate character-level pretty
 * printer that does no parsing.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import find.log.LogUtil2;

public class JsonUtil2 {

  /**
   * 将字符串格式化成 json 格式
   */
  public static String formatJson(String json) {

    // Null and empty input both give "".
    if (TextUtils.isEmpty(json)) {
      return "";
    }

    // Characters are handled one at a time without tracking quotes, so brackets, commas and colons
    // act the same wherever they appear. Existing whitespace is copied unchanged. Example: {"a":1}
    // becomes "{", newline, two spaces, "\"a\": 1", newline, "}".
    StringBuilder result = new StringBuilder();
    int index = 0;
    char previousChar = 0;
    int indentLevel = 0;

    while (index < json.length()) {
      char currentChar = json.charAt(index);
      index++;
      char nextChar = (index < json.length()) ? json.charAt(index) : 0;

      switch (currentChar) {
        case '{':
          result.append(currentChar);
          // An empty pair such as {} stays on one line, because the closing case below also skips
          // its newline when previousChar is the opener.
          if (nextChar != '}') {
            result.append('\n');
            indentLevel++;
            appendIndent(result, indentLevel);
          }
          break;
        case '[':
          result.append(currentChar);
          if (nextChar != ']') {
            result.append('\n');
            indentLevel++;
            appendIndent(result, indentLevel);
          }
          break;
        case '}':
          if (previousChar != '{') {
            result.append('\n');
            indentLevel--;
            appendIndent(result, indentLevel);
          }
          result.append(currentChar);
          break;
        case ']':
          if (previousChar != '[') {
            result.append('\n');
            indentLevel--;
            appendIndent(result, indentLevel);
          }
          result.append(currentChar);
          break;
        case ',':
          result.append(currentChar);
          // A comma right after a backslash keeps its line. Any other comma starts a new line at
          // the current indent.
          if (previousChar != '\\') {
            result.append('\n');
            appendIndent(result, indentLevel);
          }
          break;
        case ':':
          // 如果 previousChar 是 " 表示前面的 key，那么 : 后面需要加一个空格
          if (previousChar == '"') {
            result.append(currentChar).append(' ');
            break;
          }
          result.append(currentChar);
          break;
        default:
          result.append(currentChar);
          break;
      }
      previousChar = currentChar;
    }
    return result.toString();
  }

  public static void appendIndent(StringBuilder builder, int indentLevel) {
    for (int i = 0; i < indentLevel; i++) {
      builder.append("  ");
    }
  }

  public static <T> T fromJson(String json, Class<T> clazz) {
    Gson gson = new Gson();
    T obj = null;
    try {
      // Returns null when Gson throws on malformed input or a type mismatch.
      obj = gson.fromJson(json, clazz);
    } catch (Exception e) {
      LogUtil2.logError("JsonUtil", "fromJson e:" + e.getMessage());
    }
    return obj;
  }

  @NonNull
  public static String toJsonString(Object obj) {
    // Never returns null: null input and serialization failures both give "".
    if (obj == null) {
      return "";
    }
    String s = "";
    try {
      Gson gson = new Gson();
      s = gson.toJson(obj);
    } catch (Exception e) {
      LogUtil2.logError("JsonUtil", "toJson e:" + e.getMessage());
    }
    return s;
  }

  public static <T> T fromJsonType(String json, Type typeOfT) {
    T obj = null;
    Gson gson = new Gson();
    try {
      obj = gson.fromJson(json, typeOfT);
    } catch (Exception e) {
      LogUtil2.logError("JsonUtil", "fromJson e:" + e.getMessage());
    }
    return obj;
  }

  @NonNull
  public static String mergeJsonStrings(String json1, String json2) {
    if (TextUtils.isEmpty(json1) && TextUtils.isEmpty(json2)) {
      return "{}";
    }
    // When one side is empty, the other is returned as given, without parsing.
    if (TextUtils.isEmpty(json1)) {
      return json2;
    }
    if (TextUtils.isEmpty(json2)) {
      return json1;
    }

    // The merge is shallow: each top-level key of json2 replaces the same key in json1, and nested
    // objects are replaced, not merged. Example: {"a":1,"b":2} with {"b":3} gives {"a":1,"b":3}.
    // Input that is not a JSON object throws and gives "{}".
    try {
      Gson gson = new Gson();
      JsonObject jsonObj1 = gson.fromJson(json1, JsonObject.class);
      JsonObject jsonObj2 = gson.fromJson(json2, JsonObject.class);

      // 合并第二个对象到第一个对象
      for (String key : jsonObj2.keySet()) {
        jsonObj1.add(key, jsonObj2.get(key));
      }

      // 返回合并后的 JSON 字符串
      return jsonObj1.toString();
    } catch (Exception e) {
      LogUtil2.logError("JsonUtil", "mergeJsonStrings error: " + e.getMessage());
      return "{}";
    }
  }
}
