/*
 * Carries a 128-bit integer as a fixed-length XDR opaque of 16 bytes taken from value, with no
 * length prefix on the wire.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A 128-bit integer, two's complement, most significant byte first.
 */
public class XDR_Int128 implements XdrAble {

    public byte[] value;

    public XDR_Int128() {
    }

    public XDR_Int128(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeOpaque(value, 16);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Reads exactly 16 bytes; since 16 is a multiple of 4, XDR adds no padding after them.
        value = xdr.xdrDecodeOpaque(16);
    }

}
