/*
 * Carries the object and attribute names of a getAttribute call as two XDR strings, objectName
 * first. The stream holds no field tags, so the encoder and decoder must keep the same order.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The getAttribute request (type 0).
 */
public class GetAttributeReq implements XdrAble {

    public String objectName;
    public String attributeName;

    public GetAttributeReq() {
    }

    public GetAttributeReq(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(objectName);
        xdr.xdrEncodeString(attributeName);
    }

    /**
     * Reads the fields in write order; a stream written in a different order would silently swap
     * the two names.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        objectName = xdr.xdrDecodeString();
        attributeName = xdr.xdrDecodeString();
    }

}
