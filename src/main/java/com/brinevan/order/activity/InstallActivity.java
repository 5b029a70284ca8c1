/*
 * Shows a screen whose clickable rows and logout button all route through one click handler keyed
 * on view id. onCreate binds the views first, then attaches the listeners. The return and two
 * navigation rows finish the screen or open another one. Logout asks for confirmation in a
 * two-button dialog; confirming clears the application's session id, blanks the stored login
 * values, finishes the screen and sends a broadcast. The stored isUpdated flag both toggles an
 * indicator label at creation and decides whether the update row starts UpdateManager on a worker
 * thread or only shows a one-button dialog with the installed version.
 */
package com.brinevan.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.order.ui.TwoButtonDialog;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;
import com.brinevan.order.util.UpdateManager;

public class InstallActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout titleReturn;
	private TextView titlename;
	private RelativeLayout  paw_btn, data_btn,news_btn,update_btn;
	private Button  bt_exitlogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		// setonClice attaches listeners to the fields assigned here, so this call must come first;
		// in the reverse order those fields are still null.
		initViewPager();
		setonClice();
	}

	private void initViewPager() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("\u8bbe\u7f6e");
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setVisibility(View.VISIBLE);
		paw_btn = (RelativeLayout) findViewById(R.id.paw_btn);
		data_btn = (RelativeLayout) findViewById(R.id.data_btn);
		news_btn = (RelativeLayout) findViewById(R.id.news_btn);
		bt_exitlogin = (Button) findViewById(R.id.bt_exitlogin);
		update_btn = (RelativeLayout) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		TextView updated_textview = (TextView) findViewById(R.id.updated_textview);
		// Read once at creation, so the indicator does not change while this screen stays open
		// even if the stored flag does.
		boolean isUpdated = PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isUpdated");
		if (isUpdated) {
			updated_textview.setVisibility(View.VISIBLE);
		} else {
			updated_textview.setVisibility(View.GONE);
		}
		
	}

	private void setonClice() {
		titleReturn.setOnClickListener(this);
		paw_btn.setOnClickListener(this);
		data_btn.setOnClickListener(this);
		news_btn.setOnClickListener(this);
		bt_exitlogin.setOnClickListener(this);
		update_btn.setOnClickListener(this);
	}

	public void commonDialogTwoBtn(Context context, String title,
			String content , String nButtonName,String pButtonName) {
		// A null message shows no dialog at all; an empty string still shows one.
		if (content != null) {
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clear the session and tell other screens to close
					((OrderSteel) getApplicationContext()).setSessionId(null);
					userLogout();
					// Sent with only an action string, so only receivers registered for that
					// action get it.
					sendBroadcast(new Intent("com.brinevan.order.quite"));
					dialog.dismiss();
				}
			});
			alert.setNegativeButton(nButtonName,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	}

	protected void userLogout() {
		emptySeesion();
		finish();
	}

	protected void emptySeesion() {
		PrefsUtils prefsUtils = PrefsUtils.getInstance();
		// Keys are overwritten with false or empty strings rather than removed.
		prefsUtils.setValue("com.brinevan.logistics.isLogin", false);
		prefsUtils.setValue("com.brinevan.logistics.userId", "");
		prefsUtils.setValue("com.brinevan.logistics.customerid", "");
		prefsUtils.setValue("com.brinevan.logistics.customername", "");
		prefsUtils.setValue("com.brinevan.logistics.type", "");
		prefsUtils.setValue("com.brinevan.logistics.submitfrec", "");
		prefsUtils.setValue("com.brinevan.orde.userSign", "");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.paw_btn:
			Intent intent = new Intent(InstallActivity.this, ChangePsdActivity.class);
			startActivity(intent);
			break;
		case R.id.data_btn:
			Intent intent1 = new Intent(InstallActivity.this, MyDataActivity.class);
			startActivity(intent1);
			break;

		case R.id.bt_exitlogin:
			// Arguments go negative name then positive name, matching the parameter order of
			// commonDialogTwoBtn, with an empty title.
			commonDialogTwoBtn(this, "", "\u786e\u5b9a\u9000\u51fa\u5417\uff1f","\u53d6\u6d88","\u786e\u8ba4");
			break;
		case R.id.update_btn:
			// Re-read at tap time, so a value written after onCreate is used here.
			boolean isUpdated = PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isUpdated");
			if (isUpdated) {
				updateAPK();
			} else {
				String curVersion = Tools.getCurrentVersion(getApplicationContext());
				// The installed version string is appended after a literal "v".
				Tools.commonDialogOneBtn(this, "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c", "\u5f53\u524d\u7248\u672c: v" + curVersion, "\u6211\u77e5\u9053\u4e86");
			}
			break;
		default:
			break;
		}
	}

	private void updateAPK() {
		boolean isUpdated = PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isUpdated");
		// When the flag is false, only a one-button dialog is shown and nothing is downloaded.
		if (isUpdated == false) {
			Tools.commonDialogOneBtn(this, "", "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c", "\u6211\u77e5\u9053\u4e86");
		} else {
			String urlStr = PrefsUtils.getInstance().getValueFromKey(
					"com.brinevan.logistics.updateVersionUrl");
			// Each of the stored URL, the stored target version and the installed version must be
			// non-empty, or nothing happens and no message is shown.
			if (!TextUtils.isEmpty(urlStr)) {
				String updateVersion = PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.updateVersion");
				if (!TextUtils.isEmpty(updateVersion)) {
					// Stays null if the package lookup throws; TextUtils.isEmpty treats null as
					// empty, so no update thread starts.
					String currentVersion = null;
					try {
						currentVersion = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(currentVersion)) {
						// Each qualifying tap starts a new thread, so the update work runs off the
						// UI thread.
						Thread cth = new Thread(new Update());
						cth.start();
					}
				}
			}
		}
	}
	
	/**
	 * Builds an UpdateManager with this activity as its context and runs update() on the thread
	 * that executes it.
	 */
	private class Update implements Runnable {
		@Override
		public void run() {
			UpdateManager up = new UpdateManager(InstallActivity.this);
			up.update();
		}
	}
}
