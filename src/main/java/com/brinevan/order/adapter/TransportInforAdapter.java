/*
 * Shows a single-row form of transport entry fields whose layout is picked by a two-digit code
 * built from the hand and unhand counts, and keeps every field's text in dataMap under keys such
 * as "z1", "x2", "w1" and "q3". Each text watcher writes its field into dataMap as the user types,
 * and every getView bind copies dataMap back into the fields. For codes 12, 21 and 22, typing in a
 * weight field stores the other weight (tonnage minus the typed weight) in tempMap. When that
 * weight field loses focus, the value moves into dataMap and tojs is set. The next focus gain
 * records the gaining view and calls notifyDataSetChanged, so the rebind shows the filled weight
 * and hands focus back to that view.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.brinevan.order.activity.R;

import java.util.HashMap;

public class TransportInforAdapter extends BaseAdapter{

	private int hand;
	private int unhand;
	/**
	 * Layout code, tens digit from hand and units digit from unhand; only 11, 12, 13, 21, 22 and
	 * 31 have a layout and field set below.
	 */
	private int type;
	/**
	 * Total weight that two weight fields share in codes 12, 21 and 22; in code 11 it prefills w1.
	 */
	private float tunnage;
	/**
	 * Field text keyed by prefix letter plus row number; an absent key means an empty field, and
	 * wareHouseChange also adds a matching "_id" key.
	 */
	private HashMap<String, String>dataMap = new HashMap<String, String>();
	private Context mContext;
	/**
	 * Reassigned at the start of every getView, so it only describes the row being bound in the
	 * current call.
	 */
	private ViewHolder holder = null;
	private View.OnTouchListener zxListener;
	/**
	 * Set when a weight field loses focus after a remainder was copied into dataMap; the next
	 * focus gain clears it and triggers the rebind.
	 */
	private boolean tojs = false;
	/**
	 * One shared instance serves every non-weight field it is attached to, and fchg below serves
	 * every weight field.
	 */
	private MyOnFocusChangeListener fchg2 = new MyOnFocusChangeListener("s");
	private MyOnFocusChangeListener fchg = new MyOnFocusChangeListener("j");
	/**
	 * Holds at most one entry, the other weight's key and its remainder, because each weight text
	 * change clears it before putting.
	 */
	private HashMap<String, String>tempMap = new HashMap<String, String>();
	/**
	 * The field that gained focus when the rebind was triggered. The bind that requests focus on it
	 * clears it, so a later rebind leaves focus where the user is.
	 */
	private View fvView;
	
	public TransportInforAdapter(Context context,int hand,int unhand,float tunnage,View.OnTouchListener zxListener){
		mContext = context;
		this.hand = hand;
		this.unhand = unhand;
		this.tunnage = tunnage;
		this.zxListener = zxListener;
		// Computed once, so the layout cannot change for this adapter; for example hand 1 and
		// unhand 3 give 13.
		type = this.hand*10+this.unhand;
	}
	
	public HashMap<String, String> getDataMap(){
		// Returns the live map, so callers see edits as they are typed, and changes they make
		// appear on the next bind.
		return dataMap;
	}
	
	public int getType(){
		return type;
	}
	
	@Override
	public int getCount() {
		// The whole form is one row, and its values live in dataMap rather than in items.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Views and listeners are created only when no view is recycled; a recycled view keeps
			// its watchers, so they are never attached twice.
			switch (type) {
			case 11:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_11, null);
				holder.et_zhuang_1 = (EditText)convertView.findViewById(R.id.et_zhuang_1);
				holder.et_xie_1 = (EditText)convertView.findViewById(R.id.et_xie_1);
				holder.et_weight_1 = (EditText)convertView.findViewById(R.id.et_weight_1);
				holder.et_quantity_1 = (EditText)convertView.findViewById(R.id.et_quantity_1);
				holder.et_zhuang_1.addTextChangedListener(new MyTextWatcher("z1"));
				holder.et_xie_1.addTextChangedListener(new MyTextWatcher("x1"));
				holder.et_weight_1.addTextChangedListener(new MyTextWatcher("w1"));
				holder.et_quantity_1.addTextChangedListener(new MyTextWatcher("q1"));
				// Runs only on first inflation and after the watchers are attached; tonnage 30
				// stores "30.0", which the bind below then puts into the weight field.
				dataMap.put("w1", ""+tunnage);
				holder.et_zhuang_1.setOnTouchListener(zxListener);
				holder.et_xie_1.setOnTouchListener(zxListener);
				break;
			case 12:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_12, null);
				// In this layout the first load field has the id et_load_1, but it is still held
				// as et_zhuang_1 and stored under key z1.
				holder.et_zhuang_1 = (EditText)convertView.findViewById(R.id.et_load_1);
				holder.et_xie_1 = (EditText)convertView.findViewById(R.id.et_xie_1);
				holder.et_weight_1 = (EditText)convertView.findViewById(R.id.et_weight_1);
				holder.et_quantity_1 = (EditText)convertView.findViewById(R.id.et_quantity_1);
				holder.et_xie_2 = (EditText)convertView.findViewById(R.id.et_xie_2);
				holder.et_weight_2 = (EditText)convertView.findViewById(R.id.et_weight_2);
				holder.et_quantity_2 = (EditText)convertView.findViewById(R.id.et_quantity_2);
				holder.et_zhuang_1.addTextChangedListener(new MyTextWatcher("z1"));
				holder.et_xie_1.addTextChangedListener(new MyTextWatcher("x1"));
				holder.et_weight_1.addTextChangedListener(new MyTextWatcher("w1"));
				holder.et_quantity_1.addTextChangedListener(new MyTextWatcher("q1"));
				holder.et_xie_2.addTextChangedListener(new MyTextWatcher("x2"));
				holder.et_weight_2.addTextChangedListener(new MyTextWatcher("w2"));
				holder.et_quantity_2.addTextChangedListener(new MyTextWatcher("q2"));
				holder.et_zhuang_1.setOnTouchListener(zxListener);
				holder.et_xie_1.setOnTouchListener(zxListener);
				holder.et_xie_2.setOnTouchListener(zxListener);
				// Focus listeners are attached only in codes 12, 21 and 22, the same codes for
				// which the watcher computes a remainder, so tojs is never set in the others.
				holder.et_weight_1.setOnFocusChangeListener(fchg);
				holder.et_weight_2.setOnFocusChangeListener(fchg);
				holder.et_zhuang_1.setOnFocusChangeListener(fchg2);
				holder.et_xie_1.setOnFocusChangeListener(fchg2);
				holder.et_xie_2.setOnFocusChangeListener(fchg2);
				holder.et_quantity_1.setOnFocusChangeListener(fchg2);
				holder.et_quantity_2.setOnFocusChangeListener(fchg2);
				break;
			case 13:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_13, null);
				holder.et_zhuang_1 = (EditText)convertView.findViewById(R.id.et_load_1);
				holder.et_xie_1 = (EditText)convertView.findViewById(R.id.et_xie_1);
				holder.et_weight_1 = (EditText)convertView.findViewById(R.id.et_weight_1);
				holder.et_quantity_1 = (EditText)convertView.findViewById(R.id.et_quantity_1);
				holder.et_xie_2 = (EditText)convertView.findViewById(R.id.et_xie_2);
				holder.et_weight_2 = (EditText)convertView.findViewById(R.id.et_weight_2);
				holder.et_quantity_2 = (EditText)convertView.findViewById(R.id.et_quantity_2);
				holder.et_xie_3 = (EditText)convertView.findViewById(R.id.et_xie_3);
				holder.et_weight_3 = (EditText)convertView.findViewById(R.id.et_weight_3);
				holder.et_quantity_3 = (EditText)convertView.findViewById(R.id.et_quantity_3);
				holder.et_zhuang_1.addTextChangedListener(new MyTextWatcher("z1"));
				holder.et_xie_1.addTextChangedListener(new MyTextWatcher("x1"));
				holder.et_weight_1.addTextChangedListener(new MyTextWatcher("w1"));
				holder.et_quantity_1.addTextChangedListener(new MyTextWatcher("q1"));
				holder.et_xie_2.addTextChangedListener(new MyTextWatcher("x2"));
				holder.et_weight_2.addTextChangedListener(new MyTextWatcher("w2"));
				holder.et_quantity_2.addTextChangedListener(new MyTextWatcher("q2"));
				holder.et_xie_3.addTextChangedListener(new MyTextWatcher("x3"));
				holder.et_weight_3.addTextChangedListener(new MyTextWatcher("w3"));
				holder.et_quantity_3.addTextChangedListener(new MyTextWatcher("q3"));
				holder.et_zhuang_1.setOnTouchListener(zxListener);
				holder.et_xie_1.setOnTouchListener(zxListener);
				holder.et_xie_2.setOnTouchListener(zxListener);
				holder.et_xie_3.setOnTouchListener(zxListener);
				break;
			case 21:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_21, null);
				holder.et_zhuang_1 = (EditText)convertView.findViewById(R.id.et_zhuang_1);
				holder.et_weight_1 = (EditText)convertView.findViewById(R.id.et_weight_1);
				holder.et_quantity_1 = (EditText)convertView.findViewById(R.id.et_quantity_1);
				holder.et_zhuang_2 = (EditText)convertView.findViewById(R.id.et_zhuang_2);
				holder.et_weight_2 = (EditText)convertView.findViewById(R.id.et_weight_2);
				holder.et_quantity_2 = (EditText)convertView.findViewById(R.id.et_quantity_2);
				holder.et_xie_1 = (EditText)convertView.findViewById(R.id.et_xie_1);
				holder.et_zhuang_1.addTextChangedListener(new MyTextWatcher("z1"));
				holder.et_weight_1.addTextChangedListener(new MyTextWatcher("w1"));
				holder.et_quantity_1.addTextChangedListener(new MyTextWatcher("q1"));
				holder.et_zhuang_2.addTextChangedListener(new MyTextWatcher("z2"));
				holder.et_weight_2.addTextChangedListener(new MyTextWatcher("w2"));
				holder.et_quantity_2.addTextChangedListener(new MyTextWatcher("q2"));
				holder.et_xie_1.addTextChangedListener(new MyTextWatcher("x1"));
				holder.et_zhuang_1.setOnTouchListener(zxListener);
				holder.et_zhuang_2.setOnTouchListener(zxListener);
				holder.et_xie_1.setOnTouchListener(zxListener);
				holder.et_weight_1.setOnFocusChangeListener(fchg);
				holder.et_weight_2.setOnFocusChangeListener(fchg);
				holder.et_zhuang_1.setOnFocusChangeListener(fchg2);
				holder.et_zhuang_2.setOnFocusChangeListener(fchg2);
				holder.et_xie_1.setOnFocusChangeListener(fchg2);
				holder.et_quantity_1.setOnFocusChangeListener(fchg2);
				holder.et_quantity_2.setOnFocusChangeListener(fchg2);
				break;
			case 22:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_22, null);
				holder.et_zhuang_1 = (EditText)convertView.findViewById(R.id.et_load_1);
				holder.et_xie_1 = (EditText)convertView.findViewById(R.id.et_xie_1);
				holder.et_weight_1 = (EditText)convertView.findViewById(R.id.et_weight_1);
				holder.et_quantity_1 = (EditText)convertView.findViewById(R.id.et_quantity_1);
				holder.et_zhuang_2 = (EditText)convertView.findViewById(R.id.et_load_2);
				holder.et_xie_2 = (EditText)convertView.findViewById(R.id.et_xie_2);
				holder.et_weight_2 = (EditText)convertView.findViewById(R.id.et_weight_2);
				holder.et_quantity_2 = (EditText)convertView.findViewById(R.id.et_quantity_2);
				holder.et_zhuang_1.addTextChangedListener(new MyTextWatcher("z1"));
				holder.et_xie_1.addTextChangedListener(new MyTextWatcher("x1"));
				holder.et_weight_1.addTextChangedListener(new MyTextWatcher("w1"));
				holder.et_quantity_1.addTextChangedListener(new MyTextWatcher("q1"));
				holder.et_zhuang_2.addTextChangedListener(new MyTextWatcher("z2"));
				holder.et_xie_2.addTextChangedListener(new MyTextWatcher("x2"));
				holder.et_weight_2.addTextChangedListener(new MyTextWatcher("w2"));
				holder.et_quantity_2.addTextChangedListener(new MyTextWatcher("q2"));
				holder.et_zhuang_1.setOnTouchListener(zxListener);
				holder.et_zhuang_2.setOnTouchListener(zxListener);
				holder.et_xie_1.setOnTouchListener(zxListener);
				holder.et_xie_2.setOnTouchListener(zxListener);
				holder.et_weight_1.setOnFocusChangeListener(fchg);
				holder.et_weight_2.setOnFocusChangeListener(fchg);
				holder.et_zhuang_1.setOnFocusChangeListener(fchg2);
				holder.et_zhuang_2.setOnFocusChangeListener(fchg2);
				holder.et_xie_1.setOnFocusChangeListener(fchg2);
				holder.et_xie_2.setOnFocusChangeListener(fchg2);
				holder.et_quantity_1.setOnFocusChangeListener(fchg2);
				holder.et_quantity_2.setOnFocusChangeListener(fchg2);
				break;
			case 31:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_31, null);
				holder.et_zhuang_1 = (EditText)convertView.findViewById(R.id.et_zhuang_1);
				holder.et_weight_1 = (EditText)convertView.findViewById(R.id.et_weight_1);
				holder.et_quantity_1 = (EditText)convertView.findViewById(R.id.et_quantity_1);
				holder.et_zhuang_2 = (EditText)convertView.findViewById(R.id.et_zhuang_2);
				holder.et_weight_2 = (EditText)convertView.findViewById(R.id.et_weight_2);
				holder.et_quantity_2 = (EditText)convertView.findViewById(R.id.et_quantity_2);
				holder.et_zhuang_3 = (EditText)convertView.findViewById(R.id.et_zhuang_3);
				holder.et_weight_3 = (EditText)convertView.findViewById(R.id.et_weight_3);
				holder.et_quantity_3 = (EditText)convertView.findViewById(R.id.et_quantity_3);
				holder.et_xie_1 = (EditText)convertView.findViewById(R.id.et_xie_1);
				holder.et_zhuang_1.addTextChangedListener(new MyTextWatcher("z1"));
				holder.et_weight_1.addTextChangedListener(new MyTextWatcher("w1"));
				holder.et_quantity_1.addTextChangedListener(new MyTextWatcher("q1"));
				holder.et_zhuang_2.addTextChangedListener(new MyTextWatcher("z2"));
				holder.et_weight_2.addTextChangedListener(new MyTextWatcher("w2"));
				holder.et_quantity_2.addTextChangedListener(new MyTextWatcher("q2"));
				holder.et_zhuang_3.addTextChangedListener(new MyTextWatcher("z3"));
				holder.et_weight_3.addTextChangedListener(new MyTextWatcher("w3"));
				holder.et_quantity_3.addTextChangedListener(new MyTextWatcher("q3"));
				holder.et_xie_1.addTextChangedListener(new MyTextWatcher("x1"));
				holder.et_zhuang_1.setOnTouchListener(zxListener);
				holder.et_zhuang_2.setOnTouchListener(zxListener);
				holder.et_zhuang_3.setOnTouchListener(zxListener);
				holder.et_xie_1.setOnTouchListener(zxListener);
				break;
			}
			// The holder rides on the view's tag so a recycled view skips the lookups above.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each setText fires the watcher on that field, so a bind writes the same values back into
		// dataMap and, in codes 12, 21 and 22, rebuilds tempMap from the last weight field it
		// sets.
		switch (type) {
		case 11:
			holder.et_zhuang_1.setText(dataMap.get("z1"));
			holder.et_xie_1.setText(dataMap.get("x1"));
			holder.et_weight_1.setText(dataMap.get("w1"));
			holder.et_quantity_1.setText(dataMap.get("q1"));
			break;
		case 12:
			holder.et_zhuang_1.setText(dataMap.get("z1"));
			holder.et_xie_1.setText(dataMap.get("x1"));
			holder.et_weight_1.setText(dataMap.get("w1"));
			holder.et_quantity_1.setText(dataMap.get("q1"));
			holder.et_xie_2.setText(dataMap.get("x2"));
			holder.et_weight_2.setText(dataMap.get("w2"));
			holder.et_quantity_2.setText(dataMap.get("q2"));
			break;
		case 13:
			holder.et_zhuang_1.setText(dataMap.get("z1"));
			holder.et_xie_1.setText(dataMap.get("x1"));
			holder.et_weight_1.setText(dataMap.get("w1"));
			holder.et_quantity_1.setText(dataMap.get("q1"));
			holder.et_xie_2.setText(dataMap.get("x2"));
			holder.et_weight_2.setText(dataMap.get("w2"));
			holder.et_quantity_2.setText(dataMap.get("q2"));
			holder.et_xie_3.setText(dataMap.get("x3"));
			holder.et_weight_3.setText(dataMap.get("w3"));
			holder.et_quantity_3.setText(dataMap.get("q3"));
			break;
		case 21:
			holder.et_zhuang_1.setText(dataMap.get("z1"));
			holder.et_weight_1.setText(dataMap.get("w1"));
			holder.et_quantity_1.setText(dataMap.get("q1"));
			holder.et_zhuang_2.setText(dataMap.get("z2"));
			holder.et_weight_2.setText(dataMap.get("w2"));
			holder.et_quantity_2.setText(dataMap.get("q2"));
			holder.et_xie_1.setText(dataMap.get("x1"));
			break;
		case 22:
			holder.et_zhuang_1.setText(dataMap.get("z1"));
			holder.et_xie_1.setText(dataMap.get("x1"));
			holder.et_weight_1.setText(dataMap.get("w1"));
			holder.et_quantity_1.setText(dataMap.get("q1"));
			holder.et_zhuang_2.setText(dataMap.get("z2"));
			holder.et_xie_2.setText(dataMap.get("x2"));
			holder.et_weight_2.setText(dataMap.get("w2"));
			holder.et_quantity_2.setText(dataMap.get("q2"));
			break;
		case 31:
			holder.et_zhuang_1.setText(dataMap.get("z1"));
			holder.et_weight_1.setText(dataMap.get("w1"));
			holder.et_quantity_1.setText(dataMap.get("q1"));
			holder.et_zhuang_2.setText(dataMap.get("z2"));
			holder.et_weight_2.setText(dataMap.get("w2"));
			holder.et_quantity_2.setText(dataMap.get("q2"));
			holder.et_zhuang_3.setText(dataMap.get("z3"));
			holder.et_weight_3.setText(dataMap.get("w3"));
			holder.et_quantity_3.setText(dataMap.get("q3"));
			holder.et_xie_1.setText(dataMap.get("x1"));
			break;
		}
		if (fvView != null) {
			// Making the view focusable in both modes first lets the focus requests succeed even
			// if the view was not focusable.
			fvView.setFocusable(true);
			fvView.setFocusableInTouchMode(true);
			fvView.requestFocus();
			fvView.requestFocusFromTouch();
			fvView = null;
		}
		return convertView;
	}
	
	/**
	 * The parameter type shadows the layout code and serves as a dataMap key: "z1" with val and
	 * wid stores "z1" and "z1_id", and the rebind puts val into that field.
	 */
	public void wareHouseChange(String type,String val,String wid){
		dataMap.put(type, val);
		dataMap.put(type+"_id", wid);
		notifyDataSetChanged();
	}
	
	/**
	 * Fields a layout code does not use stay null; each bind case reads only the fields its own
	 * inflation case filled.
	 */
	private class ViewHolder{
		EditText et_zhuang_1;
		EditText et_xie_1;
		EditText et_weight_1;
		EditText et_quantity_1;
		EditText et_zhuang_2;
		EditText et_xie_2;
		EditText et_weight_2;
		EditText et_quantity_2;
		EditText et_zhuang_3;
		EditText et_xie_3;
		EditText et_weight_3;
		EditText et_quantity_3;
	}
	
	/**
	 * mtype "j" marks weight fields and "s" the rest; a focus gain on either kind runs the
	 * deferred rebind, but only a weight field's focus loss copies the remainder.
	 */
	private class MyOnFocusChangeListener implements View.OnFocusChangeListener{

		private String mtype;
		public MyOnFocusChangeListener(String type){
			mtype = type;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// The rebind waits for the next focus gain, so the gaining view can be recorded
				// and given focus again once getView resets every field.
				if (tojs) {
					fvView = v;
					tojs = false;
					notifyDataSetChanged();
				}
			} else if("j".equals(mtype) && !tempMap.isEmpty()){
				// leaving a weight field: fill the other weight with the remaining tonnage
				String k = tempMap.keySet().iterator().next();
				// tempMap never holds more than one entry, so its first key is its only key.
				dataMap.put(k, tempMap.get(k));
				tojs = true;
			}
		}
	}
	
	/**
	 * One instance per field, each tied to that field's fixed dataMap key.
	 */
	private class MyTextWatcher implements TextWatcher{
		private String key;
		
		public MyTextWatcher(String key){
			this.key = key;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("CHANGE TEXT ------------------key:"+key+"---------------s:"+s+"------");
			// Emptying a field removes its key rather than storing an empty string.
			if (s != null && !"".equals(s.toString()))
				dataMap.put(key, s.toString());
			else
				dataMap.remove(key);
			// Only weight keys contain "w", because the other keys start with z, x or q.
			if(key.indexOf("w") >= 0 ){
				switch (type) {
				case 12:
				case 21:
				case 22:
					String keyValString = dataMap.get(key);
					// Cleared first so no earlier remainder survives; emptying a weight field
					// leaves tempMap empty, and the other weight is not filled.
					tempMap.clear();
					if (keyValString != null) {
						// Example: tonnage 30 and "12" typed in w1 give remainder = 18, stored as "18.0"
						// under "w2".
						try {
							float weight = Float.parseFloat(keyValString);
							float remainder = tunnage - weight;
							// A weight at or above the tonnage gives no entry; for example, "35"
							// with tonnage 30 gives -5, and the other weight is left as it is.
							if (remainder > 0f)
								tempMap.put(key.equals("w1") ? "w2" : "w1",remainder+"");
						} catch (NumberFormatException e) {
							// A lone "." or "-" is no weight yet, so no remainder is stored.
						}
					}
				}
			}
		}
	}
}
