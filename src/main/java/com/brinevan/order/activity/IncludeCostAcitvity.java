/*
 * Lets the user tick two optional fee items, a storage fee and a machine fee, and pick an
 * invoicing company, an invoice type with its tax rate, and a settlement way for each. The choices
 * are then returned to the caller as string extras. onCreate either restores the values passed in
 * or resets them by payment type, fills blanks with defaults, and then calls initViewPater and
 * setData in that order. The checkbox and radio listeners keep the string fields in step with the
 * screen, and showSelectedResult copies those fields into the result intent.
 */
package com.brinevan.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevan.order.util.PrefsUtils;

public class IncludeCostAcitvity extends BaseActivity implements View.OnClickListener {
	/**
	 * A single space means the fee item is not ticked; setData and the checkbox listeners test for
	 * exactly " ".
	 */
	public String feeType1 = " ";
	public String feeType2 = " ";
	/**
	 * Company "1" and "2" match the brinevan and entrepot buttons. Invoice types "6", "11" and
	 * "17" are always set together with the tax rates "0.06", "0.11" and "0.17".
	 */
	public String invoiceCompanyId1 = "1";
	public String invoiceCompanyId2 = "2";
	public String invoiceType1 = "6";
	public String invoiceType2 = "17";
	public String paymentWay1 = "10";
	public String paymentWay2 = "10";
	private CheckBox cc1;
	private CheckBox cc2;
	private LinearLayout son1;
	private LinearLayout son2;
	private EditText quantity1;
	private TextView quantity2;
	private RadioGroup kaipaio1;
	private RadioGroup kaipaio2;
	private RadioGroup writ1;
	private RadioGroup writ2;
	private RadioGroup settle_accounts1;
	private RadioGroup settle_accounts2;
	private RadioButton brinevan1;
	private RadioButton brinevan2;
	private RadioButton settle_accounts_YG1;
	private RadioButton settle_accounts_YG2;
	private RadioButton entrepot1;
	private RadioButton entrepot2;
	private RadioButton writ61;
	private RadioButton writ111;
	private RadioButton writ171;
	private RadioButton settle_accounts_carrier1;
	private RadioButton writ62;
	private RadioButton writ112;
	private RadioButton writ172;
	private RadioButton settle_accounts_carrier2;
	private Button bt_exitlogin1;
	private LinearLayout fanhui;
	private TextView titlename;
	private String paymentType,paymentType1;
	private String taxRate1="0.06",taxRate2="0.17";
	private PrefsUtils prefsUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_cost_activity);

		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		titlename = (TextView) findViewById(R.id.title_name);
		fanhui.setVisibility(View.VISIBLE);
		fanhui.setOnClickListener(this);
		titlename.setText("包含费用");
		// The launching intent must carry extras and a non-null paymentType, because
		// paymentType.equals is called on it next.
		paymentType = getIntent().getExtras().getString("paymentType");
		paymentType1= getIntent().getExtras().getString("paymentType1");
		//如果当前paymentType改变了，就全部重置，否则按照原有值 
		if (paymentType.equals(paymentType1)) {
			// In this branch the caller must pass all ten values; each one is trimmed below, so a
			// missing extra would be null there.
			feeType1 = getIntent().getExtras().getString("feeType1");
			feeType2 = getIntent().getExtras().getString("feeType2");
			invoiceCompanyId1 = getIntent().getExtras().getString("invoiceCompanyId1");
			invoiceCompanyId2 = getIntent().getExtras().getString("invoiceCompanyId2");
			invoiceType1 = getIntent().getExtras().getString("invoiceType1");
			invoiceType2 = getIntent().getExtras().getString("invoiceType2");
			paymentWay1 = getIntent().getExtras().getString("paymentWay1");
			paymentWay2 = getIntent().getExtras().getString("paymentWay2");
			taxRate1=getIntent().getExtras().getString("taxRate1");
			taxRate2=getIntent().getExtras().getString("taxRate2");
		}else {
			// For example, "DF" sets company 1 to "2" and both payment ways to "20", while any
			// other type sets "1" and "10". The fee types, invoiceType1, taxRate1 and
			// invoiceCompanyId2 keep their initial values.
			switch (paymentType) {
			case "DF":
				invoiceCompanyId1 = "2";
				paymentWay1 = "20";
				paymentWay2 = "20";
				invoiceType2 ="17";
				taxRate2 = "0.17";
				break;

			default:
				invoiceCompanyId1 = "1";
				paymentWay1 = "10";
				paymentWay2 = "10";
				invoiceType2 ="17";
				taxRate2 = "0.17";
				break;
			}
		}
		//为上面预设值做空处理
		if ("".equals(invoiceCompanyId1.trim()))
			invoiceCompanyId1 = "1";
		if ("".equals(invoiceCompanyId2.trim()))
			invoiceCompanyId2 = "2";
		if ("".equals(invoiceType1.trim()))
			invoiceType1 = "6";
		if ("".equals(invoiceType2.trim()))
			invoiceType2 = "17";
		if ("".equals(taxRate1.trim()))
			taxRate1 = "0.06";
		if ("".equals(taxRate2.trim()))
			taxRate2 = "0.17";
		if ("".equals(paymentWay1.trim()))
			paymentWay1 = "10";
		if ("".equals(paymentWay2.trim()))
			paymentWay2 = "10";
		prefsUtils = PrefsUtils.getInstance();
		// initViewPater has to run first because setData checks radios and checkboxes that it
		// finds.
		initViewPater();
		setData();
	}

	public void initViewPater() {
		son1 = (LinearLayout) this.findViewById(R.id.son1);
		son2 = (LinearLayout) this.findViewById(R.id.son2);
		cc1 = (CheckBox) findViewById(R.id.cc1);
		cc2 = (CheckBox) findViewById(R.id.cc2);
		quantity1 = (EditText) findViewById(R.id.invoiceCompanyId1);
		kaipaio1 = (RadioGroup) findViewById(R.id.kaipaio1);
		writ1 = (RadioGroup) findViewById(R.id.writ1);
		settle_accounts1 = (RadioGroup) findViewById(R.id.settle_accounts1);
		brinevan1 = (RadioButton) findViewById(R.id.brinevan1);
		entrepot1 = (RadioButton) findViewById(R.id.entrepot1);
		writ111 = (RadioButton) findViewById(R.id.writ111);
		writ61 = (RadioButton) findViewById(R.id.writ61);
		writ171 = (RadioButton) findViewById(R.id.writ171);
		settle_accounts_carrier1 = (RadioButton) findViewById(R.id.settle_accounts_carrier1);
		settle_accounts_YG1 = (RadioButton) findViewById(R.id.settle_accounts_YG1);
		bt_exitlogin1 = (Button) findViewById(R.id.bt_exitlogin1);
		bt_exitlogin1.setOnClickListener(this);
		quantity2 = (TextView) findViewById(R.id.invoiceCompanyId2);
		kaipaio2 = (RadioGroup) findViewById(R.id.kaipaio2);
		writ2 = (RadioGroup) findViewById(R.id.writ2);
		settle_accounts2 = (RadioGroup) findViewById(R.id.settle_accounts2);
		brinevan2 = (RadioButton) findViewById(R.id.brinevan2);
		entrepot2 = (RadioButton) findViewById(R.id.entrepot2);
		writ112 = (RadioButton) findViewById(R.id.writ112);
		writ62 = (RadioButton) findViewById(R.id.writ62);
		writ172 = (RadioButton) findViewById(R.id.writ172);
		settle_accounts_carrier2 = (RadioButton) findViewById(R.id.settle_accounts_carrier2);
		settle_accounts_YG2 = (RadioButton) findViewById(R.id.settle_accounts_YG2);
		// These default checks run before any listener is attached, so they do not change the
		// fields; setData may then move them.
		writ1.check(writ61.getId());
		writ2.check(writ172.getId());
		settle_accounts1.check(settle_accounts_YG1.getId());
		settle_accounts2.check(settle_accounts_YG2.getId());
		kaipaio1.check(brinevan1.getId());
		kaipaio2.check(brinevan2.getId());

		// This is a click listener, so it reacts only to taps; setData's setChecked does not
		// trigger it and leaves the values passed in unchanged.
		cc1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					son1.setVisibility(View.VISIBLE);
					// The sub-values take what the radios show; an uncheck cleared them.
					feeType1 = "STORAGE_FEE";
					invoiceCompanyId1 = entrepot1.isChecked() ? "2" : "1";
					// If neither 11 nor 17 is checked, the value falls back to "6", which is this
					// group's initial check.
					invoiceType1 = writ111.isChecked() ? "11" : writ171.isChecked() ? "17" : "6";
					taxRate1 = writ111.isChecked() ? "0.11" : writ171.isChecked() ? "0.17" : "0.06";
					paymentWay1 = settle_accounts_carrier1.isChecked() ? "20" : "10";
				} else {
					son1.setVisibility(View.GONE);
					// Unticking writes " " into all five values for this fee, so the caller sees
					// the item as unselected. The radios keep their checks, and ticking again
					// reads them back.
					feeType1 = " ";
					invoiceCompanyId1 = " ";
					invoiceType1 = " ";
					paymentWay1 = " ";
					taxRate1 = " ";
				}
			}
		});

		cc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					son2.setVisibility(View.VISIBLE);
					feeType2 = "MACHINE_FEE";
					// Fills the field with the tax name stored in preferences each time the box is
					// ticked.
					quantity2.setText(PrefsUtils.getInstance().getValueFromKey("com.brinevan.orde.userTaxName"));
					// As for the storage fee, the sub-values take what the radios show.
					invoiceCompanyId2 = brinevan2.isChecked() ? "1" : "2";
					// The fallback here is "17", which is this group's initial check, unlike "6"
					// for the storage fee.
					invoiceType2 = writ112.isChecked() ? "11" : writ62.isChecked() ? "6" : "17";
					taxRate2 = writ112.isChecked() ? "0.11" : writ62.isChecked() ? "0.06" : "0.17";
					paymentWay2 = settle_accounts_carrier2.isChecked() ? "20" : "10";
				} else {
					son2.setVisibility(View.GONE);
					feeType2 = " ";
					invoiceCompanyId2 = " ";
					invoiceType2 = " ";
					paymentWay2 = " ";
					taxRate2 = " ";
				}
			}
		});

		// One listener serves all six groups. Every button id is unique, so a change updates only
		// the matching fee's fields. A cleared group reports -1, which matches no button.
		RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == writ111.getId()) {
					invoiceType1 = "11";
					taxRate1 ="0.11";
				}
				if (checkedId == brinevan1.getId()) {
					invoiceCompanyId1 = "1";
				}
				if (checkedId == brinevan2.getId()) {
					invoiceCompanyId2 = "1";
				}
				if (checkedId == entrepot1.getId()) {
					invoiceCompanyId1 = "2";
				}
				if (checkedId == entrepot2.getId()) {
					invoiceCompanyId2 = "2";
				}
				if (checkedId == writ61.getId()) {
					invoiceType1 = "6";
					taxRate1 ="0.06";
				}
				if (checkedId == writ171.getId()) {
					invoiceType1 = "17";
					taxRate1 ="0.17";
				}
				if (checkedId == settle_accounts_YG1.getId()) {
					paymentWay1 = "10";
				}
				if (checkedId == settle_accounts_carrier1.getId()) {
					paymentWay1 = "20";
				}
				if (checkedId == writ112.getId()) {
					invoiceType2 = "11";
					taxRate2 ="0.11";
				}
				if (checkedId == writ62.getId()) {
					invoiceType2 = "6";
					taxRate2 ="0.06";
				}
				if (checkedId == writ172.getId()) {
					invoiceType2 = "17";
					taxRate2 ="0.17";
				}
				if (checkedId == settle_accounts_YG2.getId()) {
					paymentWay2 = "10";
				}
				if (checkedId == settle_accounts_carrier2.getId()) {
					paymentWay2 = "20";
				}
			}

		};
		writ1.setOnCheckedChangeListener(mChangeRadio);
		settle_accounts1.setOnCheckedChangeListener(mChangeRadio);
		writ2.setOnCheckedChangeListener(mChangeRadio);
		settle_accounts2.setOnCheckedChangeListener(mChangeRadio);
		kaipaio1.setOnCheckedChangeListener(mChangeRadio);
		kaipaio2.setOnCheckedChangeListener(mChangeRadio);
	}
	
	/**
	 * Moves the checkboxes and radios to match the fields. Since the listeners are already
	 * attached, a check() that changes the selection makes mChangeRadio write back the value that
	 * the field already holds.
	 */
	private void setData(){
//		 invoiceCompanyId1 ； 1 &2
		prefsUtils.getValueFromKey("com.brinevan.logistics.customername");
		switch (invoiceCompanyId1) {
		case "1":
			kaipaio1.check(brinevan1.getId());
			break;
		case "2":
			kaipaio1.check(entrepot1.getId());
			break;
		default:
			kaipaio1.check(brinevan1.getId());
			break;
		}
//		invoiceCompanyId2 ;  1 &2
		switch (invoiceCompanyId2) {
		case "1":
			kaipaio2.check(brinevan2.getId());
			break;
		case "2":
			kaipaio2.check(entrepot2.getId());
			break;
		default:
			kaipaio2.check(brinevan2.getId());
			break;
		}
		// setChecked does not fire cc1's click listener, so the sub-values restored in onCreate
		// survive.
		if (!" ".equals(feeType1)) {
			cc1.setChecked(true);
			son1.setVisibility(View.VISIBLE);
		}
		if (!" ".equals(feeType2)) {
			cc2.setChecked(true);
			son2.setVisibility(View.VISIBLE);
		}
//		invoiceType1 ； 6 1１ 17
		switch (invoiceType1) {
		case "6":
			writ1.check(writ61.getId());
			break;
		case "11":
			writ1.check(writ111.getId());
			break;
		case "17":
			writ1.check(writ171.getId());
			break;
		// An unknown value such as " " leaves the check made in initViewPater.
		default:
			break;
		}
//		invoiceType2 ;  6 1１ 17
		switch (invoiceType2) {
		case "6":
			writ2.check(writ62.getId());
			break;
		case "11":
			writ2.check(writ112.getId());
			break;
		case "17":
			writ2.check(writ172.getId());
			break;
		default:
			break;
		}
//		paymentWay1 ;   10 &20
		if (!" ".equals(paymentWay1)) {
			if ("10".equals(paymentWay1)) {
				settle_accounts1.check(settle_accounts_YG1.getId());
			}else {
				settle_accounts1.check(settle_accounts_carrier1.getId());
			}
		}
//		paymentWay2 ; 10 &20
		if (!" ".equals(paymentWay2)) {
			if("10".equals(paymentWay2)){
				settle_accounts2.check(settle_accounts_YG2.getId());
			}else {
				settle_accounts2.check(settle_accounts_carrier2.getId());
			}
		}
		
	}

	private void showSelectedResult() {
		Intent intent = new Intent();
		// paymentType1 is returned equal to paymentType, so if the caller passes both back with an
		// unchanged type, onCreate takes the restore branch.
		paymentType1 = paymentType;
		intent.putExtra("feeType1", feeType1);
		intent.putExtra("feeType2", feeType2);
		intent.putExtra("invoiceCompanyId1", invoiceCompanyId1);
		intent.putExtra("invoiceCompanyId2", invoiceCompanyId2);
		intent.putExtra("invoiceType1", invoiceType1);
		intent.putExtra("invoiceType2", invoiceType2);
		intent.putExtra("paymentWay1", paymentWay1);
		intent.putExtra("paymentWay2", paymentWay2);
		intent.putExtra("paymentType", paymentType);
		intent.putExtra("paymentType1", paymentType1);
		intent.putExtra("taxRate1", taxRate1);
		intent.putExtra("taxRate2", taxRate2);
		this.setResult(RESULT_OK, intent);
		Log.d("aaa", invoiceCompanyId1);
		Log.d("aaa", invoiceCompanyId2);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_exitlogin1:
			showSelectedResult();
			break;
		// Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
		case R.id.fanhui:
			finish();// 退出当前activity

			break;
		}
	}
}
