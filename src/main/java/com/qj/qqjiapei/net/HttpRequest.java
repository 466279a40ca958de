package com.qj.qqjiapei.net;

// One call of the API: where it goes, the request bean sent as JSON and the class the answer is read into.
// HttpResult fills in the callback, the cache and the file to upload; NetworkDispatcher performs it.
public class HttpRequest {
	private String url;
	private Object param;
	private Class<? extends BaseResponse> responseClass;
	private String filePath;
	private ACache cache;
	private int saveTime;
	/**
	 * Set by the HttpResult constructor; it must be set before NetworkDispatcher delivers through
	 * it.
	 */
	private HttpResult<?> result;

	public HttpRequest(String url, Object param, Class<? extends BaseResponse> responseClass) {
		this.url = url;
		this.param = param;
		this.responseClass = responseClass;
	}

	public String getUrl() {
		return url;
	}

	public Object getParam() {
		return param;
	}

	public Class<? extends BaseResponse> getResponseClass() {
		return responseClass;
	}

	public String getFilePath() {
		return filePath;
	}

	public ACache getCache() {
		return cache;
	}

	public int getSaveTime() {
		return saveTime;
	}

	HttpResult<?> getResult() {
		return result;
	}

	/**
	 * Package-private: only classes in this package, such as HttpResult, configure a request after
	 * construction.
	 */
	void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	void setCache(ACache cache) {
		this.cache = cache;
	}

	void setSaveTime(int saveTime) {
		this.saveTime = saveTime;
	}

	void setResult(HttpResult<?> result) {
		this.result = result;
	}

}
