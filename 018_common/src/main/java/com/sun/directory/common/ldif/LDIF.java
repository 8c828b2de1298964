package com.sun.directory.common.ldif;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Base64;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Reads the entries of an LDIF file (RFC 2849) one record at a time.
 * Comments and the "version:" line are skipped, folded lines joined, and
 * "::" (base 64) and ":&lt;" (URL) values decoded; a value that is not
 * UTF-8 text is kept as a byte array.
 */
public class LDIF {

    private BufferedReader reader;

    /**
     * Opens an LDIF file.
     * @param file the path of the file
     */
    public LDIF(String file) throws IOException {
        // The file is always read as UTF-8.
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    }

    /**
     * Returns the next record of the file, or null at its end (the file is
     * then closed).
     * @throws IOException if the file cannot be read or a record is not
     * valid LDIF
     */
    public LDIFRecord nextRecord() throws IOException {
        // Once the end of the file is reached, every later call returns null.
        if (reader == null) {
            return null;
        }
        String dn = null;
        // true: attribute names are matched ignoring case.
        BasicAttributes attrs = new BasicAttributes(true);
        String line;
        String logical = null;
        boolean comment = false;
        while (true) {
            line = reader.readLine();
            // A line that starts with a space continues the previous logical line, and that one
            // space is dropped. Continuations of a comment are discarded.
            if (line != null && line.startsWith(" ") && (logical != null || comment)) {
                if (!comment) {
                    logical += line.substring(1);
                }
                continue;
            }
            // A logical line is processed only once the next physical line shows that it is not
            // folded further.
            if (logical != null) {
                if (dn == null) {
                    // A "version:" line before the dn is skipped. Any other first line must be the
                    // dn.
                    if (!logical.regionMatches(true, 0, "version:", 0, 8)) {
                        String[] pair = split(logical);
                        if (!pair[0].equalsIgnoreCase("dn")) {
                            throw new IOException("LDIF record does not start with dn: " + logical);
                        }
                        dn = (String)decode(pair);
                    }
                } else {
                    String[] pair = split(logical);
                    // "changetype: add" is dropped because the record is read as entry content.
                    // Any other changetype is stored as an attribute.
                    if (!pair[0].equalsIgnoreCase("changetype") || !pair[1].trim().equals("add")) {
                        // Repeated names gather their values in one attribute.
                        Attribute attr = attrs.get(pair[0]);
                        if (attr == null) {
                            attr = new BasicAttribute(pair[0]);
                            attrs.put(attr);
                        }
                        attr.add(decode(pair));
                    }
                }
                logical = null;
            }
            // At the end of the file a pending logical line has already been processed. Only then
            // is the reader closed and cleared.
            if (line == null) {
                reader.close();
                reader = null;
                break;
            }
            // A blank line ends a record only after its dn. Blank lines before it are skipped.
            if (line.length() == 0) {
                if (dn != null) {
                    break;
                }
            }
            // a comment may be folded too: its continuation lines are skipped
            comment = line.startsWith("#");
            if (line.length() > 0 && !comment) {
                logical = line;
            }
        }
        // Null means only blank lines, comments or a version line were left.
        if (dn == null) {
            return null;
        }
        return new LDIFRecord(dn, new LDIFAttributeContent(attrs));
    }

    /** Splits "name: value", "name:: base64" or "name:&lt; url" into {name, rest}. */
    private static String[] split(String line) throws IOException {
        int colon = line.indexOf(':');
        // A line with no colon, or one that starts with a colon, has no name and is invalid.
        if (colon <= 0) {
            throw new IOException("Not an LDIF line: " + line);
        }
        // The rest keeps a leading ":" or "<" so that decode can tell which form the value has.
        return new String[] {line.substring(0, colon).trim(), line.substring(colon + 1)};
    }

    /** Decodes the value part of a line: a String, or a byte[] for binary data. */
    private static Object decode(String[] pair) throws IOException {
        String v = pair[1];
        byte[] bytes;
        if (v.startsWith(":")) {
            try {
                bytes = Base64.getMimeDecoder().decode(v.substring(1).trim());
            } catch (IllegalArgumentException x) {
                throw new IOException("Bad base 64 value of " + pair[0]);
            }
        } else if (v.startsWith("<")) {
            InputStream in = new URL(v.substring(1).trim()).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        } else {
            // A plain value loses its leading spaces but keeps trailing ones.
            return trimLeft(v);
        }
        try {
            // newDecoder reports malformed input instead of replacing it, so bytes that are not
            // valid UTF-8 are returned as a byte[].
            return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException x) {
            return bytes;
        }
    }

    private static String trimLeft(String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == ' ') {
            i++;
        }
        return s.substring(i);
    }
}
