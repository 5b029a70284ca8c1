/*
 * Lets the user pick a loading or unloading point for one district and returns the choice to the
 * calling screen as a result. The district's list comes from a shared cache in
 * StrJson.logisticsData if it holds a non-empty entry for that district; otherwise a GetDataThread
 * fetches it and mHandlerLogistics stores it in the cache. The visible rows always come from the
 * searchDatas field, which FilterAdapter reads on every call. Typing filters that list, while
 * tapping a row or the confirm view ends the screen with the chosen values.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.R;
import com.brinevan.order.data.AllLogisticsData;
import com.brinevan.order.data.LogisticsData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.StrJson;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 装卸点或仓库
 *
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	/**
	 * Request code that onActivityResult matches before it passes a returned result straight back
	 * to this screen's caller.
	 */
	private int requestCode_loacl = 90;

	private String url;
	private ProgressDialog mDialog;
	private LinearLayout fanhui;
	private TextView tv_conform;
	/**
	 * Holds the caller's type code, such as "z1" or "x3", and is sent back unchanged in every
	 * result so the caller knows which slot was chosen.
	 */
	private String zxType; 	//装卸类型和装卸点
	/**
	 * Gets the list that the loader fetches or the cache entry for the current district; doSearch
	 * reloads it from the cache before each filter pass.
	 */
	private AllLogisticsData allLogisticsData = new AllLogisticsData();
	private GetDataThread mThread;
	private String addrDistrict;  //地址
	private EditText ed_search;
	private ListView search_list;

	private FilterAdapter searchAdapter;
	/**
	 * The single source of rows for FilterAdapter, so giving it a new list only needs a
	 * notifyDataSetChanged call afterwards, never a new adapter.
	 */
	private ArrayList<LogisticsData> searchDatas = new ArrayList<LogisticsData>();

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);

		TextView titlename = (TextView) findViewById(R.id.title_name);
		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		fanhui.setVisibility(View.VISIBLE);
		fanhui.setOnClickListener(this);
		titlename.setText("装卸点选择");

		search_list = (ListView) findViewById(R.id.search_list);
		searchAdapter = new FilterAdapter(this);
		search_list.setAdapter(searchAdapter);
		search_list.setOnItemClickListener(this);

		ed_search = (EditText) findViewById(R.id.et_zx_add);
		tv_conform = (TextView) findViewById(R.id.tv_conform);
		tv_conform.setOnClickListener(this);
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//根据输入框的内容搜索
				if (!"".equals(s.toString().trim())) {
					// 不为空，模糊查询
					doSearch(s.toString().trim());
					// doSearch may have replaced searchDatas with a new list, and the adapter
					// picks that up only when told the data changed.
					searchAdapter.notifyDataSetChanged();
				}else {
					//为空，显示全部
					AllLogisticsData cached = StrJson.logisticsData == null ? null : StrJson.logisticsData.get(addrDistrict);
					// An empty box shows the full cached list for the district again, or an empty
					// list when nothing is cached yet.
					searchDatas = cached == null ? new ArrayList<LogisticsData>() : cached.getdistrict();
					searchAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

		TextView tv_zx_name = (TextView) findViewById(R.id.tv_zx_name);
		TextView tv_zx_num = (TextView) findViewById(R.id.tv_zx_num);

		Intent intent = getIntent();
		addrDistrict = intent.getStringExtra("addrDistrict");
		zxType = intent.getStringExtra("zxType");
		
		// A leading "z" shows 装 (load) and a leading "x" shows 卸 (unload), with the digit shown
		// beside it; for example "x2" shows 卸 and 2. Any other code leaves both views as the
		// layout sets them.
		switch (zxType) {
		case "x1":
			tv_zx_name.setText("卸");
			tv_zx_num.setText("1");
			break;
		case "x2":
			tv_zx_name.setText("卸");
			tv_zx_num.setText("2");
			break;
		case "x3":
			tv_zx_name.setText("卸");
			tv_zx_num.setText("3");
			break;
		case "z1":
			tv_zx_name.setText("装");
			tv_zx_num.setText("1");
			break;
		case "z2":
			tv_zx_name.setText("装");
			tv_zx_num.setText("2");
			break;
		case "z3":
			tv_zx_name.setText("装");
			tv_zx_num.setText("3");
			break;
		}
		
		// Runs after addrDistrict is read from the intent, because the cache lookup and the
		// request URL are both keyed by it.
		getData(addrDistrict, "");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_conform:
			//调取确定的方法
			finshBack("", ed_search.getText().toString().trim(), "");
			finish();
			break;
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@SuppressLint("DefaultLocale")
	protected void doSearch(String keyword) {
		//采用模糊搜索，列出名称或城市区域中包含keyword的数据
		AllLogisticsData cached = StrJson.logisticsData == null ? null : StrJson.logisticsData.get(addrDistrict);
		// When searchDatas is the cached district list itself, clearing it would wipe the cache
		// entry, so a new list is made instead.
		if (cached != null && searchDatas == cached.getdistrict()) {
			searchDatas = new ArrayList<LogisticsData>();
		} else {
			searchDatas.clear();
		}
		System.out.println("汉字 : " + keyword);
		
		if (StrJson.logisticsData != null) {
			allLogisticsData = StrJson.logisticsData.get(addrDistrict);
		}
		
		if (allLogisticsData != null) {
			for (int i = 0; i < allLogisticsData.getCount(); i++) {
				LogisticsData data = allLogisticsData.getItem(i);

				// The match is a plain substring test on the name or the district text; for
				// example, keyword "港" keeps any entry whose either field contains 港.
				if (data.getCompanyName().indexOf(keyword) >= 0 || 
						data.getCityDistrictName().indexOf(keyword) >= 0) {
					searchDatas.add(data);
				}
			}
		}
	}
	
	private void getData(String addrDistrict, String companyName){
		boolean getnet = true;
		// 先判断数据有缓存中是否有，有直接用，没有执行请求
		if (StrJson.logisticsData != null) {

			if (StrJson.logisticsData.get(addrDistrict) != null) {
				searchDatas = StrJson.logisticsData.get(addrDistrict)
						.getdistrict();
			}
			
			// A non-empty list, cached or left from before, is shown and the request is skipped;
			// an empty or missing one falls through to a network fetch.
			if (searchDatas != null && searchDatas.size() > 0) {
				searchAdapter.notifyDataSetChanged();
				getnet = false;
			}
		}
		
		if (getnet) {
			url = Config.getInstance().getURL_warehouseAddrSelect(addrDistrict, "");
			mDialog = Tools.createProgressDialog(this);
			LoadDataLogistics(url);
		}
	}

	
	@SuppressLint("HandlerLeak")
	private void LoadDataLogistics(final String url) {

		if (Tools.isNetworkConnected(this)) {
			// Starts a new loader only when none exists or the last one reports it is no longer
			// running, so repeated calls while a fetch is in progress do nothing.
			if (mThread == null || mThread.isRunning() == false) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandlerLogistics, url,
						allLogisticsData);
				mThread.start();
			}

		} else {
			// Going through the handler sends the offline case down the same path as the other
			// results: dismiss the dialog, then show a toast.
			mHandlerLogistics.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerLogistics = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, closes the progress dialog first.
			dismissProgressDialog();
			switch (msg.what) {
			
			case Constants.HAND_GET_DATA_SUCCESS:
				allLogisticsData = (AllLogisticsData) msg.obj;
				
				if (allLogisticsData != null) {
					// The cache is a LinkedHashMap kept in insertion order, so its first key is
					// the district that was added earliest.
					if (StrJson.logisticsData == null) {
						StrJson.logisticsData = new LinkedHashMap<String, AllLogisticsData>();
					} else if (StrJson.logisticsData.size() >= 10) {
						// 缓存已满时移除最早加入的一项
						Iterator<String> iter = StrJson.logisticsData.keySet().iterator();
						if(iter.hasNext()) {
							String key = iter.next();  
							StrJson.logisticsData.remove(key);
						}
					}
					searchDatas = allLogisticsData.getdistrict();
					searchAdapter.notifyDataSetChanged();
					// A district is only cached after a non-null result, so a failed fetch leaves
					// no entry and the next visit fetches again.
					StrJson.logisticsData.put(addrDistrict, allLogisticsData);
				}
				
				break;

			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(LogisticsActivity.this, (String) msg.obj);
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(LogisticsActivity.this, getResources().getString(R.string.net_not_connected));
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 搜索数据和确定的时候，关闭此页面的时候
	 * @param companyName  名称
	 * @param cityDistrictName 城市名称
	 * @param logisticsInfoId 装卸点id
	 */
	private void finshBack(String companyName, String cityDistrictName, String logisticsInfoId){
		// The caller reads the point back from these four extras; a row tap fills all of them, and
		// confirm fills only cityDistrictName and zxType.
		Intent reData = new Intent();
		reData.putExtra("companyName", companyName);
		reData.putExtra("cityDistrictName", cityDistrictName);
		reData.putExtra("logisticsInfoId", logisticsInfoId);
		reData.putExtra("zxType", zxType);
		setResult(RESULT_OK, reData);
		// 返回到activity
		finish();
	}
	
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse the TextViews stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.warehouse_list_item, null);
				holder.wareHouseAdd = (TextView) convertView
						.findViewById(R.id.tv_warehouse_add);
				holder.wareHouseName = (TextView) convertView
						.findViewById(R.id.tv_warehouse_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LogisticsData data = searchDatas.get(position);
			
			holder.wareHouseAdd.setText(data.getCityDistrictName());
			holder.wareHouseName.setText(data.getCompanyName());

			return convertView;
		}

		private class ViewHolder {
			public TextView wareHouseName;
			public TextView wareHouseAdd;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes searchDatas directly, and that holds because the adapter builds its
		// rows from the same list.
		LogisticsData data = searchDatas.get(position);
		finshBack(data.getCompanyName(), data.getCityDistrictName(), data.getLogisticsInfoId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Drops loader replies that are still queued so they are not handled after the screen has
		// gone.
		mHandlerLogistics.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (requestCode == requestCode_loacl) {
					// Passes the result from the screen started with requestCode_loacl straight on
					// to this screen's caller, then closes.
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}

	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
}
