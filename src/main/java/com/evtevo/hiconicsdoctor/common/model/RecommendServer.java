/*
 * Carries one recommended service, which fastjson fills through its setters.
 */
package com.evtevo.hiconicsdoctor.common.model;

/**
 * 套餐推荐赠送的一项服务（tarpkg/rcmdpkg 的一项）
 */
public class RecommendServer {
	private String id;
	private String description;
	/**
	 * The prices and the discount are kept as the reply's text and are never parsed as numbers
	 * here.
	 */
	private String orgPrice;
	private String discount;
	private String price;

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
