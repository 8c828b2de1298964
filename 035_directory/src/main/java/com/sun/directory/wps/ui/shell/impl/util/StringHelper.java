package com.sun.directory.wps.ui.shell.impl.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class contains convenience methods for various String Manipulations.<p/> 
 *
 */
public final class StringHelper
{
    /**Replaces the data from a given search or replace map.
     * 
     * @param aSource Source String on which replacement is needed.
     * @param aFindReplaceMap Search or Replace Map.
     * @return Replaced string.
     */
    
    public static String searchAndReplace(final String aSource,final String[][] aFindReplaceMap)
    {
        final int length;
        String lResult;
        
        // Each row of aFindReplaceMap is {find, replace}. Rows are applied in order, so a later
        // row also sees the text produced by earlier rows.
        if(aSource == null || aFindReplaceMap == null)
            return aSource;
      
        lResult = aSource;
        
        length = aFindReplaceMap.length;
        
        for(int i=0; i < length; i++)
            lResult = searchAndReplace(lResult, aFindReplaceMap[i][0],aFindReplaceMap[i][1]);

        return lResult;
    }

    /**
     * Replaces the aFind String with aReplace String in all String elements of aSource.
     *   
     * @param aSource
     * @param aFind
     * @param aReplace
     * @return
     * 
     */
    public static String[] searchAndReplace(final String[] aSource,
                                            final String aFind,
                                            final String aReplace)
    {
        String[] lResult;
        int length;
        
        // Returns the same array for null or empty input; otherwise a new array.
        if(aSource == null || aSource.length == 0)
            return aSource;

        length = aSource.length;
        lResult = new String[length];
        for(int i=0; i < length; i++)
            lResult[i] = searchAndReplace(aSource[i], aFind, aReplace);

        return lResult;
    }

    /**
     * Replaces the aFind String with aReplace String in aSource.<p/>
     * Examples:
     * <pre>
     *      System.out.println(StringHelper.searchAndReplace("hello world how are you doing", "o", "XYZ"));
     * </pre>
     *
     * Above will print:
     *
     * "hellXYZ wXYZrld hXYZw are yXYZu dXYZing"
     *   
     * @param aSource
     * @param aFind
     * @param aReplace
     * @return The String containing replaced data or the <i>aSource</i> string if no replace operation was performed.
     */
    public static String searchAndReplace(final String aSource,
                                          final String aFind,
                                          final String aReplace)
    {
        final int sourceLength, findLength, replaceLength;

        // A null or empty source or find string returns aSource unchanged.
        if (aSource == null || aFind == null || (sourceLength = aSource.length()) == 0 || (findLength = aFind.length()) == 0)
        {
            return aSource;
        }
        
        int start = 0;
        int end = 0;

        // A null replacement deletes every occurrence.
        String replacement = aReplace == null ? Constants.EMPTY_STRING : aReplace;

        replaceLength = replacement.length();

        int length;

        // The exact output size is precomputed so the buffer never grows. For example, source
        // "aXbX" with find "X" and replace "YY" gives count 2 and length 4 - 2*(1-2) = 6.
        if (findLength == replaceLength)
        {
            length = sourceLength;
        }
        else
        {
            int count = 0;
            while ((end = aSource.indexOf(aFind, start)) != -1)
            {
                count++;
                start=end + findLength;
            }
            // With no match the original instance is returned, not a copy.
            if (count == 0)
            {
                return aSource;
            }
            length=sourceLength-count*(findLength-replaceLength);
        }

        start = 0;
        end = aSource.indexOf(aFind, start);
        if (end==-1)
        {
            return aSource;
        }

        final StringBuffer sb = new StringBuffer(length);
        // Matching resumes after each occurrence, so matches never overlap: "aaa" with find "aa"
        // replaces once.
        while( end != - 1)
        {
            sb.append(aSource.substring(start, end));
            sb.append(replacement);
            start = end + findLength;
            end = aSource.indexOf(aFind, start);
        }
        end = sourceLength;
        sb.append(aSource.substring(start, end));
            
        return sb.toString();
    }

    /**
     * Util to return non null object without any extra spaces
     * @param aSource Source String to normalize.
     * @return Normalized string.
     */
    public static String normalize(final String aSource)
    {
        return aSource != null ? aSource.trim() : "";
    }

    /**
     * Util to return non null object without any extra spaces
     * @param aSource Source String to normalize.
     * @param aDefault Default value if aSource is null or blank.
     * @return Normalized String.
     */
    public static String normalize(final String aSource, final String aDefault)
    {
        final String result = normalize(aSource);
        return result.length() == 0 ? aDefault : result;
    }
    
    /**
     * Converts the exception stack trace to String.
     * @param t Exception to convert.
     * @return Converted String.
     */
    public static String exceptionStack2String(Throwable t)
    {
       if(t != null)    
       {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);

          t.printStackTrace(pw);
          
          return sw.toString();
       }
       else
          return null;
    }

    /**
     * Verifies that a matching string exists in the <code>Collection</code>, ignoring case.
     * If a match exists, the matching string is returned, otherwise <code>null</code> is returned.
     * @param aCollection
     * @param aString
     * @return matching string in the collection.
     */
    public static String findMatchByIgnoringCase(final Collection aCollection, final String aString)
    {
        
        String matchingString;
        final Iterator iterator;

        iterator = aCollection.iterator();
        while(iterator.hasNext())
        {
            matchingString = (String)iterator.next();

            // look for a match, ignoring case
            if (matchingString.equalsIgnoreCase(aString))
            {
                return matchingString;
            }
        }
        return null;
    }

    public final static String[] tokenize(final String aString,final String aTokens)
    {
        return tokenize(aString, aTokens, false);
    }
    
    public static String[] tokenize(final String aSource,
                                    final String aTokenList,
                                    final boolean aIncludeEmpty,
                                    final int aEnsureLength)
    {
        String[] result = tokenize(aSource,aTokenList,aIncludeEmpty);
        return ensureLength(result,aEnsureLength);
    }

    /**
     * Tokenizes the aString into String[] with aTokens. aIncludeEmpty indicates if empty Strings(i.e "") should
     * be written to the tokenized output.<p/>
     *
     * There is an additional escaping mechanism implemented. The token can be escaped which will
     * result into the token getting written as an element of String[].<p/>
     * 
     * Example:
     *<pre>
     *              String[] data = StringHelper.tokenize(",ravi,y\\,,",",", false);
     * Above will output:
     *            
     *            data[0] = "ravi"
     *            data[1] = "y,"
     *</pre>
     *   
     * @param aString String to tokenize.
     * @param aTokens Delim string.
     * @param aIncludeEmpty Boolean value indicating if empty string("") should be written to output or not.
     * @return Tokenized String[].
     */
    public final static String[] tokenize(
            final String aString, final String aTokens, final boolean aIncludeEmpty)
    {
        // A single-character delimiter uses the escape-aware scanner. Longer delimiter lists use
        // StringTokenizer, where each character is a separate delimiter and no escaping applies.
        if (aTokens.length() == 1) {
            return tokenize(aString, aTokens.charAt(0), aIncludeEmpty);
        } else {
            return tokenizeNonPerfWay(aString, aTokens, aIncludeEmpty);
        }
    }

    /**
     *
     * @param aOrgString Source String to tokenize. Single character token string is allowed.
     * @param aToken Token.
     * @param aIncludeEmpty Boolean indicating if the empty value should be added to returned array.
     * @return Tokenized String[].
     */
    private static final String[] tokenize(
            final String aOrgString, final char aToken, final boolean aIncludeEmpty){

        final ArrayList lList = new ArrayList();
        String aString = aOrgString;
        int i=0;

        // i is the start of the current field and j the next delimiter. aString shrinks as escape
        // characters are removed.
        int j=aString.indexOf(aToken);

        while(j>=0){
            // escaped ?
            if (j != 0
             && aString.charAt(j-1)==Constants.ESCAPE_FORWARD_SLASH_CHAR){
                // ok, yes
                // remove the escape character and continue
                aString = aString.substring(0,j-1)+aString.substring(j);
                // next, from the previous position
                j=aString.indexOf(aToken,j);
            }else{
                // so we knwo this token is parsable
                // build string

                // get the substring
                final String sub = aString.substring(i,j);

                // new lower-bound
                i=j+1;

                // given this value, try again from the new lower-bound
                j=aString.indexOf(aToken,i);

                if(aIncludeEmpty || sub.length() > 0){
                    lList.add(sub);
                }
            }
        }

        // add last bit
        final String sub = aString.substring(i);
        // An empty source yields an empty array even when empty fields are requested.
        if (aString.length()>0 && (aIncludeEmpty || sub.length() > 0))
        {
            lList.add(sub);
        }
        
        return (String[])lList.toArray(Constants.EMPTY_STRING_ARRAY);
    }

    /**
     * aBool is passed as StringTokenizer's returnDelims. When false, delimiters are never
     * returned, so no empty strings are produced.
     */
    private static String[] tokenizeNonPerfWay(final String aSourceString, final String aDelimList, final boolean aBool)
    {
        final StringTokenizer st = new StringTokenizer(aSourceString, aDelimList,aBool);
        final ArrayList lList = new ArrayList();
        String bToken;
        boolean wasPreviousOneADelim = false;
        boolean isPresentOneADelim;
        for (int i=0; st.hasMoreTokens();i++)
        {
            bToken = st.nextToken();
            
            //Indicates that the present token a delim token
            isPresentOneADelim = (aDelimList.indexOf(bToken)!=-1);
            if (!isPresentOneADelim)
                lList.add(bToken);
            else
            {
                // a leading delim, or a delim right after another one, yields an empty string
                if (i==0)
                    lList.add("");
                else if (wasPreviousOneADelim)
                    //There was already a delim so add one more empty string
                    lList.add("");
            }
            wasPreviousOneADelim = isPresentOneADelim;
        }
        // For ";a;" the result is ["", "a", ""].
        if (wasPreviousOneADelim)
            //A trailing delim adds one more empty string in the end
            // Sample case ;arg1;arg2; ;arg3;
            lList.add("");
        return (String[])lList.toArray(Constants.EMPTY_STRING_ARRAY);
    }


    /**
     * Pads with empty strings up to aLength and never truncates. The original array is returned
     * when it is already long enough.
     */
    private static String[] ensureLength(String[] result, int aLength)
    {
        //pad with empty strings up to aLength
        if(aLength > result.length){
            String[] temp = new String[aLength];
            Arrays.fill(temp,"");
            System.arraycopy(result,0,temp,0,result.length);
            result = temp;
        }
        return result;
    }

    /**
     * Returns three parts: the leading quote and entity prefix, the trimmed inner text, and the
     * remaining suffix. A null input returns an empty array.
     */
    public static String[] regExpSplit(String aOrgURL, String aRegExp)
    {
        //Steps to finished...
        //1)Check if any of the patterns \\', \\", \", ' exists at the starting of the string while clearing those occurences
        //2)Check if the starting occurence  &#(any number) exsists which is again to be cleared.
        //3)Check if the ending occurence is one of \\', \\", \", '  which are to cleared.
        if (aOrgURL == null)
            return Constants.EMPTY_STRING_ARRAY;

        final String[] result;
        String buffer = aOrgURL.trim();
        while (buffer.startsWith("\"") || buffer.startsWith("\'") || buffer.startsWith("\\\'") || buffer.startsWith("\\\""))
            buffer = buffer.substring(1).trim();

        // Strips leading character entities such as "&#39;" up to their semicolon. An unterminated
        // entity stops the stripping.
        while (buffer.startsWith("&#"))
        {
            int t = buffer.indexOf(";");
            if (t==-1) break;
            else buffer = buffer.substring(t+1).trim();
        }
        
        // Finds the first occurrence of the inner text in the original string. If that text also
        // appears earlier, the prefix and suffix are cut at that earlier position.
        int firstIndex = aOrgURL.indexOf(buffer);
        while (buffer.endsWith("\\\'") || buffer.endsWith("\\\"") || buffer.endsWith("\"") || buffer.endsWith("\'"))
        {
            // After a trailing quote is removed, a preceding backslash is dropped too, so both \'
            // and \" endings go.
            buffer = buffer.substring(0,buffer.length() -1).trim();
            if (buffer.endsWith("\\"))
                buffer = buffer.substring(0,buffer.length() -1).trim();
        }

        result = new String[3];
        result[0] = aOrgURL.substring(0,firstIndex);
        result[1] = buffer;
        result[2] = aOrgURL.substring(firstIndex + buffer.length());
        
        return result;
    }

    public final static String trimQuotes(final String aString)
    {
        String[] splitted;
        String lValue = aString;

        splitted = regExpSplit(lValue,Constants.REG_EX_FOR_TRIMING_QUOTES);
        // regExpSplit returns three parts for any non-null input, so the middle part is used. A
        // null input is returned as null.
        if (splitted.length == 3)
            lValue = splitted [1];
        
        return lValue;
    }

    public final static boolean startsWithIgnoreCase(String aSRC, String aMache)
    {
        // Case-insensitive prefix test. A prefix longer than aSRC returns false.
        return aSRC.regionMatches(true, 0, aMache, 0, aMache.length());
    }
    
    public static void main(String[] args)
    {
        
        final String[][] lData =
        {
            {"",":"},
            {":::",":"},
            {"jini://alpha.host. example ;beta.host.example;jini://gamma.host.example",";"},
            {",y,,",","},
            {"test"," "},
            {",y,",","},
            {",y",","},
            {" ,y",","}
        };

        for (int i=0;i<lData.length; i++)
            System.out.println(Arrays.asList(tokenize(lData[i][0],lData[i][1],true)));
    }
}
