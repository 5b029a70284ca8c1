/*
 * Hosts the app's two bottom tabs, a rate query tab and a personal tab, and sets their highlight
 * by hand instead of relying on the tab widget. Tab clicks go to onClick: the personal tab opens
 * LoginActivity (request code 10) when there is no session, and onActivityResult updates the tabs
 * from the login outcome. On create it starts an update check and, if no session exists, tries a
 * silent login from saved credentials; mHandler writes the returned profile into PrefsUtils or
 * clears the session. A broadcast only sets toFist, and onResume uses it to jump back to the first
 * tab.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.AnalyticsConfig;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.R;
import com.brinevan.order.data.AppLoginData;
import com.brinevan.order.fragment.MyYGFragment;
import com.brinevan.order.fragment.QueryWaybillFragment;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;
import com.brinevan.order.util.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private OrderSteel app;

	public FragmentTabHost mTabHost;

	private LayoutInflater layoutInflater;

	/**
	 * Kept in step by the tab change listener; onKeyUp uses it to decide where the back key goes.
	 */
	private int mCurrentTab = 0;

	public View view;

	private RefreshBroadcastReceiver refreshBroadcastReceiver;

	private Class<?> fragmentArray[] = { QueryWaybillFragment.class,
			MyYGFragment.class };

	private int mImageViewArrayRed[] = { R.drawable.tab_cx_red,
			R.drawable.tab_mine_red };
	
	private int mImageViewArrayBlack[] = { R.drawable.tab_cx_black,
			R.drawable.tab_mine_black };

	/**
	 * Index 0 holds the selected text colour and index 1 the unselected one, matching the red and
	 * black icon arrays.
	 */
	private ColorStateList colorStateLists[] = new ColorStateList[2];
	/**
	 * Filled in tab order by getTabItemView, so index i here is tab i in every highlight update.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();
	private List<TextView> textList = new ArrayList<TextView>();

	private String mTextviewArray[] = { "查询运价", "我的运钢" };

	/**
	 * Set by the broadcast receiver and used up in onResume, which resets the tabs to the first
	 * one.
	 */
	private boolean toFist = false;

	private String debugMark = "111";
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				AppLoginData applogin = (AppLoginData) msg.obj;
				PrefsUtils prefsUtilsi = PrefsUtils.getInstance();
				// A flag of "0" marks the phone as unbound ("f") and drops the session, so the
				// personal tab asks for a login again.
				if ("0".equals(applogin.getFlag())) {
					prefsUtilsi.setValue("com.brinevan.logistics.iphone.banding",
							"f");
					app.setSessionId(null);
				} else {
					if (applogin != null) {
						// A forced password change leaves the user without a session, so the
						// personal tab still sends them to LoginActivity.
						if ("1".equals(applogin.getForceChangePwd())) {
							// 强制修改密码
							app.setSessionId(null);
						} else {
							Toast.makeText(MainActivity.this, "已登录-1.",
									Toast.LENGTH_LONG).show();
							// 登录成功后的一些存缓存的操作
							prefsUtilsi
									.setValue("com.brinevan.logistics.userId",
											applogin.getUserId());
							prefsUtilsi.setValue(
									"com.brinevan.logistics.customerid",
									applogin.getCustomerId());
							prefsUtilsi.setValue(
									"com.brinevan.logistics.customername",
									applogin.getCustomerName());
							prefsUtilsi.setValue(
									"com.brinevan.orde.userTaxName",
									applogin.getInvoiceCompanyName());
							prefsUtilsi.setValue("com.brinevan.orde.userTaxNum",
									applogin.getInvoiceTax());
							prefsUtilsi.setValue("com.brinevan.logistics.name",
									applogin.getUserName());
							// 签名
							prefsUtilsi.setValue("com.brinevan.orde.userSign",
									applogin.getSignature());
							prefsUtilsi.setValue("com.brinevan.orde.userImgUrl",
									applogin.getHeadImgUrl());
							// 标记
							prefsUtilsi.setValue(
									"com.brinevan.logistics.iphone.banding",
									"t");
						}
					}
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					PrefsUtils prefsUtils = PrefsUtils.getInstance();
					// Clearing the saved password makes the next start skip the silent login,
					// because GetDataTask needs both values to be non-empty.
					prefsUtils.setValue("com.brinevan.logistics.password", "");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The quote tab pages through an anonymous fragment subclass, which the fragment manager
		// cannot re-instantiate from a saved state; the tabs are built anew instead.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carte);
		AnalyticsConfig.enableEncrypt(true);

		colorStateLists[0] = getResources().getColorStateList(
				R.color.font_bar_select);
		colorStateLists[1] = getResources().getColorStateList(
				R.color.font_bar_unselect);

		initView();

		app = (OrderSteel) getApplicationContext();

		refreshBroadcastReceiver = new RefreshBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brinevan.order.quite");
		registerReceiver(refreshBroadcastReceiver, intentFilter);

		Thread cth = new Thread(new checkUpdate());
		cth.start();

		String seid = app.getSessionId();
		// The silent login runs only when no other login is in progress and there is no session
		// yet.
		if (!app.onDoLogin) {
			if (seid == null || "".equals(seid.trim())) {
				new GetDataTask().execute();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;
		Log.d("aaa", debugMark);
		for (int i = 0; i < count; i++) {
			// Tab tags come from mTextviewArray, and fragmentArray, both icon arrays and the text
			// array must keep the same order and length.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// Each indicator gets this activity as its click listener, so every tab change goes
			// through onClick and its login check.
			mTabHost.getTabWidget().getChildTabViewAt(i)
					.setOnClickListener(this);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				mCurrentTab = mTabHost.getCurrentTab();
			}
		});
	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		// Tab 0 starts highlighted to match the tab host, which opens on the first tab.
		if (index == 0) {
			textView.setTextColor(colorStateLists[0]);
			imageView.setImageResource(mImageViewArrayRed[index]);
		} else {
			textView.setTextColor(colorStateLists[1]);
			imageView.setImageResource(mImageViewArrayBlack[index]);
		}
		// Adding at the index only works because initView calls this for 0 then 1.
		imageList.add(index, imageView);
		textList.add(index, textView);
		// onClick reads this tag back to learn which tab was tapped.
		view.setTag(index);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("aaa", "bbbbbbb");
		// Resets both tab highlights as well as the current tab, since the indicator colours are
		// set by hand and do not follow setCurrentTab.
		if (toFist) {
			toFist = false;
			textList.get(0).setTextColor(colorStateLists[0]);
			imageList.get(0).setImageResource(mImageViewArrayRed[0]);
			textList.get(1).setTextColor(colorStateLists[1]);
			imageList.get(1).setImageResource(mImageViewArrayBlack[1]);

			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tabView:
			int index = (Integer) view.getTag();
			if (index == 1) {
				String sessionId = app.getSessionId();
				// With no session the tab is not switched; the login result in onActivityResult
				// decides what gets highlighted.
				if (TextUtils.isEmpty(sessionId)) {
					intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 10);
				} else {
					textList.get(1).setTextColor(colorStateLists[0]);
					imageList.get(1).setImageResource(mImageViewArrayRed[1]);
					textList.get(0).setTextColor(colorStateLists[1]);
					imageList.get(0).setImageResource(mImageViewArrayBlack[0]);
					mTabHost.setCurrentTab(index);
				}
			} else {
				textList.get(0).setTextColor(colorStateLists[0]);
				imageList.get(0).setImageResource(mImageViewArrayRed[0]);
				textList.get(1).setTextColor(colorStateLists[1]);
				imageList.get(1).setImageResource(mImageViewArrayBlack[1]);
				mTabHost.setCurrentTab(index);
			}
			break;
		}
	}

	/**
	 * Starts at zero, so the first back press on the second tab is always more than 2000 ms after
	 * it and only shows the toast.
	 */
	private long EXIT_START_TIME = 0;

	@SuppressLint("DefaultLocale")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean isUpKeycode;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentTab == 0) {
				// Back on the first tab is handed to its QueryWaybillFragment, taken as the first
				// fragment the manager lists.
				QueryWaybillFragment qb = (QueryWaybillFragment) getSupportFragmentManager()
						.getFragments().get(0);
				isUpKeycode = qb.onKeyUp(keyCode, event);
			} else {
				// A second press within 2000 ms exits; for example, presses at 5000 and 6500 ms
				// are 1500 ms apart, so the session is cleared and exit() runs.
				if (System.currentTimeMillis() - EXIT_START_TIME > 2000) {
					EXIT_START_TIME = System.currentTimeMillis();

					Tools.showToast(
							this,
							getResources().getString(
									R.string.double_back_exit_toast));
				} else {
					app.setSessionId(null);
					exit();
				}

				// Back on the second tab is always consumed here, whether it only showed the toast
				// or exited.
				isUpKeycode = true;

			}
		} else {
			isUpKeycode = super.onKeyUp(keyCode, event);
		}

		return isUpKeycode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// A "yes" from the login screen highlights and opens the personal tab that was
					// first refused.
					if ("yes".equals(data.getStringExtra("data"))) {
						textList.get(1).setTextColor(colorStateLists[0]);
						imageList.get(1).setImageResource(mImageViewArrayRed[1]);
						textList.get(0).setTextColor(colorStateLists[1]);
						imageList.get(0)
								.setImageResource(mImageViewArrayBlack[0]);
						mTabHost.setCurrentTab(1);
						debugMark = "2222";
					}
					// On "no" only the colours are reset, because the current tab never changed
					// when the login screen was opened.
					if ("no".equals(data.getStringExtra("data"))) {
						textList.get(0).setTextColor(colorStateLists[0]);
						imageList.get(0).setImageResource(mImageViewArrayRed[0]);
						textList.get(1).setTextColor(colorStateLists[1]);
						imageList.get(1)
								.setImageResource(mImageViewArrayBlack[1]);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(refreshBroadcastReceiver);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			PrefsUtils prefsUtils = PrefsUtils.getInstance();
			String un = prefsUtils
					.getValueFromKey("com.brinevan.logistics.user.name");
			String pwd = prefsUtils.getValueFromKey("com.brinevan.logistics.password");

			if (un != null && !"".equals(un.trim()) && pwd != null
					&& !"".equals(pwd.trim())) {
				// 自动登录
				String machineNum = Tools.getMachineNum(MainActivity.this);
				String url = Config.getInstance().getAppLogin(un, pwd,
						machineNum, "");

				if (Tools.isNetworkConnected(MainActivity.this)) {
					GetDataThread mThread = new GetDataThread(
							MainActivity.this, mHandler, url,
							new AppLoginData(), true);
					mThread.start();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
		}
	}

	private class RefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only sets a flag; the tab reset waits for onResume, so it happens when this screen
			// is shown again.
			if ("com.brinevan.order.quite".equals(action)) {
				toFist = true;
			}
		}
	}

	private class checkUpdate implements Runnable {

		@Override
		public void run() {
			// Runs on the thread started in onCreate, away from the main thread.
			UpdateManager up = new UpdateManager(MainActivity.this);
			up.checkUpdate();
		}
	}
}
