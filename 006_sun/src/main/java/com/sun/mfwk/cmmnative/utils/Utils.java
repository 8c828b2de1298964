package com.sun.mfwk.cmmnative.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers shared by the Linux probes to read files under /proc and split their text.
 */
public class Utils {

    /**
     * Returns the lines of the named file in the directory, joined by "\n", or an empty string
     * when the file cannot be read.
     */
    public static String openFile(String dir, String name) {
        // readLine strips every kind of line end. Lines are joined with '\n' and there is no
        // trailing newline.
        StringBuffer sb = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(new File(dir, name)));
            String line;
            // If reading fails partway, the lines read so far are returned.
            while ((line = in.readLine()) != null) {
                // Leading empty lines vanish. listOfTokens drops blank tokens anyway.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            // unreadable file: empty content
        } finally {
            // Closed even after a failure. A failing close is ignored and the content is kept.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Splits the text on any of the delimiter characters; each token is trimmed of surrounding
     * white space (as in "processor\t: 0") and blank tokens are dropped.
     */
    public static String[] listOfTokens(String text, String delims) {
        // Every character of delims is a delimiter, and a run of them yields no empty token.
        StringTokenizer st = new StringTokenizer(text, delims);
        List tokens = new ArrayList();
        while (st.hasMoreTokens()) {
            // The trim also strips tabs and '\r', since they are at or below ' '.
            String token = st.nextToken().trim();
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return (String[]) tokens.toArray(new String[tokens.size()]);
    }
}
