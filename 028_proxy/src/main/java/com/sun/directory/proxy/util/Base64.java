/*
 * Converts between bytes and standard Base64 text with '=' padding, without inserting or accepting
 * line breaks. encode borrows a pooled string buffer, turns each 3-byte group into 4 characters,
 * encodes a trailing 1 or 2 bytes with padding, and returns the buffer to its pool once the String
 * has been taken. decode reads 4 characters at a time into a pooled or freshly allocated
 * ByteBuffer, copies the result into a new array, and releases any pooled buffer on every return
 * path after the pooled buffer has been taken. It returns null for a length that is not a multiple
 * of 4 or for a character outside the alphabet.
 */
package com.sun.directory.proxy.util;

import java.nio.ByteBuffer;

/** Base 64 encoder and decoder
 */
public class Base64 {

  /**
   * The index of each character is its 6-bit value: 'A' is 0, 'a' is 26, '0' is 52, '+' is 62 and
   * '/' is 63.
   */
  public static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * An empty array gives an empty string, because both the group count and the remainder are
     * zero.
     */
    public static String encode(byte[] byteArray) {
        PooledStringBuffer buf = StringBufferPool.getBufferPool().getBuffer();

        // Do the bulk conversion in groups of 3 until we get to the end
        int fullLimit = byteArray.length / 3;
        // Index of the first byte of the current 3-byte group. After the loop it points at any
        // leftover bytes.
        int position = 0;
        int value;

        // For example, the bytes 0x4D 0x61 0x6E give the value 0x4D616E. Its four 6-bit fields are
        // 19, 22, 5 and 46, which produce "TWFu".
        for (int i=0; i < fullLimit; i++) {
            // get 3 bytes of input and shift and mask them into an int
            value = ((byteArray[position] & 0xFF) << 16) |
                ((byteArray[position+1] & 0xFF) << 8) |
                (byteArray[position+2] & 0xFF);
            // convert the 24 bits into 4 groups of 6, using the shift value to
            //   position the 6 bits correctly, and the mask to isolate those 6 bits
            buf.buffer.append(BASE64_ALPHABET[(value >>> 18) & 0x3F]);
            buf.buffer.append(BASE64_ALPHABET[(value >>> 12) & 0x3F]);
            buf.buffer.append(BASE64_ALPHABET[(value >>> 6) & 0x3F]);
            buf.buffer.append(BASE64_ALPHABET[value & 0x3F]);
            position += 3;
        }

        // remainder handling for 1 or 2 bytes left
        switch(byteArray.length % 3) {
        case 1:  {
            // The top 6 bits of the byte come first, and its low 2 bits are shifted up to become
            // the high bits of the second character. For example, 0x4D gives 19 and 16, so the
            // output is "TQ==". The 0x3F mask drops the sign extension of negative bytes.
            buf.buffer.append(BASE64_ALPHABET[(byteArray[position] >>> 2) & 0x3F]);
            buf.buffer.append(BASE64_ALPHABET[(byteArray[position] << 4) & 0x3F]);
            buf.buffer.append("==");
            break;
        }
        // The 16 bits are split into fields of 6, 6 and 4, and the last field is padded with two
        // zero bits. For example, 0x4D 0x61 gives 19, 22 and 4, so the output is "TWE=".
        case 2: {
            value = ((byteArray[position] & 0xFF) << 8) |
                (byteArray[position+1] & 0xFF);
            buf.buffer.append(BASE64_ALPHABET[(value >>> 10) & 0x3F]);
            buf.buffer.append(BASE64_ALPHABET[(value >>> 4) & 0x3F]);
            buf.buffer.append(BASE64_ALPHABET[(value << 2) & 0x3F]);
            buf.buffer.append("=");
        }
        }
        // The String is built before the buffer goes back to the pool, because the pool may hand
        // the same buffer to another caller.
        String returnValue = buf.buffer.toString();
        buf.bufferPool.releaseBuffer(buf);
        return returnValue;

    }

   /**
    * bufferPool may be null, in which case a plain ByteBuffer is allocated. An empty string
    * returns an empty array.
    */
   public static byte[] decode(String stringToDecode, ByteBufferPool bufferPool) {
       int l = stringToDecode.length();
       // For example, "TWE" has a length of 3 and returns null without anything being allocated.
       if (l % 4 != 0) {
           return null;
       }
       char[] chars = stringToDecode.toCharArray();
       PooledByteBuffer pbuf;
       ByteBuffer bb;
       if (bufferPool == null) {
           pbuf = null;
           // (l/4)*3 is the largest possible output. Padding only ever reduces the number of bytes
           // actually written.
           bb = ByteBuffer.allocate((l/4)*3);
       }
       else {
           pbuf = bufferPool.getBuffer((l/4)*3);
           bb = pbuf.buffer;
       }

       for (int i = 0; i < l; i+=4) {
           //convert 6-bit chunks from value or =, constructing up to a 24-bit integer from 4 6-bit chunks
           boolean mightHaveMoreData = true;
           int val = 0;
           byte[] tmp = new byte[3];
           for (int j = 0; j < 4; j++) {
               char charVal = chars[i+j];
               // Each character shifts val left by 6 and ORs in that character's index in
               // BASE64_ALPHABET, so after four characters val holds 24 bits.
               switch (charVal) {
               case 'A' :
                   val = (val << 6);
                   break;
               case 'B' :
                   val = (val << 6) | 1;
                   break;
               case 'C' :
                   val = (val << 6) | 2;
                   break;
               case 'D' :
                   val = (val << 6) | 3;
                   break;
               case 'E' :
                   val = (val << 6) | 4;
                   break;
               case 'F' :
                   val = (val << 6) | 5;
                   break;
               case 'G' :
                   val = (val << 6) | 6;
                   break;
               case 'H' :
                   val = (val << 6) | 7;
                   break;
               case 'I' :
                   val = (val << 6) | 8;
                   break;
               case 'J' :
                   val = (val << 6) | 9;
                   break;
               case 'K' :
                   val = (val << 6) | 10;
                   break;
               case 'L' :
                   val = (val << 6) | 11;
                   break;
               case 'M' :
                   val = (val << 6) | 12;
                   break;
               case 'N' :
                   val = (val << 6) | 13;
                   break;
               case 'O' :
                   val = (val << 6) | 14;
                   break;
               case 'P' :
                   val = (val << 6) | 15;
                   break;
               case 'Q' :
                   val = (val << 6) | 16;
                   break;
               case 'R' :
                   val = (val << 6) | 17;
                   break;
               case 'S' :
                   val = (val << 6) | 18;
                   break;
               case 'T' :
                   val = (val << 6) | 19;
                   break;
               case 'U' :
                   val = (val << 6) | 20;
                   break;
               case 'V' :
                   val = (val << 6) | 21;
                   break;
               case 'W' :
                   val = (val << 6) | 22;
                   break;
               case 'X' :
                   val = (val << 6) | 23;
                   break;
               case 'Y' :
                   val = (val << 6) | 24;
                   break;
               case 'Z' :
                   val = (val << 6) | 25;
                   break;
               case 'a' :
                   val = (val << 6) | 26;
                   break;
               case 'b' :
                   val = (val << 6) | 27;
                   break;
               case 'c' :
                   val = (val << 6) | 28;
                   break;
               case 'd' :
                   val = (val << 6) | 29;
                   break;
               case 'e' :
                   val = (val << 6) | 30;
                   break;
               case 'f' :
                   val = (val << 6) | 31;
                   break;
               case 'g' :
                   val = (val << 6) | 32;
                   break;
               case 'h' :
                   val = (val << 6) | 33;
                   break;
               case 'i' :
                   val = (val << 6) | 34;
                   break;
               case 'j' :
                   val = (val << 6) | 35;
                   break;
               case 'k' :
                   val = (val << 6) | 36;
                   break;
               case 'l' :
                   val = (val << 6) | 37;
                   break;
               case 'm' :
                   val = (val << 6) | 38;
                   break;
               case 'n' :
                   val = (val << 6) | 39;
                   break;
               case 'o' :
                   val = (val << 6) | 40;
                   break;
               case 'p' :
                   val = (val << 6) | 41;
                   break;
               case 'q' :
                   val = (val << 6) | 42;
                   break;
               case 'r' :
                   val = (val << 6) | 43;
                   break;
               case 's' :
                   val = (val << 6) | 44;
                   break;
               case 't' :
                   val = (val << 6) | 45;
                   break;
               case 'u' :
                   val = (val << 6) | 46;
                   break;
               case 'v' :
                   val = (val << 6) | 47;
                   break;
               case 'w' :
                   val = (val << 6) | 48;
                   break;
               case 'x' :
                   val = (val << 6) | 49;
                   break;
               case 'y' :
                   val = (val << 6) | 50;
                   break;
               case 'z' :
                   val = (val << 6) | 51;
                   break;
               case '0' :
                   val = (val << 6) | 52;
                   break;
               case '1' :
                   val = (val << 6) | 53;
                   break;
               case '2' :
                   val = (val << 6) | 54;
                   break;
               case '3' :
                   val = (val << 6) | 55;
                   break;
               case '4' :
                   val = (val << 6) | 56;
                   break;
               case '5' :
                   val = (val << 6) | 57;
                   break;
               case '6' :
                   val = (val << 6) | 58;
                   break;
               case '7' :
                   val = (val << 6) | 59;
                   break;
               case '8' :
                   val = (val << 6) | 60;
                   break;
               case '9' :
                   val = (val << 6) | 61;
                   break;
               case '+' :
                   val = (val << 6) | 62;
                   break;
               case '/' :
                   val = (val << 6) | 63;
                   break;
               // With j data characters read so far, j=2 leaves 12 bits in val, holding one byte
               // at val>>>4, and j=3 leaves 18 bits, holding two bytes. For example, "TWE=" builds
               // val as 0x13584, which gives 0x4D and 0x61. When j is 0 or 1, nothing is written.
               case '=' :
                   // Decoding stops at the first '=' and ignores everything after it. For example,
                   // "TQ==TWFu" decodes only to the single byte 0x4D.
                   mightHaveMoreData = false;
                   switch (j) {
                   case 2 :
                       bb.put((byte)((val >>> 4) & 0xff)); break;
                   case 3 :
                       bb.put((byte)((val >>> 10) & 0xff));
                       bb.put((byte)((val >>> 2) & 0xff));
                   }
                   break;
               // Any character outside the alphabet, including whitespace and line breaks, rejects
               // the whole input. A pooled buffer is released before the null return.
               default:
                   {
                       if (bufferPool != null) { bufferPool.releaseBuffer(pbuf); }
                       return null;
                   }
               }
               if (!mightHaveMoreData) {
                   break;
               }
           }
           // Leaves the outer loop so that a padded group never reaches the three full-byte writes
           // below.
           if (!mightHaveMoreData) {
               break;
           }
           // A full group of four data characters always writes exactly three bytes, most
           // significant byte first.
           bb.put((byte)((val >>> 16) & 0xff));
           bb.put((byte)((val >>> 8) & 0xff));
           bb.put((byte)(val & 0xff));
       }
       // flip sets the limit to the number of bytes written, so the copy below holds only the
       // decoded output.
       bb.flip();
       // The bytes are copied into a new array so that the pooled buffer can be released before
       // the method returns.
       byte[] returnArray = new byte[bb.limit()];
       bb.get(returnArray);
       if (bufferPool != null) { bufferPool.releaseBuffer(pbuf); }
       return returnArray;
   }
}
