package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import java.util.ArrayList;

/**
 * A BER element: one type byte, the encoded length, then the value. The whole encoding is held
 * in elementArray, and the value is the valueLength bytes starting at valueStartPos, so an
 * element read from the network can be written out again without re-encoding.
 */
public class ASN1Element
{
   public static final byte[] EMPTY_BYTES = new byte[0];

   byte type;
   byte[] elementArray;
   int valueStartPos;
   int valueLength;

   public ASN1Element(byte type) {
      this(type, EMPTY_BYTES);
   }

   public ASN1Element(byte type, byte[] value) {
      setTypeAndValue(type, value == null ? EMPTY_BYTES : value);
   }

   /**
    * Keeps the given array as the encoding; valueStartPos and valueLength must lie inside it.
    */
   public ASN1Element(byte type, int valueStartPos, int valueLength, byte[] elementArray) {
      this.type = type;
      this.valueStartPos = valueStartPos;
      this.valueLength = valueLength;
      this.elementArray = elementArray;
   }

   /**
    * Shares the other element's encoding array.
    */
   public ASN1Element(ASN1Element element) {
      this.type = element.type;
      this.valueStartPos = element.valueStartPos;
      this.valueLength = element.valueLength;
      this.elementArray = element.elementArray;
   }

   /**
    * Rebuilds the whole encoding. A 200-byte value gets length bytes 0x81 0xC8, so the value
    * starts at position 3.
    */
   private void setTypeAndValue(byte type, byte[] value) {
      byte[] lengthBytes = encodeLength(value.length);
      elementArray = new byte[1 + lengthBytes.length + value.length];
      elementArray[0] = type;
      System.arraycopy(lengthBytes, 0, elementArray, 1, lengthBytes.length);
      valueStartPos = 1 + lengthBytes.length;
      valueLength = value.length;
      System.arraycopy(value, 0, elementArray, valueStartPos, value.length);
      this.type = type;
   }

   public byte getType() {
      return type;
   }

   /**
    * Byte 0 is rewritten too, so encode() keeps the new type.
    */
   public void setType(byte type) {
      this.type = type;
      elementArray[0] = type;
   }

   /** Returns the tag number, without the class and constructed bits. */
   public byte getTypeWithoutFlags() {
      // For example 0x30 gives 0x10 and 0xa3 gives 3.
      return (byte) (type & 0x1f);
   }

   /** Returns the length of the whole encoding. */
   public int getLength() {
      return elementArray.length;
   }

   public int getValueLength() {
      return valueLength;
   }

   /** Returns a copy of the value bytes. */
   public byte[] getValueArray() {
      byte[] value = new byte[valueLength];
      System.arraycopy(elementArray, valueStartPos, value, 0, valueLength);
      return value;
   }

   public byte[] getValue() {
      return getValueArray();
   }

   public void setValue(byte[] value) {
      setTypeAndValue(type, value == null ? EMPTY_BYTES : value);
   }

   /** Returns the whole encoding: type, length and value. */
   public byte[] encode() {
      return elementArray;
   }

   public String getStringValue() {
      try {
         // Falls back to the platform charset only if UTF-8 decoding throws.
         return new String(elementArray, valueStartPos, valueLength, "UTF-8");
      } catch (Exception e) {
         return new String(elementArray, valueStartPos, valueLength);
      }
   }

   public int getIntValue() {
      // Starts from -1 when the first value byte has its top bit set, so the value is
      // sign-extended. Bytes FF 7F give -129; an empty value gives 0.
      int value = valueLength > 0 && elementArray[valueStartPos] < 0 ? -1 : 0;
      for (int i = 0; i < valueLength; i++)
         value = (value << 8) | (0xff & elementArray[valueStartPos + i]);
      return value;
   }

   public boolean getBooleanValue() {
      // Any nonzero first byte is true; an empty value is false.
      return valueLength > 0 && elementArray[valueStartPos] != 0;
   }

   public ASN1Sequence decodeAsSequence() {
      return ASN1Sequence.decodeAsSequence(this);
   }

   public ASN1Integer decodeAsInteger() {
      return ASN1Integer.decodeAsInteger(this);
   }

   public ASN1Enumerated decodeAsEnumerated() {
      return ASN1Enumerated.decodeAsEnumerated(this);
   }

   public ASN1Boolean decodeAsBoolean() {
      return ASN1Boolean.decodeAsBoolean(this);
   }

   public ASN1OctetString decodeAsOctetString() {
      return ASN1OctetString.decodeAsOctetString(this);
   }

   /** Decodes the value as a sequence of elements, or returns null if it is not one. */
   public ASN1Element[] getSequenceElements() {
      return decodeFirstElements(this, -1);
   }

   public ASN1Element duplicate() {
      // Unlike the copy constructor, the result owns its own encoding.
      byte[] encodedElement = new byte[elementArray.length];
      System.arraycopy(elementArray, 0, encodedElement, 0, elementArray.length);
      return new ASN1Element(type, valueStartPos, valueLength, encodedElement);
   }

   public static byte[] encodeLength(int length) {
      // Short form: one byte for lengths 0 to 127.
      if (length < 0x80)
         return new byte[] { (byte) length };
      // Long form: 0x80 | n, then n big-endian bytes. 300 encodes as 0x82 0x01 0x2C.
      int n = length > 0xffffff ? 4 : length > 0xffff ? 3 : length > 0xff ? 2 : 1;
      byte[] bytes = new byte[n + 1];
      bytes[0] = (byte) (0x80 | n);
      for (int i = n; i > 0; i--) {
         bytes[i] = (byte) length;
         length >>>= 8;
      }
      return bytes;
   }

   /** Decodes one complete element held in the given array. */
   public static ASN1Element decode(byte[] encodedElement) {
      if (encodedElement == null)
         return null;
      ASN1Element element = decode(encodedElement, 0, encodedElement.length);
      // Rejects trailing bytes; the array must hold exactly one element.
      if (element == null || element.valueStartPos + element.valueLength != encodedElement.length)
         return null;
      return element;
   }

   /**
    * Decodes the element starting at pos, which must end before limit. The returned element has
    * its own copy of its encoding.
    */
   static ASN1Element decode(byte[] array, int pos, int limit) {
      // A type byte and at least one length byte are needed.
      if (pos + 2 > limit) {
         if (Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1, "Element is shorter than two bytes");
         return null;
      }
      int start = pos;
      byte type = array[pos++];
      int length = 0xff & array[pos++];
      if ((length & 0x80) != 0) {
         int n = length & 0x7f;
         // The indefinite form (0x80, n = 0) and lengths of more than four bytes are rejected.
         if (n < 1 || n > 4 || pos + n > limit)
            return null;
         length = 0;
         while (n-- > 0)
            length = (length << 8) | (0xff & array[pos++]);
      }
      // Four length bytes with the top bit set give a negative length, which is rejected here
      // along with lengths that run past limit.
      if (length < 0 || length > limit - pos) {
         if (Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1, "Element length " + length + " exceeds the data");
         return null;
      }
      // Copied so the result does not share the caller's array.
      byte[] copy = new byte[pos - start + length];
      System.arraycopy(array, start, copy, 0, copy.length);
      return new ASN1Element(type, pos - start, length, copy);
   }

   /**
    * Decodes at most max (all when max is negative) of the elements that make up the value of
    * the given element, or returns null if the value is not a sequence of elements.
    */
   public static ASN1Element[] decodeFirstElements(ASN1Element element, int max) {
      ArrayList<ASN1Element> list = new ArrayList<ASN1Element>();
      int pos = element.valueStartPos;
      int limit = element.valueStartPos + element.valueLength;
      // Stops after max elements, leaving the rest of the value undecoded.
      while (pos < limit && (max < 0 || list.size() < max)) {
         ASN1Element e = decode(element.elementArray, pos, limit);
         // One undecodable child means the value is not a sequence. An empty value gives an empty
         // array, not null.
         if (e == null)
            return null;
         list.add(e);
         // Advances past the child's whole encoding: type, length and value.
         pos += e.elementArray.length;
      }
      return list.toArray(new ASN1Element[list.size()]);
   }

   /** Elements are equal when their types and value bytes are. */
   public boolean equals(Object o) {
      if (!(o instanceof ASN1Element))
         return false;
      ASN1Element e = (ASN1Element) o;
      // The length encoding is not compared, so short-form and long-form encodings of the same
      // value are equal.
      if (type != e.type || valueLength != e.valueLength)
         return false;
      for (int i = 0; i < valueLength; i++)
         if (elementArray[valueStartPos + i] != e.elementArray[e.valueStartPos + i])
            return false;
      return true;
   }

   public int hashCode() {
      // Uses only the type and value bytes, in line with equals.
      int h = type;
      for (int i = 0; i < valueLength; i++)
         h = 31 * h + elementArray[valueStartPos + i];
      return h;
   }

   public String toString() {
      return "ASN.1 element (type " + Log.toHexString(type) + ", length " + valueLength + ")";
   }
}
