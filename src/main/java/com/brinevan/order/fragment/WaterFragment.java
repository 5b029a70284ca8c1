/*
 * Tab with no content of its own: initView returns no view, and each time the tab becomes visible
 * to the user it shows a toast saying the feature is not yet open.
 */
package com.brinevan.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.order.util.Tools;

public class WaterFragment extends BaseFragment{
	
	@Override
	protected void startToFetchData(View parent, Bundle savedInstanceState) {

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
		
	}
	
	/**
     * 界面可见时提示此功能暂未开通
     */  
  @Override  
  public void setUserVisibleHint(boolean isVisibleToUser) {  
      super.setUserVisibleHint(isVisibleToUser);  
      if (isVisibleToUser) { 
          Tools.showToast(getActivity(), "暂未开通此功能.");  
      }  
  }  
	
	
}
