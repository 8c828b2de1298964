/*
 * Carries an MBean's description: class name and description, then four sections for attributes,
 * constructors, operations and notifications. Each section is written as its nb count, then the
 * array length, then each entry through that entry type's own xdrEncode. Decoding walks the same
 * order and builds each entry with its stream constructor. The nb counts travel as plain ints
 * beside the arrays; only the length prefix sizes the arrays on decode.
 */
package com.sun.mfwk.xdr;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The info of an MBean (getMBeanInfo answer).
 */
public class XDR_MBeanInfo implements XdrAble {

    public String className;
    public String description;
    /**
     * Kept apart from attributeInfoArray.length and not checked against it, so a count of 3 with
     * an array of 2 round-trips as 3 and 2.
     */
    public int nbAttributes;
    public XDR_AttributeInfo[] attributeInfoArray;
    public int nbConstructors;
    public XDR_ConstructorInfo[] constructorInfoArray;
    public int nbOperations;
    public XDR_OperationInfo[] operationInfoArray;
    public int nbNotifications;
    public XDR_NotificationInfo[] notificationInfoArray;

    public XDR_MBeanInfo() {
    }

    public XDR_MBeanInfo(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(className);
        xdr.xdrEncodeString(description);
        xdr.xdrEncodeInt(nbAttributes);
        // Length prefix that tells the decoder how many entries follow; an empty array writes 0
        // and no entries.
        xdr.xdrEncodeInt(attributeInfoArray.length);
        for (int i = 0; i < attributeInfoArray.length; i++) {
            attributeInfoArray[i].xdrEncode(xdr);
        }
        xdr.xdrEncodeInt(nbConstructors);
        xdr.xdrEncodeInt(constructorInfoArray.length);
        for (int i = 0; i < constructorInfoArray.length; i++) {
            constructorInfoArray[i].xdrEncode(xdr);
        }
        xdr.xdrEncodeInt(nbOperations);
        xdr.xdrEncodeInt(operationInfoArray.length);
        for (int i = 0; i < operationInfoArray.length; i++) {
            operationInfoArray[i].xdrEncode(xdr);
        }
        xdr.xdrEncodeInt(nbNotifications);
        xdr.xdrEncodeInt(notificationInfoArray.length);
        for (int i = 0; i < notificationInfoArray.length; i++) {
            notificationInfoArray[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        className = xdr.xdrDecodeString();
        description = xdr.xdrDecodeString();
        nbAttributes = xdr.xdrDecodeInt();
        // The array is sized from the length prefix, not from nbAttributes; a prefix of 2 reads
        // exactly two attribute records before the constructor section starts.
        attributeInfoArray = new XDR_AttributeInfo[xdr.xdrDecodeInt()];
        for (int i = 0; i < attributeInfoArray.length; i++) {
            attributeInfoArray[i] = new XDR_AttributeInfo(xdr);
        }
        nbConstructors = xdr.xdrDecodeInt();
        constructorInfoArray = new XDR_ConstructorInfo[xdr.xdrDecodeInt()];
        for (int i = 0; i < constructorInfoArray.length; i++) {
            constructorInfoArray[i] = new XDR_ConstructorInfo(xdr);
        }
        nbOperations = xdr.xdrDecodeInt();
        operationInfoArray = new XDR_OperationInfo[xdr.xdrDecodeInt()];
        for (int i = 0; i < operationInfoArray.length; i++) {
            operationInfoArray[i] = new XDR_OperationInfo(xdr);
        }
        nbNotifications = xdr.xdrDecodeInt();
        notificationInfoArray = new XDR_NotificationInfo[xdr.xdrDecodeInt()];
        for (int i = 0; i < notificationInfoArray.length; i++) {
            notificationInfoArray[i] = new XDR_NotificationInfo(xdr);
        }
    }

}
