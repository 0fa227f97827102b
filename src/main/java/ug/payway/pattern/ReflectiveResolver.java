/*
 * Resolves template variables by calling no-argument getters on a target object through
 * reflection. On construction the nested map scans the target's class and each superclass, mapping
 * a boolean isX method or any getX method to key X. resolveVariable then invokes the mapped method
 * and appends any non-null result, while lists are never offered.
 */
package ug.payway.pattern;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectiveResolver implements IResolver {
	private class GettersMap extends HashMap<String, Method> {
		private void inspectTarget() {
			inspectTarget(target.getClass());
		}
		
		/**
		 * A class's own methods are put before its superclass is scanned, so an inherited getter
		 * with the same key overwrites the subclass entry.
		 */
		private void inspectTarget(Class cls) {
			for (Method method : cls.getDeclaredMethods()) {
				if (method.getParameterTypes().length > 0)
					continue;

				Class retType = method.getReturnType();

				if (retType == void.class || retType == Void.class)
					continue;

				// A primitive boolean or Boolean wrapper method needs the "is" prefix,
				// otherwise it falls through to the "get" check.
				if ((retType == boolean.class || retType == Boolean.class) && method.getName().startsWith("is"))
					put(method.getName().substring(2), method);

				else if (method.getName().startsWith("get"))
					put(method.getName().substring(3), method);
			}
			
			Class parent = cls.getSuperclass();
			
			if (parent != null)
				inspectTarget(parent);
		}
	};
	
	
	GettersMap getters = new GettersMap();
	public Object target;
	

	public ReflectiveResolver(Object target) {
		super();
		this.target = target;
		// Must run after target is assigned, since the scan reads target.getClass().
		getters.inspectTarget();
	}
	
	
	private Object findPropertyValue(String name) {
		Method method = getters.get(name);
		
		if (method == null)
			return null;

		try {
			// Declared methods may be private, so access checks are switched off before invoking.
			method.setAccessible(true);
			return method.invoke(target);
		}
		catch (Exception exc) {
			throw new RuntimeException("Failed to access method '" + method + "'", exc);
		}
	}
	
	
	@Override
	public boolean hasVariable(String name) {
		return getters.containsKey(name);
	}


	@Override
	public void resolveVariable(String name, IBuffer buffer) {
		Object value = findPropertyValue(name);
		
		if (value != null)
			buffer.append(value);
	}


	@Override
	public boolean hasList(String name) {
		return false;
	}


	@Override
	public IList resolveList(String name) {
		return null;
	}
	
}
