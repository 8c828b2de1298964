package com.sun.web.search.index;

/**
 * FSMElement - the state machine MetaTagParser runs over an HTML head to find
 * &lt;meta name="..." content="..."&gt; tags. State n waits for the character TOKEN[n] ('\0' takes
 * any character, captured as attribute text except in state 20); MFA[n] holds the state on a
 * match (-1: the attribute is complete), the state on a mismatch (-1: stay and read on) and the
 * attribute the captured text belongs to (1 name, 2 content).
 */
public class FSMElement {

    /**
     * The TOKEN index is the state number. Each entry must stay aligned with the MFA row of the
     * same index.
     */
    public static final char[] TOKEN = {
	'<', 'm', 'e', 't', 'a', ' ',		// 0-5: "<meta "
	'o', 'n', 't', 'e', 'n', 't',		// 6-11: "content" after its 'c'
	'n', 'a', 'm',				// 12: attribute start; 13-14: "name"
	'c', '>', ' ', '\n', '\t',		// 15: content; 16: end of tag; 17-19: blanks
	'\0', '"', '"',				// 20-22: skip another attribute's quoted value
	'e', '=', '"', '\0', '"',		// 23-27: name="...", 26 captures
	'=', '"', '\0', '"'			// 28-31: content="...", 30 captures
    };

    /**
     * Rows are {onMatch, onFail, attrType}, one per TOKEN entry. Inserting a state renumbers every
     * later state and every reference to it.
     */
    public static final int[][] MFA = {
	{1, -1, 0}, {2, 0, 0}, {3, 0, 0}, {4, 0, 0}, {5, 0, 0}, {12, 0, 0},
	{7, 21, 0}, {8, 21, 0}, {9, 21, 0}, {10, 21, 0}, {11, 21, 0}, {28, 21, 0},
	{13, 15, 0}, {14, 21, 0}, {23, 21, 0},
	{6, 16, 0}, {0, 17, 0}, {12, 18, 0}, {12, 19, 0}, {12, 21, 0},
	{21, 0, 0}, {22, 20, 0}, {12, -1, 0},
	{24, 21, 0}, {25, 21, 0}, {26, 21, 0}, {27, 0, 1}, {-1, 26, 0},
	{29, 21, 0}, {30, 21, 0}, {31, 0, 2}, {-1, 30, 0}
    };

    public char target;		// character this state waits for
    public int onMatch;		// next state when it comes
    public int onFail;		// next state when another comes
    public int attrType;	// attribute being captured

    public static FSMElement getFSM() {
	return new FSMElement();
    }

    public void setVal(char target, int onMatch, int onFail, int attrType) {
	this.target = target;
	this.onMatch = onMatch;
	this.onFail = onFail;
	this.attrType = attrType;
    }

    /**
     * The character set named in a content value such as "text/html; charset=UTF-8", or null.
     */
    public static String getCharSet(String content) {
	// Searched case-insensitively, but the value is cut from the original string, so its case is
	// kept.
	int pos = content.toLowerCase().indexOf("charset=");
	if (pos < 0) {
	    return null;
	}
	// 8 is the length of "charset=".
	String charSet = content.substring(pos + 8).trim();
	int end = charSet.indexOf(';');
	// Stops at the next ';'. Example: "text/html; Charset=UTF-8; x" gives "UTF-8".
	return (end >= 0 ? charSet.substring(0, end) : charSet).trim();
    }
}
