package com.sun.directory.replcheck;

import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.util.ArrayList;

/**
 * 
 * Csn corresponds to the csn attribute format entry. This is made of three parts:
 * 	- time
 * 	- rid
 *  - replication number
 *  
 *  Csn class is the base class used to handle 'csn' related attributes such as
 *  - entryCSN: the csn of the last uptate made on the entry
 *  - nsds50ruv: the upperboud of the last update done on the replicaID
 */

public class Csn {
	private String csn;

	/**
	 * A valid csn is exactly 20 characters; the rid is the 4 characters at offsets 12..15.
	 */
	private final int CSN_LENGTH = 20;
	private final int RID_OFFSET =  12;
	private final int RID_SIZE   =  4;

	/**
	 * Create a Csn with no value
	 */
	public Csn() {
		csn = null;
	}

	/**
	 * Create a Csn
	 * 
	 * @param csn
	 */
	public Csn(String csn) {
		this.csn = csn;
	}

	/**
	 * 
	 * @return csn string
	 */
	public String getCsn() {
		return csn;
	}

	/**
	 * Get the byte array of csn (from UTF-8)
	 */
	public byte[] getBytes() {
		if (csn == null) {
			return null;
		} else  {
			try {
				byte[] res = csn.getBytes("UTF8");
				return ( res );
			} catch (UnsupportedEncodingException e) {
				System.out.println (e.getMessage());
				return ( null );
			}
		}
	}

	/**
	 * 
	 * @param csn
	 */
	public void setCsn(String csn) {
		this.csn = csn;
	}

	/**
	 * Update the Csn to the maximum possible
	 */
	public void setCsnMaxValue() {
		// Builds a 20-character string of 'f'; CharBuffer.put(int, char) fills by index without
		// moving the position, so toString returns all 20.
		CharBuffer cb = CharBuffer.allocate(CSN_LENGTH);
		for (int i=0; i<CSN_LENGTH; i++) {
			cb.put(i, 'f');
		}
		csn = cb.toString();
	}
	
	/**
	 * Retrieve the rid from the csn
	 * 
	 * @return the rid
	 */
	public String getRid() {
		if (!isValidCsn()) {
			return null;
		} else {
			// For a 20-character csn the rid is csn.substring(12, 16).
			return  csn.substring(RID_OFFSET, RID_OFFSET + RID_SIZE);
		}
	}
	
	/**
	 * Check if the csn is the maximum possible
	 * 
	 * @return true is if is max possible
	 */
	public boolean isCsnMaxValue() {
		// Callers must ensure csn is non-null; a null csn throws here.
		int i = 0;
		while (i < csn.length()) {
			if (csn.charAt(i) != 'f') {
				return false;
			}
			i++;
		}
		// A shorter run of 'f' such as "ffff" is rejected by this length check.
		if (i != CSN_LENGTH) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compare two Csn, ignoring case.
	 * 
	 * @param value the csn to compare
	 * @return 1 if value is null, otherwise the string comparison result
	 */
	public int compareTo(Csn value) {
		if (value == null) {
			return 1;
		}
		// Case-insensitive, unlike equals below, which is case-sensitive; a null own csn throws.
		return csn.compareToIgnoreCase(value.getCsn());
	}

	/** 
	 * Check if two Csn are equal.
	 * 
	 * @param value the csn to check
	 * @return True if same value, false otherwise.
	 */
	public boolean equals(Csn value) {
		if (value == null) {
			return false;			
		}
		return csn.equals(value.getCsn());
	}
	
	/**
	 * Check if the csn is set and has the expected length
	 * 
	 * @return true if the csn is valid
	 */
	public boolean isValidCsn() {
		if (csn == null) {
			return false;
		}
		if (csn.length() != CSN_LENGTH) {
			return false;
		}
		return true;
	}
	
	/**
	 * Method to transform Csn into byte array.
	 * 
	 * @return byte array
	 */
	public byte[] byteArrayCSN() {
		// Each char is cast to a byte, keeping only its low 8 bits; unlike getBytes this does no
		// UTF-8 encoding.
		byte[] res = new byte[csn.length()];
		for (int i=0; i<csn.length(); i++) {			
			res[i] = (byte)csn.charAt(i);
		}
		return res;
	}
	
	/**
	 * Method to sort an ArrayList of csn in place.
	 * 
	 * @param resultat of search of all ruv for a specific entry (unique id)
	 */
	public void sortByCSNS(ArrayList resultat) {
		/*
		 * Bubble sort
		 */
		for (int i = resultat.size()-1; i >= 0; i-- ) {
			for (int j = 0; j <= i-1; j++) {
            	String aux1 = (String)resultat.get(j);
            	String aux2 = (String)resultat.get(j+1);
				if (aux1.compareTo(aux2) > 0) {					
					resultat.set(j, aux2);
					resultat.set(j+1, aux1);
				}
			}
		}	
	}

}
