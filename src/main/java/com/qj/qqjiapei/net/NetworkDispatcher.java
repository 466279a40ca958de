/*
 * Runs API requests on a background thread. Each request taken from the queue is first looked up
 * in its cache, if it has one; otherwise it is POSTed as JSON, or as multipart with a file. The
 * answer is parsed into the request's response class and handed to the request's HttpResult, which
 * reports success or failure. Requests queued on one dispatcher run one at a time, in queue order.
 */
package com.qj.qqjiapei.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

// The network thread: takes requests from its queue one after the other, POSTs them and hands the answer to the
// request's HttpResult.
public class NetworkDispatcher extends Thread {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private final BlockingQueue<HttpRequest> queue = new LinkedBlockingQueue<HttpRequest>();
	private final Gson gson = new Gson();

	public NetworkDispatcher(int index) {
		super("NetworkDispatcher-" + index);
		// Daemon, so the waiting thread does not keep the process alive.
		setDaemon(true);
	}

	public void addRequest(HttpRequest req) throws InterruptedException {
		queue.put(req);
	}

	@Override
	public void run() {
		while (true) {
			HttpRequest req;
			try {
				req = queue.take();
			} catch (InterruptedException e) {
				// An interrupt while waiting ends the loop and this thread; requests still queued
				// are never sent.
				return;
			}
			perform(req);
		}
	}

	private void perform(HttpRequest req) {
		String json = gson.toJson(req.getParam());
		ACache cache = req.getCache();
		// The cache key joins the address and the JSON body, so the same call with other
		// parameters gets its own entry.
		String key = req.getUrl() + json;

		if (cache != null) {
			String cached = cache.getAsString(key);
			if (cached != null) {
				BaseResponse obj = parse(req, cached);
				// Cached text that no longer parses is ignored, and the request goes to the
				// network instead.
				if (obj != null) {
					success(req, obj);
					return;
				}
			}
		}

		HttpURLConnection conn = null;
		String body;
		try {
			conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			if (req.getFilePath() != null) {
				CommHelper.setArgument(conn, json, req.getFilePath());
			} else {
				// The header must be set before getOutputStream, because opening the stream
				// connects and headers can no longer change.
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				CommHelper.setArgument(conn.getOutputStream(), json);
			}
			int status = conn.getResponseCode();
			// Any status other than 200 fails with that status as the code; for example, 500 gives
			// code 500 and a message containing 500.
			if (status != HttpURLConnection.HTTP_OK) {
				fail(req, status, "服务器错误（" + status + "）");
				return;
			}
			body = CommHelper.getResult(conn.getInputStream());
		} catch (IOException e) {
			Log.e("NetworkDispatcher", "network error: " + req.getUrl(), e);
			fail(req, -1, "网络连接失败，请检查网络");
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		BaseResponse obj = parse(req, body);
		if (obj == null) {
			fail(req, -1, "数据解析失败");
			return;
		}
		// Only answers whose Code is 200 are stored, so error answers are fetched again on the
		// next call.
		if (cache != null && obj.getCode() == 200) {
			cache.put(key, body, req.getSaveTime());
		}
		success(req, obj);
	}

	private BaseResponse parse(HttpRequest req, String body) {
		try {
			return gson.fromJson(body, req.getResponseClass());
		} catch (JsonParseException e) {
			Log.e("NetworkDispatcher", "bad answer from " + req.getUrl() + ": " + body, e);
			return null;
		}
	}

	private void success(HttpRequest req, Object obj) {
		req.getResult().deliverSuccess(obj);
	}

	private void fail(HttpRequest req, int code, String msg) {
		req.getResult().deliverFail(code, msg);
	}

}
