/*
 * Shows the cities of one Province in a ListView and reports the tapped city to the hosting
 * activity. newInstance stores the Province as an argument, onCreate reads its cityArrayList, and
 * the inner CityAdapter renders that list through recycled rows. onAttach requires the activity to
 * implement OnItemClick, which receives the selection. The clicked position and a second position
 * are saved and restored across instance state.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkPlace.City;
import com.renvozo.library.account.city.util.AccountSdkPlace.Province;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;

public class AccountSdkChooseCityFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the fully qualified class name.
     */
    public static String TAG = AccountSdkChooseCityFragment.class.getName();

    private OnItemClick mListener;

    /**
     * Updated on every click and saved under "curChoice"; mShownCheckPosition is only restored and
     * saved, defaulting to -1.
     */
    int mCurCheckPosition = 0;
    int mShownCheckPosition = -1;

    ArrayList<City> citysArrayList;

    /**
     * Argument key under which newInstance stores the Province and onCreate reads it back.
     */
    private static String PROVINCE = "PROVINCE";

    /**
     * onCreate expects the Province argument, so the fragment should be created through this
     * factory.
     */
    public static AccountSdkChooseCityFragment newInstance(Province province) {
        AccountSdkChooseCityFragment fragment = new AccountSdkChooseCityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PROVINCE, province);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnItemClick {
        public void onCitySelected(City city);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so attaching to a
            // non-implementing activity fails at once.
            mListener = (OnItemClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.accountsdk_city_select, container, false);
        ListView listView = (ListView) v.findViewById(R.id.city_select_lv);
        listView.setAdapter(new CityAdapter());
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Province province = (Province) getArguments().getSerializable(PROVINCE);
        // The province's list is assigned, not copied, and the adapter reads this field on every
        // call.
        citysArrayList = province.cityArrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCurCheckPosition = position;
        // A position at or past the list size fires no callback, though mCurCheckPosition has
        // already been updated.
        if (position < citysArrayList.size()) {
            final City city = citysArrayList.get(position);
            if (mListener != null) {
                mListener.onCitySelected(city);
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

    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty list.
            if (citysArrayList != null) {
                return citysArrayList.size();
            } else {
                return 0;
            }
        }

        public Object getItem(int position) {
            if (citysArrayList != null) {
                return citysArrayList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the city's id, or 0 for an out-of-range position or a null entry; 0 cannot
            // be told apart from a real id of 0.
            if (citysArrayList != null && citysArrayList.size() > position) {
                City element = citysArrayList.get(position);
                if (element != null) {
                    return element.id;
                }
            }
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated once and its holder is stored as the tag; recycled rows reuse that
            // holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tvw_item_title);
                holder.arrow = convertView.findViewById(R.id.ivw_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final City city = (City) this.getItem(position);
            if (city != null) {
                holder.title.setText(city.name);
            } else {
                // A null city blanks the title so a recycled row does not keep a stale name.
                holder.title.setText("");
            }
            // The arrow is hidden only under material design; nothing here makes it visible again.
            if (AccountSdkUiManager.isSupportMaterialDesign()) {
                holder.arrow.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            View arrow;
        }

    }

}
