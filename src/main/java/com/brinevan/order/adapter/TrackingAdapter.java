/*
 * Draws a loading bill's tracking timeline: each row shows vehicle, waybill, driver name and
 * portrait, then four stage slots. getView judges each stage only by its own type field, so a
 * later stage can show as reached while an earlier one does not. A reached stage gets its trace
 * time, highlight colors and, when a photo path exists, a visible photo area. An unreached stage
 * is cleared and greyed. Stages are written from 4 down to 1, row views are reused through a
 * holder in the view tag, and resetData swaps the whole list.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.brinevan.order.activity.R;
import com.brinevan.order.data.QueryLoadingBillTrackData;
import com.brinevan.order.ui.MyImageView;

import java.util.ArrayList;

public class TrackingAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts empty so getCount works before resetData is first called.
	 */
	private ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate> mdata = new ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate>();
	
	public TrackingAdapter(Context c){
		this.context = c;
	}
	
	/**
	 * The list must not be null: its size is read at once here, and getCount has no null check.
	 * The caller's list object is kept as is, so later changes to it show up on the next refresh.
	 */
	public void resetData(ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate> data){
		this.mdata = data;
		Log.d("aaa", data.size()+"");
		Log.d("aaa", mdata.size()+"");
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation and all the lookups below run only for fresh rows; recycled rows take the
			// holder from the tag instead.
			convertView = LayoutInflater.from(context).inflate(R.layout.tracking_item, null);
			
			holder.vehicle = (TextView) convertView.findViewById(R.id.vehicle);
			holder.waybillId = (TextView) convertView.findViewById(R.id.waybillId);
			holder.persName_mPhone = (TextView) convertView.findViewById(R.id.persName_mPhone);
			holder.img = (MyImageView) convertView.findViewById(R.id.img);
			
			
			holder.status1 = (TextView) convertView.findViewById(R.id.status1);
			holder.status_time1 = (TextView) convertView.findViewById(R.id.status_time1);
			holder.status_img1 = (SmartImageView) convertView.findViewById(R.id.status_img1);
			// Connector pieces are kept as plain View because only their backgrounds change.
			holder.status_xian1_text1 = convertView.findViewById(R.id.status_xian1_text1);
			holder.status_xian1_text2 = convertView.findViewById(R.id.status_xian1_text2);
			holder.status_xian1_text12 = convertView.findViewById(R.id.status_xian1_text12);
			holder.status_xian1_text22 = convertView.findViewById(R.id.status_xian1_text22);
			holder.status_xian1_img1 = convertView.findViewById(R.id.status_xian1_img1);
			holder.status_xian1_img2 = convertView.findViewById(R.id.status_xian1_img2);
			
			holder.status2 = (TextView) convertView.findViewById(R.id.status2);
			holder.status_time2 = (TextView) convertView.findViewById(R.id.status_time2);
			holder.status_img2 = (SmartImageView) convertView.findViewById(R.id.status_img2);
			holder.status_xian2_text1 = convertView.findViewById(R.id.status_xian2_text1);
			holder.status_xian2_text2 = convertView.findViewById(R.id.status_xian2_text2);
			holder.status_xian2_img1 = convertView.findViewById(R.id.status_xian2_img1);
			holder.status_xian2_img2 = convertView.findViewById(R.id.status_xian2_img2);
			
			holder.status3 = (TextView) convertView.findViewById(R.id.status3);
			holder.status_time3 = (TextView) convertView.findViewById(R.id.status_time3);
			holder.status_img3 = (SmartImageView) convertView.findViewById(R.id.status_img3);
			holder.status_xian3_text1 = convertView.findViewById(R.id.status_xian3_text1);
			holder.status_xian3_text2 = convertView.findViewById(R.id.status_xian3_text2);
			holder.status_xian3_img1 = convertView.findViewById(R.id.status_xian3_img1);
			holder.status_xian3_img2 = convertView.findViewById(R.id.status_xian3_img2);
			
			holder.status4 = (TextView) convertView.findViewById(R.id.status4);
			holder.status_time4 = (TextView) convertView.findViewById(R.id.status_time4);
			holder.status_img4 = (SmartImageView) convertView.findViewById(R.id.status_img4);
			holder.status_xian4_text1 = convertView.findViewById(R.id.status_xian4_text1);
			holder.status_xian4_text2 = convertView.findViewById(R.id.status_xian4_text2);
			holder.status_xian4_img1 = convertView.findViewById(R.id.status_xian4_img1);
			holder.status_xian4_img2 = convertView.findViewById(R.id.status_xian4_img2);
			
			//显示图片的布局照片
			holder.imglayout11 = (FrameLayout) convertView.findViewById(R.id.imglayout11);
			// imglayout11 and imglayout12 are alternative stage-1 frames, and getView leaves
			// exactly one of them visible.
			holder.imglayout12 = (FrameLayout) convertView.findViewById(R.id.imglayout12);
			holder.imglayout1 = (LinearLayout) convertView.findViewById(R.id.imglayout1);
			holder.imglayout2 = (LinearLayout) convertView.findViewById(R.id.imglayout2);
			holder.imglayout3 = (LinearLayout) convertView.findViewById(R.id.imglayout3);
			holder.imglayout4 = (LinearLayout) convertView.findViewById(R.id.imglayout4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The persName_mPhone label receives only the name getter's value.
		holder.vehicle.setText(mdata.get(position).getVehicle());
		holder.waybillId.setText(mdata.get(position).getWaybillId());
		holder.persName_mPhone.setText(mdata.get(position).getPersName());
		// The portrait URL is the fixed upload base followed by the record's relative path.
		holder.img.setImageUrl("http://static.cargo-files.example/www/uploadfile"+mdata.get(position).getPersPath());
		
		
		// A stage counts as reached when its type field is non-null and non-empty. Both branches
		// reset the time text, colors, photo visibility and connector backgrounds, so a recycled
		// row shows nothing from its previous row. Unreached connectors use bg_grey with
		// tail_after_1 and tail_after_2, and reached ones use bg_main_color with tail_after_11 and
		// tail_after_21.
		if(mdata.get(position).getType40() == null || "".equals(mdata.get(position).getType40())){
			holder.status_time4.setText("");
			holder.imglayout4.setVisibility(View.GONE);
			//未到达该状态时线条显示为灰色
			holder.status4.setTextColor(convertView.getResources().getColor(R.color.font_text_small));
			holder.status_time4.setTextColor(convertView.getResources().getColor(R.color.font_tips));
			holder.status_xian4_text1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian4_text2.setBackgroundResource(R.drawable.tail_after_1);
			holder.status_xian4_img1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian4_img2.setBackgroundResource(R.drawable.tail_after_2);
		}else{
			// When reached, the label turns font_price and the time font_red_dan. The photo area
			// opens only for a non-empty stage-4 path; e.g. type40 set with path "" shows the time
			// but no photo.
			holder.status4.setTextColor(convertView.getResources().getColor(R.color.font_price));
			holder.status_time4.setText(mdata.get(position).getTraceTime40());
			//照片不为空时显示图片
			if(mdata.get(position).getFilepathT4() != null&&!"".equals(mdata.get(position).getFilepathT4())){
				holder.imglayout4.setVisibility(View.VISIBLE);
			}else{
				holder.imglayout4.setVisibility(View.GONE);
			}
			holder.status_img4.setImageUrl("http://static.cargo-files.example/www/uploadfile"+mdata.get(position).getFilepathT4());
			holder.status_time4.setTextColor(convertView.getResources().getColor(R.color.font_red_dan));
			holder.status_xian4_text1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian4_text2.setBackgroundResource(R.drawable.tail_after_11);
			holder.status_xian4_img1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian4_img2.setBackgroundResource(R.drawable.tail_after_21);
		}

		
		
		
		
		// Stage 3 follows the same pattern; its time comes from getTraceTime, the one stage getter
		// without a number suffix.
		if(mdata.get(position).getType30() == null || "".equals(mdata.get(position).getType30())){
			holder.status_time3.setText("");
			holder.imglayout3.setVisibility(View.GONE);
			//未到达该状态时线条显示为灰色
			holder.status3.setTextColor(convertView.getResources().getColor(R.color.font_text_small));
			holder.status_time3.setTextColor(convertView.getResources().getColor(R.color.font_tips));
			holder.status_xian3_text1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian3_text2.setBackgroundResource(R.drawable.tail_after_1);
			holder.status_xian3_img1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian3_img2.setBackgroundResource(R.drawable.tail_after_2);
		}else{
			holder.status3.setTextColor(convertView.getResources().getColor(R.color.font_price));
			holder.status_time3.setText(mdata.get(position).getTraceTime());
			// The area is opened first and then settled by the path check below, which decides the
			// final visibility.
			holder.imglayout3.setVisibility(View.VISIBLE);
			if(mdata.get(position).getFilePathT3() != null&&!"".equals(mdata.get(position).getFilePathT3())){
				holder.imglayout3.setVisibility(View.VISIBLE);
			}else{
				holder.imglayout3.setVisibility(View.GONE);
			}
			holder.status_img3.setImageUrl("http://static.cargo-files.example/www/uploadfile"+mdata.get(position).getFilePathT3());
			holder.status_time3.setTextColor(convertView.getResources().getColor(R.color.font_red_dan));
			holder.status_xian3_text1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian3_text2.setBackgroundResource(R.drawable.tail_after_11);
			holder.status_xian3_img1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian3_img2.setBackgroundResource(R.drawable.tail_after_21);
		}
		
		
		// Stage 2 repeats the pattern with type20, getTraceTime20 and getFilePathT20.
		if(mdata.get(position).getType20() == null || "".equals(mdata.get(position).getType20())){
			holder.status_time2.setText("");
			holder.imglayout2.setVisibility(View.GONE);
			//未到达该状态时线条显示为灰色
			holder.status2.setTextColor(convertView.getResources().getColor(R.color.font_text_small));
			holder.status_time2.setTextColor(convertView.getResources().getColor(R.color.font_tips));
			holder.status_xian2_text1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian2_text2.setBackgroundResource(R.drawable.tail_after_1);
			holder.status_xian2_img1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian2_img2.setBackgroundResource(R.drawable.tail_after_2);
		}else{
			holder.status2.setTextColor(convertView.getResources().getColor(R.color.font_price));
			holder.status_time2.setText(mdata.get(position).getTraceTime20());
			holder.imglayout2.setVisibility(View.VISIBLE);
			if(mdata.get(position).getFilePathT20() != null&&!"".equals(mdata.get(position).getFilePathT20())){
				holder.imglayout2.setVisibility(View.VISIBLE);
			}else{
				holder.imglayout2.setVisibility(View.GONE);
			}
			holder.status_img2.setImageUrl("http://static.cargo-files.example/www/uploadfile"+mdata.get(position).getFilePathT20());
			holder.status_time2.setTextColor(convertView.getResources().getColor(R.color.font_red_dan));
			holder.status_xian2_text1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian2_text2.setBackgroundResource(R.drawable.tail_after_11);
			holder.status_xian2_img1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian2_img2.setBackgroundResource(R.drawable.tail_after_21);
			
		}
		
		
		
		//该状态为空时不显示时间
		if(mdata.get(position).getType10() == null || "".equals(mdata.get(position).getType10())){
			// Stage 1 also has two extra connector pieces, text12 and text22, and it switches the
			// two frames. imglayout12 shows when the stage is unreached or has no photo, and
			// imglayout11 shows when a photo exists.
			holder.status_time1.setText("");
			holder.imglayout1.setVisibility(View.GONE);
			//未到达该状态时线条显示为灰色
			holder.status1.setTextColor(convertView.getResources().getColor(R.color.font_text_small));
			holder.status_time1.setTextColor(convertView.getResources().getColor(R.color.font_tips));
			holder.status_xian1_text12.setBackgroundResource(R.color.bg_grey);
			holder.status_xian1_text22.setBackgroundResource(R.drawable.tail_after_1);
			holder.status_xian1_text1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian1_text2.setBackgroundResource(R.drawable.tail_after_1);
			
			holder.imglayout11.setVisibility(View.GONE);
			holder.imglayout12.setVisibility(View.VISIBLE);
			holder.status_xian1_img1.setBackgroundResource(R.color.bg_grey);
			holder.status_xian1_img2.setBackgroundResource(R.drawable.tail_after_2);
			
		}else{
			//已到达该状态时线条高亮显示
			holder.status1.setTextColor(convertView.getResources().getColor(R.color.font_price));
			holder.status_time1.setText(mdata.get(position).getTraceTime10());
			// This is overridden below when the stage-1 path is empty, so the path check has the
			// last word.
			holder.imglayout1.setVisibility(View.VISIBLE);
			
			if(mdata.get(position).getFilePathT1() != null&&!"".equals(mdata.get(position).getFilePathT1())){
				holder.imglayout11.setVisibility(View.VISIBLE);
				holder.imglayout12.setVisibility(View.GONE);
				holder.imglayout1.setVisibility(View.VISIBLE);
			}else{
				holder.imglayout1.setVisibility(View.GONE);
				holder.imglayout11.setVisibility(View.GONE);
				holder.imglayout12.setVisibility(View.VISIBLE);
			}
			holder.status_xian1_text12.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian1_text22.setBackgroundResource(R.drawable.tail_after_11);
			
			// The stage-1 photo URL is built the same way and is set whether or not its frame is
			// visible.
			holder.status_img1.setImageUrl("http://static.cargo-files.example/www/uploadfile"+mdata.get(position).getFilePathT1());
			holder.status_time1.setTextColor(convertView.getResources().getColor(R.color.font_red_dan));
			holder.status_xian1_text1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian1_text2.setBackgroundResource(R.drawable.tail_after_11);
			
			holder.status_xian1_img1.setBackgroundResource(R.color.bg_main_color);
			holder.status_xian1_img2.setBackgroundResource(R.drawable.tail_after_21);
		}
		return convertView;
	}
	
	/**
	 * Caches every child a row needs, so rebinding a recycled row reads fields instead of
	 * searching the view tree. Fields are grouped by stage: label, time, photo and the connector
	 * pieces whose backgrounds mark reached or unreached.
	 */
	private class ViewHolder
	{
		/**
		 * Photo containers for stages 1 to 4, hidden unless the stage is reached and has a photo
		 * path.
		 */
		private LinearLayout imglayout1;
		
		
		private LinearLayout imglayout2;
		
		
		private LinearLayout imglayout3;
		
		
		private LinearLayout imglayout4;
		
		
		/**
		 * Alternative stage-1 frames; only one is visible after each bind.
		 */
		private FrameLayout imglayout11;
		
		private FrameLayout imglayout12;
		
		
		private TextView vehicle;
		private TextView waybillId;
		private TextView persName_mPhone;
		/**
		 * Driver portrait, loaded from the record's relative path.
		 */
		private MyImageView img;
		private TextView status1;
		private TextView status_time1;
		private SmartImageView status_img1;
		/**
		 * Stage-1 connector pieces; only this stage has the text12 and text22 pieces.
		 */
		private View status_xian1_text1;
		private View status_xian1_text2;
		private View status_xian1_text12;
		private View status_xian1_text22;
		private View status_xian1_img1;
		private View status_xian1_img2;
		
		
		private TextView status2;
		private TextView status_time2;
		private SmartImageView status_img2;
		private View status_xian2_text1;
		private View status_xian2_text2;
		private View status_xian2_img1;
		private View status_xian2_img2;
		
		private TextView status3;
		private TextView status_time3;
		private SmartImageView status_img3;
		private View status_xian3_text1;
		private View status_xian3_text2;
		private View status_xian3_img1;
		private View status_xian3_img2;
		
		
		private TextView status4;
		private TextView status_time4;
		private SmartImageView status_img4;
		private View status_xian4_text1;
		private View status_xian4_text2;
		private View status_xian4_img1;
		private View status_xian4_img2;
	}
}
