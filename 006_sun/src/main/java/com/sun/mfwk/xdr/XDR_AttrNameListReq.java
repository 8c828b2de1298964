/*
 * Encodes an XDR counted array of XDR_StringName entries, writing the count as an int followed by
 * each entry; XDR_Answer uses it for the queryNames reply.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A list of names (the answer of a queryNames).
 */
public class XDR_AttrNameListReq implements XdrAble {

    public XDR_StringName[] attrNameListArray;

    public XDR_AttrNameListReq() {
    }

    public XDR_AttrNameListReq(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // attrNameListArray must be non-null. A zero count round-trips to an empty array, and the
        // decoder sizes its array from the count before reading the entries.
        xdr.xdrEncodeInt(attrNameListArray.length);
        for (int i = 0; i < attrNameListArray.length; i++) {
            attrNameListArray[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        attrNameListArray = new XDR_StringName[xdr.xdrDecodeInt()];
        for (int i = 0; i < attrNameListArray.length; i++) {
            attrNameListArray[i] = new XDR_StringName(xdr);
        }
    }

}
