/*
 * Rewrites a template line by line. Each whole word starting with a capital and made of capitals,
 * digits and underscores is offered to the callback. Its answer, or the word itself when the
 * answer is null, goes into the output, which is written as UTF-8.
 */
package com.sun.web.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copies a template file, replacing each upper-case word (such as REPLACE_NAME) the callback gives a
 * value for by that value.
 */
public class TemplateRewriter {
    /**
     * The word boundaries keep partial words out; in "Hello REPLACE_NAME!" only REPLACE_NAME
     * matches, since no boundary follows the H of Hello.
     */
    private static final Pattern KEY = Pattern.compile("\\b[A-Z][A-Z0-9_]*\\b");

    public void copyTemplate(String source, String target, TemplateCallback callback)
        throws Exception {
        BufferedReader in = new BufferedReader(
            new InputStreamReader(new FileInputStream(source), "UTF-8"));
        PrintWriter out = new PrintWriter(
            new OutputStreamWriter(new FileOutputStream(target), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                Matcher m = KEY.matcher(line);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    String value = callback.substitute(m.group());
                    // quoteReplacement stops $ and backslash in a value from being read as group
                    // references.
                    m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
                }
                m.appendTail(sb);
                // println ends each line with the platform separator, whatever the template used.
                out.println(sb);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
