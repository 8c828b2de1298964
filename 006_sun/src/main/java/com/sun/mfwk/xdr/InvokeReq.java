/*
 * Carries an invoke call: the object name and operation name as XDR strings, then the parameters
 * and the signature, each as a count followed by that many XDR_StringName entries. The decoder
 * reads in exactly this order, so a change to one method needs the same change in the other.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The invoke request (type 8).
 */
public class InvokeReq implements XdrAble {

    public String objectName;
    public String operationName;
    public XDR_StringName[] parameters;
    public XDR_StringName[] signature;

    public InvokeReq() {
    }

    public InvokeReq(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(objectName);
        xdr.xdrEncodeString(operationName);
        // Each array gets its own count, so parameters and signature may differ in length; both
        // must be non-null before encoding.
        xdr.xdrEncodeInt(parameters.length);
        for (int i = 0; i < parameters.length; i++) {
            parameters[i].xdrEncode(xdr);
        }
        xdr.xdrEncodeInt(signature.length);
        for (int i = 0; i < signature.length; i++) {
            signature[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        objectName = xdr.xdrDecodeString();
        operationName = xdr.xdrDecodeString();
        // Each count is read just before its entries, so a zero count yields an empty array and
        // moves straight on to the next field.
        parameters = new XDR_StringName[xdr.xdrDecodeInt()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = new XDR_StringName(xdr);
        }
        signature = new XDR_StringName[xdr.xdrDecodeInt()];
        for (int i = 0; i < signature.length; i++) {
            signature[i] = new XDR_StringName(xdr);
        }
    }

}
