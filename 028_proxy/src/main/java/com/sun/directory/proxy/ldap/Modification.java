/*
 * Holds one change of an LDAP modify operation, a change type and an attribute, and converts it
 * lazily between those fields and an ASN.1 sequence. An object built from an element keeps only
 * that element until a getter or setter runs decodeModification. An object built from fields gets
 * its element only when encode runs. The two availability flags record which form is current, and
 * every setter drops the cached element so the next encode rebuilds it. takeSnapshot and
 * restoreSnapshot copy this state aside and back, and mapObjectclass rewrites values in place
 * through a chain of pattern pairs.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Enumerated;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.SequenceOfPattern;

public class Modification {
  /*
   *  Define constants.
   */
  public static final int MOD_TYPE_ADD = 0;
  public static final int MOD_TYPE_DELETE = 1;
  public static final int MOD_TYPE_REPLACE = 2;


  /*
   *  Instance data.
   */
  boolean decodedModificationAvailable;
  /**
   * True only while modificationElement matches the current type and attribute; every setter and
   * indicateAttributeUpdated clear it so encode knows to rebuild.
   */
  boolean encodedModificationAvailable;
  ASN1Element modificationElement;
  int modificationType;
  Attribute attribute;
  /**
   * The saved fields below hold plain references, so savedAttribute is the same Attribute object
   * and changes made to it in place after takeSnapshot are not undone by restoreSnapshot.
   */
  boolean snapshotAvailable;
  ASN1Element savedModificationElement;
  int savedModificationType;
  Attribute savedAttribute;
  boolean savedDecodedModificationAvailable;
  boolean savedEncodedModificationAvailable;


  /*
   *  Constructors.
   */

  public Modification(int modificationType, Attribute attribute) {
    this.modificationType = modificationType;
    this.attribute = attribute;
    modificationElement = null;
    decodedModificationAvailable = true;
    encodedModificationAvailable = false;
    snapshotAvailable = false;
  }

  /**
   * Reached only through decode; the type stays -1 and the attribute null until the first accessor
   * decodes the element.
   */
  private Modification(ASN1Element modificationElement) {
    this.modificationElement = modificationElement;
    modificationType = -1;
    attribute = null;
    decodedModificationAvailable = false;
    encodedModificationAvailable = true;
    snapshotAvailable = false;
  }


  /*
   *  Accessor methods for the different members.
   */

  public int getModificationType() {
    if (!decodedModificationAvailable) {
      decodeModification();
    }
    return modificationType;
  }

  public void setModificationType(int modificationType) {
    // Decoding before the element is discarded keeps the attribute; skipping it would leave the
    // decoded flag false, and a later getter would try to decode the null element.
    if (!decodedModificationAvailable) {
      decodeModification();
    }
    this.modificationType = modificationType;
    if (modificationElement != null) {
      modificationElement = null;
    }
    encodedModificationAvailable = false;
  }

  public Attribute getAttribute() {
    if (!decodedModificationAvailable) {
      decodeModification();
    }
    return attribute;
  }

  public void setAttribute(Attribute attribute) {
    if (!decodedModificationAvailable) {
      decodeModification();
    }
    this.attribute = attribute;
    if (modificationElement != null) {
      modificationElement = null;
    }
    encodedModificationAvailable = false;
  }

  /**
   * Callers that change the Attribute returned by getAttribute in place call this so the next
   * encode rebuilds the sequence from the changed values instead of returning the stale one.
   */
  public void indicateAttributeUpdated() {
    if (modificationElement != null) {
      modificationElement = null;
    }
    encodedModificationAvailable = false;
  }


  /*
   *  Helper routines for the encoding and decoding.
   */

  private void decodeModification() {
    // Expects the enumerated type first and the attribute second, the order encode writes them;
    // the encoded flag stays true because the element still matches the decoded fields.
    ASN1Element[] elements = modificationElement.getSequenceElements();
    modificationType = elements[0].getIntValue();
    attribute = Attribute.decode(elements[1]);
    decodedModificationAvailable = true;
  }

  public ASN1Element encode() {
    // Rebuilds only after a setter or indicateAttributeUpdated has cleared the flag, so repeated
    // calls return the same element object.
    if (!encodedModificationAvailable) {
      ASN1Element[] elements = new ASN1Element[2];
      elements[0] = new ASN1Enumerated(modificationType);
      elements[1] = attribute.encode();
      modificationElement = new ASN1Sequence(elements);
      encodedModificationAvailable = true;
    }
    return modificationElement;
  }

  public static Modification decode(ASN1Element modificationElement) {
    return new Modification(modificationElement);
  }


  /*
   *  Snapshot handlers.
   */

  public void takeSnapshot() {
    savedModificationElement = modificationElement;
    savedAttribute = attribute;
    savedDecodedModificationAvailable = decodedModificationAvailable;
    savedEncodedModificationAvailable = encodedModificationAvailable;
    savedModificationType = modificationType;
    snapshotAvailable = true;
  }

  public void restoreSnapshot() {
    // Restoring without an earlier takeSnapshot changes nothing; it only logs, at debug level, a
    // stack trace showing the caller.
    if (snapshotAvailable) {

      /*
       *  Restore the snapshot.
       */

      modificationElement = savedModificationElement;
      attribute = savedAttribute;
      decodedModificationAvailable = savedDecodedModificationAvailable;
      encodedModificationAvailable = savedEncodedModificationAvailable;
      modificationType = savedModificationType;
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
   *  Helper functions.
   */

  public Modification duplicate() {
    // Decodes if needed, then builds a field-based copy whose attribute comes from
    // Attribute.duplicate; the copy starts with no cached element.
    return new Modification(getModificationType(),getAttribute().duplicate());
  }

  public boolean mapObjectclass(SequenceOfPattern objectclassToMap) {

    /*
     *  Define local variables for this routine.
     */

    boolean notifyChange = false;
    boolean notifyOtherChanges = false;


    /*
     *  If there is nothing to map the objectclass to, then return.
     */

    if (objectclassToMap == null) {
      // A null chain means nothing to map, so the modification is reported unchanged.
      return false;
    }


    /*
     *  Perform the mapping on the modification.
     */

    String clientObjectclassType = objectclassToMap.getFirstPattern();
    String serverObjectclassType = objectclassToMap.getSecondPattern();

    Attribute objectclass = getAttribute();
    // A pair counts as a change only when removing the first pattern returns 0 and adding the
    // second then also returns 0; the first pair that counts stops the walk, so later pairs in the
    // chain are not tried, and the recursion depth is at most the chain length.
    if (objectclass.removeValue(clientObjectclassType) == 0) {
      if (objectclass.addValue(serverObjectclassType) == 0) {
        notifyChange = true;
      }
    }


    /*
     *  Now see if we need to examine the other changes to be made.  If we
     *  have already had a change, then there is no point in looking further.
     */

    if (!notifyChange) {
      if (objectclassToMap.next != null) {
        notifyOtherChanges = mapObjectclass(objectclassToMap.next);
      }
    }


    /*
     *  Return whether any change was made to this modification.
     */

    if (notifyChange || notifyOtherChanges) {
      return true;
    }
    return false;
  }

  public boolean isObjectclass() {
    // Compares case-insensitively, so "objectClass" and "OBJECTCLASS" both match; getAttribute
    // decodes first if needed.
    return getAttribute().getName().equalsIgnoreCase("objectclass");
  }
}
