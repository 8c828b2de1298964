/*
 * Represents an LDAP search result done message, made of a result code, matched DN, error message
 * and optional referral, kept either as fields or as the received ASN.1 element. Like Referral, it
 * tracks which form is current with two flags. A message built by a public constructor starts
 * decoded; one from decodeSearchResultDone starts encoded and is parsed by decodeResult() on the
 * first getter or setter. Each setter decodes first and then drops the cached element, so encode()
 * rebuilds it from the fields. takeSnapshot() and restoreSnapshot() save and put back the whole
 * state, cached element and flags included, so changes made in between can be undone.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Enumerated;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

public class SearchResultDone
    extends ProtocolOp
{

    // Member variables

    ASN1Element resultElement;
    /**
     * While decodedResultAvailable is false, only resultElement holds the message and the field
     * values below are not yet meaningful.
     */
    boolean decodedResultAvailable;
    boolean encodedResultAvailable;

    int resultCode;
    Referral referral;
    String errorMessage;
    String matchedDN;

    /**
     * Copies made by takeSnapshot(). They hold references, so a Referral changed in place after
     * the snapshot stays changed after a restore.
     */
    boolean snapshotAvailable;
    ASN1Element savedResultElement;
    boolean savedDecodedResultAvailable;
    boolean savedEncodedResultAvailable;
    int savedResultCode;
    Referral savedReferral;
    String savedErrorMessage;
    String savedMatchedDN;

    // Constructors

    public SearchResultDone(
        int resultCode)
    {
        this.resultCode = resultCode;
        this.matchedDN = "";
        this.errorMessage = "";
        this.referral = null;
        resultElement = null;
        this.decodedResultAvailable = true;
        this.encodedResultAvailable = false;
        this.snapshotAvailable = false;
    }

    public SearchResultDone(
        int resultCode,
        String errorMessage)
    {
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
        this.matchedDN = "";
        this.referral = null;
        resultElement = null;
        this.decodedResultAvailable = true;
        this.encodedResultAvailable = false;
        this.snapshotAvailable = false;
    }

    public SearchResultDone(
        int resultCode,
        String matchedDN,
        String errorMessage,
        Referral referral)
    {
        this.resultCode = resultCode;
        this.matchedDN = matchedDN;
        this.errorMessage = errorMessage;
        this.referral = referral;
        resultElement = null;
        this.decodedResultAvailable = true;
        this.encodedResultAvailable = false;
        this.snapshotAvailable = false;
    }

    private SearchResultDone(ASN1Element resultElement)
    {
        this.resultElement = resultElement;
        // These values are overwritten by decodeResult() before any getter returns them.
        this.resultCode = -1;
        this.matchedDN = null;
        this.errorMessage = null;
        this.referral = null;
        this.decodedResultAvailable = false;
        this.encodedResultAvailable = true;
        this.snapshotAvailable = false;
    }

    // Public methods

    public byte getType()
    {
        // 101 is 0x65, the LDAP application tag for a search result done; encode() builds its
        // sequence with the same tag.
        return 101;
    }

    public int getResultCode()
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        // Decoding before the change matters: the cached element is dropped next, and without
        // decoding first the other three fields would be lost with it.
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        this.resultCode = resultCode;
        if (resultElement != null)
        {
            resultElement = null;
        }
        encodedResultAvailable = false;
    }

    public String getMatchedDN()
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        return matchedDN;
    }

    public void setMatchedDN(String matchedDN)
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        this.matchedDN = matchedDN;
        if (resultElement != null)
        {
            resultElement = null;
        }
        encodedResultAvailable = false;
    }

    public String getErrorMessage()
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        this.errorMessage = errorMessage;
        if (resultElement != null)
        {
            resultElement = null;
        }
        encodedResultAvailable = false;
    }

    public Referral getReferral()
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        return referral;
    }

    public void setReferral(Referral referral)
    {
        if (!decodedResultAvailable)
        {
            decodeResult();
        }
        this.referral = referral;
        if (resultElement != null)
        {
            resultElement = null;
        }
        encodedResultAvailable = false;
    }

    // Codec routines

    private void decodeResult()
    {
        // Expects the result code, matched DN and error message at positions 0 to 2. A fourth
        // element is the referral, which Referral.decode keeps encoded, so its URLs are parsed
        // only when asked for. With three elements, referral stays null as the constructor left
        // it.
        ASN1Element[] elements = resultElement.getSequenceElements();
        resultCode = elements[0].getIntValue();
        matchedDN = elements[1].getStringValue();
        errorMessage = elements[2].getStringValue();
        if (elements.length == 4)
        {
            referral = Referral.decode(elements[3]);
        }
        decodedResultAvailable = true;
    }

    public ASN1Element encode()
    {
        // An element received through decodeSearchResultDone and not yet changed is returned as
        // is. Otherwise the sequence is built from the fields, and with the flag still false, each
        // call builds a fresh one.
        if (!encodedResultAvailable)
        {
            ASN1Element[] elements;
            // The referral is added as the fourth element only when present, matching the optional
            // element that decodeResult() looks for.
            if (referral == null)
            {
                elements = new ASN1Element[] {
                    new ASN1Enumerated(resultCode),
                    new ASN1OctetString(matchedDN),
                    new ASN1OctetString(errorMessage)
                };
            }
            else
            {
                elements = new ASN1Element[] {
                    new ASN1Enumerated(resultCode),
                    new ASN1OctetString(matchedDN),
                    new ASN1OctetString(errorMessage),
                    referral.encodeForLDAPResult()
                };
            }
            resultElement = new ASN1Sequence(
                (byte) 101,
                elements);
        }
        return resultElement;
    }

    public static SearchResultDone decodeSearchResultDone(ASN1Element element)
    {
        return new SearchResultDone(element);
    }

    public void takeSnapshot()
    {
        // Saves field values and flags as they are, without decoding, so a restore returns an
        // undecoded message to its undecoded state.
        savedResultElement = resultElement;
        savedDecodedResultAvailable = decodedResultAvailable;
        savedEncodedResultAvailable = encodedResultAvailable;
        savedResultCode = resultCode;
        savedReferral = referral;
        savedErrorMessage = errorMessage;
        savedMatchedDN = matchedDN;
        snapshotAvailable = true;
    }

    public void restoreSnapshot()
    {
        // The snapshot stays available after a restore, so the same state can be restored more
        // than once.
        if (snapshotAvailable)
        {
            resultElement = savedResultElement;
            decodedResultAvailable = savedDecodedResultAvailable;
            encodedResultAvailable = savedEncodedResultAvailable;
            resultCode = savedResultCode;
            referral = savedReferral;
            errorMessage = savedErrorMessage;
            matchedDN = savedMatchedDN;
        }
        else
        {
            // Without a prior takeSnapshot(), the state is left unchanged and, at debug level, the
            // caller's stack is logged.
            if (Category.LDAP.logsAtDebug())
                Log.debug(Category.LDAP, "Attempt to restore a snapshot that had not been obtained called by " + Log.stackTraceToString(new Throwable()));
        }
    }

    public String toString()
    {
        // Goes through the getters, so printing an undecoded message decodes it.
        return "LDAP search result done (result code = " + getResultCode() +
            ", message=\"" + getErrorMessage() + "\")";
    }

    public String[] toString(int indent)
    {
        String indentStr = "";
        // Example: indent 3 puts three spaces before every line; the pooled buffer is returned
        // once the string has been taken from it.
        if (indent > 0)
        {
            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
            int i;
            for (i=0; i<indent; i++)
                buffer.buffer.append(" ");
            indentStr = buffer.buffer.toString();
            buffer.bufferPool.releaseBuffer(buffer);
        }

        PooledVector vector = VectorPool.getVectorPool().getVector();
        vector.vector.addElement(indentStr + "LDAP Search Result Done");
        vector.vector.addElement(indentStr + "     Result Code = " + getResultCode());
        vector.vector.addElement(indentStr + "     Matched DN = \"" + getMatchedDN() + "\"");
        vector.vector.addElement(indentStr + "     Error Message = \"" + getErrorMessage() + "\"");
        Referral referral = getReferral();
        if (referral != null)
        {
            vector.vector.addElement(indentStr + "     Referrals:");
            // Each URL goes on its own line, five spaces deeper than the field lines above it.
            LDAPURL[] referralURLs = referral.getReferralURLs();
            for (int i=0; i<referralURLs.length; i++)
            {
                vector.vector.addElement(indentStr + "          " + referralURLs[i].toString());
            }
        }

        // The lines are copied into a plain array before the vector is released, so the returned
        // array does not depend on the pooled vector afterwards.
        String[] lines = new String[vector.vector.size()];
        vector.vector.toArray(lines);
        vector.vectorPool.releaseVector(vector);
        return lines;
    }
}
