/*
 * Carries one page of order results: a list of nested Order entries, paging values and four
 * separate pending counts, all kept as strings. Every accessor stores or returns its field
 * unchanged, with no parsing, checks or defaults beyond the empty list the order field starts
 * with. No code here ties the counts or paging values to the list, so whoever fills the object
 * must keep them consistent. Order is a non-static inner class, so each Order instance needs an
 * enclosing QueryOrderData to be created.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class QueryOrderData extends BaseData{

	/**
	 * Starts as an empty list, so getOrder returns a usable list until setOrder is called;
	 * setOrder(null) makes getOrder return null.
	 */
	private ArrayList<Order> data = new ArrayList<Order>();
	
	/**
	 * Paging values stay text, so code that needs numbers must parse them and handle null or
	 * non-numeric values itself.
	 */
	private String page;
	
	private String size;
	
	private String count;
	
	private String pageNum;
	
	private String notCarNum;
	
	private String notDeliveryNum;
	
	private String notArriveNum;
	
	private String notEvaluationNum;
	
	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this object's contents.
	 */
	public ArrayList<Order> getOrder() {
		return data;
	}
	public void setOrder(ArrayList<Order> data) {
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
	public String getNotCarNum() {
		return notCarNum;
	}
	public void setNotCarNum(String notCarNum) {
		this.notCarNum = notCarNum;
	}
	public String getNotDeliveryNum() {
		return notDeliveryNum;
	}
	public void setNotDeliveryNum(String notDeliveryNum) {
		this.notDeliveryNum = notDeliveryNum;
	}
	public String getNotArriveNum() {
		return notArriveNum;
	}
	public void setNotArriveNum(String notArriveNum) {
		this.notArriveNum = notArriveNum;
	}
	public String getNotEvaluationNum() {
		return notEvaluationNum;
	}
	public void setNotEvaluationNum(String notEvaluationNum) {
		this.notEvaluationNum = notEvaluationNum;
	}
	/**
	 * Each entry's fields, including weight, counts and price, are plain strings with no
	 * validation or default, so any of them may be null.
	 */
	public class Order{
		private String waybillId;
		private String orderTypeId;//	订单类型
		private String askArrivalTime;
		private String orderType;
		private String plateNumber;
		private String startAddres;
		private String endAddres;
		private String productTypeName;
		private String weight;
		private String number;
		private String zdCount;
		private String xdCount;
		private String price;

		public String getOrderTypeId() {
			return orderTypeId;
		}
		public void setOrderTypeId(String orderTypeId) {
			this.orderTypeId = orderTypeId;
		}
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
		public String getOrderType() {
			return orderType;
		}
		public void setOrderType(String orderType) {
			this.orderType = orderType;
		}
		public String getPlateNumber() {
			return plateNumber;
		}
		public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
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
		public String getZdCount() {
			return zdCount;
		}
		public void setZdCount(String zdCount) {
			this.zdCount = zdCount;
		}
		public String getXdCount() {
			return xdCount;
		}
		public void setXdCount(String xdCount) {
			this.xdCount = xdCount;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		
		
	}
	
}
