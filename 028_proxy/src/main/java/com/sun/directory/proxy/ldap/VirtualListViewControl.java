package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Integer;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;

/// VirtualListViewControl: Controls handling of partial search results.
public class VirtualListViewControl extends Control
{
    /// VLV_OID : OID of the Virtual List View control
    public static final String VLV_OID = "2.16.840.1.113730.3.4.9";

    /// m_beforeCount : number of entries to return before target entry
	private int m_beforeCount = 0;
	
    /// m_afterCount : number of entries to return after target entry
	private int m_afterCount = 0;
	
    /// m_listIndex : index of target entry in list
    private int m_listIndex = 1;
 
    
    /// m_listSize : size of entry list
    private int m_listSize = 0;

	/// m_context : server cookie context
	private String m_context = null;
   
	   
	/// Constructs a Virtual List View control for the specificed parameters
    /// @param beforeCount Number of entries to return before target entry
    /// @param afterCount Number of entries to return after target entry
    /// @param index One based index of target entry in list
    /// @param contentCount Total size of search result list
	public VirtualListViewControl( int beforeCount, int afterCount, int index, int contentCount)
    {
        // Always critical. The stored fields only mirror the encoded value, and the context stays
        // null.
        super( VLV_OID, true, encodeValue(beforeCount, afterCount, index, contentCount, null));
		
		m_beforeCount = beforeCount;
		m_afterCount = afterCount;
		m_listIndex   = index;
		m_listSize    = contentCount;
 
    }

	
	/// Constructs a Virtual List View control for the specificed parameters
    /// @param beforeCount Number of entries to return before target entry
    /// @param afterCount Number of entries to return after target entry
    /// @param index One based index of target entry in list
    /// @param contentCount Total size of search result list
    /// @param context Server cookie context, or null if none
    public VirtualListViewControl( int beforeCount, int afterCount, int index, int contentCount, String context)
    {
        super( VLV_OID, true, encodeValue(beforeCount, afterCount, index, contentCount, context));
		
		m_beforeCount = beforeCount;
		m_afterCount = afterCount;
		m_listIndex   = index;
		m_listSize    = contentCount;
		m_context     = context;
    }    
    

	/// Encodes the various parameters in ASN.1 format
    /// @param beforeCount Number of entries to return before target entry
    /// @param afterCount Number of entries to return after target entry
    /// @param index One based index of target entry in list
    /// @param contentCount Total size of search result list 
	public static ASN1OctetString encodeValue ( int beforeCount, int afterCount, int index, int contentCount)
	{
		// Produces the same encoding as the five-argument version with a null context.
		ASN1Element[] elements;
		ASN1Element targetSequence;
		ASN1Element targetPos;
		ASN1Element contentCountElem;
		
		// Encode the parameters
		ASN1Element bCount = new ASN1Integer(beforeCount);
		ASN1Element aCount = new ASN1Integer(afterCount);
		targetPos    = new ASN1Integer(index);
		contentCountElem    = new ASN1Integer(contentCount);

		// The byOffset target holds the one-based index first, then the content count. Tag byte
		// -96 is 0xA0 as a signed byte.
		elements = new ASN1Element[2];
		elements[0] = targetPos;
		elements[1] = contentCountElem;
		// context-specific constructed tag [0] for the byOffset target
		targetSequence = new ASN1Sequence((byte) -96, elements);

		// Order is fixed: before count, after count, target. For example, 0, 9, index 1, count 0
		// gives {0, 9, [0]{1, 0}}.
		elements = new ASN1Element[] { bCount, aCount, targetSequence};

		ASN1Sequence sequence = new ASN1Sequence( elements);
		return new ASN1OctetString( sequence.encode() );
	}

	/// Encodes the various parameters in ASN.1 format
    /// @param beforeCount Number of entries to return before target entry
    /// @param afterCount Number of entries to return after target entry
    /// @param index One based index of target entry in list
    /// @param contentCount Total size of search result list 
    /// @param context Server cookie context, or null if none
	public static ASN1OctetString encodeValue ( int beforeCount, int afterCount, int index, int contentCount, String context)
	{
		ASN1Element[] elements;
		ASN1Element targetSequence;
		ASN1Element targetPos;
		ASN1Element contentCountElem;
		ASN1Element cookieContext;
		
		// Encode the parameters
		ASN1Element bCount = new ASN1Integer(beforeCount);
		ASN1Element aCount = new ASN1Integer(afterCount);
		targetPos    = new ASN1Integer(index);
		contentCountElem    = new ASN1Integer(contentCount);
	
		elements = new ASN1Element[2];
		elements[0] = targetPos;
		elements[1] = contentCountElem;
		// context-specific constructed tag [0] for the byOffset target
		targetSequence = new ASN1Sequence((byte) -96, elements);
	
		// A null context omits the cookie element entirely rather than sending an empty octet
		// string.
		if (context == null) {
			elements = new ASN1Element[3];
			elements[0] = bCount;
			elements[1] = aCount;
			elements[2] = targetSequence;
		}
		else {
			cookieContext = new ASN1OctetString(context);
			elements = new ASN1Element[4];
			elements[0] = bCount;
			elements[1] = aCount;
			elements[2] = targetSequence;
			elements[3] = cookieContext;
		}

		ASN1Sequence sequence = new ASN1Sequence( elements);
		return new ASN1OctetString( sequence.encode() );
	}
}
