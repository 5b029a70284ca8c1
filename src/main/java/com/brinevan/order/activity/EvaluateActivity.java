/*
 * Shows and submits a waybill's assessment: three star ratings plus a message. onCreate fetches
 * the existing assessment for the waybillId extra. mHandler decides from STUTAS how to read each
 * success: 0 means the fetched EvaluateData, 1 means the SubmitAssessData from a submit. Both
 * requests share the url field and the single mThread slot, so only one runs at a time. A status
 * of "20" shows a finished assessment read-only, and "10" leaves the form open for input.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinevan.order.data.EvaluateData;
import com.brinevan.order.data.SubmitAssessData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
	private String waybillId;

	private LinearLayout fanhui;
	private Button spbutton;

	private TextView titlename;
	private ProgressBar mProgressBar;
	private RatingBar ratingbarId1;
	private RatingBar ratingbarId2;
	private RatingBar ratingbarId3;
	private TextView evaluate1;
	private TextView evaluate2;
	private TextView evaluate3;
	private EditText evaluate_text;

	/**
	 * Cleared by CommonMethod after each response, so the next LoadData can start a new request.
	 */
	private GetDataThread mThread;
	private String url;
	private EvaluateData edata = new EvaluateData();
	private SubmitAssessData sdata = new SubmitAssessData();
	private String orderTypeId = "40";

	/**
	 * Set to 1 on the first submit tap and never set back, so every later success is read as a
	 * submit result.
	 */
	private int STUTAS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		waybillId = this.getIntent().getStringExtra("waybillId");

		initViewPager();
		setonClice();

		url = Config.getInstance().getURL_queryAssess(waybillId);
		LoadData(url);
	}

	/**
	 * Hides the submit button and freezes the text box and ratings after a successful submit.
	 */
	private void lockForm() {

		spbutton.setVisibility(View.GONE);

		evaluate_text.setEnabled(false);
		ratingbarId1.setIsIndicator(true);
		ratingbarId2.setIsIndicator(true);
		ratingbarId3.setIsIndicator(true);
	}

	private void setData() {
		// Status "20" means already assessed; the three scores must arrive as integer strings for
		// parseInt.
		if ("20".equals(edata.getAssessStatus())) {
			ratingbarId1
					.setRating(Integer.parseInt(edata.getTimeliness()));
			ratingbarId2.setRating(Integer.parseInt(edata.getQuality()));
			ratingbarId3.setRating(Integer.parseInt(edata
					.getSatisfaction()));
			spbutton.setVisibility(View.GONE);

			evaluate_text.setText(edata.getMessage());
			evaluate_text.setEnabled(false);
			ratingbarId1.setIsIndicator(true);
			ratingbarId2.setIsIndicator(true);
			ratingbarId3.setIsIndicator(true);

		}
		// Status "10" only opens the form; ratings left at their defaults stay editable.
		if ("10".equals(edata.getAssessStatus())) {
			spbutton.setVisibility(View.VISIBLE);

			evaluate_text.setEnabled(true);

		}
	}

	private void initViewPager() {
		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		fanhui.setVisibility(View.VISIBLE);
		titlename = (TextView) findViewById(R.id.title_name);
		evaluate1 = (TextView) findViewById(R.id.evaluate1);
		evaluate2 = (TextView) findViewById(R.id.evaluate2);
		evaluate3 = (TextView) findViewById(R.id.evaluate3);
		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		evaluate_text = (EditText) findViewById(R.id.evaluate_text);
		ratingbarId1 = (RatingBar) findViewById(R.id.ratingbarId1);
		ratingbarId2 = (RatingBar) findViewById(R.id.ratingbarId2);
		ratingbarId3 = (RatingBar) findViewById(R.id.ratingbarId3);
		spbutton = (Button) findViewById(R.id.searche_price_button);
		titlename.setText("评价运单");

		ratingbarId1
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						// The cast drops the fraction, so 3.5 stars shows the label for 3 and
						// anything below 1 shows the prompt.
						switch ((int) rating) {
						case 1:
							evaluate1.setText("差");

							break;
						case 2:
							evaluate1.setText("一般");
							break;
						case 3:
							evaluate1.setText("好");
							break;
						case 4:
							evaluate1.setText("很好");
							break;

						case 5:
							evaluate1.setText("非常好");
							break;

						default:
							evaluate1.setText("请评价!");
							break;
						}

					}
				});

		ratingbarId2
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						switch ((int) rating) {
						case 1:
							evaluate2.setText("差");

							break;
						case 2:
							evaluate2.setText("一般");
							break;
						case 3:
							evaluate2.setText("好");
							break;
						case 4:
							evaluate2.setText("很好");
							break;

						case 5:
							evaluate2.setText("非常好");
							break;

						default:
							evaluate2.setText("请评价!");
							break;
						}

					}
				});

		ratingbarId3
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						switch ((int) rating) {
						case 1:
							evaluate3.setText("差");

							break;
						case 2:
							evaluate3.setText("一般");
							break;
						case 3:
							evaluate3.setText("好");
							break;
						case 4:
							evaluate3.setText("很好");
							break;
						case 5:
							evaluate3.setText("非常好");
							break;
						default:
							evaluate3.setText("请评价!");
							break;
						}

					}
				});

	}

	private void setonClice() {
		fanhui.setOnClickListener(this);
		spbutton.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(EvaluateActivity.this, getResources()
						.getString(R.string.net_not_connected));
				break;

			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				if (STUTAS == 0) {
					edata = (EvaluateData) msg.obj;
					setData();
				} else {
					sdata = (SubmitAssessData) msg.obj;
					if ("1".equals(sdata.getFlag())) {
						Tools.showToast(EvaluateActivity.this, "评价成功！");
						lockForm();
					} else {
						Tools.showToast(EvaluateActivity.this, "评价失败,请重新评论！");
					}
				}
				break;

			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(EvaluateActivity.this, (String) msg.obj);
				break;
			}
		}

	};

	/**
	 * Called for every handler outcome, so the progress bar is hidden and the thread slot freed
	 * however the request ends.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	/**
	 * 显示ProgressDialog
	 */
	private void showProgressDialog() {

		// The progress bar in the layout stands in for a dialog; only its visibility changes.
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消ProgressDialog
	 */
	private void dismissProgressDialog() {

		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void LoadData(String url) {
		if (Tools.isNetworkConnected(EvaluateActivity.this)) {
			// A request starts only when mThread is null or reports not running; a call made while
			// one is running is dropped.
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				// edata is the object this request fills; the handler reads it back while STUTAS
				// is 0.
				mThread = new GetDataThread(EvaluateActivity.this, mHandler,
						url, edata);
				mThread.start();

				showProgressDialog();
			}

		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Same flow as LoadData(String), but it uses the url field built by onClick and fills sdata.
	 */
	private void LoadData() {
		if (Tools.isNetworkConnected(EvaluateActivity.this)) {
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(EvaluateActivity.this, mHandler,
						url, sdata);
				mThread.start();

				showProgressDialog();
			}

		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searche_price_button:

			STUTAS = 1;
			// Each rating must be at least one whole star after truncation; 0.5 counts as 0 and
			// blocks the submit.
			if ((int) ratingbarId1.getRating() > 0
					&& (int) ratingbarId2.getRating() > 0
					&& (int) ratingbarId3.getRating() > 0) {
				// The three ratings go into the request as integer strings, followed by the
				// message text.
				url = Config.getInstance()
						.getURL_submitAssess(
								waybillId,
								(int) ratingbarId1.getRating()
								+ "" ,(int) ratingbarId2.getRating() + "" ,(int) ratingbarId3.getRating() + "" ,
								evaluate_text.getText().toString());
				LoadData();
			} else {
				Tools.showToast(this, "请完成评价！");
			}
			break;
		case R.id.fanhui:
			// Returns RESULT_OK with no extras whether or not anything was submitted.
			Intent inte = new Intent();
			setResult(RESULT_OK, inte);

			finish();
			break;

		default:
			break;
		}

	}

}
