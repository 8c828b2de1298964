package com.sun.directory.dcc.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a RUV (= ReplicaUpdateVector).
 * It provides informations from the parsed RUV datas.
 */
public class RUV {

	// the generation id;
	private String _generationId;

	// arrays representing the single replicas of the RUV
	private int[]    _replicaId;
	/**
	 * Parallel arrays with one slot per replica, all of the same length and indexed alike.
	 */
	private String[] _replicaURL;
	private String[] _replicaMinCSN;
	private String[] _replicaMaxCSN;

	private boolean _isPrioRuv;

	/**
	 * Construct a RUV object representing the RUV encoded in
	 * the Slapy replication state property.
	 *
	 * @param slapyRuvPropertyValue the replication state property
	 *                              encoding the RUV.
	 */
	public RUV(String[] slapyRuvPropertyValue) {
		this(slapyRuvPropertyValue, false);
	}

	/**
	 * Construct a RUV object representing the RUV encoded in
	 * the Slapy replication state property.
	 *
	 * @param slapyRuvPropertyValue the replication state property
	 *                              encoding the RUV.
	 * @param isPrioRuv             the encoded RUV is a priority RUV
	 */
	public RUV(String[] slapyRuvPropertyValue, boolean isPrioRuv) {
		// Invalid input never escapes as an exception. It leaves the generation id null, so
		// isValid() returns false.
		super();
		_isPrioRuv = isPrioRuv;
		try {
			parseRuvValue(slapyRuvPropertyValue, isPrioRuv);
		}
		catch (IllegalArgumentException x) {
			// The encoded RUV is invalid
			_generationId = null;
			_replicaId = null;
			_replicaMinCSN = null;
			_replicaMaxCSN = null;
		}
	}

	/**
	 * Returns true if this RUV is valid.
	 */
	public boolean isValid() {
		return _generationId != null;
	}

	/**
	 * Returns the RUV generation id.
	 */
	public String getGenerationId() {
		return _generationId;
	}

	/**
	 * Returns true if this is a priority RUV.
	 */
	public boolean isPriorityRuv() {
		return _isPrioRuv;
	}

	/**
	 * Returns the number of replicas included in this RUV.
	 */
	public int getReplicaCount() {
		// Returns 0 when no replica arrays were built.
		int result;
		if (_replicaURL == null) {
			result = 0;
		}
		else {
			result = _replicaURL.length;
		}
		return result;
	}

	/**
	 * Returns the replica id of the replica at position replicaIndex.
	 * @param replicaIndex index of the repplica for which this info is requested.
	 * @return the replica id of the replica at position replicaIndex.
	 *         Positions starts with 0. The id is not valid if the
	 *         RUV does not explicitely represents this replica.
	 */
	public int getReplicaId(int replicaIndex) {
		// replicaIndex must be in 0..getReplicaCount()-1.
		return _replicaId[replicaIndex];
	}

	/**
	 * Returns the replicat URL of the replica at position replicaIndex.
	 * @param replicaIndex index of the repplica for which this info is requested.
	 * @return the replica URL of the replica at position replicaIndex.
	 *         Positions starts with 0. The URL is not valid if the
	 *         RUV does not explicitely represents this replica.
	 */
	public String getReplicaURL(int replicaIndex) {
		return _replicaURL[replicaIndex];
	}

	/**
	 * Returns the replicat min CSN of the replica at position replicaIndex.
	 * @param replicaIndex index of the repplica for which this info is requested.
	 * @return the replica min CSN of the replica at position replicaIndex.
	 *         Positions starts with 0. The min CSN is not valid if the
	 *         RUV does not explicitely represents this replica.
	 */
	public String getReplicaMinCSN(int replicaIndex) {
		return _replicaMinCSN[replicaIndex];
	}

	/**
	 * Returns the replicat max CSN of the replica at position replicaIndex.
	 * @param replicaIndex index of the repplica for which this info is requested.
	 * @return the replica max CSN of the replica at position replicaIndex.
	 *         Positions starts with 0. The max CSN is not valid if the
	 *         RUV does not explicitely represents this replica.
	 */
	public String getReplicaMaxCSN(int replicaIndex) {
		return _replicaMaxCSN[replicaIndex];
	}

	/**
	 * Returns a string description of this RUV.
	 */
	public String toString() {
		// Each replica is appended as " |id|url|min|max|", with an absent CSN left empty. For
		// example, generation "g1" and replica 7 at U with no CSNs gives "g1 |7|U|||".
		StringBuffer sb = new StringBuffer();
		if (isValid()) {

			sb.append(_generationId);
			for(int i = 0; i < _replicaURL.length; i++) {
				sb.append(" |");
				sb.append(_replicaId[i]);
				sb.append("|");
				sb.append(_replicaURL[i]);
				sb.append("|");
				if (_replicaMinCSN[i] != null) {
					sb.append(_replicaMinCSN[i]);
				}
				sb.append("|");
				if (_replicaMaxCSN[i] != null) {
					sb.append(_replicaMaxCSN[i]);
				}
				sb.append("|");
			}
		}
		else {
			sb.append("<invalid-ruv>");
		}
		return sb.toString();
	}

	// Parse the Slapy RUV value (utility method)
	private void parseRuvValue(String[] slapyRuvPropertyValue, boolean isPrioRuv)
		throws IllegalArgumentException {

		// The prefix includes the trailing space.
		String GENERATION_ID_PREFIX = "{replicageneration} ";

		// A null array, an empty array or a first value of "N/A" means there is no RUV.
		if (slapyRuvPropertyValue == null ||
			 slapyRuvPropertyValue.length == 0 ||
			 slapyRuvPropertyValue[0].equals("N/A")) {

			throw new IllegalArgumentException("Argument is not a RUV value");
		}

		// parse generation id line
		if (!isPrioRuv) {
			// For example "{replicageneration} 4a1b" gives the generation id "4a1b". A blank id is
			// rejected.
			if (slapyRuvPropertyValue[0].startsWith(GENERATION_ID_PREFIX)) {
				_generationId = slapyRuvPropertyValue[0].substring(GENERATION_ID_PREFIX.length()).trim();
			}
			else {
				_generationId = null;
			}
			if ((_generationId == null) || (_generationId.length() == 0)) {
				throw new IllegalArgumentException(
					"Argument array starts with a invalid generation id:" +
					slapyRuvPropertyValue[0]);
			}
		}

		// A priority RUV has no generation line, so every value is a replica. Otherwise the first
		// value is skipped, so 3 values give 2 replicas.
		if (isPrioRuv) {
			_replicaId = new int[slapyRuvPropertyValue.length];
			_replicaURL = new String[slapyRuvPropertyValue.length];
			_replicaMinCSN = new String[slapyRuvPropertyValue.length];
			_replicaMaxCSN = new String[slapyRuvPropertyValue.length];
		}
		else {
			_replicaId = new int[slapyRuvPropertyValue.length - 1];
			_replicaURL = new String[slapyRuvPropertyValue.length - 1];
			_replicaMinCSN = new String[slapyRuvPropertyValue.length - 1];
			_replicaMaxCSN = new String[slapyRuvPropertyValue.length - 1];
		}

		Pattern pattern1;
		Pattern pattern2;

		if (isPrioRuv) {
			// The first pattern carries min and max CSNs and the second has none. CSNs may hold
			// only digits and lowercase letters.
			pattern1 = Pattern.compile("\\{PRIO ([0-9]*) (.*)\\} ([0-9a-z]*) ([0-9a-z]*)");
			pattern2 = Pattern.compile("\\{PRIO ([0-9]*) (.*)\\}");
		}
		else {
			pattern1 = Pattern.compile("\\{replica ([0-9]*) (.*)\\} ([0-9a-z]*) ([0-9a-z]*)");
			pattern2 = Pattern.compile("\\{replica ([0-9]*) (.*)\\}");
		}

		int startIndex;

		if (isPrioRuv) {
			startIndex = 0;
		}
		else {
			startIndex = 1;
		}

		for(int i = startIndex; i < slapyRuvPropertyValue.length; i++) {

			String ruvEntry = slapyRuvPropertyValue[i];
			// The whole value must match. The form with CSNs is tried first, then the bare form.
			Matcher matcher = pattern1.matcher(ruvEntry);
			if (! matcher.matches()) {
				matcher = pattern2.matcher(ruvEntry);
			}
			if (!matcher.matches()) {
				// throw an exception
				throw new IllegalArgumentException(
					"Argument entry "+i+" contains an invalid replica "+ruvEntry); 
			}
			else {
				// Parse the elements
				if (matcher.groupCount() < 2) {
					// throw an exception
					throw new IllegalArgumentException(
						"Argument entry "+i+" contains an invalid replica "+ruvEntry); 
				}
				int index;
				if (isPrioRuv) {
					// Maps the input position to an array slot, skipping the generation line of a
					// non-priority RUV.
					index = i;
				}
				else {
					index = i-1;
				}
				// set the replica url, id, min-csn and max-csn.
				// throw an illegal argument exception if not correct.
				_replicaURL[index] = matcher.group(2);
				try {
					// An empty or out-of-range id fails to parse, and the whole RUV becomes
					// invalid.
					_replicaId[index] = Integer.parseInt(matcher.group(1));
				}
				catch (NumberFormatException x) {
					throw new IllegalArgumentException(
						"Argument entry "+i+" contains an invalid replica id "+matcher.group(1));
				}
				// groupCount() depends on the pattern, not on the match. A value of 4 means the
				// form with CSNs matched.
				if (matcher.groupCount() == 4) {
					_replicaMinCSN[index] = matcher.group(3);
					_replicaMaxCSN[index] = matcher.group(4);
				}
				else {
					_replicaMinCSN[index] = null; 
					_replicaMaxCSN[index] = null;
				}
			}
		}
	}
}
