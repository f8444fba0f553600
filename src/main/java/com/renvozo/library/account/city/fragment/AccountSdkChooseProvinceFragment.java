/*
 * Shows a country's provinces in a list and reports the tapped province to the host activity.
 * newInstance puts the country into the arguments bundle, onCreate reads it back and keeps its
 * province list, and both the inner adapter and onItemClick index into that same list. The
 * activity is cast to OnItemClick in onAttach, so a host that does not implement it fails at
 * attach time. Two position values are written to the saved state and read back when the view is
 * rebuilt.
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
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;

/**
 * 选择省份
 *
 */
public class AccountSdkChooseProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Fully qualified class name, usable as a tag when the fragment is added.
     */
    public static String TAG = AccountSdkChooseProvinceFragment.class.getName();
    /**
     * Bundle key shared by newInstance, which writes the country, and onCreate, which reads it.
     */
    private static String COUNTRY = "COUNTRY";
    /**
     * Set in onCreate from the country's province list; row count, row content, item ids and click
     * lookups all read this one list.
     */
    ArrayList<AccountSdkPlace.Province> provincesArrayList;
    /**
     * Host activity captured in onAttach; onItemClick skips the call while this is null.
     */
    private OnItemClick mListener;

    // 当前位置
    int mCurCheckPosition = 0;

    /**
     * Starts at -1 and is kept across recreation under "shownChoice", as mCurCheckPosition is
     * under "curChoice" with default 0.
     */
    int mShownCheckPosition = -1;

    /**
     * Country goes in via putSerializable, so the argument survives fragment recreation and
     * onCreate can read it again. Creating the fragment any other way leaves getArguments() null,
     * and onCreate then throws.
     */
    public static AccountSdkChooseProvinceFragment newInstance(AccountSdkPlace.Country country) {
        AccountSdkChooseProvinceFragment fragment = new AccountSdkChooseProvinceFragment();

        Bundle args = new Bundle();
        args.putSerializable(COUNTRY, country);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with the activity's description in the message so the missing interface is
            // easy to spot.
            mListener = (OnItemClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountSdkPlace.Country country = (AccountSdkPlace.Country) getArguments()
                .getSerializable(COUNTRY);
        // The list is taken by reference from the deserialized country; a country whose list is
        // null gives an empty adapter, but a tap would then throw in onItemClick.
        provincesArrayList = country.provinceArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.accountsdk_city_select, container,
                false);

        ListView cityListView = (ListView) view.findViewById(R.id.city_select_lv);

        ProvinceAdapter provinceAdapter = new ProvinceAdapter();
        cityListView.setAdapter(provinceAdapter);
        cityListView.setOnItemClickListener(this);

        // Only present after recreation; the defaults 0 and -1 match the field initialisers.
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
            mShownCheckPosition = savedInstanceState.getInt("shownChoice", -1);
        }

        // Divider height is half a density-independent unit, passed through DeviceUtils.dip2px to
        // get pixels.
        cityListView.setDivider(getActivity().getResources().getDrawable(R.drawable.accountsdk_list_divider));
        cityListView.setDividerHeight(DeviceUtils.dip2px(0.5f));

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions at or beyond the list size are ignored, so no callback is made for them.
        if (position < provincesArrayList.size()) {
            AccountSdkPlace.Province selectedProvince = provincesArrayList.get(position);
            if (mListener != null) {
                // Passes the list element as stored, which may be null because the adapter also
                // allows null entries.
                mListener.onProvinceSelected(selectedProvince);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match the ones read back in onCreateView.
        outState.putInt("curChoice", mCurCheckPosition);
        outState.putInt("shownChoice", mShownCheckPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnItemClick {
        void onProvinceSelected(AccountSdkPlace.Province province);
    }


    /**
     * 省份列表
     */
    class ProvinceAdapter extends BaseAdapter {

        /**
         * A null list shows as zero rows rather than throwing.
         */
        @Override
        public int getCount() {
            if (provincesArrayList != null) {
                return provincesArrayList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // With a list present, an out-of-range position throws from ArrayList.get; with none,
            // null is returned.
            if (provincesArrayList != null) {
                return provincesArrayList.get(position);
            } else {
                return null;
            }
        }

        /**
         * Falls back to 0 when the list is null, the position is past its end, or the entry is
         * null.
         */
        @Override
        public long getItemId(int position) {
            if (provincesArrayList != null && provincesArrayList.size() > position) {
                AccountSdkPlace.Province province = provincesArrayList.get(position);
                if (province != null) {
                    return province.id;
                }
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates a row only when ListView has none to recycle; recycled rows carry their
            // ViewHolder as a tag, saving repeated findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.accountsdk_city_select_city_item, null);

                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.tvw_item_title);

                // 箭头
                viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.ivw_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A null entry still gets a row, with an empty title.
            AccountSdkPlace.Province province = (AccountSdkPlace.Province) getItem(position);
            if (province != null) {
                viewHolder.title.setText(province.name);
            } else {
                viewHolder.title.setText("");
            }

            // The arrow is GONE whenever Material Design is on or country arrows are off.
            // Otherwise it is VISIBLE for a province with at least one city and INVISIBLE, still
            // taking space, for zero cities or a null city list; e.g. 3 cities shows it, 0 hides
            // it.
            if (!AccountSdkUiManager.isSupportMaterialDesign() && AccountSdkUiManager.getSupportCountryArrow()) {
                if (province != null && province.cityArrayList != null) {
                    viewHolder.imgArrow.setVisibility((province.cityArrayList.size() > 0) ? View.VISIBLE : View.INVISIBLE);
                } else {
                    viewHolder.imgArrow.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.imgArrow.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches a row's title and arrow views; stored with setTag on creation and read back with
         * getTag on reuse.
         */
        class ViewHolder {
            TextView title;

            // 箭头
            ImageView imgArrow;
        }
    }
}
