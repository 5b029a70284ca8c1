/*
 * Hosts a two-page pager for placing an order. Page 0 is a QueryFragment where the route, goods
 * and loading counts are entered. Page 1 is an OrdersFragment built here as an anonymous subclass
 * that reads those same QueryFragment fields. The search button validates the query with fh,
 * copies it into data, saves it to the query history on a background thread and moves to page 1.
 * From page 1 the buttons open a login, waybill or manual-order screen, or submit a manual order
 * through GetDataThread, whose result returns to mHandler1.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinevan.order.activity.LoginActivity;
import com.brinevan.order.activity.ManualOrdersActivitty;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.activity.R;
import com.brinevan.order.activity.WeybillActivity;
import com.brinevan.order.adapter.SupportFragmentAdapter;
import com.brinevan.order.data.StarCityEndCityDate;
import com.brinevan.order.data.SubmitAssessData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.ClickViewPager;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

/**
 * 下单布局
 *
 */
@SuppressLint("InflateParams")
public class QuerfOrderFragment extends BaseFragment implements View.OnClickListener {
	private View parentView;
	private ClickViewPager mPager;
	private SupportFragmentAdapter mSupFraAdapter;
	private ArrayList<Fragment> fragmentsList;
	private Button button;
	private QueryFragment query;
	private OrdersFragment orders;
	/**
	 * The page this fragment's pager shows; refreshPos compares against this value, not the
	 * pager's.
	 */
	private int mPosition = 0;
	/**
	 * Holds the last manual-order request URL, which the orders page sets just before calling
	 * loadGetVerificationData.
	 */
	private String url;
	/**
	 * Filled by intdata from the query page right before processData saves it to history.
	 */
	private StarCityEndCityDate data = new StarCityEndCityDate();
	private SubmitAssessData sadata = new SubmitAssessData();
	private GetDataThread mThread;
	private LinearLayout layBtn;
	private OrderSteel app;

	/**
	 * Only one request runs at a time, because a thread that is still running is interrupted
	 * before the new one starts. Both the result and the offline case arrive as messages on
	 * mHandler1; nothing is returned to the caller.
	 */
	protected void loadGetVerificationData(String url) {
		if (Tools.isNetworkConnected(getActivity())) {

			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(getActivity(), mHandler1, url,
					sadata);
			mThread.start();
		} else {
			mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {

	}

	/**
	 * Receives GetDataThread results on the main thread; on success the message object replaces
	 * sadata.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				sadata = (SubmitAssessData) msg.obj;
				// A flag of 1 means the manual order was accepted and a one-button notice is
				// shown; any other number shows the error text from the response.
				if (Integer.parseInt(sadata.getFlag()) == 1) {
					Tools.commonDialogOneBtn(getActivity(), "下单信息已提交", "请等待工作人员处理", "我知道了");
				} else {
					Tools.showToast(getActivity(), sadata.getErrorstr());
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:

				if (msg.obj != null)
					Tools.showToast(getActivity(), msg.obj.toString());
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(
						getActivity(),
						getResources().getString(
								R.string.net_not_connected));
				break;
			default:
				if (msg.obj != null)
					Tools.showToast(getActivity(), msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused. Detaching it from its previous parent lets the
		// same instance be returned again when the fragment's view is recreated, since a view that
		// still has a parent cannot be added to another.
		if (parentView == null) {
			parentView = inflater.inflate(R.layout.fragment_query_orders, null);
			InitViewPager();
		}
		ViewGroup parent = (ViewGroup) parentView.getParent();
		if (parent != null) {
			parent.removeView(parentView);
		}
		return parentView;
	}

	public void refreshPos(int position) {
		if (mPosition != position) {
			mPosition = position;
			mPager.setCurrentItem(position);
		}
	}

	@SuppressLint({ "InlinedApi", "ValidFragment" })
	private void InitViewPager() {
		// Casts the application object to OrderSteel; its session id decides which branch the
		// orders page buttons take.
		app = (OrderSteel) getActivity().getApplicationContext();
		mPager = (ClickViewPager) parentView.findViewById(R.id.vPager);
		// 启用预加载
		mPager.setOffscreenPageLimit(2);
		fragmentsList = new ArrayList<Fragment>();
		button = (Button) parentView.findViewById(R.id.searche_price_button);
		button.setOnClickListener(this);
		layBtn = (LinearLayout) parentView.findViewById(R.id.button1);

		query = new QueryFragment();
		// The orders page keeps no route or goods data of its own. Its getters and clicks read the
		// QueryFragment fields at call time, so it reflects whatever was last entered on page 0.
		orders = new OrdersFragment() {
			@Override
			public QueryFragment getQuery() {
				return query;
			}

			@Override
			public String getGoodsTypeAndTunnage() {
				return query.goodsType + "  " + query.fromTunnage + "吨";
			}

			@Override
			public String getHandling() {
				return query.fromZhuang + "装" + query.fromXie + "卸";

			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.zz_button:

					// Without a session id the user is sent to login with request 6. With one, the
					// orders page prices and the full route and goods details go to the waybill
					// screen with request 5.
					if (TextUtils.isEmpty(app.getSessionId())) {
						startActivityForResult(new Intent(getActivity(),
								LoginActivity.class), 6);
					} else {
						Intent wb = new Intent(getActivity(),
								WeybillActivity.class);
						wb.putExtra("price11", orders.mData.getPrice11());
						wb.putExtra("price0", orders.mData.getPrice0());
						wb.putExtra("price6", orders.mData.getPrice6());
						wb.putExtra("priceAdd1", orders.mData.getPriceAdd1());
						wb.putExtra("priceAdd2", orders.mData.getPriceAdd2());
						wb.putExtra("cityNameStart", query.cityNameStart);
						wb.putExtra("cityIdStart", query.cityIdStart);
						wb.putExtra("districtNameStart", query.districtNameStart);
						wb.putExtra("districtIdStart", query.districtIdStart);
						wb.putExtra("cityNameEnd", query.cityNameEnd);
						wb.putExtra("cityIdEnd", query.cityIdEnd);
						wb.putExtra("districtNameEnd", query.districtNameEnd);
						wb.putExtra("districtIdEnd", query.districtIdEnd);
						wb.putExtra("moldlx", query.goodsType);
						wb.putExtra("moldlxid", query.goodsTypeid);
						wb.putExtra("tunnagedun", query.fromTunnage);
						wb.putExtra("zhuangshu", query.fromZhuang);
						wb.putExtra("xieshu", query.fromXie);
						wb.putExtra("priceygwTure", orders.mData.getPriceYGW());
						startActivityForResult(wb, 5);
					}
					break;
				case R.id.rg_button:

					// With no session id, the details open the manual-order screen directly. With
					// one, the order is submitted at once using the stored user id, and the
					// outcome arrives on mHandler1.
					if (TextUtils.isEmpty(app.getSessionId())) {
						Intent man = new Intent(getActivity(),
								ManualOrdersActivitty.class);
						Log.i("aaa", query.cityIdStart + "-----------"
								+ query.districtIdStart + "-----------"
								+ query.goodsType);
						man.putExtra("startCity", query.cityIdStart);
						man.putExtra("startDistrict", query.districtIdStart);
						man.putExtra("productTypeName", query.goodsType);
						man.putExtra("productType", query.goodsTypeid);
						man.putExtra("netWeight", query.fromTunnage);
						man.putExtra("destCity", query.cityIdEnd);
						man.putExtra("destDistrict", query.districtIdEnd);
						man.putExtra("startCnt", query.fromZhuang);
						man.putExtra("destCnt", query.fromXie);
						startActivity(man);
					} else {
						QuerfOrderFragment.this.url = Config.getInstance().getURL_getsubmitOrderArtificial(
								"1",
								null,
								PrefsUtils.getInstance().getValueFromKey(
										"com.brinevan.logistics.userId"),
										query.goodsTypeid, query.goodsType,
										query.fromTunnage, query.cityIdStart,
										query.districtIdStart, query.cityIdEnd,
										query.districtIdEnd, query.fromZhuang,
										query.fromXie);
						loadGetVerificationData(QuerfOrderFragment.this.url);
						break;
					}
				}
			}

			@Override
			public String getCityInforStart() {
				return query.cityNameStart + " " + query.districtNameStart;
			}

			@Override
			public String getCityInforStop() {
				return query.cityNameEnd + " " + query.districtNameEnd;
			}

		};

		// The order of adding sets the page indices: query is page 0 and orders is page 1,
		// matching refreshPos(1) after a search and the return to page 0 in mHandler.
		fragmentsList.add(query);
		fragmentsList.add(orders);
		mSupFraAdapter = new SupportFragmentAdapter(getChildFragmentManager(),
				fragmentsList);

		mPager.setAdapter(mSupFraAdapter);
		mPager.setCurrentItem(0);
	}

	/**
	 * When not on page 0, schedules the return 100 ms later and returns true; on page 0 it returns
	 * false, so the caller learns whether a return was scheduled. The handler acts only on a type
	 * of 101 or 102.
	 */
	public boolean toFirst(int type) {
		if (mPosition != 0) {
			mHandler.sendEmptyMessageDelayed(type, 100);
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 101 jumps to page 0 without animation and sets mPosition itself. 102 goes through
			// refreshPos, which uses the pager's default scroll and does nothing if mPosition is
			// already 0. Both show the button row that the search had hidden.
			case 101:
				if (layBtn != null) {
					layBtn.setVisibility(View.VISIBLE);
				}
				mPosition = 0;
				mPager.setCurrentItem(mPosition, false);
				break;
			case 102:
				if (layBtn != null) {
					layBtn.setVisibility(View.VISIBLE);
				}
				refreshPos(0);
				break;
			default:
				break;
			}
		}
	};

	// 保存查询历史记录
	private void processData(final StarCityEndCityDate data) {
		// Builds one history entry as the inner text of a JSON object with the ids first; tempStr
		// captures only the id part, which is used to detect an earlier copy.
		StringBuffer buf = new StringBuffer();
		buf.append("\"starCityId\":\"" + data.getStarCityId() + "\"");
		buf.append(",\"endCityId\":\"" + data.getEndCityId() + "\"");
		buf.append(",\"starCountyId\":\"" + data.getStarCountyId() + "\"");
		buf.append(",\"endCountyId\":\"" + data.getEndCountyId() + "\"");
		String tempStr = buf.toString();
		System.out.println(tempStr);
		buf.append(",\"starCityName\":\"" + data.getStarCityName() + "\"");
		buf.append(",\"endCityName\":\"" + data.getEndCityName() + "\"");
		buf.append(",\"starCountyName\":\"" + data.getStarCountyName() + "\"");
		buf.append(",\"endCountyName\":\"" + data.getEndCountyName() + "\"");
		String ss = PrefsUtils.getInstance().getValueFromKey(
				"history_list_content");
		// When history exists and already contains these ids, the stored text is split on the full
		// entry and rejoined. This cuts out the old copy and leaves an empty pair of braces, which
		// the three replaceAll calls remove along with its comma.
		if (!"".equals(ss) && ss != null) {
			String delStr = "";
			if (ss.indexOf(tempStr) >= 0) {
				String[] arrStr = ss.split(buf.toString());
				for (String ts : arrStr) {
					delStr = delStr + ts;
				}
				delStr = delStr.replaceAll("\\{\\},", "");
				delStr = delStr.replaceAll(",\\{\\}", "");
				delStr = delStr.replaceAll("\\{\\}", "");
				ss = delStr;
			}
			// Example: if the stored list is [{X}] and X equals the new entry, cutting gives [{}],
			// cleanup gives [], and since no } remains the entry is appended without a comma,
			// giving [{X}]. A stored [{Y}] instead becomes [{Y},{X}], so the newest entry is
			// always last.
			if (ss.indexOf("}") > 0) {
				ss = ss.substring(0, ss.length() - 1) + ",{" + buf.toString()
						+ "}]";
			} else {
				ss = ss.substring(0, ss.length() - 1) + "{" + buf.toString()
						+ "}]";
			}
		} else {
			// With no stored history, the list starts with this single entry.
			ss = "\"historyList\":[{" + buf.toString() + "}]";
		}
		PrefsUtils.getInstance().setValue("history_list_content",
				ss);
		System.out.println(ss);
	}

	public void intdata() {
		data.setStarCityName(query.cityNameStart);
		data.setEndCityName(query.cityNameEnd);
		data.setEndCountyName(query.districtNameEnd);
		data.setStarCountyName(query.districtNameStart);
		data.setEndCityId(query.cityIdEnd);
		data.setEndCountyId(query.districtIdEnd);
		data.setStarCityId(query.cityIdStart);
		data.setStarCountyId(query.districtIdStart);
	}

	/**
	 * Returns null when the query is complete and a message otherwise. It checks the start city,
	 * end city, goods type and loading count in that order and reports the first one missing. A
	 * complete query whose start and end district ids are equal still fails with the same-city
	 * message.
	 */
	public String fh() {
		String back = null;
		if (!"".equals(query.cityNameStart) && query.cityNameStart != null) {
			if (!"".equals(query.cityNameEnd) && query.cityNameEnd != null) {
				if (!"".equals(query.goodsType) && query.goodsType != null) {
					if (!"".equals(query.fromZhuang) && query.fromZhuang != null) {

						if (query.districtIdStart
								.equals(query.districtIdEnd)) {
							back = "同城不提供此项业务";
						}
					} else {
						back = "请输入完整信息";
					}
				} else {
					back = "请输入货物信息";
				}
			} else {
				back = "请输入到达城市";
			}
		} else {
			back = "请输入起始城市";
		}

		return back;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searche_price_button:

			String ss = fh();
			if (ss != null) {
				Tools.showToast(getActivity(), ss);
				break;
			}

			intdata();
			// 保存查询历史记录
			new Thread(new Runnable() {
				@Override
				public void run() {
					processData(data);
				}
			}).start();
			refreshPos(1);
			layBtn.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * Forwards to the query page only request codes 0 to 3 that came back RESULT_OK with an
	 * Intent; other codes, cancelled results and null data are dropped.
	 */
	public void activityResult(final int requestCode, int resultCode,
			Intent data) {
		if (requestCode >= 0 && requestCode <= 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					return;
				}
				query.activityResult(requestCode, resultCode, data);
			}

		}
	}

}
