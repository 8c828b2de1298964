package com.sun.web.search.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Class containing static utility methods used commonly throughout the
 * application.  It also keeps the instance and install roots.
 *
 */
public class Util
{
    private static String _instanceRoot = null;
    private static String _installRoot = null;
    private static ArrayList _encodings = null;


    public static synchronized String getInstanceRoot()
    {
        // The value is cached only once it is non-null. If the system property is unset, it is
        // read again on every call.
        if (_instanceRoot == null) {
            _instanceRoot = System.getProperty("com.sun.web.instanceRoot");
        }
        return _instanceRoot;
    }

    public static synchronized String getInstallRoot()
    {
        if (_installRoot == null) {
            _installRoot = System.getProperty("com.sun.web.installRoot");
        }
        return _installRoot;
    }


    /**
     * Builds a string from an array of Strings.  
     *
     * @param arr Array of Strings to turn into a delimited String.
     * @param delimeter String holding the delimeter to put into the String.
     */
    public static String buildStrFromArray(String[] arr, String delimeter)
    {
        StringBuffer str = new StringBuffer();
        String prepend = "";

        // The delimiter goes only between elements. For example, {"a","b","c"} with "," gives
        // "a,b,c", and an empty array gives "".
        for (int i=0; i<arr.length; i++) {
            str.append(prepend).append(arr[i]);
            prepend = delimeter;
        }
        return str.toString();
    }

    /**
     * Builds a string from an ArrayList of Strings.  
     *
     * @param arr ArrayList of Strings to turn into a delimited String.
     * @param delimeter String holding the delimeter to put into the String.
     */
    public static String buildStrFromArray(ArrayList arr, String delimeter)
    {
        StringBuffer str = new StringBuffer();
        String prepend = "";
        int size = arr.size();

        for (int i=0; i<size; i++) {
            str.append(prepend).append((String)arr.get(i));
            prepend = delimeter;
        }
        return str.toString();
    }

    /**
     * Builds an array of Strings from the <code>str</code> given and with
     * the delimiters given.
     *
     * @param str The String to tokenize.
     * @param delimiters String that holds the delimiters.
     * @return String array broken apart by the delimiters.
     */
    public static String[] buildArrayFromStr(String str, String delimiters)
    {
        StringTokenizer st = new StringTokenizer(str, delimiters);
        // countTokens sizes the array exactly. Empty tokens are never produced, so "a,,b" with ","
        // gives {"a","b"}.
        String[] arr = new String[st.countTokens()];
        int i = 0;

        while (st.hasMoreTokens()) {
            arr[i++] = st.nextToken();
        }

        return arr;
    }

    /**
     * Checks whether the encoding is valid for java to deal with.
     *
     * @param enc The encoding we want to check
     */
    public static boolean isValidEncoding(String enc)
    {
        boolean valid = true;

        try {
            // Only the charset name is tested here. Encoding a single byte is enough to raise
            // UnsupportedEncodingException for an unknown name.
            byte[] b = new byte[1];
            b[0] = 97;
            new String(b, enc);
        } catch (java.io.UnsupportedEncodingException uee) {
            valid = false;
        }

        return valid;
    }

    /**
     * Escapes a javascript.  Right now all this does for us is replaces
     * '\n' and '\r' with the string representation of these characters, and
     * replaces "'" with "\'".
     *
     * @param js javascript we need to escape
     * @return javascript escaped
     */
    public static String jsEscape(String js)
    {
        // Backslashes and double quotes pass through unchanged, so the result suits only
        // single-quoted script strings.
        if (null == js) return null;

        char[] jsChars = null;
        StringBuffer retVal  = new StringBuffer();

        jsChars = new char[js.length()];

        js.getChars(0, js.length(), jsChars, 0);

        for (int i=0; i<jsChars.length; i++) {
            switch (jsChars[i]) {
                case '\n':
                    retVal.append("\\n");
                    break;
                case '\r':
                    retVal.append("\\r");
                    break;
                case '\'':
                    retVal.append("\\'");
                    break;
                default:
                    retVal.append(jsChars[i]);
            }
        }

        return retVal.toString();
    }

    /**
     * Returns the path with the directory separator normalized to /.
     * All multiple directory separators will be truncated.
     */
    public static String normalizePath(String path)
    {
        int i;
        StringBuffer result = new StringBuffer(path.length());
        boolean lastslash = false;

        // Both separators fold into one '/'. For example, "a\\\\b//c" gives "a/b/c". A leading UNC
        // double separator also collapses to one '/'.
        for (i = 0; i < path.length(); i++) {
            if ((path.charAt(i) == '/') || (path.charAt(i) == '\\')) {
                if (lastslash == false) {
                    lastslash = true;
                    result.append('/');
                }
            } else {
                lastslash = false;
                result.append(path.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Returns true if the id is valid.  An id is valid if it begins with an
     * alphabet (a-z, A_Z) or underscore (_) and following that can have
     * alphanumeric characters and the special characers hyphen (-),
     * underscore (_), and period (.).
     *
     * @param id id to be validated
     * @return true if id is valid
     */
    public static boolean isValidId(String id)
    {
        // The pattern must match the whole string. An empty id fails, and a null id throws
        // NullPointerException.
        return id.matches("^[A-Za-z_][A-Za-z0-9\\.\\-_]*$");
    }

    /**
     * Returns the canonicalized absolute pathname. All the path seperators
     * in the return value is normalized to "/". 
     * 
     * For exaple, if the computer is Windows NT, if the 'path' is 
     * "c:\wss", "/wss/bin", "../bin" or "../bin/../bin", we'll get
     * c:/wss, c:/bin. On Unix, we'll get /wss, /wss/bin.
     */
    public static String getCanonicalPath(String path) throws IOException
    {
        return normalizePath(new File(path).getCanonicalPath());
    }

    /**
     * Returns a list of encoding/charset mappings. This list is
     * representative of what is found in encodings.properties
     */
    public static synchronized ArrayList getEncodings()
    {
        // The list is built once and then shared. Callers get the same mutable list, and later
        // changes to the file are not seen.
        if (_encodings != null) {
            return _encodings;
        }
        File f = new File(getInstallRoot()+"/bin/https/httpadmin/html"+
                          "/encodings.properties");
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(f);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            // Each line is parsed as a separate Properties object, so there is one list entry per
            // line. Blank lines and comment lines become empty entries, which still count toward
            // the size check below.
            _encodings = new ArrayList();
            while ((line = reader.readLine()) != null) {
                // The platform default charset is used here, and Properties.load then reads the
                // bytes as ISO-8859-1. Non-ASCII text in the file may therefore be altered.
                byte[] bytes = line.getBytes();
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                Properties props = new Properties();
                props.load(bais);
                _encodings.add(props);
            }
            // if there is nothing in the encoding map we'll just run with
            // this as the default
            if (_encodings.size() == 0) {
                Hashtable map = new Hashtable();
                map.put("ISO-8859-1", "ISO-8859-1");
                _encodings.add(map);
            }
        } catch (IOException e)  {
            // send back a hashtable containing latin-1 if an error occurs
            // obtaining the list
            _encodings = new ArrayList(1);
            Hashtable map = new Hashtable();
            map.put("ISO-8859-1", "ISO-8859-1");
            _encodings.add(map);
        } finally {
            try {
                // Closing the reader also closes fis. If the reader was never created, fis stays
                // open.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {}
        }
        return _encodings;
    }

}
