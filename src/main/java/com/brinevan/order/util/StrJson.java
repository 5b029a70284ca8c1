/*
 * Loads and caches reference data for the order screens: a product type list parsed from an
 * embedded JSON string, and two district lists read from the "hotdistrict" and "district" assets
 * as GBK text and parsed with Gson. While a district list is parsed, each run of consecutive
 * entries with the same city id becomes one CityData range, appended to hotCitys or citys. The
 * getters that take a Context load their list on first use under the class lock. The no-argument
 * getters only return what is already cached, so they give null or an empty list until the
 * matching Context getter has run.
 */
package com.brinevan.order.util;

import android.content.Context;

import com.google.gson.Gson;
import com.brinevan.order.data.AllDistrictData;
import com.brinevan.order.data.AllLogisticsData;
import com.brinevan.order.data.CityData;
import com.brinevan.order.data.DistrictData;
import com.brinevan.order.data.TypeData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StrJson 
{
	/**
	 * JSON object whose productType array holds id/name pairs; getType parses it into TypeData on
	 * first use.
	 */
	public static String pdStrJson = "{\"productType\":[{\"productTypeId\":\"TX71\",\"productTypeName\":\"钢卷\"},{\"productTypeId\":\"TJ11_1\",\"productTypeName\":\"螺纹钢\"},{\"productTypeId\":\"TJ11_2\",\"productTypeName\":\"盘螺\"},{\"productTypeId\":\"TX121_1\",\"productTypeName\":\"钢板\"},{\"productTypeId\":\"TX101\",\"productTypeName\":\"中板\"},{\"productTypeId\":\"TX41\",\"productTypeName\":\"圆钢\"},{\"productTypeId\":\"TX91\",\"productTypeName\":\"板坯\"},{\"productTypeId\":\"TX121\",\"productTypeName\":\"开平板\"},{\"productTypeId\":\"XC\",\"productTypeName\":\"线材\"},{\"productTypeId\":\"TX31\",\"productTypeName\":\"热轧卷\"},{\"productTypeId\":\"TX131\",\"productTypeName\":\"盒板\"},{\"productTypeId\":\"TX122\",\"productTypeName\":\"钢管\"},{\"productTypeId\":\"TX51\",\"productTypeName\":\"冷轧卷\"},{\"productTypeId\":\"TX81\",\"productTypeName\":\"型材\"},{\"productTypeId\":\"TX111\",\"productTypeName\":\"宽厚板\"},{\"productTypeId\":\"QBG\",\"productTypeName\":\"球扁钢\"},{\"productTypeId\":\"DXJ\",\"productTypeName\":\"镀锌卷\"},{\"productTypeId\":\"SXJ\",\"productTypeName\":\"酸洗卷\"},{\"productTypeId\":\"DG\",\"productTypeName\":\"带钢\"},{\"productTypeId\":\"HXG\",\"productTypeName\":\"H型钢\"},{\"productTypeId\":\"BG\",\"productTypeName\":\"扁钢\"}]}";
	
	public static boolean isExceFinsh = false;
	
	/**
	 * Set only by getHotDistricts(Context); stays null while the asset read fails, so the next
	 * call tries again.
	 */
	private static AllDistrictData hotDistricts = null;
	
	private static AllDistrictData allDistricts = null;
	
	private static TypeData type = null;
	
	/**
	 * Each entry marks the inclusive index range of one city's districts in hotDistricts; these
	 * lists are only appended to, never cleared.
	 */
	private static List<CityData> hotCitys = new ArrayList<CityData>();
	private static List<CityData> citys = new ArrayList<CityData>();
	
	public static LinkedHashMap<String,AllLogisticsData> logisticsData = null;
	
	/**
	 * Synchronized so that concurrent first calls read and group the asset once, not once per
	 * thread.
	 */
	public synchronized static AllDistrictData getHotDistricts(Context context)
	{
		if(hotDistricts == null)
		{
			hotDistricts = readHotDistricts(context);
		}
		return hotDistricts;
	}
	public synchronized static AllDistrictData getAllDistricts(Context context)
	{
		if(allDistricts == null)
		{
			allDistricts = readAllDistricts(context);
		}
		return allDistricts;
	}
	/**
	 * Not synchronized: two threads arriving while type is still null may each parse the string,
	 * and the last assignment wins.
	 */
	public static TypeData getType()
	{
		if(type == null)
		{
			Gson g = new Gson();
			type = g.fromJson(pdStrJson, TypeData.class);
		}
		return type;
	}
	
	/**
	 * Returns the cache without loading it.
	 */
	public static AllDistrictData getHotDistricts() {
		return hotDistricts;
	}
	public static AllDistrictData getAllDistricts() {
		return allDistricts;
	}
	
	/**
	 * The returned list is the live static list, filled as a side effect of readHotDistricts.
	 */
	public static List<CityData> getHotCitys() {
		return hotCitys;
	}
	public static List<CityData> getCitys() {
		return citys;
	}
	private static AllDistrictData readHotDistricts(Context context) {
		AllDistrictData data = null;
		InputStreamReader r=null;
		BufferedReader in=null;
		try {
			// The asset is decoded as GBK; lines are joined without separators, which only works
			// because JSON ignores line breaks between tokens.
			r = new InputStreamReader(context.getResources().getAssets().open("hotdistrict"),"GBK");
			in = new BufferedReader(r);
			String line = null,result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			Gson g = new Gson();
			data = g.fromJson(result.toString(), AllDistrictData.class);
			System.out.println(data.getItem(0).toString());
			CityData cd = null;
			String perCid = "";
			// Groups only adjacent entries: city ids A,A,B give ranges [0,1] and [2,2], while
			// A,B,A give three separate ranges.
			for(int i=0; i<data.getCount(); i++ )
			{
				DistrictData dt = data.getItem(i);
				String cid = dt.getCityId();
				// perCid holds the city id of the current group; a match extends that group's end
				// index to i.
				if(cid.equals(perCid))
				{
					cd.setEndPosition(i);
					continue;
				}
				cd = new CityData();
				cd.setDistrict(dt);
				cd.setStartPosition(i);
				cd.setEndPosition(i);
				hotCitys.add(cd);
				perCid = dt.getCityId();
				
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The BufferedReader is closed first; the second close then reaches a reader that is
			// already closed.
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(r!=null){
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return data;
	}
	/**
	 * Same steps as readHotDistricts, but it reads the "district" asset and appends to citys.
	 */
	private static AllDistrictData readAllDistricts(Context context) {
		AllDistrictData data = null;
		InputStreamReader r=null;
		BufferedReader in=null;
		try {
			r = new InputStreamReader(context.getResources().getAssets().open("district"),"GBK");
			in = new BufferedReader(r);
			String line = null,result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			Gson g = new Gson();
			data = g.fromJson(result.toString(), AllDistrictData.class);
			System.out.println(data.getItem(0).toString());
			CityData cd = null;
			String perCid = "";
			for(int i=0; i<data.getCount(); i++ )
			{
				DistrictData dt = data.getItem(i);
				String cid = dt.getCityId();
				if(cid.equals(perCid))
				{
					cd.setEndPosition(i);
					continue;
				}
				cd = new CityData();
				cd.setDistrict(dt);
				cd.setStartPosition(i);
				cd.setEndPosition(i);
				citys.add(cd);
				perCid = dt.getCityId();
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(r!=null){
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return data;
	}

}
