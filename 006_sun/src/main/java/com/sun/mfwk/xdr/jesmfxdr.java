/*
 * Converts between JMX-side values and XDR messages for an RPC-style management exchange. The
 * encoders fill one member of an XDR_Request and set a numeric request type code, then hand it to
 * createBuffer, which XDR-encodes it and prepends six marker bytes. The decoders either decode a
 * raw byte array with the oncrpc buffer stream, or turn already-decoded XDR structures into
 * MBeanInfo, AttributeList, string arrays or boxed Java values chosen by a numeric type code. No
 * instance state is kept: every call builds its own stream, and only the static logger is shared.
 */
package com.sun.mfwk.xdr;

import com.sun.mfwk.util.log.MfLogService;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrBoolean;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;
import org.acplt.oncrpc.XdrInt;

public class jesmfxdr {

    /**
     * Static, so every instance and every thread logs through this one logger; all the trace
     * output below is at finer or finest level.
     */
    protected static Logger logger = MfLogService.getLogger("jesmfxdr");

    /**
     * Treats the whole array as one message made of a single XDR int and returns it boxed.
     * beginDecoding must run before xdrDecode, and endDecoding closes the stream after the value
     * is read.
     */
    public Integer mfDecGetMBeanCountAns(byte[] xdrMsg) throws OncRpcException, IOException {
	XdrBufferDecodingStream	xdr = new XdrBufferDecodingStream(xdrMsg, xdrMsg.length);
	XdrInt	ans = new XdrInt();
		
	xdr.beginDecoding();
	ans.xdrDecode(xdr);
	xdr.endDecoding();
	
	return new Integer(ans.intValue());
    }

    /**
     * Follows the same begin, decode, end order as the count decoder, but the message body is a
     * single XDR boolean.
     */
    public boolean mfDecIsRegisteredAns(byte[] xdrMsg) throws OncRpcException, IOException {
	XdrBufferDecodingStream	xdr = new XdrBufferDecodingStream(xdrMsg, xdrMsg.length);
	XdrBoolean	ans = new XdrBoolean();
		
	xdr.beginDecoding();
	ans.xdrDecode(xdr);
	xdr.endDecoding();
	
	return ans.booleanValue();
    }
    
    /**
     * Copies an already-decoded XDR description into a JMX MBeanInfo, section by section:
     * attributes, constructors, operations, then notifications. Nothing is read from a stream
     * here, so the declared exceptions come only from the signature.
     */
    public  MBeanInfo mfDecGetMBeanInfoAns(XDR_MBeanInfo info) throws OncRpcException, IOException {
	String	className = new String(info.className);
	String	description = new String(info.description);
	// Each result array is sized from the nb counter, not from the length of the matching XDR
	// array. A counter larger than that array's length makes the loop index past its end and
	// throw.
	MBeanAttributeInfo attributeInfo[] = new MBeanAttributeInfo[info.nbAttributes];
	for (int i = 0; i < info.nbAttributes; i++) {
	    attributeInfo[i] = new MBeanAttributeInfo(info.attributeInfoArray[i].name,
	    						info.attributeInfoArray[i].typedesc,
	    						info.attributeInfoArray[i].description,
	    						info.attributeInfoArray[i].isReadable,
	    						info.attributeInfoArray[i].isWritable,
	    						info.attributeInfoArray[i].isIs);  
	}
	
	MBeanConstructorInfo constructorInfo[] = new MBeanConstructorInfo[info.nbConstructors];
	for (int i = 0; i < info.nbConstructors; i++) {
	    // Constructors, and operations below, receive a null parameter array, so no parameter
	    // details from the XDR side reach the resulting MBeanInfo.
	    constructorInfo[i] = new MBeanConstructorInfo(info.constructorInfoArray[i].name,
	                		info.constructorInfoArray[i].description,
	                		(MBeanParameterInfo[])null);
	}
	MBeanOperationInfo operationInfo[] = new MBeanOperationInfo[info.nbOperations];
	for (int i = 0; i < info.nbOperations; i++) {
	    operationInfo[i] = new MBeanOperationInfo(info.operationInfoArray[i].name,
	    					info.operationInfoArray[i].description,
	    					(MBeanParameterInfo[])null,
	    					info.operationInfoArray[i].typedesc,
	    					info.operationInfoArray[i].impact);	
	}
	
	MBeanNotificationInfo notificationInfo[] = new MBeanNotificationInfo[info.nbNotifications];
	for (int i = 0; i < info.nbNotifications; i++) {
	    // Each notification carries its own counted list of type strings, unwrapped from
	    // XDR_StringName holders in order; a count of 0 yields an empty type array.
	    String notifType[] = new String[info.notificationInfoArray[i].nbNotifTypes];
	    for (int j = 0; j < info.notificationInfoArray[i].nbNotifTypes; j++)
		notifType[j] = info.notificationInfoArray[i].notifTypes[j].value_string;	
	    notificationInfo[i] = new MBeanNotificationInfo(notifType, 
	    					info.notificationInfoArray[i].name,
	    					info.notificationInfoArray[i].description);
	}

	return (new MBeanInfo(className, description, attributeInfo,
			 constructorInfo, operationInfo, notificationInfo));
    }

    /**
     * Unwraps each XDR_StringName into a plain string and keeps the wire order. An empty name list
     * gives an empty result array.
     */
    public String[] mfDecQueryNamesAns(XDR_AttrNameListReq ans) throws OncRpcException, IOException {
	String [] nameList = new String[ans.attrNameListArray.length];
	for (int i = 0; i < ans.attrNameListArray.length; i++) {
	    nameList[i] = ans.attrNameListArray[i].value_string;
	}
	
	return nameList;		
    }
    
    /**
     * Maps one tagged XDR value to a Java object by switching on buffer.type and reading only the
     * field for that code. For example, type 6 with value_int32 of 42 returns Integer 42. A code
     * that matches no case leaves value null, logs "type Not Found" and returns null.
     */
    public Object mfDecXDR_BufferValue(XDR_BufferValue buffer) {
	Object value = null;

 	logger.entering("jesmfxdr", "mfDecXDR_BufferValue");

 	logger.finest("jesmfxdr type " + buffer.type);
 
	switch (buffer.type) {
	case 11:
 	    value = new String(buffer.value_string);
	    break;

	case 1:
	    // The 8-bit field is cast to char, so the value is returned as a Character rather than a
	    // number; 65 becomes 'A'.
	    value = new Character((char)buffer.value_int8);
	    break;
		    
	case 2:
	    value = new Byte(buffer.value_uint8);
	    break;

	case 3:
	    value = new Short(buffer.value_int16);
	    break;
		
	case 5:
	    value = new Short(buffer.value_uint16);
	    break;
		
	case 6:
	    value = new Integer(buffer.value_int32);
	    break;
		
	case 7:
	    value = new Integer(buffer.value_uint32);
	    break;
		
	case 8:
	    value = new Long(buffer.value_int64);
	    break;
		
	case 9:
	    value = new Long(buffer.value_uint64);
	    break;
		
	case 10:
	    value = new Float(buffer.value_float);
	    break;
		
	case 0:
	    value = new Boolean(buffer.value_boolean);
	    break;
		
	case 12:
	    // Code 12 is a string array: each XDR_StringName wrapper is unwrapped in order, and an
	    // empty wire array gives an empty String[].
	    XDR_StringName [] stringArrayBuffer = (XDR_StringName [])buffer.value_string_array;
	    String [] stringArray = new String[buffer.value_string_array.length];
	    for (int i = 0; i < buffer.value_string_array.length; i++) {
		stringArray[i] = (String)stringArrayBuffer[i].value_string;
	    }
	    value = stringArray;
	    break;
		
	case 4:
	    // Code 4 boxes each primitive short into a Short[], so callers get an object array rather
	    // than a primitive array.
	    short [] shortArrayBuffer = (short [])buffer.value_short_array;
	    Short [] shortArray = new Short[buffer.value_short_array.length];
	    for (int i = 0; i < buffer.value_short_array.length; i++) {
		shortArray[i] = new Short(shortArrayBuffer[i]);
	    }
	    value = shortArray;
	    break;
		
	case 13:
	    value = new BigInteger(buffer.value_int128.value);
	    break;
		
	case 14:
	    // Code 14 is a mixed array whose elements carry their own type codes. The nested switch
	    // handles only the scalar codes plus 11 and 13. An element with any other code, including
	    // 4, 12 or 14, stays null, because a new Object[] starts with all nulls. For example,
	    // elements of types 6 and 11 give {Integer, String}.
	    XDR_CompoundValue[] compoundArrayBuffer = (XDR_CompoundValue[])buffer.value_compoundArray;
	    Object [] compoundArray = new Object[buffer.value_compoundArray.length];
	    for (int i = 0; i < buffer.value_compoundArray.length; i++) {
		XDR_CompoundValue subValue = buffer.value_compoundArray[i];
		switch (subValue.type) {
		case 11:
		    compoundArray[i] = new String(subValue.value_string);
		    break;
			
		case 1:
		    compoundArray[i] = new Character((char)subValue.value_int8);
		    break;
			    
		case 2:
		    compoundArray[i] = new Byte(subValue.value_uint8);
		    break;

		case 3:
		    compoundArray[i] = new Short(subValue.value_int16);
		    break;
			
		case 5:
		    compoundArray[i] = new Short(subValue.value_uint16);
		    break;		

		case 6:
		    compoundArray[i] = new Integer(subValue.value_int32);
		    break;
			
		case 7:
		    compoundArray[i] = new Integer(subValue.value_uint32);
		    break;
			
		case 8:
		    compoundArray[i] = new Long(subValue.value_int64);
		    break;
			
		case 9:
		    compoundArray[i] = new Long(subValue.value_uint64);
		    break;
			
		case 10:
		    compoundArray[i] = new Float(subValue.value_float);
		    break;
			
		case 0:
		    compoundArray[i] = new Boolean(subValue.value_boolean);
		    break;	
				
		case 13:
		    compoundArray[i] = new BigInteger(subValue.value_int128.value);
		    break;
		}
	    }
	    value = compoundArray;
	    break;
		
	default:
	    logger.finer("type Not Found");
	    break;
	}
 	// The null check is needed because an unmatched type code reaches this point with value still
 	// null.
 	logger.finest("object type" + (value == null ? "null" : value.getClass().getName()));
 	logger.finest("object value" + value);
	
 	logger.exiting("jesmfxdr", "mfDecXDR_BufferValue");
	return value;
    }

    
    /**
     * Decodes a complete response structure from the whole byte array and returns it without
     * inspecting its contents.
     */
    public XDR_JESMF_RESP mfDecResponse(byte[]xdrMsg) throws OncRpcException, IOException {
	logger.finer("mfDecResponse received bytes: " + xdrMsg.length);
	XdrBufferDecodingStream	xdr = new XdrBufferDecodingStream(xdrMsg, xdrMsg.length);
	XDR_JESMF_RESP	message = new XDR_JESMF_RESP();

	xdr.beginDecoding();
	message.xdrDecode(xdr);
 	xdr.endDecoding();

	return message;
    }
    
    /**
     * Decodes exactly as mfDecResponse does, but the result is typed as Object, so callers must
     * cast it back to XDR_JESMF_RESP.
     */
    public Object mfDecGetAttributeAns(byte[] xdrMsg) throws OncRpcException, IOException {
	XdrBufferDecodingStream	xdr = new XdrBufferDecodingStream(xdrMsg, xdrMsg.length);
	XDR_JESMF_RESP		xdrResp = new XDR_JESMF_RESP();
	
	xdr.beginDecoding();
	xdrResp.xdrDecode(xdr);
	xdr.endDecoding();

	return(xdrResp);
    }

    /**
     * Builds one Attribute per entry of attValueList, in wire order. Each name comes from the
     * entry's value_string, and each value comes from the same type-code mapping used by
     * mfDecXDR_BufferValue. An empty list returns an empty AttributeList.
     */
    public AttributeList mfDecGetAttributesAns(XDR_AttValueDescListAns ans) throws OncRpcException, IOException {
	
	// The placeholder Object is replaced by whichever case matches. Because it is declared outside
	// the loop, value is shared across iterations.
	AttributeList attributeList = new AttributeList();
	Object value = new Object();
	
	int nbAttributes = ans.attValueList.length;
	for (int i = 0; i < ans.attValueList.length; i++) {
	    String name = ans.attValueList[i].value_string;
		
	    switch (ans.attValueList[i].buffer.type) {
	    case 11:
		value = new String(ans.attValueList[i].buffer.value_string);
		break;
			
	    case 1:
		value = new Character((char)ans.attValueList[i].buffer.value_int8);
		break;
			    
	    case 2:
		value = new Byte(ans.attValueList[i].buffer.value_uint8);
		break;

	    case 3:
		value = new Short(ans.attValueList[i].buffer.value_int16);
		break;
			
	    case 5:
		value = new Short(ans.attValueList[i].buffer.value_uint16);
		break;		

	    case 6:
		value = new Integer(ans.attValueList[i].buffer.value_int32);
		break;
			
	    case 7:
		value = new Integer(ans.attValueList[i].buffer.value_uint32);
		break;
			
	    case 8:
		value = new Long(ans.attValueList[i].buffer.value_int64);
		break;
			
	    case 9:
		value = new Long(ans.attValueList[i].buffer.value_uint64);
		break;
			
	    case 10:
		value = new Float(ans.attValueList[i].buffer.value_float);
		break;
			
	    case 0:
		value = new Boolean(ans.attValueList[i].buffer.value_boolean);
		break;
			
	    case 12:
		XDR_StringName [] stringArrayBuffer = (XDR_StringName [])ans.attValueList[i].buffer.value_string_array;
		String [] stringArray = new String[ans.attValueList[i].buffer.value_string_array.length];
		for (int j = 0; j < ans.attValueList[i].buffer.value_string_array.length; j++) {
		    stringArray[j] = (String)stringArrayBuffer[j].value_string;
		}
		value = stringArray;
		break;
		
	    case 4:
		short [] shortArrayBuffer = (short [])ans.attValueList[i].buffer.value_short_array;
		Short [] shortArray = new Short[ans.attValueList[i].buffer.value_short_array.length];
		for (int j = 0; j < ans.attValueList[i].buffer.value_short_array.length; j++) 
		    shortArray[j] = new Short(shortArrayBuffer[j]);
		value = shortArray;
		break;
		
	    case 13:
		value = new BigInteger(ans.attValueList[i].buffer.value_int128.value);
		break;
		
	    case 14:
		// Elements whose code falls outside the nested switch stay null within the Object[] for
		// this attribute, as in the single-value decoder.
		XDR_CompoundValue[] compoundArrayBuffer = (XDR_CompoundValue[])ans.attValueList[i].buffer.value_compoundArray;
		Object [] compoundArray = new Object[ans.attValueList[i].buffer.value_compoundArray.length];
		for (int j = 0; j < ans.attValueList[i].buffer.value_compoundArray.length; j++) {
		    XDR_CompoundValue subValue = ans.attValueList[i].buffer.value_compoundArray[j];
		    switch (subValue.type) {
		    case 11:
			compoundArray[j] = new String(subValue.value_string);
			break;
			
		    case 1:
			compoundArray[j] = new Character((char)subValue.value_int8);
			break;
			    
		    case 2:
			compoundArray[j] = new Byte(subValue.value_uint8);
			break;

		    case 3:
			compoundArray[j] = new Short(subValue.value_int16);
			break;
			
		    case 5:
			compoundArray[j] = new Short(subValue.value_uint16);
			break;		

		    case 6:
			compoundArray[j] = new Integer(subValue.value_int32);
			break;
			
		    case 7:
			compoundArray[j] = new Integer(subValue.value_uint32);
			break;
			
		    case 8:
			compoundArray[j] = new Long(subValue.value_int64);
			break;
			
		    case 9:
			compoundArray[j] = new Long(subValue.value_uint64);
			break;
			
		    case 10:
			compoundArray[j] = new Float(subValue.value_float);
			break;
			
		    case 0:
			compoundArray[j] = new Boolean(subValue.value_boolean);
			break;	
				
		    case 13:
			compoundArray[j] = new BigInteger(subValue.value_int128.value);
			break;
		    }
		}
		value = compoundArray;
		break;
	    }
	    attributeList.add(new Attribute(name, value));
	}
	return attributeList;
    }

    /**
     * Encodes a request into a fixed 16384-byte stream, then builds the returned array from the
     * encoded length, not from the stream capacity.
     */
    public byte[] createBuffer(XDR_Request req) throws OncRpcException, IOException {
	byte[] xdrCall = null;
	XdrBufferEncodingStream	xdr = new XdrBufferEncodingStream(16384);

	xdr.beginEncoding(InetAddress.getByName("127.0.0.1"), 100);
	req.xdrEncode(xdr);
	xdr.endEncoding();	

	/* Prefix the encoded data with the BADBAD marker */
	xdrCall = new byte[xdr.getXdrLength() + 6];
	xdrCall[0] = (byte)'B';
	xdrCall[1] = (byte)'A';
	xdrCall[2] = (byte)'D';
	xdrCall[3] = (byte)'B';
	xdrCall[4] = (byte)'A';
	xdrCall[5] = (byte)'D';
	// Only getXdrLength bytes are copied, so the returned array holds no unused tail of the
	// encoding buffer.
	System.arraycopy(xdr.getXdrData(), 0, xdrCall, 6, xdr.getXdrLength());

	logger.finer("jesmfxdr createBuffer length " + xdrCall.length);
	return xdrCall;
    }
    
    /**
     * Same framing as the single-argument form, but the stream capacity is the larger of 4096 and
     * buffersize. A request of 1000 gets 4096, while 20000 gets 20000.
     */
    public byte[] createBuffer(XDR_Request req, int buffersize) throws OncRpcException, IOException {
	byte[] xdrCall = null;
	XdrBufferEncodingStream	xdr = new XdrBufferEncodingStream(Math.max(4096, buffersize));

	xdr.beginEncoding(InetAddress.getByName("127.0.0.1"), 100);
	req.xdrEncode(xdr);
	xdr.endEncoding();	

	/* Prefix the encoded data with the BADBAD marker */
	xdrCall = new byte[xdr.getXdrLength() + 6];
	xdrCall[0] = (byte)'B';
	xdrCall[1] = (byte)'A';
	xdrCall[2] = (byte)'D';
	xdrCall[3] = (byte)'B';
	xdrCall[4] = (byte)'A';
	xdrCall[5] = (byte)'D';
	System.arraycopy(xdr.getXdrData(), 0, xdrCall, 6, xdr.getXdrLength());

	logger.finer("jesmfxdr createBuffer length " + xdrCall.length);
	return xdrCall;
    }
    
    /**
     * Each encoder below follows this pattern: set requestType to its code, fill only the matching
     * request member, then frame it through createBuffer at the default capacity. This one uses
     * code 0 and carries both names.
     */
    public byte[] mfEncGetAttributeReq(String objectName, String attrName) throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();

	xdrReq.requestType = 0;
	xdrReq.getAttributeReq = new GetAttributeReq();
	xdrReq.getAttributeReq.objectName = objectName;
	xdrReq.getAttributeReq.attributeName = attrName;
	xdrCall = createBuffer(xdrReq);
	
	return xdrCall;
    }
    
    /**
     * Code 1. Each attribute name is wrapped in its own XDR_StringName, in order. attrNames must
     * be non-null, and every element must be non-null, because new String(null) throws
     * NullPointerException.
     */
    public byte[] mfEncGetAttributesReq(String objectName, String[] attrNames) throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();

	xdrReq.requestType = 1;
    	xdrReq.getAttributesReq = new GetAttributesReq();
	xdrReq.getAttributesReq.objectName = objectName;
	xdrReq.getAttributesReq.attributesName = new XDR_StringName[attrNames.length];
	for (int i = 0; i < attrNames.length; i++) {
	    xdrReq.getAttributesReq.attributesName[i] = new XDR_StringName();
	    xdrReq.getAttributesReq.attributesName[i].value_string = new String(attrNames[i]);
	}

	xdrCall = createBuffer(xdrReq);
	
	return xdrCall;
    }

    /**
     * Code 9, which needs only the object name.
     */
    public byte[] mfEncGetAllAttributesReq(String objectName) throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();

	xdrReq.requestType = 9;
	xdrReq.getAllAttributesReq = new GetAllAttributesReq();
	xdrReq.getAllAttributesReq.objectName = objectName;
	xdrCall = createBuffer(xdrReq);
	
	return xdrCall;
    }
    
    /**
     * Code 2. The payload object is created but left empty, so only the type code and an empty
     * request body are encoded.
     */
    public byte[]	mfEncGetMBeanCountReq() throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();
	xdrReq.requestType = 2;
    	xdrReq.getMBeanCountReq = new GetMBeanCountReq();

	xdrCall = createBuffer(xdrReq);
	
	return xdrCall;
    }
    
    /**
     * Code 3, carrying the object name whose description is requested.
     */
    public byte[] mfEncGetMBeanInfoReq(String objectName) throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();
	xdrReq.requestType = 3;
    	xdrReq.getMBeanInfoReq = new GetMBeanInfoReq();
	xdrReq.getMBeanInfoReq.objectName = objectName;

	xdrCall = createBuffer(xdrReq);
	
	return xdrCall;
    }

    /**
     * Code 4; the answer is read back with mfDecIsRegisteredAns.
     */
    public byte[]	mfEncIsRegisteredReq(String objectName) throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();
	
	xdrReq.requestType = 4;
    	xdrReq.isRegisteredReq = new IsRegisteredReq();
	xdrReq.isRegisteredReq.objectName = objectName;

	xdrCall = createBuffer(xdrReq);

	return xdrCall;
    }
    
    /**
     * Code 5. The domain string is stored in the request's objectName field.
     */
    public byte[] mfEncQueryNamesReq(String domain, String properties) throws OncRpcException, IOException {

	byte[] xdrCall = null;
	XDR_Request xdrReq = new XDR_Request();
	xdrReq.requestType = 5;
    	xdrReq.queryNamesReq = new QueryNamesReq();
	xdrReq.queryNamesReq.objectName = domain;

	xdrCall = createBuffer(xdrReq);
	return xdrCall;
    }
    
    /**
     * Code 8. Copies the object and operation names, then turns the parameter and signature arrays
     * into XDR_StringName arrays.
     */
    public byte[]	mfEncInvokeReq(String objectName, String operationName, Object[] params, Object[] signature) throws OncRpcException, IOException {
	logger.finer("objectName = " + objectName + ", operationName = " + operationName 
		+ ", params = " + params + ", signature" + signature);
	byte[] xdrCall = null;
 	XDR_Request xdrReq = new XDR_Request();
	xdrReq.requestType = 8;
	xdrReq.invokeReq = new InvokeReq();
	xdrReq.invokeReq.objectName = objectName;
	xdrReq.invokeReq.operationName = operationName;
	
	// Every parameter must be a String, since the cast throws ClassCastException for any other
	// type. An empty but non-null array is sent as an empty list, not as the placeholder below.
	if (params != null) {
	    xdrReq.invokeReq.parameters = new XDR_StringName[params.length];
	    for (int i = 0; i < params.length; i++) {
		xdrReq.invokeReq.parameters[i] = new XDR_StringName();
		xdrReq.invokeReq.parameters[i].value_string = new String((String)params[i]);
	    }
	}
	else {
	    // A null parameter array is replaced by a one-element list holding the "NULL_PARAM"
	    // string, so the encoded parameter array is never null.
	    xdrReq.invokeReq.parameters = new XDR_StringName[1];
	    xdrReq.invokeReq.parameters[0] = new XDR_StringName();
	    xdrReq.invokeReq.parameters[0].value_string = new String("NULL_PARAM");	
	}
	// Signature entries follow the same rules as parameters: each must be a String, and a null
	// array becomes the single "NULL_PARAM" entry.
	if (signature != null) {
	    xdrReq.invokeReq.signature = new XDR_StringName[signature.length];
	    for (int i = 0; i < signature.length; i++) {
		xdrReq.invokeReq.signature[i] = new XDR_StringName();
		xdrReq.invokeReq.signature[i].value_string = new String((String)signature[i]);
	    }
	}
	else {
	    xdrReq.invokeReq.signature = new XDR_StringName[1];
	    xdrReq.invokeReq.signature[0] = new XDR_StringName();
	    xdrReq.invokeReq.signature[0].value_string = new String("NULL_PARAM");		
	}
 	xdrCall = createBuffer(xdrReq);
	
	return xdrCall;
    }
}
