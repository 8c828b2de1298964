/*
 * Builds a BER SEQUENCE in one of two ways: from element objects, whose encodings are joined once
 * in the constructor, or from a decoded element whose value is split into child elements. Either
 * way the element array is kept alongside the encoding, so callers need not parse the value again.
 */
package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * BER SEQUENCE with default tag 0x30. Its value is the encodings of its elements one after the
 * other.
 */
public class ASN1Sequence extends ASN1Element
{
   ASN1Element[] elements;

   public ASN1Sequence() {
      this((byte) 0x30);
   }

   public ASN1Sequence(byte type) {
      super(type);
      elements = new ASN1Element[0];
   }

   public ASN1Sequence(ASN1Element[] elements) {
      this((byte) 0x30, elements);
   }

   public ASN1Sequence(List<? extends ASN1Element> elements) {
      this((byte) 0x30, elements.toArray(new ASN1Element[elements.size()]));
   }

   public ASN1Sequence(byte type, ASN1Element[] elements) {
      super(type, encodeElements(elements));
      // The value encoding is fixed here, so changing the array's entries later does not alter
      // encode(). A null array gives an empty value and an empty element list.
      this.elements = elements == null ? new ASN1Element[0] : elements;
   }

   protected ASN1Sequence(ASN1Element encodedValue, ASN1Element[] elements) {
      super(encodedValue);
      this.elements = elements;
   }

   static byte[] encodeElements(ASN1Element[] elements) {
      if (elements == null)
         return EMPTY_BYTES;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (ASN1Element e : elements)
         out.write(e.elementArray, 0, e.elementArray.length);
      return out.toByteArray();
   }

   public ASN1Element[] elements() {
      return elements;
   }

   public ASN1Element[] getElements() {
      return elements;
   }

   public ASN1Element[] getSequenceElements() {
      return elements;
   }

   public static ASN1Sequence decodeAsSequence(ASN1Element element) {
      ASN1Element[] elements = decodeFirstElements(element, -1);
      if (elements == null) {
         if (Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1, "Unable to decode element value as a sequence of ASN.1 elements");
         return null;
      }
      // The duplicate gives the sequence its own encoding, apart from the array of the element
      // passed in; the child elements already hold their own copies from decoding.
      return new ASN1Sequence(element.duplicate(), elements);
   }
}
