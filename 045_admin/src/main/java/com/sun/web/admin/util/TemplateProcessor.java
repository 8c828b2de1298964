/*
 * Reads a whole template file as UTF-8, substitutes tokens in one left-to-right pass, and writes
 * the result as UTF-8 after making the target's folders. The no-argument constructor uses ${ and }
 * as marks.
 */
package com.sun.web.admin.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Writes a file from a template, putting each token's value in place of the token. A token is a
 * name of the map between the begin and end marks ("${WS_HTTP_PORT}" by default); one whose name
 * the map does not hold stays as written.
 */
public class TemplateProcessor {
    private String begin;
    private String end;

    public TemplateProcessor() {
        this("${", "}");
    }

    public TemplateProcessor(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }

    public void replaceTokens(String templateFile, String targetFile, Map tokens)
        throws IOException {
        StringBuffer text = new StringBuffer();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(templateFile), "UTF-8"));
        try {
            char[] buf = new char[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                text.append(buf, 0, n);
            }
        } finally {
            in.close();
        }
        String result = replaceTokens(text.toString(), tokens);
        File target = new File(targetFile);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(target), "UTF-8");
        try {
            out.write(result);
        } finally {
            out.close();
        }
    }

    public String replaceTokens(String text, Map tokens) {
        StringBuffer sb = new StringBuffer(text.length());
        int from = 0;
        int i;
        // A begin mark with no end mark after it stops the scan, and the rest is copied as
        // written.
        while ((i = text.indexOf(begin, from)) >= 0) {
            int j = text.indexOf(end, i + begin.length());
            if (j < 0) {
                break;
            }
            String name = text.substring(i + begin.length(), j);
            Object value = tokens.get(name);
            sb.append(text, from, i);
            // With a value the whole token is replaced; without one only the begin mark is copied
            // and the scan resumes right after it, so a token inside an unknown one is still
            // found: with X=1, "${A${X}}" becomes "${A1}".
            if (value != null) {
                sb.append(value);
                from = j + end.length();
            } else {
                sb.append(begin);
                from = i + begin.length();
            }
        }
        // Text after the last replaced or skipped point is copied unchanged.
        sb.append(text.substring(from));
        return sb.toString();
    }
}
