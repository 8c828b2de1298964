package com.sun.cacao.commandstream.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The command stream protocol. The client sends a command line in UTF-8,
 * ended by a newline; a backslash escapes the next character. The shell
 * answers with frames: "O&lt;n&gt;:" or "E&lt;n&gt;:" followed by n bytes of output
 * or error output, and ends the command with "X&lt;exit code&gt;;".
 */
public class CommandStreamUtils {

    private CommandStreamUtils() {
    }

    /**
     * Reads an encoded string up to the end character.
     *
     * @return the string, or null when the stream ends before it starts
     */
    public static String readEncoded(InputStream in, char end)
	throws IOException {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	boolean escaped = false;
	int c;
	// Byte by byte: UTF-8 continuation bytes are all above 0x7F, so they never match a backslash
	// or an ASCII end character.
	while ((c = in.read()) != -1) {
	    // A backslash escapes the next byte, the end character included; the escape itself is
	    // dropped.
	    if (!escaped && c == '\\') {
		escaped = true;
		continue;
	    }
	    if (!escaped && c == end) {
		// Decoded only once the whole line is in, so multibyte characters are never split.
		return bytes.toString("UTF-8");
	    }
	    escaped = false;
	    bytes.write(c);
	}
	// Null only when the stream ends before any byte; ending after some bytes is an error.
	if (bytes.size() == 0) {
	    return null;
	}
	throw new IOException("Stream ended inside a command line");
    }

    /**
     * Writes a string escaping backslashes and newlines.
     */
    public static void writeEncoded(OutputStream out, String s)
	throws IOException {
	byte[] bytes = s.getBytes("UTF-8");
	ByteArrayOutputStream encoded = new ByteArrayOutputStream();
	for (int i = 0; i < bytes.length; i++) {
	    // Only backslash and newline are escaped, as readEncoded with newline as end needs: "a\b"
	    // is sent as "a\\b".
	    if (bytes[i] == '\\' || bytes[i] == '\n') {
		encoded.write('\\');
	    }
	    encoded.write(bytes[i]);
	}
	out.write(encoded.toByteArray());
	out.flush();
    }

    /**
     * @return the sequence ending a command with its exit code
     */
    public static String buildExitSequence(int exitCode) {
	// E.g. exit code 2 gives "X2;", -1 gives "X-1;".
	return "X" + exitCode + ";";
    }
}
