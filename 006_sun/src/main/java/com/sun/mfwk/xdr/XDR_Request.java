/*
 * Carries one request as a discriminated union: requestType goes first and picks which single
 * request member follows. Decoding sets only the member that matches the tag and leaves the others
 * as they were, null on a new instance. Tags 6 and 7, and any other value with no case, travel
 * alone.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A request to the instrumentation, by its type.
 */
public class XDR_Request implements XdrAble {

    /**
     * The member matching this tag must be set before encoding, as its xdrEncode is called
     * directly.
     */
    public int requestType;
    public GetAttributeReq getAttributeReq;
    public GetAttributesReq getAttributesReq;
    public GetMBeanCountReq getMBeanCountReq;
    public GetMBeanInfoReq getMBeanInfoReq;
    public IsRegisteredReq isRegisteredReq;
    public QueryNamesReq queryNamesReq;
    public InvokeReq invokeReq;
    public GetAllAttributesReq getAllAttributesReq;

    public XDR_Request() {
    }

    public XDR_Request(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(requestType);
        // Case labels must match those in xdrDecode one for one; tag 8 writes invokeReq, and the
        // peer reads an InvokeReq.
        switch (requestType) {
        case 0:
            getAttributeReq.xdrEncode(xdr);
            break;
        case 1:
            getAttributesReq.xdrEncode(xdr);
            break;
        case 2:
            getMBeanCountReq.xdrEncode(xdr);
            break;
        case 3:
            getMBeanInfoReq.xdrEncode(xdr);
            break;
        case 4:
            isRegisteredReq.xdrEncode(xdr);
            break;
        case 5:
            queryNamesReq.xdrEncode(xdr);
            break;
        case 8:
            invokeReq.xdrEncode(xdr);
            break;
        case 9:
            getAllAttributesReq.xdrEncode(xdr);
            break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Read before the switch since it decides which request type, if any, to build from the
        // remaining bytes.
        requestType = xdr.xdrDecodeInt();
        switch (requestType) {
        case 0:
            getAttributeReq = new GetAttributeReq(xdr);
            break;
        case 1:
            getAttributesReq = new GetAttributesReq(xdr);
            break;
        case 2:
            getMBeanCountReq = new GetMBeanCountReq(xdr);
            break;
        case 3:
            getMBeanInfoReq = new GetMBeanInfoReq(xdr);
            break;
        case 4:
            isRegisteredReq = new IsRegisteredReq(xdr);
            break;
        case 5:
            queryNamesReq = new QueryNamesReq(xdr);
            break;
        case 8:
            invokeReq = new InvokeReq(xdr);
            break;
        case 9:
            getAllAttributesReq = new GetAllAttributesReq(xdr);
            break;
        }
    }

}
