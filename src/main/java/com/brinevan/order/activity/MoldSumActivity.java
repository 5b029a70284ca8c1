/*
 * Lets the user pick a cargo type from a grid and enter a tonnage, then returns both to the
 * calling screen. Tapping a grid cell stores the type's id and name and opens the keyboard on the
 * tonnage field. On submit the tonnage is checked by judge, rounded to two decimals, and sent back
 * through setResult as the lxid, lx and ds extras.
 */
package com.brinevan.order.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.adapter.HotAndDisAdapter;
import com.brinevan.order.data.TypeData;
import com.brinevan.order.util.StrJson;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

public class MoldSumActivity extends BaseActivity implements View.OnClickListener {
	private InputMethodManager inputManager;
	private TextView titlename;
	private GridView lxview;// 货物类型
	private TextView selectTv;
	private HotAndDisAdapter ctAdp;
	private TextView smitbtn;
	private LinearLayout fanhui;
	private ArrayList<TypeData.ProductType> data;// 实体类
	private String lxid;
	private ProgressDialog mDialog;
	// 吨数还是件数
	private EditText productNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tunnage);
		setUpViews();// 加载控件
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	private void setUpViews() {
		lxview = (GridView) findViewById(R.id.lxview);
		smitbtn = (TextView) findViewById(R.id.submit_tv);
		selectTv = (TextView) findViewById(R.id.select_tv);
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("货物选择");
		productNum = (EditText) findViewById(R.id.product_num);
		productNum.setFocusable(true);
		productNum.setFocusableInTouchMode(true);

		lxview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lxview.setHorizontalScrollBarEnabled(false);
		// The grid's items come from StrJson.getType(); the same list is indexed again in
		// gotoType.
		data = StrJson.getType().getProductType();

		ctAdp = new HotAndDisAdapter(this, data, 2, lxview);
		lxview.setAdapter(ctAdp);
		// 指定货物类型点击事件
		lxview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				gotoType(position);
			}

		});
		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		fanhui.setVisibility(View.VISIBLE);
		fanhui.setOnClickListener(this);
		smitbtn.setOnClickListener(this);

	}

	public void gotoType(int position) {
		// Only positions inside the list are used; any other tap is ignored.
		if (position < data.size()) {
			selectTv.setText(data.get(position).getProductTypeName());
			lxid = data.get(position).getProductTypeId();
			productNum.requestFocus();
			// SHOW_FORCED opens the keyboard right after a type is chosen, so the tonnage can be
			// typed at once.
			inputManager.showSoftInput(productNum,
					InputMethodManager.SHOW_FORCED);
		}
	}

	// 判断输入是否正确
	public boolean judge(char[] chars) {
		boolean flag = false;
		int num = 0;
		char c = '.';
		if (c != chars[0]) {
			for (int i = 0; i < chars.length; i++) {
				if ((c == chars[i] && ++num > 1) || (c == chars[i] && i > 5)) {
					return flag;
				} else {
					if (num == 0 && i > 5) {
						return flag;
					}
				}
			}
			flag = true;
			return flag;
		}
		return flag;
	}

	// 显示进度对话框
	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	// 关闭进度对话框
	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.submit_tv:
			Intent intent = new Intent();
			// The empty check must come before judge, which reads chars[0].
			if (productNum.getText().toString().length() == 0) {
				Tools.showToast(this, "请输入吨数!");
				return;
			}
			String tonnage = productNum.getText().toString();
			char[] chars = tonnage.toCharArray();
			String lx = selectTv.getText().toString();
			Boolean flag = judge(chars);
			if (!flag) {
				Tools.showToast(this, "请输入正确的吨数!");
				return;
			}
			// An empty type label is taken to mean no cargo type was chosen.
			if ("".equals(lx)) {
				Tools.showToast(this, "请选择钢材类型!");
				return;
			}

			Float num = Float.parseFloat(tonnage);
			// Rounds to two decimals in float arithmetic; for example, 2.456 becomes 245.6, rounds
			// to 246, and is divided back to 2.46.
			num = (float) Math.round(num * 100) / 100;
			intent.putExtra("lxid", lxid);
			intent.putExtra("lx", lx);
			intent.putExtra("ds", String.valueOf(num));
			setResult(RESULT_OK, intent);
			// Hides the keyboard before finishing, so it does not stay open over the previous
			// screen.
			boolean isOpen = inputManager.isActive();
			if (isOpen) {
				inputManager.hideSoftInputFromWindow(
						selectTv.getWindowToken(), 0);
			}
			finish();// 结束当前界面
			break;
		}
	}
}
