package com.lf.commons.util;

import com.lf.commons.core.Messages;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * General helpers: arrays, comparisons, sets, number and size formats, caller information and
 * platform services.
 */
public final class ArrayUtils {

	/** Appended to a progress message that goes on. */
	public static final String SEPARATOR = "...";

	private static final String[] SIZE_UNITS = { "bytes", "KB", "MB", "GB", "TB", "PB" };

	private ArrayUtils() {
	}

	/**
	 * Returns a new array with one more element at its end; the new array has the component type of
	 * the given one.
	 *
	 * @param array The array; null is taken as an empty array of the element's class.
	 * @param element The element to append.
	 * @return The new array.
	 */
	public static Object[] append(Object[] array, Object element) {
		// The result keeps the array's component type so it can be cast back, e.g. to String[]; an
		// element of another type throws ArrayStoreException.
		Class<?> type = array != null ? array.getClass().getComponentType()
				: element != null ? element.getClass() : Object.class;
		int n = array != null ? array.length : 0;
		Object[] result = (Object[]) Array.newInstance(type, n + 1);
		if(n > 0) System.arraycopy(array, 0, result, 0, n);
		result[n] = element;
		return result;
	}

	/**
	 * Tells if an array holds an element equal to the given one.
	 *
	 * @param element The element or null.
	 * @param array The array; null holds nothing.
	 * @return True if found.
	 */
	public static boolean contains(Object element, Object[] array) {
		if(array == null) return false;
		for(Object o : array)
			if(Objects.equals(o, element)) return true;
		return false;
	}

	/**
	 * Null-safe equality.
	 *
	 * @param a The first object or null.
	 * @param b The second object or null.
	 * @return True if both are null or equal.
	 */
	public static boolean equalObjects(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * Null-safe equality.
	 *
	 * @param a The first object or null.
	 * @param b The second object or null.
	 * @return True if both are null or equal.
	 */
	public static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * Null-safe equality of two files.
	 *
	 * @param a The first file or null.
	 * @param b The second file or null.
	 * @return True if both are null or equal.
	 */
	public static boolean equalsSafe(File a, File b) {
		return Objects.equals(a, b);
	}

	/**
	 * Compares two arrays element by element.
	 *
	 * @param a The first array or null.
	 * @param b The second array or null.
	 * @return True if both are null or hold equal elements in the same order.
	 */
	public static boolean equalArrays(Object[] a, Object[] b) {
		// Nested arrays are compared by content.
		return Arrays.deepEquals(a, b);
	}

	/**
	 * Compares two arrays element by element.
	 *
	 * @param a The first array or null.
	 * @param b The second array or null.
	 * @return True if both are null or hold equal elements in the same order.
	 */
	public static boolean arrayEquals(Object[] a, Object[] b) {
		// Unlike equalArrays, nested arrays are compared by identity, so two equal inner arrays
		// that are separate objects differ.
		return Arrays.equals(a, b);
	}

	/**
	 * Tells if a value is one of a set of values; the set is an array of objects or of primitives,
	 * and numbers are compared by their value.
	 *
	 * @param value The value.
	 * @param set The set, an array.
	 * @return True if the set holds the value; false if the set is no array.
	 */
	public static boolean isInSet(Object value, Object set) {
		// Primitive arrays work too, as Array.get boxes each element.
		if(set == null || !set.getClass().isArray()) return false;
		for(int i = 0, n = Array.getLength(set) ; i < n ; i++) {
			Object item = Array.get(set, i);
			if(item instanceof Number && value instanceof Number) {
				// Numbers of any type match by value: Integer 1, Long 1 and Double 1.0 are equal.
				// NaN never matches.
				if(((Number) item).doubleValue() == ((Number) value).doubleValue()) return true;
			} else if(Objects.deepEquals(item, value)) {
				return true;
			} /* end of if-else block */
		} /* end of for loop */
		return false;
	}

	/**
	 * Adds a string to a vector unless it is already there.
	 *
	 * @param vector The vector.
	 * @param s The string.
	 */
	public static void addString(Vector vector, String s) {
		if(!vector.contains(s)) vector.addElement(s);
	}

	/**
	 * Removes every occurrence of a string from a vector.
	 *
	 * @param vector The vector.
	 * @param s The string.
	 */
	public static void removeString(Vector vector, String s) {
		while(vector.removeElement(s)) ;
	}

	/**
	 * Formats a number with grouping, such as 1,234,567.
	 *
	 * @param n The number.
	 * @return The text.
	 */
	public static String formatNumber(long n) {
		// Grouping follows the default locale, e.g. "1.234.567" in some locales.
		return NumberFormat.getIntegerInstance().format(n);
	}

	/**
	 * Formats a byte count with grouping and the word for bytes, such as "1,234 bytes".
	 *
	 * @param n The count.
	 * @return The text.
	 */
	public static String formatBytes(long n) {
		return formatNumber(n) + ' ' + Messages.getString(ArrayUtils.class, "BYTES");
	}

	/**
	 * Formats a size in the largest unit that keeps it at one or more, such as "1.5 MB".
	 *
	 * @param n The size in bytes.
	 * @return The text.
	 */
	public static String formatSize(long n) {
		double v = n;
		int unit = 0;
		// Stops at PB, so larger sizes stay in PB. Math.abs lets negative sizes scale too.
		// Example: 1,572,864 gives 1536 KB, then 1.5 MB.
		while(Math.abs(v) >= 1024 && unit < SIZE_UNITS.length - 1) {
			v /= 1024;
			unit++;
		} /* end of while loop */
		// Below 1024 the localized word for bytes is used instead of SIZE_UNITS[0].
		if(unit == 0) return formatBytes(n);
		// At most one decimal, with no ".0": 2 MB, 1.5 MB.
		return new DecimalFormat("#,##0.#").format(v) + ' ' + SIZE_UNITS[unit];
	}

	/**
	 * Parses a size such as 5M, 100K, 2G or 512 into bytes.
	 *
	 * @param s The text.
	 * @return The size in bytes.
	 * @throws NumberFormatException if the text is no size.
	 */
	public static long parseSize(String s) {
		String t = s.trim().toUpperCase();
		// Drops a trailing B that follows a letter, so "5MB" becomes "5M".
		if(t.endsWith("B") && t.length() > 1 && !Character.isDigit(t.charAt(t.length() - 2))) t = t.substring(0, t.length() - 1);
		long factor = 1;
		char last = t.charAt(t.length() - 1);
		int exponent = "KMGT".indexOf(last) + 1;
		if(exponent > 0) {
			// The factor is 1024 to the power of the exponent, e.g. "5M" is 5 × 2^20 = 5,242,880.
			factor = 1L << (10 * exponent);
			t = t.substring(0, t.length() - 1).trim();
		} /* end of if */
		// Fractions are allowed and the cast truncates: "1.5K" gives 1536.
		return (long) (Double.parseDouble(t) * factor);
	}

	/**
	 * Gives the current time as text.
	 *
	 * @param withDate True to put the date before the time.
	 * @return The text.
	 */
	public static String timestamp(boolean withDate) {
		// A new format on each call, as SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(withDate ? "yyyy-MM-dd HH:mm:ss.SSS" : "HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * Gives the class and method that called the method that calls this one.
	 *
	 * @param withLine True to add the source line.
	 * @return The text, such as "FileBrowserActions.refresh".
	 */
	public static String getCallerName(boolean withLine) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// Frame 0 is this method, 1 its caller, 2 the caller's caller; Math.min keeps a short
		// stack in bounds.
		StackTraceElement e = stack[Math.min(2, stack.length - 1)];
		// The package is stripped; nested classes keep their "Outer$Inner" name.
		String cls = e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1);
		return cls + '.' + e.getMethodName() + (withLine ? ":" + e.getLineNumber() : "");
	}

	/**
	 * Gives the class and method that called the method that calls this one.
	 *
	 * @param withLine True to add the source line.
	 * @return The text.
	 */
	public static String getCallerInfo(boolean withLine) {
		return getCallerName(withLine);
	}

	/**
	 * Gives a log prefix with the time and the caller.
	 *
	 * @param withDate True to add the date.
	 * @return The text.
	 */
	public static String getLogPrefix(boolean withDate) {
		return timestamp(withDate) + ' ' + getCallerName(false);
	}

	/**
	 * Tells if a class declares or inherits a method of the given name.
	 *
	 * @param c The class.
	 * @param name The method name.
	 * @return True if found.
	 */
	public static boolean hasMethod(Class<?> c, String name) {
		// Private methods count too; only superclasses are walked, not interfaces.
		for(Class<?> k = c ; k != null ; k = k.getSuperclass())
			for(Method m : k.getDeclaredMethods())
				if(m.getName().equals(name)) return true;
		return false;
	}

	/**
	 * Tells if two virtual files have the same name (URI).
	 *
	 * @param a The first file or null.
	 * @param b The second file or null.
	 * @return True if both are null or name the same file.
	 */
	public static boolean isSameFile(FileObject a, FileObject b) {
		// Two nulls are the same file; one null is not.
		if(a == null || b == null) return a == b;
		return a.getName().equals(b.getName());
	}

	/**
	 * Tells if the program runs on Windows.
	 *
	 * @return True on Windows.
	 */
	public static boolean isWindows() {
		// The empty default keeps a missing property from causing a NullPointerException.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/**
	 * Opens an address in the system browser; failures are logged.
	 *
	 * @param url The address.
	 */
	public static void openUrl(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch(Exception e) {
			Messages.log(Level.WARNING, "Cannot open " + url + ": " + e);
		} /* end of try-catch */
	}

	/**
	 * Shows the help topic of a help id.
	 *
	 * @param helpId The help id.
	 */
	public static void showHelp(String helpId) {
		Messages.showHelp(helpId);
	}

}
