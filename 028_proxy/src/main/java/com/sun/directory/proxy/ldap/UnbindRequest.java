/*
 * Represents an unbind request, which carries no data, so one shared element and one shared
 * instance serve every encode and decode call. decodeUnbindRequest ignores its argument and
 * returns the shared instance, and the snapshot methods have nothing to save.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Null;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/*
 * UnbindRequest ::= [APPLICATION 2] NULL
 */
public class UnbindRequest extends ProtocolOp
{
	/**
	 * Tagged with the same value getType returns, and returned by every encode() call.
	 */
	public final static ASN1Element UNBIND_REQUEST_ELEMENT = new ASN1Null ((byte) 66);
	public final static UnbindRequest UNBIND_REQUEST_INSTANCE = new UnbindRequest ();

	public byte getType(){
		return 66;
	}

	public ASN1Element encode() {
		return UNBIND_REQUEST_ELEMENT;
	}

	public static UnbindRequest decodeUnbindRequest(ASN1Element element){
		return UNBIND_REQUEST_INSTANCE;
	}
	/**
	* An unbind request has no operation values to snapshot.
	*/
	public void takeSnapshot(){
	}

	/**
	* An unbind request has no operation values to restore.
	*/
	public void restoreSnapshot(){
	}


	public String toString() {
		return "LDAP unbind request";
	}

	/**
	 * Returns one line, prefixed by indent spaces when indent is positive.
	 */
	public String[] toString (int indent) {
		PooledStringBuffer psb = null;
		String indentStr = "";
		if (indent > 0){
			psb = StringBufferPool.getBufferPool().getBuffer();
			for (int i=0; i<indent; i++){
				psb.buffer.append(" ");
			}
			indentStr = psb.buffer.toString();
			psb.bufferPool.releaseBuffer(psb);
			psb = null;
		}
		String[] lines = {indentStr + "LDAP Unbind Request"};
		return lines;
	}

}
