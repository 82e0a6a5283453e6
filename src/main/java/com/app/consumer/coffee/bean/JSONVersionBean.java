package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Newest app version. versionInt is compared with the installed versionCode; isMust "0"
 * means the update may be skipped.
 */
public class JSONVersionBean {

	private String code;
	/**
	 * Maps the lowercase "msgbox" key, as in the other response beans.
	 */
	@SerializedName("msgbox")
	private String msgBox;
	private String version;
	private String versionInt;
	private String downUrl;
	private String isMust;

	public String getCode() {
		return code;
	}

	public String getMsgBox() {
		return msgBox;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionInt() {
		return versionInt;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getIsMust() {
		return isMust;
	}
}
