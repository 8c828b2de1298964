/*
 * Reads text lines from a stream on its own thread, decoding them with the given charset, and
 * hands each line, with itself as sender, to the operation's threadDidCaptureLine callback.
 */
package com.sun.directory.nquick;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class  CaptureThread extends Thread
{
    public CaptureThread(NquickOperation operation, InputStream inputStream, Charset charset)
        throws UnsupportedEncodingException 
    {
        _operation = operation;
        _bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
    }

    /**
     * Reading stops at end of stream. A read error is reported once through the same callback as a
     * text line, and then the thread ends.
     */
    public void run() {
        try {
            String line =_bufferedReader.readLine();
            while (line != null) {
                _operation.threadDidCaptureLine(this, line);
                line =_bufferedReader.readLine();
            }
        } catch (IOException x) {
            _operation.threadDidCaptureLine(this, "Exception in CaptureThread:" + x);
        }
    }

    NquickOperation    _operation;
    BufferedReader     _bufferedReader;
}
