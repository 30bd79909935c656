package com.lf.commons.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * String helpers for matching, joining and replacing text.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Tells if a whole string matches a regular expression.
	 *
	 * @param s The string; null never matches.
	 * @param regex The regular expression.
	 * @return True if the whole string matches.
	 */
	public static boolean matches(String s, String regex) {
		// The regex is compiled on each call; an invalid one throws PatternSyntaxException.
		return s != null && s.matches(regex);
	}

	/**
	 * Tells if a string contains another one.
	 *
	 * @param s The string to search in.
	 * @param part The string to find.
	 * @return True if found; false if either is null.
	 */
	public static boolean contains(String s, String part) {
		// An empty part is found in every non-null string.
		return s != null && part != null && s.contains(part);
	}

	/**
	 * Tells if a string contains another one, ignoring case.
	 *
	 * @param s The string to search in.
	 * @param part The string to find.
	 * @return True if found; false if either is null.
	 */
	public static boolean containsIgnoreCase(String s, String part) {
		if(s == null || part == null) return false;
		int n = part.length();
		// Tries each start position; an empty part matches at 0.
		for(int i = 0 ; i + n <= s.length() ; i++)
			if(s.regionMatches(true, i, part, 0, n)) return true;
		return false;
	}

	/**
	 * Joins strings with a separator; with a maximum, the items past it are left out and "..." is
	 * added.
	 *
	 * @param items The strings; null gives an empty string.
	 * @param separator The separator.
	 * @param max The highest number of items to join, or a negative value for all.
	 * @return The joined text.
	 */
	public static String join(String[] items, String separator, int max) {
		if(items == null) return "";
		StringBuilder sb = new StringBuilder();
		// Example: {"a","b","c"}, ", ", 2 gives "a, b, ..."; max 0 gives "..." alone.
		int count = max < 0 ? items.length : Math.min(max, items.length);
		for(int i = 0 ; i < count ; i++) {
			if(i > 0) sb.append(separator);
			// A null item is written as "null".
			sb.append(items[i]);
		} /* end of for loop */
		// The separator goes before "..." only if an item was written.
		if(count < items.length) sb.append(count > 0 ? separator : "").append("...");
		return sb.toString();
	}

	/**
	 * Joins all strings with a separator.
	 *
	 * @param items The strings; null gives an empty string.
	 * @param separator The separator.
	 * @return The joined text.
	 */
	public static String join(String[] items, String separator) {
		return join(items, separator, -1);
	}

	/**
	 * Tells if a text is a valid regular expression.
	 *
	 * @param regex The expression.
	 * @return True if it compiles.
	 */
	public static boolean isValidRegex(String regex) {
		if(regex == null) return false;
		try {
			Pattern.compile(regex);
			return true;
		} catch(PatternSyntaxException e) {
			return false;
		} /* end of try-catch */
	}

	/**
	 * Tells if a search pattern of the regular expression mode is valid, as
	 * {@link #isValidRegex(String)} does.
	 *
	 * @param pattern The pattern.
	 * @return True if it compiles.
	 */
	public static boolean isValidPattern(String pattern) {
		return isValidRegex(pattern);
	}

	/**
	 * Turns a file name pattern with the wildcards * and ? into a regular expression.
	 *
	 * @param pattern The pattern.
	 * @return The regular expression.
	 */
	public static String wildcardToRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		for(char c : pattern.toCharArray()) {
			if(c == '*') sb.append(".*");
			else if(c == '?') sb.append('.');
			else sb.append(Pattern.quote(String.valueOf(c)));
		} /* end of for loop */
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of a text in a buffer.
	 *
	 * @param buffer The buffer to change.
	 * @param text The text to replace.
	 * @param replacement The replacement.
	 */
	public static void replace(StringBuffer buffer, String text, String replacement) {
		if(text == null || text.length() == 0) return;
		int i = buffer.indexOf(text);
		while(i >= 0) {
			buffer.replace(i, i + text.length(), replacement);
			// The search resumes after the inserted replacement, so a replacement that contains
			// the text does not loop.
			i = buffer.indexOf(text, i + replacement.length());
		} /* end of while loop */
	}

	/**
	 * Turns a text with HTML markup into plain text.
	 *
	 * @param html The text.
	 * @return The text without tags, with line breaks for br and p tags and the common entities
	 * replaced.
	 */
	public static String toPlainText(String html) {
		if(html == null) return null;
		// Only br and closing p tags become line breaks, with case ignored; every other tag is
		// removed.
		String s = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "");
		// &amp; is replaced last so "&amp;lt;" gives "&lt;", not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&").trim();
	}

}
