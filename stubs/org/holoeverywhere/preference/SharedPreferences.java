/*
 * Stand-in for HoloEverywhere's SharedPreferences: the platform preferences under the Holo type.
 */
package org.holoeverywhere.preference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public interface SharedPreferences extends android.content.SharedPreferences {

	@Override
	Editor edit();

	interface Editor extends android.content.SharedPreferences.Editor {
	}

	final class Wrapper {
		private Wrapper() {
		}

		/**
		 * Hands every call to the platform preferences, as the platform method of the same name and
		 * parameter types; edit() gives the Holo editor type.
		 */
		public static SharedPreferences wrap(final android.content.SharedPreferences prefs) {
			return (SharedPreferences) delegate(SharedPreferences.class, prefs);
		}

		private static Object delegate(final Class<?> type, final Object target) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
					(proxy, method, args) -> {
						try {
							Object result = (method.getDeclaringClass().isInstance(target) ? method
									: type.getInterfaces()[0].getMethod(method.getName(), method.getParameterTypes()))
									.invoke(target, args);
							if (method.getName().equals("edit")) {
								return delegate(Editor.class, result);
							}
							return result;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					});
		}
	}
}
