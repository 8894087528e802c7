/*
 * Finds, in the background, the Country from the countries string array whose code matches the
 * device's current region, ignoring case. defaultCountry keeps the last region match and is
 * returned when the requested region is empty or unmatched. onStartLoading forces a load while
 * defaultCountry is null or the content has changed.
 */
package com.oppo.usercenter.sdk.verify.web.country;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.oppo.usercenter.sdk.verify.web.R;
import com.oppo.usercenter.sdk.verify.web.country.SupportCountriesProtocol.Country;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;

public class DefaultCountryCallCodeLoader
    extends AsyncTaskLoader<Country> {
  public Country defaultCountry;

  protected DefaultCountryCallCodeLoader(Context context) {
    super(context);
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();
    if (takeContentChanged() || defaultCountry == null) {
      forceLoad();
    }
  }

  @Override
  public Country loadInBackground() {
    return loadDefaultCountry();
  }

  public Country loadDefaultCountry() {
    return findCountryByRegion(UCDeviceInfoUtil.getCurRegion());
  }

  /**
   * While scanning, an entry matching the device region is stored in defaultCountry even when a
   * different region was asked for. Only entries before the requested one are scanned, so a region
   * listed later is not recorded by that call.
   */
  public Country findCountryByRegion(String region) {
    if (TextUtils.isEmpty(region)) {
      return defaultCountry;
    }
    String[] countries = getContext().getResources().getStringArray(R.array.countries);
    for (String item : countries) {
      Country country = Country.parseCountry(item);
      if (country == null || TextUtils.isEmpty(country.language)) {
        continue;
      }
      String curRegion = UCDeviceInfoUtil.getCurRegion();
      String language = country.language;
      if (language.equalsIgnoreCase(curRegion)) {
        defaultCountry = country;
      }
      if (country.language.equalsIgnoreCase(region)) {
        return country;
      }
    }
    return defaultCountry;
  }
}
