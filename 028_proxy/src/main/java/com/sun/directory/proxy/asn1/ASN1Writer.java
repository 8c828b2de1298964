package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This class defines an ASN.1 writer, which can be used to write ASN.1
 * elements to a socket.
 */
public class ASN1Writer
{
    /**
     * The output stream that will be used for the socket.
     */
    OutputStream outputStream;



    /**
     * Dumps the contents of the provided ASN.1 element to the debug error
     * log for decoded data.
     *
     * @param element  The ASN.1 element to be traced.
     * @param isRead   Indicates whether the provided element was read from
     *                 a socket.
     */
    public static void trace(ASN1Element element, boolean isRead)
    {
        // The whole dump, including hex conversion of the value, is built only when debug logging
        // is on, so normal writes pay nothing.
        if (Category.DECODED_DATA.logsAtDebug())
        {
            PooledStringBuffer buffer =
                    StringBufferPool.getBufferPoolNoDebug().getBuffer();

            buffer.buffer.append(isRead ? "Read" : "Wrote");
            buffer.buffer.append(" the following ASN.1 element:");
            buffer.buffer.append(Constants.EOL);
            buffer.buffer.append("  type:    ");
            buffer.buffer.append(Log.toHexString(element.getType()));
            buffer.buffer.append(" (");
            // Masked with 0xFF so the type prints as 0 to 255 rather than a signed byte, e.g. 0x85
            // prints 133, not -123.
            buffer.buffer.append(0xFF & element.getType());
            buffer.buffer.append(")");
            buffer.buffer.append(Constants.EOL);

            buffer.buffer.append("  length:  ");
            int length = element.getValueLength();
            // The length octets are re-encoded from the value length to show them as they appear
            // on the wire, followed by the decimal length.
            byte[] lengthBytes = ASN1Element.encodeLength(length);
            for (int i=0; i < lengthBytes.length; i++)
            {
                buffer.buffer.append(Log.toHexString(lengthBytes[i]));
                buffer.buffer.append(" ");
            }
            buffer.buffer.append("(");
            buffer.buffer.append(length);
            buffer.buffer.append(")");
            buffer.buffer.append(Constants.EOL);

            // The first hex line follows the "  value:   " label. Each later line starts with EOL
            // plus 11 spaces, the label's width, so the columns line up.
            String prefix = "";
            String indent = "";
            byte[] elementBytes = element.getValueArray();
            String[] valueStrings = Log.toHexString(elementBytes, 0,
                                                    elementBytes.length);
            buffer.buffer.append("  value:   ");
            for (int i=0; i < valueStrings.length; i++)
            {
                buffer.buffer.append(prefix);
                buffer.buffer.append(indent);
                buffer.buffer.append(valueStrings[i]);
                prefix = Constants.EOL;
                indent = "           ";
            }

            Log.debug(Category.DECODED_DATA, buffer.buffer.toString());
            // The buffer goes back to the pool only after its contents were copied into the log
            // call.
            buffer.bufferPool.releaseBuffer(buffer);
        }
    }



    /**
     * Creates a new ASN.1 writer with an output stream.
     *
     * @param  outputStream  The output stream to use with the ASN.1
     *                       stream writer.
     */
    public ASN1Writer(OutputStream outputStream)
    {
        this.outputStream = outputStream;
    }



    /**
     * Creates a new ASN.1 writer that will write data to the provided
     * socket.
     *
     * @param socket  The socket to be used for the ASN.1 writer.
     *
     * @throws  IOException  If a problem is encountered while getting the
     *                       output stream for the socket.
     */
    public ASN1Writer(Socket socket)
           throws IOException
    {
        outputStream = socket.getOutputStream();
    }



    /**
     * Writes the provided ASN.1 element to the socket.
     *
     * @param element  The ASN.1 element to be written.
     *
     * @throws  IOException  If a problem occurs while writing the
     *                       element.
     */
    public void writeElement(ASN1Element element)
           throws IOException
    {
        // Traced before writing, so the log shows "Wrote" even if the write below then fails.
        trace(element, false);
        // The full encoded element is written in one call. Nothing is flushed here, so any
        // buffering is left to the stream.
        outputStream.write(element.elementArray, 0, element.elementArray.length);
    }



    /**
     * Closes this ASN.1 writer.  This method generally does not do anything
     * for ASN.1 writers associated with sockets and therefore does not have
     * to be called.
     */
    public void close()
    {
        // No closing required.
    }
}
