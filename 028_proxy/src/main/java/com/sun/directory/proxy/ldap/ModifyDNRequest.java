/*
 * Represents an LDAP modify DN request, made of the entry DN, the new RDN, the delete-old-RDN flag
 * and an optional new superior, convertible to and from an ASN.1 sequence. A request built from an
 * element is decoded at once in its constructor, so the two normalized DN forms are filled before
 * any caller reads them. Setters change one field and drop the cached element so encode rebuilds
 * it. takeSnapshot and restoreSnapshot save and restore every field. toString(int) renders an
 * indented multi-line dump using pooled buffers and vectors.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Boolean;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;
import java.util.Vector;

public class ModifyDNRequest extends ProtocolOp {
  /*
   *  Define constants.
   */

  public static final byte NEW_SUPERIOR_TYPE = (byte)0x80;


  /*
   *  Instance data.
   */

  boolean decodedRequestAvailable;
  boolean encodedRequestAvailable;
  ASN1Element requestElement;
  String entryDN;
  /**
   * Computed by DN.normalize from entryDN in every constructor and in decodeRequest; setEntryDN
   * does not recompute it, so after that call it still reflects the old DN until setNormalizedDN
   * is called.
   */
  String normalizedDN;
  /**
   * Starts equal to normalizedDN; setFullyNormalizedDN replaces it alone without touching the
   * encoding, while setNormalizedDN resets both forms.
   */
  String fullyNormalizedDN;
  String newRDN;
  boolean deleteOldRDN;
  String newSuperior;
  /**
   * Each saved field mirrors one field above; since they are plain references and the DN values
   * are immutable Strings, a restore returns exactly the values held at takeSnapshot.
   */
  boolean snapshotAvailable;
  ASN1Element savedRequestElement;
  boolean savedDecodedRequestAvailable;
  boolean savedEncodedRequestAvailable;
  String savedEntryDN;
  String savedNormalizedDN;
  String savedFullyNormalizedDN;
  String savedNewRDN;
  boolean savedDeleteOldRDN;
  String savedNewSuperior;


  /*
   *  Constructors.
   */

  public ModifyDNRequest(String entryDN, String newRDN, boolean deleteOldRDN) {
    this.entryDN = entryDN;
    this.newRDN = newRDN;
    this.deleteOldRDN = deleteOldRDN;
    // Normalizing here gives getNormalizedDN, which never decodes, a value from construction on.
    this.normalizedDN = DN.normalize(entryDN);
    this.fullyNormalizedDN = normalizedDN;
    newSuperior = null;
    requestElement = null;
    decodedRequestAvailable = true;
    encodedRequestAvailable = false;
    snapshotAvailable = false;
  }

  public ModifyDNRequest(String entryDN, String newRDN, boolean deleteOldRDN, String newSuperior) {
    this.entryDN = entryDN;
    this.newRDN = newRDN;
    this.deleteOldRDN = deleteOldRDN;
    // A non-null newSuperior makes encode write a four-element sequence instead of three.
    this.newSuperior = newSuperior;
    this.normalizedDN = DN.normalize(entryDN);
    this.fullyNormalizedDN = normalizedDN;
    requestElement = null;
    decodedRequestAvailable = true;
    encodedRequestAvailable = false;
    snapshotAvailable = false;
  }

  private ModifyDNRequest(ASN1Element requestElement) {
    this.requestElement = requestElement;
    entryDN = null;
    newRDN = null;
    deleteOldRDN = false;
    newSuperior = null;
    decodedRequestAvailable = false;
    encodedRequestAvailable = true;
    snapshotAvailable = false;
    // Decoding eagerly fills normalizedDN and fullyNormalizedDN, whose getters do not check the
    // decoded flag, and makes a malformed element fail here inside decodeModifyDNRequest rather
    // than at first use.
    decodeRequest();
  }


  /*
   *  Accessor methods for the different members.
   */

  @Override
  public byte getType() {
    // Tag byte that encode uses as the type of the outer sequence.
    return 108;
  }

  public String getEntryDN() {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    return entryDN;
  }

  public String getNormalizedDN() {
    return normalizedDN;
  }

  public String getFullyNormalizedDN() {
    return fullyNormalizedDN;
  }

  public void setEntryDN(String entryDN) {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    if (requestElement != null) {
      requestElement = null;
    }
    encodedRequestAvailable = false;
    this.entryDN = entryDN;
  }

  public void setNormalizedDN(String normalizedDN) {
    // Resets both normalized forms and drops the cached element, although encode writes entryDN
    // and neither normalized form.
    this.normalizedDN = normalizedDN;
    this.fullyNormalizedDN = normalizedDN;
    if (requestElement != null) {
      requestElement = null;
    }
    encodedRequestAvailable = false;
  }

  public void setFullyNormalizedDN(String normalizedDN) {
    // Changes only the fully normalized form; normalizedDN and any cached encoding stay as they
    // are.
    this.fullyNormalizedDN = normalizedDN;
  }

  public String getNewRDN() {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    return newRDN;
  }

  public void setNewRDN(String newRDN) {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    if (requestElement != null) {
      requestElement = null;
    }
    encodedRequestAvailable = false;
    this.newRDN = newRDN;
  }

  public boolean deleteOldRDN() {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    return deleteOldRDN;
  }

  public void setDeleteOldRDN(boolean deleteOldRDN) {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    if (requestElement != null) {
      requestElement = null;
    }
    encodedRequestAvailable = false;
    this.deleteOldRDN = deleteOldRDN;
  }

  public String getNewSuperior() {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    return newSuperior;
  }

  public void setNewSuperior(String newSuperior) {
    if (!decodedRequestAvailable) {
      decodeRequest();
    }
    if (requestElement != null) {
      requestElement = null;
    }
    encodedRequestAvailable = false;
    this.newSuperior = newSuperior;
  }


  /*
   *  Helper routines for the encoding and decoding.
   */

  private void decodeRequest() {

    /*
     *  Define the local variables.
     */

    ASN1Element[] elements = requestElement.getSequenceElements();


    /*
     *  Decode the request components.
     */

    entryDN = elements[0].getStringValue();
    newRDN = elements[1].getStringValue();
    deleteOldRDN = elements[2].getBooleanValue();
    if (elements.length == 4) {
      newSuperior = elements[3].getStringValue();
    } else {
      newSuperior = null;
    }
    decodedRequestAvailable = true;


    /*
     *  Normalize the entry DN.
     */

    normalizedDN = DN.normalize(entryDN);
    fullyNormalizedDN = normalizedDN;
  }

  @Override
  public ASN1Element encode() {
    if (!encodedRequestAvailable) {
      ASN1Element[] elements;
      // A null newSuperior gives a three-element sequence; otherwise the fourth element is an
      // octet string tagged NEW_SUPERIOR_TYPE. The result stays cached until a setter clears
      // encodedRequestAvailable.
      if (newSuperior == null) {
        elements = new ASN1Element[3];
        elements[0] = new ASN1OctetString(entryDN);
        elements[1] = new ASN1OctetString(newRDN);
        elements[2] = new ASN1Boolean(deleteOldRDN);
      } else {
        elements = new ASN1Element[4];
        elements[0] = new ASN1OctetString(entryDN);
        elements[1] = new ASN1OctetString(newRDN);
        elements[2] = new ASN1Boolean(deleteOldRDN);
        elements[3] = new ASN1OctetString(NEW_SUPERIOR_TYPE,newSuperior);
      }
      requestElement = new ASN1Sequence(getType(),elements);
      encodedRequestAvailable = true;
    }
    return requestElement;
  }

  public static ModifyDNRequest decodeModifyDNRequest(ASN1Element requestElement) {
    return new ModifyDNRequest(requestElement);
  }


  /*
   *  Snapshot handlers.
   */

  @Override
  public void takeSnapshot() {
    savedRequestElement = requestElement;
    savedDecodedRequestAvailable = decodedRequestAvailable;
    savedDeleteOldRDN = deleteOldRDN;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedEntryDN = entryDN;
    savedNormalizedDN = normalizedDN;
    savedFullyNormalizedDN = fullyNormalizedDN;
    savedNewRDN = newRDN;
    savedNewSuperior = newSuperior;
    snapshotAvailable = true;
  }

  @Override
  public void restoreSnapshot() {
    // Restoring without an earlier takeSnapshot changes nothing; it only logs a stack trace of the
    // caller at debug level.
    if (snapshotAvailable) {

      /*
       *  Restore the snapshot.
       */

      requestElement = savedRequestElement;
      decodedRequestAvailable = savedDecodedRequestAvailable;
      deleteOldRDN = savedDeleteOldRDN;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      entryDN = savedEntryDN;
      normalizedDN = savedNormalizedDN;
      fullyNormalizedDN = savedFullyNormalizedDN;
      newRDN = savedNewRDN;
      newSuperior = savedNewSuperior;
    } else {

      /*
       *  Snapshot not available for restore.
       */

      if (Category.LDAP.logsAtDebug()) {
        Log.debug(Category.LDAP,"Attempt to restore a snapshot that had not been obtained called by " + Log.stackTraceToString(new Throwable()));
      }
    }
  }


  /*
   *  Routine to print out the contents of an object.
   */

  @Override
  public String toString() {
    return("LDAP modify DN request (dn = " + getEntryDN() + ")");
  }

  @Override
  public String[] toString(int offset) {

    /*
     *  Create the indent.
     */

    String indent = "";
    // Builds offset spaces in a pooled buffer, which goes back to the pool once copied into
    // indent; offset 3 gives three spaces, and zero or a negative offset gives no indent.
    if (offset > 0) {
      PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
      for (int j = 0; j < offset; j++) {
        buffer.buffer.append(" ");
      }
      indent = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }


    /*
     *  Create the string array.
     */

    PooledVector pooledVector = VectorPool.getVectorPool().getVector();
    // The getters decode if needed, and every line after the header gets five further spaces
    // beyond the indent.
    Vector vector = pooledVector.vector;
    vector.addElement(indent + "LDAP Modify DN Request");
    vector.addElement(indent + "     Entry DN = \"" + getEntryDN() + "\"");
    vector.addElement(indent + "     New RDN = \"" + getNewRDN() + "\"");
    vector.addElement(indent + "     Delete Old RDN = " + (deleteOldRDN() ? "true" : "false"));
    String newSuperiorDN = getNewSuperior();
    // The New Superior line appears only when one is set, matching the three- or four-element
    // encoding.
    if (newSuperiorDN != null) {
      vector.addElement(indent + "     New Superior = \"" + newSuperiorDN + "\"");
    }


    /*
     *  Finish up.
     */

    String[] representation = new String[vector.size()];
    vector.toArray(representation);
    pooledVector.vectorPool.releaseVector(pooledVector);
    return representation;
  }


  /*
   *  Helper functions.
   */

  public void alterFromURL(LDAPURL url) {
    // An empty DN in the URL leaves the entry DN as it is; otherwise setEntryDN replaces it and
    // leaves both normalized forms unchanged.
    if (url.getDN().length() > 0) {
      setEntryDN(url.getDN());
    }
  }

  public ModifyDNRequest duplicate() {
    // Built through the three-argument constructor, so the copy has no new superior and recomputes
    // its normalized DN from the entry DN instead of copying either normalized form.
    return new ModifyDNRequest(new String(getEntryDN()),new String(getNewRDN()),deleteOldRDN());
  }
}
