/*
 * Shows the sectioned country list and returns the country the user picks. onCreate wires the
 * views, starts loader 0 to build the list from cached or bundled codes, and posts a request that
 * refreshes the cached code list in preferences for later loads. When loading finishes, the rows
 * go to the adapter and the section positions are kept for the side letter bar. Tapping a country
 * saves it as a favourite, sets RESULT_OK with the country as a Parcelable extra and finishes.
 */
package com.oppo.usercenter.sdk.verify.web.country;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.heytap.nearx.uikit.widget.NearTouchSearchView;
import com.oppo.usercenter.sdk.verify.web.R;
import com.oppo.usercenter.sdk.verify.web.country.CountriesLoadAndSortLoader.CountryHeader;
import com.oppo.usercenter.sdk.widget.PinnedSectionListView;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SelectCountryAreaCodeActivity extends AppCompatActivity
    implements LoaderManager.LoaderCallbacks<CountriesLoadAndSortLoader.SortedCountryList>,
        NearTouchSearchView.TouchSearchActionListener {

  /**
   * Read from EXTRA_OPEN_IN_MODAL; finish() uses it to choose the exit animation.
   */
  private boolean openInModal;

  private NearTouchSearchView searchView;
  private PinnedSectionListView countryListView;

  private CountryAdapter adapter;

  /**
   * Both fields hold the last loaded result; sectionIndex maps a section label to its header row
   * for onKey and stays null until the first load.
   */
  private ArrayList<CountryHeader> countries;
  private LinkedHashMap<String, Integer> sectionIndex;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_country_areacode);

    initViews();
    initData();
  }

  private void initViews() {
    searchView = findViewById(R.id.oppo_spell_bar);
    searchView.setTouchSearchActionListener(this);

    countryListView = findViewById(R.id.list);
    countryListView.setShadowVisible(false);

    TextView emptyView = findViewById(R.id.empty_layout);
    countryListView.setEmptyView(emptyView);
    // Any touch on the list closes the letter-bar popup; returning false lets the list still
    // scroll and handle clicks.
    countryListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        searchView.dismissPopup();
        return false;
      }
    });

    adapter = new CountryAdapter();
    countryListView.setAdapter(adapter);
    countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= adapter.getCount()) {
          return;
        }

        // Header rows carry no country data, so clicks on them are ignored.
        CountryHeader item = adapter.getHeaderAt(position);
        //忽略群组标题项的点击事件
        if (item.isHeader) {
          return;
        }

        // The country is saved before finishing, so the next build of the list puts it in the
        // favourites section.
        saveFavorite(item.language);

        Intent data = new Intent();
        // CountryHeader is written through Country.writeToParcel, so only name, language and
        // mobilePrefix reach the caller; sectionTitle and isHeader are dropped.
        data.putExtra("EXTRA_SELECT_COUNTRYCODE", item);
        setResult(RESULT_OK, data);
        finish();
      }
    });
  }

  private void saveFavorite(String selectCountryCallingCode) {
    SupportCountriesProtocol
        .addFavoriteCountry(this, selectCountryCallingCode);
  }

  private void initData() {
    openInModal = getIntent().getBooleanExtra("EXTRA_OPEN_IN_MODAL", false);

    // 加载国家列表
    getSupportLoaderManager().initLoader(0, null, this);
    // The response only updates the preference cache; the list already shown is not rebuilt from
    // it here.
    fetchCountryList();
  }

  @Override
  public void finish() {
    super.finish();
    // Called after super.finish so that the modal exit animation replaces the default transition.
    if (openInModal) {
      overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Treats the toolbar home button like the Back key.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  private void fetchCountryList() {
    // sIsExp selects which of the two endpoints CountryListRequest posts to.
    SupportCountriesProtocol.fetchCountryList(this, UCRuntimeEnvironment.sIsExp
    );
  }

  @Override
  public Loader<CountriesLoadAndSortLoader.SortedCountryList> onCreateLoader(int id,
      Bundle args) {
    return new CountriesLoadAndSortLoader(this);
  }

  @Override
  public void onLoadFinished(Loader<CountriesLoadAndSortLoader.SortedCountryList> loader,
      CountriesLoadAndSortLoader.SortedCountryList data) {
    onCountriesLoaded(loader, data);
  }

  @Override
  public void onLoaderReset(Loader<CountriesLoadAndSortLoader.SortedCountryList> loader) {

  }

  /**
   * A null result, meaning no code list was available, leaves the adapter untouched, so the empty
   * view stays visible.
   */
  public void onCountriesLoaded(Loader<CountriesLoadAndSortLoader.SortedCountryList> loader,
      CountriesLoadAndSortLoader.SortedCountryList data) {
    if (data != null) {
      countries = data.countries;
      sectionIndex = data.sectionIndex;

      // Passing true turns on pinned section headers, which onKey also requires before it will
      // jump.
      adapter.setData(countries, true);
    }
  }

  @Override
  public void onNameClick(CharSequence name) {

  }

  @Override
  public void onKey(CharSequence key) {
    if (!TextUtils.isEmpty(key) && countryListView.isPinnedSectionEnable()) {
      if (sectionIndex != null && sectionIndex.size() > 0) {
        boolean exists = sectionIndex.containsKey(key);
        if (exists) {
          int position = sectionIndex.get(key);
          if (position <= 0 || position > adapter.getCount() - 1) {
            position = 0;
          }
          countryListView.setSelection(position);
        }
      }
    }
  }

  /**
   * Two view types: 0 is a section header, pinned at the top while scrolling, and 1 is a country
   * row.
   */
  private class CountryAdapter extends BaseAdapter
      implements PinnedSectionListView.PinnedSectionListAdapter {

    private ArrayList<CountryHeader> countries;

    @Override
    public Object getItem(int position) {
      return getHeaderAt(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public int getItemViewType(int position) {
      CountryHeader header = getHeaderAt(position);
      if (header.isHeader) {
        return 0;
      } else {
        return 1;
      }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
      return viewType == 0;
    }

    /**
     * Returns null when there is no data; otherwise the position must be within the list.
     */
    public CountryHeader getHeaderAt(int position) {
      return SupportCountriesProtocol.isListEmpty(countries) ? null : countries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Because getViewTypeCount is 2, the ListView only passes back a recycled view of the same
      // type, so the tag cast matches the holder type.
      if (getItemViewType(position) == 0) {//header
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
          convertView =
              LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.widget_item_country_header, parent, false);
          headerViewHolder = new HeaderViewHolder(convertView);
          convertView.setTag(headerViewHolder);
        } else {
          headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        CountryHeader item = getHeaderAt(position);
        // An empty title leaves the recycled view's text as it was.
        if (item != null && !TextUtils.isEmpty(item.sectionTitle)) {
          headerViewHolder.headerText.setText(item.sectionTitle);
        }
      } else if (getItemViewType(position) == 1) {//item
        AreaCodeViewHolder areaCodeViewHolder;
        if (convertView == null) {
          convertView =
              LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.widget_item_country_areacode, parent, false);
          areaCodeViewHolder = new AreaCodeViewHolder(convertView);
          convertView.setTag(areaCodeViewHolder);
        } else {
          areaCodeViewHolder = (AreaCodeViewHolder) convertView.getTag();
        }
        CountryHeader item = getHeaderAt(position);

        areaCodeViewHolder.bind(position, item);
      } else {
        convertView = null;
      }
      return convertView;
    }

    @Override
    public int getCount() {
      return SupportCountriesProtocol.isListEmpty(countries) ? 0 : countries.size();
    }

    /**
     * Keeps the caller's list itself, the same object the activity stores in countries.
     */
    void setData(ArrayList<CountryHeader> countries, boolean showPinned) {
      this.countries = countries;

      countryListView.setPinnedSectionEnable(showPinned);
      notifyDataSetChanged();
    }

    private class AreaCodeViewHolder {

      TextView countryName;
      TextView mobilePrefix;
      ImageView bottomLine;

      AreaCodeViewHolder(View convertView) {
        countryName = convertView.findViewById(R.id.country);
        mobilePrefix = convertView.findViewById(R.id.mobile_prefix);
        bottomLine = convertView.findViewById(R.id.bottom_line);
      }

      /**
       * The divider is hidden on the last row of the list and on a row followed by a header.
       * Example: for rows [H, A1, A2, H, B1], A2 and B1 hide it and A1 shows it. INVISIBLE keeps
       * the row height unchanged.
       */
      void bind(int position, CountryHeader item) {
        if (item != null) {
          countryName.setText(item.name);
          mobilePrefix.setText(item.mobilePrefix);

          // 如果是当前分组的最后一项则不显示分隔线
          boolean hideBottomLine = false;
          if (position == getCount() - 1) {
            hideBottomLine = true;
          } else {
            int nextPosition = position + 1;
            if (nextPosition < getCount() && getItemViewType(nextPosition) == 0) {
              hideBottomLine = true;
            }
          }
          bottomLine.setVisibility(hideBottomLine ? View.INVISIBLE : View.VISIBLE);
        }
      }
    }

    private class HeaderViewHolder {

      TextView headerText;

      HeaderViewHolder(View convertView) {
        headerText = convertView.findViewById(R.id.country_header);
      }
    }
  }
}
