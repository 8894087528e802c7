/*
 * Loads the supported countries in the background and turns them into one sectioned, sorted list
 * for display. The allowed ISO codes come from the server list cached in preferences, or from the
 * bundled default_countries.json asset when that cache is empty. Each entry of the countries
 * string array that parses and has an allowed code becomes a CountryHeader. For the zh-TW, zh-CN
 * and en-US language tags the entries are grouped by first letter, using the pinyin initial for
 * the Chinese tags; any other tag puts everything under "#". Favourites, when present, form a
 * leading section, and each section's start row is recorded in sectionIndex.
 */
package com.oppo.usercenter.sdk.verify.web.country;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.heytap.pinyin.PinyinHelper;
import com.oppo.usercenter.sdk.verify.web.R;
import com.oppo.usercenter.sdk.verify.web.country.SupportCountriesProtocol.Country;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CountriesLoadAndSortLoader
    extends AsyncTaskLoader<CountriesLoadAndSortLoader.SortedCountryList> {

  public CountriesLoadAndSortLoader(Context context) {
    super(context);
    // Marks the content as changed so the first onStartLoading finds takeContentChanged() true and
    // starts a load.
    onContentChanged();
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();
    // takeContentChanged also clears the flag, so later restarts keep the delivered result until
    // the content is marked changed again.
    if (takeContentChanged()) {
      forceLoad();
    }
  }

  @Override
  public SortedCountryList loadInBackground() {
    return loadCountries();
  }

  /**
   * Runs on the calling thread, so it can also be called directly without the loader machinery.
   */
  public SortedCountryList loadCountries() {
    return loadSortedCountries(getContext());
  }

  /**
   * Returns null when neither the cache nor the asset yields a non-empty code list; the screen
   * ignores a null result.
   */
  private SortedCountryList loadSortedCountries(Context context) {
    // 从缓存中加载
    String cachedCountryListJson = SupportCountriesProtocol.getDefaultCountries(context);
    // An empty cache falls back to the asset. If the asset can't be read, the text is null and
    // parse returns null.
    SupportCountriesProtocol.IsoCodeList isoCodeList = SupportCountriesProtocol.IsoCodeList.parse(
        TextUtils.isEmpty(cachedCountryListJson) ? loadDefaultCountries(context)
            : cachedCountryListJson);
    if (isoCodeList == null || SupportCountriesProtocol.isListEmpty(isoCodeList.isoCodes)) {
      return null;
    }
    return buildCountryList(context, isoCodeList.isoCodes);
  }

  /**
   * Favourites reuse the same CountryHeader objects as the main list, so a favourite country
   * appears in both its letter section and the favourites section.
   */
  private SortedCountryList buildCountryList(Context context, List<String> isoCodes) {
    List<String> favorites = SupportCountriesProtocol.getFavoriteCountries(context);

    ArrayList<CountryHeader> countryHeaders = new ArrayList<>();
    ArrayList<CountryHeader> favoriteItems = new ArrayList<>();

    String[] countryArray = context.getResources().getStringArray(R.array.countries);
    for (String item : countryArray) {
      Country country = Country.parseCountry(item);
      if (country == null) {
        continue;
      }
      // Matching uses List.contains, which is exact and case-sensitive string equality.
      if (isoCodes.contains(country.language)) {
        CountryHeader header = new CountryHeader(null, false/*not section header*/, country);
        countryHeaders.add(header);

        //favorites
        if (!SupportCountriesProtocol.isListEmpty(favorites)
            && favorites.contains(country.language)) {
          favoriteItems.add(header);
        }
      }
    }

    return sortAndGroup(countryHeaders, favoriteItems);
  }

  private SortedCountryList sortAndGroup(ArrayList<CountryHeader> countryHeaders,
      ArrayList<CountryHeader> favoriteItems) {
    LinkedHashMap<String, ArrayList<CountryHeader>> listItemHeaders = new LinkedHashMap<>();
    ArrayList<String> headersList = new ArrayList<>();

    // Only these three tags, compared ignoring case, get letter sections; any other tag, such as
    // "zh-HK", takes the single "#" section.
    String region = UCDeviceInfoUtil.getLanguageTag();
    if ("zh-TW".equalsIgnoreCase(region) || "zh-CN".equalsIgnoreCase(region)
        || "en-US".equalsIgnoreCase(region)) {
      // groupByInitial adds one headersList entry per country, so letters repeat, for example
      // ["C","A","C"]; the sections map below collapses the repeats.
      groupByInitial(countryHeaders, headersList, listItemHeaders, region);
    } else {
      headersList.add("#");
      listItemHeaders.put("#", countryHeaders);
    }

    // Sorts with the default locale's collator, for example ["C","A","C"] becomes ["A","C","C"].
    sortLetters(headersList);

    // The favourites label is inserted at index 0 after sorting, so it stays first whatever the
    // collation.
    if (!SupportCountriesProtocol.isListEmpty(favoriteItems)) {
      String sectionFavor =
          getContext().getString(R.string.select_country_code_group_favor);
      //加入最近访问
      headersList.add(0, sectionFavor);
      listItemHeaders.put(sectionFavor, favoriteItems);
    }

    // Re-putting a repeated letter writes the same list again and keeps its first position, so
    // sections follow the sorted, de-duplicated letter order.
    LinkedHashMap<String, ArrayList<CountryHeader>> sections = new LinkedHashMap<>();
    if (listItemHeaders.size() > 0) {
      for (String headerForSection : headersList) {
        ArrayList<CountryHeader> headers = listItemHeaders.get(headerForSection);
        sections.put(headerForSection, headers);
      }
    }
    return toIndexedList(sections, countryHeaders);
  }

  /**
   * Sorts each section by name, records the section's start row, inserts a header marker at the
   * front of that section's list (changing the list in place) and appends the section. Example:
   * favourites [B] and "A" [A1, A2] give rows [favHeader, B, AHeader, A1, A2] and sectionIndex
   * {favourites: 0, A: 2}. With no sections, the plain country list is sorted and returned without
   * headers.
   */
  private SortedCountryList toIndexedList(
      LinkedHashMap<String, ArrayList<CountryHeader>> sections,
      ArrayList<CountryHeader> countries) {
    SortedCountryList result = new SortedCountryList();

    ArrayList<CountryHeader> orderedCountries = new ArrayList<>();
    if (sections.size() > 0) {
      for (String headerForSection : sections.keySet()) {
        ArrayList<CountryHeader> headers = sections.get(headerForSection);
        sortByName(headers);
        result.sectionIndex.put(headerForSection, orderedCountries.size());

        //加分组标题项
        CountryHeader sectionMark = new CountryHeader(headerForSection, true, null);
        headers.add(0, sectionMark);
        orderedCountries.addAll(headers);
      }
      result.countries = orderedCountries;
    } else {
      result.countries = countries;
      sortByName(result.countries);
    }
    return result;
  }

  //排序分组项
  private void sortLetters(ArrayList<String> headersList) {
    if (!SupportCountriesProtocol.isListEmpty(headersList)) {
      // Section labels are sorted with the default locale's collator; null labels compare as
      // equal.
      final Collator collator = Collator.getInstance(Locale.getDefault());
      Collections.sort(headersList, new Comparator<String>() {
        public int compare(String object1, String object2) {
          return compareStrings(object1, object2);
        }

        public int compareStrings(String left, String right) {
          if (left != null && right != null) {
            return collator.compare(left, right);
          }
          return 0;
        }
      });
    }
  }

  //分组
  private void groupByInitial(ArrayList<CountryHeader> countryHeaders,
      ArrayList<String> headersList, LinkedHashMap<String, ArrayList<CountryHeader>> listItemHeaders, String region) {
    // en-US takes the literal first character of the name; the Chinese tags use its pinyin initial
    // in upper case.
    for (CountryHeader headers : countryHeaders) {
      String headerValue;

      if ("en-US".equalsIgnoreCase(region)) {
       headerValue = headers.name.substring(0, 1);
      } else {
        headerValue = getInitial(headers.name);
      }

      // A country with no initial is left out of every letter section, although it stays in
      // countryHeaders.
      if (TextUtils.isEmpty(headerValue)) {
        continue;
      }

      headersList.add(headerValue);

      //按字母顺序分组排序 group by initial
      headers.sectionTitle = headerValue;

      // Reuses the list already held for this letter, or starts a new one on its first occurrence.
      ArrayList<CountryHeader> orderedCountries = listItemHeaders.get(headerValue);
      if (SupportCountriesProtocol.isListEmpty(orderedCountries)) {
        orderedCountries = new ArrayList<>();
      }
      orderedCountries.add(headers);
      listItemHeaders.put(headerValue, orderedCountries);
    }
  }

  //排序
  private void sortByName(ArrayList<CountryHeader> headers) {
    if (!SupportCountriesProtocol.isListEmpty(headers)) {
      // Orders the rows by name using the default locale's collator.
      final Collator collator = Collator.getInstance(Locale.getDefault());
      Collections.sort(headers, new Comparator<Country>() {
        public int compare(Country object1, Country object2) {
          return compareCountries(object1, object2);
        }

        public int compareCountries(Country left, Country right) {
          if (left != null && right != null) {
            return collator.compare(left.name, right.name);
          }
          return 0;
        }
      });
    }
  }

  /**
   * Only the first character is converted; an empty or null name returns null, and groupByInitial
   * then skips that country.
   */
  private String getInitial(String countryName) {
    String initialLetter = null;
    if (TextUtils.isEmpty(countryName)) {
      return initialLetter;
    }
    char[] initialChars = countryName.toCharArray();
    initialLetter =
        Character.toString(PinyinHelper.getFirstLetter(initialChars[0])).toUpperCase();
    return initialLetter;
  }

  /**
   * Returns null if the asset can't be read; the exception is only printed.
   */
  private String loadDefaultCountries(Context context) {
    String countries = null;
    try {
      countries = readAssetText(context, "default_countries.json");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return countries;
  }

  /**
   * Lines are joined without separators, which is enough for JSON text. Throws IOException if the
   * asset can't be opened.
   */
  public static String readAssetText(Context context, String fileName) throws IOException {
    StringBuilder builder = new StringBuilder();
    InputStream inputStream = context.getAssets().open(fileName);
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    String line;
    while ((line = reader.readLine()) != null) {
      builder.append(line);
    }
    reader.close();
    return builder.toString();
  }

  /**
   * One row of the list: either a section marker (isHeader true, sectionTitle is the label,
   * country fields null) or a country row (isHeader false).
   */
  public class CountryHeader extends Country {

    public String sectionTitle;
    public boolean isHeader;

    public CountryHeader(String header, boolean isHeader, Country country) {
      super(country);
      this.sectionTitle = header;
      this.isHeader = isHeader;
    }
  }

  /**
   * sectionIndex maps each section label to the row where its header marker sits inside countries.
   */
  public class SortedCountryList {

    public LinkedHashMap<String, Integer> sectionIndex = new LinkedHashMap<>();//分组头部和对应的所在位置
    public ArrayList<CountryHeader> countries =
        new ArrayList<>(); //排序后的对象集合（带分组标题项）
  }
}
