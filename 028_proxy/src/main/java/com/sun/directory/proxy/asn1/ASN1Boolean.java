/*
 * Represents an ASN.1 BOOLEAN element whose one-byte value is 0xff for true and 0x00 for false,
 * and decodes a generic element into this form.
 */
package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

public class ASN1Boolean extends ASN1Element
{

   public static final byte BOOLEAN_FALSE = (byte) 0x00,
                            BOOLEAN_TRUE  = (byte) 0xff;
   public static final byte[] BOOLEAN_FALSE_ARRAY = { BOOLEAN_FALSE };
   public static final byte[] BOOLEAN_TRUE_ARRAY  = { BOOLEAN_TRUE  };
   
   boolean booleanValue;
   
   public ASN1Boolean(boolean booleanValue) {
      // Tag 1 is the universal BOOLEAN tag, and the value bytes come from the static one-byte
      // arrays above.
      super((byte) 1,booleanValue?BOOLEAN_TRUE_ARRAY:BOOLEAN_FALSE_ARRAY);
      this.booleanValue = booleanValue;
   }

   public ASN1Boolean(byte type, boolean booleanValue) {
      super(type,booleanValue?BOOLEAN_TRUE_ARRAY:BOOLEAN_FALSE_ARRAY);
      this.booleanValue = booleanValue;
   }
   
   private ASN1Boolean(ASN1Element element, boolean booleanValue) {
      super(element);
      this.booleanValue = booleanValue;
   }
   
   public boolean booleanValue() {
      return booleanValue;
   }
   
   public static ASN1Boolean decodeAsBoolean(ASN1Element element) {
      if(Category.ASN1.logsAtDebug())
         Log.enter(null);

      ASN1Boolean _bool = null;
      // Only a one-byte value is accepted; any other length is logged at debug level and gives
      // null rather than an exception.
      if(element.valueLength != 1) {
         if(Category.ASN1.logsAtDebug())
            Log.debug(Category.ASN1,"decodeAsBoolean attempted with value length " + element.valueLength + " != 1");
         _bool = null;
      } else {
         // Any nonzero byte reads as true, so a value byte of 0x01 decodes as true even though the
         // constructors always write 0xff.
         boolean booleanValue = element.elementArray[element.valueStartPos]!=0;
         _bool = new ASN1Boolean(element.duplicate(),booleanValue);
      }
      if(Category.ASN1.logsAtDebug())
         Log.exit(null);
      return _bool;
   }
   
} // ASN1Boolean
