/*
 * Carries one operation entry as three XDR strings and an int (name, description, type description
 * and impact), read back in the same order.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * An operation of an MBean's info.
 */
public class XDR_OperationInfo implements XdrAble {

    public String name;
    public String description;
    public String typedesc;
    /**
     * Sent as a raw int; this type gives no meaning to its values.
     */
    public int impact;

    public XDR_OperationInfo() {
    }

    public XDR_OperationInfo(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(name);
        xdr.xdrEncodeString(description);
        xdr.xdrEncodeString(typedesc);
        xdr.xdrEncodeInt(impact);
    }

    /**
     * Field order here must mirror xdrEncode exactly, because XDR has no field tags to realign a
     * misordered read.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        name = xdr.xdrDecodeString();
        description = xdr.xdrDecodeString();
        typedesc = xdr.xdrDecodeString();
        impact = xdr.xdrDecodeInt();
    }

}
