package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

class CmdGetSuffixProp extends CmdSuffix
{
  // The DN of the suffix on which the operation is performed
  private String _suffixDN = null;

  // Property names list submitted in command operands. The List elements are
  // String
  private ArrayList _propList = null;

  // List of properties to be used in --tab parameter or in arguments
  private Vector _propToDisplay;

  private HashSet _propIntroducedIn70;

  public
  CmdGetSuffixProp()
  {
    super();
    registerBooleanOption("--tab", false);
    registerAliasOption("-T", "--tab");
    registerRegularOption("--unit-time", false);
    registerAliasOption("-M", "--unit-time");
    registerRegularOption("--unit-size", false);
    registerAliasOption("-Z", "--unit-size");
    _propToDisplay = new Vector<String>();
    _propToDisplay.addElement("entry-count");
    _propToDisplay.addElement("repl-role");
    _propToDisplay.addElement("enabled");
    _propToDisplay.addElement("referral-mode");
    _propToDisplay.addElement("db-name");
    _propToDisplay.addElement("db-path");
    _propToDisplay.addElement("require-index-enabled");
    _propToDisplay.addElement("repl-id");
    _propToDisplay.addElement("moddn-enabled");
    _propToDisplay.addElement("parent-suffix-dn");
    _propToDisplay.addElement("entry-cache-size");
    _propToDisplay.addElement("entry-cache-count");
    _propToDisplay.addElement("referral-url");
    _propToDisplay.addElement("repl-rewrite-referrals-enabled");
    _propToDisplay.addElement("repl-manager-bind-dn");
    _propToDisplay.addElement("repl-accept-client-update-enabled");
    _propToDisplay.addElement("all-ids-threshold");
    _propToDisplay.addElement("repl-purge-delay");
    _propToDisplay.addElement("repl-cl-max-entry-count");
    _propToDisplay.addElement("repl-cl-max-age");
    _propToDisplay.addElement("compression-mode");
    _propToDisplay.addElement("compressed-entries");
    _propToDisplay.addElement("index-filter-analyzer-enabled");
    _propToDisplay.addElement("index-filter-analyzer-max-entries");
    // Properties specific to Directory Server 7.0.
    _propIntroducedIn70 = CliProperties.getSuffixPropertiesIntroducedIn70();
    // At least one operand, the suffix DN, is required; further operands are property names.
    setOperandMinCount(1);
  }

  public String
  getName()
  {
    return "get-suffix-prop";
  }

  protected String
  getSynopsis()
  {
    return "[-T] [-M " + getOptionHelpArgument("--unit-time") + "]"
      + " "
      + "[" + "-Z" + " " + getOptionHelpArgument("--unit-size")
      + "]"
      + " "
      + getOperandHelpArgument(0)
      + " ["
      + getOperandHelpArgument(1)
      + "...]";
  }

  protected String
  getOperandHelpArgument(int optNumber)
  {
    switch (optNumber)
      {
      case 1:
        return OPERAND_PROP;
      default:
        return super.getOperandHelpArgument(optNumber);
      }
  }

  protected String
  getOperandHelpDescription(int operandNumber)
  {
    String resultValue = null;
    try {
      switch (operandNumber)
        {
        case 1:
          // A missing resource gives a null description instead of an error.
          resultValue = I18N.getString2("operand-help-desc-prop-value-to-get",
            "SUF",
            getClipParser().getCommandName()
            + " help-properties"
            );
          break;
        default:
          resultValue = super.getOperandHelpDescription(operandNumber);
        }
    } catch (MissingResourceException mre)
      {
        // No description
        resultValue = null;
      }
    return resultValue;
  }

  /**
   * Init fields for CLI validation
   * Prerequisite: command line parsing is already done.
   * Check options and operands conditions subclass specific.
   * Initiate specific fields using parsed options. <br><br>
   * In case of HELP_REQUESTED or USAGE_REQUESTED, 
   * no need to check specific sub-class condition.
   * 
   * @return 0 if operation may continue, or a non 0 result identifying the error
   */
  protected int
  initAndValidateOptionsAndOperands()
  {
    int result = 0;
    _suffixDN = getSuffixDN();
    _propList = getPropListToRead();
    String unitTimeRequested = getUnitTimeRequested();
    String unitSizeRequested = getUnitSizeRequested();
    // Null parameters will be validated
    if (result == 0)
      result = validateOptionValuesType(
        unitTimeRequested, unitSizeRequested);
    if (result == 0)
      result = validateOperandValuesType();
    return result;
  }

  /**
   * Check that all properties onto list <i>_propList</i>
   * are supported by vendorVersion.
   * <p>Methods initAndValidateOptionsAndOperands() and readAndinitVendorVersion() MUST
   * be used before using this one.
   * 
   * @return 0 if vendorVersion supports all properties in list, or
   *  6 in the other case
   */
  private int
  validatePropListBelongVendorVersion()
  {
    int rv = 0;
    // Properties introduced in 7.0 are not supported by 6.x servers
    if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
      || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
      || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")
      || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3"))
      {
        Iterator iter = _propIntroducedIn70.iterator();
        while (iter.hasNext())
          {
            String propToNotDisplay = (String)iter.next();
            if (checkCollectionContainsKey(_propList, propToNotDisplay))
              {
                // The server version line is printed only once, before the first unsupported
                // property, and then one line is printed for each such property.
                if (rv == 0)
                  {
                    displayNonVerboseErrorMessage(I18N.getString2(
                      "slapy-state-server-vendor-version",
                      getHostName() + ":" + getPortNumber(), _vendorVersion));
                  }
                displayNonVerboseErrorMessage(I18N.getString2(
                  "slapy-info-vendorversion-required-for-prop",
                  propToNotDisplay, "Sun-Directory-Server/7.0"));
                // Every unsupported property is reported before the method returns, rather than
                // stopping at the first one.
                rv = 6;
              }
          }
      }
    // Recommands to upgrade server if not compatible with all requested props
    if (rv == 6)
      {
        displayNonVerboseErrorMessage(I18N.getString1(
          "slapy-info-upgrade-server",
          getHostName() + ":" + getPortNumber()));
      }
    return rv;
  }

  /**
   * Build property list if no specific requested in command
   * may't be the same depending on vendor version of using server.
   * <br><br>
   * Methods initAndValidateOptionsAndOperands() and readAndinitVendorVersion() MUST
   * be used before using this one.
   */
  private void
  buildFullPropListBelongVendorVersion()
  {
    // List of properties to be used in --tab parameter
    _propList = new ArrayList<String>(_propToDisplay);
    // Properties introduced in 7.0 are not displayed for 6.x servers
    if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
      || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
      || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")
      || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3"))
      {
        Iterator iter = _propIntroducedIn70.iterator();
        while (iter.hasNext())
          {
            String propToNotDisplay = (String)iter.next();
            if (_propList.contains(propToNotDisplay))
              {
                // The property is removed by value, so only its single entry in the copied list is
                // dropped, and _propToDisplay is left unchanged.
                _propList.remove(propToNotDisplay);
              }
          }
      }
  }

  /**
   * Return the suffix DN submitted in command line: first operand.
   * 
   * @return the normalized suffix DN submitted in command line, or the operand
   *  as submitted if it cannot be normalized
   */
  protected String
  getSuffixDN()
  {
    String suffixDN = (String)getOperands().get(0);
    String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
    if (normalizedsuffixDN != null)
      return normalizedsuffixDN;
    else
      return suffixDN;
  }

  /**
   * Build the property list from the operands
   * or null in case of no property requested
   * Return the property list.
   * 
   * @return a list of lower-cased property names
   */
  private ArrayList
  getPropListToRead()
  {
    ArrayList operandList = getOperands();
    ArrayList propList = null;
    int pos = 0;

    // A null list, as opposed to an empty one, signals that no property was named and that every
    // supported property is to be shown.
    if (operandList.size() > 1)
      {
        propList = new ArrayList();
        for (pos = 1; pos < operandList.size(); pos++)
          {
            String val = (String)operandList.get(pos);
            // Operands are lower-cased, so property names are matched without regard to case; the
            // first operand, the suffix DN, is left out.
            propList.add(val.toLowerCase());
          }
      }
    return propList;
  }

  /**
   * Size of operands list
   * 
   * @return the number of parameters in list
   */
  private int
  getOperandNumber()
  {
    int operandNumber = 0;
    List operandList = getOperands();
    if (operandList != null)
      operandNumber = operandList.size();
    return operandNumber;
  }

  /**
   * Display to STDOUT (stream) the list of properties or property values
   * applying to a suffix.
   * <br>
   * A first Search request retrieve suffix parameters 
   * (referral, repl agreement ...).
   * <br>
   * If some parameters have a link to server size parameters (db-path, moddn-enable ...),
   * a second search is required to get those parameters to complete suffix information.<br><br>
   * Prerequisite: all parameters are present and validated.
   * 
   * @return OK result if able to retrieve property values for specified suffix, else non-OK result
   */
  protected int
  performSubCmd() throws Exception
  {
    int result = 0;
    // These results are discarded; the unit values are read again when the results are converted.
    getUnitTimeRequested();
    getUnitSizeRequested();
    if (result == 0)
      result = performSlapyContext();
    if (result == 0)
      {
        // The vendor version must be known before the property list is built or checked, since
        // both depend on it.
        try {
          // The vendor version decides which properties are supported
          readAndinitVendorVersion();
        } catch (SlapyException pe)
          {
            // Any SLAPY exception maps into a specific CLI return code
            result = manageSlapyException(pe);
            // Ensures the command aborts
          }
      }
    // If _propList null: request all properties supported by command
    if (result == 0)
      {
        // A null _propList is replaced here, so from this point on the code can rely on it being
        // non-null.
        if (_propList == null)
          buildFullPropListBelongVendorVersion();
        else
          result = validatePropListBelongVendorVersion();
      }
    // Translate CLI property names into Slapy property names
    ArrayList propListForSlapy = null;
    if (result == 0)
      {
        propListForSlapy = buildPropListForSlapy();
      }
    if (result == 0)
      {
        TablePrinter tp = new TablePrinter();
        // The translated list goes to Slapy as a set, so duplicate property operands are requested
        // only once.
        HashSet propertiesSet = new HashSet(propListForSlapy);
        try {
          displayVerboseMessage(
            I18N.getString1("slapy-op-" + getName()
            + "-running", _suffixDN));
          Map resultMap =
            _slapyContext.getSuffixProperties(_suffixDN, propertiesSet);
          Map serverMapInfo = new Hashtable();
          HashSet hashset = new HashSet();
          // Update suffix information: moddn-information inherited from server
          // moddn-enabled value
          if (resultMap.containsKey("moddn-enabled"))
            {
              String modDnValue =
                ((String[])resultMap.get("moddn-enabled"))[0];
              if (modDnValue.equalsIgnoreCase("inherited"))
                hashset.add("moddn-enabled");
            }
          // all-ids-threshold information inherited from server
          if (resultMap.containsKey("all-ids-threshold"))
            {
              String allIdsThresholdValue =
                ((String[])resultMap.get("all-ids-threshold"))[0];
              if (allIdsThresholdValue
                .equalsIgnoreCase("inherited"))
                {
                  hashset.add("all-ids-threshold");
                }
            }
          // db-path information inherited from server: here take server instance-path
          if (resultMap.containsKey("db-path"))
            {
              String suffixDbPathValue =
                ((String[])resultMap.get("db-path"))[0];
              // An empty suffix db-path means the path comes from the server, so the server
              // instance-path is fetched as well and used to build the shown path.
              if (suffixDbPathValue.equalsIgnoreCase(""))
                {
                  hashset.add("instance-path");
                }
            }
          // The second server request is made only when some suffix value is inherited; otherwise
          // serverMapInfo stays an empty table and the conversions below leave those values as
          // returned.
          if (hashset.size() > 0)
            serverMapInfo = _slapyContext.getProperties(hashset);
          Hashtable convertedResultMap =
            convertResultValuesFromSlapy(resultMap, serverMapInfo);
          // The header must be printed before any values, because setHeaderSize(1) marks the first
          // printed line as the table header.
          if (isTabModeRequired())
            {
              // Display the table column name before information
              printColumnName(tp, convertedResultMap);
            }
          listSuffixPropertiesInfo(tp, convertedResultMap);
          tp.flush();
        } catch (SlapyException pe)
          {
            int exceptionId = pe.getExceptionId();
            switch (exceptionId)
              {
              // Slapy exception 6 means the suffix does not exist and gives CLI code 4; exception
              // 19 means an invalid backend and gives CLI code 6.
              case 6:
                displayNonVerboseErrorMessage(I18N.getString1(
                  "slapy-entity-does-not-exist-suffix",
                  _suffixDN
                  ));
                result = 4;
                break;
              case 19:
                displayNonVerboseErrorMessage(I18N.getString1(
                  "slapy-backend-invalid", _suffixDN));
                result = 6;
                break;
              default:
                // Any other SLAPY exception maps into a specific 
                // CLI return code
                result = manageSlapyException(pe);
              }
          }
      }
    return result;
  }

  /**
   * Validate value types of operands against the expected value type
   * 
   * @return 0 when operand value types are those expected
   */
  protected int
  validateOperandValuesType()
  {
    int result = 0;
    /* Checks that suffix DN is valid */
    result = validateSuffixDNValueType(_suffixDN);
    /* Checks that property-name values are valids */
    int pos = 0;
    if (_propList != null)
      for (pos = 0; pos < _propList.size()
      && result == 0; pos++)
        {
          String propName = (String) _propList.get(pos);
          // Names are checked against _propToDisplay, so a property from 7.0 passes here and is
          // rejected later only when the server turns out to be 6.x.
          if (!_propToDisplay.contains(propName))
            {
              displayNonVerboseErrorMessage(I18N.getString1(
                "slapy-property-unknown", propName));
              recommandHelpPropertiesUse(11);
              result = 1;
            }
        }
    return result;
  }

  /**
   * Validate value types of options against the expected value type
   * 
   * @param unitTime value of -M option if present
   * @param unitSize  value of -Z option if present
   * @return 0 when option value types are those expected
   */
  protected int
  validateOptionValuesType(String unitTime, String unitSize)
  {
    int result = 0;
    if (result == 0)
      result = validateDurationUnitType(unitTime);
    if (result == 0)
      result = validateMemorySizeUnitType(unitSize);
    return result;
  }

  /**
   * Get list of property names requested and translate it
   * to build the list of property names expected by Slapy Layer.
   * ex: "referral-url" is translated into "suffix-referral-url",
   * "enabled" and "referral-mode" are replaced by "mode".
   * 
   * @return a new list containing the Slapy property names
   */
  protected ArrayList
  buildPropListForSlapy()
  {
    ArrayList slapyPropValueSet = new ArrayList(_propList);
    // replace referral-url --> suffix-referral-url
    int index = slapyPropValueSet.indexOf("referral-url");
    if (index != -1)
      {
        slapyPropValueSet.add(index, "suffix-referral-url");
        // Inserting the Slapy name at index and then removing index+1 renames "referral-url" in
        // place, so its position in the list is kept.
        slapyPropValueSet.remove(index + 1);
      }
    // check if enabled property is requeted
    int suffixEnabledIndex = slapyPropValueSet.indexOf("enabled");
    // check if referral-mode is requested
    int suffixReferralModeIndex =
      slapyPropValueSet.indexOf("referral-mode");
    // if one of both properties is requested: the mode has to be read
    if (suffixEnabledIndex != -1
      || suffixReferralModeIndex != -1)
      {
        int numberOfElement = slapyPropValueSet.size();
        // "mode" is appended once even when both "enabled" and "referral-mode" were requested,
        // because both CLI values are derived from that single server value.
        slapyPropValueSet.add(numberOfElement, "mode");
      }
    // if enabled is requested, it'll replaced by mode
    if (suffixEnabledIndex != -1)
      {
        // Removing "enabled" shifts every later element left by one, so the index of
        // "referral-mode" taken before the removal may now be stale and is read again.
        slapyPropValueSet.remove(suffixEnabledIndex);
        suffixReferralModeIndex = slapyPropValueSet.indexOf("referral-mode");
      }
    if (suffixReferralModeIndex != -1)
      {
        // After this step neither "enabled" nor "referral-mode" is sent to Slapy; only "mode"
        // stands for them. Example: [enabled, db-name, referral-mode] becomes [db-name, mode].
        slapyPropValueSet.remove(suffixReferralModeIndex);
      }
    return slapyPropValueSet;
  }


  /**
   * Display the table of property value computed from suffix information.
   * 
   * @param tp table printer used for output
   * @param propertiesValuesMap computed containing properties to display for suffix, and corresponding values
   *  key = property names - value = property values
   * @return 0
   */
  protected int
  listSuffixPropertiesInfo(TablePrinter tp, Map propertiesValuesMap)
  {
    int result = 0;
    Hashtable mapPropertiesForCli = new Hashtable();
    if (propertiesValuesMap != null)
      {
        String noValue = "-";
        // Add in the Map the properties found on list
        int pos = 0;
        // Properties are always printed in _propToDisplay order, whatever order was used on the
        // command line; values missing from the map are skipped.
        for (pos = 0; pos < _propToDisplay.size(); pos++)
          {
            String propName = (String)(_propToDisplay.elementAt(pos));
            if (propertiesValuesMap.containsKey(propName))
              {
                String[] values =
                  (String[])propertiesValuesMap.get(propName);
                mapPropertiesForCli.put(propName, values);
              }
          }
        tp.setSortColumnIndex(0);
        if (isTabModeRequired())
          {
            for (pos = 0; pos < _propToDisplay.size(); pos++)
              {
                String propName = (String)(_propToDisplay.elementAt(pos));
                if (mapPropertiesForCli.containsKey(propName))
                  {
                    // These numeric columns get alignment 1, set for whichever column is current
                    // when the property's value is about to be printed.
                    if (propName.equals("entry-count")
                      || propName.equals("repl-purge-delay")
                      || propName.equals("entry-cache-size")
                      || propName.equals("repl-cl-max-entry-count"))
                      {
                        int columnIndex = tp.getCurrentColumnIndex();
                        if (tp.getAlignment(columnIndex) != 1)
                          {
                            tp.setAlignment(columnIndex, 1);
                          }
                      }
                    String[] values =
                      (String[])(mapPropertiesForCli.get(propName));
                    // Multiple values are joined with spaces
                    String valueToDisplay = values[0];
                    int k;
                    // A multi-valued property fills a single table cell, with its values separated
                    // by spaces.
                    for (k = 1; k < values.length; k++)
                      {
                        valueToDisplay = valueToDisplay + " " + values[k];
                      }
                    tp.print(valueToDisplay);
                  }
              }
          }
        else
          {
            for (pos = 0; pos < _propToDisplay.size(); pos++)
              {
                String propName = (String)(_propToDisplay.elementAt(pos));
                if (mapPropertiesForCli.containsKey(propName))
                  {
                    String[] values =
                      (String[])(mapPropertiesForCli.get(propName));
                    // One line per value
                    int k;
                    // In the non-tab format each value gets its own "name:value" line, so a
                    // multi-valued property repeats its name.
                    for (k = 0; k < values.length; k++)
                      {
                        tp.print(propName);
                        tp.print(":");
                        tp.print(values[k]);
                        tp.println();
                      }
                  }
              }
          }
      }
    return result;
  }

  /**
   * Print the names of the properties present in the result map,
   * in display order, as the table header.
   * 
   * @param tp table printer used for output
   * @param resultMap map containing the properties to display
   */
  private void
  printColumnName(TablePrinter tp, Map resultMap)
  {
    Set propertiesSet = resultMap.keySet();
    int pos = 0;
    for (pos = 0; pos < _propToDisplay.size(); pos++)
      {
        String propName = (String)(_propToDisplay.elementAt(pos));
        // The header takes only the names present in the result map, in the same order as
        // listSuffixPropertiesInfo, so header and value columns line up.
        if (propertiesSet.contains(propName))
          {
            tp.print(propName);
          }
      }
    /* Let the tp save the 1st line as the table header */
    tp.setHeaderSize(1);
    tp.println();
  }

  /**
   * Get the converted slapy method output:<br>- convert all output
   * property name, specific to slapy API, into property name as published by
   * CLI<br>- Some specific conversions for value output.
   * 
   * @param slapyPropValueMap,
   *          map list containing suffix information
   *          slapy property name and corresponding value
   * @param serverMapInfo,
   *          map list containing global server configuration
   * @return map list containing cli property name and corresponding value in
   *         new table
   */
  protected Hashtable
  convertResultValuesFromSlapy(Map slapyPropValueMap, Map serverMapInfo)
  {
    Hashtable cliPropValueMap = new Hashtable(slapyPropValueMap);
    String requestedUnitTime = getUnitTimeRequested();
    String requestedUnitSize = getUnitSizeRequested();
    // If present, add the information for suffix db-path: inherited from global
    // configuration
    if (cliPropValueMap.containsKey("db-path"))
      {
        String[] dbPathSuffixValues =
          (String[])(cliPropValueMap.get("db-path"));
        if (dbPathSuffixValues[0].trim().equals(""))
          {
            // db-dir value defined server side
            if ((serverMapInfo.containsKey("instance-path")))
              {
                String[] dbPathServerValues =
                  (String[])(serverMapInfo.get("instance-path"));
                String completedDir = "db";
                // The "db" directory is joined with exactly one separator. Example on Unix:
                // instance-path "/inst" gives "/inst/db/", and "/inst/" gives "/inst/db/".
                if (!dbPathServerValues[0].endsWith(File.separator))
                  {
                    completedDir = File.separator + completedDir;
                  }
                // The value array from the result map is changed in place; the copied Hashtable
                // shares the same arrays with resultMap.
                dbPathSuffixValues[0] =
                  dbPathServerValues[0] + completedDir + File.separator;
              }
          }
        cliPropValueMap.put("db-path", dbPathSuffixValues);
      }
    // If moddn-enabled is "inherited" value, and present as global configuration,
    // use moddn inherited value for suffix
    if (cliPropValueMap.containsKey("moddn-enabled"))
      {
        String[] modDNSuffixValues =
          (String[])(cliPropValueMap.get("moddn-enabled"));
        if (serverMapInfo.containsKey("moddn-enabled"))
          {
            String[] modDNServerValues =
              (String[])(serverMapInfo.get("moddn-enabled"));
            if (modDNSuffixValues[0]
              .equalsIgnoreCase("inherited"))
              {
                // An inherited value keeps the word "inherited" and adds the server value in
                // parentheses, e.g. "inherited (on)".
                modDNSuffixValues[0] =
                  "inherited" + " ("
                  + modDNServerValues[0] + ")";
              }
          }
        cliPropValueMap.put("moddn-enabled", modDNSuffixValues);
      }
    // If present, add the information for suffix all-ids-threshold:
    // If all-id-threshold is "inherited" value, and present as global configuration,
    // use global all-id-threshold value for suffix
    // If not inherited, just display the information
    if (cliPropValueMap.containsKey("all-ids-threshold"))
      {
        String[] allIdsThresholdSuffixValues =
          (String[])(cliPropValueMap.get("all-ids-threshold"));
        if (serverMapInfo.containsKey("all-ids-threshold"))
          {
            String[] allIdsThresholdServerValues =
              (String[])(serverMapInfo.get(
                "all-ids-threshold"));
            if (allIdsThresholdSuffixValues[0]
              .equalsIgnoreCase("inherited"))
              {
                allIdsThresholdSuffixValues[0] =
                  "inherited" + " ("
                  + allIdsThresholdServerValues[0] + ")";
              }
          }
        cliPropValueMap.put("all-ids-threshold",
          allIdsThresholdSuffixValues);
      }
    // If present, rename the Slapy identifier to be CLI identifier
    // suffix-referral-url => referral-url
    if (cliPropValueMap.containsKey("suffix-referral-url"))
      {
        String[] referralValues =
          (String[])(cliPropValueMap.get("suffix-referral-url"));
        cliPropValueMap.put("referral-url", referralValues);
        cliPropValueMap.remove("suffix-referral-url");
      }
    // If present, replace internal mode value by enabled - referral-mode
    // disabled --> off/disabled
    // backend --> on/disabled
    // referral --> on/enabled
    // referral on update --> on/only-on-write
    if (cliPropValueMap.containsKey("mode"))
      {
        // Internal value get from server
        String suffixesWriteModeValue = ((String[])
          (cliPropValueMap.get("mode")))[0];
        // Default value when mode is unknown
        String referralModeValue = "N/A";
        String enabledValue = "N/A";
        // check if DISABLED
        if (suffixesWriteModeValue.equals("disabled"))
          {
            referralModeValue = "disabled";
            enabledValue = "off";
          }
        // check if BACKEND
        if (suffixesWriteModeValue.equals("backend"))
          {
            referralModeValue = "disabled";
            enabledValue = "on";
          }
        // check if REFERRAL
        if (suffixesWriteModeValue
          .equals("referral"))
          {
            referralModeValue = "enabled";
            enabledValue = "on";
          }
        // check if referral on write
        if (suffixesWriteModeValue
          .equals("referral on update"))
          {
            referralModeValue =
              "only-on-write";
            enabledValue = "on";
          }
        // referral-mode value to display if referral-mode requested
        if (_propList.contains("referral-mode"))
          cliPropValueMap.put("referral-mode", new String[]
          {referralModeValue});
        // enabled value to display if enabled requested
        if (_propList.contains("enabled"))
          cliPropValueMap.put("enabled", new String[]
          {enabledValue});
        // The internal "mode" key is removed so that it is never shown; it is not in
        // _propToDisplay anyway.
        cliPropValueMap.remove("mode");
      }
    // Specific case for property waiting for a single value
    //
    // if parent-suffix-dn == "", no parent
    // if repl-manager-bind-dn == "", no bind-dn
    // if referral-url == "", no url
    //
    // if entry-cache-count == "-1", no limitation
    // if repl-purge-delay == "-1", never
    // if repl-cl-max-age == "0", undefined
    // if repl-accept-client-update "start" -> "on"
    // if repl-accept-client-update "stop" -> "off"
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "parent-suffix-dn",
      "",
      "undefined");
    convertSlapyPropValueInCliPropValue(cliPropValueMap,
      "repl-manager-bind-dn", "",
      "undefined");
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "referral-url", "",
      "undefined");
    // entry-cache-count" "-1","unlimited"
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "entry-cache-count",
      "-1",
      "unlimited");
    // "repl-purge-delay" "-1","never"
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "repl-purge-delay",
      "-1",
      "never");
    // "repl-cl-max-age" "0","undefined"
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "repl-cl-max-age",
      "0",
      "undefined");
    // "accept-client-update" "start" "on"
    convertSlapyPropValueInCliPropValue(cliPropValueMap,
      "repl-accept-client-update-enabled",
      "start",
      "on");
    // "accept-client-update" "stop" "off"
    convertSlapyPropValueInCliPropValue(cliPropValueMap,
      "repl-accept-client-update-enabled",
      "stop",
      "off");
    // byte switch
    // "entry-cache-size"
    convertByteInRequestedUnit(cliPropValueMap, "entry-cache-size", "unlimited",
      requestedUnitSize);

    // time switch
    // "repl-purge-delay"
    convertSecondUnitInRequestedUnit(cliPropValueMap, "repl-purge-delay", "never",
      requestedUnitTime);

    // time switch
    // "repl-cl-max-age"
    convertSecondUnitInRequestedUnit(cliPropValueMap, "repl-cl-max-age", "undefined",
      requestedUnitTime);
    return cliPropValueMap;
  }

  /**
   * Replace the Slapy value for a property with the value expected by
   * CLI layer.
   * 
   * @param cliPropValueMap,
   *          map list containing cli property name and
   *          corresponding value in new table
   * @param propName,
   *          proprety name concerned
   * @param slapyPropCstValue,
   *          value exepected as input from Slapy layer
   * @param cliPropCstValue,
   *          value to replace server return value to be returned under CLI
   *          format
   */
  private void
  convertSlapyPropValueInCliPropValue(Hashtable cliPropValueMap,
    String propName,
    String slapyPropCstValue,
    String cliPropCstValue)
  {
    if (cliPropValueMap.containsKey(propName))
      {
        // array of values returned by Slapy
        String[] slapyValues = (String[])cliPropValueMap.get(propName);
        String slapyValue = slapyValues[0];
        // Execute the Slapy value to CLI value replacement
        if (slapyValue.equalsIgnoreCase(slapyPropCstValue))
          {
            slapyValues[0] = cliPropCstValue;
          }
      }
  }

  /**
   * Convert the byte value for property name into memory unit
   * requestedUnitSize and
   * update the map with correct value.
   * 
   * @param cliPropValueMap,
   *          map list containing cli property name and
   *          corresponding value in new table
   * @param propName,
   *          proprety name concerned
   * @param allowedValueToNotConvert,
   *          original value allow for given parameter.
   *          This is the case of some parameters which could define a
   *          unlimited/inifinit value. In this case, value is not translated.
   *          If allowedValueToNotConvert is null, no control
   * @param requestedUnitSize,
   *          memory unit requested
   */
  private void
  convertByteInRequestedUnit(Hashtable cliPropValueMap, String propName,
    String allowedValueToNotConvert, String requestedUnitSize)
  {
    // Convert
    if (cliPropValueMap.containsKey(propName))
      {
        String[] values = (String[])cliPropValueMap.get(propName);
        String valueString = values[0];
        // no convert of a N/A value
        // or if value valid is infinite
        if ((allowedValueToNotConvert == null
          || !valueString.equalsIgnoreCase(allowedValueToNotConvert))
          && !valueString.equalsIgnoreCase("N/A"))
          {
            // A value that is not "N/A", not the allowed special value and not numeric makes
            // parseDouble throw NumberFormatException, which is not caught here.
            double byteValue = Double.parseDouble(valueString);
            String valueInCliFormat = null;
            valueInCliFormat =
              convertSizeByteUnitInMemoryUnit(byteValue, requestedUnitSize);
            // If error, value not changed
            if (valueInCliFormat != null)
              values[0] = valueInCliFormat;
          }
      }
  }

  /**
   * Convert the second value for property name into time unit
   * requestedUnitSize and
   * update the map with correct value.
   * 
   * @param cliPropValueMap,
   *          map list containing cli property name and
   *          corresponding value in new table
   * @param propName,
   *          proprety name concerned         
   * @param allowedValueToNotConvert,
   *          original value allow for parameter, not converted;
   *          if Null, no reference value 
   * @param requestedUnitSize,
   *          time unit requested
   */
  private void
  convertSecondUnitInRequestedUnit(Hashtable cliPropValueMap, String propName,
    String allowedValueToNotConvert, String requestedUnitSize)
  {
    // Convert
    if (cliPropValueMap.containsKey(propName))
      {
        String[] values = (String[])cliPropValueMap.get(propName);
        String valueString = values[0];
        // no convert of a N/A or inconverible value
        // or if value valid is infinite
        if ((allowedValueToNotConvert == null
          || !valueString.equalsIgnoreCase(allowedValueToNotConvert))
          && !valueString.equalsIgnoreCase("N/A"))
          {
            try {
              // Checks that the value is numeric
              new BigDecimal(valueString);
              String valueInCliFormat = null;
              valueInCliFormat =
                convertSecondInUnitTime(valueString, requestedUnitSize);
              // If error, value not changed
              if (valueInCliFormat != null)
                values[0] = valueInCliFormat;
            } catch (NumberFormatException nfe)
              {
                // Invalid in syntax: put back original value
                values[0] = valueString;
              }
          }
      }
  }
}
