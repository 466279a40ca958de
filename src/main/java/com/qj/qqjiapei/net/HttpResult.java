package com.qj.qqjiapei.net;

import android.os.Handler;
import android.os.Looper;

// What an API method returns: set the callback (and optionally a cache or a file to upload), then start().
// The request runs on the NetworkDispatcher thread; the callback runs on the main thread.
public class HttpResult<T> {
	/**
	 * Bound to the main looper so callbacks may touch views.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpRequest request;
	private Response<T> response;

	public static interface Response<T> {
		void onSuccess(T obj);

		void onFail(int code, String msg);
	}

	HttpResult(HttpRequest request) {
		// Links back so the dispatcher can reach this result from the request alone.
		this.request = request;
		request.setResult(this);
	}

	public HttpResult<T> setResponse(Response<T> response) {
		this.response = response;
		return this;
	}

	// Answers with Code 200 are kept in the cache; an identical request within the save time is answered from it
	public HttpResult<T> setCache(ACache cache) {
		request.setCache(cache);
		return this;
	}

	// Seconds
	public HttpResult<T> setSaveTime(int saveTime) {
		request.setSaveTime(saveTime);
		return this;
	}

	// Sends the request bean and the file at this local path as multipart/form-data
	public HttpResult<T> uploadFile(String path) {
		request.setFilePath(path);
		return this;
	}

	/**
	 * setResponse must come before start, since the deliver methods call response directly.
	 */
	public void start() {
		try {
			HttpManager.getInstance().addRequest(request);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the failure still reaches the callback on the main
			// thread.
			Thread.currentThread().interrupt();
			deliverFail(-1, "请求被中断");
		}
	}

	@SuppressWarnings("unchecked")
	void deliverSuccess(final Object obj) {
		post(new Runnable() {

			@Override
			public void run() {
				// Unchecked cast: T must match the response class given to the request.
				response.onSuccess((T) obj);
			}
		});
	}

	void deliverFail(final int code, final String msg) {
		post(new Runnable() {

			@Override
			public void run() {
				response.onFail(code, msg);
			}
		});
	}

	private static void post(Runnable r) {
		mainHandler.post(r);
	}

}
