/*
 * Hosts a payment page and a transaction-info page in a two-page pager and acts on the callbacks
 * those pages make. Both fragments are anonymous subclasses whose callbacks call gotoTransInfo:
 * kinds 10 and 20 switch pages, 30 hands the payment string back to the caller and closes, and 40
 * just closes. mPosition follows the visible page through refreshPos and the page listener, and
 * the back key uses it to step from the second page to the first.
 */
package com.brinevan.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.brinevan.order.R;
import com.brinevan.order.adapter.SupportFragmentAdapter;
import com.brinevan.order.fragment.PayTransInfoFragment;
import com.brinevan.order.fragment.PaymentFragment;
import com.brinevan.order.ui.ClickViewPager;

import java.util.ArrayList;

public class PaymentDialog extends BaseActivity implements View.OnClickListener {
	private ClickViewPager mViewPager;
	private PaymentFragment paymentFra;
	private PayTransInfoFragment payTransInfo;
	private int mPosition = 0;
	private SupportFragmentAdapter mSupFraAdapter;
	private ArrayList<Fragment> fragments;
	private String cjPrice;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are anonymous fragment subclasses, which the fragment manager cannot
		// re-instantiate from a saved state; they are built anew below instead.
		super.onCreate(null);
		setContentView(R.layout.activity_dialog_pay);
		// This is null if the caller sent no "cjPrice" extra. It reaches PaymentFragment through
		// getCjPriceTransInfo().
		cjPrice = getIntent().getStringExtra("cjPrice");
		initViewPager();
		setonClice();
	}

	private void initViewPager() {
		mViewPager = (ClickViewPager) findViewById(R.id.view_pager3);
		// A limit of 2 keeps both pages attached while the other is shown.
		mViewPager.setOffscreenPageLimit(2);
		paymentFra = new PaymentFragment() {
			
			@Override
			public void gotoTransInfo(int kind,String payment) {
				PaymentDialog.this.gotoTransInfo(kind,payment);
			}
			
			@Override
			public String getCjPriceTransInfo() {
				return PaymentDialog.this.cjPrice;
			}
		};
		payTransInfo = new PayTransInfoFragment() {
			
			@Override
			public void gotoPayment(int kind) {
				// Because the payment string is empty here, kind 30 from this page returns an
				// empty "payment" extra.
				PaymentDialog.this.gotoTransInfo(kind,"");
			}
		};
		fragments = new ArrayList<Fragment>();
		fragments.add(paymentFra);
		fragments.add(payTransInfo);
		mSupFraAdapter = new SupportFragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mSupFraAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	public void gotoTransInfo(int kind,String payment) {
		switch (kind) {
		case 10: // go to Payment fragment.PaymentFragment
			index(0);
			refreshPos(0);
			break;
		case 20: // go to PayTransInfo fragment.PayTransInfoFragment
			index(1);
			refreshPos(1);
			break;
		case 30:
			// The caller gets RESULT_OK with the payment string under "payment"; finishing through
			// kind 40 sets no result.
			Intent intent = new Intent();
			intent.putExtra("payment", payment);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case 40:
			finish();
			break;
		default:

			break;
		}
	}

	/**
	 * mPosition is updated before the pager moves, and a call for the page already shown does
	 * nothing; for example refreshPos(1) on page 0 moves to page 1, and a second refreshPos(1) is
	 * a no-op.
	 */
	public void refreshPos(int position) {
		if (mPosition != position) {
			mPosition = position;
			mViewPager.setCurrentItem(mPosition);
		}
	}

	public void index(int currIndex) {
		switch (currIndex) {
		case 0:

			break;
		case 1:

			break;

		default:
			break;
		}
	}

	private void setonClice() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.affirm1:
			refreshPos(1);
			break;

		case R.id.fanhui:
			finish();
			break;
		case R.id.bt_loginregister:
			refreshPos(0);
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) { // 页卡切换
			// Keeps mPosition right after a swipe, which refreshPos and onKeyUp rely on.
			PaymentDialog.this.mPosition = position;
			index(mPosition);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On the second page the back key is always consumed: if toFirst(103) returns true the
		// pager returns to page 0, and if it returns false the page stays as it is. On the first
		// page, and for other keys, the event goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPosition == 1) { // 返回
			if (payTransInfo.toFirst(103)) {
				refreshPos(0);
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;

	}

}
