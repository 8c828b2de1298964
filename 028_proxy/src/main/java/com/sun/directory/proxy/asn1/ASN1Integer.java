/*
 * Pairs a BER INTEGER encoding with its int value. The int constructors encode through encodeInt,
 * while decodeAsInteger takes an already decoded element and reads its value through getIntValue.
 */
package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * BER INTEGER with default tag 2, encoded in the fewest two's complement bytes.
 */
public class ASN1Integer extends ASN1Element
{
   int intValue;

   public ASN1Integer(int intValue) {
      this((byte) 2, intValue);
   }

   public ASN1Integer(byte type, int intValue) {
      super(type, encodeInt(intValue));
      this.intValue = intValue;
   }

   protected ASN1Integer(ASN1Element element, int intValue) {
      super(element);
      this.intValue = intValue;
   }

   public int intValue() {
      return intValue;
   }

   static byte[] encodeInt(int value) {
      int n = 4;
      while (n > 1) {
         // The top byte is dropped while it and the sign bit below it are all zeros or all ones.
         // For 128 the shift at n = 2 gives 1, so it encodes as 0x00 0x80; 0 encodes as one zero
         // byte.
         int top = value >> ((n - 1) * 8 - 1);
         if (top != 0 && top != -1)
            break;
         n--;
      }
      byte[] bytes = new byte[n];
      for (int i = n - 1; i >= 0; i--) {
         bytes[i] = (byte) value;
         value >>= 8;
      }
      return bytes;
   }

   public static ASN1Integer decodeAsInteger(ASN1Element element) {
      if (element.valueLength < 1 || element.valueLength > 4) {
         if (Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1, "Integer element length " + element.valueLength + " is not between 1 and 4.");
         return null;
      }
      return new ASN1Integer(element.duplicate(), element.getIntValue());
   }
}
