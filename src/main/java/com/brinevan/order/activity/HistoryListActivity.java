/*
 * Shows the saved route history as a list with the newest entry first, and returns the tapped
 * route to the caller. loadHistory reads one preference string and parses it with Gson into the
 * shared field list. Both MyAdapter and the item click handler read list and use the same reversed
 * index, so a row and its click refer to the same entry. Picking a row sets RESULT_OK with the
 * start and end city and county names and ids, then finishes; the return button finishes without a
 * result.
 */
package com.brinevan.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevan.order.data.StarCityEndCityDate;
import com.brinevan.order.data.StarCityEndCityGatherDate;
import com.brinevan.order.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryListActivity extends Activity {

	private ListView lv;
	private TextView titlename;
	private LinearLayout titleReturn;

	/**
	 * Stays null when nothing is stored, which leaves the list empty because getCount checks for
	 * null.
	 */
	StarCityEndCityGatherDate list = null;
	ArrayList<HashMap<String, Object>> listItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_way);
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("历史线路");
		titlename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setVisibility(View.VISIBLE);
		// 读取缓存数据
		loadHistory();
		titleReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv = (ListView) findViewById(R.id.listView);
		// loadHistory() has already run, so getCount sees the loaded history when the adapter is
		// attached.
		MyAdapter mAdapter = new MyAdapter(this); // 自定义的适配器
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Log.v("MyListViewBase", "你点击了ListView条目" + position);
				// Reverses the position the same way getView does, so the rows and the clicks
				// agree; with 3 entries, size is 2 and position 0 picks entry 2, the last one
				// stored. Rows exist only when getCount is above zero, so list is not null here.
				int size = list.getHistoryList().size() - 1;
				StarCityEndCityDate bean = list.getHistoryList().get(size - position);
				Intent reData = new Intent();
				reData.putExtra("startdistrictName",
						bean.getStarCountyName());
				reData.putExtra("startdistrictId",
						bean.getStarCountyId());
				reData.putExtra("endDistrictName", bean.getEndCountyName());
				reData.putExtra("endDistrictId", bean.getEndCountyId());
				reData.putExtra("startCityName", bean.getStarCityName());
				reData.putExtra("startCityId", bean.getStarCityId());
				reData.putExtra("endCityName", bean.getEndCityName());
				reData.putExtra("endCityId", bean.getEndCityId());
				HistoryListActivity.this.setResult(RESULT_OK, reData);
				finish();
			}
		});

	}

	public void loadHistory() {
		String listStr = PrefsUtils.getInstance().getValueFromKey(
				"history_list_content");
		// If the stored value is null, the second test rejects it; "".equals(null) returns false,
		// so the order of the tests does not throw.
		if (!"".equals(listStr) && null != listStr) {
			// The stored text has no outer braces, so they are added here before Gson parses it as
			// an object; text that is not valid JSON makes Gson throw JsonSyntaxException.
			list = new Gson().fromJson("{" + listStr + "}",
					StarCityEndCityGatherDate.class);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 when nothing was loaded, so getView is never called with a null list.
			return list != null && list.getHistoryList() != null ? list
					.getHistoryList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the whole collection whatever the position is.
			return list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("MyListViewBase", "getView " + position + " " + convertView);
			ViewHolder holder = null;
			// Inflates a new row only when there is no view to reuse, and caches its two text
			// views in the tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item, null);
				holder = new ViewHolder();
				holder.starCity = (TextView) convertView
						.findViewById(R.id.start_add);
				holder.endCity = (TextView) convertView
						.findViewById(R.id.stop_add);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// 列表倒序显示，最新的记录在最前
			int size = list.getHistoryList().size() - 1;
			// Each side shows the city name and the county name, joined by one space.
			holder.starCity.setText(new StringBuilder().append(
					list.getHistoryList().get(size - position).getStarCityName())
					.append(" ")
					.append(list.getHistoryList().get(size - position)
							.getStarCountyName()).toString());
			holder.endCity.setText(new StringBuilder().append(
					list.getHistoryList().get(size - position).getEndCityName())
					.append(" ")
					.append(list.getHistoryList().get(size - position)
							.getEndCountyName()).toString());
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView starCity;
		public TextView endCity;
	}

}
