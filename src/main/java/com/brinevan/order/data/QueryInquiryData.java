/*
 * Holds one page of inquiry results: paging values, inquiryNum and replyNum counts, and a list of
 * Inquiry rows. Each row gives a waybill, a requested arrival time, an inquiry type, a price,
 * start and end addresses, a product type name, a weight and a number. Every value is a string and
 * nothing is parsed or checked here.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class QueryInquiryData extends BaseData {

	private String page;
	private String size;
	private String count;
	private String pageNum;
	private String inquiryNum;
	private String replyNum;
	/**
	 * Null until setData runs, and there is no guarded count or item helper like the ones in
	 * AllDistrictData, so callers check for null before iterating.
	 */
	private ArrayList<Inquiry> data;

	public ArrayList<Inquiry> getData() {
		return data;
	}

	public void setData(ArrayList<Inquiry> data) {
		this.data = data;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getInquiryNum() {
		return inquiryNum;
	}

	public void setInquiryNum(String inquiryNum) {
		this.inquiryNum = inquiryNum;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	/**
	 * Non-static inner class, so each Inquiry has to be created through an enclosing
	 * QueryInquiryData instance.
	 */
	public class Inquiry {
		private String waybillId;
		private String askArrivalTime;
		private String inquiryType;
		/**
		 * Price, weight and number are strings, so no unit, precision or number format is enforced
		 * here.
		 */
		private String price;
		/**
		 * The accessors keep the field names startAddres and endAddres as written. Renaming a
		 * field changes the property name that any name-based mapping would use.
		 */
		private String startAddres;
		private String endAddres;
		private String productTypeName;
		private String weight;
		private String number;

		public String getWaybillId() {
			return waybillId;
		}

		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
		}

		public String getAskArrivalTime() {
			return askArrivalTime;
		}

		public void setAskArrivalTime(String askArrivalTime) {
			this.askArrivalTime = askArrivalTime;
		}

		public String getInquiryType() {
			return inquiryType;
		}

		public void setInquiryType(String inquiryType) {
			this.inquiryType = inquiryType;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getStartAddres() {
			return startAddres;
		}

		public void setStartAddres(String startAddres) {
			this.startAddres = startAddres;
		}

		public String getEndAddres() {
			return endAddres;
		}

		public void setEndAddres(String endAddres) {
			this.endAddres = endAddres;
		}

		public String getProductTypeName() {
			return productTypeName;
		}

		public void setProductTypeName(String productTypeName) {
			this.productTypeName = productTypeName;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

	}
}
