package com.sun.directory.proxy.asn1;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * This class defines an ASN.1 set, which represents an ASN.1 sequence that
 * is encoded using a set type.
 */
public class ASN1Set extends ASN1Sequence
{
    /**
     * Creates a new ASN.1 set element with the default set type and no
     * elements.
     */
    public ASN1Set()
    {
        // 0x31 is the BER universal SET tag: universal class, constructed bit 0x20 set, tag number
        // 17 (0x11).
        super((byte) 0x31);
    }



    /**
     * Creates a new ASN.1 set element with the provided type and no
     * elements.
     *
     * @param setType  The type to use for the set element.
     */
    public ASN1Set(byte setType)
    {
        // The type byte is passed on as given, so a set can carry a non-default tag; nothing here
        // checks it.
        super(setType);
    }



    /**
     * Creates a new ASN.1 set element with the default set type and the
     * provided set of elements.
     *
     * @param elements  The elements to include in the set.
     */
    public ASN1Set(ASN1Element[] elements)
    {
        super((byte) 0x31, elements);
    }



    /**
     * Creates a new ASN.1 set element with the provided type and the
     * provided set of elements.
     *
     * @param setType  The type to use for the set element.
     * @param elements  The elements to include in the set.
     */
    public ASN1Set(byte setType, ASN1Element[] elements)
    {
        super(setType, elements);
    }



    /**
     * Creates a new ASN.1 set element using the provided set of elements and
     * previous encoded value.
     *
     * @param encodedValue  The previous encoded value for this element, if
     *                      it is available.  It may be null if no such
     *                      encoded value is available.
     * @param elements      The elements to include in the set.
     */
    private ASN1Set(ASN1Element encodedValue, ASN1Element[] elements)
    {
        super(encodedValue, elements);
    }



    /**
     * Decodes the contents of the provided element as a sequence of one or
     * more ASN.1 elements.
     *
     * @param element  The element whose value should be decoded as a
     *                 sequence.
     *
     * @return  The decoded sequence of ASN.1 elements that comprise the
     *          contents of the provided element, or null if the value of
     *          the provided element cannot be decoded as a sequence of
     *          ASN.1 elements.
     */
    public static ASN1Set decodeAsSet(ASN1Element element)
    {
        ASN1Element[] elements = decodeFirstElements(element, -1);
        // Failure is not thrown to the caller. It is only logged at debug level, and null is
        // returned, so callers must test the result.
        if (elements == null)
        {
            if (Category.ASN1.logsAtDebug())
            {
                Log.debug(Category.ASN1, "Unable to decode element value as " +
                                         "a sequence of ASN.1 elements");
            }

            return null;
        }

        // The set is built from element.duplicate() rather than the caller's instance, together
        // with the already decoded children.
        return new ASN1Set(element.duplicate(), elements);
    }
}
