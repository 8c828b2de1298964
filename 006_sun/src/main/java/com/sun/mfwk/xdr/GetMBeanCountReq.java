/*
 * Marks a getMBeanCount call, which takes no arguments: both XDR methods write and read nothing,
 * so the request puts no bytes of its own on the stream.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The getMBeanCount request (type 2).
 */
public class GetMBeanCountReq implements XdrAble {


    public GetMBeanCountReq() {
    }

    public GetMBeanCountReq(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    }

}
