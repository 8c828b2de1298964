/*
 * Represents an ASN.1 ENUMERATED element, reusing the integer element for storage and decoding its
 * value as a big-endian number of one to four bytes.
 */
package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

public class ASN1Enumerated extends ASN1Integer
{
   public ASN1Enumerated(int intValue) {
      // Tag 10 is the universal ENUMERATED tag.
      super((byte) 10, intValue);
   }
   
   public ASN1Enumerated(byte type, int intValue) {
      super(type, intValue);
   }
   
   private ASN1Enumerated(ASN1Element element, int intValue) {
      super(element,intValue);
   }

   public static final ASN1Enumerated decodeAsEnumerated(ASN1Element element) {
   
      if(Category.ASN1.logsAtDebug())
         Log.enter(null);
      int intValue = 0;
      
      // pos forwarded at each step
      byte[] array = element.elementArray;
      int pos = element.valueStartPos;

      // most numbers fit in four bytes, so make this fast
      switch(element.valueLength) {
         case 1: intValue = 0xff &  array[pos];
                 break;
         case 2: intValue = ((0xff &  array[pos++]) << 8) +
                            (0xff &  array[pos  ]);
                 break;
         case 3: intValue = ((0xff & array[pos++]) << 16) +
                            ((0xff & array[pos++]) << 8) +
                            (0xff &  array[pos  ]);
                 break;
         case 4: intValue = ((0xff &  array[pos++]) << 24) +
                            ((0xff &  array[pos++]) << 16) +
                            ((0xff &  array[pos++]) << 8) +
                            (0xff &  array[pos  ]);
                 break;
         // A value length of zero or more than four is logged at debug level and gives null.
         default: 
            if(Category.ASN1.logsAtDebug())
               Log.debug(Category.ASN1,"The provided element length " + element.valueLength + " is not between 1 and 4.");
            return null;
      }

      if(Category.ASN1.logsAtDebug())
         Log.exit(null);
         
      // The decoded int is stored with a duplicate of the element through the private constructor.
      return new ASN1Enumerated(element.duplicate(),intValue);
   }


} // ASN1Enumerated
