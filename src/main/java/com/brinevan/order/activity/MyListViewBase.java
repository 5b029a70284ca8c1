/*
 * Shows the user's saved route history as a list. loadHistory rebuilds the routes from
 * preferences: "num" holds the count, and each route's fields are stored under keys ending in its
 * index. MyAdapter draws each route as start city and county over end city and county, reusing row
 * views through ViewHolder. The adapter reads the count from preferences again, so the list built
 * in onCreate and the stored "num" must agree.
 */
package com.brinevan.order.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.data.StarCityEndCityDate;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView控件
 */
public class MyListViewBase extends Activity {
	private TextView titlename;
	private LinearLayout titleReturn;
	 ArrayList<HashMap<String, Object>> listItem;
	 ArrayList<StarCityEndCityDate> list;
	public void onCreate(Bundle savedInstanceState) {
		
		
        super.onCreate(savedInstanceState);
               
        //按布局文件绘出整个窗体
        setContentView(R.layout.history_way);
        titlename= (TextView)findViewById(R.id.title_name);
        titlename.setText("历史线路");
        //返回键
        titleReturn = (LinearLayout)findViewById(R.id.fanhui);
        titleReturn.setVisibility(View.VISIBLE);
        //获取listView,定义对象适配器,给listView设置适配器
       //0 获得数组
        loadHistory();
        titleReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // Shows the start-city id of the first stored route (index 0) as a toast. This is null
        // when no route is stored.
        Tools.showToast(MyListViewBase.this, PrefsUtils.getInstance().getValueFromKey("StarCityId"+0));
        lv = (ListView)findViewById(R.id.listView);
        MyAdapter mAdapter = new MyAdapter(this) ;
        lv.setAdapter(mAdapter);
        //给listView绑定监听器
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
        		Log.v("MyListViewBase", "你点击了ListView条目" + position);//在LogCat中输出信息            
        		
        	}
        });
    }
	/**
	 * A missing or empty "num" gives zero routes, and a non-numeric value throws
	 * NumberFormatException. For i = 2 it reads "StarCityName2", "EndCityName2" and so on. The
	 * start-county name key begins with a lower-case "starCountyName", while its id key is
	 * "StarCountyId".
	 */
	public void loadHistory( ){
    	  String num=PrefsUtils.getInstance().getValueFromKey("num");
    	  int count=TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
    	  list = new ArrayList<StarCityEndCityDate>();
    	  for(int i=0;i<count;i++){
    		  StarCityEndCityDate starCityEndCityDate = new StarCityEndCityDate();
    		starCityEndCityDate.setStarCityName(PrefsUtils.getInstance().getValueFromKey("StarCityName"+i));
    		starCityEndCityDate.setEndCityName(PrefsUtils.getInstance().getValueFromKey("EndCityName"+i));
    		starCityEndCityDate.setEndCountyName(PrefsUtils.getInstance().getValueFromKey("EndCountyName"+i));
    		starCityEndCityDate.setStarCountyName(PrefsUtils.getInstance().getValueFromKey("starCountyName"+i));
    		starCityEndCityDate.setEndCityId(PrefsUtils.getInstance().getValueFromKey("EndCityId"+i));
    		starCityEndCityDate.setEndCountyId(PrefsUtils.getInstance().getValueFromKey("EndCountyId"+i));
    		starCityEndCityDate.setStarCityId(PrefsUtils.getInstance().getValueFromKey("StarCityId"+i));
    		starCityEndCityDate.setStarCountyId(PrefsUtils.getInstance().getValueFromKey("StarCountyId"+i));
    		list.add(starCityEndCityDate);
    	}       
    }
    
private	ListView  lv;


private class MyAdapter extends BaseAdapter{
	
	
	private LayoutInflater mInflater;

	public MyAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		String num=PrefsUtils.getInstance().getValueFromKey("num");
  	  return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("MyListViewBase", "getView " + position + " " + convertView);
		//页面
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item,null);
			holder=new ViewHolder();
			holder.starCity=(TextView)convertView.findViewById(R.id.start_add);
			holder.endCity=(TextView)convertView.findViewById(R.id.stop_add);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();                  
		}         
		
		// Each line is the city name, a space, then the county name.
		holder.starCity.setText(list.get(position).getStarCityName()+" "+list.get(position).getStarCountyName());
		holder.endCity.setText(list.get(position).getEndCityName()+" "+list.get(position).getEndCountyName());
		return convertView;
	}
	
}

/**
 * Caches a row's two TextViews so recycled rows can be refilled without looking them up again.
 */
public final class ViewHolder{
	public TextView starCity;
	public TextView endCity;
}

}
