/*
 * Carries a response as error code, error message and answer, in that order on the wire.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A response of the instrumentation: its error code and message, and the answer.
 */
public class XDR_JESMF_RESP implements XdrAble {

    public int errorcode;
    public String errormess;
    public XDR_Answer ans;

    /**
     * Unlike its sibling types it has no stream constructor, so decoding means calling xdrDecode
     * on a new instance.
     */
    public XDR_JESMF_RESP() {
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(errorcode);
        xdr.xdrEncodeString(errormess);
        // The answer is written last, and ans must be set before encoding even when errorcode
        // reports an error, since its xdrEncode is called directly.
        ans.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        errorcode = xdr.xdrDecodeInt();
        errormess = xdr.xdrDecodeString();
        ans = new XDR_Answer(xdr);
    }

}
