/*
 * Implements the set-server-prop subcommand, which writes server configuration properties given as
 * operands in set, add-value and remove-value forms. initAndValidateOptionsAndOperands must run
 * first: it checks syntax, splits the operands into three name-to-values maps held in fields, and
 * validates them without contacting the server. performSubCmd then connects and gates properties
 * by vendor version. It reads only the current server values the request needs and validates
 * against them, then converts CLI keywords and units to server values and merges add/remove
 * requests with current values into one map, which a single setProperties call writes after
 * optional confirmations. Every stage returns an int status where 0 means continue, and the first
 * nonzero code skips all later stages and is returned.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the property tables built once in the constructor and the three per-invocation operand
 * maps that every validation and conversion method reads.
 */
class CmdSetServerProp extends CmdServer {

  /**
   * Property names a user may name in the set form; validateOperandsValuesType rejects any other
   * set-form name, giving a dedicated not-writable message for a fixed group of read-only names.
   */
  private java.util.HashSet _allowedPropNames;
  
  /**
   * Names treated as lists rather than single values: they select the multi-valued checks, cause
   * their current server values to be fetched for merging, and decide whether a value is sent as a
   * String array. The last two entries are read-only but listed so they are fetched and validated
   * as lists.
   */
  private Vector  _multiValuedPropNames;

  /**
   * Filled from CliProperties; any name in it is refused when the server reports a 6.0 vendor
   * version.
   */
  private HashSet _propIntroducedIn61;
  
  /**
   * Filled from CliProperties; any name in it is refused when the server reports a 6.0, 6.1 or 6.2
   * vendor version.
   */
  private HashSet _propIntroducedIn63;

  /**
   * Filled from CliProperties; any name in it is refused for every 6.x vendor version.
   */
  private HashSet _propIntroducedIn70;

  /**
   * Name to Vector of values to add; null until initAndValidateOptionsAndOperands assigns it, so
   * performSubCmd must not run before that method succeeds.
   */
  private HashMap _propValueToAddMap = null;
  
  /**
   * Name to Vector of values to remove; assigned alongside the add and set maps from the same
   * operand list.
   */
  private HashMap _propValueToRemMap = null;

  /**
   * Name to Vector of values to set; mono-valued properties use only element 0 of their Vector.
   */
  private HashMap _propValueToSetMap = null;
  
  public CmdSetServerProp() {
    super();
    
    // Every name added here is accepted by the set-form check at 848; a property missing from this
    // list cannot be set even when other code handles it.
    _allowedPropNames = new java.util.HashSet();
    _allowedPropNames.add("def-repl-manager-pwd-file");
    _allowedPropNames.add("root-dn");
    _allowedPropNames.add("root-pwd-file");
    _allowedPropNames.add("root-pwd-storage-scheme");
    _allowedPropNames.add("moddn-enabled");
    _allowedPropNames.add("ssl-enabled");
    _allowedPropNames.add("heap-low-threshold-size");
    _allowedPropNames.add("heap-high-threshold-size");
    _allowedPropNames.add("max-thread-per-connection-count");
    _allowedPropNames.add("polling-thread-count");
    _allowedPropNames.add("check-syntax-enabled");
    _allowedPropNames.add("repl-user-schema-enabled");
    _allowedPropNames.add("check-schema-enabled");
    _allowedPropNames.add("host-access-dir-path");
    _allowedPropNames.add("all-ids-threshold");
    _allowedPropNames.add("read-write-mode");
    _allowedPropNames.add("require-bind-pwd-enabled");
    _allowedPropNames.add("mod-tracking-enabled");
    _allowedPropNames.add("ldap-port");
    _allowedPropNames.add("ldap-secure-port");
    _allowedPropNames.add("referral-url");
    _allowedPropNames.add("dsml-enabled");
    _allowedPropNames.add("dsml-port");
    _allowedPropNames.add("dsml-secure-port");
    _allowedPropNames.add("db-cache-size");
    _allowedPropNames.add("db-env-path");
    _allowedPropNames.add("db-log-path");
    _allowedPropNames.add("db-batched-transaction-count");
    _allowedPropNames.add("db-log-buf-size");
    _allowedPropNames.add("db-lock-count");
    _allowedPropNames.add("db-checkpoint-interval");
    _allowedPropNames.add("import-cache-size");
    _allowedPropNames.add("file-descriptor-count");
    _allowedPropNames.add("max-thread-count");
    _allowedPropNames.add("max-psearch-count");
    _allowedPropNames.add("dsml-relative-root-url");
    _allowedPropNames.add("dsml-min-parser-count");
    _allowedPropNames.add("dsml-max-parser-count");
    _allowedPropNames.add("search-size-limit");
    _allowedPropNames.add("look-through-limit");
    _allowedPropNames.add("search-time-limit");
    _allowedPropNames.add("idle-timeout");
    _allowedPropNames.add("dsml-buffer-size");
    _allowedPropNames.add("dsml-request-max-size");
    _allowedPropNames.add("dsml-answer-size");
    _allowedPropNames.add("ssl-cipher-family");
    _allowedPropNames.add("ssl-rsa-cert-name");
    _allowedPropNames.add("ssl-rsa-security-device");
    _allowedPropNames.add("ssl-client-auth-mode");
    _allowedPropNames.add("dsml-client-auth-mode");
    _allowedPropNames.add("pwd-keep-last-auth-time-enabled");
    _allowedPropNames.add("pwd-mod-gen-length");
    _allowedPropNames.add("pwd-max-history-count");
    _allowedPropNames.add("pwd-storage-scheme");
    _allowedPropNames.add("pwd-must-change-enabled");
    _allowedPropNames.add("pwd-expire-warning-delay");
    _allowedPropNames.add("pwd-expire-no-warning-enabled");
    _allowedPropNames.add("pwd-lockout-enabled");
    _allowedPropNames.add("pwd-min-length");
    _allowedPropNames.add("pwd-max-failure-count");
    _allowedPropNames.add("pwd-max-age");
    _allowedPropNames.add("pwd-failure-count-interval");
    _allowedPropNames.add("pwd-user-change-enabled");
    _allowedPropNames.add("pwd-lockout-duration");
    _allowedPropNames.add("pwd-min-age");
    _allowedPropNames.add("pwd-root-dn-bypass-enabled");
    _allowedPropNames.add("pwd-check-enabled");
    _allowedPropNames.add("pwd-accept-hashed-pwd-enabled");
    _allowedPropNames.add("pwd-strong-check-enabled");
    _allowedPropNames.add("pwd-strong-check-require-charset");
    _allowedPropNames.add("pwd-strong-check-dictionary-path");    
    _allowedPropNames.add("pwd-grace-login-limit");
    _allowedPropNames.add("pwd-safe-modify-enabled");
    _allowedPropNames.add("pwd-lockout-repl-priority-enabled");
    _allowedPropNames.add("retro-cl-enabled");
    _allowedPropNames.add("retro-cl-path");
    _allowedPropNames.add("retro-cl-max-age");
    _allowedPropNames.add("retro-cl-max-entry-count");
    _allowedPropNames.add("retro-cl-ignored-attr");
    _allowedPropNames.add("retro-cl-suffix-dn");
    _allowedPropNames.add("retro-cl-deleted-entry-attr");
    _allowedPropNames.add("ref-integrity-enabled");
    _allowedPropNames.add("ref-integrity-check-delay");
    _allowedPropNames.add("ref-integrity-attr");
    _allowedPropNames.add("listen-address");
    _allowedPropNames.add("secure-listen-address");
    _allowedPropNames.add("dn-cache-size");
    _allowedPropNames.add("dn-cache-count");
    _allowedPropNames.add("compat-flag");

    // The three version sets come from a shared helper so the same lists can serve other commands;
    // this class only reads them.
    _propIntroducedIn61 = CliProperties.getServerPropertiesIntroducedIn61();
    _propIntroducedIn63 = CliProperties.getServerPropertiesIntroducedIn63();
    _propIntroducedIn70 = CliProperties.getServerPropertiesIntroducedIn70();

    _multiValuedPropNames = new Vector();
    _multiValuedPropNames.addElement("pwd-strong-check-require-charset");
    _multiValuedPropNames.addElement("referral-url");
    _multiValuedPropNames.addElement("ssl-cipher-family");
    _multiValuedPropNames.addElement("retro-cl-ignored-attr");
    _multiValuedPropNames.addElement("retro-cl-suffix-dn");
    _multiValuedPropNames.addElement("retro-cl-deleted-entry-attr");
    _multiValuedPropNames.addElement("ref-integrity-attr");
    _multiValuedPropNames.addElement("listen-address");
    _multiValuedPropNames.addElement("secure-listen-address");
    _multiValuedPropNames.addElement("compat-flag");
    // These read-only names are listed so that a request naming them is fetched and checked as a
    // list before validateOperandsValuesType reports them as not writable.
    _multiValuedPropNames.addElement("pwd-supported-storage-scheme"); // for validation
    _multiValuedPropNames.addElement("ssl-supported-ciphers"); // for validation
    // At least one operand is required, so an empty command line fails before any map is built.
    setOperandMinCount(1);
  }
    
  public String getName() {
    return "set-server-prop";
  }
    
  /**
   * Repeats the operand 0 placeholder, producing a synopsis of the form "X [X...]" where X is the
   * set-form operand text.
   */
  protected String getSynopsis() {
    return getOperandHelpArgument(0) + " [" + getOperandHelpArgument(0) + "...]";
  }

  /**
   * Positions 0, 1 and 2 describe the set, add-value and remove-value operand forms; any other
   * position falls back to the parent's text.
   */
  protected String getOperandHelpArgument(int pos) {
    switch (pos) {
    case 0:
      return OPERAND_PROP_VAL;
    case 1:
      return OPERAND_PROP_ADD_VAL;
    case 2:
      return OPERAND_PROP_REM_VAL;
    default:
      return super.getOperandHelpArgument(pos);
    }
  }
  
  /**
   * A missing resource key makes the method return null instead of propagating
   * MissingResourceException, so help output degrades rather than failing.
   */
  protected String getOperandHelpDescription(int pos) {
    String msg = null;
    try {
	      switch (pos) {
	      case 0:
	        // The description for the set form embeds the command name followed by "
	        // help-properties" so the user is pointed to the command that lists property names.
	        msg = I18N.getString2("operand-help-desc-prop-value-to-set", "SER", getClipParser().getCommandName()+ " help-properties");
	        break;
	      case 1:
            msg = I18N.getString("operand-help-desc-prop-value-to-add");
            break;
	      case 2:
            msg = I18N.getString("operand-help-desc-prop-value-to-rem");
            break;
	      default:
	        msg = super.getOperandHelpDescription(pos);
	        break;
	      }
    } catch (java.util.MissingResourceException mre) {
      msg = null;
    }
    return msg;

  }
  
  /**
   * Returns a new ArrayList over the same operand strings, so later edits to the list do not alter
   * the operand list kept by the parent class.
   */
  private ArrayList getPropListToSet() {
    ArrayList operandList = getOperands();
    return new ArrayList(operandList);
  } 

  /**
   * Runs three steps in order, each only while the status is still 0: syntax check, split into
   * add/remove/set maps, then value checks. The split must precede the value checks because those
   * read the map fields directly; a nonzero syntax status leaves the fields null.
   */
  protected int initAndValidateOptionsAndOperands() {
    int result = 0;

    ArrayList propValueList = getPropListToSet();
    
    if (result  == 0) {
      result = validatePropertiesSyntax(propValueList);
    }
    
    if (result  == 0) {
      // buildAllPropValueMap returns its maps by index: 0 holds add requests, 1 remove requests
      // and 2 set requests, matching the order used again by convertPropertiesValuesForSlapy.
      HashMap[] mapRes = buildAllPropValueMap(propValueList);
      _propValueToAddMap = mapRes[0];
      _propValueToRemMap = mapRes[1];
      _propValueToSetMap = mapRes[2];
    }

    if (result  == 0) {
      // Value checks here use only the operand text, so errors such as a malformed DN or an
      // unknown name are reported before any network connection is made.
      result = validateOperandsValuesType();
    }
    return result;
  }

  /**
   * Connects, checks the vendor version, gathers current server state, validates, converts and
   * merges, confirms interactively, writes once, then prints recommendations. Every stage runs
   * only while result is 0, so a failing stage leaves later server calls unmade and its code is
   * returned; a SlapyException at any stage is turned into a status by manageSlapyException.
   */
  protected int performSubCmd() throws Exception {
    int result = 0;
    
    // Connect to the distant server:
    if (result == 0) {
      result = performSlapyContext();
    }

    // Get the server version:
    if (result == 0) {
      try {
        // The vendor version read here is stored in _vendorVersion, which
        // validatePropListBelongVendorVersion needs on the next step.
        readAndinitVendorVersion();
      }  catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }
    }

    // Validate that the properties list can be set given the server version (some prop are Not allowed for some versions):
    if (result == 0) {
      result = validatePropListBelongVendorVersion();
    }

    // First get the information concerning the server properties:
    java.util.Map serverInfoMap  = new java.util.HashMap();
    if (result == 0) {
      try {
        // Names collected here are read from the server in one getProperties call; each condition
        // requests exactly the values a later check or message reads.
        HashSet hashset = new HashSet();

        // buildPropValueMapForSlapy renames the file property to the password property and then
        // looks every final name up in serverInfoMap, so the renamed name is requested here.
        if (_propValueToSetMap.containsKey("def-repl-manager-pwd-file")) {
          hashset.add("def-repl-manager-pwd");
        }
        
        // compat-flag is merged with its current values in buildPropValueMapForSlapy, which needs
        // those values fetched.
        if (_propValueToSetMap.containsKey("compat-flag")) {
          hashset.add("compat-flag");
        }
        
        // needed for validating that the hashing algorithm is in the list of available plugins:
        if (_propValueToSetMap.containsKey("root-pwd-storage-scheme")||_propValueToSetMap.containsKey("pwd-storage-scheme")) {
          // validateCliOperandsRegardingCnConfig compares the requested scheme with this list of
          // loaded hash plugins.
          hashset.add("pwd-supported-storage-scheme");
        }
        
        // needed for issuing a warning if the root pwd is reset:
        if (_propValueToSetMap.containsKey("root-pwd-storage-scheme")&&!_propValueToSetMap.containsKey("root-pwd-file")) {
          // displayInfoWarning reads root-dn from serverInfoMap when the storage scheme changes
          // without a new root password file.
          hashset.add("root-dn");
        }

        // if one port done to 0 need to check the other port has an ocurrence and 
        // get the ssl-enabled property:
        if (_propValueToSetMap.containsKey("ldap-secure-port")||_propValueToSetMap.containsKey("ldap-port")) {
          // The interactive port checks read the other port and ssl-enabled when only one port is
          // set to 0, so all three are fetched whenever either port is set.
          hashset.add("ldap-secure-port");
          hashset.add("ldap-port");
          hashset.add("ssl-enabled");
        }

        
        // Needed to check the current SSL mode when SSL related properties are set:
        if (_propValueToSetMap.containsKey("ssl-enabled")||_propValueToSetMap.containsKey("ldap-secure-port")||_propValueToSetMap.containsKey("dsml-secure-port")
            ||_propValueToSetMap.containsKey("ssl-cipher-family")
            ||_propValueToSetMap.containsKey("ssl-rsa-cert-name")
            ||_propValueToSetMap.containsKey("ssl-rsa-security-device")) {
          hashset.add("ssl-enabled");
        }

        

        // Needed for checking the heap-low-threshold-size and heap-high-threshold-size values against each other:
        if (_propValueToSetMap.containsKey("heap-low-threshold-size")||_propValueToSetMap.containsKey("heap-high-threshold-size")) {
          // Both thresholds are fetched even when only one is set, because the requested one is
          // compared with the current other in validateOperandsRegardingCnConfig and both appear
          // in displayInfoWarning.
          hashset.add("heap-low-threshold-size");
          hashset.add("heap-high-threshold-size");
        }

        // Needed to check that the requested ciphers are in ssl-supported-ciphers:
        if (_propValueToAddMap.containsKey("ssl-cipher-family")||_propValueToRemMap.containsKey("ssl-cipher-family")||_propValueToSetMap.containsKey("ssl-cipher-family")) {
          hashset.add("ssl-supported-ciphers");
          hashset.add("ssl-enabled");
        }
     
        
        // Need to get the return full list whenever the property is not forced to a fixed value to test the compatibility of the options:
        java.util.Iterator it = _multiValuedPropNames.iterator();
        while (it.hasNext() ) {
          String propName = (String) it.next();
          if (_propValueToAddMap.containsKey(propName)||_propValueToRemMap.containsKey(propName)||_propValueToSetMap.containsKey(propName)) {
            hashset.add(propName);
          }
        }

        // Need to get the current state of these properties for doing post setup operations
        if (_propValueToSetMap.containsKey("dsml-port")||_propValueToSetMap.containsKey("dsml-secure-port")||
           _propValueToSetMap.containsKey("dsml-relative-root-url")||
           _propValueToSetMap.containsKey("dsml-min-parser-count")||_propValueToSetMap.containsKey("dsml-max-parser-count")||_propValueToSetMap.containsKey("dsml-max-parser-count")||
           _propValueToSetMap.containsKey("dsml-client-auth-mode")||_propValueToSetMap.containsKey("dsml-buffer-size")||
           _propValueToSetMap.containsKey("dsml-request-max-size")||_propValueToSetMap.containsKey("dsml-answer-size")) {
          hashset.add("dsml-enabled");
        }

        // Need to validate that the pwd-expire-warning-delay is less than pwd-max-age when both properties are set
        if (_propValueToSetMap.containsKey("pwd-max-age")||_propValueToSetMap.containsKey("pwd-min-age")||_propValueToSetMap.containsKey("pwd-expire-warning-delay")) {
          hashset.add("pwd-max-age");
          hashset.add("pwd-min-age");
          hashset.add("pwd-expire-warning-delay");
        }

        // Need to check that pwd-strong-check-enabled is not enabled when pwd-check-enabled is disabled
        if (_propValueToSetMap.containsKey("pwd-check-enabled")||_propValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")||_propValueToSetMap.containsKey("pwd-strong-check-enabled")) {
          hashset.add("pwd-check-quality-mode");
        }

        // With nothing to fetch the server call is skipped and serverInfoMap stays empty.
        if (hashset.size() > 0) {
          serverInfoMap = _slapyContext.getProperties(hashset);
        }
          
      }  catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }
    }


    // Need to know whether or not there are encrypted attributes in the suffixes.
    java.util.Map suffixesInfoMap = new java.util.HashMap();
    // Set true as soon as one encrypted attribute with an algorithm other than cleartext is found;
    // the interactive SSL branch reads it to warn before SSL settings change.
    boolean encryptedAttrExist = false;
    if (result == 0) {
      try {
        HashSet hashset = new HashSet();
        
        // Suffixes are listed for SSL certificate or cipher changes, to detect encrypted
        // attributes, and for all-ids-threshold, whose reindex recommendation at the end needs the
        // suffix DNs. An empty attribute set is passed because only the map keys (the suffix DNs)
        // are used.
        if (_propValueToAddMap.containsKey("ssl-cipher-family")||_propValueToRemMap.containsKey("ssl-cipher-family")||_propValueToSetMap.containsKey("ssl-cipher-family")
            ||_propValueToSetMap.containsKey("ssl-rsa-cert-name")
            ||_propValueToSetMap.containsKey("ssl-rsa-security-device")||_propValueToSetMap.containsKey("all-ids-threshold")) {
          suffixesInfoMap = _slapyContext.listSuffixes(hashset);
          java.util.Set suffixDNSet = suffixesInfoMap.keySet();
          java.util.Iterator suffixDNs = suffixDNSet.iterator();
          // Stops scanning suffixes at the first encrypted attribute or error, since one match is
          // enough to trigger the warning.
          while (suffixDNs.hasNext() && (result == 0) && !encryptedAttrExist) {
            String suffixDN = (String) suffixDNs.next();
            HashSet encryptedAttrHashSet = new HashSet();
            encryptedAttrHashSet.add("algorithm");
            java.util.Map encryptedAttrInfoMap  = _slapyContext.listEncryptedAttrs(suffixDN, encryptedAttrHashSet);
            java.util.Collection algos =  encryptedAttrInfoMap.values();
            if (algos != null) {
              java.util.Iterator algoIterator = algos.iterator();
              while (algoIterator.hasNext() && (result == 0) && !encryptedAttrExist) {
                java.util.Map  map = (java.util.Map) algoIterator.next();
                // Each value is a map from attribute name to a String array; element 0 of
                // "algorithm" is compared case-sensitively, so any value other than exactly
                // "cleartext" counts as encryption.
                String algo = ((String[]) map.get("algorithm"))[0];
                if (!algo.equals("cleartext")) {
                  encryptedAttrExist = true;
                }
              }
            }  
          }
        }
      } catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }
    }
    
    // Need to get the state of dsml-enabled to print a warning
    java.util.Map dsmlPluginInfoMap = new java.util.HashMap();
    if (result == 0) {
      try {
        HashSet hashset = new HashSet();
        // "enabled" is requested only for the same DSML property group that displayInfoWarning
        // later tests, so that method can read it safely; getPluginProperties is called even when
        // the set is empty.
        if (_propValueToSetMap.containsKey("dsml-port")||_propValueToSetMap.containsKey("dsml-secure-port")||
            _propValueToSetMap.containsKey("dsml-relative-root-url")||
            _propValueToSetMap.containsKey("dsml-min-parser-count")||
            _propValueToSetMap.containsKey("dsml-max-parser-count")||_propValueToSetMap.containsKey("dsml-max-parser-count")||
            _propValueToSetMap.containsKey("dsml-client-auth-mode")||_propValueToSetMap.containsKey("dsml-buffer-size")||
            _propValueToSetMap.containsKey("dsml-request-max-size")||_propValueToSetMap.containsKey("dsml-answer-size")) {
          hashset.add("enabled");
        }
        dsmlPluginInfoMap = _slapyContext.getPluginProperties("DSMLv2-SOAP-HTTP", hashset);
      } catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }

    }

    if (result == 0) {
        // Checks requested CLI values against current server state before any conversion, because
        // these checks compare CLI keywords like "on" and cipher names as typed.
        result = validateCliOperandsRegardingCnConfig(serverInfoMap);
    }
        
    // Convert All the property names and values in a “slapy” compatible way
    HashMap[] convertedPropValueMaps = null;
    // Receives the final name-to-values map after add and remove requests are merged with current
    // values; it is the only source for what is written.
    HashMap slapyPropValueMap = new HashMap();
    if (result == 0) {
      // convertPropertiesValuesForSlapy copies the three maps but shares their Vector objects, so
      // its in-place conversions also change the field maps; nothing after this point reads the
      // field maps.
      convertedPropValueMaps = convertPropertiesValuesForSlapy();
      result = buildPropValueMapForSlapy(convertedPropValueMaps, serverInfoMap, slapyPropValueMap);
    }
    
    if (result == 0) {
      // The age and heap checks here run after conversion because they compare requested values
      // with current server values, both already in seconds or bytes.
      result = validateOperandsRegardingCnConfig(slapyPropValueMap, serverInfoMap);
    }

    if (result == 0) {    
      HashMap propertiesMap = new HashMap();
      // Flattens the merged map into the form setProperties takes: a String array for list
      // properties and a single String otherwise.
      java.util.Set propertieNames = slapyPropValueMap.keySet();
      java.util.Iterator propertiesItems = propertieNames.iterator();
      while (propertiesItems.hasNext()) {
        
        String propName = (String) propertiesItems.next();
        Vector propValues = (Vector) slapyPropValueMap.get(propName);
        
        // Handle the case where the property value can have multiple values:
        if (_multiValuedPropNames.contains(propName)&&!propName.equals("ssl-cipher-family")&&!propName.equals("pwd-strong-check-require-charset")) {
          String[] values = new String[propValues.size()];
          int index = 0;
          for (index = 0; index < values.length; index++) {
            values[index] = (String) propValues.elementAt(index);
          }
          propertiesMap.put(propName, values);
        } else {
          
          // For mono valued properties only the first property value is used:
          String value = (String) propValues.elementAt(0);
          propertiesMap.put(propName, value);
        }
      }


      // Set when any written property is listed below as needing a restart; it stays false if the
      // user declines, so no restart advice is printed then.
      boolean opNeedRestartPerformed  = false;
      if (result == 0) {
        try {

          // Starts true so that in non-interactive mode every question is skipped and the write
          // proceeds directly.
          boolean userWantsToContinue = true;
          if (!isNonInteractiveRequested()) {        
            String answerYes = I18N.getString("slapy-interactive-question-yes");
            String answerNo = I18N.getString("slapy-interactive-question-no");
            String question = I18N.getString2("slapy-interactive-question-to-continue", answerYes, answerNo);

            
            if (propertiesMap.containsKey("root-dn")) {
              String requestedRootDN = (String) propertiesMap.get("root-dn");
              // Asks only when an entry with the requested root DN already exists on the server,
              // using the separate LDAP connection.
              if (checkEntryExists(_ldapContext, requestedRootDN)) {
                String message = I18N.getString2("slapy-impact-root-dn-already-exist", requestedRootDN, "root-dn");
                userWantsToContinue = askConfirmation(message, question);
              }
            }

            // If the user disables both ports or the last enabled port ask a confirmation
            if (userWantsToContinue &&(propertiesMap.containsKey("ldap-secure-port")||propertiesMap.containsKey("ldap-port")))  {

              String requestedLdapPort = null;
              String requestedLdapSecurePort = null;

              if (propertiesMap.containsKey("ldap-secure-port")) {
                requestedLdapSecurePort = (String) propertiesMap.get("ldap-secure-port");
              }

              if (propertiesMap.containsKey("ldap-port")) {
                requestedLdapPort = (String) propertiesMap.get("ldap-port");
              }

              if ((requestedLdapSecurePort!=null)&&requestedLdapSecurePort.equals("0")
                  &&(requestedLdapPort!= null)&&requestedLdapPort.equals("0")) {
                String message = I18N.getString3("slapy-impact-disable-both-ldap-port", "ldap-port", "ldap-secure-port", getClipParser().getCommandName());
                userWantsToContinue = askConfirmation(message, question);
              } else if ((requestedLdapPort == null)&&(requestedLdapSecurePort != null)&&(requestedLdapSecurePort.equals("0"))) {
                // serverInfoMap holds ldap-port here because any port request fetched both ports
                // and ssl-enabled at 266.
                String currentLdapPort = ((String[]) serverInfoMap.get("ldap-port"))[0];
                if (currentLdapPort.equalsIgnoreCase("0")) {

                  String message = I18N.getString2("slapy-state-property-value", "ldap-port", "disabled") 
                    +"\n"+I18N.getString2("slapy-impact-disable-last-ldap-port", "ldap-secure-port", getClipParser().getCommandName());
                  userWantsToContinue = askConfirmation(message, question);
                }
              } else if ((requestedLdapSecurePort == null)&&(requestedLdapPort != null)&&(requestedLdapPort.equals("0"))) {
                String currentLdapSecurePort = ((String[]) serverInfoMap.get("ldap-secure-port"))[0];
                if (currentLdapSecurePort.equalsIgnoreCase("0")) {

                  String message = I18N.getString2("slapy-state-property-value", "ldap-secure-port", "disabled") 
                    +"\n"+I18N.getString2("slapy-impact-disable-last-ldap-port", "ldap-port", getClipParser().getCommandName());
                  userWantsToContinue = askConfirmation(message, question);
                } else { // warn the user if SSL is off:
                  // When ldap-port is disabled while the secure port stays open, the user is still
                  // warned if SSL is currently off, since the secure port would then carry no
                  // traffic.
                  String sslEnableState = ((String[]) serverInfoMap.get("ssl-enabled"))[0];
                  if (sslEnableState.equalsIgnoreCase("off")) {
                    String message = I18N.getString("slapy-state-ssl-disabled")
                      +"\n"+I18N.getString2("slapy-impact-disable-last-ldap-port", "ldap-port", getClipParser().getCommandName());
                    userWantsToContinue = askConfirmation(message, question);
                  }
                }
              }
            }

            // If the user sets the frozen mode warn the user about the impacts:
            if (userWantsToContinue &&propertiesMap.containsKey("read-write-mode"))  {
              String val = (String) propertiesMap.get("read-write-mode");
              // Frozen mode gets its own warning; validateOperandsValuesType has already ensured
              // it is the only property in the request.
              if (val.equalsIgnoreCase("frozen")) {
                String message = I18N.getString("slapy-impact-frozen-enabled");
                userWantsToContinue = askConfirmation(message, question);
              }
            }

            // If the user sets the SSL properties ask for a confirmation:
            if (userWantsToContinue && (propertiesMap.containsKey("ssl-enabled")||propertiesMap.containsKey("ssl-cipher-family")
                                        ||propertiesMap.containsKey("ssl-rsa-cert-name")||propertiesMap.containsKey("ssl-rsa-security-device"))) {	
              String sslModeRequested  =  null; 
              if (propertiesMap.containsKey("ssl-enabled")) {
                sslModeRequested = (String) propertiesMap.get("ssl-enabled");
              }
              // Skipped entirely when the request turns SSL off. The encrypted-attribute warning
              // appears only when SSL is currently on and encrypted attributes exist; the request
              // must either turn SSL on or leave its mode unchanged.
              if ((sslModeRequested == null)||sslModeRequested.equals("on")) {
                String sslMode = ((String[]) serverInfoMap.get("ssl-enabled"))[0];
                if ((sslModeRequested != null)||sslMode.equalsIgnoreCase("on")) {
                  if (sslMode.equalsIgnoreCase("on")) {
                    if (encryptedAttrExist) {
                      String message = I18N.getString1("slapy-state-encrypted-attr-exist", getHostName()+":"+getPortNumber())+"\n"+
                         I18N.getString("slapy-impact-set-SSL-config");
                      userWantsToContinue = askConfirmation(message, question);
                    }
                  }
                }
              }
              // Every SSL-related change also shows the general SSL recommendation and asks once
              // more, unless an earlier question was declined.
              if (userWantsToContinue) {
                String message = I18N.getString("slapy-rec-op-set-ssl-conf");
                userWantsToContinue = askConfirmation(message, question);
              }
              
            }

            // If the user sets the db-env-path information about the impacts and recommendations.
            if (userWantsToContinue && (propertiesMap.containsKey("db-env-path"))) {
              // Both database path properties show the same impact text, with the property name
              // substituted, followed by the next-step advice.
              String message = I18N.getString1("slapy-impact-setting-db-path", "db-env-path")+"\n"+I18N.getString("slapy-impact-setting-db-path-next-step");
              userWantsToContinue = askConfirmation(message, question);
            }
            
            // If the user sets the db-log-path information about the impacts and recommendations.
            if (userWantsToContinue && (propertiesMap.containsKey("db-log-path"))) {
              String message = I18N.getString1("slapy-impact-setting-db-path", "db-log-path")+"\n"+I18N.getString("slapy-impact-setting-db-path-next-step");
              userWantsToContinue = askConfirmation(message, question);
            }
          }
          
          // A declined confirmation leaves result at 0 and writes nothing; only the reindex hint
          // after this block can still print.
          if (userWantsToContinue) {
            displayVerboseMessage(I18N.getString1("slapy-op-"+getName()+"-running", getHostName()+":"+getPortNumber()));

            if (propertiesMap.containsKey("read-write-mode")) {
              String val = (String) propertiesMap.get("read-write-mode");
              if (val.equalsIgnoreCase("frozen")) {
                // Printed before the write so the user knows the switch to frozen mode may take a
                // while to complete.
                displayNonVerboseMessage(I18N.getString("slapy-info-frozen-activation-takes-time"));
              }
            }
            
            // Actually set the value of the attributes using the command-line “prop” parameters:
            _slapyContext.setProperties(propertiesMap);

            // Check whether we heap sizes have changed in this case some information will be issued:
            // Obtain the new values of the information:
            java.util.Map newServerInfoMap = new java.util.HashMap();
            if (propertiesMap.containsKey("heap-low-threshold-size")||propertiesMap.containsKey("heap-high-threshold-size")) {
              try {
                HashSet hashset = new HashSet();
                hashset.add("heap-low-threshold-size"); 
                hashset.add("heap-high-threshold-size"); 
                // Rereads both thresholds after the write so displayInfoWarning can tell whether
                // the server adjusted them. A failed read is ignored and leaves the map empty,
                // which makes displayInfoWarning skip the heap messages.
                newServerInfoMap = _slapyContext.getProperties(hashset);
              }   catch (SlapyException pe) {
              }
            }
            
            // A server restart is recommended when setting the following properties:
            // ldap-port, ldap-secure-port, dsml-enabled, dsml-port, 
            // dsml-secure-port, dsml-min-parser-count, dsml-max-parser-count, dsml-buffer-size, dsml-request-max-size, dsml-answer-size,
            // dsml-relative-root-url, dsml-client-auth-mode, retro-cl-enabled, retro-cl-path, retro-cl-max-age, retro-cl-max-entry-count, retro-cl-ignored-attr,
            // retro-cl-suffix-dn, retro-cl-deleted-entry-attr, ref-integrity-enabled, ref-integrity-check-delay, ref-integrity-attr, db-cache-size
            // ssl-enabled, ssl-cipher-family, ssl-rsa-cert-name, ssl-rsa-security-device
            // pwd-strong-check-enabled, pwd-strong-check-require-charset, pwd-strong-check-dictionary-path, db-env-path, db-log-path,
            // db-batched-transaction-count, db-lock-count, db-checkpoint-interval,host-access-dir-path, listen-address, secure-listen-address,
            // db-cache-size, dn-cache-count, dn-cache-size, db-log-buf-size, polling-thread-count
            if (propertiesMap.containsKey("ldap-port")||propertiesMap.containsKey("ldap-secure-port")||propertiesMap.containsKey("dsml-enabled")||
                propertiesMap.containsKey("dsml-port")||propertiesMap.containsKey("dsml-secure-port")||propertiesMap.containsKey("dsml-min-parser-count")||
                propertiesMap.containsKey("dsml-max-parser-count")||propertiesMap.containsKey("dsml-buffer-size")||
                propertiesMap.containsKey("dsml-request-max-size")||propertiesMap.containsKey("dsml-answer-size")||
                propertiesMap.containsKey("dsml-relative-root-url")||propertiesMap.containsKey("dsml-client-auth-mode")||
                propertiesMap.containsKey("retro-cl-enabled")||propertiesMap.containsKey("retro-cl-path")||propertiesMap.containsKey("retro-cl-max-age")||
                propertiesMap.containsKey("retro-cl-max-entry-count")||propertiesMap.containsKey("retro-cl-ignored-attr")||
                propertiesMap.containsKey("retro-cl-suffix-dn")||propertiesMap.containsKey("retro-cl-deleted-entry-attr")||
                propertiesMap.containsKey("ref-integrity-enabled")||propertiesMap.containsKey("ref-integrity-check-delay")||
                propertiesMap.containsKey("ref-integrity-attr") || 
                propertiesMap.containsKey("pwd-strong-check-enabled")||propertiesMap.containsKey("pwd-strong-check-require-charset")||
                propertiesMap.containsKey("pwd-strong-check-dictionary-path")||propertiesMap.containsKey("db-env-path")||
                propertiesMap.containsKey("db-log-path")||
                propertiesMap.containsKey("db-batched-transaction-count")||propertiesMap.containsKey("db-lock-count")||
                propertiesMap.containsKey("db-checkpoint-interval")||propertiesMap.containsKey("host-access-dir-path")||
                propertiesMap.containsKey("listen-address")||propertiesMap.containsKey("secure-listen-address")
                || propertiesMap.containsKey("db-cache-size")||propertiesMap.containsKey("dn-cache-count") ||propertiesMap.containsKey("dn-cache-size")
                || propertiesMap.containsKey("db-log-buf-size")||propertiesMap.containsKey("polling-thread-count")
                ) {
              // Any one property in this list is enough to recommend a restart after a successful
              // write.
              opNeedRestartPerformed  = true;
            }

            // SSL settings need a restart when the request turns SSL on, or when SSL is already on
            // and the request changes other SSL settings without turning it off. If SSL stays off,
            // changing certificate or cipher settings alone does not raise the flag.
            if (propertiesMap.containsKey("ssl-enabled")||propertiesMap.containsKey("ssl-cipher-family")||
                propertiesMap.containsKey("ssl-rsa-cert-name")||propertiesMap.containsKey("ssl-rsa-security-device")) {
              String sslModeRequested  =  null;
              if (propertiesMap.containsKey("ssl-enabled")) {
                sslModeRequested = (String) propertiesMap.get("ssl-enabled");
              }
              if ((sslModeRequested == null)||sslModeRequested.equals("on")) {
                String sslMode = ((String[]) serverInfoMap.get("ssl-enabled"))[0];
                if (sslMode.equalsIgnoreCase("on")||(sslModeRequested!= null)&&sslModeRequested.equals("on")) {
                  opNeedRestartPerformed  = true;
                }
              }
            }

            // Messages that depend on both the requested and the previous values are issued after
            // the write, once it has succeeded.
            displayInfoWarning(propertiesMap, serverInfoMap, dsmlPluginInfoMap,newServerInfoMap);
          }

        } catch (SlapyException pe) {
          result = manageSlapyException(pe);
        }
      }
      
      // When changing the value of “all-ids-threshold”, recommend reindexing all suffixes:
      if ((result == 0)&&propertiesMap.containsKey("all-ids-threshold")) {

        // suffixesInfoMap was filled at 345 because all-ids-threshold is one of the triggers
        // there. With suffixes "dc=a" and "dc=b" the suggested command becomes "<command> reindex
        // dc=a dc=b".
        java.util.Set allsuffixDNs = suffixesInfoMap.keySet();
        if (allsuffixDNs.size() > 0) {
          displayNonVerboseMessage(I18N.getString("slapy-rec-op-reindex-allsuffixes"));
          String suffixes = "";
          java.util.Iterator it = allsuffixDNs.iterator();
          while (it.hasNext()) {
            suffixes += (" "+it.next());
          }
          String cmdToRun = getClipParser().getCommandName()+" reindex"+suffixes;
          displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-reindex", cmdToRun));          
        }
      }
      
      if (opNeedRestartPerformed) {
        displayNonVerboseMessage(I18N.getString("slapy-rec-op-restart-server"));
      }
      
    }

    return result;
  }


  /**
   * Applies property-specific list rules and returns 1 at the first failure after printing its
   * message; names without a rule here return 0. It is used for set, add and remove requests
   * alike, so every rule must hold for each form's value list.
   */
  protected int validateMultiValuedPropertiesType(String propName, Vector  propValues) {
    int result = 0;
    if (propName.equals("retro-cl-suffix-dn")) {
      // "undefined" (compared after trimming) is the keyword for an empty suffix list and skips DN
      // validation; an empty string or a value validateDNValue rejects is an error.
      for (int pos =0; (pos < propValues.size()) && (result == 0); pos++) {
        String propValue = (String) propValues.elementAt(pos);
        if (!propValue.trim().equals("undefined")) {
          if (propValue.equals("") || !validateDNValue(propValue)) {
            displayPropertySyntaxErrorMsg(propValue, propName, 10);
            result = 1;
          }
        }
      }
    } 

    if (propName.equals("ssl-cipher-family")) {
      // "all" cannot be combined with named cipher families: a list of two or more that contains
      // "all" is refused, while "all" alone passes.
      if (propValues.size() > 1) {
        if (checkCollectionContainsKey(propValues, "all", true)) {
          displayNonVerboseErrorMessage(I18N.getString1("slapy-property-values-incompatible-1", propName));
          result = 1;
        }
      }
    }

    if (propName.equals("referral-url")) {
      for (int pos =0; (pos < propValues.size()) && (result == 0); pos++) {
        String propValue = (String) propValues.elementAt(pos);
        // Each URL except the keyword "undefined" must pass validateLdapUrlSyntax; a return of 1
        // also prints the syntax message naming the failing value.
        if (!propValue.equals("undefined")) {
          result = validateLdapUrlSyntax(propValue);
          if (result  == 1) {
            displayPropertySyntaxErrorMsg(propValue, propName, 10);
          }
        }
      }
    } 
    
    // Only "none", "no-rfc4522" and "no-rfc4511" are accepted, and "none" cannot appear with
    // either other flag. Example: ["none", "no-rfc4511"] passes the loop but fails the combined
    // check below; ["abc"] fails inside the loop.
    if (propName.equals("compat-flag")) {
      boolean noneSpecified = false;
      String incompatibleValue = null;
      for (int pos =0; (pos < propValues.size()) && (result == 0); pos++) {
        String propValue = (String) propValues.elementAt(pos);
        if (!propValue.equals("none")) {
          if (propValue.equals("no-rfc4522")) {
            incompatibleValue = propValue;
          } else if (propValue.equals("no-rfc4511")) {
            incompatibleValue = propValue;
          } else {
            result = 1;
            displayPropertySyntaxErrorMsg(propValue, propName, 10);
          }
        } else {
          noneSpecified = true;
        }
      }
      if (noneSpecified&&(incompatibleValue != null)) { 
        result = 1;
        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible", "none", incompatibleValue));
      }
    } 
    
    if (propName.equals("pwd-strong-check-require-charset")) {
      if (propValues.size() > 1) {
        // any-two and any-three each stand for a whole policy and must be the only value;
        // ["any-two", "digit"] is refused.
        if (propValues.contains("any-three")||propValues.contains("any-two")) {
          result = 1;
          displayNonVerboseErrorMessage(I18N.getString1("slapy-property-values-incompatible-1", propName));
        }
      }
      
      if (result == 0) {
        for (int pos =0; (pos < propValues.size()) && (result == 0); pos++) {
          String propValue = (String) propValues.elementAt(pos);
          // The remaining allowed names are the four categories lower, upper, digit and special
          // plus the two exclusive keywords, compared without regard to case.
          if (!propValue.equalsIgnoreCase("lower")&&!propValue.equalsIgnoreCase("upper")&&
              !propValue.equalsIgnoreCase("digit")&&!propValue.equalsIgnoreCase("special")&&
              !propValue.equalsIgnoreCase("any-two")&&!propValue.equalsIgnoreCase("any-three")) {
            displayPropertySyntaxErrorMsg(propValue, propName, 10);
            result = 1;
          } 
        }
      }
    }  
    
    return result;
  }

  
  /**
   * Refuses properties newer than the connected server and returns 6, printing the server's
   * version once before listing each refused name. It checks only when the vendor version starts
   * with the 6.x prefix; any other version passes. Each later tier runs only if earlier tiers
   * found nothing, so a 6.0 server with 6.1-level names reports only those.
   */
  private int validatePropListBelongVendorVersion() {
    int result = 0;

    if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.")) {
      HashSet allPropNamesToSet = new HashSet();
    
      // Add, remove and set requests are pooled, since a newer property is refused whichever form
      // names it.
      allPropNamesToSet.addAll(_propValueToAddMap.keySet());
      allPropNamesToSet.addAll(_propValueToRemMap.keySet());
      allPropNamesToSet.addAll(_propValueToSetMap.keySet());

      //  make sure we refuse setting properties introduced in DS 6.1 unless the version is >= 6.1:
      if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") ) {
        java.util.Iterator it = _propIntroducedIn61.iterator();
        while (it.hasNext() ) {
          String propIntroducedIn61 = (String) it.next();
          if (checkCollectionContainsKey(allPropNamesToSet, propIntroducedIn61)) {
            // result becomes 6 on the first refused name, so the server-version line prints once
            // per tier even when several names are refused.
            if (result != 6) {
              displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName()+":"+getPortNumber(), _vendorVersion));
            }
            displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop", propIntroducedIn61, "Sun-Java(tm)-System-Directory/6.1"));
            result = 6;
          }
        }
      }

      //  make sure we refuse setting properties introduced in DS 6.3 unless the version is >= 6.3:
      if (result == 0
          && (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
              ||_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
              ||_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2"))) {
        java.util.Iterator it = _propIntroducedIn63.iterator();
        while (it.hasNext() ) {
          String propIntroducedIn63 = (String) it.next();
          if (checkCollectionContainsKey(allPropNamesToSet, propIntroducedIn63)) {
            if (result != 6) {
              displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName()+":"+getPortNumber(), _vendorVersion));
            }
            displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop", propIntroducedIn63, "Sun-Java(tm)-System-Directory/6.3"));
            result = 6;
          }
        }
      }

      // Make sure we refuse setting properties introduced in 7.0:
      if ( result == 0) {
        java.util.Iterator it = _propIntroducedIn70.iterator();
        while (it.hasNext() ) {
          String propIntroducedIn70 = (String) it.next();
          if (checkCollectionContainsKey(allPropNamesToSet, propIntroducedIn70)) {
            if (result != 6) {
              displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName()+":"+getPortNumber(), _vendorVersion));
            }
            displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop", propIntroducedIn70, "Sun-Directory-Server/7.0"));
            result = 6;
          }
        }
      }
    }
    // The upgrade hint is printed once after all refused names, only when some tier refused a
    // property.
    if (result == 6) {
      displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server", getHostName()+":"+getPortNumber()));
    }
    return result;
  }
    

  
  /**
   * Validates operand values without the server, returning 1 on the first failing group of checks.
   * It covers list types, read-only names, frozen mode alone, allowed names and per-property
   * values, exclusive keywords in add and remove lists, and cross-property rules among password
   * and heap settings. Values here are still CLI text such as "disabled" and "on".
   */
  protected  int validateOperandsValuesType() {
    int result = 0;

    if (result == 0) {
      // checkMultiValuedPropType receives the add and remove maps with the list of multi-valued
      // names; it runs first so later checks can assume its rules hold.
      result = checkMultiValuedPropType(_propValueToAddMap, _propValueToRemMap, _multiValuedPropNames);
    }

    // Read-only properties cannot be added or removed:
    if ((result == 0)&&(_propValueToAddMap.containsKey("pwd-supported-storage-scheme")
                                       ||_propValueToRemMap.containsKey("pwd-supported-storage-scheme")
                                       ||_propValueToAddMap.containsKey("ssl-supported-ciphers")
                                       ||_propValueToRemMap.containsKey("ssl-supported-ciphers")
                                       )) {
      String propName = "pwd-supported-storage-scheme";
      if (_propValueToAddMap.containsKey(propName)) {
        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop", propName));
      }
      if (_propValueToRemMap.containsKey(propName)) {
        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop", propName));
      }
      
      propName = "ssl-supported-ciphers";
      if (_propValueToAddMap.containsKey(propName)) {
        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop", propName));
      }
      if (_propValueToRemMap.containsKey(propName)) {
        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop", propName));
      }
      result = 1;      
    }
    
    // Forbid setting e.g. “-p host:port set-server-prop read-write-mode:frozen moddn-enabled:on”:
    if ((result == 0)&&_propValueToSetMap.containsKey("read-write-mode")) {
      // Frozen mode must be the only request: with read-write-mode:frozen plus any other set, add
      // or remove operand the command fails. Setting read-write-mode to another value alongside
      // other properties is allowed.
      if (((_propValueToSetMap.size() ) > 1)
          ||(_propValueToAddMap.size() != 0)||(_propValueToRemMap.size() != 0)) {
        String requestedRunMode = (String) ((Vector) _propValueToSetMap.get("read-write-mode")).elementAt(0);
        if (requestedRunMode.equalsIgnoreCase("frozen")) {
          displayNonVerboseErrorMessage(I18N.getString("slapy-frozen-mode-must-be-set-alone"));
          result = 1;
        }
      }
    }

    if (result == 0) {
      java.util.Set propertieNames = _propValueToSetMap.keySet();
      java.util.Iterator propNamesIterator = propertieNames.iterator();
      while (propNamesIterator.hasNext() && (result == 0)) {
        String propName = (String)propNamesIterator.next();
          
        // Names outside the writable list are split into read-only names known to this command,
        // which get a not-writable message and sometimes a pointer to the right command or file
        // property, and unknown names, which get a help-properties hint.
        if (!_allowedPropNames.contains(propName)) {
          if (!propName.equals("root-pwd")&&!propName.equals("def-repl-manager-pwd")
              &&!propName.equals("pwd-compat-mode")&&!propName.equals("config-magic-number")
              &&!propName.equals("db-path")&&!propName.equals("instance-path")&&!propName.equals("pwd-supported-storage-scheme")
              && !propName.equals("ssl-supported-ciphers")) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-unknown", propName));
            recommandHelpPropertiesUse(10);
          } else {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop", propName));
            if (propName.equals("pwd-compat-mode")) {
              displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-set-pwd-compat-mode", getClipParser().getCommandName()+" pwd-compat"));
            }
            if (propName.equals("root-pwd")) {
              displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-set-password", "root-pwd-file"));
            }
            if (propName.equals("def-repl-manager-pwd")) {
              displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-set-password", "def-repl-manager-pwd-file"));
            }
          }
          result = 1;
        }
        
        // propValues is fetched even after a name failed; the loop condition then stops before
        // another name is examined.
        Vector  propValues = (Vector) _propValueToSetMap.get(propName);
        
        if (result == 0) {
          // Mono-valued names go through a count check then a type check on element 0;
          // multi-valued names go through validateMultiValuedPropertiesType.
          if (!_multiValuedPropNames.contains(propName)) {
            if (result == 0) {
              result = validatePropertyMonoValue(propName, propValues);
            }
            String propValue  = (String) propValues.elementAt(0);
            if (result == 0) {
              result = validatePropertyMonoValueType(propName, propValue);
            }
            
          } else {
            result = validateMultiValuedPropertiesType(propName, propValues);
          }
        }
      }
    }
    
    if (result == 0) {
      java.util.Set propertieNames = _propValueToAddMap.keySet();
      java.util.Iterator propNamesIterator = propertieNames.iterator();
      while (propNamesIterator.hasNext() && (result == 0)) {
        String propName = (String)propNamesIterator.next();
        Vector  propValues = (Vector) _propValueToAddMap.get(propName);
        // In the add form the exclusive keywords any-two and any-three are refused because they
        // can only replace the list; the verbose hint shows the set-form command to use instead.
        if (propName.equals("pwd-strong-check-require-charset")) {
          if (propValues.contains("any-two")||propValues.contains("any-three")) {
            String valName = "any-two";
            if (propValues.contains("any-three")) {
              valName = "any-three";
            }
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", valName, propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-exclusive-value-syntax"));
            displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic", getName()+" "+propName+":"+valName));
            result = 1;
          }
        } 
        
        // "all" cannot be added to a cipher list; it must be set on its own.
        if (propName.equals("ssl-cipher-family")) {
          if (propValues.contains("all")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", "all", propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-exclusive-value-syntax"));
            displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic", getName()+" "+propName+":"+"all"));
            result = 1;
          }
        } 

        // "undefined" means an empty list, which only the set form can express.
        if ((propName.equals("referral-url")||propName.equals("retro-cl-suffix-dn"))) {
          if (propValues.contains("undefined")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", "undefined", propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-exclusive-value-syntax"));
            displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic", getName()+" "+propName+":"+"undefined"));
            result = 1;
          }
        } 

        // An empty string means an empty list for these attributes, so it is refused as an added
        // value.
        if (propName.equals("retro-cl-ignored-attr")||propName.equals("retro-cl-deleted-entry-attr")||propName.equals("ref-integrity-attr")) {
          if (propValues.contains("")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", "\"\"", propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-exclusive-value-syntax"));
            result = 1;
          }
        } 
        
        if (result == 0) {
          result = validateMultiValuedPropertiesType(propName, propValues);
        }
      }
    }

    if (result == 0) {
      java.util.Set propertieNames = _propValueToRemMap.keySet();
      java.util.Iterator propNamesIterator = propertieNames.iterator();
      while (propNamesIterator.hasNext() && (result == 0)) {
        String propName = (String)propNamesIterator.next();
        Vector  propValues = (Vector) _propValueToRemMap.get(propName);
        // The remove form applies the same exclusive-keyword rules as the add form, with the
        // remove-form syntax message.
        if (propName.equals("pwd-strong-check-require-charset")) {
          if (propValues.contains("any-two")||propValues.contains("any-three")) {
            String valName = "any-two";
            if (propValues.contains("any-three")) {
              valName = "any-three";
            }
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", valName, propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-exclusive-value-syntax"));
            displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic", getName()+" "+propName+":"+valName));
            result = 1;
          }
        } 

        if (propName.equals("ssl-cipher-family")) {
          if (propValues.contains("all")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", "all", propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-exclusive-value-syntax"));
            result = 1;
          }
        } 
        
        if ((propName.equals("referral-url")||propName.equals("retro-cl-suffix-dn"))) {
          if (propValues.contains("undefined")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", "undefined", propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-exclusive-value-syntax"));
            displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic", getName()+" "+propName+":"+"undefined"));
            result = 1;
          }
        } 

        if (propName.equals("retro-cl-ignored-attr")||propName.equals("retro-cl-deleted-entry-attr")||propName.equals("ref-integrity-attr")) {
          if (propValues.contains("")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value", "\"\"", propName));
            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-exclusive-value-syntax"));
            displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic", getName()+" "+propName+":"+"\"\""));
            result = 1;
          }
        } 

        if (result == 0) {
          result = validateMultiValuedPropertiesType(propName, propValues);
        }
      }
    }

    // Strong checking on with basic checking off is only reported, not refused: the status stays
    // 0.
    if ((result == 0)&&_propValueToSetMap.containsKey("pwd-check-enabled")&&
         _propValueToSetMap.containsKey("pwd-strong-check-enabled")) {
      String strongCheckEnabledpropValue = (String) ((Vector) _propValueToSetMap.get("pwd-strong-check-enabled")).elementAt(0);
      String checkEnabledpropValue = (String) ((Vector) _propValueToSetMap.get("pwd-check-enabled")).elementAt(0);
      if (strongCheckEnabledpropValue.equalsIgnoreCase("on") && checkEnabledpropValue.equalsIgnoreCase("off")) {
        displayNonVerboseMessage(I18N.getString3("slapy-info-strong-pwp-check-enable-condition", "pwd-strong-check-enabled", "pwd-check-enabled", "on"));
      }
    }

    // Setting pwd-accept-hashed-pwd-enabled together with pwd-check-enabled:off is refused,
    // whatever value the hashed-password switch is given.
    if ((result == 0)&&_propValueToSetMap.containsKey("pwd-check-enabled")&&
        _propValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")) {
      String checkEnabledpropValue = (String) ((Vector) _propValueToSetMap.get("pwd-check-enabled")).elementAt(0);

      if (checkEnabledpropValue.equalsIgnoreCase("off")) {
        result = 1;
        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible", "pwd-check-enabled", "pwd-accept-hashed-pwd-enabled"));
      }
    }
    
    // Both ages are compared in seconds and the check is skipped if either is "disabled". Example:
    // pwd-max-age 1 day with a warning delay of 2 days fails because the warning would exceed the
    // maximum age.
    if ((result == 0)&&_propValueToSetMap.containsKey("pwd-max-age")&&
        _propValueToSetMap.containsKey("pwd-expire-warning-delay")) {
      String maxAgeString = (String) ((Vector) _propValueToSetMap.get("pwd-max-age")).elementAt(0);
      long maxAgeInSecond = convertTimeUnitInSecondUnit(maxAgeString);
      String expireWarningString = (String) ((Vector) _propValueToSetMap.get("pwd-expire-warning-delay")).elementAt(0);
      long expireWarningInSecond = convertTimeUnitInSecondUnit(expireWarningString);

      if (!expireWarningString.equals("disabled")&&!maxAgeString.equals("disabled")&&expireWarningInSecond > maxAgeInSecond) {
        
        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible", "pwd-max-age", "pwd-expire-warning-delay"));
        displayNonVerboseErrorMessage(I18N.getString3("slapy-required-prop1-bigger-than-prop2-range-2", "disabled", "pwd-max-age", "pwd-expire-warning-delay"));
        result = 1;
      }
    } 
    
    // The minimum age may not exceed the maximum age when both are given and neither is
    // "disabled".
    if ((result == 0)&&_propValueToSetMap.containsKey("pwd-max-age")&&
        _propValueToSetMap.containsKey("pwd-min-age")) {
      String maxAgeString = (String) ((Vector) _propValueToSetMap.get("pwd-max-age")).elementAt(0);
      long maxAgeInSecond = convertTimeUnitInSecondUnit(maxAgeString);
      String minAgeString = (String) ((Vector) _propValueToSetMap.get("pwd-min-age")).elementAt(0);
      long minAgeInSecond = convertTimeUnitInSecondUnit(minAgeString);

      if (!maxAgeString.equals("disabled")&&!minAgeString.equals("disabled")&&minAgeInSecond > maxAgeInSecond) {
        
        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible", "pwd-max-age", "pwd-min-age"));
        displayNonVerboseErrorMessage(I18N.getString3("slapy-required-prop1-bigger-than-prop2-range-2", "disabled", "pwd-max-age", "pwd-min-age"));
        result = 1;
      }
    }

    // When heap-low-threshold-size is defined, heap-high-threshold-size must be defined
    // and not lower than heap-low-threshold-size:
    if ((result == 0)&&_propValueToSetMap.containsKey("heap-low-threshold-size")
        &&_propValueToSetMap.containsKey("heap-high-threshold-size")) {
      try {
        String requestedMinVal = (String) ((Vector) _propValueToSetMap.get("heap-low-threshold-size")).elementAt(0);
        String requestedMaxVal = (String) ((Vector) _propValueToSetMap.get("heap-high-threshold-size")).elementAt(0);
        boolean incompatibleValues = false;
        // A defined low threshold with an undefined high threshold is refused, as is a low value
        // above the high value once both are converted to bytes.
        if (!requestedMinVal.equals("undefined")&&requestedMaxVal.equals("undefined")) {
          incompatibleValues = true;
        }
        if (!requestedMinVal.equals("undefined")&&!requestedMaxVal.equals("undefined")) {
          double requestedMinValInByte = convertSizeMemoryUnitInByteUnit(requestedMinVal).doubleValue();
          double requestedMaxValInByte = convertSizeMemoryUnitInByteUnit(requestedMaxVal).doubleValue();
          if (requestedMinValInByte > requestedMaxValInByte) {
            incompatibleValues = true;
          }
        } 
          
        if (incompatibleValues) {
          displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible", "heap-high-threshold-size", "heap-low-threshold-size"));
          displayNonVerboseErrorMessage(I18N.getString2("slapy-required-prop1-bigger-than-prop2-range", "heap-high-threshold-size", "heap-low-threshold-size"));
          result = 1;
          
        }
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
        result = 1;
      }
    }
    return result;
  }

  
  /**
   * Checks requested values against current server state read into serverInfoMap, returning 6 on
   * failure. It relies on the fetch conditions in performSubCmd having requested
   * pwd-check-quality-mode, ssl-supported-ciphers and pwd-supported-storage-scheme for exactly the
   * cases tested here.
   */
  protected int validateCliOperandsRegardingCnConfig(java.util.Map serverInfoMap) {
    int result = 0;

    // Need to check that pwd-strong-check-enabled is not enabled when pwd-check-enabled is disabled
    if ((result == 0)&&!_propValueToSetMap.containsKey("pwd-check-enabled")&&
         _propValueToSetMap.containsKey("pwd-strong-check-enabled")) {
      String strongCheckEnabledpropValue = (String) ((Vector) _propValueToSetMap.get("pwd-strong-check-enabled")).elementAt(0);
      String currentQualityLevel = ((String[]) serverInfoMap.get("pwd-check-quality-mode"))[0];
      if (strongCheckEnabledpropValue.equalsIgnoreCase("on") && currentQualityLevel.equals("0")) {
        displayNonVerboseMessage(I18N.getString2("slapy-state-property-value", "pwd-check-enabled", "off"));
        displayNonVerboseMessage(I18N.getString3("slapy-info-strong-pwp-check-enable-condition", "pwd-strong-check-enabled", "pwd-check-enabled", "on"));
      }
    }

    // Accepting hashed passwords needs password checking on; when the request does not change
    // pwd-check-enabled and the server's mode is "0", the request is refused.
    if ((result == 0)&&!_propValueToSetMap.containsKey("pwd-check-enabled")&&
        _propValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")) {
      String currentQualityLevel = ((String[]) serverInfoMap.get("pwd-check-quality-mode"))[0];
      if (currentQualityLevel.equals("0")) {
        result = 6;
        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value", "pwd-check-enabled", "off"));
        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-allowed", "pwd-accept-hashed-pwd-enabled"));
      }
    }

    // Check whether the selected ciphers are supported:
    if ((result == 0)&&(_propValueToAddMap.containsKey("ssl-cipher-family")||_propValueToRemMap.containsKey("ssl-cipher-family")
                                       ||_propValueToSetMap.containsKey("ssl-cipher-family"))) {
      String[] supportedCiphers = (String[]) serverInfoMap.get("ssl-supported-ciphers");
      Vector  supportedCiphersVector = new Vector();
      for (int index = 0;  index < supportedCiphers.length; index++) {
        supportedCiphersVector.addElement(supportedCiphers[index]);
      }
      // Ciphers from all three forms are pooled, so even a cipher named for removal must be one
      // the server supports.
      HashSet requestedCiphers = new HashSet();
      if (_propValueToAddMap.containsKey("ssl-cipher-family")) {
        requestedCiphers.addAll((java.util.Vector) _propValueToAddMap.get("ssl-cipher-family"));
      }
      if (_propValueToRemMap.containsKey("ssl-cipher-family")) {
        requestedCiphers.addAll((java.util.Vector) _propValueToRemMap.get("ssl-cipher-family"));
      }
      if (_propValueToSetMap.containsKey("ssl-cipher-family")) {
        requestedCiphers.addAll((java.util.Vector) _propValueToSetMap.get("ssl-cipher-family"));
      } 
      java.util.Iterator it = requestedCiphers.iterator();
      while (it.hasNext() && (result == 0)) {
        String requestedCipher = (String) it.next();
        // "all" is exempt because it is a keyword rather than a cipher name; each other requested
        // name must appear in ssl-supported-ciphers.
        if (!requestedCipher.equalsIgnoreCase("all")) {
          if (!checkCollectionContainsKey(supportedCiphersVector, requestedCipher, true)) {
            result = 6;
            displayNonVerboseErrorMessage(I18N.getString2("slapy-server-state-cipher-not-supported", requestedCipher, getHostName()+":"+getPortNumber()));
            displayNonVerboseErrorMessage(I18N.getString2("slapy-use-supported-cipher-property", "all", "ssl-supported-ciphers"));
          }
        }
      }
    }

    // Check whether the algorithm set in root-pwd-storage-scheme is 
    // actually a loaded has plugin and return an error otherwise.
    if ((result == 0)&&(_propValueToSetMap.containsKey("root-pwd-storage-scheme")||_propValueToSetMap.containsKey("pwd-storage-scheme"))) {
      String[] supportedHashAlgo = (String[]) serverInfoMap.get("pwd-supported-storage-scheme");
      Vector  supportedHashAlgoVector = new Vector();
      String hashAlgoNameString = "";
      // Builds the list text for the error message while filling the lookup Vector; ["A", "B",
      // "C"] gives "A, B, C".
      for (int index = 0;  index < supportedHashAlgo.length; index++) {
        String algoName = supportedHashAlgo[index];
        hashAlgoNameString += algoName;
        if (index < (supportedHashAlgo.length - 1)) {
          hashAlgoNameString += ", ";
        }
        supportedHashAlgoVector.addElement(algoName);
      }
      
      if (_propValueToSetMap.containsKey("root-pwd-storage-scheme")) {
        String requestedHashAlgo = (String) ((Vector) _propValueToSetMap.get("root-pwd-storage-scheme")).elementAt(0);
        // The false third argument differs from the cipher lookup, which passes true; both scheme
        // properties are checked the same way, root first.
        if (!checkCollectionContainsKey(supportedHashAlgoVector, requestedHashAlgo, false)) {
          result = 6;
          displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", requestedHashAlgo, "root-pwd-storage-scheme"));
          displayNonVerboseErrorMessage(I18N.getString2("slapy-required-existing-hash-plugin-list", "root-pwd-storage-scheme", hashAlgoNameString));
        }
      }
      
      if ((result == 0)&&_propValueToSetMap.containsKey("pwd-storage-scheme")) {
        String requestedHashAlgo = (String) ((Vector) _propValueToSetMap.get("pwd-storage-scheme")).elementAt(0);
        if (!checkCollectionContainsKey(supportedHashAlgoVector, requestedHashAlgo, false)) {
          result = 6;
          displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", requestedHashAlgo, "pwd-storage-scheme"));
          displayNonVerboseErrorMessage(I18N.getString2("slapy-required-existing-hash-plugin-list", "pwd-storage-scheme", hashAlgoNameString));
        }
      }
    }
    
    return result;
  }

  /**
   * Cross-checks ages and heap thresholds using the requested value where given and the current
   * server value otherwise, all already in seconds or bytes with "0" meaning disabled. Messages
   * blame only the values the user supplied: if only the warning delay was given and it exceeds
   * the current maximum age, only the delay is named. Returns 6 for conflicts and 13 for
   * unreadable server heap values.
   */
  protected int validateOperandsRegardingCnConfig(HashMap slapyPropValueMap, java.util.Map serverInfoMap) {
    int result = 0;

    if (result == 0) {
      String maxAge = null;
      boolean isMaxAgeSpecifiedByUser = false;
      if (serverInfoMap.containsKey("pwd-max-age")) {
        maxAge  = ((String[]) serverInfoMap.get("pwd-max-age"))[0];
      }

      // A user-supplied value overrides the server value and marks that property as
      // user-specified, which decides which message is printed.
      if (slapyPropValueMap.containsKey("pwd-max-age")) {
        isMaxAgeSpecifiedByUser  = true;
        maxAge  = (String) ((Vector) slapyPropValueMap.get("pwd-max-age")).elementAt(0);
      }

      String minAge = null;
      boolean isMinAgeSpecifiedByUser = false;
      
      if (serverInfoMap.containsKey("pwd-min-age")) {
        minAge  = ((String[]) serverInfoMap.get("pwd-min-age"))[0];
      }
      
      if (slapyPropValueMap.containsKey("pwd-min-age")) {
        isMinAgeSpecifiedByUser  = true;
        minAge  = (String) ((Vector) slapyPropValueMap.get("pwd-min-age")).elementAt(0);
      }

      String expireWarning = null;
      boolean isExpireWarningSpecifiedByUser = false;

      if (serverInfoMap.containsKey("pwd-expire-warning-delay")) {
        expireWarning  = ((String[]) serverInfoMap.get("pwd-expire-warning-delay"))[0];
      }
      
      if (slapyPropValueMap.containsKey("pwd-expire-warning-delay")) {
        isExpireWarningSpecifiedByUser  = true;
        expireWarning  = (String) ((Vector) slapyPropValueMap.get("pwd-expire-warning-delay")).elementAt(0);
      }

      // Need to validate that the pwd-expire-warning-delay is less or equals than pwd-max-age when both properties are set
      if ((maxAge != null)&&(expireWarning != null)) {
        long maxAgeInSecond = convertTimeUnitInSecondUnit(maxAge);
        long expireWarningInSecond = convertTimeUnitInSecondUnit(expireWarning);
        
        // "0" is the converted form of "disabled", so a disabled maximum age or warning delay
        // skips the comparison.
        if (!expireWarning.equals("0")&&(!maxAge.equals("0"))&&expireWarningInSecond > maxAgeInSecond) {
          // Both values are rendered back into time units only for the message text.
          String maxAgeInUnit =  convertSecondInUnitTime(maxAge, null);
          String expireWarningInUnit  = convertSecondInUnitTime(expireWarning, null);
          if (isExpireWarningSpecifiedByUser) {
            displayNonVerboseErrorMessage(I18N.getStringN("slapy-property-values-incompatible-2", 
                                                          new String[]{"pwd-expire-warning-delay", expireWarningInUnit,"pwd-max-age", maxAgeInUnit}));
            displayNonVerboseErrorMessage(I18N.getString3("slapy-required-prop1-less-equals-prop2-range-2", "disabled", "pwd-expire-warning-delay", "pwd-max-age"));
            result = 6;
          }
          if (isMaxAgeSpecifiedByUser) {
            displayNonVerboseErrorMessage(I18N.getStringN("slapy-property-values-incompatible-2",
                                                          new String[]{"pwd-max-age", maxAgeInUnit, "pwd-expire-warning-delay", expireWarningInUnit}));
            displayNonVerboseErrorMessage(I18N.getString3("slapy-required-prop1-bigger-than-prop2-range-2", "disabled", "pwd-max-age", "pwd-expire-warning-delay"));
            result = 6;
          }
        }
      }

      // Need to validate that the pwd-min-age is less or equals than pwd-max-age when both properties are set
      if ((maxAge != null)&&(minAge != null)) {
        long maxAgeInSecond = convertTimeUnitInSecondUnit(maxAge);
        long minAgeInSecond = convertTimeUnitInSecondUnit(minAge);
        
        // Same rule for minimum age: a disabled value on either side disables the check.
        if (!maxAge.equals("0")&&!minAge.equals("0")&&minAgeInSecond > maxAgeInSecond) {
          String maxAgeInUnit =  convertSecondInUnitTime(maxAge, null);
          String minAgeInUnit  = convertSecondInUnitTime(minAge, null);
          if (isMinAgeSpecifiedByUser) {
            displayNonVerboseErrorMessage(I18N.getStringN("slapy-property-values-incompatible-2",
                                                          new String[]{"pwd-min-age", minAgeInUnit, "pwd-max-age", maxAgeInUnit}));
            displayNonVerboseErrorMessage(I18N.getString3("slapy-required-prop1-less-equals-prop2-range-2", "disabled", "pwd-min-age", "pwd-max-age"));
            result = 6;
          }
          if (isMaxAgeSpecifiedByUser) {
            displayNonVerboseErrorMessage(I18N.getStringN("slapy-property-values-incompatible-2",
                                                          new String[]{"pwd-max-age", maxAgeInUnit,"pwd-min-age", minAgeInUnit}));
            displayNonVerboseErrorMessage(I18N.getString3("slapy-required-prop1-bigger-than-prop2-range-2", "disabled", "pwd-max-age", "pwd-min-age"));
            result = 6;
          }
        }
      }
    }

    // Need to check whether the requested heap-low-threshold-size value is not bigger than the current heap-high-threshold-size
    if ((result == 0)&&slapyPropValueMap.containsKey("heap-low-threshold-size")&&!slapyPropValueMap.containsKey("heap-high-threshold-size")) {
      try {
        String nextMaxValString = ((String[]) serverInfoMap.get("heap-high-threshold-size"))[0];
        String nextMinValString = (String) ((Vector) slapyPropValueMap.get("heap-low-threshold-size")).elementAt(0);

        // "0" stands for undefined after conversion; an undefined requested low threshold needs no
        // comparison, while an undefined current high threshold with a defined low one is refused.
        if (!nextMinValString.equals("0")) {
          if (nextMaxValString.equals("0")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value", "heap-high-threshold-size", "undefined"));
            displayNonVerboseErrorMessage(I18N.getString2("slapy-required-prop1-bigger-than-prop2-range", "heap-high-threshold-size", "heap-low-threshold-size"));
            result = 6;
          } else {
            // Both strings are byte counts at this point; a requested 2147483648 against a current
            // 1073741824 is refused because the low threshold would exceed the high one.
            double nextMaxVal = Double.parseDouble(nextMaxValString);
            double nextMinVal = Double.parseDouble(nextMinValString);
            if (nextMinVal > nextMaxVal) {
              String convertedNextMaxVal = convertSizeByteUnitInMemoryUnit(nextMaxVal);
              displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value", "heap-high-threshold-size", convertedNextMaxVal));
              displayNonVerboseErrorMessage(I18N.getString2("slapy-required-prop1-bigger-than-prop2-range", "heap-high-threshold-size", "heap-low-threshold-size"));
              result = 6;
            }
          }
        }
        
      } catch (NumberFormatException nfe) {
        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-configuration-invalid-with-info", getHostName()+":"+getPortNumber(), "heap-low-threshold-size | heap-high-threshold-size"));
        result = 13;
      }
    }
    
    return result;
  }
  
  /**
   * Returns shallow copies of the add, remove and set maps (indexes 0, 1, 2) with CLI keywords and
   * units rewritten in place into server values. Only element 0 of each Vector is examined.
   * Keyword rewrites run before unit conversion, so "disabled" on pwd-max-age becomes "0" before
   * the seconds conversion sees it.
   */
  protected HashMap[] convertPropertiesValuesForSlapy() {

    HashMap[] resMap =  new HashMap[3];
    resMap[0] = new HashMap(_propValueToAddMap);
    resMap[1] = new HashMap(_propValueToRemMap);
    resMap[2] = new HashMap(_propValueToSetMap);
    
    // "undefined" on list properties becomes an empty string in all three forms;
    // validateOperandsValuesType has already refused it in the add and remove forms.
    convertCliPropValueInSlapyPropValue(resMap[0], "retro-cl-suffix-dn", "undefined", "");
    convertCliPropValueInSlapyPropValue(resMap[1], "retro-cl-suffix-dn", "undefined", "");
    convertCliPropValueInSlapyPropValue(resMap[2], "retro-cl-suffix-dn", "undefined", "");
    // An undefined heap threshold becomes "0", the value the checks and displayInfoWarning treat
    // as undefined.
    convertCliPropValueInSlapyPropValue(resMap[2], "heap-low-threshold-size", "undefined", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "heap-high-threshold-size", "undefined", "0");

    convertCliPropValueInSlapyPropValue(resMap[0], "referral-url", "undefined", "");
    convertCliPropValueInSlapyPropValue(resMap[1], "referral-url", "undefined", "");
    convertCliPropValueInSlapyPropValue(resMap[2], "referral-url", "undefined", "");
    
    // "none" is converted to an empty value:
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-strong-check-dictionary-path", "none", "");

    // For idle-timeout "none" becomes "0".
    convertCliPropValueInSlapyPropValue(resMap[2], "idle-timeout", "none", "0");

    // "unlimited" is converted to -1:
    convertCliPropValueInSlapyPropValue(resMap[2], "search-size-limit", "unlimited", "-1");

    convertCliPropValueInSlapyPropValue(resMap[2], "look-through-limit", "unlimited", "-1");

    convertCliPropValueInSlapyPropValue(resMap[2], "search-time-limit", "unlimited", "-1");

    // Special value accepted for these properties, convert both to use the “slapy” standard value:
    convertCliPropValueInSlapyPropValue(resMap[2], "ldap-port", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "ldap-secure-port", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "dsml-port", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "dsml-secure-port", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "retro-cl-max-age", "undefined", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "ssl-client-auth-mode", "disabled", "off");
    convertCliPropValueInSlapyPropValue(resMap[2], "ref-integrity-check-delay", "undefined", "0");

    // The three hyphenated CLI modes map to camel-case server values, for example
    // "http-basic-only" becomes "httpBasicOnly".
    convertCliPropValueInSlapyPropValue(resMap[2], "dsml-client-auth-mode", "client-cert-first", "clientCertFirst");
    convertCliPropValueInSlapyPropValue(resMap[2], "dsml-client-auth-mode", "http-basic-only", "httpBasicOnly");
    convertCliPropValueInSlapyPropValue(resMap[2], "dsml-client-auth-mode", "client-cert-only", "clientCertOnly");
    
    // Special value accepted for these properties, convert both to use the “slapy” standard value:
    convertCliPropValueInSlapyPropValue(resMap[2], "dn-cache-count", "disabled", "0");
    // dn-cache-count accepts both keywords: "disabled" becomes "0" and "unlimited" becomes "-1".
    convertCliPropValueInSlapyPropValue(resMap[2], "dn-cache-count", "unlimited", "-1");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-mod-gen-length", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-max-history-count", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-expire-warning-delay", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-min-length", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-max-failure-count", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-max-age", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-failure-count-interval", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-lockout-duration", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-min-age", "disabled", "0");
    convertCliPropValueInSlapyPropValue(resMap[2], "pwd-grace-login-limit", "disabled", "0");



    // Only these password switches are rewritten to true/false; other on/off properties such as
    // ssl-enabled keep "on" and "off", which later comparisons rely on.
    convertCliOnOffPropValueInSlapyTrueFalsePropValue(resMap[2], "pwd-lockout-enabled");
    
    convertCliOnOffPropValueInSlapyTrueFalsePropValue(resMap[2], "pwd-safe-modify-enabled");
    
    convertCliOnOffPropValueInSlapyTrueFalsePropValue(resMap[2], "pwd-lockout-repl-priority-enabled");
    
    convertCliOnOffPropValueInSlapyTrueFalsePropValue(resMap[2], "pwd-user-change-enabled");
    
    convertCliOnOffPropValueInSlapyTrueFalsePropValue(resMap[2], "pwd-keep-last-auth-time-enabled");

    convertCliOnOffPropValueInSlapyTrueFalsePropValue(resMap[2], "pwd-must-change-enabled");


    // Convert the user entered time units to the seconds unit used by the slapi-slapd
    convertTimeUnitInSecondUnit(resMap[2], "pwd-expire-warning-delay");
    convertTimeUnitInSecondUnit(resMap[2], "pwd-max-age");
    convertTimeUnitInSecondUnit(resMap[2], "pwd-failure-count-interval");
    convertTimeUnitInSecondUnit(resMap[2], "pwd-lockout-duration");
    convertTimeUnitInSecondUnit(resMap[2], "pwd-min-age");
    convertTimeUnitInSecondUnit(resMap[2], "retro-cl-max-age");
    convertTimeUnitInSecondUnit(resMap[2], "ref-integrity-check-delay");
    convertTimeUnitInSecondUnit(resMap[2], "db-checkpoint-interval");

    // Convert the user entered memory units to the bytes unit used by the slapi-slapd
    convertMemoryUnitInByteUnit(resMap[2], "dn-cache-size");
    convertMemoryUnitInByteUnit(resMap[2], "heap-low-threshold-size");
    convertMemoryUnitInByteUnit(resMap[2], "heap-high-threshold-size");
    convertMemoryUnitInByteUnit(resMap[2], "dsml-buffer-size");
    convertMemoryUnitInByteUnit(resMap[2], "dsml-request-max-size");
    convertMemoryUnitInByteUnit(resMap[2], "dsml-answer-size");
    convertMemoryUnitInByteUnit(resMap[2], "db-cache-size");
    convertMemoryUnitInByteUnit(resMap[2], "db-log-buf-size");
    convertMemoryUnitInByteUnit(resMap[2], "import-cache-size");

    return resMap;
  }

  /**
   * Produces the final map in slapyPropValueMap and returns 0 or 6. It first maps the two
   * password-check switches onto pwd-check-quality-mode and replaces password-file properties with
   * the passwords read from the files. It then merges each property's add, remove and set requests
   * with its current server values through convertPropValueMapOpKeyInOpSet. Last, it validates the
   * merged cipher and charset lists and encodes them as single values.
   */
  protected int buildPropValueMapForSlapy(HashMap[] cliPropValueMaps, java.util.Map serverInfoMap, HashMap slapyPropValueMap) {
    int result = 0;

    HashMap slapyPropValueToAddMap = new HashMap();
    HashMap slapyPropValueToRemMap = new HashMap();
    HashMap slapyPropValueToSetMap = new HashMap();


    HashMap cliPropValueToAddMap = cliPropValueMaps[0];
    HashMap cliPropValueToRemMap = cliPropValueMaps[1];
    HashMap cliPropValueToSetMap = cliPropValueMaps[2];
    
    
    // Mapping to pwd-check-quality-mode: check on with hashed on gives "1", check on with hashed
    // off gives "2", check off gives "0". Hashed on or off alone gives "1" or "2". Check on alone
    // keeps "1" if the server is already in mode 1, else uses "2" with a notice. Both switch names
    // are then removed so they are never sent.
    if (cliPropValueToSetMap.containsKey("pwd-check-enabled")||cliPropValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")) {
      
      Vector checkQualityValues = new Vector();
      
      if (cliPropValueToSetMap.containsKey("pwd-check-enabled")) {
        String checkEnabledpropValue = (String) ((Vector) cliPropValueToSetMap.get("pwd-check-enabled")).elementAt(0);
        if (checkEnabledpropValue.equalsIgnoreCase("on")) {
          
          if (cliPropValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")) {
            String acceptHashedPwdpropValue = (String) ((Vector) cliPropValueToSetMap.get("pwd-accept-hashed-pwd-enabled")).elementAt(0);
            if (acceptHashedPwdpropValue.equalsIgnoreCase("on")) {
              checkQualityValues.addElement("1");
            } else {
              checkQualityValues.addElement("2");
            }
          } else {
            String currentPwPcheckQuality = ((String[]) serverInfoMap.get("pwd-check-quality-mode"))[0];
            if (currentPwPcheckQuality.equals("1")) {
              // Keep accepting hashed passwords if this mode is already in use:
              checkQualityValues.addElement("1");
            } else {
              displayNonVerboseMessage(I18N.getString3("slapy-impact-enable-pwd-check", "pwd-check-enabled", "pwd-accept-hashed-pwd-enabled", "off"));
              checkQualityValues.addElement("2");
            }
          }
          slapyPropValueToSetMap.put("pwd-check-quality-mode", checkQualityValues);
        } else {
          displayNonVerboseMessage(I18N.getString3("slapy-impact-disable-pwd-check", "pwd-check-enabled", "pwd-accept-hashed-pwd-enabled", "N/A"));
          checkQualityValues.addElement("0");
        }
      } else if (cliPropValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")) {
        String acceptHashedPwdpropValue = (String) ((Vector) cliPropValueToSetMap.get("pwd-accept-hashed-pwd-enabled")).elementAt(0);
        if (acceptHashedPwdpropValue.equalsIgnoreCase("on")) {
          checkQualityValues.addElement("1");
        } else {
          checkQualityValues.addElement("2");
        }
      }
      
      slapyPropValueToSetMap.put("pwd-check-quality-mode", checkQualityValues);
      
      if (cliPropValueToSetMap.containsKey("pwd-check-enabled")) {
        cliPropValueToSetMap.remove("pwd-check-enabled");
      }

      if (cliPropValueToSetMap.containsKey("pwd-accept-hashed-pwd-enabled")) {
        cliPropValueToSetMap.remove("pwd-accept-hashed-pwd-enabled");
      }
    }
    
    // Iterates the set map after the two password-check switches were removed from it, so they do
    // not reach slapyPropValueToSetMap.
    java.util.Set cliPropertyNamesToSetSet = cliPropValueToSetMap.keySet();
    java.util.Iterator propertiesIterator = cliPropertyNamesToSetSet.iterator();
    while (propertiesIterator.hasNext()) {
      
      String cliPropName = (String) propertiesIterator.next();
      Vector propValues = (Vector) cliPropValueToSetMap.get(cliPropName);
      
      // The file name itself is never sent; the password read from it is stored under root-pwd. A
      // blank file name passes the blank value through unchanged. If the file cannot be read
      // an error is reported and the command fails.
      if (cliPropName.equals("root-pwd-file")) {
        String rootPwdFile = (String) propValues.elementAt(0);
        if (rootPwdFile.trim().equals("")) {
          slapyPropValueToSetMap.put("root-pwd", propValues);
        } else {
          try {
            String pwd = readPasswordInFile(rootPwdFile);
            Vector values = new Vector();
            values.addElement(pwd);
            slapyPropValueToSetMap.put("root-pwd", values);
          }  catch (java.io.FileNotFoundException fnfe) {          
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", rootPwdFile, "root-pwd-file"));
            result = 6;
          } catch (java.io.IOException ioe) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", rootPwdFile, "root-pwd-file"));
            result = 6;
          }
        }
      } else if (cliPropName.equals("def-repl-manager-pwd-file")) {
        String authPwdFile = (String) propValues.elementAt(0);
        if (authPwdFile.trim().equals("")) {
          slapyPropValueToSetMap.put("def-repl-manager-pwd", propValues);
        } else {
          try {
            String pwd = readPasswordInFile(authPwdFile);
            Vector values = new Vector();
            values.addElement(pwd);
            slapyPropValueToSetMap.put("def-repl-manager-pwd", values);
          }  catch (java.io.FileNotFoundException fnfe) {         
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", authPwdFile, "def-repl-manager-pwd-file"));
            result = 6;
          } catch (java.io.IOException ioe) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", authPwdFile, "def-repl-manager-pwd-file"));
            result = 6;
          }
        }
      } else {
        slapyPropValueToSetMap.put(cliPropName, propValues);
      }
    }

    java.util.Set cliPropertyNamesToAddSet = cliPropValueToAddMap.keySet();
    java.util.Iterator propertiesIterator1 = cliPropertyNamesToAddSet.iterator();
    while (propertiesIterator1.hasNext()) {
      String cliPropName = (String) propertiesIterator1.next();
      Vector  propValues = (Vector) cliPropValueToAddMap.get(cliPropName);
      slapyPropValueToAddMap.put(cliPropName, propValues);
    }

    
    java.util.Set cliPropertyNamesToRemSet = cliPropValueToRemMap.keySet();
    java.util.Iterator propertiesIterator2 = cliPropertyNamesToRemSet.iterator();
    while (propertiesIterator2.hasNext()) {
      String cliPropName = (String) propertiesIterator2.next();
      Vector  propValues = (Vector) cliPropValueToRemMap.get(cliPropName);
      slapyPropValueToRemMap.put(cliPropName, propValues);
    }


    // Every property named in any form is merged once, so a name given both as an add and as a set
    // is handled in a single merge.
    java.util.Set namesToAdd = slapyPropValueToAddMap.keySet();
    java.util.Set namesToRemove = slapyPropValueToRemMap.keySet();
    java.util.Set namesToSet = slapyPropValueToSetMap.keySet();

    HashSet propNamesSet = new HashSet();
    propNamesSet.addAll(namesToAdd);
    propNamesSet.addAll(namesToRemove);
    propNamesSet.addAll(namesToSet);

    HashMap[] slapyPropValueMaps = new HashMap[3];
    slapyPropValueMaps[0] = slapyPropValueToAddMap;
    slapyPropValueMaps[1] = slapyPropValueToRemMap;
    slapyPropValueMaps[2] = slapyPropValueToSetMap;
      

    java.util.Iterator it = propNamesSet.iterator();
    while (it.hasNext() && (result == 0)) {
      
      String propName = (String) it.next();

      // Current server values come back as String arrays; list properties were fetched by the loop
      // at 296 in performSubCmd.
      String[] currentValues  = ((String[]) serverInfoMap.get(propName));

      // The server stores the charset policy as one decimal number, which is turned into category
      // names so it can be merged with names from the operands. Example: "10" becomes ["lower",
      // "digit"]. If no names result, the original array is kept.
      if (propName.equals("pwd-strong-check-require-charset")) {
        String pwdCheckCharSet = currentValues[0];
        try {
  
          int decimalValue = Integer.parseInt(pwdCheckCharSet);
          ArrayList list =  getPwdCheckCharSetInNames(decimalValue);
          if (list != null && list.size() > 0) {
            currentValues = new String[list.size()];
            for (int pos = 0; pos < currentValues.length; pos++) {
              currentValues[pos] = (String) list.get(pos);
            }
          }
        } catch (NumberFormatException nfe) {
          // Should not happen
        }
      }

      // The server stores cipher families as one comma-separated string, which is split for
      // merging: "a,b,c" becomes ["a", "b", "c"]. A single token reuses the existing array, and an
      // empty string leaves it unchanged.
      if (propName.equals("ssl-cipher-family")) {
        String cipherFamilycurrentValues = currentValues[0];
        try {
          StringTokenizer st = new StringTokenizer(cipherFamilycurrentValues, ",");
          int tokenCount =  st.countTokens();
          if (tokenCount > 1) {
            currentValues = new String[tokenCount];
          }
          int pos = 0;
          while (st.hasMoreElements()) {
            currentValues[pos] = (String)st.nextElement();
            pos++;
          }
        } catch (NumberFormatException nfe) {
          // Should not happen
        }
      }

      // compat-flag passes "none" as the last argument and all other properties pass ""; a nonzero
      // result stops the merge loop.
      if (propName.equals("compat-flag")) {
        result  = convertPropValueMapOpKeyInOpSet(propName, slapyPropValueMaps, slapyPropValueMap, currentValues, "none");
      } else {
        result  = convertPropValueMapOpKeyInOpSet(propName, slapyPropValueMaps, slapyPropValueMap, currentValues, "");
      }
    }
    
    if (result == 0) {

      if (slapyPropValueMap.containsKey("ssl-cipher-family")) {
        Vector  propValues = (Vector) slapyPropValueMap.get("ssl-cipher-family");
        String value  = (String) propValues.elementAt(0);
        // An empty first value after merging means every value was removed; a cipher list cannot
        // be left empty, so this gives status 6.
        if (value.equals("")) {
          displayNonVerboseErrorMessage(I18N.getString1("slapy-info-impossible-remove-all-propvalues", "ssl-cipher-family"));
          result = 6;
        }
        // After merging, "all" must be alone; if the server had "all" and a cipher was added, the
        // message names the value at index 1 as the one that cannot be added.
        if (propValues.contains("all") && (propValues.size() > 1)) {
          displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value", "ssl-cipher-family", "all"));
          displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-value-cannot-be-added", (String) propValues.elementAt(1)));
          result = 6;
        }
      }


      if (slapyPropValueMap.containsKey("pwd-strong-check-require-charset")) {
        Vector  propValues = (Vector) slapyPropValueMap.get("pwd-strong-check-require-charset");
        String value  = (String) propValues.elementAt(0);
        if (value.equals("")) {
          displayNonVerboseErrorMessage(I18N.getString1("slapy-info-impossible-remove-all-propvalues", "pwd-strong-check-require-charset"));
          result = 6;
        }
        // any-two or any-three must stay alone after merging, as in the cipher case.
        if ((propValues.contains("any-two")||propValues.contains("any-three")) && (propValues.size() > 1)) {
          String valName = "any-two";
          if (propValues.contains("any-three")) {
            valName = "any-three";
          }
          displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value", "pwd-strong-check-require-charset", valName));
          displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-value-cannot-be-added", (String) propValues.elementAt(1)));
          result = 6;
        }
      }
    }

    if (result == 0) {
      // Category names become one decimal mask, the reverse of the split at 1533, before the value
      // is sent.
      convertPwdCheckCharSetNamesInHexaValue(slapyPropValueMap);
    }

    if (result == 0) {
      if (slapyPropValueMap.containsKey("ssl-cipher-family")) {
        Vector  propValues = (Vector) slapyPropValueMap.get("ssl-cipher-family");
        String cipherString  = (String) propValues.elementAt(0);
        // The merged cipher list is rejoined with commas: ["a", "b"] becomes "a,b", stored as a
        // one-element Vector.
        for (int pos =1;  pos < propValues.size(); pos++) {
          cipherString += ("," + (String)propValues.elementAt(pos));
        }
        Vector ciphers  = new Vector();
        ciphers.addElement(cipherString);
        slapyPropValueMap.put("ssl-cipher-family", ciphers);
      }
    }
    
    return result;
  }

  
  /**
   * "on" and "off", in any letter case, become "true" and "false".
   */
  private void convertCliOnOffPropValueInSlapyTrueFalsePropValue(HashMap newPropValueMap, String propName) {
    convertCliPropValueInSlapyPropValue(newPropValueMap, propName, "on", "true");
    convertCliPropValueInSlapyPropValue(newPropValueMap, propName, "off","false");
  }

  private void convertMemoryUnitInByteUnit(HashMap newPropValueMap, String propName) {
    if (newPropValueMap.containsKey(propName)) {
      Vector  values = (Vector) newPropValueMap.get(propName);
      String valueString = (String) values.elementAt(0);
      BigDecimal valueInByte = convertSizeMemoryUnitInByteUnit(valueString);
      if (valueInByte != null) {
        values.clear();
        // Rounds to a whole number of bytes using ROUND_HALF_DOWN, so 1536.5 becomes 1536 and
        // 1536.6 becomes 1537.
        valueInByte = valueInByte.setScale(0, BigDecimal.ROUND_HALF_DOWN);
        values.addElement(""+valueInByte);
      }
    }
  }

  private void convertTimeUnitInSecondUnit(HashMap newPropValueMap, String propName) {
    if (newPropValueMap.containsKey(propName)) {
      Vector  values = (Vector) newPropValueMap.get(propName);
      String valueString = (String) values.elementAt(0);
      long valueInSecond = convertTimeUnitInSecondUnit(valueString);
      // A negative result from the string conversion leaves the original text in place.
      if (valueInSecond >= 0) {
        values.clear();
        values.addElement(""+valueInSecond);
      }
    }
  }
  
  private void convertPwdCheckCharSetNamesInHexaValue(HashMap newPropValueMap) {
    if (newPropValueMap.containsKey("pwd-strong-check-require-charset")) {
      Vector  categoryNames = (Vector) newPropValueMap.get("pwd-strong-check-require-charset");
      // A result of -1 leaves the names unchanged; otherwise the list is replaced by the decimal
      // mask as a single string.
      int decimalValue = getPwdCheckCharSetValue(categoryNames);
      if (decimalValue != -1) {
        categoryNames.clear();
        categoryNames.addElement(""+decimalValue);
      }
    }
  }

  /**
   * Decodes the server's decimal value into category names: 17 and 16 are the exclusive keywords,
   * other values are read as bits. Example: 12 sets bits 8 and 4 and gives ["lower", "upper"]; 0
   * gives an empty list.
   */
  protected ArrayList getPwdCheckCharSetInNames(int decimalValue) {
    ArrayList list = new ArrayList();
    // 17 and 16 stand for any-two and any-three, other values are a bit mask of the categories:
    if (decimalValue ==  17) {
      list.add("any-two");
    } else  if (decimalValue ==  16) {
      list.add("any-three");
    } else {
      if ((decimalValue & 8) != 0) {
        list.add("lower");
      }
      if ((decimalValue & 4) != 0) {
        list.add("upper");
      }
      if ((decimalValue & 2) != 0) {
        list.add("digit");
      }
      if ((decimalValue & 1) != 0) {
        list.add("special");
      }
    }
    return list;
  }
  
  /**
   * Encodes category names as bits, lower 8, upper 4, digit 2, special 1, so ["lower", "digit"]
   * gives 10. any-three sets 16 and any-two sets 17, each replacing any bits; with both present
   * any-two wins because it is tested last.
   */
  protected  int getPwdCheckCharSetValue(Vector categoryNames) {
    int decimalValue = 0;
    if (categoryNames.contains("lower")) {
      decimalValue |= 8;
    }
    if (categoryNames.contains("upper")){
      decimalValue |= 4;
    }
    if (categoryNames.contains("digit")){
      decimalValue |= 2;
    }
    if (categoryNames.contains("special")){
      decimalValue |= 1;
    }

    if (categoryNames.contains("any-three")){
      decimalValue = 16;
    }
    if (categoryNames.contains("any-two")){
      decimalValue = 17;
    }
    return decimalValue;
  }
  
  /**
   * Compares only element 0 with the CLI keyword, ignoring case, and on a match replaces the whole
   * Vector with the single server value; the same Vector object stays in the map.
   */
  private void convertCliPropValueInSlapyPropValue(HashMap newPropValueMap, String propName, String cliPropCstValue, String slapyPropCstValue) {

    if (newPropValueMap.containsKey(propName)) {
      Vector  values = (Vector) newPropValueMap.get(propName);
      String value  = (String) values.elementAt(0);
      if (value.equalsIgnoreCase(cliPropCstValue)) {
        values.clear();
        values.addElement(slapyPropCstValue);
      }
    }    
  }
  
  
  /**
   * Prints post-write notices comparing requested values with the state read before the write, and
   * with the heap values read after it. Each block reads only keys that performSubCmd fetched
   * under the same triggering condition.
   */
  private void  displayInfoWarning(HashMap propertiesMap, java.util.Map serverInfoMap, java.util.Map dsmlPluginInfoMap ,java.util.Map newServerInfoMap) {

      if (propertiesMap.containsKey("host-access-dir-path")) {	      
        String hostAccessDirPath = (String) propertiesMap.get("host-access-dir-path");
        // A non-empty directory path prints the value set and the advice to check the named host
        // access files on this host.
        if (!hostAccessDirPath.equals("")) {
          displayNonVerboseMessage(I18N.getString2("slapy-info-set-prop-value", "host-access-dir-path", hostAccessDirPath));
          displayNonVerboseMessage(I18N.getStringN("slapy-rec-op-check-host-access-dir-path",
                  new String[]{hostAccessDirPath,getHostName(), "hosts.allow", "hosts.deny"}));
          
        }
      }

      // Changing the root storage scheme without a new root password prints a notice naming the
      // root DN: the requested one if root-dn is also set, otherwise the current one fetched at
      // 260.
      if (propertiesMap.containsKey("root-pwd-storage-scheme")&&!propertiesMap.containsKey("root-pwd")){
        String rootDN =  ((String[]) serverInfoMap.get("root-dn"))[0];
        if (propertiesMap.containsKey("root-dn")) {
          rootDN =  (String) propertiesMap.get("root-dn");
        }
        String requestedPwpStorageScheme = (String) propertiesMap.get("root-pwd-storage-scheme");
        displayNonVerboseMessage(I18N.getString3("slapy-info-encrypted-entry-dn-pwp-storage-scheme",
                                                 rootDN, requestedPwpStorageScheme, "root-pwd-file"));
      }


      // Warn when DSML parameters are changed while DSML is disabled:
      if (propertiesMap.containsKey("dsml-port")||propertiesMap.containsKey("dsml-secure-port")||
           propertiesMap.containsKey("dsml-relative-root-url")||
           propertiesMap.containsKey("dsml-min-parser-count")||
           propertiesMap.containsKey("dsml-max-parser-count")||propertiesMap.containsKey("dsml-max-parser-count")||
           propertiesMap.containsKey("dsml-client-auth-mode")||propertiesMap.containsKey("dsml-buffer-size")||
           propertiesMap.containsKey("dsml-request-max-size")||propertiesMap.containsKey("dsml-answer-size")) {        
          // The plugin's "enabled" value was requested under this same condition at 376, so it is
          // present here.
          String dsmlPluginMode = ((String[]) dsmlPluginInfoMap.get("enabled"))[0];
          if (dsmlPluginMode.equals("off")) {
            displayNonVerboseMessage(I18N.getString("slapy-state-dsml-disabled"));
          }
      }

      // Setting a secure port while SSL is off prints the SSL-disabled notice, unless the request
      // itself turns SSL on.
      if (propertiesMap.containsKey("ldap-secure-port") || propertiesMap.containsKey("dsml-secure-port")){
        String sslMode = ((String[]) serverInfoMap.get("ssl-enabled"))[0];
        if (sslMode.equals("off")) {
          if (propertiesMap.containsKey("ssl-enabled")) {
            String requestedSslMode = (String) propertiesMap.get("ssl-enabled");
            if (requestedSslMode.equals("off")) {
              displayNonVerboseMessage(I18N.getString("slapy-state-ssl-disabled"));
            }
          } else {
            displayNonVerboseMessage(I18N.getString("slapy-state-ssl-disabled"));
          }
        }
      }


      // Skipped when the reread after the write failed or was not made.
      if ((newServerInfoMap != null)&&(newServerInfoMap.size() > 0)) {
        if (propertiesMap.containsKey("heap-low-threshold-size")||propertiesMap.containsKey("heap-high-threshold-size")) {
          
          String currentMinHeap  =  ((String[]) newServerInfoMap.get("heap-low-threshold-size"))[0];
          String currentMaxHeap  =  ((String[]) newServerInfoMap.get("heap-high-threshold-size"))[0];
          
          String previousMinHeap =  ((String[]) serverInfoMap.get("heap-low-threshold-size"))[0];
          String previousMaxHeap =  ((String[]) serverInfoMap.get("heap-high-threshold-size"))[0];
          
          String requestedMinHeap = null;
          String requestedMaxHeap = null;
          
          if (propertiesMap.containsKey("heap-low-threshold-size")) {
            requestedMinHeap =  (String) propertiesMap.get("heap-low-threshold-size");
            
          }
          if (propertiesMap.containsKey("heap-high-threshold-size")) {
            requestedMaxHeap =  (String) propertiesMap.get("heap-high-threshold-size");
          }
          
          boolean slapdDidAdjustment = false;
          
          // Need to determine whether slapd did change the min-heap-size-value:
          
          if (((requestedMinHeap != null)&&!currentMinHeap.equals(requestedMinHeap))||
             ((requestedMinHeap == null)&&!currentMinHeap.equals(previousMinHeap))) {
            try {
              // A stored "0" is shown as undefined rather than converted.
              if (currentMinHeap.equals("0")) {
                displayNonVerboseMessage(I18N.getString2("slapy-info-slapd-adjust-prop-values",
                                                         "heap-low-threshold-size", "undefined"));
              } else {
                String currentMinHeapConverted = convertSizeByteUnitInMemoryUnit(Double.parseDouble(currentMinHeap));
                displayNonVerboseMessage(I18N.getString2("slapy-info-slapd-adjust-prop-values",
                                                         "heap-low-threshold-size", currentMinHeapConverted));
              }
              slapdDidAdjustment = true;
              
            } catch (NumberFormatException nfe) {
              displayNonVerboseMessage(I18N.getString1("slapy-state-configuration-invalid-with-info", "heap-low-threshold-size"));
            }
          }
        
          if (((requestedMaxHeap != null)&&!currentMaxHeap.equals(requestedMaxHeap))||
              ((requestedMaxHeap == null)&&!currentMaxHeap.equals(previousMaxHeap))) {
            try {
              if (currentMaxHeap.equals("0")) {
                displayNonVerboseMessage(I18N.getString2("slapy-info-slapd-adjust-prop-values",
                                                         "heap-high-threshold-size", "undefined"));
              } else {
                String currentMaxHeapConverted = convertSizeByteUnitInMemoryUnit(Double.parseDouble(currentMaxHeap));
                displayNonVerboseMessage(I18N.getString2("slapy-info-slapd-adjust-prop-values",
                                                         "heap-high-threshold-size", currentMaxHeapConverted));
              }
              slapdDidAdjustment = true;
            } catch (NumberFormatException nfe) {
              displayNonVerboseMessage(I18N.getString1("slapy-state-configuration-invalid-with-info", "heap-high-threshold-size"));
            }
          }

          // The advice to read the server logs is printed once if either threshold was adjusted.
          if (slapdDidAdjustment) {
            displayNonVerboseMessage(I18N.getString("slapy-rec-op-read-logs"));
          }
        }
      }
  }

}
