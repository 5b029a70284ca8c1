/*
 * Abstract base for this app's fragments. onCreateView hands view building to initView, and
 * onViewCreated then passes that view to startToFetchData, so subclasses supply both steps.
 * onKeyUp adds a two-press back exit for fragments hosted in a BaseActivity, timed by
 * EXIT_START_TIME.
 */
package com.brinevan.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.order.activity.BaseActivity;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.activity.R;
import com.brinevan.order.util.Tools;

public abstract class BaseFragment extends Fragment{
	protected String mTag;
	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long EXIT_START_TIME = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String getTags() {
		return mTag;
	}
	//方法的执行次序为:oncreate->onCreateView->onViewCreated->onStart

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return initView(inflater, container, savedInstanceState);
	}
	/**
	 * 此方法在 onCreateView之后执行。便于继承类做相应操作(包括与view有关的操作)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		startToFetchData(view, savedInstanceState);
	}
	/**
	 * 初始化数据。
	 * 
	 * @param view
	 */
	protected abstract void startToFetchData(View view,
			Bundle savedInstanceState);

	/**
	 * 初始化View。
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	protected abstract View initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 处理双击返回键退出。
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean hasDone = false;
		if (getActivity() instanceof BaseActivity) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A press more than 2000 ms after the recorded one shows the toast and restarts
				// the window; e.g. presses at t and t+1500 exit, while presses at t and t+2500
				// each show the toast.
				if (System.currentTimeMillis() - EXIT_START_TIME > 2000) {
					EXIT_START_TIME = System.currentTimeMillis();
					Tools.showToast(getActivity(),
							getResources().getString(R.string.double_back_exit_toast));

				} else {
					BaseActivity baseActivity = (BaseActivity) getActivity();
					((OrderSteel) baseActivity.getApplicationContext()).setSessionId(null);
					baseActivity.exit();
				}
				// The back key counts as handled whether it showed the toast or exited; other
				// keys, or a host that is not a BaseActivity, return false.
				hasDone = true;
			}
		}
		return hasDone;
	}
}
