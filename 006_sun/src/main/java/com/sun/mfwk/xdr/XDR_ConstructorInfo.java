/*
 * Carries a constructor's name and description as two XDR strings; decoding reads them in the
 * order encoding writes them, so the two methods must change together.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A constructor of an MBean's info.
 */
public class XDR_ConstructorInfo implements XdrAble {

    public String name;
    public String description;

    public XDR_ConstructorInfo() {
    }

    /**
     * Builds and fills the object straight from the stream, as XDR_MBeanInfo does for each
     * constructor entry.
     */
    public XDR_ConstructorInfo(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(name);
        xdr.xdrEncodeString(description);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        name = xdr.xdrDecodeString();
        description = xdr.xdrDecodeString();
    }

}
