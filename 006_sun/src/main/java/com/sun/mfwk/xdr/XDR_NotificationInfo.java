/*
 * Carries one notification entry: name, description, a count, then a length-prefixed list of
 * notification type strings, each an XDR_StringName.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * A notification of an MBean's info.
 */
public class XDR_NotificationInfo implements XdrAble {

    public String name;
    public String description;
    public int nbNotifTypes;
    public XDR_StringName[] notifTypes;

    public XDR_NotificationInfo() {
    }

    public XDR_NotificationInfo(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(name);
        xdr.xdrEncodeString(description);
        // nbNotifTypes is written as given and not tied to notifTypes.length, which follows it as
        // the length prefix.
        xdr.xdrEncodeInt(nbNotifTypes);
        xdr.xdrEncodeInt(notifTypes.length);
        for (int i = 0; i < notifTypes.length; i++) {
            notifTypes[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        name = xdr.xdrDecodeString();
        description = xdr.xdrDecodeString();
        nbNotifTypes = xdr.xdrDecodeInt();
        // The list is sized from the length prefix just read, so 0 gives an empty array and the
        // next record starts right after it.
        notifTypes = new XDR_StringName[xdr.xdrDecodeInt()];
        for (int i = 0; i < notifTypes.length; i++) {
            notifTypes[i] = new XDR_StringName(xdr);
        }
    }

}
