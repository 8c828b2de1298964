/*
 * Wraps one search result reference, holding the decoded Referral, the ASN.1 element, or both, and
 * converting between them on demand. decodeSearchReference stores the raw element unparsed, and
 * getReferral decodes it the first time it is asked, then keeps the result. Setting a Referral
 * directly clears the encoded flag, so encode() builds the element from that Referral.
 * takeSnapshot and restoreSnapshot save and bring back the referral, the element and both flags.
 */
package com.sun.directory.proxy.ldap;

import java.util.Vector;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

public class SearchResultReference extends ProtocolOp
{


	Referral		referral;
	ASN1Element		referenceElement;
	boolean decodedReferenceAvailable;
	boolean encodedReferenceAvailable;


	boolean snapshotAvailable;
	ASN1Element 		savedReferenceElement;
	boolean 			savedDecodedReferenceAvailable;
	boolean 			savedEncodedReferenceAvailable;
	Referral 					savedReferral;

	public SearchResultReference (Referral referral){
		this.referral = referral;
		referenceElement 		= null;
		decodedReferenceAvailable = true;
		encodedReferenceAvailable = false;
		snapshotAvailable 		= false;
	}

	private SearchResultReference (ASN1Element referenceElement){
		this.referenceElement 	= referenceElement;
		referral 				= null;
		decodedReferenceAvailable = false;
		encodedReferenceAvailable = true;
		snapshotAvailable 		= false;
	}

	/**
	* Return the protocol op type.
	* @return op type in its byte form.
	*/
	public byte getType(){
		return 115;
	}

	/**
	 * Decodes from referenceElement on the first call and caches the result, whatever
	 * Referral.decode returns, for later calls.
	 */
	public Referral getReferral(){
		if ( !decodedReferenceAvailable ) {
			referral = Referral.decode(referenceElement);
			decodedReferenceAvailable = true;
		}
		return referral;
	}
	public void setReferral(Referral referral){
		this.referral = referral;
		decodedReferenceAvailable = true;
		encodedReferenceAvailable = false;
	}

	/**
	 * While the encoded flag is false, the element is built from the referral through
	 * encodeForSearchResultReference; otherwise the stored element is returned.
	 */
	public ASN1Element encode() {
		if ( !encodedReferenceAvailable ) {
			referenceElement = referral.encodeForSearchResultReference();
		}
		return referenceElement;
	}

	/**
	 * No parsing happens here; it is deferred until getReferral is first called.
	 */
	public static SearchResultReference decodeSearchReference(ASN1Element element){
		return new SearchResultReference ( element );
	}
	/**
	* Take a snapshot of the current operation values
	*/
	public void takeSnapshot(){
		// Only references are stored, so a later setReferral replaces the live field and leaves
		// the saved Referral in place.
		savedReferenceElement 		= referenceElement;
		savedDecodedReferenceAvailable = decodedReferenceAvailable;
		savedEncodedReferenceAvailable = encodedReferenceAvailable;
		savedReferral = referral;
		snapshotAvailable = true;
	}

	/**
	* Restore a snapshot of the current operation values
	*/
	public void restoreSnapshot(){
		// Without an earlier takeSnapshot nothing is restored, and only a debug log with the
		// caller's stack trace is written.
		if (snapshotAvailable){
			referenceElement 		= savedReferenceElement;
			decodedReferenceAvailable = savedDecodedReferenceAvailable;
			encodedReferenceAvailable = savedEncodedReferenceAvailable;
			referral = savedReferral;
		} else {
			if ( Category.LDAP.logsAtDebug() ) {
				Log.debug(	Category.LDAP,
					"Attempt to restore a snapshot that had not been obtained"
					+ " called by " + Log.stackTraceToString(new Throwable()) );
			}
		}
	}



	public String toString() {
		return "LDAP search result reference";
	}

	/**
	 * Produces a header, then one line for each referral URL, indented five more spaces; a null
	 * referral gives just the header. Calling getReferral here may decode and cache the referral
	 * as a side effect.
	 */
	public String[] toString (int indent) {
		PooledStringBuffer psb = null;
		String[] lines;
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
		PooledVector vector = VectorPool.getVectorPool().getVector();
		Vector v = vector.vector;
		v.addElement(indentStr + "LDAP Search Result Reference");
		Referral referral = getReferral();
		if ( referral != null ) {
			LDAPURL[] referrals = referral.getReferralURLs();
			for ( int i=0; i<referrals.length; i++ ) {
				v.addElement (indentStr + "     " + referrals[i].toString());
			}
		}
		lines = new String[v.size()];
		v.toArray(lines);
		vector.vectorPool.releaseVector(vector);
		return lines;
	}

}
