/*
 * Holds the country data types and their persistence in default shared preferences.
 * fetchCountryList posts a signed request for the server's supported ISO codes; a successful,
 * non-empty reply is stored as JSON under DEFAULT_COUNTRIES, where the list loader reads it.
 * Favourite codes are kept as a JSON object with an "mFavorites" array, most recent first and
 * capped at six. Country is the Parcelable value parsed from "name+prefix+code" resource strings
 * and handed back by the selection screen.
 */
package com.oppo.usercenter.sdk.verify.web.country;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.http.UCBaseRequest;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.basic.annotation.NoSign;
import com.platform.usercenter.tools.algorithm.MD5Util;
import com.platform.usercenter.tools.algorithm.UCSignHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportCountriesProtocol {

  /**
   * onReqLoading turns the raw response bytes into a UCCommonResponse whose data is an
   * IsoCodeList; onReqFinish receives that object and caches it.
   */
  public static void fetchCountryList(final Context context, boolean isUseExp) {
    CountryListRequest countryListRequest = new CountryListRequest(isUseExp);
    UCRequestCallBack callBack = new UCRequestCallBack() {
      @Override
      public void onReqStart() {

      }

      @Override
      public void onReqFinish(Object o) {
        handleResponse((UCCommonResponse<IsoCodeList>) o);
      }

      @Override
      public Object onReqLoading(byte[] bytes) {
        UCCommonResponse<IsoCodeList> authLoginResponseUCCommonResponse =
            new UCCommonResponse<IsoCodeList>() {
              @Override public Object parserData(JSONObject jsonObject) {
                // The JSON object is turned back into text and read for its isoCodes array.
                return parseIsoCodes(jsonObject);
              }

              public IsoCodeList parseIsoCodes(JSONObject jsonObject) {
                return IsoCodeList.parse(jsonObject.toString());
              }
            };
        return authLoginResponseUCCommonResponse.parseNetworkResponse(bytes);
      }

      public void handleResponse(UCCommonResponse<SupportCountriesProtocol.IsoCodeList> response) {
        // A null or unsuccessful response leaves the cached list untouched.
        if (response != null && response.isSuccess()) {
          SupportCountriesProtocol.IsoCodeList data = response.data;
          SupportCountriesProtocol.saveCountryCodes(context, data);
        }
      }
    };
    UCDispatcherManager.getInstance().post(context, countryListRequest.getUrl(),
        countryListRequest.getRequestBody(), callBack);
  }

  private static void saveCountryCodes(Context context, SupportCountriesProtocol.IsoCodeList data) {
    // An empty list is never saved, so a good cached list is not replaced by an empty one.
    if (data != null && !isListEmpty(data.isoCodes)) {
      setDefaultCountries(context, IsoCodeList.toJson(data));
    }
  }

  public static String readPreference(Context context, String key, String defaultStr) {
    return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        .getString(key, defaultStr);
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk later, so a read right
   * afterwards sees the new value.
   */
  public static void writePreference(Context context, String key, String str) {
    android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        .edit().putString(key, str).apply();
  }

  private static final String KEY_DEFAULT_COUNTRIES = "DEFAULT_COUNTRIES";

  public static String getDefaultCountries(Context context) {
    return readPreference(context, KEY_DEFAULT_COUNTRIES, null);
  }

  public static void setDefaultCountries(Context context, String countries) {
    writePreference(context, KEY_DEFAULT_COUNTRIES, countries);
  }

  private static final String KEY_FAVOR_SELECT_COUNTRY_CALLINGCODE =
      "key_favor_select_country_callingcode";

  /**
   * Read-modify-write of the stored JSON. Example: stored [JP, US] plus US gives [US, JP], and a
   * new code goes to the front.
   */
  public static void addFavoriteCountry(Context context, String selectCountryCallingCode) {
    String strJson = readPreference(context, KEY_FAVOR_SELECT_COUNTRY_CALLINGCODE, null);
    FavoriteCountries favorites = new FavoriteCountries();
    if (!TextUtils.isEmpty(strJson)) {
      favorites = FavoriteCountries.fromJson(strJson);
    }
    favorites.add(selectCountryCallingCode);
    strJson = FavoriteCountries.toJson(favorites);
    writePreference(context, KEY_FAVOR_SELECT_COUNTRY_CALLINGCODE, strJson);
  }

  /**
   * Returns an empty list when nothing is stored.
   */
  public static List<String> getFavoriteCountries(Context context) {
    String strJson = readPreference(context, KEY_FAVOR_SELECT_COUNTRY_CALLINGCODE, null);
    FavoriteCountries favorites = new FavoriteCountries();
    if (!TextUtils.isEmpty(strJson)) {
      favorites = FavoriteCountries.fromJson(strJson);
    }
    return favorites.getFavorites();
  }


  public static class Country implements android.os.Parcelable {

    public static final android.os.Parcelable.Creator<SupportCountriesProtocol.Country> CREATOR =
        new android.os.Parcelable.Creator<SupportCountriesProtocol.Country>() {
          public SupportCountriesProtocol.Country createFromParcel(android.os.Parcel in) {
            return new SupportCountriesProtocol.Country(in);
          }

          public SupportCountriesProtocol.Country[] newArray(int size) {
            return new SupportCountriesProtocol.Country[size];
          }
        };

    public String name;
    public String language;
    public String mobilePrefix;

    /**
     * A null source leaves all three fields null; header marker rows are built this way.
     */
    public Country(SupportCountriesProtocol.Country country) {
      if (country == null) {
        return;
      }
      this.name = country.name;
      this.language = country.language;
      this.mobilePrefix = country.mobilePrefix;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public Country(String n, String l, String mp) {
      this.name = n;
      this.language = l;
      this.mobilePrefix = mp;
    }

    /**
     * Splits on a literal '+' and needs exactly three parts. Example: "Foo+12+XX" gives name
     * "Foo", mobilePrefix "+12" and language "XX". Trailing empty parts are dropped by split, so
     * "Foo+12+" yields two parts and returns null.
     */
    public static SupportCountriesProtocol.Country parseCountry(String item) {
      if (TextUtils.isEmpty(item)) {
        return null;
      }
      String[] v = item.split(Pattern.quote("+"));
      if (v.length != 3) {
        return null;
      }
      return new SupportCountriesProtocol.Country(v[0], v[2], "+" + v[1]);
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
      // The write order must match the read order in the Parcel constructor.
      out.writeString(this.name);
      out.writeString(this.language);
      out.writeString(this.mobilePrefix);
    }

    protected Country(android.os.Parcel in) {
      this.name = in.readString();
      this.language = in.readString();
      this.mobilePrefix = in.readString();
    }

    @Override
    public String toString() {
      return "Country{" +
          "name='" + name + '\'' +
          ", language='" + language + '\'' +
          ", mobilePrefix='" + mobilePrefix + '\'' +
          '}';
    }
  }

  public static class FavoriteCountries {

    private final int maxSize = 6;

    private List<String> favorites = new ArrayList<>();

    public int size() {
      return SupportCountriesProtocol.isListEmpty(favorites)
          ? 0
          : favorites.size();
    }

    /**
     * A code already present moves to the front instead of being repeated. After adding, a list of
     * six or more is cut to the first six, so adding a seventh distinct code drops the oldest.
     */
    public void add(String country) {
      if (favorites.isEmpty()) {
        favorites.add(country);
      } else {
        //把最近访问置顶
        favorites.remove(country);
        favorites.add(0, country);
      }

      if (favorites.size() >= maxSize) {
        favorites = favorites.subList(0, maxSize);
      }
    }

    /**
     * Walks the array from last to first, adding each code to the front, which restores the stored
     * order: [A, B, C] is added as C, B, A and gives [A, B, C]. Duplicate codes collapse to one.
     */
    public static FavoriteCountries fromJson(String strJson) {
      FavoriteCountries favs = new FavoriteCountries();
      if (TextUtils.isEmpty(strJson)) {
        return favs;
      }
      try {
        JSONObject jsonObject = new JSONObject(strJson);
        JSONArray mFavorites = jsonObject.optJSONArray("mFavorites");
        if (mFavorites.length() > 0) {
          for (int i = mFavorites.length() - 1; i >= 0; i--) {
            favs.add(mFavorites.getString(i));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return favs;
    }

    /**
     * Returns an empty string for no entries; readers treat an empty string as no favourites.
     */
    public static String toJson(SupportCountriesProtocol.FavoriteCountries favoriteCountries) {
      String json = "";
      if (favoriteCountries == null || favoriteCountries.size() <= 0) {
        return json;
      }
      JSONArray mFavorites = new JSONArray();
      for (String item : favoriteCountries.favorites) {
        mFavorites.put(item);
      }
      try {
        JSONObject obj = new JSONObject();
        obj.put("mFavorites", mFavorites);
        json = obj.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return json;
    }

    /**
     * Callers get the internal list itself, trimmed to at most six entries.
     */
    public List<String> getFavorites() {

      if (favorites.size() >= maxSize) {
        favorites = favorites.subList(0, maxSize);
      }
      return favorites;
    }
  }

  /**
   * Field initializers run before the constructor body, so timestamp is set and isUseExp has been
   * assigned before the signature is computed from this object.
   */
  private static class CountryListRequest extends UCBaseRequest {

    @NoSign final String url = "https://iucf.accounts.example/country/country-list";
    @NoSign final String urlBackUp = "https://iuc.accounts.example/country/country-list";

    private long timestamp = System.currentTimeMillis();
    @NoSign
    private boolean isUseExp;
    @NoSign
    private String signature;

    public CountryListRequest(boolean isUseExp) {
      this.isUseExp = isUseExp;
      this.signature = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
    }

    @Override
    public String getUrl() {
      // true selects url, false selects urlBackUp.
      if (isUseExp) {
        return url;
      } else {
        return urlBackUp;
      }
    }
  }

  public static class IsoCodeList {

    public List<String> isoCodes;

    /**
     * Returns null for empty text, invalid JSON or a missing isoCodes array. If reading an element
     * fails partway, the codes read so far are returned.
     */
    public static IsoCodeList parse(String countryIsoCodecJson) {
      if (TextUtils.isEmpty(countryIsoCodecJson)) {
        return null;
      }
      IsoCodeList obj = null;
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(countryIsoCodecJson);
        JSONArray isoCodeList = jsonObject.optJSONArray("isoCodes");
        if (isoCodeList == null) {
          return null;
        }
        obj = new IsoCodeList();
        obj.isoCodes = new ArrayList<>();
        for (int i = 0; i < isoCodeList.length(); i++) {
          obj.isoCodes.add(isoCodeList.getString(i));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return obj;
    }

    /**
     * Returns "" for a null or empty list; otherwise returns the {"isoCodes": [...]} form that
     * parse reads back.
     */
    public static String toJson(SupportCountriesProtocol.IsoCodeList isoCodesInstance) {
      if (isoCodesInstance == null) {
        return "";
      }
      if (SupportCountriesProtocol.isListEmpty(isoCodesInstance.isoCodes)) {
        return "";
      }
      JSONArray isoCodeList = new JSONArray();
      for (String item : isoCodesInstance.isoCodes) {
        isoCodeList.put(item);
      }
      try {
        JSONObject obj = new JSONObject();
        obj.put("isoCodes", isoCodeList);
        return obj.toString();
      } catch (JSONException e) {
        e.printStackTrace();
        return "";
      }
    }
  }


  public static <T> boolean isListEmpty(List<T> list) {
    return list == null || list.isEmpty();
  }
}
