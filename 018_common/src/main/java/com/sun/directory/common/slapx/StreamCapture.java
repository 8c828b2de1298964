package com.sun.directory.common.slapx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 *
 * This class runs in its own thread and streams IO from a Process object's
 * input stream to a PrintWriter.
 *
 */

class StreamCapture
		extends Thread
{
	InputStream _inputStream;
	PrintWriter _printWriter;
	
	public StreamCapture(PrintWriter pw, InputStream is)
	{
		_printWriter = pw;
		_inputStream = is;
	}
	
	/**
	 * Copies the stream line by line until end of stream. Line endings become those of println,
	 * and the default charset is used. An I/O error is written into the same writer, which is
	 * flushed at the end in both cases.
	 */
	public void run()
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(_inputStream));
		String line;
		try {
			for (line = br.readLine(); line != null; line = br.readLine()) {
				_printWriter.println(line);
			}
		}
		catch (IOException x) {
			_printWriter.println("Exception in StreamCapture:");
			x.printStackTrace(_printWriter);
		}
		_printWriter.flush();
	}
}
