/*
 * Holds the reply to one request as a tagged union: answerType is written or read first and picks
 * the single payload field that follows. The arms use the type numbers the request classes
 * declare. Fields for other types are ignored on encode and left untouched on decode.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The answer of a request, by the type of the request (an invoke answers nothing).
 */
public class XDR_Answer implements XdrAble {

    /**
     * Only the field matching this value is meaningful; for example, 2 means getMBeanCountAns
     * holds the count, and every object field may be null.
     */
    public int answerType;
    public XDR_BufferValue getAttributeAns;
    public XDR_AttValueDescListAns getAttributesAns;
    public int getMBeanCountAns;
    public XDR_MBeanInfo getMBeanInfoAns;
    public boolean isRegisteredAns;
    public XDR_AttrNameListReq queryNamesAns;
    public XDR_AttValueDescListAns getAllAttributesAns;

    public XDR_Answer() {
    }

    public XDR_Answer(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(answerType);
        // A type with no arm, such as 8, puts only the type int on the stream. For the other types
        // the chosen payload field must be set, or its xdrEncode call throws NullPointerException.
        switch (answerType) {
        case 0:
            getAttributeAns.xdrEncode(xdr);
            break;
        case 1:
            getAttributesAns.xdrEncode(xdr);
            break;
        case 2:
            xdr.xdrEncodeInt(getMBeanCountAns);
            break;
        case 3:
            getMBeanInfoAns.xdrEncode(xdr);
            break;
        case 4:
            xdr.xdrEncodeBoolean(isRegisteredAns);
            break;
        case 5:
            queryNamesAns.xdrEncode(xdr);
            break;
        case 9:
            getAllAttributesAns.xdrEncode(xdr);
            break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Decoding mirrors the encoder's arms, so an answer of a type with no arm reads just the
        // int and leaves the payload fields at their defaults.
        answerType = xdr.xdrDecodeInt();
        switch (answerType) {
        case 0:
            getAttributeAns = new XDR_BufferValue(xdr);
            break;
        case 1:
            getAttributesAns = new XDR_AttValueDescListAns(xdr);
            break;
        case 2:
            getMBeanCountAns = xdr.xdrDecodeInt();
            break;
        case 3:
            getMBeanInfoAns = new XDR_MBeanInfo(xdr);
            break;
        case 4:
            isRegisteredAns = xdr.xdrDecodeBoolean();
            break;
        case 5:
            queryNamesAns = new XDR_AttrNameListReq(xdr);
            break;
        case 9:
            getAllAttributesAns = new XDR_AttValueDescListAns(xdr);
            break;
        }
    }

}
