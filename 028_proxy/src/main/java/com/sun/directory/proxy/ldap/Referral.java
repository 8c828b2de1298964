/*
 * Holds the URLs of an LDAP referral in one of two forms, a decoded LDAPURL array or an encoded
 * ASN.1 sequence, and converts between them only when needed. Two flags record which form is
 * current. The URL constructors and setters mark only the decoded form valid. decode() keeps the
 * received element as is until a URL accessor calls decodeReferrals(). Either encoder builds and
 * caches referralElement, and that element is reused until a setter clears the flag. hopDepth is
 * carried with the referral but plays no part in encoding or decoding.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

public class Referral
{

    /**
     * Context-specific constructed tag [3], used for the referral field of an LDAP result; the
     * search result reference form uses 0x73 instead.
     */
    public static final byte REFERRAL_TYPE = (byte)0xa3;

    ASN1Element referralElement;
    /**
     * After every constructor and setter at least one of these flags is true; when both are true,
     * referralElement and referralURLs describe the same URLs.
     */
    boolean decodedReferralAvailable;
    boolean encodedReferralAvailable;
    LDAPURL[] referralURLs;
    int hopDepth;

    // Constructors

    public Referral(LDAPURL referralURL)
    {
        referralURLs = new LDAPURL[] {referralURL};
        referralElement = null;
        decodedReferralAvailable = true;
        encodedReferralAvailable = false;
    }

    public Referral(LDAPURL[] referralURLs)
    {
        this.referralURLs = referralURLs;
        this.referralElement = null;
        decodedReferralAvailable = true;
        encodedReferralAvailable = false;
    }

    /**
     * Reached only through decode(); the element is kept exactly as received and its URLs are
     * parsed lazily.
     */
    private Referral(ASN1Element referralElement)
    {
        this.referralElement = referralElement;
        referralURLs = null;
        encodedReferralAvailable = true;
        decodedReferralAvailable = false;
    }

    // Accessors

    public LDAPURL[] getReferralURLs()
    {
        if (!decodedReferralAvailable)
        {
            decodeReferrals();
        }
        return referralURLs;
    }

    public String[] getReferralURLStrings()
    {
        if (!decodedReferralAvailable)
        {
            decodeReferrals();
        }
        int i;
        String[] urlStrings = new String[referralURLs.length];
        for (i=0; i<referralURLs.length; i++)
        {
            urlStrings[i] = referralURLs[i].toString();
        }
        return urlStrings;
    }

    public void setReferralURLs(LDAPURL[] referralURLs)
    {
        this.referralURLs = referralURLs;
        decodedReferralAvailable = true;
        encodedReferralAvailable = false;
    }

    /**
     * Appends after the existing URLs; the existing URLs are decoded first if only the
     * encoded form is present.
     */
    public void addReferralURLs(LDAPURL[] referralURLs) {
        if (!decodedReferralAvailable)
        {
            decodeReferrals();
        }
        // Example: with 2 existing URLs and 3 new ones the array has 5 slots; the first loop
        // leaves i at 2, so the new URLs land at slots 2, 3 and 4.
        int i=0;
        LDAPURL[] lreferralURLs = new LDAPURL[this.referralURLs.length +
            referralURLs.length];
        for (i = 0; i < this.referralURLs.length; i++)
            lreferralURLs[i] = this.referralURLs[i];
        for (int j = 0; j < referralURLs.length; j++)
            lreferralURLs[i + j] = referralURLs[j];
        this.referralURLs = lreferralURLs;
        // The old encoded element no longer matches the URLs, so only the decoded form is marked
        // valid and the next encode rebuilds it.
        decodedReferralAvailable = true;
        encodedReferralAvailable = false;
    }

    // Codec routines

    private void decodeReferrals()
    {
        try
        {
            // Cleared first so that a failure part way through leaves referralURLs null rather
            // than a partial array; decodedReferralAvailable then stays false, so the next
            // accessor tries again.
            referralURLs = null;
            ASN1Element[] elements = referralElement.getSequenceElements();
            LDAPURL[] lreferralURLs = new LDAPURL[elements.length];
            for (int i=0; i<lreferralURLs.length; i++)
            {
                lreferralURLs[i] = new LDAPURL(elements[i].getStringValue());
            }
            decodedReferralAvailable = true;
            referralURLs = lreferralURLs;
        }
        catch (Exception e)
        {
            if (Category.EXCEPTION.logsAtDebug())
                Log.debug(Category.EXCEPTION, "", e);
            referralURLs = null;
        }
    }

    public static Referral decode(ASN1Element referralElement)
    {
        return new Referral(referralElement);
    }

    public ASN1Element encodeForLDAPResult()
    {
        // The cache is shared with encodeForSearchResultReference, so an element that is already
        // built or was received is returned with whatever tag it carries.
        if (!encodedReferralAvailable)
        {
            ASN1Element[] elements = new ASN1Element[referralURLs.length];
            for (int i=0; i<elements.length; i++)
            {
                elements[i] = new ASN1OctetString(referralURLs[i].toString());
            }
            referralElement = new ASN1Sequence(
                REFERRAL_TYPE,
                elements);
            encodedReferralAvailable = true;
        }
        return referralElement;
    }

    public ASN1Element encodeForSearchResultReference()
    {
        if (!encodedReferralAvailable)
        {
            ASN1Element[] elements = new ASN1Element[referralURLs.length];
            for (int i=0; i<elements.length; i++)
            {
                elements[i] = new ASN1OctetString(referralURLs[i].toString());
            }
            // search result reference tag
            referralElement = new ASN1Sequence(
                (byte)0x73,
                elements);
            encodedReferralAvailable = true;
        }
        return referralElement;
    }

    public String toString() {
        LDAPURL[] urls = getReferralURLs();

        // A failed decode leaves the URLs null, which is shown here as the text null instead of
        // throwing.
        if ( urls == null ) {
            return "null";
        }

        StringBuffer sbuff = new StringBuffer();

        for( int i = 0; i < urls.length; ++i ) {
            sbuff.append(urls[i].toString());
            if ( i != urls.length-1 ) {
                sbuff.append(" ");
            }
        }

        return sbuff.toString();
    }

    public int getHopDepth()
    {
        return hopDepth;
    }

    public void setHopDepth(int hopDepth)
    {
        this.hopDepth = hopDepth;
    }
}
