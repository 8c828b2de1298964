/*
 * Carries a getAttributes call: the object name as an XDR string, then the attribute names as a
 * count followed by that many XDR_StringName entries, each of which encodes and decodes itself.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The getAttributes request (type 1).
 */
public class GetAttributesReq implements XdrAble {

    public String objectName;
    public XDR_StringName[] attributesName;

    public GetAttributesReq() {
    }

    public GetAttributesReq(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(objectName);
        // The count goes first so the decoder can size its array before reading entries;
        // attributesName must be non-null here, or .length throws NullPointerException.
        xdr.xdrEncodeInt(attributesName.length);
        for (int i = 0; i < attributesName.length; i++) {
            attributesName[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        objectName = xdr.xdrDecodeString();
        // A count of 0 gives an empty array and reads nothing further.
        attributesName = new XDR_StringName[xdr.xdrDecodeInt()];
        for (int i = 0; i < attributesName.length; i++) {
            attributesName[i] = new XDR_StringName(xdr);
        }
    }

}
