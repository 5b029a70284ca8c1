/*
 * Adds headImgUrl and signature to the envelope; UpLoadThread parses into whichever class its data
 * instance has.
 */
package com.brinevan.order.data;

/**
 * Reply of uploadAvatar.
 */
public class UploadAvatarData extends BaseData {

	private String headImgUrl;
	private String signature;

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getSignature() {
		return signature;
	}
}
