package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK's IUiListener (com.tencent.tauth.IUiListener): the outcome of
 * a share.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
