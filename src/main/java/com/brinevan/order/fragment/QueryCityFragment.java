/*
 * Shows a scrollable city picker whose first row is a grid of hot cities and whose remaining rows
 * are the cities from StrJson, each with a first-letter header when its letter changes. If
 * StrJson.isExceFinsh is still false when the view is built, a handler polls every 100 ms and
 * attaches the adapter once the data is ready, or gives up after 100 retries and closes the
 * activity. Taps on the hot grid and on the list both end in the abstract gotoDistrict, with type
 * 0 for a hot city and 1 for a listed city, so a subclass decides where the choice goes. The
 * alphabet bar jumps the list to the first city with the touched letter.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.mfy.view.AlphabetScrollBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.adapter.HotAndDisAdapter;
import com.brinevan.order.data.CityData;
import com.brinevan.order.data.DistrictData;
import com.brinevan.order.util.StrJson;
import com.brinevan.order.util.Tools;

public abstract class QueryCityFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private ProgressDialog mDialog;
    private ListView m_citylist; // 城市列表的listview
    private TextView m_letterNotice;
    private AlphabetScrollBar m_asb;
    private View v;
    /**
     * Counts the 100 ms polls made while waiting for the city data; it is reset to 0 once the
     * adapter is attached.
     */
    private int loadCityTimes = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept in v and reused, so the layout is inflated and wired only once
        // per fragment instance.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_query_city, null);
            InitViewPager();
        }
        // A reused v may still be attached to the container of an earlier call, and Android throws
        // if a view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void InitViewPager() {
        m_asb = (AlphabetScrollBar) v.findViewById(R.id.alphabetscrollbar);
        m_asb.setOnTouchBarListener(new ScrollBarListener());
        m_letterNotice = (TextView) v.findViewById(R.id.pb_letter_notice);
        m_asb.setTextView(m_letterNotice);
        m_citylist = (ListView) v.findViewById(R.id.pb_listvew);
        // When the data is not ready yet, this creates the progress dialog and starts the 101
        // polling loop in mHandler instead of binding an empty list.
        if (!StrJson.isExceFinsh) {
            mDialog = Tools.createProgressDialog(getActivity());
            mHandler.sendEmptyMessageDelayed(101, 100);
        } else {
            m_citylist.setAdapter(new CityAdapter(getActivity()));
        }
        m_citylist.setOnItemClickListener(this);
    }

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {

    }

    @SuppressLint({ "DefaultLocale", "HandlerLeak" })
    public class CityAdapter extends BaseAdapter {

        private Context mContext;

        public CityAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Row 0 is the hot-city grid and rows 1..n are cities, so three cities give a count of
            // 4; while the data is not ready the count is 0.
            return StrJson.isExceFinsh ? StrJson.getCitys().size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 returns the whole hot-city collection, and position p returns city p - 1,
            // matching the offset in getCount.
            return position == 0 ? StrJson.getHotCitys() : StrJson.getCitys()
                    .get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // Only the grid row is type 0; every later row is a plain city row.
            if (position >= 1) {
                type = 1;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values from getItemViewType, so that a recycled convertView
            // always carries the Holder of its own type.
            return 2;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int viewType = getItemViewType(position);
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.city_hots, null);
                    holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
                    // A ColorDrawable of 0 is fully transparent, which hides the grid's default
                    // pressed highlight.
                    holder.gridview.setSelector(new ColorDrawable(0));
                    holder.gridview.setVerticalScrollBarEnabled(false);
                    holder.gridview.setHorizontalScrollBarEnabled(false);
                    // The grid's adapter and click listener are set only when this row is
                    // inflated, and the binding switch below does nothing for type 0, so the grid
                    // keeps the hot-city list it got here.
                    holder.gridview.setAdapter(new HotAndDisAdapter(getActivity(), StrJson.getHotCitys(), holder.gridview));
                    holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
                            // A hot-city tap passes type 0 and the grid position unchanged.
                            gotoDistrict(0, position);
                        }
                    });
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.city_list_item, null);
                    holder.letterTag = (TextView) convertView
                            .findViewById(R.id.pb_item_LetterTag);
                    holder.cityName = (TextView) convertView
                            .findViewById(R.id.city_name);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
                }
            } else {
                holder = (Holder) convertView.getTag();
            }

            switch (viewType) {
            case 0:
                break;
            case 1:
                // Row position maps to city index position - 1 because of the grid row.
                DistrictData data = StrJson.getCitys().get(position - 1)
                        .getDistrict();
                holder.cityName.setText(data.getCityName());
                String firstLetter = data.getCityShortPy().substring(0, 1)
                        .toUpperCase();
                // The letter header shows when a city's upper-cased first letter differs from the
                // previous city's; for example, cities starting b, b, c at rows 1, 2, 3 give B
                // shown, hidden, then C shown. Row 1 has no previous city, so it always shows its
                // letter.
                if (position == 1) {
                    holder.letterTag.setVisibility(View.VISIBLE);
                    holder.letterTag.setText(firstLetter);
                } else {
                    String firstLetterPre = StrJson.getCitys()
                            .get(position - 2).getDistrict().getCityShortPy()
                            .substring(0, 1).toUpperCase();
                    if (firstLetter.equals(firstLetterPre)) { // 如果当前的首字母和上一条记录的首字母一样，就隐藏首字母那栏
                        holder.letterTag.setVisibility(View.GONE);
                    } else {
                        holder.letterTag.setVisibility(View.VISIBLE);
                        holder.letterTag.setText(firstLetter);
                    }
                }
                break;
            }
            return convertView;
        }

        private class Holder {
            GridView gridview;
            TextView letterTag; // 显示首字母的标志
            TextView cityName;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 101:
                // This is checked before readiness, so after 100 polls of 100 ms (about ten
                // seconds) a toast is shown and the host activity is closed.
                if (loadCityTimes == 100) {
                    dismissProgressDialog();
                    Tools.showToast(getActivity(), "数据加载失败！");
                    getActivity().finish();
                } else {
                    if (StrJson.isExceFinsh) {
                        // Once the data is ready, the counter is reset, a fresh adapter is bound
                        // and the dialog is dropped; the loop ends because no new message is
                        // queued.
                        loadCityTimes = 0;
                        m_citylist.setAdapter(new CityAdapter(getActivity()));
                        dismissProgressDialog();
                    } else {
                        loadCityTimes++;
                        // Otherwise this attempt is counted and the data is checked again in 100
                        // ms.
                        mHandler.sendEmptyMessageDelayed(101, 100);
                    }
                }
                break;
            }
        }
    };

    // 滚动条的滑动事件
    private class ScrollBarListener implements
            AlphabetScrollBar.OnTouchBarListener {

        @Override
        public void onTouch(String letter) {
            // The RE entry scrolls to the hot-city grid at row 0.
            if (AlphabetScrollBar.RE.equals(letter)) {
                m_citylist.setSelection(0);
                return;
            }

            int idx = binarySearch(letter);
            if (idx != -1) {
                // City index idx sits at list row idx + 1 because of the grid row; for example, a
                // letter first found at index 2 selects row 3. A letter with no city leaves the
                // list where it is.
                m_citylist.setSelection(idx + 1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // List rows are offset by the grid row, so row 1 reports city index 0 with type 1.
        gotoDistrict(1, position - 1);
    }

    /**
     * Receives 0 with a hot-city grid position, or 1 with an index into StrJson.getCitys().
     */
    public abstract void gotoDistrict(int type, int position);

    // 在城市列表中顺序查找首字母为letter的第一项，找不到返回-1
    private int binarySearch(String letter) {
        // Returns the first index whose first letter matches, ignoring case, so the list jumps to
        // the earliest such city.
        for (int i = 0; i < StrJson.getCitys().size(); i++) {
            if (StrJson.getCitys()
                    .get(i)
                    .getDistrict()
                    .getCityShortPy()
                    .substring(0, 1)
                    .compareToIgnoreCase(letter) == 0) {
                return i;
            }
        }
        return -1;
    }

    public void showProgressDialog() {
        // mDialog exists only if the data was not ready when the view was built, so this method
        // and dismissProgressDialog do nothing otherwise.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the progress dialog does not outlive the fragment, and the polling
        // stops with it.
        dismissProgressDialog();
        mHandler.removeMessages(101);
    }

}
