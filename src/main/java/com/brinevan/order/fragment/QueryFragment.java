/*
 * Holds a freight query form: the loading and unloading city and district, the goods type with
 * tonnage, and the number of loading and unloading points. Each row opens a picker activity with
 * its own request code: 0 for the loading place and 1 for the unloading place through
 * CityActivity, 2 for type and tonnage through MoldSumActivity, and 3 for the counts through
 * AssActivity. Results come back through onActivityResult into activityResult, which copies the
 * returned values into the public fields and shows them in the matching text views.
 */
package com.brinevan.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.order.activity.AssActivity;
import com.brinevan.order.activity.CityActivity;
import com.brinevan.order.activity.MoldSumActivity;
import com.brinevan.order.activity.R;

public class QueryFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout queryaddress;
    private RelativeLayout zhuangxie;
    private RelativeLayout xieprovince;
    private RelativeLayout moldtunnage;

    private TextView zhuang;
    private TextView xie;
    private TextView mold;
    private TextView tunnage;

    private TextView unloadcity;
    private TextView unloadarea;
    private TextView loadingcity;
    private TextView loadingarea;

    /**
     * The selection is kept as public strings; the location fields start empty, while goodsType,
     * goodsTypeid and fromTunnage stay null until a picker returns.
     */
    public String cityNameStart = "";
    public String cityIdStart = "";
    public String districtNameStart = "";
    public String districtIdStart = "";
    public String cityNameEnd = "";
    public String cityIdEnd = "";
    public String districtNameEnd = "";
    public String districtIdEnd = "";
    public String goodsType;
    public String goodsTypeid;
    public String fromTunnage;
    /**
     * Both counts start at 1, so the form first shows 1装 and 1卸.
     */
    public String fromZhuang = "1";
    public String fromXie = "1";
    private View v;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused; it is detached from any old parent
        // because Android throws if a view that already has a parent is added again.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_query, null);
            initViewPager();
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViewPager() {
        queryaddress = (RelativeLayout) v.findViewById(R.id.queryaddress);
        zhuangxie = (RelativeLayout) v.findViewById(R.id.zhuang_xie);
        xieprovince = (RelativeLayout) v.findViewById(R.id.unload);
        moldtunnage = (RelativeLayout) v.findViewById(R.id.mold_tunnage);

        zhuang = (TextView) v.findViewById(R.id.zhuang);
        xie = (TextView) v.findViewById(R.id.xie);
        mold = (TextView) v.findViewById(R.id.mold);
        tunnage = (TextView) v.findViewById(R.id.tunnage);

        unloadcity = (TextView) v.findViewById(R.id.unload_city);
        unloadarea = (TextView) v.findViewById(R.id.unload_area);
        loadingcity = (TextView) v.findViewById(R.id.loading_city);
        loadingarea = (TextView) v.findViewById(R.id.loading_area);

        // All four rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        moldtunnage.setOnClickListener(this);
        queryaddress.setOnClickListener(this);
        zhuangxie.setOnClickListener(this);
        xieprovince.setOnClickListener(this);
        zhuang.setText(fromZhuang + "装");
        // setTextAppearance follows each setText here and in activityResult, so every filled field
        // shares the font_text style.
        zhuang.setTextAppearance(v.getContext(), R.style.font_text);
        xie.setText(fromXie + "卸");
        xie.setTextAppearance(v.getContext(), R.style.font_text);

    }

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.queryaddress:
            intent = new Intent(getActivity(), CityActivity.class);
            // Request code 0 marks the loading place; CityActivity is also opened with 1 for the
            // unloading place, and activityResult uses the code to decide which side to fill.
            startActivityForResult(intent, 0);
            break;

        case R.id.zhuang_xie:
            intent = new Intent(getActivity(), AssActivity.class);
            startActivityForResult(intent, 3);
            break;

        case R.id.unload:
            intent = new Intent(getActivity(), CityActivity.class);
            startActivityForResult(intent, 1);
            break;

        case R.id.mold_tunnage:
            intent = new Intent(getActivity(), MoldSumActivity.class);
            startActivityForResult(intent, 2);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates to the public activityResult, so the same handling can also be called directly
        // with a result.
        activityResult(requestCode, resultCode, data);
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or missing data leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A location result carrying a non-empty startdistrictId fills both the loading and
            // unloading sides at once, whichever of codes 0 or 1 started it; without it, the
            // single-side handling below applies.
            if (requestCode == 0 || requestCode == 1) {
                String startdistricId = data.getStringExtra("startdistrictId");
                if (startdistricId != null && !"".equals(startdistricId)) {
                    String startdistricName = data
                            .getStringExtra("startdistrictName");
                    String endDistrictName = data
                            .getStringExtra("endDistrictName");
                    String endDistrictId = data.getStringExtra("endDistrictId");
                    String startCityName = data.getStringExtra("startCityName");
                    String startCityId = data.getStringExtra("startCityId");
                    String endCityName = data.getStringExtra("endCityName");
                    String endCityId = data.getStringExtra("endCityId");
    
                    cityNameStart = startCityName;
                    districtNameStart = startdistricName;
                    districtIdStart = startdistricId;
                    cityIdStart = startCityId;
                    cityNameEnd = endCityName;
                    districtNameEnd = endDistrictName;
                    districtIdEnd = endDistrictId;
                    cityIdEnd = endCityId;
    
                    loadingcity.setText(startCityName);
                    loadingcity.setTextAppearance(v.getContext(),
                            R.style.font_text);
                    loadingarea.setText(startdistricName);
                    loadingarea.setTextAppearance(v.getContext(),
                            R.style.font_text);
                    unloadcity.setText(endCityName);
                    unloadcity.setTextAppearance(v.getContext(),
                            R.style.font_text);
                    unloadarea.setText(endDistrictName);
                    unloadarea.setTextAppearance(v.getContext(),
                            R.style.font_text);
                    // The return stops the single-side branch for code 0 or 1 from then
                    // overwriting one side with the plain districtId, cityId and name extras.
                    return;
                }
            }

            // Code 0 fills only the loading side, from the districtId, cityName, cityId and
            // districtName extras.
            if (requestCode == 0) {
                String districtId = data.getStringExtra("districtId");
                String cityName = data.getStringExtra("cityName");
                String cityId = data.getStringExtra("cityId");
                String districtName = data.getStringExtra("districtName");
                loadingcity.setText(cityName);
                loadingcity.setTextAppearance(v.getContext(), R.style.font_text);
                loadingarea.setText(districtName);
                loadingarea.setTextAppearance(v.getContext(), R.style.font_text);
                cityIdStart = cityId;
                districtIdStart = districtId;
                cityNameStart = cityName;
                districtNameStart = districtName;
                districtIdStart = districtId;
                cityIdStart = cityId;

            }
            // Code 1 reads the same extras as code 0 but fills the unloading side.
            if (requestCode == 1) {
                String districtId = data.getStringExtra("districtId");
                String cityName = data.getStringExtra("cityName");
                String cityId = data.getStringExtra("cityId");
                String districtName = data.getStringExtra("districtName");
                unloadcity.setText(cityName);
                unloadcity.setTextAppearance(v.getContext(), R.style.font_text);
                unloadarea.setText(districtName);
                unloadarea.setTextAppearance(v.getContext(), R.style.font_text);
                cityIdEnd = cityId;
                districtIdEnd = districtId;
                cityNameEnd = cityName;
                districtNameEnd = districtName;
                districtIdEnd = districtId;
                cityIdEnd = cityId;
            }
            // Code 2 takes lxid, lx and ds from the extras Bundle; the ds value is shown with the
            // 吨 suffix, so a value of 5 shows as 5吨.
            if (requestCode == 2) {
                goodsTypeid = data.getExtras().getString("lxid");
                goodsType = data.getExtras().getString("lx");
                fromTunnage = data.getExtras().getString("ds");
                mold.setText(goodsType);
                mold.setTextAppearance(v.getContext(), R.style.font_text);
                tunnage.setText(fromTunnage + "吨");
                tunnage.setTextAppearance(v.getContext(), R.style.font_text);

            }
            // Code 3 replaces both counts from ass and unass and redraws them the same way as the
            // initial text in initViewPager.
            if (requestCode == 3) {
                fromZhuang = data.getExtras().getString("ass");
                fromXie = data.getExtras().getString("unass");
                zhuang.setText(fromZhuang + "装");
                zhuang.setTextAppearance(v.getContext(), R.style.font_text);
                xie.setText(fromXie + "卸");
                xie.setTextAppearance(v.getContext(), R.style.font_text);
            }
        }

    }
}
