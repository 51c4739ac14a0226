/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a finished response as RequestCallBack.onSuccess
 * receives it; result holds the body.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
