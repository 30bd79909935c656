package com.lf.commons.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

/**
 * Helpers that compare objects by their fields.
 */
public final class ObjectUtils {

	private ObjectUtils() {
	}

	/**
	 * Compares two objects of the same class field by field, including inherited fields; static
	 * fields are skipped and array fields are compared by their elements.
	 *
	 * @param a The first object or null.
	 * @param b The second object or null.
	 * @return True if both are null, the same object, or of the same class with equal fields.
	 */
	public static boolean equalFields(Object a, Object b) {
		if(a == b) return true;
		// Classes must match exactly, so a subclass instance never equals a superclass instance.
		if(a == null || b == null || a.getClass() != b.getClass()) return false;
		// Walks up to Object so inherited and private fields are compared too.
		for(Class<?> c = a.getClass() ; c != null && c != Object.class ; c = c.getSuperclass()) {
			for(Field f : c.getDeclaredFields()) {
				// Only static fields are skipped; transient fields are still compared.
				if(Modifier.isStatic(f.getModifiers())) continue;
				try {
					// Needed for private fields; if access is refused, the catch makes the objects
					// unequal.
					f.setAccessible(true);
					// deepEquals compares array fields by content and other fields by their
					// equals.
					if(!Objects.deepEquals(f.get(a), f.get(b))) return false;
				} catch(Exception e) {
					return false;
				} /* end of try-catch */
			} /* end of for loop */
		} /* end of for loop */
		return true;
	}

	/**
	 * Tells if two objects are equivalent: the same object, or of the same class with equal fields.
	 *
	 * @param a The first object or null.
	 * @param b The second object or null.
	 * @return True if they are equivalent.
	 */
	public static boolean isEqual(Object a, Object b) {
		return equalFields(a, b);
	}

	/**
	 * Tells if two objects are equivalent, as {@link #equalFields(Object, Object)} does.
	 *
	 * @param a The first object or null.
	 * @param b The second object or null.
	 * @return True if they are equivalent.
	 */
	public static boolean areEqual(Object a, Object b) {
		return equalFields(a, b);
	}

	/**
	 * Gives a hash code built from the elements of an array of values.
	 *
	 * @param values The values.
	 * @return The hash code.
	 */
	public static int hash(Object... values) {
		// Array values hash by content, so two separate arrays with the same elements give the
		// same code.
		return Arrays.deepHashCode(values);
	}

}
