package com.lf.digester.source.ui;

import com.lf.commons.util.OrderedMap;

/**
 * The texts that the sync writes to the log.
 */
final class SyncLogs {

	private SyncLogs() {
	}

	/**
	 * Describes what a sync pairs: each source with the entries of the targets.
	 *
	 * @param diff For each source the entries of the targets, in the order of the targets.
	 * @param targets The names of the targets.
	 * @return The description, a line per source.
	 */
	static String describe(final OrderedMap diff, final String[] targets) {
		StringBuilder sb = new StringBuilder("sync of ").append(diff.size()).append(" source(s):");
		for(Object source : diff.getKeyOrder()) {
			Object[] entries = (Object[]) diff.get(source);
			sb.append("\n  ").append(source).append(" ->");
			// Each entries array must hold at least targets.length items, one per target in that
			// order; a target with no entry prints as "null", e.g. "  src -> a: x, b: null".
			for(int i = 0 ; i < targets.length ; i++) sb.append(i > 0 ? "," : "").append(' ').append(targets[i]).append(": ").append(entries[i]);
		} /* end of for loop */
		return sb.toString();
	}

}
