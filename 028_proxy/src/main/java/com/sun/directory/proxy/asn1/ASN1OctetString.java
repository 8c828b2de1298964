/*
 * Represents an ASN.1 OCTET STRING element that holds raw bytes and converts them to and from Java
 * strings as UTF-8, with a fast path for ASCII text. It also offers a hex helper for single bytes,
 * a decoder that duplicates an element, and case-insensitive string comparison.
 */
package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

public class ASN1OctetString extends ASN1Element 
{

   public static String byteToHex(byte b)  {
      char[] hexDigit = { '0','1','2','3','4','5','6','7','8',
                          '9','a','b','c','d','e','f' };
      // The high nibble picks the first digit and the low nibble the second, so byte 0xa5 (-91)
      // gives "a5"; masking with 0x0f drops the sign bits that the shift brings in.
      char[] array = { hexDigit[(b>>4) & 0x0f], hexDigit[b &
                          0x0f] };
      return new String(array);
   }
   
   public ASN1OctetString() {
      super((byte) 4);
   }
   
   public ASN1OctetString(byte type) {
      super(type);
   }
   
   public ASN1OctetString(byte[] value) {
      super((byte) 4,value);
   }
   
   public ASN1OctetString(byte type, byte[] value)  {
      super(type,value);
   }
   
   public ASN1OctetString(byte type, int valueStartPos, int valueLength, byte[] elementArray){
      super(type,valueStartPos,valueLength,elementArray);
   }

   public ASN1OctetString(String value) {
      super((byte) 4, getBytes(value));
   }
   
   public ASN1OctetString(byte type, String value) {
      super(type, getBytes(value));
   }
   
   public ASN1OctetString(ASN1Element element)  {
      super(element);
   }
   
   public String stringValue(){
      try {
         // If UTF-8 decoding throws, the fallback below decodes the same bytes with the platform
         // default charset.
         return new String(elementArray, valueStartPos, valueLength, "UTF-8");
      } catch (Exception e) {
         if(Category.EXCEPTION.logsAtDebug()&&Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1,Log.exceptionToString(e));
      }
      return new String(elementArray, valueStartPos, valueLength);
   }
   

   public static byte[] getBytes(String stringValue) 
   {
      if(stringValue == null)
         return new byte[0];

      char[] chars = stringValue.toCharArray();
         
      // as long as we have 7-bit chars, we 
      // can just do 1 byte for 1 char
      byte[] bytes = new byte[chars.length];
      for(int i = 0; i < chars.length;i++) {
         // A char is unchanged by the 7-bit mask only when it is below 128, so such a string maps
         // one byte per char.
         if((chars[i] & 0x7f) == chars[i])
            bytes[i] = (byte)chars[i];
         else {
            try {
               // At the first non-ASCII char the partly filled array is dropped and the whole
               // string is encoded again as UTF-8, so "é" becomes two bytes.
               return stringValue.getBytes("UTF-8");
            } catch (Exception e) {
               if(Category.EXCEPTION.logsAtDebug()&&Category.ASN1.logsAtDebug())
                  Log.debug(Category.ASN1,Log.exceptionToString(e));
               return null;
            }
         }
      }
      return bytes;
   }

   public static ASN1OctetString decodeAsOctetString(ASN1Element element) 
   {
      if(Category.ASN1.logsAtDebug())
         Log.enter(null);
   
      if(Category.ASN1.logsAtDebug())
         Log.exit(null);
         
      return new ASN1OctetString(element.duplicate());
   }

   @Override
   public ASN1Element duplicate() {
      // The whole backing array is copied, not only the value range, so valueStartPos and
      // valueLength still point to the same bytes in the copy.
      byte[] encodedElement = new byte[elementArray.length];
      System.arraycopy(elementArray,0,encodedElement,0,elementArray.length);
      return new ASN1OctetString(type,valueStartPos,valueLength,encodedElement);
   }

   public boolean equalsIgnoreCase(ASN1OctetString value) {
      if(value == null)
         return false;
      else 
         return stringValue().equalsIgnoreCase(value.stringValue());
   }
   
   
} // ASN1OctetString
