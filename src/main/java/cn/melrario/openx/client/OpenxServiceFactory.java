/*
 * Builds dynamic proxies for service interfaces. Each interface call is handed, with its Method
 * and arguments, to an HttpConnectorFactory, and the returned answer becomes either the return
 * value or an exception. A semaphore caps how many sends run at once. getService captures both the
 * connector and the semaphore when it is called, so setConnectorFactory and setMaxThreadNum affect
 * only proxies created after them.
 */
package cn.melrario.openx.client;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.openx.client.impl.HttpConnectorFactory;
import cn.melrario.openx.client.model.RpcException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Semaphore;

/**
 * 远程服务工厂：getService 返回接口的代理，每次方法调用经 connector 发往服务端
 */
public class OpenxServiceFactory {

	private HttpConnectorFactory connectorFactory;
	/**
	 * Default has Integer.MAX_VALUE permits, so calls are effectively unlimited until
	 * setMaxThreadNum replaces the semaphore.
	 */
	private Semaphore permits = new Semaphore(Integer.MAX_VALUE);

	/** 同时进行的调用数上限 */
	public void setMaxThreadNum(int maxThreadNum) {
		permits = new Semaphore(maxThreadNum);
	}

	public void setConnectorFactory(HttpConnectorFactory connectorFactory) {
		this.connectorFactory = connectorFactory;
	}

	public HttpConnectorFactory getConnectorFactory() {
		return connectorFactory;
	}

	public Object getService(final Class<?> interfaceClass) {
		final HttpConnectorFactory connector = connectorFactory;
		final Semaphore limit = permits;
		return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[] { interfaceClass },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// equals, hashCode and toString run locally with identity semantics and
						// never reach the network.
						if (method.getDeclaringClass() == Object.class) {
							if ("equals".equals(method.getName())) {
								return proxy == args[0];
							} else if ("hashCode".equals(method.getName())) {
								return System.identityHashCode(proxy);
							}
							return interfaceClass.getName() + "@remote";
						}
						HttpConnectorFactory.Answer<?> answer;
						limit.acquireUninterruptibly();
						try {
							answer = connector.send(interfaceClass, method, args);
						} finally {
							limit.release();
						}
						if (!answer.isOk()) {
							for (Class<?> e : method.getExceptionTypes()) {
								// ApiException is thrown only when the method's throws clause
								// admits it (ApiException or a supertype such as Exception);
								// otherwise the unchecked RpcException carries the code and
								// message.
								if (e.isAssignableFrom(ApiException.class)) {
									throw new ApiException(answer.getCode(), answer.getMsg());
								}
							}
							throw new RpcException(answer.getCode(), answer.getMsg(), null);
						}
						Object result = answer.getResult();
						// A null result for a primitive return type would fail on unboxing in the
						// proxy, so it becomes RpcException code -2; void methods accept null.
						if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
							throw new RpcException("-2", "应答缺少返回值", null);
						}
						return result;
					}
				});
	}
}
