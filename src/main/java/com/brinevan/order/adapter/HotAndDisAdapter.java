/*
 * Fills a three-column GridView with the names of cities, districts or product types, chosen by
 * mType. getCount pads the count up to a full row, and getView writes an empty string for those
 * padding cells. A selected position is stored for callers, but it does not change how cells are
 * drawn here.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.CityData;
import com.brinevan.order.data.DistrictData;
import com.brinevan.order.data.TypeData;

import java.util.List;

public class HotAndDisAdapter extends BaseAdapter{
	private Context mContext;
	private List<?> mDatas;
	private GridView gv;
	private int mType;// 0: 热门城市， 1：热门区县， 2：产品类型
	private int mGridColumns;
	private int selectedPosition = -1;
	
	public HotAndDisAdapter(Context c, List<?> data, int type, GridView g){
		mContext = c;
		mGridColumns = 3;
		mDatas = data;
		mType = type;
		gv = g;
	}
	
	/**
	 * This form sets type 0, so elements are read as city entries.
	 */
	public HotAndDisAdapter(Context c, List<?> data, GridView g){
		mContext = c;
		mGridColumns = 3;
		mDatas = data;
		mType = 0;
		gv = g;
	}
	
	public GridView getGv(){
		return gv;
	}
	
	@Override
	public int getCount() {
		// Example: 7 items in 3 columns leave a remainder of 1, so the count becomes 7 + 3 - 1 =
		// 9, which adds two blank cells. 6 items give 6, and an empty list gives 0.
		int i = mDatas.size() % mGridColumns;
		if(i == 0){
			return mDatas.size();
		}else{
			return mDatas.size() + mGridColumns - i;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSeclection(int position){
		selectedPosition = position;
	}
	
	public int getSeclection(){
		return selectedPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_1, null);
			holder.tv = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Positions past the real data are padding. Their text is cleared so a recycled cell does
		// not keep showing an old name.
		if(position < mDatas.size()){
			if(mType == 0){
				// Each type casts the element to its own class, so the list must hold only that
				// class for the type chosen at construction.
				holder.tv.setText(((CityData)mDatas.get(position)).getDistrict().getCityName());
			}
			if(1 == mType){
				holder.tv.setText(((DistrictData)mDatas.get(position)).getDistrictName());
			}
			if(2 == mType){
				holder.tv.setText(((TypeData.ProductType)mDatas.get(position)).getProductTypeName());
			}
		}else{
			holder.tv.setText("");
		}
		return convertView;
	}

	private class ViewHolder{
		TextView tv;
	}
}
