/*
 * Models an LDAP bind request that can be built from fields (a simple password, or a SASL
 * mechanism with credentials) or decoded from an ASN.1 element, and keeps both the decoded fields
 * and the encoded elements, with flags saying which are current. Decoding is lazy:
 * decodeBindRequest reads only the version and DN, and the authentication element is parsed the
 * first time a password or SASL getter asks for it. Each setter updates the fields and drops the
 * cached encoded request, and also the encoded authentication when the authentication changes, so
 * encode() rebuilds from the fields. takeSnapshot and restoreSnapshot save and put back every
 * field by reference for rollback.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Integer;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

public class BindRequest extends ProtocolOp {

    /**
     * Type bytes for the request sequence and for the authentication choice;
     * decodeAuthenticationElement and toString compare the authentication element's getType()
     * against these, and only the simple and SASL types are encoded or decoded, while the two
     * Kerberos types fall to the unknown-type branches.
     */
    public static final byte BIND_REQUEST_TYPE                        = (byte) 0x60;
    public static final byte SIMPLE_AUTHENTICATION_TYPE               = (byte) 0x80;
    public static final byte KERBEROS_V42_LDAP_AUTHENTICATION_TYPE    = (byte) 0xA1;
    public static final byte KERBEROS_V42_DSA_AUTHENTICATION_TYPE     = (byte) 0xA2;
    public static final byte SASL_AUTHENTICATION_TYPE                 = (byte) 0xA3;
    /**
     * Authentication element.
     */
    ASN1Element authenticationElement;

    /**
     * Original encoded request element.
     */
    ASN1Element requestElement;

    /**
     * SASL Credentials
     */
    ASN1OctetString saslCredentials;

    /**
     * Indicates whether the authentication element is available in decoded
     * form.
     */
    boolean decodedAuthenticationAvailable;

    /**
     * Indicates whether the authentication information is available in
     * encoded form.
     */
    boolean encodedAuthenticationAvailable;

    /**
     * Indicates whether the request element is available in encoded form.
     */
    boolean encodedRequestAvailable;

    /**
     * Type for the authentication element.
     */
    byte authenticationType;

    /**
     * LDAP version.
     */
    int ldapVersion;

    /**
     * Raw Bind DN.
     */
    String bindDN;

    /**
     * Normalized bind DN only.
     */
    String normalizedBindDN;

    /**
     * Fully Normalized bind DN only.
     */
    String fullyNormalizedBindDN;

    /**
     * Bind password.
     */
    String bindPassword;

    /**
     * SASL Mechanism
     */
    String saslMechanism;

    /**
     * Indicates whether the snapshot support has been enabled for
     * this bind request.
     */
    boolean snapshotAvailable;

    /**
     * Snapshot of the authentication element in encoded form.
     */
    ASN1Element savedAuthenticationElement;

    /**
     * Snapshot of the request element in encoded form.
     */
    ASN1Element savedRequestElement;

    /**
     * Snapshot of the saslCredentials
     */
    ASN1OctetString savedSASLCredentials;

    /**
     * Snapshot flag indicating whether the decoded authentication element is
     * available.
     */
    boolean savedDecodedAuthenticationAvailable;

    /**
     * Snapshot flag indicating whether the authentication information is
     * available in encoded form.
     */
    boolean savedEncodedAuthenticationAvailable;

    /**
     * Snapshot flag indicating whether the request element is available in
     * encoded form.
     */
    boolean savedEncodedRequestAvailable;


    /**
     * Snapshot authentication type.
     */
    byte savedAuthenticationType;

    /**
     * Snapshot LDAP version.
     */
    int savedLDAPVersion;

    /**
     * Snapshot Raw Bind DN.
     */
    String savedBindDN;

    /**
     * Snapshot Normalized bind DN only.
     */
    String savedNormalizedDN;

     /**
     * Snapshot Fully Normalized bind DN only.
     */
    String savedFullyNormalizedDN;

    /**
     * Snapshotbind password.
     */
    String savedBindPassword;

    /**
     * SASL snapshot mechanism
     */
    String savedSASLMechanism;

    /**
     * Builds a simple bind with everything held in decoded form; both encoded forms stay absent
     * until encode() creates them. The fully normalized DN starts equal to the normalized one, and
     * only setFullyNormalizedBindDN can make them differ.
     */
    public BindRequest(int ldapVersion,
                       String bindDN, String bindPassword)
    {
        this.ldapVersion = ldapVersion;
        this.bindDN      = bindDN;
        this.bindPassword = bindPassword;
        requestElement = null;
        encodedRequestAvailable = false;
        authenticationElement = null;
        encodedAuthenticationAvailable = false;
        decodedAuthenticationAvailable = true;
        authenticationType = SIMPLE_AUTHENTICATION_TYPE;
        normalizedBindDN = DN.normalize(bindDN);
        fullyNormalizedBindDN = normalizedBindDN;
        saslMechanism = null;
        saslCredentials = null;
        snapshotAvailable = false;
    }

    /**
     * Builds a SASL bind; the credentials may be null, in which case the encoded SaslCredentials
     * sequence will carry only the mechanism. bindPassword is null and the type is SASL, so the
     * getters and encode take the SASL path.
     */
    public BindRequest(String bindDN,String saslMechanism,ASN1OctetString saslCredentials)
    {
        this.bindDN      = bindDN;
        this.saslMechanism = saslMechanism;
        this.saslCredentials = saslCredentials;
        ldapVersion = 3;                                // SASL requires LDAPv3
        requestElement = null;
        encodedRequestAvailable = false;
        authenticationElement = null;
        encodedAuthenticationAvailable = false;
        decodedAuthenticationAvailable = true;
        authenticationType = SASL_AUTHENTICATION_TYPE;
        normalizedBindDN = DN.normalize(bindDN);
        fullyNormalizedBindDN = normalizedBindDN;
        bindPassword = null;
        snapshotAvailable = false;
    }


    /**
     * Used only by decodeBindRequest: the version and DN arrive already decoded, but the
     * authentication element is kept encoded and the password and SASL fields stay null until
     * decodeAuthenticationElement runs on first access. The original element is reused as the
     * encoded request, so encode() returns it untouched until a setter invalidates it.
     */
    private BindRequest(ASN1Element requestElement,
		       int ldapVersion, String bindDN,
		       ASN1Element authenticationElement)
    {
        this.requestElement     = requestElement;
        encodedRequestAvailable = true;
        this.authenticationElement     = authenticationElement;
        encodedAuthenticationAvailable = true;
        decodedAuthenticationAvailable = false;
        // The type byte is read from the element's own tag, so getAuthenticationType is correct
        // even before the element is parsed.
        authenticationType
            = authenticationElement.getType();
        this.ldapVersion = ldapVersion;
        this.bindDN      = bindDN;
        normalizedBindDN = DN.normalize(bindDN);
        fullyNormalizedBindDN = normalizedBindDN;
        this.bindPassword = null;
        saslMechanism = null;
        saslCredentials = null;
        snapshotAvailable = false;
    }
	

    @Override
    public byte getType()
    {
        return BIND_REQUEST_TYPE;
    }


    public int  getLDAPVersion()
    {
        return ldapVersion;
    }
    

    /**
     * Only a real change drops the cached request; the authentication element does not depend on
     * the version and is kept.
     */
    public void setLDAPVersion(int ldapVersion)
    {
        if (ldapVersion != this.ldapVersion)
          {
            this.ldapVersion = ldapVersion;
            encodedRequestAvailable = false;
            if (requestElement != null)
              {
                requestElement = null;
              }
          }
    }
    
    public String getBindDN()
    {
        return bindDN;
    }

    public String getNormalizedBindDN()
    {
        return normalizedBindDN;
    }

    public String getFullyNormalizedBindDN()
    {
        return fullyNormalizedBindDN;
    }

    /**
     * Recomputes the normalized DN and resets the fully normalized DN to it, so a value set
     * earlier through setFullyNormalizedBindDN is lost and must be set again after this call if
     * still wanted. Only the request element is dropped, since the DN is not part of the
     * authentication element.
     */
    public void setBindDN(String bindDN)
    {
        this.bindDN         = bindDN;
        normalizedBindDN    = DN.normalize(bindDN);
        fullyNormalizedBindDN = normalizedBindDN;
        encodedRequestAvailable = false;
        if (requestElement != null)
          {
            requestElement = null;
          }
    }

    /**
     * Changes only the value returned by getFullyNormalizedBindDN; encode() writes bindDN, so no
     * encoded form needs dropping.
     */
    public void setFullyNormalizedBindDN(String bindDN)
    {
        this.fullyNormalizedBindDN  = bindDN;
    }

    public byte getAuthenticationType()
    {
        return authenticationType;
    }
    
    /**
     * A request built by decodeBindRequest returns null here until the lazy decode succeeds, and
     * for a SASL element it stays null after decoding because that branch never sets the password.
     */
    public String getBindPassword()
    {
        if (! decodedAuthenticationAvailable)
          {
            decodeAuthenticationElement();
          }
        
        return bindPassword;
    }

    /**
     * Switches the request to simple authentication whatever it was before, clearing the SASL
     * fields and marking the fields as current; both encoded forms are dropped so the next
     * encode() rebuilds them from the new password.
     */
    public void setBindPassword(String bindPassword)
    {
        this.bindPassword = bindPassword;
        authenticationType = SIMPLE_AUTHENTICATION_TYPE;
        this.saslMechanism = null;
        this.saslCredentials = null;
        decodedAuthenticationAvailable = true;
        encodedAuthenticationAvailable = false;
        encodedRequestAvailable = false;
        if (requestElement != null)
          {
            requestElement = null;
          }
        if (authenticationElement != null)
          {
            authenticationElement = null;
          }
    }

    public String getSASLMechanism()
    {
        if (! decodedAuthenticationAvailable)
          {
            decodeAuthenticationElement();
          }

        return saslMechanism;
    }

    public ASN1OctetString getSASLCredentials()
    {
        if (! decodedAuthenticationAvailable)
          {
            decodeAuthenticationElement();
          }

        return saslCredentials;
    }

    /**
     * Mirror of setBindPassword: switches to SASL, clears the password and drops both encoded
     * forms so encode() rebuilds the SaslCredentials sequence from these values.
     */
    public void setSASLAuthenticationInfo(String saslMechanism, ASN1OctetString saslCredentials)
    {
        this.saslMechanism = saslMechanism;
        this.saslCredentials = saslCredentials;
        this.bindPassword = null;
        authenticationType = SASL_AUTHENTICATION_TYPE;
        decodedAuthenticationAvailable = true;
        encodedAuthenticationAvailable = false;
        encodedRequestAvailable = false;
        if (requestElement != null)
          {
            requestElement = null;
          }
        if (authenticationElement != null)
          {
            authenticationElement = null;
          }
    }

    /**
     * Builds the element from the fields when no current encoded form exists; for a decoded
     * request it returns the original element as received.
     */
    public ASN1Element getAuthenticationElement()
    {
        if (! encodedAuthenticationAvailable)
          {
            encodeAuthenticationElement();
          }

        return authenticationElement;
    }

    /**
     * Replaces the authentication wholesale: the element must be non-null because its tag sets the
     * type, and every decoded credential field is cleared so the getters decode them again from
     * this element. Only the request element is dropped; the new authentication element itself
     * counts as current.
     */
    public void setAuthenticationElement(ASN1Element authenticationElement)
    {
        this.authenticationElement     = authenticationElement;
        encodedAuthenticationAvailable = true;
        decodedAuthenticationAvailable = false;
        encodedRequestAvailable        = false;
        authenticationType = authenticationElement.getType();
        this.bindPassword = null;
        this.saslMechanism = null;
        this.saslCredentials = null;
        if (requestElement != null)
          {
            requestElement = null;
          }
    }

    /**
     * Rebuilds authenticationElement from the decoded fields according to authenticationType: a
     * simple bind turns the password into an octet string tagged with the simple type, and SASL
     * turns the mechanism and optional credentials into a tagged sequence. Any other type only
     * logs at debug level, leaving the flag false and the previous element in place.
     */
    private void encodeAuthenticationElement()
    {
        if(authenticationType == SIMPLE_AUTHENTICATION_TYPE)
          {
            authenticationElement = new ASN1OctetString(
                    SIMPLE_AUTHENTICATION_TYPE,bindPassword);
            encodedAuthenticationAvailable = true;
        }


        else if(authenticationType == SASL_AUTHENTICATION_TYPE)
          {
            // Credentials sit at index 1 only when present; otherwise the sequence holds just the
            // mechanism.
            ASN1Element[] saslElements = new ASN1Element[saslCredentials == null ? 1 : 2];
            saslElements[0] = new ASN1OctetString(saslMechanism);
            if (saslCredentials != null)
            {
                saslElements[1] = saslCredentials;
            }
            // With a mechanism and no credentials this gives a one-element sequence, which
            // decodeAuthenticationElement reads back through its length-1 branch.
            authenticationElement = new ASN1Sequence(SASL_AUTHENTICATION_TYPE,saslElements);
            encodedAuthenticationAvailable = true;
        }

        else if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                       "Unable to encode authentication for bind request -- " +
                       "unknown authentication type " + authenticationType);}
    }

    /**
     * Parses authenticationElement into the password or the SASL mechanism and credentials, taking
     * the type from the element's tag. The flag is set only on success, so with a null element, a
     * SASL sequence whose length is neither 1 nor 2, or an unknown type it stays false, and each
     * later getter tries again and returns whatever the fields hold.
     */
    private void decodeAuthenticationElement()
    {
        if (authenticationElement == null)
          {
            if (Category.LDAP.logsAtDebug()) { Log.debug(Category.LDAP,
                           "Unable to decode authentication element for " +
                           "bind request -- authentication element is null.");}
            return;
          }

        authenticationType = authenticationElement.getType();
        switch (authenticationType)
          {
            case SIMPLE_AUTHENTICATION_TYPE:
            bindPassword = authenticationElement.getStringValue();
            decodedAuthenticationAvailable = true;
            break;

            case SASL_AUTHENTICATION_TYPE:
            ASN1Element[] elements = authenticationElement.getSequenceElements();
            // A two-element sequence such as ("mech", credentials) fills both fields; a single
            // element means the mechanism was sent without credentials.
            if(elements.length == 1)
            {
                saslMechanism = elements[0].getStringValue();
                saslCredentials = null;
            }
            else if(elements.length == 2)
            {
                saslMechanism = elements[0].getStringValue();
                saslCredentials = elements[1].decodeAsOctetString();
            }
            else
            {
                if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                               "Unable to decode authentication element for " +
                               "bind request -- SASL authentication indicated, " +
                               "but found an inappropriate number of elements" +
                               " in the SaslCredentials sequence");}
                return;
            }
            decodedAuthenticationAvailable = true;
            break;

            default:
            if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                           "Unable to decode authentication element for " +
                           "bind request -- Unknown authentication type " +
                           authenticationType);}
          }
    }
    
    /**
     * Encodes this protocol op to an ASN.1 element.
     * @return  The ASN.1 element with the encoded protocol op.
     */
    @Override
    public ASN1Element encode() {
        // The request is rebuilt only when no current encoded form exists; the authentication
        // element is encoded first because it becomes the third member of the sequence.
        if (! encodedRequestAvailable) {
            if (! encodedAuthenticationAvailable) {
                encodeAuthenticationElement();
            }

            // For version 3, DN "cn=a" and a simple password this yields a BIND_REQUEST_TYPE
            // sequence of the integer 3, the DN octet string and the simple-typed password octet
            // string, in the order decodeBindRequest expects.
            ASN1Element[] elements =
            { new ASN1Integer(ldapVersion),new ASN1OctetString(bindDN),authenticationElement};

            requestElement = new ASN1Sequence(BIND_REQUEST_TYPE,elements);
        }

        return requestElement;
    }

    /**
     * Creates a new bind request protocol op by decoding the contents of the
     * provided ASN.1 element.
     * @param element       The ASN.1 element whose contents should be decoded
     *                      to create a bind request protocol op.
     * @return  The bind request protocol op decoded from the provided ASN.1
     *          element.
     */
    public static BindRequest decodeBindRequest(ASN1Element element) {
        // Only the outer three-element shape and the version are checked; the DN is read at once
        // while the authentication element is passed on undecoded. Callers must handle null, which
        // is returned for any other element count or for a version other than 2 or 3, for example
        // 1.
        ASN1Element[] elements = element.getSequenceElements();
        if (elements.length != 3) {
            if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                           "Unable to decode ASN.1 element as a bind request " +
                           "-- invalid number of elements in the request sequence.");}
            return null;
        }
        
        int ldapVersion = elements[0].getIntValue();
        if (ldapVersion != 3 && ldapVersion != 2)
        {
            if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                           "Unable to decode ASN.1 element as a bind request " +
                           "-- invalid LDAP version " +
                           Integer.toString(ldapVersion));}
            return null;
        }

        String bindDN = elements[1].getStringValue();

        return new BindRequest(element, ldapVersion , bindDN, elements[2]);
    }

    /**
     * Saves the current state of this bind request so that it can later be
     * restored by restoreSnapshot().
     */
    @Override
    public void takeSnapshot()
    {
        // Values are saved by reference, not copied; the cached encoded elements and their flags
        // are saved too, so a restore also brings back the encoded form that matched the fields.
        savedAuthenticationElement = authenticationElement;
        savedRequestElement = requestElement;
        savedSASLCredentials = saslCredentials;
        savedDecodedAuthenticationAvailable = decodedAuthenticationAvailable;
        savedEncodedAuthenticationAvailable = encodedAuthenticationAvailable;
        savedEncodedRequestAvailable = encodedRequestAvailable;
        savedAuthenticationType = authenticationType;
        savedLDAPVersion = ldapVersion;
        savedBindDN = bindDN;
        savedNormalizedDN = normalizedBindDN;
        savedFullyNormalizedDN = fullyNormalizedBindDN;
        savedBindPassword = bindPassword;
        savedSASLMechanism = saslMechanism;

        snapshotAvailable = true;
    }

    /**
     * It restores the state it had when takeSnapshot() was
     * called last.
     */
    @Override
    public void restoreSnapshot()
    {
        // snapshotAvailable is left true, so restoring again returns to the same saved state until
        // the next takeSnapshot. Without a snapshot the state is unchanged and only a debug
        // message with the caller's stack trace is logged.
        if(snapshotAvailable)
        {
          authenticationElement = savedAuthenticationElement;
          requestElement = savedRequestElement;
          saslCredentials = savedSASLCredentials;
          decodedAuthenticationAvailable = savedDecodedAuthenticationAvailable;
          encodedAuthenticationAvailable = savedEncodedAuthenticationAvailable;
          encodedRequestAvailable = savedEncodedRequestAvailable;
          authenticationType = savedAuthenticationType;
          ldapVersion = savedLDAPVersion;
          bindDN = savedBindDN;
          normalizedBindDN = savedNormalizedDN;
          fullyNormalizedBindDN = savedFullyNormalizedDN;
          bindPassword =  savedBindPassword;
          saslMechanism = savedSASLMechanism;
        }
        else
        {
              if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                "Attempt to restore a snapshot that had not been obtained called by " +
                 Log.stackTraceToString(new Throwable()));}
        }
   }

    /**
     * Retrieves a single-line string representation of this protocol op.
     * @return  A single-line string representation of this protocol op.
     */
    @Override
    public String toString() {
        // Shows only the raw DN and no credentials, so it never triggers the lazy decode of the
        // authentication element.
        return "LDAP bind request (dn = " + getBindDN() + ")";
    }


    /**
     * Retrieves a multi-line string representation of this protocol op.
     * @param   indent      Indicates the number of spaces from the left
     *                      margin to indent the content.
     * @return  The lines of the string representation.
     */
    @Override
    public String[] toString(int indent) {
        // For indent 3 the prefix is three spaces; nothing is taken from the buffer pool when
        // indent is zero or negative, and the pooled buffer is released as soon as its text has
        // been copied out.
        String indentStr = "";
        if (indent > 0)
        {
          PooledStringBuffer buffer =
             StringBufferPool.getBufferPool().getBuffer();
          for (int i = 0; i < indent; i++)
          {
            buffer.buffer.append(" ");
          }
          indentStr = buffer.buffer.toString();
          buffer.bufferPool.releaseBuffer(buffer);
        }

        PooledVector vector =
            VectorPool.getVectorPool().getVector();

        vector.vector.addElement(indentStr + "LDAP Bind Request");
        vector.vector.addElement(indentStr + "     LDAP Version = " +
                      getLDAPVersion());
        vector.vector.addElement(indentStr + "     Bind DN = " +
                      getBindDN());
        // The type comes from the tag and needs no decode, but the password and SASL getters below
        // may run decodeAuthenticationElement on a request received in encoded form.
        byte authType = getAuthenticationType();
        if (authType == SIMPLE_AUTHENTICATION_TYPE)
          {
            vector.vector.addElement(indentStr +
                             "     Authentication Type = SIMPLE");
            // the password itself is masked
            vector.vector.addElement(indentStr +
                             "          Password = \"" +
                             (getBindPassword() == null ? null : "********") + "\"");
          }
        else if (authType == SASL_AUTHENTICATION_TYPE)
          {
            vector.vector.addElement(indentStr +
                             "     Authentication Type = SASL");
            vector.vector.addElement(indentStr + "          SASL Mechanism = \"" +
                             getSASLMechanism() + "\"");
            ASN1OctetString saslCreds = getSASLCredentials();
            if (saslCreds != null)
              {
                vector.vector.addElement(indentStr +
                                 "          SASL Credentials:");
                byte[] credBytes = saslCreds.getValueArray();
                // Credential bytes are shown as hex lines from Log.toHexString, each indented
                // further beneath the heading.
                String[] credLines = Log.toHexString(credBytes, 0,
                                                    credBytes.length);
                for (int i = 0; i < credLines.length; i++)
                {
                    vector.vector.addElement(indentStr + "               " +
                                 credLines[i]);
                }
              }
          }
        else
          {
            vector.vector.addElement(indentStr +
                             "     Authentication Type = Unknown (" +
                             authType + ")");
          }

        // The lines are copied into a plain array before the vector is returned to its pool, so
        // the result no longer depends on the pooled object.
        String[] lines = new String[vector.vector.size()];
        vector.vector.toArray(lines);
        vector.vectorPool.releaseVector(vector);

        return lines;

    }

    public void alterFromURL(LDAPURL url)
    {
    }

    /**
     * Produces a new request from copied strings holding only decoded fields, so it has no encoded
     * forms and no snapshot. Decoding first matters for a request received in encoded form:
     * without it saslMechanism would still be null and a SASL bind would take the simple branch.
     */
    public BindRequest duplicate()
    {
      // a decoded request holds its credentials only in encoded form
      if (! decodedAuthenticationAvailable)
      {
        decodeAuthenticationElement();
      }

      // The SASL constructor fixes the version at 3, so a copy of a SASL bind always has version 3
      // whatever the source held.
      if (saslMechanism == null)
      {
        return (new BindRequest(ldapVersion, new String(bindDN),
                new String(bindPassword)));
      }
      else
      {
          // Credentials are wrapped in a new ASN1OctetString built from the source's, or left null
          // when there were none.
          return (new BindRequest(new String(bindDN),
                                  new String(saslMechanism),
                                  (saslCredentials == null ? null
                                   : new ASN1OctetString(saslCredentials))));
      }
    }
}
