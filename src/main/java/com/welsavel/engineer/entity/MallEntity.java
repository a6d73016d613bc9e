/*
 * Holds a status pair (tipMsg, returnValue) and a list of MallItem entries, each a flat group of
 * eight text fields with matching accessors. The list is stored and returned by reference, and
 * nothing here fills defaults, so unset values read null.
 */
package com.welsavel.engineer.entity;

import java.io.Serializable;
import java.util.List;

public class MallEntity implements Serializable {


	private String tipMsg;

	public String getTipMsg() {
		return tipMsg;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	private String returnValue;

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	private List<MallItem> infoList;

	public List<MallItem> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<MallItem> infoList) {
		this.infoList = infoList;
	}

	/**
	 * MallItem is static, so items can be created on their own without an enclosing MallEntity.
	 */
	public static class MallItem {
		/**
		 * Field names start with a capital letter and each setter parameter has the field's exact
		 * name, so the this. prefix is what makes a setter write the field; without it the
		 * parameter would just be assigned to itself.
		 */
		private String ToolType, VipPrice, ImgUrl, HttpUrl, StoreId, Price, Title, BrandName;

		public void setToolType(String ToolType) {
			this.ToolType = ToolType;
		}

		public void setVipPrice(String VipPrice) {
			this.VipPrice = VipPrice;
		}

		public void setImgUrl(String ImgUrl) {
			this.ImgUrl = ImgUrl;
		}

		public void setHttpUrl(String HttpUrl) {
			this.HttpUrl = HttpUrl;
		}

		public void setStoreId(String StoreId) {
			this.StoreId = StoreId;
		}

		public void setPrice(String Price) {
			this.Price = Price;
		}

		public void setBrandName(String BrandName) {
			this.BrandName = BrandName;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public String getToolType() {
			return ToolType;
		}

		public String getVipPrice() {
			return VipPrice;
		}

		public String getImgUrl() {
			return ImgUrl;
		}

		public String getHttpUrl() {
			return HttpUrl;
		}

		public String getStoreId() {
			return StoreId;
		}

		public String getPrice() {
			return Price;
		}

		public String getBrandName() {
			return BrandName;
		}

		public String getTitle() {
			return Title;
		}
	}
}
