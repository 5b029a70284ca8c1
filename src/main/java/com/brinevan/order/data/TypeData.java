/*
 * Gson builds productType as a list of ProductType; the nested class is static, so each entry is
 * created without an enclosing TypeData.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

/**
 * Product types parsed from StrJson.pdStrJson.
 */
public class TypeData {

	private ArrayList<ProductType> productType;

	public ArrayList<ProductType> getProductType() {
		return productType;
	}

	public static class ProductType {
		private String productTypeId;
		private String productTypeName;

		public String getProductTypeId() {
			return productTypeId;
		}

		public String getProductTypeName() {
			return productTypeName;
		}
	}
}
