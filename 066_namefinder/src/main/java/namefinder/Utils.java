/*
 * Utility string routines for a text display layer. They fold accented Latin letters to plain
 * lower case, escape XML and angle brackets, turn bare URLs into HTML anchors, split command-like
 * option strings, and URL-encode or URL-decode text. They also read resource bundles and highlight
 * search hits. The first <html>…</html> block found in a text is kept raw: expandUrls copies it
 * through without linking, and escapeCompareChars leaves it unescaped.
 */
package namefinder;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils
{
	private static final String pipeSign = "\\u007c";
	private static final String lineEnd = System.getProperty("line.separator");

	/**
	 * Accented characters in the switch are transliterated and all others are lower-cased, so
	 * "Müller" becomes "mueller" and "Ñandú" becomes "nandu"; null yields "".
	 */
	public static String lowerCase(String dummy) {
		char akt;
		String sDummy = "";

		if (dummy == null)
			return "";

		int nLen = dummy.length();

		for (int i = 0; i < nLen; i++) {
			akt = dummy.charAt(i);
			switch (akt) {
			case 'Ä':
			case 'Æ':
			case 'ä':
			case 'æ':
				sDummy += "ae";
				break;
			case 'À':
			case 'Á':
			case 'Â':
			case 'Ã':
			case 'Å':
			case 'à':
			case 'á':
			case 'â':
			case 'ã':
			case 'å':
				sDummy += "a";
				break;
			case 'Ç':
			case 'ç':
				sDummy += "c";
				break;
			case 'Ð':
			case 'ð':
				sDummy += "d";
				break;
			case 'È':
			case 'É':
			case 'Ê':
			case 'Ë':
			case 'è':
			case 'é':
			case 'ê':
			case 'ë':
				sDummy += "e";
				break;
			case 'Ì':
			case 'Í':
			case 'Î':
			case 'Ï':
			case 'ì':
			case 'í':
			case 'î':
			case 'ï':
				sDummy += "i";
				break;
			case 'Ñ':
			case 'ñ':
				sDummy += "n";
				break;
			case 'Ö':
			case 'ö':
				sDummy += "oe";
				break;
			case 'Ò':
			case 'Ó':
			case 'Ô':
			case 'Õ':
			case 'Ø':
			case 'ò':
			case 'ó':
			case 'ô':
			case 'õ':
			case 'ø':
				sDummy += "o";
				break;
			case 'ß':
				sDummy += "ss";
				break;
			case 'Þ':
			case 'þ':
				sDummy += "p";
				break;
			case 'Ü':
			case 'ü':
				sDummy += "ue";
				break;
			case 'Ù':
			case 'Ú':
			case 'Û':
			case 'ù':
			case 'ú':
			case 'û':
				sDummy += "u";
				break;
			case 'Ý':
			case 'ý':
			case 'ÿ':
				sDummy += "y";
				break;
			default:
				sDummy += Character.toLowerCase(akt);
			}
		}
		return sDummy;
	}

	public static String encodeXml(String in) {
		// The ampersand is replaced first so that the entities added by later replacements keep
		// their own '&'. The platform line separator is used as a regex and becomes "&#10;".
		return in.replaceAll("&", "&#38;").replaceAll(lineEnd, "&#10;")
				.replaceAll("'", "&#39;").replaceAll("\"", "&#34;").replaceAll(
						"<", "&#60;").replaceAll(">", "&#62;").replaceAll("'",
						"&#39;").replaceAll("/", "&#47;");
	}

	static private int getEndPos(String sUrl, char cPattern, int nEndPos) {
		if (sUrl.endsWith("" + cPattern) && nEndPos > 2)
			return sUrl.lastIndexOf(cPattern, nEndPos - 2);

		return sUrl.lastIndexOf(cPattern);
	}

	/**
	 * Returns the smallest start index of any prefix at or after nFrom, or -1 when none occurs.
	 */
	static private int findFirstPrefix(String sIn, int nFrom, String... prefixes) {
		int nFirst = -1;
		for (String sPrefix : prefixes) {
			int nPos = sIn.indexOf(sPrefix, nFrom);
			if (nPos >= 0 && (nFirst < 0 || nPos < nFirst))
				nFirst = nPos;
		}
		return nFirst;
	}

	// function to find urls and make them to links
	public static String expandUrls(String sIn, int nUrlLen) {
		String sUrls = "", sUrl, sDisplayUrl;
		int h, i, m, n, nLen, nStart, nNStart, nEndPos, nOldStartPos = 0, nStartPos = 0;
		char cDummy;
		final String httpprefix = "http://", ftpprefix = "ftp://", fileprefix = "file://";
		final String httpsprefix = "https://";

		// look for html-tags
		sIn = sIn.replaceAll("<HTML>", "<html>").replaceAll("</HTML>",
				"</html>");

		nEndPos = nLen = sIn.length();
		// Each pass copies the text before the next scheme prefix and emits one anchor; nStartPos
		// then moves past the URL.
		while ((nStart = findFirstPrefix(sIn, nStartPos, httpsprefix,
				httpprefix, ftpprefix, fileprefix)) >= 0) {
			i = m = -1;
			h = sIn.indexOf("<html>");
			if (h >= 0) {
				i = sIn.indexOf("</html>", h + 6);
				// When the scan position lies inside the first html block, that block is copied as
				// is and scanning resumes after "</html>".
				if (i >= 0 && nStartPos >= h && nStartPos <= i) {
					// yes, is link inside
					if (nStart > nStartPos)
						sUrls += sIn.substring(nStartPos, i + 7);

					nOldStartPos = nStartPos;
					nStartPos = i + 7;
					continue;
				}
			}

			if (nStart > nStartPos) {
				sUrls += sIn.substring(nStartPos, nStart);
				nOldStartPos = nStartPos;
			}
			// now nStartPos is the place before the link

			nNStart = nStart + 6;

			// now search for the end of the link
			nEndPos = nNStart;
			cDummy = nNStart < nLen ? sIn.charAt(nNStart) : ' ';

			// The URL ends at whitespace or a control character, a bracket, a semicolon, a quote,
			// '<', '>', or an escaped "&lt;"/"&gt;" entity.
			while (nEndPos < nLen
					&& cDummy > ' '
					&& cDummy != '('
					&& cDummy != '\n'
					&& cDummy != ')'
					&& cDummy != 59 // ;
					&& cDummy != '\''
					&& cDummy != '"'
					&& cDummy != '\''
					&& cDummy != (char) 62 // >-ascii-code
					&& cDummy != (char) 60 // <-ascii-code
					&& !(cDummy == (char) 38
							&& nEndPos + 3 < nLen
							&& (sIn.charAt(nEndPos + 1) == 'l' || sIn
									.charAt(nEndPos + 1) == 'g')
							&& sIn.charAt(nEndPos + 2) == 't' && sIn
							.charAt(nEndPos + 3) == ';'))
				if (++nEndPos < nLen) {
					cDummy = sIn.charAt(nEndPos);
				}

			if (sIn.charAt(nEndPos - 1) == '.' || sIn.charAt(nEndPos - 1) == ',')
				nEndPos--;

			sUrl = sIn.substring(nStart, nEndPos);
			sDisplayUrl = sUrl;

			// make url
			if (nUrlLen > 0 && sUrl.length() > nUrlLen) {
				n = -1;
				// check, whether there is an end :
				// 1) last index before nEndPos of '/'
				// 2) last index before nEndPos of '='
				// 3) last index before nEndPos of '?'
				m = sDisplayUrl.indexOf("://") + 3;
				int naPos[] = { 0, 0, 0 };
				int nPos = sDisplayUrl.length();

				naPos[0] = getEndPos(sDisplayUrl, '/', nPos);
				naPos[1] = getEndPos(sDisplayUrl, '=', nPos);
				naPos[2] = getEndPos(sDisplayUrl, '?', nPos);

				for (int nj = 0; nj < 3; nj++)
					if (naPos[nj] >= 0 && naPos[nj] > n)
						n = naPos[nj];

				// n > m means the cut point lies after "://"; if it does not, the display text
				// stays whole.
				if (m >= 0 && n >= 0 && n > m) {
					sDisplayUrl = sDisplayUrl.substring(0, m)
							+ "..."
							+ sDisplayUrl.substring(n, sDisplayUrl.length());
				}
			}

			sUrls += "<a href=\"" + sUrl + "\">" + sDisplayUrl + "</a>";
			if (nEndPos < nLen) {
				nOldStartPos = nStartPos;
				nStartPos = nEndPos;
			} else {
				nOldStartPos = nStartPos;
				nStartPos = nLen;
			}
		}
		// Appends whatever follows the last URL, or the whole input when none was found.
		sUrls += sIn.substring(nStartPos, nLen);
		return sUrls;
	}

	/**
	 * Splits text like a shell command line, so -f "my file" x\ y gives ["-f", "my file", "x y"].
	 * Null or empty input gives an empty array.
	 */
	public static String[] parseOpts(String sText) {
		int nEnd, nPos = 0, nTextLen = (sText != null) ? sText.length() : 0;
		List<String> vArgs = new ArrayList<String>();
		StringBuffer sbOpts = new StringBuffer();
		char cText, cQuote = 0;
		boolean bEscape = false;

		while (nPos < nTextLen) {
			cText = sText.charAt(nPos++);

			// 1 = end of argument, 2 = end of quoted argument
			nEnd = 0;
			switch (cText) {
			case '\\':
				// A backslash escapes only outside quotes; inside quotes it is kept literally.
				if (!bEscape && cQuote == 0)
					bEscape = true;
				else {
					sbOpts.append(cText);
					bEscape = false;
				}
				break;
			case '"':
				// no break
			case '\'':
				if (bEscape) {
					sbOpts.append(cText);
					bEscape = false;
				} else if (cQuote == cText) {
					// A closing quote always ends an argument, even an empty one. An opening quote
					// ends any unquoted text before it, so a"b c" gives "a" and "b c".
					nEnd = 2;
					cQuote = 0;
				} else if (cQuote != 0)
					sbOpts.append(cText);
				else {
					nEnd = 1;
					cQuote = cText;
				}
				break;
			default:
				if (Character.isWhitespace(cText) && !bEscape && cQuote == 0) {
					nEnd = 1;
				} else {
					sbOpts.append(cText);
				}
				bEscape = false;
			}

			// Reaching the end flushes pending text, including text in an unclosed quote.
			if (nPos >= nTextLen)
				nEnd = 1; // ende

			if (nEnd == 1 && sbOpts.length() > 0 || nEnd == 2) {
				vArgs.add(sbOpts.toString());
				sbOpts.setLength(0);
			}
		}

		return vArgs.toArray(new String[vArgs.size()]);
	}

	// urlencoding of sIn in given charset
	public static String encodeString(String sIn, String sCharset) {
		// If the charset is not supported or encoding fails, the input is returned unchanged.
		try {
			sIn = URLEncoder.encode(sIn, sCharset);
		} catch (Exception e) {
		}
		;

		return sIn;
	}

	// urldecoding of sIn - charset UTF-8
	public static String decodeString(String sIn) {
		try {
			// '+' decodes to a space. If decoding fails, the undecoded input is passed on.
			sIn = URLDecoder.decode(sIn, "UTF-8");
		} catch (Exception e) {
		}
		;

		return sIn.replaceAll("\"", "\\\"");
	}

	// urldecoding of sIn in given charset
	public static String decodeString(String sIn, String sCharset) {
		try {
			sIn = URLDecoder.decode(sIn, sCharset);
		} catch (Exception e) {
		}
		;

		return sIn.replaceAll("\"", "\\\"");
	}

	/**
	 * Both a null bundle and a missing key give "", so callers can test only for emptiness.
	 */
	public static String getResourceString(ResourceBundle rb, String resourceName) {
		if (rb == null)
			return "";
		else {
			try {
				return rb.getString(resourceName).trim();
			} catch (MissingResourceException e) {
				return "";
			}
		}
	}

	// mark every occurance of sSearched in sText (ignoring case) with sPrefix and sPostfix
	public static String markString(String sText, String sSearched,
			String sPrefix, String sPostfix) {
		// Matching ignores case, but each hit keeps the spelling it has in the text. In "Anna and
		// ANNA", searching "anna" wraps "Anna" and "ANNA" separately. Empty text or search returns
		// sText unchanged.
		int nStart, nMatchLen = sSearched.length();
		if (sText.length() > 0 && nMatchLen > 0) {
			String sDummy = sText.toLowerCase(), sFound;
			Map<String, String> hm = new HashMap<String, String>();
			List<String> al = new ArrayList<String>();

			int i = 0;
			sSearched = sSearched.toLowerCase();

			// seek every occurance of sSearched in Text and save the return values in a set
			while ((nStart = sDummy.indexOf(sSearched, i)) >= 0) {
				if (nStart >= i) {
					// Insert unique occurance from Text to set, but not any occurance
					// of Searched to avoid multiple replacement at a later point
					sFound = sText.substring(nStart, nStart + nMatchLen);
					// The map stores each distinct spelling once, so each is replaced in a single
					// pass. Replacing a spelling twice would wrap it twice.
					hm.put(sFound, sFound);
				}
				i += nMatchLen;
			}

			if (hm.size() > 0) {
				al.addAll(hm.values());

				// now replace every element of the set in sText with the marked occurance
				for (i = 0; i < al.size(); i++) {
					sFound = al.get(i);
					// Quoting stops regex metacharacters in the found text or markers from being
					// read as pattern or group syntax.
					sText = sText.replaceAll(Pattern.quote(sFound),
							Matcher.quoteReplacement(sPrefix + sFound + sPostfix));
				}
			}
		}

		return sText;
	}

	/**
	 * A value that is missing, or blank after trimming, falls back to defText.
	 */
	public static String assignResource(ResourceBundle rbResource, String key,
			String defText) {
		String sValue = Utils.getResourceString(rbResource, key);
		if (sValue.length() == 0)
			sValue = defText;
		return sValue;
	}

	/**
	 * Moves the character at nFieldNumber to the front, so "ABCD" with 2 gives "CABD". Index 0 or
	 * out of range leaves it unchanged.
	 */
	public static String getResortedTableFieldList(String sNames,
			int nFieldNumber) {
		if (nFieldNumber < sNames.length() && nFieldNumber > 0)
			sNames = sNames.charAt(nFieldNumber) + sNames.substring(0,
					nFieldNumber)
					+ sNames.substring(nFieldNumber + 1, sNames.length());

		return sNames;
	}

	public static String cleanString(String sText) {
		String sDec = "";
		char cChar;
		int nLen = sText.length();
		for (int i = 0; i < nLen; i++) {
			cChar = sText.charAt(i);
			// Control characters other than CR, LF and tab become spaces, so the length is kept.
			if (cChar < ' ' && cChar != '\r' && cChar != '\n' && cChar != '\t') {
				sDec += ' ';
			} else {
				sDec += cChar;
			}
		}

		return sDec;
	}

	/**
	 * Positions are found in a copy with the tags lower-cased. Slicing uses sText, which has the
	 * same length, so the indexes match.
	 */
	public static String escapeCompareChars(String sText, boolean bNoUrlsSeek) {
		String sIn = sText;

		sIn = sIn.replaceAll("<HTML>", "<html>").replaceAll("</HTML>",
				"</html>");

		int h = 0, i = sIn.indexOf("<html>");
		int n = -1, n2 = -1;
		if (i >= 0) {
			h = sIn.indexOf("</html>", i + 6);
			if (!bNoUrlsSeek) {
				n = sIn.indexOf("tp://");
				n2 = sIn.indexOf("tps://");
			}
		}

		// All angle brackets are escaped when there is no opening tag or no closing tag after it.
		// The same applies when URL seeking is on and the first scheme marker in the text falls
		// inside the block.
		if (i < 0 || h <= 0 || n >= i && n <= h || n2 >= i && n2 <= h) {
			// no usable html block: escape '<' and '>'
			sIn = sText.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		} else {
			// Skips past the 7 characters of "</html>". The text on either side is escaped
			// recursively, so later html blocks are handled the same way.
			h += 7;
			if (i > 0) {
				sIn = escapeCompareChars(sText.substring(0, i), bNoUrlsSeek)
						+ sText.substring(i, h)
						+ escapeCompareChars(sText.substring(h, sText.length()),
								bNoUrlsSeek);
			} else {
				sIn = sText.substring(0, h)
						+ escapeCompareChars(sText.substring(h, sText.length()),
								bNoUrlsSeek);
			}
		}

		return sIn;
	}

}
