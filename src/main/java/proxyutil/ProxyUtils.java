/*
 * Builds java.lang.reflect proxies that forward each call to a target object. The matching method
 * is looked up by name and parameter types in the class of the same name, loaded through the
 * target's own class loader, so an interface from one loader can drive an object from another.
 * createHandler wraps the target, newProxy turns the handler into a proxy and unwrap gets the
 * target back. isEnabled checks a feature name, and on eng or userdebug builds it also accepts the
 * name with ":dev" appended.
 */
package proxyutil;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public abstract class ProxyUtils {

	public static Object newProxy(Class type, InvocationHandler handler) {
		// A null handler gives a null proxy, so createHandler(null) passed here yields null.
		if (handler == null) return null;
		return type.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[] {type}, handler));
	}

	public static boolean isEnabled(Collection collection, String name) {
		// && binds tighter than ||, so the plain name always counts, while "x:dev" counts for "x"
		// only on eng or userdebug builds.
		return collection.contains(name) || isDebugBuild() && collection.contains(name + ":dev");
	}

	public static InvocationHandler createHandler(Object target) {
		return target == null ? null : new ProxyUtils.DelegatingHandler(target);
	}

	public static Method findMethod(Method method, ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
		// The class is initialized in the given loader. getDeclaredMethod finds only methods
		// declared on that class itself, not inherited ones.
		Class<?> cls = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
		Class[] paramTypes = method.getParameterTypes();
		return cls.getDeclaredMethod(method.getName(), paramTypes);
	}

	public static Object unwrap(InvocationHandler handler) {
		if (handler == null) return null;
		// Handlers not made by createHandler make this cast throw ClassCastException.
		return ((ProxyUtils.DelegatingHandler)handler).getTarget();
	}

	private static boolean isDebugBuild() {
		String type = Build.TYPE;
		return "eng".equals(type) || "userdebug".equals(type);
	}


	private static class DelegatingHandler implements InvocationHandler {
		private final Object target;

		public DelegatingHandler(Object target) {
			this.target = target;
		}

		public Object getTarget() {
			return this.target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			ClassLoader targetClassLoader = this.target.getClass().getClassLoader();
			try {
				Method targetMethod = ProxyUtils.findMethod(method, targetClassLoader);
				return targetMethod.invoke(this.target, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Reflection failed for method " + method, e);
			}
		}
	}
}
