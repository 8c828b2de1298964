package com.sun.directory.proxy.util;

import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.schema.LDAPSchema;

import java.util.LinkedList;

public class DN {
    
    // DN of the root DSE
    public static final String ROOTDSE = "";

    // returns true if char is a Hex - 0 - 9 , a - f or A - F
    public static boolean isHex(char car){
        if((car >= '0' && car <= '9') || (car >= 'a' && car <= 'f') || (car >='A' && car <= 'F'))
            return true;
        else
            return false;
    }
    
    /*
     * Replaces each \XX or %XX hex escape in an attribute value with the character it encodes.
     * A backslash or percent sign not followed by two hex digits is kept together with the
     * character after it.
     */
    public static String removeBackslashDigitsFromAttrValue(String attrValue) {
        StringBuffer result = new StringBuffer(attrValue.length());

       // The result is never longer than the input, because each escape shrinks three characters
       // to one. So the buffer is sized to the input length up front, filled by index, and cut to
       // dest at the end.
       result.setLength(attrValue.length());
       int i =0,dest=0;
       while(i<attrValue.length()) {
           if(attrValue.charAt(i) == '\\' || attrValue.charAt(i) == '%' ) {
               // An escape needs two more characters after the marker, both hex digits. For
               // example "a\41b" becomes "aAb", and "%2c" becomes ",".
               if(i+2<attrValue.length() && isHex(attrValue.charAt(i+1)) && isHex(attrValue.charAt(i+2))) {
                   int i1 = Character.digit(attrValue.charAt(i+1), 16);
                   int i2 = Character.digit(attrValue.charAt(i+2), 16);
                   // Only two hex digits are read, so a decoded character is always in the range 0
                   // to 255.
                   result.setCharAt(dest, (char)(((i1*0x10)+i2)));

                   i+=3;
                   dest++;
                   continue;
              }
              // A marker without two hex digits is copied together with the next character. That
              // keeps the next character from being read as the start of another escape, so "\\41"
              // stays "\\41" and is not decoded to "\A".
              result.setCharAt(dest, attrValue.charAt(i));
              i++;
              dest++;
              if(i<attrValue.length()){
                  result.setCharAt(dest, attrValue.charAt(i));
                  i++;
                  dest++;
              }
          }
          else {
              result.setCharAt(dest, attrValue.charAt(i));
              dest++;
              i++;
           }
       }
       // This drops the unused tail left by shrinking escapes.
       result.setLength(dest);
       return result.toString();

    }



    public static String normalize(String dn) {
        return normalize(dn,null, false, true);
    }
	
	public static String normalizeNoCase(String dn) {
		return normalize(dn,null, false, false);
	}
	
	public static String normalizeNoCase(String dn, LDAPSchema schema, boolean onErrorReturnNull) {
		return normalize(dn, schema, onErrorReturnNull, false);
	}

    public static String normalize(String dn, LDAPSchema schema){
        return normalize(dn, schema, false, true);
    }

	/**
	 * Normalize a DN
	 * @param  dn -  DN to be normalized
	 * @param schema - LDAP Schema
	 * @param onErrorReturnNull - true is return null on error else return ""
	 * @return the normalized DN
	 */
	public static String normalize(String dn, LDAPSchema schema, boolean onErrorReturnNull) {
		return normalize(dn, schema, onErrorReturnNull, true);
	}
	

    /**
     * Remove gratutious spaces in a DN and, if lowerCase is set, lower case everything
     */
    public static String normalize(String dn, LDAPSchema schema, boolean onErrorReturnNull, boolean lowerCase) {

         if (dn == null) {
             if (onErrorReturnNull) {
                 return null;
             } else {
                 return "";
             }
         }
        // Set to true to force at least one iteration
        boolean reprocess = true;
		     String lowerDN = dn;
			 
		// Lower-casing happens before parsing, so both attribute names and values are folded. A
		// schema name set further on can bring capitals back into the name.
		if (lowerCase)
			lowerDN = dn.toLowerCase();

        // The pooled buffer is handed back only on the path that reaches the end of the method.
        PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
        StringBuffer ndnBuf = buffer.buffer;
       
        // Initial position is zero
        int startPos = 0, rdnCount = 0;
        while (reprocess) {
            int equalPos = lowerDN.indexOf('=', startPos);
            // equalPos must be past startPos text, not just greater than zero, to be a real RDN. A
            // DN starting with '=' or having no '=' ends parsing here with rdnCount unchanged.
            if (equalPos > 0) {
                rdnCount++;
                String attrName = (lowerDN.substring(startPos, equalPos)).trim();
                // A comma in the name means the previous value ended at a comma that was not split
                // on, so the DN is rejected.
                if ((attrName.length() == 0) || (attrName.indexOf(",") >= 0)) {
                    // attribute name is empty or there is a comma character
                    if (onErrorReturnNull) {
                        return null;
                    } else {
                        return "";
                    }
                }

                if (schema != null) {
                    LDAPAttributeSchema attrSchema = schema.getAttribute(attrName);
                    if (attrSchema != null) {
                        // only set to known attrs
                        attrName = attrSchema.getName();
                    }
                } 
                
                    // Try and find plus or comma
                int plusPos = lowerDN.indexOf('+', equalPos), commaPos = lowerDN.indexOf(',', equalPos);
				
                //find commas that come after (or beyond as the case is the actual position of the comma) the start of a quoted string
                //so as not to think that one is actually not finished...

                if(commaPos>0) {
                    // inQuote keeps its state across iterations, so it counts all unescaped quotes
                    // from the value start up to the current candidate comma. The first comma
                    // after an even count is taken as the separator.
                    boolean inQuote = false;
                    int startIndex = equalPos+1;
                    while(commaPos>0) {
                        for(int i = startIndex; i<commaPos;i++) {
                            if(lowerDN.charAt(i) == '\"'){
                                // i starts at equalPos + 1, which is at least 1, so i - 1 is
                                // always a valid index.
                                if(lowerDN.charAt(i-1) != '\\')
                                    inQuote = !inQuote;
                            }
                        }
                        if(inQuote == false)  break; 
                        startIndex = commaPos +1;
                        commaPos = lowerDN.indexOf(',', commaPos+1);
                    }
                }

                // Same quote scan as for the comma, applied to the first separating '+'.
                if(plusPos>0) {
                    boolean inQuote = false;
                    int startIndex = equalPos + 1;
                    while(plusPos>0) {
                        for(int i = startIndex;i<plusPos;i++) {
                            if(lowerDN.charAt(i) == '\"'){
                                if(lowerDN.charAt(i-1) != '\\')
                                    inQuote = !inQuote;
                            }
                        }
                        if(inQuote == false) break;
                        startIndex = plusPos + 1;
                        plusPos = lowerDN.indexOf('+', plusPos+1);
                    }
                }
                // Skip escaped plus signs and commas
                while(true) {
                    // Escaped separators are skipped only after the quote scan, and each skip is
                    // not re-checked against quotes.
                    if(plusPos>0 && lowerDN.charAt(plusPos-1) == '\\')
                        plusPos = lowerDN.indexOf('+', plusPos+1); 
                    else if(commaPos>0 && lowerDN.charAt(commaPos-1) == '\\')
                        commaPos = lowerDN.indexOf(',', commaPos+1);
                    else
                        break;
                }

                // A '+' before the comma means a multi-valued RDN. It is emitted with '+' and
                // parsing resumes right after it.
                if ((plusPos > 0) && (commaPos > 0) && (plusPos < commaPos)) {
                    // There is a plus between this attribute and the comma
                    String attrValue = (lowerDN.substring(equalPos + 1, plusPos)).trim();

                    attrValue = removeBackslashDigitsFromAttrValue(attrValue);

                    int doubleSpacePos = 0;

                    // The search starts at 0, but a match at 0 cannot happen after trim. Each
                    // unescaped double space is replaced by one space and the rest is trimmed. For
                    // example "a   b" becomes "a b" in one pass. When the space pair follows a
                    // backslash, the search moves past it.
                    while ((doubleSpacePos = attrValue.indexOf("  ", doubleSpacePos)) > 0) {
                        if (attrValue.charAt(doubleSpacePos - 1) != '\\') {
                            attrValue = attrValue.substring(0, doubleSpacePos) + " " +
                                    attrValue.substring(doubleSpacePos + 1).trim();
                        } else {
                            doubleSpacePos++;
                        }
                    }

                    // Append its attribute name and value
                    ndnBuf.append(attrName);
                    ndnBuf.append("=");
                    ndnBuf.append(attrValue);
                    ndnBuf.append("+");
                    startPos = plusPos + 1;

                } else if (commaPos < 0) {
                    // No comma after this attribute
                    String attrValue = (lowerDN.substring(equalPos + 1)).trim();

                    attrValue = removeBackslashDigitsFromAttrValue(attrValue);

                    int doubleSpacePos = 0;
                    while ((doubleSpacePos = attrValue.indexOf("  ", doubleSpacePos)) > 0) {
                        if (attrValue.charAt(doubleSpacePos - 1) != '\\') {
                            attrValue = attrValue.substring(0, doubleSpacePos) + " " +
                                    attrValue.substring(doubleSpacePos + 1).trim();
                        } else {
                            doubleSpacePos++;
                        }
                    }

                    // Append its attribute name and value
                    ndnBuf.append(attrName);
                    ndnBuf.append("=");
                    ndnBuf.append(attrValue);
                    reprocess = false;
                } else {
                    String attrValue = (lowerDN.substring(equalPos + 1, commaPos)).trim();

                    attrValue = removeBackslashDigitsFromAttrValue(attrValue);

                    int doubleSpacePos = 0;
                    while ((doubleSpacePos = attrValue.indexOf("  ", doubleSpacePos)) > 0) {
                        if (attrValue.charAt(doubleSpacePos - 1) != '\\') {
                            attrValue = attrValue.substring(0, doubleSpacePos) + " " +
                                    attrValue.substring(doubleSpacePos + 1).trim();
                        } else {
                            doubleSpacePos++;
                        }
                    }

                    // Append its attribute name and value
                    ndnBuf.append(attrName);
                    ndnBuf.append("=");
                    ndnBuf.append(attrValue);
                    ndnBuf.append(",");
                    // A trailing comma ends parsing, and the output keeps the trailing ','.
                    if (commaPos + 1 >= lowerDN.length()) {
                        reprocess = false;
                    } else if (lowerDN.charAt(commaPos + 1) == ' ' && lowerDN.charAt(commaPos - 1) == '\\') {
                        startPos = commaPos + 2;
                    } else {
                        startPos = commaPos + 1;
                    }
                }
            } else {
                reprocess = false;
            } 
        } 

        String returnString = ndnBuf.toString();
        buffer.bufferPool.releaseBuffer(buffer);
        // if dn = "\"\"" , rdn (first RDN) =""

        if ((rdnCount == 0) && (!dn.equals("")) && (!dn.equals("\"\""))) {
            // have not recognized  rdn,
            // when dn=="" rdnCount=0; it's OK
            // or when dn="\"\"", rdnCount=0, it's OK
            // else dn can't be normalized
            if (onErrorReturnNull) {
                return null;
            } else {
                return "";
            }
        }
        return returnString;
    }

    public static String normalizedParent(String dn) {
        String normalizedDN = normalize(dn);
        return getParent(normalizedDN);
    }
	
	/**
	 * Expects a normalized DN, with no spaces around commas. Returns "" for null, for a single
	 * RDN, or for a DN that begins with a comma. Example: "cn=a,o=b" gives "o=b".
	 */
	public static String getParent(String normalizedDN) {
		
        //find the next rdn by comma...
        if(normalizedDN == null) return "";
        int commaPos = normalizedDN.indexOf(',');
        if(commaPos<=0) return "";

            //find commas that come after (or beyond as the case is the actual position of the comma) the start of a quoted string
            //so as not to think that one is actually not finished...

        if(commaPos>0) {
            boolean inQuote = false;
            int startIndex = 0;
            while(commaPos>0) {
                for(int i = startIndex; i<commaPos;i++) {                                                    
                    if(normalizedDN.charAt(i) == '\"'){
                        // Because of the comma check above, the first comma is at index 1 or
                        // later. But a quote at index 0 would make charAt(-1) throw.
                        if(normalizedDN.charAt(i-1) != '\\')
                            inQuote = !inQuote;
                    }
                }
                if(inQuote == false)  break;
                startIndex = commaPos +1;
                commaPos = normalizedDN.indexOf(',', commaPos+1);
            }
        }

        if(commaPos<=0) return "";
        do {
            // Commas preceded by a backslash belong to a value and are skipped. Example:
            // "cn=a\,b,o=c" gives "o=c".
            if(normalizedDN.charAt(commaPos-1) != '\\')
                return normalizedDN.substring(commaPos+1);
            commaPos = normalizedDN.indexOf(',' ,commaPos+1);
        }while(commaPos>0);

        return "";

	}
    /**
      * Explode a DN with normalization.
      * Array[i][0] has attribute name, Array[i][1] has attribute value
      * Array[i][2] has rdn operator , i.e. "+" or "," or ""
      */
    public static String[][] explode(String entryDN) {
        return explode(entryDN, true);
    }
	
	 /** Explode a DN with normalization.
      * Array[i][0] has attribute name, Array[i][1] has attribute value
      * Array[i][2] has rdn operator , i.e. "+" or "," or ""
      * 
      * @param lowerCase lowercase the DN (true)
	  */
	public static String[][] explode(String entryDN, boolean lowerCase) {

        try {
            if (entryDN == null || entryDN.length() == 0) {
                return null;
            }
	
	    	String lowerDN = entryDN;
			
			if (lowerCase)
				lowerDN = entryDN.toLowerCase();
            // Set to true to force at least one iteration
            boolean reprocess = true;


            PooledVector vector = VectorPool.getVectorPool().getVector();

            // Initial position is zero
            int startPos = 0;
            while (reprocess) {
                int equalPos = lowerDN.indexOf('=', startPos);

                if (equalPos > 0) {
                    String attrName = (lowerDN.substring(startPos, equalPos)).trim();
                    // Try and find plus or comma
                    int plusPos = lowerDN.indexOf('+', equalPos), commaPos = lowerDN.indexOf(',', equalPos);

                    //find commas that come after (or beyond as the case is the actual position of the comma) the start of a quoted string
                    //so as not to think that one is actually not finished...

                    if(commaPos>0) {
                        boolean inQuote = false;
                        int startIndex = equalPos+1;
                        while(commaPos>0) {
                            // An escaped comma is skipped, and the quote scan then runs from the
                            // same start up to the following comma.
                            if(lowerDN.charAt(commaPos-1) == '\\'){
                                commaPos = lowerDN.indexOf(',', commaPos+1);
                                continue;
                            }else{
                                for(int i = startIndex; i<commaPos; i++) {
                                    if(lowerDN.charAt(i) == '\"'){
                                        if(lowerDN.charAt(i-1) != '\\')
                                            inQuote = !inQuote;
                                    }
                                }
                            }
                            if(inQuote == false) break;
                            startIndex = commaPos +1;
                            commaPos = lowerDN.indexOf(',', commaPos+1);
                        }
                    }

                    if(plusPos>0) {
                        boolean inQuote = false;
                        int startIndex = equalPos+1;
                        while(plusPos>0) {
                            if(lowerDN.charAt(plusPos-1) == '\\'){
                                plusPos = lowerDN.indexOf('+', plusPos+1);
                                continue;
                            }else{
                                for(int i = startIndex;i<plusPos;i++) {
                                    if(lowerDN.charAt(i) == '\"'){
                                        if(lowerDN.charAt(i-1) != '\\')
                                            inQuote = !inQuote;
                                    }
                                }
                            }
                            if(inQuote == false) break;
                            startIndex = plusPos + 1;
                            plusPos = lowerDN.indexOf('+', plusPos+1);
                        }
                    }
                    if ((plusPos > 0) && (commaPos > 0) && (plusPos < commaPos)) {
                        // There is a plus between this attribute and the comma
                        String attrValue = (lowerDN.substring(equalPos + 1, plusPos)).trim();

                        int doubleSpacePos = 0;
                        while ((doubleSpacePos = attrValue.indexOf("  ", doubleSpacePos)) > 0) {
                            if (attrValue.charAt(doubleSpacePos - 1) != '\\') {
                                attrValue = attrValue.substring(0, doubleSpacePos) + " " +
                                        attrValue.substring(doubleSpacePos + 1).trim();
                            } else {
                                doubleSpacePos++;
                            }
                        }

                        // Add its attribute name, value and rdn operator
                        vector.vector.addElement(new String[]{attrName, attrValue, "+"});
                        startPos = plusPos + 1;

                    } else if (commaPos < 0) {
                        // No comma after this attribute
                        String attrValue = (lowerDN.substring(equalPos + 1)).trim();

                        int doubleSpacePos = 0;
                        while ((doubleSpacePos = attrValue.indexOf("  ", doubleSpacePos)) > 0) {
                            if (attrValue.charAt(doubleSpacePos - 1) != '\\') {
                                attrValue = attrValue.substring(0, doubleSpacePos) + " " +
                                        attrValue.substring(doubleSpacePos + 1).trim();
                            } else {
                                doubleSpacePos++;
                            }
                        }

                        vector.vector.addElement(new String[]{attrName, attrValue, ""});
                        reprocess = false;
                    } else {
                        String attrValue = (lowerDN.substring(equalPos + 1, commaPos)).trim();

                        int doubleSpacePos = 0;
                        while ((doubleSpacePos = attrValue.indexOf("  ", doubleSpacePos)) > 0) {
                            if (attrValue.charAt(doubleSpacePos - 1) != '\\') {
                                attrValue = attrValue.substring(0, doubleSpacePos) + " " +
                                        attrValue.substring(doubleSpacePos + 1).trim();
                            } else {
                                doubleSpacePos++;
                            }
                        }

                        // Append its attribute name and value
                        vector.vector.addElement(new String[]{attrName, attrValue, ","});

                        // A DN ending in a comma makes charAt(commaPos + 1) throw here. The catch
                        // below then turns the whole result into null.
                        if (lowerDN.charAt(commaPos + 1) == ' ' && lowerDN.charAt(commaPos - 1) == '\\') {
                            startPos = commaPos + 2;
                        } else {
                            startPos = commaPos + 1;
                        }
                    }
                } else {
                    reprocess = false;
                }
            }

            // Pooled vector contents are copied into a plain array before the vector goes back to
            // the pool.
            String[][] returnComponents = new String[vector.vector.size()][];
            for (int i = 0; i < returnComponents.length; i++) {
                returnComponents[i] = (String[]) vector.vector.elementAt(i);
            }
            vector.vectorPool.releaseVector(vector);
            return returnComponents;
        } catch (Exception e) {
            // the DN could not be parsed
            return null;
        }
    }

    // Test if the first argument is a suffix of the second one. If so, return true.
    // Both DN's must be normalized.
    @Deprecated
    public static boolean isSuffix(String suffix, String candidate) {
        if (suffix.equals(candidate))
            return true;
        // The leading comma prevents a partial RDN match. "o=b" is not a suffix of "cn=x,o=ab",
        // because the candidate does not end with ",o=b".
        if (candidate.endsWith("," + suffix))
            return true;
        return false;
    }

    // Test if the first argument is an ancestor of the second one. If so, return true.
    // Both DN's must be normalized.
    public static boolean isAncestor(String ancestor, String candidate) {
        // The root DSE "" is an ancestor of every DN, which isSuffix does not treat as a rule.
        if(ancestor.equals(""))          // Empty string is always ancestor
              return (true);
        if (ancestor.equals(candidate))
            return true;
        if (candidate.endsWith("," + ancestor))
            return true;
        return false;
    }

    /**
     * Prefixes a comma only to a non-empty DN, so "o=b" becomes ",o=b" while null and "" come back
     * unchanged. This makes it safe to append to an RDN.
     */
    public static String commatize(String dn) {
        if (dn == null || dn.length() <= 0)
            return dn;
        else
            return "," + dn;
    }

    /**
     * Returns null rather than an empty array for null or empty input.
     */
    public static String [] normalize(String [] suffixes, LDAPSchema schema) {
        if (suffixes == null || suffixes.length == 0) return null;
        String [] normalizedSuffixes = new String[suffixes.length];
        int ind = 0;
        for (String suffix : suffixes) {
            normalizedSuffixes[ind++] = normalize(suffix, schema);
        }
        return normalizedSuffixes;
    }

    // Drops the suffixes that lie under another suffix of the array.
    // Returns the given array itself when no suffix is dropped.
    public static String [] getHigherScopeSuffixes(String [] normalizedSuffixes) {
        String [] result = normalizedSuffixes;
        if (result == null) return null;
        boolean hasChanged = false;
        LinkedList<String> listOfNormalizedSuffixes = new LinkedList<String>();
        for (int ind = 0; ind < normalizedSuffixes.length; ind++) {
            boolean ignoreSubtree = false;
            for (int pos = 0; pos < normalizedSuffixes.length; pos++) {
                // The inner test compares against the full input array, not only the kept entries.
                if ((pos != ind) && (isSuffix(result[pos], normalizedSuffixes[ind]))) {
                    ignoreSubtree = true;
                    hasChanged = true;
                    break;
                }
            }
            if (!ignoreSubtree) listOfNormalizedSuffixes.add(normalizedSuffixes[ind]);
        }
        if (hasChanged) result = listOfNormalizedSuffixes.toArray(new String[listOfNormalizedSuffixes.size()]);
        return result;
    }

    /**
     * This is a direct-parent test only. It is true for "o=b" and "cn=a,o=b" but false for "o=b"
     * and "cn=x,cn=a,o=b".
     */
    public static boolean isParent(String normalizedSuffix_1, String normalizedSuffix_2) {
        String parentOfChild = getParent(normalizedSuffix_2);
        return normalizedSuffix_1.equals(parentOfChild);
    }

    /**
     * Returns null instead of an empty array when no suffix is an immediate child.
     */
    public static String [] getOnelevelChilds(String normalizedSearchBase, String [] suffixes) {
        LinkedList<String> listOfOnelevelChilds = new LinkedList<String>();
        if ((normalizedSearchBase != null) && (suffixes != null)) {
            for (String suffix : suffixes) {
                if (isParent(normalizedSearchBase, suffix)) listOfOnelevelChilds.add(suffix);
            }
            if (!listOfOnelevelChilds.isEmpty())
                return listOfOnelevelChilds.toArray(new String[listOfOnelevelChilds.size()]);
            else
                return null;
        }
        return null;
        
    }
    /**
     * A suffix equal to the base counts as one of its children, because isSuffix accepts equal
     * strings.
     */
    public static String [] getChilds(String normalizedSearchBase, String [] suffixes) {
        LinkedList<String> listOfChilds = new LinkedList<String>();
        if ((normalizedSearchBase == null) || (suffixes == null) || (suffixes.length == 0)) return null;
        for (String suffix : suffixes) {
            if (isSuffix(normalizedSearchBase, suffix)) listOfChilds.add(suffix);
        }
        if (!listOfChilds.isEmpty())
              return listOfChilds.toArray(new String[listOfChilds.size()]);
        else
              return null;
    }
    
    public static String getPrefix(String normalizedEntryDN, int posn) {
        if(normalizedEntryDN == null)
            return null;
        String[][] explodedNormalizedEntryDN;
        explodedNormalizedEntryDN = DN.explode(normalizedEntryDN);
        return getPrefix(explodedNormalizedEntryDN, posn);
    }
    
    /**
     * posn is an inclusive index from the start, from 0 to length - 1. The RDNs are always
     * rejoined with ',', even where the original operator was '+'.
     */
    public static String getPrefix(String[][] explodedNormalizedEntryDN, int posn) {
        if(explodedNormalizedEntryDN == null)
            return null;

        if(posn < 0 || posn >= explodedNormalizedEntryDN.length) {
            return null;
        } else {
            String prefix=null;
            for(int i=0; i <= posn; i++) {
                String rdn = explodedNormalizedEntryDN[i][0] + "=" + explodedNormalizedEntryDN[i][1];
                if(prefix == null)
                    prefix = rdn;
                else
                    prefix = prefix + "," + rdn;
            }
            return prefix;
        }
    }

    // Removes the given number of RDNs from the end of a normalized DN.
    public static String removeLastRdns(String normalizedEntryDN, int nb_of_rdns_to_remove) {

        // Zero removes nothing and skips exploding, so even a DN that cannot be parsed comes back
        // unchanged.
        if (nb_of_rdns_to_remove == 0) return normalizedEntryDN;

        String[][] explodedNormalizedDN = DN.explode(normalizedEntryDN);
        if (explodedNormalizedDN == null) return null;
        // Example: "cn=a,ou=b,o=c" with 1 removed calls getPrefix with index 1, giving
        // "cn=a,ou=b". Removing all 3 gives "". Removing more than there are gives null.
        if(explodedNormalizedDN.length == nb_of_rdns_to_remove) return "";
        else if(explodedNormalizedDN.length > nb_of_rdns_to_remove)
            return getPrefix(explodedNormalizedDN, explodedNormalizedDN.length - nb_of_rdns_to_remove - 1);
        else return null;
    }
    
    // Position is given relatively to the end of the DN when startFromTheEnd is set
    public static String getRdnValue(String normalizedEntryDN, int posn, boolean startFromTheEnd) {
        if (normalizedEntryDN == null) return null;
        String rdnValue = null;
        String[][] explodedNormalizedDN = DN.explode(normalizedEntryDN);
        // From the end, posn 1 names the last RDN. For example, posn 1 on "cn=a,o=b" gives "b".
        if ((explodedNormalizedDN != null) && (explodedNormalizedDN.length >= posn)) {
            if (startFromTheEnd)
                rdnValue = explodedNormalizedDN[explodedNormalizedDN.length - posn][1];
            else
                rdnValue = explodedNormalizedDN[posn][1];
        }
        return rdnValue;
    }

    public static String getRdnValue(String normalizedEntryDN, int posn) {
        return getRdnValue(normalizedEntryDN, posn, false);
    }

    public static String getRdnValueFromTheEnd(String normalizedEntryDN, int posn) {
        return getRdnValue(normalizedEntryDN, posn, true);
    }

    // Return exploded length. If exploding failed, return -1.
    public static int getNbOfRdns(String normalizedEntryDN) {
        // -1 tells "could not parse" apart from a valid count. A null or empty DN also gives -1,
        // because explode returns null for it.
        int nbOfRdns = -1;
        String[][] explodedNormalizedEntryDN = DN.explode(normalizedEntryDN);
        if (explodedNormalizedEntryDN != null) nbOfRdns = explodedNormalizedEntryDN.length;
        return nbOfRdns;
    }

    /**
     * Attribute names are compared from the right end of both the DN and the pattern, ignoring
     * case. Values are not compared. If the last RDN already differs, the result is null. If a
     * mismatch comes later, the result is the matched tail, e.g. "cn=x,ou=y,o=z" with pattern
     * {"cn","ou","o"} gives "ou=y,o=z".
     */
    public static String matchesPattern(String dn, String[] pattern) {
        String[][] explodedDn = DN.explode(dn);
        if (explodedDn == null) return null;
        int minLength = pattern.length;
        if (explodedDn.length < minLength) minLength = explodedDn.length;
        for (int i = 0; i < minLength; i++) {
            if (!pattern[pattern.length - i - 1].equalsIgnoreCase(explodedDn[explodedDn.length - i - 1][0])) {
                if (i == 0) {
                    return null;
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (int j = explodedDn.length - i; j < explodedDn.length; j++) {
                        buffer.append(explodedDn[j][0]);
                        buffer.append("=");
                        buffer.append(explodedDn[j][1]);
                        if (j != explodedDn.length - 1) buffer.append(",");
                    }
                    return buffer.toString();
                }
            }
        }
        // Every compared name matched, so the whole input DN is returned as given.
        return dn;
    }

    /**
     * Finds the first run of consecutive RDNs whose names match the whole pattern in order. It
     * returns those RDNs joined by ','. For example, "cn=x,ou=y,o=z" with pattern {"ou","o"} gives
     * "ou=y,o=z".
     */
    public static String getMatchingPart(String dn, String[] pattern) {
        String[][] explodedDn = DN.explode(dn);
        if (explodedDn == null) return null;
        // We need to start matching from the first tuple of the pattern.
        int mIndex = 0;
        for (int i = 0; i < explodedDn.length; i++) {
            if (pattern[mIndex].equalsIgnoreCase(explodedDn[i][0])) {
                mIndex++;
               // If we've matched the last pattern rdn we can build the result.
               // The range is [i - pattern.length + 1; i]
                if (mIndex == pattern.length) {
                    StringBuilder buffer = new StringBuilder();
                    for (int k = (i - pattern.length + 1); k <= i; k++) {
                       if (buffer.length() > 0) {
                           buffer.append(",");
                       }
                       buffer.append(explodedDn[k][0]);
                       buffer.append("=");
                       buffer.append(explodedDn[k][1]);
                    }
                    return buffer.toString();
                }
            } else {
                // Starts matching from the very beginning of the pattern, one RDN after the last start
                i -= mIndex;
                mIndex = 0;
            }
        }
        return null;
    }
}
