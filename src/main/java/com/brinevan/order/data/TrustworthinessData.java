/*
 * Holds one page of credit records as a list of nested TrustworthinessDetailData entries, together
 * with paging values and this month's remaining and total credit. All values are strings stored
 * and returned unchanged; nothing here checks that the remaining credit fits within the total or
 * that pagenum matches the list size.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

/**
 * 实体类，查看可信度
 */
public class TrustworthinessData extends BaseData {
	/**
	 * Starts empty, so getcreditList returns a list even before setcreditList is called; the
	 * getter hands back the list itself, not a copy.
	 */
	private ArrayList<TrustworthinessDetailData> creditList = new ArrayList<TrustworthinessDetailData>();

   private String page;//分页页数
   private String size;
   private String pagenum;//可信度数据条数

   private String surplusCredit;//本月剩余可信度
   private String totalCredit;//本月总可信度
   public ArrayList<TrustworthinessDetailData>  getcreditList() {
		return creditList;
	}

	public void setcreditList(ArrayList<TrustworthinessDetailData> data) {
		this.creditList = data;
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

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}
	public String getSurplusCredit() {
		return surplusCredit;
	}

	public void setSurplusCredit(String surplusCredit) {
		this.surplusCredit = surplusCredit;
	}
	public String getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}
 
	/**
	 * A non-static inner class, so each entry needs an enclosing TrustworthinessData instance to
	 * be created.
	 */
	public class TrustworthinessDetailData{
		private String changeDate;//可信度变动日期
		private String feeType;//可信度收入或支出
		private String changeNum;//可信度变化数量
		private String billId;//业务id
		
		public String getFeeType() {
			return feeType;
		}

		public void setFeeType(String feeType) {
			this.feeType = feeType;
		}
		public String getBillId() {
			return billId;
		}

		public void setBillId(String billId) {
			this.billId = billId;
		}
		public String getChangeDate() {
			return changeDate;
		}
		public void setChangeDate(String changeDate) {
			this.changeDate = changeDate;
		}
		public String getChangeNum() {
			return changeNum;
		}

		public void setChangeNum(String changeNum) {
			this.changeNum = changeNum;
		}
		
	}
}
