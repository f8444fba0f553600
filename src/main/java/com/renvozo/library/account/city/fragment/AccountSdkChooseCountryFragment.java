/*
 * Lists the countries returned by AccountSdkCityUtil.loadPlace and reports the tapped country to
 * the hosting activity, which must implement OnItemClick. The list is loaded in onAttach, before
 * onCreateView attaches CountryAdapter, which reads it on demand. The adapter renders names into
 * recycled rows and chooses the trailing arrow from UI settings and each country's provinces. The
 * clicked position and a second position are saved and restored across instance state.
 */
package com.renvozo.library.account.city.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkCityUtil;
import com.renvozo.library.account.city.util.AccountSdkPlace.Country;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

public class AccountSdkChooseCountryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = AccountSdkChooseCountryFragment.class.getName();
    private OnItemClick mListener;
    /**
     * Filled in onAttach; the adapter and click handler both read it directly.
     */
    List<Country> countryArrayList;
    /**
     * Updated on every click and saved under "curChoice"; mShownCheckPosition is only restored and
     * saved, defaulting to -1.
     */
    int mCurCheckPosition = 0;
    int mShownCheckPosition = -1;

    /**
     * Takes no arguments because the country list comes from loadPlace, not from the caller.
     */
    public static AccountSdkChooseCountryFragment newInstance() {
        return new AccountSdkChooseCountryFragment();
    }

    public interface OnItemClick {
        public void onCountrySelected(Country country);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loaded on every attach, before the listener cast, so a failing cast throws after the
        // load has already run.
        countryArrayList = AccountSdkCityUtil.loadPlace(getActivity());
        try {
            // A failed cast is rethrown with a message naming the activity.
            mListener = (OnItemClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.accountsdk_city_select, container, false);
        ListView listView = (ListView) v.findViewById(R.id.city_select_lv);
        listView.setAdapter(new CountryAdapter());
        listView.setOnItemClickListener(this);
        // Saved positions replace the defaults only when the fragment is recreated.
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
            mShownCheckPosition = savedInstanceState.getInt("shownChoice", -1);
        }
        listView.setDivider(getActivity().getResources().getDrawable(R.drawable.accountsdk_list_divider));
        // The divider height is 0.5 dp converted to pixels for the device.
        listView.setDividerHeight(DeviceUtils.dip2px(0.5f));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCurCheckPosition = position;
        // A position at or past the list size fires no callback, though mCurCheckPosition has
        // already been updated.
        if (position < countryArrayList.size()) {
            final Country country = countryArrayList.get(position);
            if (mListener != null) {
                mListener.onCountrySelected(country);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
        outState.putInt("shownChoice", mShownCheckPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty list.
            if (countryArrayList != null) {
                return countryArrayList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (countryArrayList != null) {
                return countryArrayList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the country's id, or 0 for an out-of-range position or a null entry.
            if (countryArrayList != null && countryArrayList.size() > position) {
                Country element = countryArrayList.get(position);
                if (element != null) {
                    return element.id;
                }
            }
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated once and its holder is stored as the tag; recycled rows reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tvw_item_title);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.ivw_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Country country = (Country) this.getItem(position);
            if (country != null) {
                holder.title.setText(country.name);
            } else {
                // A null country blanks the title so a recycled row does not keep a stale name.
                holder.title.setText("");
            }

            // GONE removes the arrow and its space when material design is on or country arrows
            // are turned off. Each branch sets visibility explicitly, so a recycled row never
            // keeps another country's arrow state.
            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                holder.imgArrow.setVisibility(View.GONE);
            } else {
                // Otherwise the arrow is VISIBLE for a country with provinces and INVISIBLE,
                // keeping its space, for an empty or null list.
                if (country != null && country.provinceArrayList != null) {
                    holder.imgArrow.setVisibility(country.provinceArrayList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    holder.imgArrow.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView imgArrow;
        }

    }

}
