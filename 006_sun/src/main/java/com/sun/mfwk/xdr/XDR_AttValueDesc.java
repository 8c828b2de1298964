/*
 * Pairs a string with an XDR_BufferValue: value_string is written first as an XDR string, then the
 * buffer encodes its own type tag and value. Decoding reads them back in the same order.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * An attribute of an answer: its name and value.
 */
public class XDR_AttValueDesc implements XdrAble {

    public String value_string;
    public XDR_BufferValue buffer;

    public XDR_AttValueDesc() {
    }

    public XDR_AttValueDesc(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(value_string);
        // buffer must be set before encoding.
        buffer.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        value_string = xdr.xdrDecodeString();
        buffer = new XDR_BufferValue(xdr);
    }

}
