package com.sun.directory.proxy.asn1;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * Reads BER elements from a socket. The wait for the first byte of an element uses the read wait
 * timeout, so a caller can poll; the rest of the element uses the socket timeout.
 */
public class ASN1Reader
{
   Socket socket;
   InputStream inputStream;
   int socketTimeout;
   int readWaitTimeout;
   volatile boolean abandonRequested;
   /**
    * Zero or negative means no size limit.
    */
   int maxBERSize = -1;

   public ASN1Reader(Socket socket, int socketTimeout, int readWaitTimeout) throws IOException {
      this.socket = socket;
      this.inputStream = socket.getInputStream();
      this.socketTimeout = socketTimeout;
      this.readWaitTimeout = readWaitTimeout;
   }

   public ASN1Reader(InputStream inputStream) {
      this.inputStream = inputStream;
   }

   /** Sets the largest element value accepted; a larger one is read as invalid (null). */
   public void setMaxBERSize(int maxBERSize) {
      this.maxBERSize = maxBERSize;
   }

   /** Reads one element; without the read wait timeout when noWaitTimeout is true. */
   public ASN1Element readElement(boolean noWaitTimeout) throws IOException {
      // True uses the socket timeout for the first byte instead of the read wait timeout.
      return readElement(noWaitTimeout ? socketTimeout : readWaitTimeout);
   }

   public ASN1Element readElement() throws IOException {
      return readElement(readWaitTimeout);
   }

   /**
    * Reads one element, waiting at most timeout milliseconds (0 waits forever) for it to start.
    * Throws InterruptedIOException when nothing arrived in time, EOFException at the end of the
    * stream, and returns null when the data is not a valid element.
    */
   public ASN1Element readElement(int timeout) throws IOException {
      // Only the wait for the type byte uses the given timeout.
      setTimeout(timeout);
      int type = inputStream.read();
      if (type < 0)
         throw new EOFException("End of stream reached");
      // Once an element has started, the rest must arrive within the socket timeout, so a stalled
      // element fails instead of being polled.
      setTimeout(socketTimeout);
      int length = readByte();
      byte[] lengthBytes;
      if ((length & 0x80) != 0) {
         int n = length & 0x7f;
         // Indefinite lengths and lengths of more than four bytes are not accepted.
         if (n < 1 || n > 4)
            return null;
         lengthBytes = new byte[n + 1];
         lengthBytes[0] = (byte) length;
         length = 0;
         for (int i = 1; i <= n; i++) {
            int b = readByte();
            lengthBytes[i] = (byte) b;
            length = (length << 8) | b;
         }
         // Four bytes with the top bit set give a negative length. The size limit matters only in
         // long form, since short-form lengths are at most 127.
         if (length < 0 || (maxBERSize > 0 && length > maxBERSize))
            return null;
      } else {
         lengthBytes = new byte[] { (byte) length };
      }
      // The bytes are kept exactly as read, so the element can be forwarded without re-encoding.
      byte[] array = new byte[1 + lengthBytes.length + length];
      array[0] = (byte) type;
      System.arraycopy(lengthBytes, 0, array, 1, lengthBytes.length);
      int pos = 1 + lengthBytes.length;
      // read may return fewer bytes than asked for, so it loops until the value is complete.
      while (pos < array.length) {
         int n = inputStream.read(array, pos, array.length - pos);
         if (n < 0)
            throw new EOFException("End of stream reached inside an element");
         pos += n;
      }
      ASN1Element element = new ASN1Element((byte) type, 1 + lengthBytes.length, length, array);
      ASN1Writer.trace(element, true);
      return element;
   }

   private int readByte() throws IOException {
      int b = inputStream.read();
      if (b < 0)
         throw new EOFException("End of stream reached inside an element");
      return b;
   }

   private void setTimeout(int timeout) throws IOException {
      // A reader built on a bare stream has no socket, so timeouts are ignored. A negative timeout
      // leaves the socket's timeout unchanged.
      if (socket != null && timeout >= 0)
         socket.setSoTimeout(timeout);
   }

   public int bytesAvailable() throws IOException {
      return inputStream.available();
   }

   public void requestAbandon() {
      abandonRequested = true;
   }

   public void close() throws IOException {
      inputStream.close();
   }
}
