/*
 * Encodes one attribute description for MBean info as three XDR strings (name, typedesc,
 * description) followed by three XDR booleans (isReadable, isWritable, isIs). The stream has no
 * field tags, so xdrEncode and xdrDecode must list the fields in the same order. Swapping two
 * booleans on one side would flip the flags silently.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * An attribute of an MBean's info.
 */
public class XDR_AttributeInfo implements XdrAble {

    public String name;
    public String typedesc;
    public String description;
    public boolean isReadable;
    public boolean isWritable;
    public boolean isIs;

    public XDR_AttributeInfo() {
    }

    public XDR_AttributeInfo(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(name);
        xdr.xdrEncodeString(typedesc);
        xdr.xdrEncodeString(description);
        xdr.xdrEncodeBoolean(isReadable);
        xdr.xdrEncodeBoolean(isWritable);
        xdr.xdrEncodeBoolean(isIs);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        name = xdr.xdrDecodeString();
        typedesc = xdr.xdrDecodeString();
        description = xdr.xdrDecodeString();
        isReadable = xdr.xdrDecodeBoolean();
        isWritable = xdr.xdrDecodeBoolean();
        isIs = xdr.xdrDecodeBoolean();
    }

}
