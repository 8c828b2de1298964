/*
 * Handles binary MIME types by passing content through as a raw byte stream. Each nested subclass
 * supplies only its own flavor through getDF. The shared base code returns the data source's
 * stream for reading, and copies a stream or string to an output stream for writing. Subclasses
 * share no state beyond each one's static flavor.
 */
package com.sun.mail.handlers.afcustom;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * This DataContentHandler treats the object as an InputStream:<P>
 * <code>
 * obj = InputStream; content = InputStream;
 * </code><P>
 */

public abstract class BinaryDataHandler implements DataContentHandler 
{
	/**
	 * Subclasses return the one flavor this handler advertises, and getTransferDataFlavors wraps
	 * it in a one-element array.
	 */
	protected abstract ActivationDataFlavor getDF();

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { getDF() };
	}

	public Object getContent(DataSource ds) throws IOException
	{
		return ds.getInputStream();
	}

	/**
	 * The requested flavor is never checked, so any flavor yields the same stream as getContent.
	 */
	public Object getTransferData(DataFlavor df, DataSource ds)
				throws UnsupportedFlavorException, IOException
	{
		return getContent(ds);
	}

	public void writeTo(Object obj, String contentType, OutputStream os)
					throws IOException
	{
		InputStream is;

		// A String is encoded with the platform default charset. A null obj matches neither branch
		// and fails with NullPointerException from obj.getClass(), not with the IOException.
		if (obj instanceof InputStream)
			is = (InputStream) obj;
		else if (obj instanceof String)
			is = new ByteArrayInputStream(((String) obj).getBytes());
		else
			throw new IOException("obj.getClass()=" + obj.getClass());

		byte[] buf = new byte[16 * 1024];

		// Copies in 16 KB chunks until read returns -1; for example, a 40,000-byte stream is
		// written as 16,384, 16,384 and 7,232 bytes.
		for (int n = is.read(buf, 0, buf.length); n >= 0; 
						n = is.read(buf, 0, buf.length))
			os.write(buf, 0, n);

		// Flushes but closes neither stream, so both stay open for the caller.
		os.flush();
	}
			
    public static class application_binary extends BinaryDataHandler 
	{
		/**
		 * The flavor uses Object.class as its representation class and is shared by all instances
		 * of this subclass; the sibling classes below differ only in MIME type and description.
		 */
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"application/binary", "Binary file");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class application_pdf extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"application/pdf", "PDF file");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class application_zip extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"application/zip", "ZIP file");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class application_msword extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"application/msword", "MS Word file");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class application_msexcel extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"application/msexcel", "MS Excel file");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class application_octetstream extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"application/octet-stream", "Binary file");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class image_jpeg extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"image/jpeg", "JPEG image");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class image_png extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"image/png", "PNG image");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class image_gif extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"image/gif", "GIF image");

		protected ActivationDataFlavor getDF() { return myDF; }
	}

    public static class image_tiff extends BinaryDataHandler 
	{
		private static ActivationDataFlavor myDF =
			new ActivationDataFlavor(Object.class,"image/tiff", "TIFF image");

		protected ActivationDataFlavor getDF() { return myDF; }
	}
}
