package com.lf.commons.util;

/**
 * Helpers that show durations in a fitting unit.
 */
public final class TimeUtil {

	/** The unit milliseconds. */
	public static final int MILLISECONDS = 1;
	/** The unit seconds. */
	public static final int SECONDS = 2;
	/** The unit minutes. */
	public static final int MINUTES = 3;
	/** The unit hours. */
	public static final int HOURS = 4;

	/**
	 * Milliseconds in one of each unit, indexed by the unit constants; index 0 belongs to no unit.
	 */
	private static final long[] MILLIS = { 0, 1, 1000, 60000, 3600000 };

	private TimeUtil() {
	}

	/**
	 * Chooses the unit that shows a duration best: the largest of the candidates in which it
	 * amounts to at least one, else the smallest candidate.
	 *
	 * @param millis The duration in milliseconds.
	 * @param units The candidate units, e.g. {@link #SECONDS} and {@link #MINUTES}.
	 * @return The unit.
	 */
	public static int getBestUnit(long millis, int[] units) {
		// An empty array throws here; best starts below every unit, so a duration shorter than all
		// candidates falls back to the smallest.
		int best = -1, smallest = units[0];
		for(int unit : units) {
			if(unit < smallest) smallest = unit;
			// The order of the candidates does not matter. E.g. 90000 ms with SECONDS and MINUTES
			// gives MINUTES, since 90000 >= 60000.
			if(millis >= MILLIS[unit] && unit > best) best = unit;
		} /* end of for loop */
		return best >= 0 ? best : smallest;
	}

	/**
	 * Shows a duration in a unit, e.g. "0.25 s", "2:05 min" or "1:02:05 h".
	 *
	 * @param millis The duration in milliseconds.
	 * @param unit The unit.
	 * @return The text.
	 */
	public static String formatDuration(long millis, int unit) {
		long s = millis / 1000;
		switch(unit) {
			case SECONDS:
				return String.format("%.2f s", millis / 1000.0);
			case MINUTES:
				// Minutes are not capped at 59: 3725000 ms gives "62:05 min".
				return String.format("%d:%02d min", s / 60, s % 60);
			case HOURS:
				// E.g. 3725000 ms: s = 3725, giving 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 %
				// 60 = 5, so "1:02:05 h".
				return String.format("%d:%02d:%02d h", s / 3600, s / 60 % 60, s % 60);
			default:
				return millis + " ms";
		} /* end of switch */
	}

}
