package com.sun.directory.common.ldif;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Base64;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Writes LDIF records.
 */
public class LDIFWriter {

    private PrintWriter pw;
    private boolean attrsOnly;
    private String separator;
    private boolean foldLines;

    /**
     * @param pw where to write
     * @param attrsOnly true to write the attribute names only, without values
     * @param separator what separates a name from its value (":")
     * @param foldLines true to fold lines longer than 78 characters
     * @param toFiles binary values are always written in base 64; kept for
     * the callers
     */
    public LDIFWriter(PrintWriter pw, boolean attrsOnly, String separator,
                      boolean foldLines, boolean toFiles) {
        this.pw = pw;
        this.attrsOnly = attrsOnly;
        this.separator = separator;
        this.foldLines = foldLines;
    }

    /**
     * Writes a record followed by an empty line.
     */
    public void printEntry(LDIFRecord record) throws NamingException {
        printLine("dn", record.getDN());
        LDIFContent content = record.getContent();
        if (content instanceof LDIFAttributeContent) {
            NamingEnumeration attrs = ((LDIFAttributeContent)content).getAttributes().getAll();
            while (attrs.hasMore()) {
                Attribute attr = (Attribute)attrs.next();
                if (attrsOnly) {
                    // With attrsOnly, only the name is written, without a separator.
                    pw.println(attr.getID());
                    continue;
                }
                NamingEnumeration values = attr.getAll();
                while (values.hasMore()) {
                    printLine(attr.getID(), values.next());
                }
            }
        }
        // The empty line ends the record, as LDIF requires and LDIF.nextRecord expects.
        pw.println();
        pw.flush();
    }

    private void printLine(String name, Object value) {
        String line;
        if (value instanceof byte[]) {
            // Binary values are always base 64. With ":" as the separator this gives "name:: ...".
            line = name + separator + ": " + Base64.getEncoder().encodeToString((byte[])value);
        } else if (isSafe(String.valueOf(value))) {
            // Example: "cn: John". An empty value gives "cn: ".
            line = name + separator + " " + value;
        } else {
            try {
                // Any other string is written as the base 64 of its UTF-8 bytes.
                line = name + separator + ": "
                    + Base64.getEncoder().encodeToString(String.valueOf(value).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException x) {
                throw new IllegalStateException(x.toString());
            }
        }
        if (foldLines) {
            // Each continuation line starts with a space and carries up to 77 characters. Example:
            // a 200-character line is written as lines of 78, 78 and 46.
            while (line.length() > 78) {
                pw.println(line.substring(0, 78));
                line = " " + line.substring(78);
            }
        }
        pw.println(line);
    }

    /** A value that can be written as is: ASCII, no leading space, ":" or "<", no trailing space. */
    private static boolean isSafe(String s) {
        if (s.length() == 0) {
            return true;
        }
        char first = s.charAt(0);
        if (first == ' ' || first == ':' || first == '<' || s.charAt(s.length() - 1) == ' ') {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only printable ASCII passes. Tabs, line breaks and non-ASCII text force base 64.
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }
}
