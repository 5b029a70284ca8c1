/*
 * Holds tracking for loading bills: a list of track rows and a public list of images, each image
 * with a date, type and path. Each track row has the bill and waybill IDs, the driver's name,
 * vehicle, phone and photo path, and a type, a time and a file path for each of four groups
 * numbered 10, 20, 30 and 40 in the field names. The track list is exposed through getLdata and
 * setLdata. Setting either ID on a row writes a debug log line.
 */
package com.brinevan.order.data;

import android.util.Log;

import java.util.ArrayList;

public class QueryLoadingBillTrackData extends BaseData {

	private ArrayList<loadingBillTrackDate> loadingBillTrackDate;
	/**
	 * Public, unlike the track list, so it can be read or replaced directly as well as through
	 * getImgList and setImgList.
	 */
	public ArrayList<imgList> imgList;

	/**
	 * The bean property these accessors expose is ldata, while the field is named
	 * loadingBillTrackDate, so renaming either one changes which name a name-based mapping sees.
	 */
	public ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate> getLdata() {
		return loadingBillTrackDate;
	}

	public void setLdata(
			ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate> ldata) {
		this.loadingBillTrackDate = ldata;
	}

	public ArrayList<QueryLoadingBillTrackData.imgList> getImgList() {
		return imgList;
	}

	public void setImgList(
			ArrayList<QueryLoadingBillTrackData.imgList> imgList) {

		this.imgList = imgList;
	}

	/**
	 * Non-static inner class that shares its name with the outer list field. The accessors spell
	 * the type as QueryLoadingBillTrackData.loadingBillTrackDate, and creating a row needs an
	 * enclosing instance.
	 */
	public class loadingBillTrackDate {

		// 装载单地点
		private String filePathT1;
		// 装载单时间
		private String traceTime10;
		// loadingBillId
		private String loadingBillId;
		private String waybillId;

		public String getLoadingBillId() {
			return loadingBillId;
		}

		public void setLoadingBillId(String loadingBillId) {
			this.loadingBillId = loadingBillId;
			// Writes a debug line with tag aaa on every call. A null ID is logged as
			// loadingBillId=null rather than throwing, because string concatenation prints null.
			Log.d("aaa", "loadingBillId=" + this.loadingBillId);
		}

		public String getWaybillId() {
			return waybillId;
		}

		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
			// Logs the same way as the bill ID setter, after the value is stored.
			Log.d("aaa", "waybillId=" + this.waybillId);
		}

		// 司机姓名
		private String persName;
		// 司机车牌
		private String vehicle;
		// 司机mphone
		private String mPhone;
		// 图片地址
		private String persPath;

		// 填空单类型
		private String type10;

		public String getPersName() {
			return persName;
		}

		public void setPersName(String persName) {
			this.persName = persName;
		}

		public String getVehicle() {
			return vehicle;
		}

		public void setVehicle(String vehicle) {
			this.vehicle = vehicle;
		}

		public String getmPhone() {
			return mPhone;
		}

		public void setmPhone(String mPhone) {
			this.mPhone = mPhone;
		}

		public String getPersPath() {
			return persPath;
		}

		public void setPersPath(String persPath) {
			this.persPath = persPath;
		}

		// 回单类型
		private String type40;
		// 回单时间
		private String traceTime40;
		// 回单图片地址
		private String filepathT4;
		// 收货类型
		private String type30;
		// 收货时间
		private String traceTime;
		// 收货地址
		private String filePathT3;
		// 领空单类型
		private String type20;
		// 领空单时间
		private String traceTime20;
		// 领空单地址
		private String filePathT20;

		/**
		 * Groups 20, 30 and 40 each have a type, a time and a file path. Group 30 pairs the
		 * unsuffixed traceTime with filePathT3, group 10 uses filePathT1, and group 40's path
		 * accessor is spelled getFilepathT4 with a lower-case p.
		 */
		public String getType40() {
			return type40;
		}

		public void setType40(String type40) {
			this.type40 = type40;
		}

		public String getTraceTime40() {
			return traceTime40;
		}

		public void setTraceTime40(String traceTime40) {
			this.traceTime40 = traceTime40;
		}

		public String getFilepathT4() {
			return filepathT4;
		}

		public void setFilepathT4(String filepathT4) {
			this.filepathT4 = filepathT4;
		}

		public String getType30() {
			return type30;
		}

		public void setType30(String type30) {
			this.type30 = type30;
		}

		public String getTraceTime() {
			return traceTime;
		}

		public void setTraceTime(String traceTime) {
			this.traceTime = traceTime;
		}

		public String getFilePathT3() {
			return filePathT3;
		}

		public void setFilePathT3(String filePathT3) {
			this.filePathT3 = filePathT3;
		}

		public String getType20() {
			return type20;
		}

		public void setType20(String type20) {
			this.type20 = type20;
		}

		public String getTraceTime20() {
			return traceTime20;
		}

		public void setTraceTime20(String traceTime20) {
			this.traceTime20 = traceTime20;
		}

		public String getFilePathT20() {
			return filePathT20;
		}

		public void setFilePathT20(String filePathT20) {
			this.filePathT20 = filePathT20;
		}

		public String getType10() {
			return type10;
		}

		public void setType10(String type10) {
			this.type10 = type10;
		}

		public String getTraceTime10() {
			return traceTime10;
		}

		public void setTraceTime10(String traceTime10) {
			this.traceTime10 = traceTime10;
		}

		public String getFilePathT1() {
			return filePathT1;
		}

		public void setFilePathT1(String filePathT1) {
			this.filePathT1 = filePathT1;
		}

	}

	/**
	 * One image with its date, type and path as strings. It has no bill or waybill ID field, so an
	 * image is tied to a bill only through the object that holds it.
	 */
	public class imgList {
		private String date;
		private String type;
		private String path;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}

}
