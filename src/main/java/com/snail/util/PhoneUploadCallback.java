/*
 * Logs the phone upload result: the response on success, the message and throwable on failure.
 */
package com.snail.util;

class PhoneUploadCallback implements HttpUtil.HttpCallbackListener {

	@Override
	public void onSuccess(String response) {
		LogUtil.d("TAG", "upPhoneNumber success"+response);				
	}

	@Override
	public void onFailure(String errMsg, Throwable e) {
		LogUtil.e("TAG", "upPhoneNumber failure"+errMsg,e);
	}
}
