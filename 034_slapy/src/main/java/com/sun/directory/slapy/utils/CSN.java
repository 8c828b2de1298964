/*
 * Holds a change sequence number as four numeric fields that map to a fixed 20-digit hexadecimal
 * form: 8 digits of timestamp, then 4 each for sequence number, replica id and sub-sequence
 * number. The string constructor cuts the text at fixed offsets and parses each piece in base 16.
 * toHexString pads each field back to its width, and the numeric constructor uses it to check that
 * the values fit.
 */
package com.sun.directory.slapy.utils;

public class CSN {

	private long _timeStamp;
	private int _seqNb;
	private int _replicaId;
	private int _subSeqNb;

	public CSN(String csnString) throws NumberFormatException,
			IllegalArgumentException {
		// Checking the length first keeps the fixed-offset substring calls below within bounds.
		if (csnString.length() != 20) {
			throw new IllegalArgumentException("The value <" + csnString
					+ "> is not a valid CSN");
		}
		try {
			String timeStampString = csnString.substring(0, 8);
			String seqNbString = csnString.substring(8, 12);
			String replicaIdString = csnString.substring(12, 16);
			String subSeqNbString = csnString.substring(16, 20);
			// Eight hex digits always fit in a long. A non-hex character throws
			// NumberFormatException, which propagates to the caller as declared.
			long timeStamp = Long.parseLong(timeStampString, 16);
			int seqNb = Integer.parseInt(seqNbString, 16);
			int replicaId = Integer.parseInt(replicaIdString, 16);
			int subSeqNb = Integer.parseInt(subSeqNbString, 16);
			setTimeStamp(timeStamp);
			setSequenceNb(seqNb);
			setReplicaId(replicaId);
			setSubSequenceNb(subSeqNb);
		} catch (StringIndexOutOfBoundsException iobe) {
			throw new IllegalArgumentException();
		}
	}

	public CSN(long timeStamp, int seqNb, int replicaId, int subSeqNb)
			throws IllegalArgumentException {
		_timeStamp = timeStamp;
		_seqNb = seqNb;
		_replicaId = replicaId;
		_subSeqNb = subSeqNb;
		// The values are checked by rendering them. A field too wide for its slot makes the string
		// longer than 20, for example seqNb 0x10000 giving five digits, or a negative int giving
		// eight.
		String hexVal = toHexString();
		if (hexVal.length() != 20) {
			throw new IllegalArgumentException();
		}
	}

	public long getTimeStamp() {
		return _timeStamp;
	}

	public int getSequenceNb() {
		return _seqNb;
	}

	public int getReplicaId() {
		return _replicaId;
	}

	public int getSubSequenceNb() {
		return _subSeqNb;
	}

	public void setTimeStamp(long timeStamp) {
		_timeStamp = timeStamp;
	}

	public void setSequenceNb(int seqNb) {
		_seqNb = seqNb;
	}

	public void setReplicaId(int replicaId) {
		_replicaId = replicaId;
	}

	public void setSubSequenceNb(int subSeqNb) {
		_subSeqNb = subSeqNb;
	}

	public String toString() {
		String res = new StringBuilder().append("timeStamp:")
				.append(_timeStamp).append(", ").append("seqNb:")
				.append(_seqNb).append(", ").append("replicaId:")
				.append(_replicaId).append(", ").append("subSeqNb:")
				.append(_subSeqNb).toString();
		return res;
	}

	public String toHexString() {
		String timeStamp = Long.toHexString(_timeStamp);
		int pos = timeStamp.length();
		// Left-pads with zeros to the fixed width, so timestamp 0x1a becomes "0000001a". Longer
		// values are kept whole, not truncated.
		while (pos < 8) {
			timeStamp = "0" + timeStamp;
			pos++;
		}
		String seqNb = Integer.toHexString(_seqNb);
		pos = seqNb.length();
		while (pos < 4) {
			seqNb = "0" + seqNb;
			pos++;
		}
		String replicaId = Integer.toHexString(_replicaId);
		pos = replicaId.length();
		while (pos < 4) {
			replicaId = "0" + replicaId;
			pos++;
		}
		String subSeqNb = Integer.toHexString(_subSeqNb);
		pos = subSeqNb.length();
		while (pos < 4) {
			subSeqNb = "0" + subSeqNb;
			pos++;
		}
		return timeStamp + seqNb + replicaId + subSeqNb;
	}

	/**
	 * Takes a CSN parameter, so it overloads rather than overrides Object.equals. A null argument
	 * throws NullPointerException.
	 */
	public boolean equals(CSN csn) {
		return ((csn.getTimeStamp() == _timeStamp)
				&& (csn.getSequenceNb() == _seqNb)
				&& (csn.getReplicaId() == _replicaId) && (csn
				.getSubSequenceNb() == _subSeqNb));
	}

	public String elapsedTimeSince(CSN baseCSN) {
		return null;
	}
}
