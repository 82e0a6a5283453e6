package com.app.consumer.coffee.bean;

/**
 * One brand news entry: title, picture URL, content and date.
 */
public class BrandBean {

	private String title;
	private String imgUrl;
	private String content;
	private String createTime;

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
