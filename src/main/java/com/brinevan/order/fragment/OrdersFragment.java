/*
 * Quote screen for a planned shipment. The abstract methods let subclasses supply the route, goods
 * and handling text and the QueryFragment holding the price query parameters. Each time the tab
 * becomes visible, setUserVisibleHint resets the price area, builds the query URL and starts a
 * GetDataThread. mHandler then shows the price and unit when a quote exists; otherwise setbtnzizu
 * shows the no-quote text and locks the zz button. startToFetchData covers the case where
 * visibility was reported before the view existed.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.brinevan.order.activity.ManualOrdersActivitty;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.activity.R;
import com.brinevan.order.data.QueryPriceDate;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

public abstract class OrdersFragment extends BaseFragment implements
		View.OnClickListener {
	private OrderSteel app;
	private View v;
	private TextView startAdd;
	private TextView stopAdd;
	private TextView yuan;
	private TextView yuandun;
	private Button zzbutton;
	private Button rgbutton;
	private TextView tv_price_infor;
	private TextView tv_product;
	private TextView tv_zx;
	private GetDataThread mThread;
	/**
	 * Reused as the result object handed to each GetDataThread and replaced by the handler's
	 * result on success.
	 */
	public QueryPriceDate mData = new QueryPriceDate();
	public String priceygw;
	private String url;
	private View loadingView;
	private Animation loadingAnimation;
	/**
	 * Parameters of the most recent fetch. It stays null until the first visible fetch, which
	 * startToFetchData uses as its "not fetched yet" test.
	 */
	private QueryFragment query;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				loadingView.setVisibility(View.GONE);
				mData = (QueryPriceDate) msg.obj;
				// A price flag of "0" means no quote. The unit is hidden and setbtnzizu shows the
				// no-quote state and keeps the zz button locked.
				if ("0".equals(mData.getPriceFlag())) {
					yuandun.setVisibility(View.GONE);
					setbtnzizu();
				} else {
					// The trade price is also kept in the public field priceygw, so code outside
					// this class can read the last quoted price.
					priceygw = mData.getPriceTrade();
					yuan.setText(mData.getPriceTrade());
					tv_price_infor.setText(mData.getPriceText());
					yuan.setVisibility(View.VISIBLE);
					yuandun.setText(mData.getUnit());
					yuandun.setVisibility(View.VISIBLE);
					loadingView.clearAnimation();
					// The zz button is enabled only when the sum of the two handling counts is at
					// most 4. For example, "2" and "3" sum to 5, which locks the button, while "2"
					// and "2" sum to 4, which enables it. The counts come from the query saved
					// when this fetch started.
					if(Integer.parseInt(query.fromZhuang)+Integer.parseInt(query.fromXie)>4){
						zzbutton.setClickable(false);
						zzbutton.setBackgroundResource(R.drawable.anniu8);
					}else{
						zzbutton.setClickable(true);
						zzbutton.setBackgroundResource(R.drawable.anniu3);
					}
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
			// Every failure branch ends in setbtnzizu, so a failed fetch leaves the no-quote state
			// rather than a spinning loader.
			case -1:
				if (null == msg.obj)
					return;
				Tools.showToast(getActivity(), msg.obj.toString());
				setbtnzizu();
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(getActivity(), getResources().getString(R.string.net_not_connected));
				setbtnzizu();
				break;
			default:
				if (null == msg.obj)
					return;
				Tools.showToast(getActivity(), msg.obj.toString());
				setbtnzizu();
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and bound once per instance and reused afterwards. It is detached
		// from any old parent before being returned.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_orders, null);
			InitViewPager();
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void InitViewPager() {
		startAdd = (TextView) v.findViewById(R.id.start_add);
		yuan = (TextView) v.findViewById(R.id.yuan);
		yuandun = (TextView) v.findViewById(R.id.yuandun);
		// The unit stays hidden until a quote with a non-"0" flag arrives.
		yuandun.setVisibility(View.GONE);
		stopAdd = (TextView) v.findViewById(R.id.stop_add);
		zzbutton = (Button) v.findViewById(R.id.zz_button);
		tv_price_infor = (TextView) v.findViewById(R.id.tv_price_infor);
		tv_product = (TextView) v.findViewById(R.id.tv_product);
		tv_zx = (TextView) v.findViewById(R.id.tv_zx);
		loadingView = v.findViewById(R.id.v_loading);
		// 加载动画
		loadingAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tip);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		rgbutton = (Button) v.findViewById(R.id.rg_button);
		zzbutton.setOnClickListener(this);
		rgbutton.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, it resets the price area, shows the loading animation
		// and locks the zz button until a quote arrives. It then fetches with fresh parameters
		// from getQuery(). A pager can mark the page visible before its view exists; the fetch then
		// waits for startToFetchData.
		if (isVisibleToUser && v != null) {
			yuan.setText("");
			yuan.setVisibility(View.GONE);
			yuandun.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			if (loadingAnimation != null) {
				loadingView.startAnimation(loadingAnimation);
			}
			zzbutton.setClickable(false);
			zzbutton.setBackgroundResource(R.drawable.anniu8);

			startAdd.setText(getCityInforStart());
			stopAdd.setText(getCityInforStop());
			// Taken fresh from the subclass on every visible fetch, so route or goods changes made
			// while the tab was hidden are used.
			query = this.getQuery();
			url = Config.getInstance().getQueryPrice(query.goodsTypeid,
					query.fromTunnage, "", "", "", query.cityIdStart,
					query.districtIdStart, "", query.cityIdEnd,
					query.districtIdEnd, query.fromZhuang, query.fromXie);
			loadData(url);
			tv_zx.setText(this.getHandling());
			tv_product.setText(this.getGoodsTypeAndTunnage());
		} else if (loadingView != null) {
			loadingView.clearAnimation();
		}
	}

	/**
	 * Shared end state for no quote and for failures: the loader stops and hides, the price slot
	 * shows the no-quote text, and the zz button is locked.
	 */
	public void setbtnzizu() {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		yuan.setVisibility(View.VISIBLE);
		yuan.setText("暂无报价");
		zzbutton.setBackgroundResource(R.drawable.anniu8);
		zzbutton.setClickable(false);
	}

	/**
	 * Interrupts an earlier running fetch, so only the latest request's thread is kept in mThread.
	 * When offline, the same handler path shows the toast and the no-quote state.
	 */
	protected void loadData(String url) {
		if (Tools.isNetworkConnected(getActivity())) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(getActivity(), mHandler, url, mData);
			mThread.start();

		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	protected void startToFetchData(View mView, Bundle savedInstanceState) {
		// Replays the visible fetch only if the tab is visible and no fetch has run yet. After
		// that, later visibility changes trigger their own fetches.
		if (getUserVisibleHint() && query == null) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The tabView case reads an Integer tag. Position 1 either opens ManualOrdersActivitty
		// with request code 10 when the session id is empty, or shows the success toast.
		switch (v.getId()) {
		case R.id.tabView:
			int position = (Integer) v.getTag();
			if (position == 1) {
				if (TextUtils.isEmpty(app.getSessionId())) {
					startActivityForResult(new Intent(getActivity(),
							ManualOrdersActivitty.class), 10);

				} else {
					Tools.showToast(getActivity(), "下单成功");
				}
			}
			break;
		case R.id.rg_button:
			Tools.showToast(getActivity(), "下单成功");
			break;
		}
	}

	/**
	 * 获取起始地信息
	 */
	public abstract String getCityInforStart();

	/**
	 * 获取目的地信息
	 */
	public abstract String getCityInforStop();

	/**
	 * 获取货物品名，实际吨位
	 */
	public abstract String getGoodsTypeAndTunnage();

	/**
	 * 获取装卸货方式信息
	 */
	public abstract String getHandling();

	/**
	 * 获取查询报价参数
	 */
	public abstract QueryFragment getQuery();

}
