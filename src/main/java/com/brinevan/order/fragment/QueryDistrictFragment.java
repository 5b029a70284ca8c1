/*
 * Shows the districts of one city as a grid and reports the tapped district through the abstract
 * returnData. Each time the fragment becomes visible, it asks the subclass for a CityData through
 * getCityData. It then picks the hot or full district source by that object's type and copies the
 * inclusive start-to-end range of items into listShow before binding a new adapter.
 */
package com.brinevan.order.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.adapter.HotAndDisAdapter;
import com.brinevan.order.data.AllDistrictData;
import com.brinevan.order.data.CityData;
import com.brinevan.order.data.DistrictData;
import com.brinevan.order.util.StrJson;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryDistrictFragment extends BaseFragment implements View.OnClickListener {
    private TextView letterTag;
    private GridView gridview;
    private CityData data;
    private List<DistrictData> listShow = new ArrayList<>();
    private View v;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_query_district, null);
        InitViewPager();
        return v;
    }

    private void InitViewPager() {
        letterTag = (TextView) v.findViewById(R.id.pb_item_LetterTag);
        gridview = (GridView) v.findViewById(R.id.gridview);
        gridview.setSelector(new ColorDrawable(0));
        gridview.setHorizontalScrollBarEnabled(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // Guards against a position beyond the current list, so a tap outside listShow
                // reports nothing.
                if (position < listShow.size()) {
                    DistrictData data = listShow.get(position);
                    returnData(data.getCityId(), data.getCityName(), data.getDistrictId(), data.getDistrictName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloaded each time the fragment becomes visible, so the grid follows whichever city
            // was chosen last; a null CityData leaves the previous grid in place.
            data = getCityData();
            if (data != null) {
                letterTag.setText(data.getDistrict().getCityName() + "  区县");
                AllDistrictData fromData = null;
                // Type 0 reads from the hot-district data, and any other type reads from the full
                // district data.
                if (data.getType() == 0) {
                    fromData = StrJson.getHotDistricts();
                } else {
                    fromData = StrJson.getAllDistricts();
                }
                // Cleared first so that repeated visits do not append; the range is inclusive, so
                // start 4 and end 6 copy three items.
                listShow.clear();
                for (int i = data.getStartPosition(); i <= data
                        .getEndPosition(); i++) {
                    listShow.add(fromData.getItem(i));
                }
                gridview.setAdapter(new HotAndDisAdapter(getActivity(), listShow, 1, gridview));
            }
        }
    }

    public abstract CityData getCityData();
    public abstract void returnData(String cityId, String cityName, String districtId, String districtName);
}
