/*
 * Carries the object name of a getAllAttributes call to and from its XDR form. The no-argument
 * constructor leaves objectName for the caller to set before xdrEncode. The stream constructor
 * fills it by decoding at once, so sender and receiver share the same single-string layout.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The getAllAttributes request (type 9).
 */
public class GetAllAttributesReq implements XdrAble {

    public String objectName;

    public GetAllAttributesReq() {
    }

    public GetAllAttributesReq(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(objectName);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        objectName = xdr.xdrDecodeString();
    }

}
