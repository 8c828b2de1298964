/*
 * Wraps a single string so that string lists in requests and answers can be arrays of XdrAble
 * entries, as notifTypes in XDR_NotificationInfo is.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A string of a request or an answer.
 */
public class XDR_StringName implements XdrAble {

    public String value_string;

    public XDR_StringName() {
    }

    /**
     * Decodes at construction, the form used when filling such arrays entry by entry.
     */
    public XDR_StringName(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(value_string);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        value_string = xdr.xdrDecodeString();
    }

}
