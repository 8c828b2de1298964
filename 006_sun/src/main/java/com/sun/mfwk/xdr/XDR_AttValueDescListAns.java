/*
 * Encodes an XDR counted array of XDR_AttValueDesc entries: the count as an int, then each entry,
 * which writes its own string and tagged value.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The attributes of a getAttributes or getAllAttributes answer.
 */
public class XDR_AttValueDescListAns implements XdrAble {

    public XDR_AttValueDesc[] attValueList;

    public XDR_AttValueDescListAns() {
    }

    public XDR_AttValueDescListAns(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // attValueList must be non-null; an empty array writes just a zero count, which decodes
        // back to an empty array rather than null.
        xdr.xdrEncodeInt(attValueList.length);
        for (int i = 0; i < attValueList.length; i++) {
            attValueList[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        attValueList = new XDR_AttValueDesc[xdr.xdrDecodeInt()];
        for (int i = 0; i < attValueList.length; i++) {
            attValueList[i] = new XDR_AttValueDesc(xdr);
        }
    }

}
