/*
 * Reflection helpers that create objects, find a class's interface and read or write fields by
 * name, caching each Field under a "className@fieldName" key. getAllField walks a class and its
 * superclasses once and fills both static maps, which getFieldType and setValue rely on. getValue
 * resolves and caches single fields itself and also follows dotted paths. Nothing in this class
 * removes entries, so both caches live for the program's lifetime.
 */
package cn.melrario.openx.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Reflector {


	private static final String CGLIB_FLAG = "$$EnhancerByCGLIB$$";

	/**
	 * Keyed by the runtime class name of the scanned object, even when the field is declared on a
	 * superclass; the name part may carry "p." prefixes from getAllField.
	 */
	private static Map<String, Field> FID2FIELD = new ConcurrentHashMap<String, Field>();
	private static Map<String, String[]> CLZ2FIELD = new ConcurrentHashMap<String, String[]>();

	public static boolean exists(String clz){
		boolean t = false;
		try {
			// Class.forName also initializes the class, so a true result may run its static
			// initializers.
			Class.forName(clz);
			t = true;
		} catch (ClassNotFoundException e) {
		}

		return t ;
	}

	/**
	 * 根据类名获取列表中的第一个接口
	 *
	 * @param obj
	 * @return Class
	 */
	public static final Class<?> getInterface(Object obj) {
		if (obj == null)
			throw new NullPointerException();

		Class<?> clz = obj.getClass();

		// A CGLIB proxy class has this marker in its name, and its superclass holds the interfaces
		// that are wanted.
		if (clz.getSimpleName().indexOf(CGLIB_FLAG) != -1)
			clz = clz.getSuperclass();

		Class<?>[] intfs = clz.getInterfaces();

		if (intfs.length == 0)
			return null;

		if (intfs.length == 1)
			return intfs[0];

		int len = intfs.length;
		// Prefers the first interface outside java. and javax., e.g. {java.io.Serializable,
		// com.x.Service} gives com.x.Service; if every interface is a platform one, the first is
		// returned.
		for (int i = 0; i < len; i++) {
			String name = intfs[i].getName();
			if ((!name.startsWith("java.")) && (!name.startsWith("javax.")))
				return intfs[i];
		}

		return intfs[0];
	}

	public static Object createArray(Class<?> clz, int len) {
		return Array.newInstance(clz, len);
	}

	public static Object create(String clz) {
		try {
			return create(Class.forName(clz));
		} catch (Throwable e) {
			throw new RuntimeException("Can't new " + clz, e);
		}
	}

	public static Object create(Class clz) {
		try {
			return clz.newInstance();
		} catch (Throwable e) {
			throw new RuntimeException("Can't new " + clz, e);
		}
	}

	public static String[] getAllField(Object obj) {
		return getAllField(obj.getClass());
	}

	public static String[] getAllField(Class<?> clazz) {
		String clzName = clazz.getName();
		String[] fields = CLZ2FIELD.get(clzName);
		if (fields == null) {
			Map<String, String> map = new HashMap<String, String>();
			List<String> lst = new ArrayList<String>();
			String field;
			String prefix = "";
			// Final fields are skipped, so they never enter the list or the cache.
			while (clazz != null) {
				Field[] fds = clazz.getDeclaredFields();

				for (int i = 0; i < fds.length; i++) {
					int mod = fds[i].getModifiers();
					if (!Modifier.isFinal(mod)) {
						field = fds[i].getName();
						// A name already seen lower in the chain gets one "p." per level climbed:
						// if B extends A and both declare id, B's is "id" and A's is "p.id".
						if (map.containsKey(field)) {
							field = prefix + field;
						}
						lst.add(field);
						map.put(field, null);
						fds[i].setAccessible(true);
						FID2FIELD.put(clzName + "@" + field, fds[i]);
					}
				}

				prefix = "p." + prefix;
				clazz = clazz.getSuperclass();
			}

			fields = lst.toArray(new String[lst.size()]);
			CLZ2FIELD.put(clzName, fields);
		}
		return fields;
	}

	public static Class<?> getFieldType(Class<?> clazz, String property) {
		String id = getFieldId(clazz, property);
		Field field = FID2FIELD.get(id);
		if (field == null) {
			// Scans only unscanned classes; an unknown name on a scanned class returns null.
			if (!CLZ2FIELD.containsKey(clazz.getName()))
				getAllField(clazz);
			field = FID2FIELD.get(id);
		}
		return field == null ? null : field.getType();
	}

	public static void setValue(Object object, String property, Object value) {
		if (object == null)
			return;

		Class<?> clz = object.getClass();
		try {
			String key = clz.getName() + "@" + property;
			Field field = FID2FIELD.get(key);
			// Only getAllField fills the cache here, so only non-final fields, including prefixed
			// names, can be set.
			if (field == null) {
				getAllField(object);
			}

			field = FID2FIELD.get(key);
			if (field == null)
				throw new RuntimeException("Can't find field " + property);
			field.set(object, value);
		} catch (Throwable e) {
			throw new RuntimeException("Fail to get " + object + " -> " + property, e);
		}
	}

	public static Object getValue(Object obj, String property) {
		Field field;
		if (obj == null)
			return null;

		Class<?> clz = obj.getClass();
		try {
			String key = clz.getName() + "@" + property;
			field = FID2FIELD.get(key);

			// The cache is checked before splitting, so "p.id" resolves once getAllField cached
			// it; otherwise "a.b.c" reads a, then b.c on that value, and a null midway yields
			// null.
			if (field == null) {
				int pos = property.indexOf('.');
				if (pos > 0) {	//嵌套访问
					String p1 = property.substring(0, pos);
					String p2 = property.substring(pos + 1);
					return getValue(getValue(obj, p1), p2);
				}

				field = getField(clz, property);
				field.setAccessible(true);
				FID2FIELD.put(key, field);
			}

			return field.get(obj);
		} catch (Throwable e) {
			throw new RuntimeException("Fail to get " + obj + " -> " + property, e);
		}
	}

	private static Field getField(Class clz, String property) {
		while (clz != null) {
			try {
				return clz.getDeclaredField(property);
			} catch (NoSuchFieldException e) {
				clz = clz.getSuperclass();
			}
		}

		// No class in the chain declares the name, so fields of java.lang.Enum such as name and
		// ordinal are tried.
		return getEnumField(property);
	}

	private static Field getEnumField(String property) {
		try {
			return Enum.class.getDeclaredField(property);
		} catch (Exception e) {

		}

		throw new RuntimeException("Can't find filed " + property);
	}

	/**
	 * Builds the cache key of a field
	 *
	 * @param clazz
	 * @param field
	 * @return String
	 */
	private static String getFieldId(Class<?> clazz, String field) {
		return clazz.getName() + "@" + field;
	}

}
