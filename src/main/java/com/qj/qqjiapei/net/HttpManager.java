/*
 * Lazily created singleton that holds the API host and a dispatcher thread. NewApi builds
 * interface proxies whose calls wrap a request in an HttpResult, and addRequest hands requests to
 * the dispatcher. Each proxy call reads the host when it runs, so setHost affects later calls made
 * through proxies that already exist.
 */
package com.qj.qqjiapei.net;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class HttpManager {
	private static HttpManager _manager = null;
	private String _host = "https://open.api-host.example/";
	private NetworkDispatcher networkDispatcher;

	private HttpManager() {
		// The dispatcher thread starts once, when the singleton is built.
		this.networkDispatcher = new NetworkDispatcher(0);

		this.networkDispatcher.start();
	}

	public static HttpManager getInstance() {
		if (_manager == null) {
			_manager = new HttpManager();
		}
		return _manager;
	}
	
	public void setHost(String host){
		_host = host;
		if (_host.startsWith("http://") == false && _host.startsWith("https://") == false){
			_host = "https://" + _host;
		}
		
		if (_host.endsWith("/") == false){
			_host = _host + "/";
		}
	}

	/**
	 * An InterruptedException from the dispatcher is passed on to the caller.
	 */
	public void addRequest(HttpRequest req) throws InterruptedException {
		this.networkDispatcher.addRequest(req);
	}

	// Builds a proxy for an API interface; each call maps to <host><Interface>/<Method>
	@SuppressWarnings("unchecked")
	public <T> T NewApi(Class<T> cls) {

		ClassLoader cl = HttpManager.class.getClassLoader();

		Class<?>[] interfaces = new Class[] { cls };
		final String ClassName = cls.getSimpleName();

		return (T) Proxy.newProxyInstance(cl, interfaces, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String MethodName = method.getName();
				String Url = _host + ClassName + "/" + MethodName;
				
				Log.i("Remot Url", Url);
				
				Type returnType = method.getGenericReturnType();
				// The return type must be parameterized, such as HttpResult<X>, or this cast
				// throws; X is passed to HttpRequest as the response class.
				Type[] types = ((ParameterizedType) returnType).getActualTypeArguments();
				
				// Only the first argument is sent, and a method with no arguments fails here with
				// an index error.
				HttpRequest request = new HttpRequest(Url, args[0], (Class<? extends BaseResponse>)types[0]);
				// The call returns an HttpResult wrapping the request rather than a response
				// object.
				return new HttpResult<Object>(request);
			}
		});
	}
}
