package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;

/**
 * Schema-loading task: it fetches the directory schema and answers attribute and object class
 * questions from it. Subclasses choose where the schema lives, do their own work on the open
 * connection and may cache extra results.
 */
public abstract class GetSchemaInfo extends AbstractGetSchemaInfo {

  /** Object Class that every WPS user has */
  public static final String PSW_USER_OC_NAME = "dspswuser";
  
  /** userpassword attribute */
  public static final String PASSWORD_ATT_NAME = "userpassword";

  /** Object Class prefix */
  public static final String PSW_OC_PREFIX = "psw";

  /** Attribute names which should never be displayed to the user */
  public static final String PSW_ATT_DENIED[] = {
                                              "objectsid", "objectclass", "objectcategory",
                                              "instancetype", "ntsecuritydescriptor",
                                              "useraccountcontrol"
  };

  /**
   * Object classes for which every attribute of the schema is assumed to be valid. Their schema
   * is not examined further when retrieving attributes.
   */
  public static final String PSW_UNCHECKED_SCHEMA_OBJECTS[] = {
                                                            "extensibleobject"
  };

  // maintain lists of object classes and attributes.
  private Map mapUserObjectClassesToAttributes = new HashMap();

  private String userObjectClassNames[] = null;

  private String mOtherObjectClasses[] = null;

  private String objectClassNames[] = null;

  LDAPSchema dirSchema = new LDAPSchema();

  private String failureMessage = null;

  private Set allAttributes;

  private Map objectClassSchema;

  public GetSchemaInfo() {
    this(null, false);
  }

  public GetSchemaInfo(boolean useAnonymousConnection) {
    this(null, useAnonymousConnection);
  }

  public GetSchemaInfo(TopologyHostModel host, boolean useAnonymousConnection) {
    super(host, useAnonymousConnection);
    setExecutability();
  }

  public GetSchemaInfo(TopologyHostModel host) {
    this(host, false);
  }

  public AttributeDescriptionModel[] getUserAttributes(String oc) {
    AttributeDescriptionModel[] atts = (AttributeDescriptionModel[]) mapUserObjectClassesToAttributes
        .get(oc);

    // An empty cached array counts as a miss, so classes with no attributes are looked up again on
    // every call.
    if ((atts == null) || (atts.length == 0)) {
      atts = getAttributes(oc);
      // defensive check to avoid an NPE
      if (atts != null) {
        mapUserObjectClassesToAttributes.put(oc, atts);
      }
    }

    return atts;
  }

  /**
   * Get all attributes of the schema retrieved for the current connection. If you are looking
   * for a subset of attributes, look at getUserAttributes().
   * 
   * @return AttributeDescriptionModel [] array of attributes
   */
  public AttributeDescriptionModel[] getAllAttributes() {
    return (AttributeDescriptionModel[]) allAttributes
        .toArray(new AttributeDescriptionModel[allAttributes.size()]);
  }

  public AttributeDescriptionModel[] getMandatoryUserAttributes(String oc) {
    AttributeDescriptionModel[] atts = (AttributeDescriptionModel[]) mapUserObjectClassesToAttributes
        .get(oc);

    if ((atts == null) || (atts.length == 0)) {
      atts = getAttributes(oc);
      // defensive check to avoid an NPE
      if (atts != null) {
        mapUserObjectClassesToAttributes.put(oc, atts);
      }
    }

    ArrayList mandArray = new ArrayList();
    int x = 0;

    // Null entries are skipped; only attributes flagged as required by some class in the chain are
    // kept.
    for (; x < atts.length; x++) {
      if (atts[x] != null && atts[x].isMandatory()) {
        mandArray.add(atts[x]);
      }
    }// for
    return (AttributeDescriptionModel[]) mandArray
        .toArray(new AttributeDescriptionModel[mandArray.size()]);
  }

  /**
   * A null object class yields an empty array, never null.
   */
  private AttributeDescriptionModel[] getAttributes(String objectClass) {
    Debug.println("get attributes for oc " + objectClass);
    AttributeDescriptionModel[] atts = new AttributeDescriptionModel[0];

    if (objectClass != null) {
      Set userAttributes = doGetAttributes(objectClass);

      atts = (AttributeDescriptionModel[]) userAttributes
          .toArray(new AttributeDescriptionModel[0]);
    }

    return atts;
  }

  public String[] getUserObjectClasses() {
    if ((userObjectClassNames == null) || (userObjectClassNames.length == 0)) {
      Vector v = new Vector();
      String[] allOcs = getObjectClasses();

      for (int i = 0; i < allOcs.length; i++) {
        String allOc = allOcs[i];

        // The WPS user class itself is never reported as a user object class.
        if (!allOc.equalsIgnoreCase(PSW_USER_OC_NAME)) {
          if (isUserObjectClass(allOc)) {
            v.add(allOc);
          }
        }
      }

      // The result is cached until clearCaches(); an empty result is recomputed on every call.
      userObjectClassNames = new String[v.size()];
      v.toArray(userObjectClassNames);
    }

    return userObjectClassNames;
  }

  public abstract String[] getAdditionalObjectClassesForPrimaryClass(String primaryClassName);

  /**
   * Only the class's primary superior is returned. Returns null before a schema is loaded, for an
   * unknown name, or for the WPS user class, which is not in the map.
   */
  public String getParentObjectClass(String objectClassName) {
    if (objectClassSchema != null) {
      LDAPObjectClassSchema classSchema = (LDAPObjectClassSchema) objectClassSchema.get(objectClassName);
  
      if (classSchema != null) {
        String parentName = classSchema.getSuperior();
        return parentName;
      }
    }

    return null;
  }


  /**
   * @param ld
   * @param schemaLocation
   * @throws LDAPException
   */
  public abstract boolean onDoExecute(LDAPConnection ld, String schemaLocation)
      throws LDAPException;

  /**
   * A given object class is considered a user object class if it allows 'userpassword' as a user
   * attribute
   * 
   * @param oc
   *          object class
   * 
   * @return boolean flag of result
   */
  protected boolean isUserObjectClass(String oc) {
    boolean isUserOc = false;

    AttributeDescriptionModel[] atts = getAttributes(oc);

    // The scan stops at the first match; the comparison ignores case.
    for (int i = atts.length - 1; i >= 0; i--) {
      AttributeDescriptionModel att = atts[i];

      if (PASSWORD_ATT_NAME.equalsIgnoreCase(att.getName())) {
        isUserOc = true;

        break;
      }
    }

    return isUserOc;
  }

  protected final String[] getObjectClasses() {
    // Built once per run; the order follows HashMap iteration and is unspecified.
    if ((objectClassNames == null) && (objectClassSchema != null)) {
      objectClassNames = new String[objectClassSchema.size()];

      Iterator iter = objectClassSchema.values().iterator();

      // The map's size fixed the array length, so every slot is filled.
      for (int x = 0; iter.hasNext(); x++) {
        LDAPObjectClassSchema classSchema = (LDAPObjectClassSchema) iter.next();
        objectClassNames[x] = classSchema.getName();
      }

    }

    return objectClassNames;
  }

  /**
   * Do the execute.
   * 
   * @return 2 on successful run, 3 on error, 4 if canceled.
   */
  protected int doExecute() throws TaskExecutionException {
    // Every branch below overwrites this value, so it is never returned as is.
    int returnCode = 5;

    // Per-run caches and the schema are reset before contacting the host, so results from an
    // earlier run or host never mix with this one.
    clearCaches();

    dirSchema = new LDAPSchema();

    if (isCanceled()) {
      fireTaskStatusChanged(PSWResourceSet.getString("task", "canceled", getName()));
      returnCode = 4;
    }
    else {
      try {
        fireTaskStatusChanged(PSWResourceSet.getString("schemaLoadTask", "CONTACTING", getHost()
            .getHostname()));

        LDAPConnection ld = null;

        if (!isUseAnonymousConnection()) {
          Debug.println("creating connection");
          ld = PSWUtilities.createLdapConnection(getHost());
        }
        else {
          Debug.println("using anonymous connection");
          // Null credentials give an unauthenticated bind on the host's preferred port and SSL
          // setting.
          ld = PSWUtilities.createLdapConnection(getHost().getHostname(), getHost()
              .getPreferredPort(), getHost().isSslEnabled(), null, null);
        }

        if (ld != null) {
          String schemaLocation = getSchemaLocation(ld);

          fireTaskStatusChanged(PSWResourceSet.getString("schemaLoadTask", "CONTACTING", getHost()
              .getHostname()));
          dirSchema.fetchSchema(ld, schemaLocation);
          // Built before any object class lookup, because unchecked object classes copy this whole
          // set.
          allAttributes = retrieveAllAttributes();
          
          Enumeration ocs = dirSchema.getObjectClasses();
          objectClassSchema = new HashMap();

          while (ocs.hasMoreElements()) {
            LDAPObjectClassSchema oc = (LDAPObjectClassSchema) ocs.nextElement();
            
            // The WPS user class is kept out of the map, so it never appears in object class lists
            // or parent lookups.
            if(!oc.getName().equalsIgnoreCase(PSW_USER_OC_NAME))
            {
            	objectClassSchema.put(oc.getName(), oc);
            }
          }

          // The name list was cleared in clearCaches(), so this rebuilds it from the new map.
          objectClassNames = getObjectClasses();

          // The subclass works on the still-open connection; it is disconnected only afterwards.
          boolean subtaskStatus = onDoExecute(ld, schemaLocation);

          if (subtaskStatus) {
            fireTaskStatusChanged(PSWResourceSet.getString("schemaLoadTask", "SUCCESS", getHost()
                .getHostname()));
            returnCode = 2;
          }
          else {
            fireTaskStatusChanged(PSWResourceSet.getString("schemaLoadTask", "FAILURE", getHost()
                .getHostname()));
            returnCode = 3;
          }

          ld.disconnect();

          // cache the results. Only happens when the task is complete.
          primeCaches();
        }
        else {
          Debug.println("failed to create connection to host " + getHost());
          fireTaskStatusChanged(PSWResourceSet.getString("schemaLoadTask", "FAILURE", getHost()
              .getHostname()));
          returnCode = 3;
        }
      }
      catch (LDAPException lde) {
        Debug.println("LDAPException: " + lde);
        fireTaskStatusChanged(PSWResourceSet.getString("schemaLoadTask", "FAILURE", getHost()
            .getHostname()));
        
        returnCode = 3;
        // Only an LDAPException sets a failure message; a failed subclass step or missing
        // connection leaves it unchanged.
        failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(lde);

      }
    }

    return (returnCode);

  }

  /**
   * Get the schema location.
   * 
   * 
   * @return String naming context
   * @throws LDAPException
   */
  public abstract String getSchemaLocation(LDAPConnection ld) throws LDAPException;

  /**
   * Retrieve all attributes from the schema.
   * 
   */
  private Set retrieveAllAttributes() {
  	
    Set attributeSet = new HashSet();
    Enumeration attributes = dirSchema.getAttributes();
        
    Vector attributes1 = new Vector();
	LDAPAttributeSchema as;

	while (attributes.hasMoreElements()) {
		as = (LDAPAttributeSchema)attributes.nextElement();
        attributes1.add(as.getName());
	}

	createAttributeDescriptionsFromStrings(attributes1.elements(), attributeSet, false);
    
    return attributeSet;
  }

  /**
   * Retrieve all attributes associated with the specified object class.
   * 
   * Caching of given object class should occur at the higher level.
   * 
   * @param ocn
   *          object class to retrieve attributes for
   * @return Set appropriate attributes, or Set of size 0 if none were retrieved
   */
  private Set doGetAttributes(String ocn) {
    HashSet v = new HashSet();
    doGetAttributes(ocn, v);

    return v;
  }

  /**
   * Walks the class and all its superiors depth first, adding into one shared set. An unknown
   * class name adds nothing.
   */
  private void doGetAttributes(String ocn, Set v) {
    Debug.println("ocn=" + ocn);

    if (ocn != null) {
      // Check the list of unchecked objects first.
      if (this.isUncheckedSchemaObject(ocn)) {
        // Unchecked classes take every attribute in the schema, and their superiors are not
        // visited.
        v.addAll(allAttributes);
      }
      else {
        LDAPObjectClassSchema oc = dirSchema.getObjectClass(ocn);
        if (oc != null) {
          addAttributes(oc, v);

          String[] sups = oc.getSuperiors();
          if (sups != null) {
            for (int i = 0; i < sups.length; i++) {
              String sup = sups[i];
              doGetAttributes(sup, v);
            }
          }
        }
      }
    }
  }

  /**
   * Add attributes associated with given object class to Set.
   * 
   * @param oc
   *          object class in question
   */
  private void addAttributes(LDAPObjectClassSchema oc, Set userAttributes) {
    // Add required.
    if (oc != null) {
      Enumeration req = oc.getRequiredAttributes();
      // Required attributes are created with the mandatory flag and optional ones without it.
      createAttributeDescriptionsFromStrings(req, userAttributes, true);

      // Add optional.
      Enumeration opt = oc.getOptionalAttributes();
      createAttributeDescriptionsFromStrings(opt, userAttributes, false);
    }
  }

  private void createAttributeDescriptionsFromStrings(Enumeration attributes, Set userAttributes) {
    createAttributeDescriptionsFromStrings(attributes, userAttributes);
  }

  /**
   * Given an enumeration of Strings, create AttributeDescriptionModels and add them to the given
   * Set. Filtered attributes and ones not found in the schema are ignored.
   * 
   * @param attributes
   *          Enumeration of string attributes
   * @param userAttributes
   *          Set in which to place the AttributeDescriptionModels
   * @param isMandatory
   *          flag set on every created attribute description
   */
  private void createAttributeDescriptionsFromStrings(Enumeration attributes, Set userAttributes,
      boolean isMandatory) {
    
    if ((attributes == null) || (userAttributes == null)) {
      return;
    }

    String attr = null;
    LDAPAttributeSchema attrSchema = null;
    AttributeDescriptionModel desc = null;

    // Each name is resolved in the current schema. Filtered names are dropped silently; names
    // missing from the schema are dropped with a warning.
    while (attributes.hasMoreElements()) {
      attr = (String) attributes.nextElement();

      // Cache attribute object as a attributedescription model
      if ((attr != null) && !isFilteredAttribute(attr)) {
     	 attrSchema = dirSchema.getAttribute(attr);

      	if (attrSchema != null) {
          desc = (AttributeDescriptionModel) ModelFactory.createModelAndBean(AttributeDescriptionModel.class);
          desc.setName(attr);
          // The syntax is the raw syntax string from the schema definition.
          desc.setSyntax(attrSchema.getSyntaxString());
          desc.setMandatory(isMandatory);
      	  
          userAttributes.add(desc);
        }
        else {
          PSWDebug.audit.warning("Unable to find attribute [" + attr + "] in schema.");
        }
      }
    }
  }

  /**
   * A given attribute may be filterd (ex. objectclass) and should never be displayed to the user.
   * 
   * @param attr
   *          attribute name to query
   * @return boolean flag
   */
  private boolean isFilteredAttribute(String attr) {
    // Matching ignores case, so "ObjectClass" is filtered like "objectclass".
    for (int x = 0; x < PSW_ATT_DENIED.length; x++) {
      if (attr.equalsIgnoreCase(PSW_ATT_DENIED[x])) {
        return true;
      }
    }

    return false;
  }

  /**
   * Object classes listed in PSW_UNCHECKED_SCHEMA_OBJECTS allow any attribute. Don't look at
   * their parents; simply use all attributes.
   * 
   * @param objectClass
   *          object class to query
   * @return boolean flag
   */
  private boolean isUncheckedSchemaObject(String objectClass) {
    if (objectClass == null) {
      return false;
    }

    for (int x = 0; x < PSW_UNCHECKED_SCHEMA_OBJECTS.length; x++) {
      // Matching ignores case, e.g. "extensibleObject" counts as unchecked.
      if (PSW_UNCHECKED_SCHEMA_OBJECTS[x].equalsIgnoreCase(objectClass)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Get a failure message if this failed, or null if it succeeded.
   * 
   * @return String message
   */
  public String getExecutionFailureMessage() {
    return failureMessage;
  }

  
  /**
   * Allows subclasses to cache information of interest.
   *
   */
  protected void primeCaches()
  {
    //For subclasses
  }
  
  /**
   * Clears out caches at start of execution.
   * 
   */
  protected void clearCaches() {
    // A new map replaces the old one rather than clearing it, so arrays handed out earlier stay as
    // they were.
    mapUserObjectClassesToAttributes = new HashMap();
    userObjectClassNames = null;
    objectClassNames = null;
  }

  /**
   * Set the names of 'other' object classes.
   * 
   * @param names
   */
  public void setOtherObjectClasses(String[] names) {
    // The names are copied, so later changes to the caller's array do not affect this task.
    mOtherObjectClasses = new String[names.length];
    System.arraycopy(names, 0, mOtherObjectClasses, 0, names.length);
  }

  /**
   * Get the names of the 'other' object classes.
   * 
   * @return copy of the names
   */
  public String[] getOtherObjectClasses() {
    // Callers get a copy and cannot change the stored names.
    String[] result = new String[mOtherObjectClasses.length];
    System.arraycopy(mOtherObjectClasses, 0, result, 0, result.length);
    return result;
  }
}
