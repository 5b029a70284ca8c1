/*
 * Shows the user's profile page, with name, company, address, signature and avatar read from
 * PrefsUtils, plus four order-count badges filled from a QueryOrderData that a GetDataThread
 * fetches. initView inflates the layout once and keeps it, binds the widgets, wires the clicks and
 * registers a broadcast receiver, then starts a fetch on every call. The thread reports back
 * through mHandler. On success the handler stores the result and calls num(), which refreshes the
 * badges, signature and avatar. Clicks open other activities. The receiver reloads the avatar when
 * the matching broadcast arrives.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.order.activity.CouponActivity;
import com.brinevan.order.activity.InstallActivity;
import com.brinevan.order.activity.MyBillActivity;
import com.brinevan.order.activity.PaymentActivity;
import com.brinevan.order.activity.R;
import com.brinevan.order.activity.TailAfterActivity;
import com.brinevan.order.activity.TransferInfoActivity;
import com.brinevan.order.activity.TrustworthinessActivity;
import com.brinevan.order.data.QueryOrderData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.MyImageView;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public class MyYGFragment extends BaseFragment implements View.OnClickListener {
	private String url;
	private TextView user_id;
	private TextView user_add;
	private TextView company_id;
	private TextView signature;
	private MyImageView img;
	private String urlimg;
	private LocalBroadcastManager broadcastManager;
	private RefreshBroadcastReceiver refreshBroadcastReceiver;
	private IntentFilter intentFilter;
	private TextView with_vehicle_num;
	private TextView pick_up_goods_num;
	private TextView reach_num;
	private TextView evaluate_num;
	private LinearLayout with_vehicle;
	private LinearLayout pick_up_goods;
	private LinearLayout reach;
	private LinearLayout evaluate;
	private RelativeLayout all_indent_btn, shipping_btn, coupon_btn,
			payout_coupon_btn,transfer_info;
	private RelativeLayout my_statement, my_recharge, my_credit;
	private TextView title_name;
	private ImageView tv_title_right;
	private ImageView tv_set_right;
	/**
	 * Root view cached across initView calls, so widgets, listeners and the receiver are set up
	 * only once per fragment instance.
	 */
	private View v;
	/**
	 * Starts as a fresh object rather than null, so num() in onStart can read it before any fetch
	 * has answered.
	 */
	private QueryOrderData querydata = new QueryOrderData();
	private GetDataThread mThread;
	private PrefsUtils prefsUtils;

	/**
	 * Runs on the main thread. It is the only place fetch results reach the UI, so every view
	 * update from the network goes through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Failure, -1 and unknown codes show msg.obj as a toast and return quietly when it is
			// null. Only the success code changes data.
			switch (msg.what) {
			case Constants.HAND_GET_DATA_FAIL:
			case -1:
				if (null == msg.obj)
					return;
				Tools.showToast(getActivity(), msg.obj.toString());
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				// Replaces querydata with the thread's result object. num() reads only from this
				// field, so it must be assigned before the call.
				querydata = (QueryOrderData) msg.obj;
				num();
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(getActivity(), getResources().getString(R.string.net_not_connected));
				break;
			default:
				if (null == msg.obj)
					return;
				Tools.showToast(getActivity(), msg.obj.toString());
				break;
			}

		}

	};

	/**
	 * Each of the four counts is shown as the raw string, or its badge is hidden when it is null,
	 * empty or "0". For example, a not-car count of "3" shows a badge reading "3", while "0" hides
	 * it. Because "0".equals and "".equals accept null, the position of the null test in each
	 * condition does not matter.
	 */
	private void num() {
		if ("0".equals(querydata.getNotCarNum())
				|| querydata.getNotCarNum() == null
				|| "".equals(querydata.getNotCarNum())) {
			with_vehicle_num.setVisibility(View.GONE);
		} else {
			with_vehicle_num.setText(querydata.getNotCarNum());
			with_vehicle_num.setVisibility(View.VISIBLE);
		}
		if ("0".equals(querydata.getNotDeliveryNum())
				|| "".equals(querydata.getNotDeliveryNum())
				|| querydata.getNotDeliveryNum() == null) {
			pick_up_goods_num.setVisibility(View.GONE);
		} else {
			pick_up_goods_num.setText(querydata.getNotDeliveryNum());
			pick_up_goods_num.setVisibility(View.VISIBLE);
		}

		if ("0".equals(querydata.getNotArriveNum())
				|| "".equals(querydata.getNotArriveNum())
				|| querydata.getNotArriveNum() == null) {
			reach_num.setVisibility(View.GONE);
		} else {
			reach_num.setText(querydata.getNotArriveNum());
			reach_num.setVisibility(View.VISIBLE);
		}
		if ("0".equals(querydata.getNotEvaluationNum())
				|| "".equals(querydata.getNotEvaluationNum())
				|| querydata.getNotEvaluationNum() == null) {
			evaluate_num.setVisibility(View.GONE);
		} else {
			evaluate_num.setText(querydata.getNotEvaluationNum());
			evaluate_num.setVisibility(View.VISIBLE);
		}

		// 初始化头像及签名
		String usersign = prefsUtils.getValueFromKey("com.brinevan.orde.userSign");
		// A null, empty or whitespace-only signature falls back to the welcome text, so a stale
		// signature is cleared here.
		if (usersign == null || "".equals(usersign.trim())) {
			signature.setText("欢迎使用.");
		} else {
			signature.setText(usersign);
		}
		urlimg = prefsUtils.getValueFromKey("com.brinevan.orde.userImgUrl");
		// The stored avatar path is appended to a fixed upload base URL. A blank path leaves the
		// current image untouched instead of clearing it.
		if (urlimg == null || "".equals(urlimg.trim())) {
		} else {
			img.setImageUrl("http://static.shipper.example/www/uploadfile" + urlimg);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is created only when initView inflates the view, so this guard covers a
		// fragment destroyed before its view was built. It unregisters from the same activity it
		// was registered with.
		if (refreshBroadcastReceiver != null) {
			getActivity().unregisterReceiver(refreshBroadcastReceiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Repaints from whatever querydata holds at each start, so returning to the page shows the
		// last received counts and current prefs even before a new fetch answers.
		num();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binding and receiver registration happen only on the first call. Later calls reuse v and
		// skip straight to detaching and refetching.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_query2, null);
			initViewPager();
			setonClice();
			refreshBroadcastReceiver = new RefreshBroadcastReceiver();
			intentFilter = new IntentFilter("com.brinevan.order.img");
			getActivity().registerReceiver(refreshBroadcastReceiver, intentFilter);
		}
		// The cached view may still be attached to its previous container. Android throws if a
		// view that already has a parent is added again, so it is removed first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// The order query is rebuilt with the stored customer id and fetched on every initView
		// call, not only the first.
		url = Config.getInstance().getQueryOrder(
				"1",
				"10",
				PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid"), "00", "00");
		loadData(url);

		// Identity lines come straight from prefs each time the view is handed out, so changes to
		// the stored values show on the next initView.
		String username = prefsUtils.getValueFromKey("com.brinevan.logistics.user.name");
		user_id.setText("(" + username + ")");
		company_id.setText(prefsUtils.getValueFromKey("com.brinevan.logistics.customername"));
		user_add.setText(prefsUtils.getValueFromKey("com.brinevan.logistics.name"));

		return v;
	}

	/**
	 * Interrupts a still-running earlier fetch before starting a new one, so mThread always refers
	 * to the latest request. When offline, the message goes through the same handler as other
	 * failures, which shows the toast.
	 */
	protected void loadData(String url) {
		if (Tools.isNetworkConnected(getActivity())) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(getActivity(), mHandler, url, querydata);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// The inner check uses signature as the sign that the view has been built; prefsUtils is
		// assigned in the same setup.
		super.setUserVisibleHint(isVisibleToUser);
		// Unlike num(), a blank signature here leaves the current text instead of resetting it to
		// the welcome text. Before the view exists there is nothing to set; num() sets it in
		// onStart.
		if (isVisibleToUser && signature != null) {
			// 初始化头像及签名
			String usersign = prefsUtils.getValueFromKey("com.brinevan.orde.userSign");
			if (!(usersign == null) && !("".equals(usersign.trim()))) {
				signature.setText(usersign);
			}
		}
	}

	/**
	 * Binds all views from the cached root. It must run before setonClice and before num(), since
	 * both dereference these fields.
	 */
	private void initViewPager() {
		tv_title_right = (ImageView) v.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_set_right = (ImageView) v.findViewById(R.id.tv_set_right);
		tv_set_right.setVisibility(View.VISIBLE);
		title_name = (TextView) v.findViewById(R.id.title_name);
		title_name.setText("我的运钢");
		user_id = (TextView) v.findViewById(R.id.user_id);
		user_add = (TextView) v.findViewById(R.id.user_add);
		company_id = (TextView) v.findViewById(R.id.company_id);
		signature = (TextView) v.findViewById(R.id.signature);
		img = (MyImageView) v.findViewById(R.id.img);
		// prefsUtils is assigned here, so num() relies on initViewPager having run first, and
		// setUserVisibleHint skips its work until it has.
		prefsUtils = PrefsUtils.getInstance();
		with_vehicle = (LinearLayout) v.findViewById(R.id.with_vehicle);
		pick_up_goods = (LinearLayout) v.findViewById(R.id.pick_up_goods);
		reach = (LinearLayout) v.findViewById(R.id.reach);
		evaluate = (LinearLayout) v.findViewById(R.id.evaluate);
		with_vehicle_num = (TextView) v.findViewById(R.id.with_vehicle_num);
		pick_up_goods_num = (TextView) v.findViewById(R.id.pick_up_goods_num);
		reach_num = (TextView) v.findViewById(R.id.reach_num);
		evaluate_num = (TextView) v.findViewById(R.id.evaluate_num);
		all_indent_btn = (RelativeLayout) v.findViewById(R.id.all_indent_btn);
		shipping_btn = (RelativeLayout) v.findViewById(R.id.shipping_btn);
		coupon_btn = (RelativeLayout) v.findViewById(R.id.coupon_btn);
		my_recharge = (RelativeLayout) v.findViewById(R.id.my_recharge);
		my_statement = (RelativeLayout) v.findViewById(R.id.my_statement);
		my_credit = (RelativeLayout) v.findViewById(R.id.my_credit);
		payout_coupon_btn = (RelativeLayout) v
				.findViewById(R.id.payout_coupon_btn);
		transfer_info = (RelativeLayout) v
				.findViewById(R.id.transfer_info);
	}

	/**
	 * The fragment is the single listener for every row. onClick tells the rows apart by view id,
	 * so each view here needs a matching case there to do anything.
	 */
	private void setonClice() {
		img.setOnClickListener(this);
		with_vehicle.setOnClickListener(this);
		pick_up_goods.setOnClickListener(this);
		reach.setOnClickListener(this);
		evaluate.setOnClickListener(this);
		all_indent_btn.setOnClickListener(this);
		shipping_btn.setOnClickListener(this);
		coupon_btn.setOnClickListener(this);
		payout_coupon_btn.setOnClickListener(this);
		my_recharge.setOnClickListener(this);
		tv_set_right.setOnClickListener(this);
		my_statement.setOnClickListener(this);
		my_credit.setOnClickListener(this);
		transfer_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The four tracking rows and the all-orders button open the same TailAfterActivity and
		// differ only by the "status" extra. The rows pass "10", "20", "30" and "40", and the
		// all-orders button passes "00". The other ids open their own activities with no extras.
		switch (v.getId()) {
		case R.id.with_vehicle:
			Intent intent0 = new Intent(getActivity(), TailAfterActivity.class);
			intent0.putExtra("status", "10");
			startActivity(intent0);
			break;
		case R.id.pick_up_goods:
			Intent intent1 = new Intent(getActivity(), TailAfterActivity.class);
			intent1.putExtra("status", "20");
			startActivity(intent1);
			break;
		case R.id.reach:
			Intent intent2 = new Intent(getActivity(), TailAfterActivity.class);
			intent2.putExtra("status", "30");
			startActivity(intent2);
			break;
		case R.id.evaluate:
			Intent intent3 = new Intent(getActivity(), TailAfterActivity.class);
			intent3.putExtra("status", "40");
			startActivity(intent3);
			break;
		case R.id.all_indent_btn:
			Intent intent4 = new Intent(getActivity(), TailAfterActivity.class);
			intent4.putExtra("status", "00");
			startActivity(intent4);
			break;
		case R.id.my_credit:
			startActivity(new Intent(getActivity(),
					TrustworthinessActivity.class));
			break;

		case R.id.coupon_btn:
			startActivity(new Intent(getActivity(), CouponActivity.class));
			break;
		case R.id.my_statement:
			startActivity(new Intent(getActivity(), MyBillActivity.class));
			break;
		case R.id.my_recharge:
			startActivity(new Intent(getActivity(), PaymentActivity.class));
			break;
		case R.id.transfer_info:
			startActivity(new Intent(getActivity(), TransferInfoActivity.class));
			break;
		case R.id.tv_set_right:
			startActivity(new Intent(getActivity(), InstallActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because this fragment starts its fetch from initView instead.
	 */
	@Override
	protected void startToFetchData(View mView, Bundle savedInstanceState) {

	}

	private class RefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Rereads the avatar path from prefs rather than from the intent. A blank stored path
			// leaves the current avatar in place.
			if ("com.brinevan.order.img".equals(action)) {
				urlimg = prefsUtils.getValueFromKey("com.brinevan.orde.userImgUrl");
				if (urlimg == null || "".equals(urlimg.trim())) {
				} else {
					img.setImageUrl("http://static.shipper.example/www/uploadfile"
							+ prefsUtils.getValueFromKey("com.brinevan.orde.userImgUrl"));
				}
			}
		}

	}
}
