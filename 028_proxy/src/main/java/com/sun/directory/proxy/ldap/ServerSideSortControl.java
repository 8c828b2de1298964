package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Boolean;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;

/// ServerSideSortControl: controls sort order of search results
public class ServerSideSortControl extends Control
{
    /// SERVER_SIDE_SORT_OID : OID of the Server-Side Sort control
    public static final String SERVER_SIDE_SORT_OID = "1.2.840.113556.1.4.473";

    /// m_attributeType : Attribute type to use as the primary sort key.
    private String m_attributeType = "";

    /// m_matchingRule : Matching rule to use to sort attribute.
    private String m_matchingRule = null;

    /// m_reverse: "True", if sort order is reversed, otherwise "False"
    private boolean m_reverse = false;
    
	/// Constructs a Server-Side Sort control for the specificed parameters
	/// @param attributeType the name of the attribute to sort by
	/// @param matchingRule the name of the matching rule to use to sort the specified attribute,
	///						or null to omit it from the control.
	/// @param reverse Set to true if the results should be displayed reverse order
	///                (descending instead of ascending)
    public ServerSideSortControl ( String  attributeType,
                                   String  matchingRule,
                                   boolean reverse )
    {
        // The value must be encoded before super() runs, which is why encodeValue is static. The
        // control is always marked critical.
        super( SERVER_SIDE_SORT_OID,
               true,
               encodeValue( attributeType, matchingRule, reverse ));

        m_attributeType = attributeType;
        m_matchingRule  = matchingRule;
        m_reverse       = reverse;
    }

	/// Constructs a Server-Side Sort control for the specificed parameters,
	/// without a matching rule and in ascending order.
	/// @param attributeType the name of the attribute to sort by
    public ServerSideSortControl( String attributeType )
    {
        super( SERVER_SIDE_SORT_OID,
               true,
               encodeValue( attributeType, null, false ));

        m_attributeType = attributeType;
        m_matchingRule  = null;
        m_reverse       = false;
    }

	/// Encodes the various parameters in ASN.1 format
	/// @param attributeType the name of the attribute to sort by
	/// @param matchingRule the matching rule to use when sorting
	/// @param reverse True if the results should be sorted in reverse order
	public static ASN1OctetString encodeValue( String  attributeType,
                                               String  matchingRule,
                                               boolean reverse )
	{
		// Builds a list holding exactly one sort key: a sequence of attribute type, then matching
		// rule, then reverse flag. The matching rule is omitted when null, and the flag is omitted
		// when false, never encoded as false. For example, "cn" with no rule and reverse true
		// gives an outer sequence of one inner sequence holding "cn" and TRUE.
		ASN1Element[] elements;
		
		// Encode the sort key attribute type
		ASN1Element attrType = new ASN1OctetString(attributeType);
	
		if (matchingRule == null)
		{
			if (reverse == false)
			{
				elements = new ASN1Element[1];
				elements[0] = attrType;
				ASN1Sequence seq = new ASN1Sequence( elements );
				elements = new ASN1Element[1];
				elements[0] = seq;
			}
			else
			{
				ASN1Element rev  = new ASN1Boolean((byte) 0x81, true);
				elements = new ASN1Element[2];
				elements[0] = attrType;
				elements[1] = rev;
				ASN1Sequence seq = new ASN1Sequence( elements );
				elements = new ASN1Element[1];
				elements[0] = seq;
			}
		}
		else
		{
			ASN1Element mRule = new ASN1OctetString((byte) 0x80, matchingRule);
				
			if (reverse == false)
			{
				elements = new ASN1Element[2];
				elements[0] = attrType;
				elements[1] = mRule;
				ASN1Sequence seq = new ASN1Sequence( elements );
				elements = new ASN1Element[1];
				elements[0] = seq;
			}
			else
			{
				ASN1Element rev  = new ASN1Boolean((byte) 0x81, true);
				elements = new ASN1Element[3];
				elements[0] = attrType;
				elements[1] = mRule;
				elements[2] = rev;
				ASN1Sequence seq = new ASN1Sequence( elements );
				elements = new ASN1Element[1];
				elements[0] = seq;
			}
		}	

		ASN1Sequence sequence = new ASN1Sequence( elements );
		// The control value is the encoded bytes of the outer sequence wrapped in an octet string.
		return new ASN1OctetString( sequence.encode() );
	}
	
}
