/*
 * Lets the user pick a city and district and returns the choice to the caller as a result. Two
 * pager pages do the browsing: the city fragment reports a pick through gotoDistrict, which stores
 * cityData and moves to the district page. The district fragment reads that cityData back and
 * calls finshBack with the final ids and names. Typing in the search box hides the pager and shows
 * a filtered list built from StrJson.getAllDistricts(). A result from HistoryListActivity is
 * passed straight through to the caller.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.adapter.SupportFragmentAdapter;
import com.brinevan.order.data.AllDistrictData;
import com.brinevan.order.data.CityData;
import com.brinevan.order.data.DistrictData;
import com.brinevan.order.fragment.QueryCityFragment;
import com.brinevan.order.fragment.QueryDistrictFragment;
import com.brinevan.order.ui.ClickViewPager;
import com.brinevan.order.util.StrJson;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private QueryCityFragment cityFragment; // 全部城市界面
	private QueryDistrictFragment districtFragment; // 区县界面
	private EditText ed_search;

	private LinearLayout cityLayout;
	private ListView search_list;
	private FilterAdapter searchAdapter;
	private LinearLayout fanhui;

	private LinearLayout cityshi;
	private LinearLayout cityxian;

	/**
	 * Holds the two fragments in the order 0 = city page, 1 = district page; index() and
	 * refreshPos() use the same numbering.
	 */
	private ClickViewPager mPager;
	// 当前页卡编号
	private int mPosition = 0;

	private TextView tv_shi;
	private TextView tv_qu;
	private TextView tv_title_right;

	/**
	 * Set only by gotoDistrict and read by the district fragment through getCityData(), so the
	 * district page depends on a city having been picked first.
	 */
	private CityData cityData;
	/**
	 * Must stay equal to the case 90 in onActivityResult, which forwards the history screen's
	 * result.
	 */
	private int requestCode_loacl = 90;

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	@SuppressLint("ValidFragment")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages are anonymous fragment subclasses, which the fragment manager cannot
		// re-instantiate from a saved state; they are built anew below instead.
		super.onCreate(null);
		setContentView(R.layout.activity_city);

		cityLayout = (LinearLayout) findViewById(R.id.buttoncity);

		search_list = (ListView) findViewById(R.id.search_list);
		searchAdapter = new FilterAdapter(this);
		search_list.setAdapter(searchAdapter);
		search_list.setOnItemClickListener(this);

		ed_search = (EditText) findViewById(R.id.ed_title_content);
		// Only onTextChanged does work; the search reruns on every change of the text.
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int befor,
					int count) {
				// Input that trims to empty counts as no search, so a box holding only spaces
				// shows the pager again.
				if (!"".equals(s.toString().trim())) {

					// doSearch refills searchDatas, the list FilterAdapter reads, so
					// notifyDataSetChanged must come after it.
					doSearch(s.toString().trim());

					searchAdapter.notifyDataSetChanged();
					cityLayout.setVisibility(View.GONE);
					mPager.setVisibility(View.GONE);
					search_list.setVisibility(View.VISIBLE);
				} else {
					search_list.setVisibility(View.GONE);
					cityLayout.setVisibility(View.VISIBLE);
					mPager.setVisibility(View.VISIBLE);
					// Emptied here so a stale result set is not kept once the results list is
					// hidden.
					searchDatas.clear();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		cityshi = (LinearLayout) findViewById(R.id.city_shi);
		cityxian = (LinearLayout) findViewById(R.id.city_xian);

		tv_shi = (TextView) findViewById(R.id.tv_shil);
		tv_qu = (TextView) findViewById(R.id.tv_qu);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setOnClickListener(this);

		cityxian.setOnClickListener(this);
		cityshi.setOnClickListener(this);
		fanhui.setOnClickListener(this);

		mPager = (ClickViewPager) findViewById(R.id.city_pager);
		// With two pages, a limit of 2 keeps both fragments alive when switching between them.
		mPager.setOffscreenPageLimit(2);

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

		// Overrides route the fragment's callbacks to this activity, so the fragments need no
		// reference to it.
		cityFragment = new QueryCityFragment() {

			@Override
			public void gotoDistrict(int kind, int position) {
				CityActivity.this.gotoDistrict(kind, position);
			}
		};
		// getCityData hands over the city chosen in gotoDistrict; returnData ends the activity
		// with the full selection.
		districtFragment = new QueryDistrictFragment() {

			@Override
			public void returnData(String cityId, String cityName,
					String districtId, String districtName) {
				CityActivity.this.finshBack(cityId, cityName, districtId,
						districtName);
			}

			@Override
			public CityData getCityData() {
				return CityActivity.this.cityData;
			}
		};
		fragmentsList.add(cityFragment);
		fragmentsList.add(districtFragment);

		SupportFragmentAdapter mSupFraAdapter = new SupportFragmentAdapter(
				getSupportFragmentManager(), fragmentsList);

		// The start page is the city list; mPosition's initial 0 matches it.
		mPager.setAdapter(mSupFraAdapter);
		// 设置ViewPager的默认项，0 - （size -1）
		mPager.setCurrentItem(0);
	}

	/*
	 * 
	 * 根据输入框输入值的改变来过滤搜索
	 */
	@SuppressLint("DefaultLocale")
	protected void doSearch(String keyword) {
		// Cleared first, so a keyword that is neither all Chinese nor all letters leaves the list
		// empty.
		searchDatas.clear();
		// A Chinese keyword is matched as a substring of the city or district name; for example
		// "州" matches any name containing it.
		if (isHan(keyword)) {
			System.out.println("汉字 : " + keyword);
			AllDistrictData fromData = StrJson.getAllDistricts();
			for (int i = 0; i < fromData.getCount(); i++) {
				DistrictData districtData = fromData.getItem(i);
				if (districtData.getCityName().indexOf(keyword) >= 0
						|| districtData.getDistrictName().indexOf(keyword) >= 0)
					searchDatas.add(districtData);
			}
		} else if (isChar(keyword)) {
			// A letters-only keyword is lowercased before matching, so "BJ" and "bj" search the
			// same ShortPy values.
			System.out.println("字符 : " + keyword);
			AllDistrictData fromData = StrJson.getAllDistricts();
			for (int i = 0; i < fromData.getCount(); i++) {
				DistrictData districtData = fromData.getItem(i);
				// A match in either the city's or the district's ShortPy field adds the district
				// once, even if both match.
				if (districtData.getCityShortPy()
						.indexOf(keyword.toLowerCase()) >= 0
						|| districtData.getDisShortPy().indexOf(
								keyword.toLowerCase()) >= 0)
					searchDatas.add(districtData);
			}
		}
	}

	/**
	 * @Description:判断字符串是否全是字母
	 * @return 如果是返回true 否则返回false
	 */
	private boolean isChar(String fstrData) {
		// Stops at the first character outside a–z or A–Z; an empty string returns true because
		// the loop never runs.
		boolean isChar = true;
		for (int i = 0; i < fstrData.length(); i++) {
			char cData = fstrData.charAt(i);

			if ((cData >= 'a' && cData <= 'z') || (cData >= 'A' && cData <= 'Z')) {
				isChar = true;
			} else {
				isChar = false;
				break;
			}
		}
		return isChar;

	}

	/**
	 * @Description:判断字符串是否全是汉字
	 * @param str
	 * @return 如果全是汉字返回true，否则返回false
	 */
	public static boolean isHan(String str) {
		// Collects every character in the range U+4E00–U+9FA5 and returns true only when there is
		// at least one and they make up the whole string; "北a" collects one character against a
		// length of 2 and returns false, and an empty string returns false.
		boolean mark = false;
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matc = pattern.matcher(str);

		StringBuffer stb = new StringBuffer();
		while (matc.find()) {
			mark = true;
			stb.append(matc.group());
		}
		if (mark) {
			System.out.println("匹配的字符串为：" + stb.toString());
			if (stb.toString().length() != str.length()) {
				return false;
			}
		}
		return mark;
	}

	/**
	 * Shows searchDatas directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class FilterAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public FilterAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return searchDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return searchDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so the inflate and lookup
			// happen only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.city_list_item, null);

				holder.cityName = (TextView) convertView
						.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DistrictData data = searchDatas.get(position);
			holder.cityName.setText(data.getCityName() + "  "
					+ data.getDistrictName());
			return convertView;
		}

		private class ViewHolder {
			TextView cityName;
		}
	}

	/**
	 * Both selection paths, the district page and a search result, end here with RESULT_OK and the
	 * four extras.
	 */
	private void finshBack(String cityId, String cityName, String districtId,
			String districtName) {
		Intent reData = new Intent();
		reData.putExtra("districtName", districtName);
		reData.putExtra("districtId", districtId);
		reData.putExtra("cityName", cityName);
		reData.putExtra("cityId", cityId);
		setResult(RESULT_OK, reData);
		finish();
	}

	/**
	 * kind 0 indexes the hot city list and kind 1 the full city list; position is the row within
	 * that list.
	 */
	public void gotoDistrict(int kind, int position) {
		switch (kind) {
		case 0:
			cityData = StrJson.getHotCitys().get(position);
			break;
		case 1:
			cityData = StrJson.getCitys().get(position);
			break;

		default:
			break;
		}
		// The kind is stored on the city so the district page can tell which list it came from.
		cityData.setType(kind);

		// Tab styling and pager position are changed together so both show the district page.
		index(1);
		refreshPos(1);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Uses the same searchDatas list the adapter shows, so the position lines up with the
		// tapped row.
		DistrictData data = searchDatas.get(position);
		finshBack(data.getCityId(), data.getCityName(), data.getDistrictId(),
				data.getDistrictName());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_shi:
			index(0);
			refreshPos(0);
			break;
		case R.id.city_xian:
			// The district tab does not navigate; the district page is reached only by picking a
			// city.
			Tools.showToast(this, "请先选择城市");
			break;
		case R.id.fanhui:
			finish();
			break;
		case R.id.tv_title_right:
			Intent intent = new Intent(CityActivity.this,
					HistoryListActivity.class);
			// The history screen's result comes back in onActivityResult under the same code.
			startActivityForResult(intent, requestCode_loacl);
			break;

		default:
			break;

		}

	}

	/**
	 * 改变上方索引按钮样式
	 */
	public void index(int currIndex) {
		// 0 highlights the city tab and 1 the district tab by swapping the two drawables and text
		// colours; any other value changes nothing.
		switch (currIndex) {
		case 0:
			tv_qu.setBackgroundResource(R.drawable.anniu2);
			tv_qu.setTextColor(getResources().getColor(R.color.bg_main_color));
			tv_shi.setBackgroundResource(R.drawable.anniu);
			tv_shi.setTextColor(getResources().getColor(R.color.bg_white));
			break;
		case 1:
			tv_qu.setBackgroundResource(R.drawable.anniu2_2);
			tv_shi.setBackgroundResource(R.drawable.anniu_1);
			tv_qu.setTextColor(getResources().getColor(R.color.bg_white));
			tv_shi.setTextColor(getResources().getColor(R.color.bg_main_color));
			break;

		}
	}

	/**
	 * 重新点击刷新
	 * 
	 * @param position
	 */
	public void refreshPos(int position) {

		// The pager moves only when the page differs from mPosition, so mPosition must track the
		// shown page for this check to hold.
		if (mPosition != position) {

			mPosition = position;

			mPager.setCurrentItem(position);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		// Back first closes the search results, then returns from the district page to the city
		// page, and only after that falls through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (search_list.getVisibility() == View.VISIBLE) {
				search_list.setVisibility(View.GONE);
				cityLayout.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.VISIBLE);
				searchDatas.clear();
				ed_search.clearFocus();
				return result;
			} else if (mPosition == 1) {
				index(0);
				refreshPos(0);
				return result;
			}

			// Reached only when no search is shown and the city page is current.
			result = super.onKeyUp(keyCode, event);
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Declared here but created at construction, before onCreate, so the adapter and the text
	 * watcher can use it.
	 */
	private ArrayList<DistrictData> searchDatas = new ArrayList<DistrictData>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result from the history screen leaves this screen open.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 90:
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}
}
