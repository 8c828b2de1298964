/*
 * Represents an ASN.1 NULL element, which carries no value bytes, and decodes a generic element
 * into one only when its value is empty.
 */
package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

public class ASN1Null extends ASN1Element
{

   public ASN1Null() {
      // Tag 5 is the universal NULL tag.
      super((byte) 5);
   }
   
   public ASN1Null(byte type) {
      super(type);
   }
   
   private ASN1Null(ASN1Element element) {
      super(element);
   }
   
   public static ASN1Null decodeAsNull(ASN1Element element) {
      if(Category.ASN1.logsAtDebug())
         Log.enter(null);
   
      // Any nonzero value length gives null.
      if(element.valueLength != 0) {
         if(Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1,"Null element length must be zero.");
         return null;
      }
      
      if(Category.ASN1.logsAtDebug())
         Log.exit(null);
         
      return new ASN1Null(element.duplicate());
   }
   
} // ASN1Null
