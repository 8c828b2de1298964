/*
 * Holds one search result entry as a DN plus an AttributeList, and caches its encoded ASN.1 form
 * so repeated encode() calls reuse the same element until a setter or an objectclass mapping
 * clears the cache flags. Entries made by the public constructors start with no encoding, while
 * decodeSearchResultEntry keeps the received element and DN element as the cached encoding.
 * takeSnapshot saves the DN, the normalized DN, the cached elements and their flags, and asks the
 * attribute list to save its own state; restoreSnapshot puts them back, but only after
 * takeSnapshot has run at least once.
 */
package com.sun.directory.proxy.ldap;

import java.util.Vector;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.SequenceOfPattern;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

public class SearchResultEntry extends ProtocolOp
{


	/**
	 * The constructors and setEntryDN keep normalizedDN in step with this value.
	 */
	String entryDN;
	String normalizedDN;
	AttributeList attributeList;
	/**
	 * When true, entryElement holds the full encoding and encode() returns it unchanged.
	 */
	boolean encodedEntryAvailable;
	ASN1Element entryElement;
	/**
	 * The cached DN octet string; encode() reuses it while encodedEntryDNAvailable is true, even
	 * after the attributes change.
	 */
	ASN1Element entryDNElement;
	boolean encodedEntryDNAvailable;


	/**
	 * Only takeSnapshot sets this and nothing clears it, so one snapshot can be restored any
	 * number of times.
	 */
	boolean snapshotAvailable;
	ASN1Element savedEntryElement;
	ASN1Element savedEntryDNElement;
	boolean savedEncodedEntryAvailable;
	boolean savedEncodedEntryDNAvailable;
	String savedEntryDN;
	String savedNormalizedDN;

	public SearchResultEntry (String entryDN){
		this.entryDN = entryDN;
		normalizedDN = DN.normalize(entryDN);
		entryDNElement = null;
		attributeList = new AttributeList();
		encodedEntryAvailable = false;
		encodedEntryDNAvailable =false;
		snapshotAvailable = false;
	}

	public SearchResultEntry (String entryDN, AttributeList attributeList){
		this.entryDN = entryDN;
		this.attributeList = attributeList;
		normalizedDN = DN.normalize(entryDN);
		entryDNElement = null;
		encodedEntryAvailable = false;
		encodedEntryDNAvailable = false;
		snapshotAvailable = false;
	}

	/**
	 * Used only by decodeSearchResultEntry; both flags start true, so encoding an unchanged
	 * decoded entry returns the received element itself.
	 */
	private SearchResultEntry (	ASN1Element 	entryElement,
								String 			entryDN,
								ASN1Element 	entryDNElement,
								AttributeList 	attributeList){

		this.entryElement = entryElement;
		this.entryDNElement = entryDNElement;
		this.entryDN = entryDN;
		this.attributeList = attributeList;
		normalizedDN = DN.normalize(entryDN);
		encodedEntryAvailable = true;
		encodedEntryDNAvailable =true;
		snapshotAvailable = false;
	}
	public byte getType(){
		return 100;
	}

	public String getEntryDN(){
		return entryDN;
	}
	public String getNormalizedDN(){
		return normalizedDN;
	}
	/**
	 * Clears both cached elements so the next encode() rebuilds them from the new DN.
	 */
	public void setEntryDN(String entryDN){
		this.entryDN = entryDN;
		normalizedDN = DN.normalize(entryDN);
		if ( entryDNElement != null ) {
			entryDNElement = null;
		}
		if ( entryElement != null ) {
			entryElement = null;
		}
		encodedEntryDNAvailable = false;
		encodedEntryAvailable = false;
	}
	/**
	 * Only the normalized form changes and entryDN stays as it was, yet both caches are still
	 * cleared, so encode() rebuilds from the same entryDN.
	 */
	public void setNormalizedDN(String normalizedDN){
		this.normalizedDN = normalizedDN;
		if ( entryDNElement != null ) {
			entryDNElement = null;
		}
		if ( entryElement != null ) {
			entryElement = null;
		}
		encodedEntryDNAvailable = false;
		encodedEntryAvailable = false;
	}

	public AttributeList getAttributeList(){
		return attributeList;
	}
	/**
	 * Clearing both flags makes encode() rebuild the DN element as well as the attribute encoding.
	 */
	public void setAttributeList(AttributeList al) {
		SearchResultEntry.this.attributeList = al;
		encodedEntryDNAvailable = false;
		encodedEntryAvailable = false;
	}


	public Attribute getAttribute(String attributeName){
		return attributeList.getAttribute(attributeName);
	}

	/**
	 * Builds lazily: the DN element is made only when its flag is false, then it is paired with a
	 * freshly encoded attribute list in a sequence tagged with the value getType returns. For
	 * example, after mapObjectclass only encodedEntryAvailable is false, so the cached DN element
	 * is reused and only the attributes are re-encoded.
	 */
	public ASN1Element encode() {
		if ( !encodedEntryAvailable ) {
			if ( !encodedEntryDNAvailable ) {
				entryDNElement = new ASN1OctetString(entryDN);
				encodedEntryDNAvailable = true;
			}
			ASN1Element[] entryElements = {	entryDNElement,
											attributeList.encode()};
			entryElement = new ASN1Sequence((byte) 100, entryElements);
			encodedEntryAvailable = true;
		}
		return entryElement;
	}


	/**
	 * Expects a sequence whose first element is the DN string and whose second is the attribute
	 * list. Any exception, such as one from too few elements, is logged at debug level and becomes
	 * a null return, so callers must check for null.
	 */
	public static SearchResultEntry decodeSearchResultEntry(ASN1Element element){
		try {
			ASN1Element [] elements = element.getSequenceElements();
			String entryDN = elements[0].getStringValue();
			AttributeList attributeList = AttributeList.decode(elements[1]);
			return new SearchResultEntry(	element,
											entryDN,
											elements[0],
											attributeList );
		} catch ( Exception e ) {
     			if ( Category.EXCEPTION.logsAtDebug() ) {
				Log.debug(	Category.EXCEPTION, "", e);
			}
			return null;
		}
	}

	/**
	 * Saves references rather than copies of the cached elements. A second call overwrites the
	 * first snapshot.
	 */
	public void takeSnapshot(){
		savedEntryDNElement = entryDNElement;
		savedEntryElement = entryElement;
		savedEncodedEntryAvailable = encodedEntryAvailable;
		savedEncodedEntryDNAvailable = encodedEntryDNAvailable;
		savedEntryDN = entryDN;
		savedNormalizedDN = normalizedDN;
		attributeList.takeSnapshot();
		snapshotAvailable = true;
	}


	/**
	 * Without an earlier takeSnapshot nothing changes, and only a debug message with the caller's
	 * stack trace is logged.
	 */
	public void restoreSnapshot(){
		if (snapshotAvailable){
			entryDNElement = savedEntryDNElement;
			entryElement = savedEntryElement;
			encodedEntryAvailable = savedEncodedEntryAvailable;
			encodedEntryDNAvailable = savedEncodedEntryDNAvailable;
			entryDN = savedEntryDN;
			normalizedDN = savedNormalizedDN;
			attributeList.restoreSnapshot();
		} else {
			if ( Category.LDAP.logsAtDebug() ) {
				Log.debug(	Category.LDAP,
							"Attempt to restore a snapshot that had not been obtained"
							+ " called by " + Log.stackTraceToString(new Throwable()) );
			}
		}
	}


	public String toString() {
		return "LDAP search result entry (dn = \"" + getEntryDN() + "\")";
	}

	/**
	 * Produces a header line, then the DN, then each attribute's lines, formatted by
	 * Attribute.toString with indent plus 5 and 75. Only the first line of the DN rendering is
	 * kept. The lines are copied into an array before the pooled vector is released.
	 */
	public String[] toString (int indent) {
		String[] lines;
		Attribute [] attributes;
		String indentStr = "";
		// An indent of zero or less leaves the prefix empty.
		if (indent > 0){
			PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();
			for (int i=0; i<indent; i++){
				psb.buffer.append(" ");
			}
			indentStr = psb.buffer.toString();
			psb.bufferPool.releaseBuffer(psb);
		}
		PooledVector vector = VectorPool.getVectorPool().getVector();
		Vector v = vector.vector;
		v.addElement(indentStr + "LDAP Search Result Entry");
		Attribute dnAttribute = new Attribute("dn", getEntryDN());
		v.addElement (dnAttribute.toString(indent + 5, 75)[0]);
		AttributeList aList = getAttributeList();
		attributes = aList.getAttributes();
		for ( int i=0; i<attributes.length; i++) {
			String[] attributeLines = attributes[i].toString(indent + 5, 75);
			for ( int j=0; j<attributeLines.length; j++) {
				v.addElement (attributeLines[j]);
			}
		}
		lines = new String[v.size()];
		v.toArray(lines);
		vector.vectorPool.releaseVector(vector);
		return lines;
	}

	/**
	 * Converts the entry to a ConfigEntry and delegates the match; a null conversion counts as no
	 * match.
	 */
	public boolean matchesFilter (SearchFilter filter, LDAPSchema schema) {
		ConfigEntry tmpCEntry = ConfigEntry.fromSearchResultEntry( this );
		if (tmpCEntry == null) {
			return false;
		}
		return tmpCEntry.matchesFilter(  filter, schema );
	}


	/**
	 * Returns false when no mapping is given, or when getAttribute yields null because there is no
	 * objectclass attribute.
	 */
	public boolean mapObjectclass(  SequenceOfPattern objectclassToMap ) {
		if (objectclassToMap == null) {
			return false;
		}
		return mapObjectclass( objectclassToMap, getAttribute("objectclass") );
	}


    /**
     * Walks the linked pattern chain recursively, replacing the second pattern's value with the
     * first pattern's value at each link. A link counts as a change only when the removal returns
     * 0 and the addition, tried only after a successful removal, also returns 0. The
     * non-short-circuit | returns true if any link changed the attribute.
     */
    private boolean mapObjectclass(	SequenceOfPattern	objectclassToMap,
							Attribute			objectclass    ){
		boolean notifyChange = false;
		boolean notifyOtherChanges = false;
		if ( objectclassToMap == null || objectclass == null){
			return false;
		}
		String clientObjectclassType = objectclassToMap.getFirstPattern();
		String serverObjectclassType = objectclassToMap.getSecondPattern();
		// 0 is the LDAP success result code
		if ( objectclass.removeValue(serverObjectclassType) == 0 &&
			 objectclass.addValue(clientObjectclassType) == 0
		   ){
			notifyChange = true;
			// Marks the attribute as changed and drops the cached entry encoding; the DN element
			// cache stays valid.
			attributeList.indicateAttributeUpdated("objectclass");
			encodedEntryAvailable = false;
		}
		if (objectclassToMap.next != null){
			notifyOtherChanges = mapObjectclass(objectclassToMap.next, objectclass);
		}
		return notifyChange | notifyOtherChanges;
	}

}
