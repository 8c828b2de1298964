/*
 * Maps a TLS client certificate to a directory user for SASL EXTERNAL binds. handleConfigUpdate
 * parses the config entry into local values and validates them. Only when checkOnly is false does
 * it copy them into the fields that handleSASLExternalMapping reads, and the initializeMapper
 * overloads run it once and then register the object for later changes. A mapping either looks up
 * the certificate subject DN as a base entry, or builds an equality filter from subject components
 * and searches a subtree. It then requires exactly one entry, optionally compares the stored
 * certificate bytes, and returns the data-view-mapped entry DN together with a mapped DN.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.DistributionTree;
import com.sun.directory.proxy.server.InternalProcessing;
import com.sun.directory.proxy.server.SASLExternalResult;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.VectorPool;

import java.security.Principal;
import java.security.cert.X509Certificate;

public class SubjectBasedCertificateMapper extends SSLClientCertificateMapper implements ConfigChangeListener {

    /**
     * Subject is bind dn.
     */
    public static final String ATTR_SUBJECT_IS_USER_DN = "subjectIsUserDN";
    public static final boolean DEFAULT_SUBJECT_IS_USER_DN = true;

    /**
     * Verify user certificate.
     */
    public static final String ATTR_VERIFY_USER_CERTIFICATE = "verifyUserCertificate";
    public static final boolean DEFAULT_VERIFY_USER_CERTIFICATE = false;

    /**
     * Certificate attribute.
     */
    public static final String ATTR_CERTIFICATE_ATTRIBUTE = "certificateAttribute";
    public static final String DEFAULT_CERTIFICATE_ATTRIBUTE = "userCertificate";

    /**
     * User suffix (base).
     */
    public static final String ATTR_USER_SEARCH_BASE = "userSearchBase";
    /**
     * A missing userSearchBase is not replaced by this text. handleConfigUpdate leaves the base
     * null when subjects are user DNs and otherwise throws.
     */
    public static final String DEFAULT_USER_SEARCH_BASE = "REQUIRED if subjectIsUserDN is set to FALSE";

    /**
     * DataView-related config attrs
     */
    public static final String ATTR_DATA_VIEW_LIST = "certMappingDataViewList";
    public static final String ATTR_DATA_VIEW_POLICY = "certMappingDataViewPolicy";

    /**
     * Chosen by comparing the config value, ignoring case, with the constant names. DATA_VIEW_LIST
     * builds a private distribution tree, and ALL_DATA_VIEW reuses the server's own tree.
     */
    public static enum DataViewPolicy { ALL_DATA_VIEW, DATA_VIEW_LIST };
    public static final DataViewPolicy DEFAULT_DATA_VIEW_POLICY = DataViewPolicy.ALL_DATA_VIEW;


    /**
     * Mapping identity info.
     */
    public static final String ATTR_MAPPING_IDENTITY = "certMappingBindDn";
    public static final String ATTR_MAPPING_IDENTITY_PW = "certMappingBindPw";

    /**
     * Mapping of subject to LDAP components.
     */
    public static final String ATTR_SUBJECT_TO_LDAP_MAP = "subjectToLDAPMap";
    /**
     * handleConfigUpdate does not substitute this text for a missing map. It leaves the maps null
     * when subjects are user DNs and otherwise throws.
     */
    public static final String DEFAULT_SUBJECT_TO_LDAP_MAP = "No mapping";

    /**
     * Object's state
     */
    protected int objectState;


    /**
     * In the case where we don't actually need any attributes to be returned
     * from the server, we need to return something because null means return all
     * attributes.  In this instance, we return a single (invalid) attribute
     * that should be ignored.
     */
    public static final String[] NO_ATTRS = { "1.1" };

    String mappingBindDn;
    String mappingBindPW;
    /**
     * Built by handleConfigUpdate from the bind DN and the decrypted password, and passed to
     * InternalProcessing.doSearch for every mapping search.
     */
    BindRequest mappingBindRequest;
    boolean subjectDNIsUserDN;
    boolean verifyUserCertificate;
    DistributionServer distributionServer;
    /**
     * The LDAPS overload of initializeMapper sets clientListener. The ExtendedTCPClientListener
     * overload sets newClientListener and clears clientListener.
     */
    LDAPSClientListener clientListener;
    ExtendedTCPClientListener newClientListener;
    String certificateAttribute;
    String searchBase;
    /**
     * Attributes requested in the mapping search: the certificate attribute when verification is
     * on, and the server's mapped-DN attribute when lookup is on. NO_ATTRS is used when neither
     * applies.
     */
    String[] requestAttributes;
    /**
     * Each row is a pair {subject attribute name, LDAP attribute name}, both lower-cased. It is
     * null when no map was configured.
     */
    String[][] subjectToLDAPAttributeMaps;
    /**
     * Either the server's shared tree or one built only for the DATA_VIEW_LIST policy. Only a tree
     * that is not the shared one is cleaned up when replaced.
     */
    DistributionTree          distributionTree;

    /**
     * A null entry is rejected before any config is read. With checkOnly true the entry is only
     * validated and no change listener is registered.
     */
    public void initializeMapper (DistributionServer distributionServer,
                                  LDAPSClientListener clientListener,
                                  ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException {
      this.distributionServer = distributionServer;
      this.clientListener = clientListener;
      distributionServer.getConfigHandler();
      if (configEntry == null) {
        throw new ConfigException("Unable to find the certificate mapping configuration.");
      }

      handleConfigUpdate(configEntry, checkOnly);
      if (!checkOnly) {
        configEntry.registerChangeListener(this);
      }
      objectState = 0;
    }

    /**
     * Perform the required initialization.
     *
     * @param  distributionServer    The distribution server with which this certificate mapper is associated.
     * @param  clientListener        The managed client listener.
     * @param  configEntry           The configuration entry for this certificate mapper.
     * @param  checkOnly             Indicates whether the configuration is only to be checked, not applied.
     *
     */
    public void initializeMapper (DistributionServer distributionServer,
                                  ExtendedTCPClientListener clientListener,
                                  ConfigEntry configEntry, boolean checkOnly)
      throws ConfigException {
      // Same validation and registration as the LDAPS overload, but clientListener is cleared so
      // that only newClientListener refers to a listener.
      this.distributionServer = distributionServer;
      this.newClientListener = clientListener;
      this.clientListener = null;
      distributionServer.getConfigHandler();
      if (configEntry == null) {
        throw new ConfigException("Unable to find the certificate mapping configuration.");
      }

      handleConfigUpdate(configEntry, checkOnly);
      if (!checkOnly) {
        configEntry.registerChangeListener(this);
      }
    }



    /**
     * Determine which authorization ID should be associated with the provided
     * credentials.
     *
     * @param  clientOperation   The client operation requesting that mapping take place.
     * @param  clientCertificate The client certificate to use to attempt to map to an
     *                           authorization ID.
     *
     * @return  The result of the attempt to map the provided certificate to an
     *          authorization ID.  If the mapping was successful, then the authorization ID
     *          will be included in the result.
     */

    public SASLExternalResult handleSASLExternalMapping(ClientOperation clientOperation, X509Certificate clientCertificate) {
      // Make sure we've got a client certificate to use.
      if (clientCertificate == null) {
        // Each rejection before the search returns code 49 with a message and three nulls, so the
        // caller gets no DN, mapped DN or data view.
        return new SASLExternalResult(49,
                                      "No client certificate was provided.",
                                      null, null, null);
      }


      // Get the subject DN from the certificate, and make sure it's not empty.
      Principal subjectPrincipal = clientCertificate.getSubjectDN();
      if (subjectPrincipal == null) {
        return new SASLExternalResult(49,
                                      "Could not determine the subject of the " +
                                      "client certificate.", null, null, null);
      }

      String subjectDN = subjectPrincipal.getName();
      // An empty subject name is rejected too, since it could neither name a base entry nor supply
      // filter components.
      if (subjectDN.length() == 0) {
        return new SASLExternalResult(49,
                                      "Could not determine the subject of the " +
                                      "client certificate.", null, null, null);
      }

      // Construct the filter that will be used to search for the user entry.
      SearchFilter filter;
      SearchRequest searchRequest;
      // The subject DN becomes the search base, with base scope and an objectClass presence
      // filter, so the search returns that entry if it exists.
      if (subjectDNIsUserDN) {
        filter = SearchFilter.createPresenceFilter("objectClass");
        searchRequest = new SearchRequest(subjectDN, SearchRequest.SCOPE_BASE,
                                          filter, requestAttributes);
    } else {
        // Each exploded component is read as a pair, with the attribute at index 0 and the value
        // at index 1.
        String[][] subjectComponents = DN.explode(subjectDN, false);
        if ((subjectComponents == null) || (subjectComponents.length == 0)) {
          return new SASLExternalResult(49,
                                        "Could not explode the subject of the " +
                                        "client certificate.", null, null, null);
        }

        PooledVector filterVector = VectorPool.getVectorPool().getVector();
        // For each configured map, only the first subject component whose attribute matches
        // (ignoring case) adds a filter, so filters follow map order. Example: subject cn=Ann,o=Ex
        // with maps cn:uid and o:o gives (uid=Ann) and (o=Ex). A map with no matching component
        // adds nothing.
        for (int i=0; i < subjectToLDAPAttributeMaps.length; i++) {
          for (int j=0; j < subjectComponents.length; j++) {
            if (subjectComponents[j][0].equalsIgnoreCase(subjectToLDAPAttributeMaps[i][0])) {
              SearchFilter filterComp =
                  SearchFilter.createEqualityFilter(subjectToLDAPAttributeMaps[i][1],
                                                    subjectComponents[j][1]);

              filterVector.vector.addElement(filterComp);
              break;
            }
          }
        }

        // Zero filters is a mapping failure, one filter is used as it is, and two or more are
        // joined with AND.
        switch (filterVector.vector.size()) {
          case 0:
            // The pooled vector is released on this early return as well as after the switch, so
            // it goes back to the pool on both paths.
            filterVector.vectorPool.releaseVector(filterVector);
            return new SASLExternalResult(49,
                                          "Certificate \"" + subjectDN + "\" does not " +
                                          "contain sufficient data to use to create a " +
                                          "search filter.", null, null, null);

          case 1:
            filter = (SearchFilter)filterVector.vector.elementAt(0);
            break;

          default:
            SearchFilter[] filters = new SearchFilter[filterVector.vector.size()];
            filterVector.vector.toArray(filters);
            filter = SearchFilter.createAndFilter(filters);
            break;
        }
        filterVector.vectorPool.releaseVector(filterVector);

        // The subtree search starts at searchBase, which handleConfigUpdate requires whenever
        // subjects are not user DNs.
        searchRequest = new SearchRequest(searchBase, SearchRequest.SCOPE_SUBTREE,
                                          filter, requestAttributes);
      }

      // Perform the search to get the client's user entry.
      PooledVector entryVector = VectorPool.getVectorPool().getVector();
      PooledVector dataViewVector = VectorPool.getVectorPool().getVector();
      // Entries and their data views are collected in two pooled vectors. Both are released on
      // every return path below.
      SearchResultDone searchDone = InternalProcessing.doSearch(
                                                    distributionServer,
                                                    distributionTree,
                                                    searchRequest,
                                                    entryVector.vector,
                                                    dataViewVector.vector,
                                                    clientOperation,
                                                    null,
                                                    mappingBindRequest);
      // Any non-success code is returned as code 1, with the search's code and message in the
      // text. A credential failure is also logged, naming the mapping bind settings.
      if (searchDone.getResultCode() != LDAPResultCode.SUCCESS) {
        if (searchDone.getResultCode() == LDAPResultCode.INVALID_CREDENTIALS) {
             Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
             "Bind failed with result INVALID_CREDENTIALS for credentials provided in certMappingBindDn/certMappingBindPw");
        }
        String message = "Internal error while performing certificate mapping:  " +
                         "result code " + searchDone.getResultCode();
        String errorMessage = searchDone.getErrorMessage();
        if ((errorMessage != null) && (errorMessage.length() > 0)) {
          message = message + " -- " + errorMessage;
        }

        entryVector.vectorPool.releaseVector(entryVector);
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        return new SASLExternalResult(1, message, null, null, null);
      }

      // Exactly one entry must match. Zero or several fail with code 49, so a loose filter cannot
      // settle on one of many users.
      if (entryVector.vector.size() == 0) {
        entryVector.vectorPool.releaseVector(entryVector);
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        return new SASLExternalResult(49,
                                      "Unable to map the certificate mapped to " +
                                      "subjectDN \"" + subjectDN + "\" to a user entry.",
                                      null, null, null);
      } else if (entryVector.vector.size() > 1) {
        entryVector.vectorPool.releaseVector(entryVector);
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        return new SASLExternalResult(49,
                                      "Certificate \"" + subjectDN + "\" maps to " +
                                      "multiple user entries.", null, null, null);
      }
      // The entry and the first data view are read out before both vectors go back to the pool.
      SearchResultEntry searchEntry = (SearchResultEntry)entryVector.vector.elementAt(0);
      DataView dataView = (DataView) dataViewVector.vector.elementAt(0);

      entryVector.vectorPool.releaseVector(entryVector);
      dataViewVector.vectorPool.releaseVector(dataViewVector);


      // If we need to verify the user certificate, then do so now.
      if (verifyUserCertificate) {
        // getEncoded can throw CertificateEncodingException. That is reported as a code 49
        // failure, and the exception is logged only when exception debugging is on.
        byte[] certBytes;
        try {
          certBytes = clientCertificate.getEncoded();
        } catch (Exception e) {
          if (Category.EXCEPTION.logsAtDebug()) {
            Log.debug( Category.EXCEPTION, "", e);
          }

          return new SASLExternalResult(49,
                                        "Could not obtain the encoded certificate " +
                                        "presented by the client:  " + e,
                                        null, null, null);
        }

        // The entry was fetched with requestAttributes, which include certificateAttribute
        // whenever verification is on, so null here means the returned entry has no value for it.
        Attribute certAttr = searchEntry.getAttribute(certificateAttribute);
        if (certAttr == null) {
          return new SASLExternalResult(49,
                                        "Could not find certificate in user entry " +
                                        "\"" + searchEntry.getEntryDN() + "\"", null, null, null);
        }


        // Compares the DER encoding byte for byte against each stored value. Lengths are checked
        // first to skip values that cannot match, and the first differing byte moves to the next
        // value through the labelled continue. Example: a 900-byte certificate against stored
        // values of 850 and 900 bytes compares bytes only for the second.
        boolean matchFound = false;
        ASN1OctetString[] values = certAttr.getValues();
    search_values:
        for (int i=0; i < values.length; i++) {
          byte[] valueBytes = values[i].getValueArray();

          if (certBytes.length != valueBytes.length) {
            continue;
          }

          matchFound = true;
          for (int j=0; j < certBytes.length; j++) {
            if (certBytes[j] != valueBytes[j]) {
              matchFound = false;
              continue search_values;
            }
          }

          if (matchFound) {
            break;
        }
    }

        if (! matchFound) {
          return new SASLExternalResult(49,
                                        "Could not find client certificate \"" +
                                        subjectDN + "\" in user entry \"" +
                                        searchEntry.getEntryDN() + "\"",
                                        null, null, null);
    }
      }

      // get the default mappedDN
    String mappedDN = distributionServer.getDefaultMappedDN();

      // When lookup is enabled, a value of the server's mapped-DN attribute in the entry replaces
      // the server default. Without that value the default stays. requestAttributes includes this
      // attribute for exactly this case.
      if (distributionServer.lookUpMappedDN()) {
        // Retrieve mappedDN attribute attribute.
        Attribute mappedDNAttr = searchEntry.getAttribute(distributionServer.getMappedDNAttribute());
        if (mappedDNAttr != null) {
          mappedDN = mappedDNAttr.getStringValue();
        }
      }

      String userDN = searchEntry.getEntryDN();

      // The entry DN goes through the data view's DN mapping. A null result keeps the DN as the
      // search returned it.
      String newDN = dataView.mapDN(userDN, true, false);
      if (newDN != null) {
        userDN = newDN;
      }

      // Success is code 0 with an empty message, carrying the user DN, the mapped DN and the data
      // view to the caller.
      return new SASLExternalResult(0, "", userDN, mappedDN, dataView);

    }


    /**
     * Update the certificate mapper to conform to the provided configuration
     * entry.
     *
     * @param  configEntry   The configuration entry containing the new information
     *                       about the certificate mapper.
     * @param  checkOnly     Indicates whether the configuration is only to be checked, not applied.
     *
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
         throws ConfigException {

      // Every value is parsed into a local first. The mapper's fields change only at the end and
      // only when checkOnly is false, so a ConfigException thrown midway leaves them untouched.
      ConfigAttribute attr;
      boolean newSubjectDNIsUserDN;
      attr = configEntry.getAttribute(ATTR_SUBJECT_IS_USER_DN);
      if (attr == null) {
        newSubjectDNIsUserDN = DEFAULT_SUBJECT_IS_USER_DN;
      } else {
        newSubjectDNIsUserDN = attr.getBooleanValue(DEFAULT_SUBJECT_IS_USER_DN);
      }

      String newMappingBindDn;
      attr = configEntry.getAttribute(ATTR_MAPPING_IDENTITY);
      if (attr == null) {
        newMappingBindDn = "";
      } else {
        // The bind DN is normalized here, so the stored bind request uses the normalized form.
        newMappingBindDn = DN.normalize(attr.getValue());
      }

      String newMappingBindPW;
      attr = configEntry.getAttribute(ATTR_MAPPING_IDENTITY_PW);
      if (attr == null) {
        newMappingBindPW = "";
      } else {
        newMappingBindPW = attr.getValue();
      }

      String  newCertificateAttribute;
      attr = configEntry.getAttribute(ATTR_CERTIFICATE_ATTRIBUTE);
      if (attr == null) {
        newCertificateAttribute = DEFAULT_CERTIFICATE_ATTRIBUTE;
      } else {
        newCertificateAttribute = attr.getValue();
      }


      boolean newVerifyUserCertificate;
      attr = configEntry.getAttribute(ATTR_VERIFY_USER_CERTIFICATE);
      if (attr == null) {
        newVerifyUserCertificate = DEFAULT_VERIFY_USER_CERTIFICATE;
      } else {
        newVerifyUserCertificate = attr.getBooleanValue(DEFAULT_VERIFY_USER_CERTIFICATE);
      }


      String newSearchBase;
      attr = configEntry.getAttribute(ATTR_USER_SEARCH_BASE);
      if (attr == null) {
        // A missing search base is allowed only when subjects are used as DNs directly, since only
        // the subtree search needs a base.
        if (newSubjectDNIsUserDN) {
          newSearchBase = null;
        } else {
          throw new ConfigException("No search base provided for certificate mapper " +
                                    "in configuration entry " + configEntry.getDN());
        }
      } else {
        newSearchBase = attr.getValue();
      }


      String[][] newSubjectToLDAPAttributeMaps;
      attr = configEntry.getAttribute(ATTR_SUBJECT_TO_LDAP_MAP);
      if (attr == null) {
        newSubjectToLDAPAttributeMaps = null;
        if (! newSubjectDNIsUserDN) {
          throw new ConfigException("No certificate to LDAP mapping data provided " +
                                    "for the certificate mapper in configuration " +
                                    "entry \"" + configEntry.getDN() + "\"");
    }
      } else {
        String[] mapStrings = attr.getValues();
        String[][] mapValues = new String[mapStrings.length][];

        for (int i=0; i < mapStrings.length; i++) {
          // Each value is lower-cased as a whole and split at the first colon. "CN:uid" becomes
          // {"cn", "uid"} and "a:b:c" becomes {"a", "b:c"}. A missing colon or an empty side
          // throws.
          String mapString = mapStrings[i].toLowerCase();
          int colonPos = mapString.indexOf(':');

          if (colonPos < 0) {
            throw new ConfigException("Malformed subject-to-LDAP attribute mapping " +
                                      "\"" + mapString + "\" in config entry \"" +
                                      configEntry.getDN() + "\"");
          }

          String certAttr = mapString.substring(0, colonPos);
          String ldapAttr = mapString.substring(colonPos+1);

          if ((certAttr.length() == 0) || (ldapAttr.length() == 0)) {
            throw new ConfigException("Malformed subject-to-LDAP attribute mapping " +
                                      "\"" + mapString + "\" in config entry \"" +
                                      configEntry.getDN() + "\"");
          }

          mapValues[i] = new String[] { certAttr, ldapAttr };
        }

        newSubjectToLDAPAttributeMaps = mapValues;
       }

      // The attribute list depends on this update's verify setting and on the server's mapped-DN
      // lookup, so it is rebuilt on every update.
      String[] newRequestAttributes;
      PooledVector attrVector = VectorPool.getVectorPool().getVector();
      if (newVerifyUserCertificate) {
        attrVector.vector.addElement(newCertificateAttribute);
    }
      if (distributionServer.lookUpMappedDN()) {
        attrVector.vector.addElement(distributionServer.getMappedDNAttribute());
      }
      // An empty list is replaced by NO_ATTRS rather than left empty.
      if (attrVector.vector.size() == 0) {
        newRequestAttributes = NO_ATTRS;
      } else {
        newRequestAttributes = new String[attrVector.vector.size()];
        attrVector.vector.toArray(newRequestAttributes);
      }
      attrVector.vectorPool.releaseVector(attrVector);
      attrVector = null;

      attr = configEntry.getAttribute(ATTR_DATA_VIEW_POLICY);

      // An unrecognized or missing policy only logs a warning and keeps ALL_DATA_VIEW. A null
      // value keeps it without a warning.
      DataViewPolicy dataViewPolicy = DEFAULT_DATA_VIEW_POLICY;
      if ( attr != null ) {
        String thePolicy = attr.getValue();
        if ( thePolicy != null ) {
          if ( thePolicy.equalsIgnoreCase(DataViewPolicy.DATA_VIEW_LIST.toString()) ) {
            dataViewPolicy = DataViewPolicy.DATA_VIEW_LIST;
          }
          else if ( thePolicy.equalsIgnoreCase(DataViewPolicy.ALL_DATA_VIEW.toString()) ) {
            dataViewPolicy = DataViewPolicy.ALL_DATA_VIEW;
          }
          else {
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                     "Attribute " + attr.getName() +
                     " in entry " + configEntry.getDN() +
                     " contains invalid value. Using " +
                     dataViewPolicy.toString());
          }
        }
      }
      else {
          Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                   "Attribute " + ATTR_DATA_VIEW_POLICY +
                   " in entry " + configEntry.getDN() +
                   " missing. Using " + dataViewPolicy.toString());
      }

      DistributionTree newDistributionTree = null;
      // DATA_VIEW_LIST builds a new tree for this mapper from the configured list. Without the
      // list attribute, initFromList gets null for both the list and the label.
      if ( dataViewPolicy == DataViewPolicy.DATA_VIEW_LIST ) {
        newDistributionTree = new DistributionTree( distributionServer,
                                                    "subjectBasedCertMapper" );

        attr = configEntry.getAttribute(ATTR_DATA_VIEW_LIST);
        if ( attr != null ) {
          newDistributionTree.initFromList( attr.getValues(),
                                            checkOnly,
                                            configEntry,
                                            "certificate mapper");
        }
        else {
          newDistributionTree.initFromList( null,
                                            checkOnly,
                                            configEntry,
                                            null );
        }
      }
      else {
        // Otherwise the server's shared tree is reused.
        newDistributionTree = distributionServer.getDistributionTree();
      }


      // Fields are written only from here on. With checkOnly true the work above only validates,
      // though a DATA_VIEW_LIST tree has still been built.
      if (! checkOnly) {
        subjectDNIsUserDN = newSubjectDNIsUserDN;
        certificateAttribute = newCertificateAttribute;
        verifyUserCertificate = newVerifyUserCertificate;
        searchBase = newSearchBase;
        subjectToLDAPAttributeMaps = newSubjectToLDAPAttributeMaps;
        requestAttributes = newRequestAttributes;

        // The previous tree is cleaned up only when it is not the server's shared tree.
        if (distributionTree != null && distributionTree != distributionServer.getDistributionTree()) {
          distributionTree.cleanup();
        }
        // The new tree is added to the server on every applied update, whether it is private or
        // shared.
        distributionServer.addDistributionTree(newDistributionTree, true);
        distributionTree = newDistributionTree;

        if (newMappingBindPW != null) {
           // The configured password goes through the server's password manager before it is used
           // in the bind request.
           mappingBindPW = distributionServer.getPasswordManager().decrypt(newMappingBindPW, null);
       } else {
          mappingBindPW = null;
       }
        mappingBindDn = newMappingBindDn;
        if (mappingBindDn != null && mappingBindPW != null) {
            // The bind request is rebuilt on every applied update, so a changed DN or password
            // applies to the next mapping search.
            mappingBindRequest = new BindRequest(3, mappingBindDn, mappingBindPW);
        } else {
            mappingBindRequest = null;
    }

        // objectState becomes 1 only once a configuration has been applied.
        objectState = 1;
      }
   }
 }
