/*
 * Lists the replication agreements of directory suffixes as a table, one row per agreement, or one
 * line per property in record mode (-E). The constructor fixes the options and the ordered list of
 * displayable properties. initAndValidateOptionsAndOperands normalizes and checks the suffix DN
 * operands into _suffixDNs before performSubCmd runs. performSubCmd checks that the suffixes
 * exist, fills _suffixDNs with every suffix when no operand is given, fetches each suffix's
 * agreements and, in verbose mode, derives status, continuous-update and fractional values. It
 * then prints a header once and each suffix's rows through printColumnName and the chain
 * listReplAgmtsInfo, listSuffixReplAgmtPropertiesInfo, listReplAgmtPropertiesInfo.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
    <p>This is the Class used to display the supplier replication agreement to Directory Server instances.</p>
**/
class CmdListReplAgmt extends CmdReplAgmt
{
    /**
     * The order of the names added to _propToDisplay is the column order in list mode and the line
     * order in record mode. A minimum of zero operands allows the command to run with no suffix,
     * which then lists agreements for every existing suffix.
     */
    public CmdListReplAgmt()
    {
        // Local options //
        // -------------
        registerBooleanOption("--record"        ,false);
        registerAliasOption("-E"                ,"--record");

        // Options and operands values initialization. //
        //--------------------------------------------
        _propToDisplay = new Vector();
        _propToDisplay.addElement("status");
        _propToDisplay.addElement("auth-protocol");
        _propToDisplay.addElement("continuous-update");
        _propToDisplay.addElement("fractional");

        // Minimum number of operands. //
        //-----------------------------
        setOperandMinCount(0);
    }

    public String getName()
    {
        return "list-repl-agmts";
    }

    //-----------------
    // Abstract methods implementation
    //-----------------

    protected String getSynopsis()
    {
        // Operands are optional and repeatable, so the synopsis wraps the operand help token in
        // brackets with an ellipsis.
        return "[-E] ["+getOperandHelpArgument(0)+"...]";
    }

    protected String getOperandHelpArgument(int optSet)
    {
        // Option set 1 has no operand help token; every other set uses the parent's token.
        switch (optSet)
        {
        case 1:
            return null;
        default:
            return super.getOperandHelpArgument(optSet);
        }
    }

    /**
     * _suffixDNs must be assigned before validateOperandsValuesType runs, because that method
     * reads it. Because result starts at 0, validation always runs; it returns 1 on the first
     * invalid DN.
     */
    protected int initAndValidateOptionsAndOperands()
    {
        int result=0;

        // Initialize and get the list of suffixDN
        _suffixDNs = getSuffixDNs();

        // Validate suffix.
        if (result == 0)
        {
            result = validateOperandsValuesType();
        }
        return result;
    }

    protected ArrayList getSuffixDNs()
    {
        // Works on a new list copied from the operands, so normalized values replace entries here
        // and not in the operand list. Positions are kept, so _suffixDNs follows the operand
        // order.
        ArrayList suffixDNs = new ArrayList(getOperands());

        // Normalize each suffixDN without order integrity.
        for (int pos=0; pos<suffixDNs.size(); pos++)
        {
            String suffixDN = (String)suffixDNs.get(pos);

            // A null result leaves the raw operand in place, so validateOperandsValuesType can
            // report it by its original text.
            suffixDN = normalizeAndGetJNDIStringName(suffixDN,0);

            if (suffixDN != null)
            {
                suffixDNs.set(pos,suffixDN);
            }
            else
            {
                // The suffix name is not valid or there was a
                // problem loading DN normalizer
                // Do nothing as further validation will take care
                // of displaying the error message
            }
        }

        return suffixDNs;
    }

    /**
     * Counts the raw operands, giving 0 when there are none. Callers use it to tell three modes
     * apart: all suffixes (0), a single suffix (1, suffix column omitted) and several suffixes.
     */
    private int getOperandNumber()
    {
        int operandNumber=0;
        List operandList=getOperands();

        if (operandList != null)
        {
            operandNumber=operandList.size();
        }
        return operandNumber;
    }

    protected int performSubCmd() throws Exception
    {
        int result=0;

        // Get Slapy context.
        if (result == 0)
        {
            result = performSlapyContext();
        }

        // Perform the subcommand.
        Map allSuffixesInfoMap=null;

        // Performs all suffixes info
        if (result == 0)
        {
            try
            {
                // Get only the "repl-role" prop
                HashSet hashset = new HashSet();
                // The repl-role property is needed only to check named suffixes for the consumer
                // role. With no operands an empty set is passed, because only the suffix DNs (the
                // map keys) are used.
                if (getOperandNumber() > 0)
                {
                    hashset.add("repl-role");
                }
                // The returned map is keyed by suffix DN. Each value is a property map whose
                // values are String arrays.
                allSuffixesInfoMap = _slapyContext.listSuffixes(hashset);
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }

        // detect if one of the suffix is a consumer
        if ((result == 0) && (_suffixDNs.size() > 0)) {

          int pos = 0;
          boolean warningWrote = false;
          // The loop stops after the first missing suffix because result becomes nonzero. A
          // consumer suffix only produces a warning and leaves result at 0.
          for (; (pos < _suffixDNs.size()) && (result == 0); pos++) {

            String suffixDN = (String)_suffixDNs.get(pos);
            if ((allSuffixesInfoMap == null) || (!checkMapContainsKey(allSuffixesInfoMap,suffixDN))) {

              displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",suffixDN));

              result = 4;
            }
            if ((allSuffixesInfoMap != null) && (checkMapContainsKey(allSuffixesInfoMap,suffixDN))) {

              // Takes the first value of repl-role. This relies on the property being present for
              // each suffix found.
              String role = ((String[])(((Map) getMapKeyValue(allSuffixesInfoMap,suffixDN))).get("repl-role"))[0];

              if (role.equalsIgnoreCase("consumer")) {

                displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier",suffixDN));

                warningWrote = true;
              }
            }
          }

          // The blank line is printed only when a consumer warning was written and the loop
          // stopped early. For example, with three suffixes where the first is a consumer and the
          // second is missing, pos ends at 2, which differs from 3.
          if (warningWrote && (pos != _suffixDNs.size())) {

            displayNonVerboseErrorMessage("");
          }
        }

        // With no operands, _suffixDNs is still empty here, so every existing suffix is appended
        // in the map's key order and processed like explicit operands.
        if ((result == 0) && (_suffixDNs.size() == 0) && (allSuffixesInfoMap != null)) {
          // building list of all suffix present will all rights
          // it will be shown as parameter

          Set existingSuffixDNs = allSuffixesInfoMap.keySet();
          Iterator existingSuffixDNsIterator = existingSuffixDNs.iterator();

          while (existingSuffixDNsIterator.hasNext()) {

            String dn = (String)existingSuffixDNsIterator.next();

            _suffixDNs.add(dn);
          }
        }

        // Holds, for each suffix DN, the agreement map returned by the context. This map is keyed
        // by agreement host:port.
        Hashtable suffixReplAgmtsInfoMap = new Hashtable();
        if (result == 0)
        {
            for (int pos=0; pos<_suffixDNs.size(); pos++)
            {
                String suffixDN=null;

                suffixDN=(String)(_suffixDNs.get(pos));

                try
                {
                    // Create set of the properties to retrieve for each agreement.
                    HashSet propertiesSet = new HashSet();

                    // Non-verbose mode passes an empty set, so only the properties the context
                    // returns by default can reach the table. Verbose mode requests the raw
                    // properties that the derived columns below are computed from.
                    if (isVerboseModeRequired())
                    {
                        propertiesSet.add("enabled");
                        propertiesSet.add("auth-protocol");
                        propertiesSet.add("repl-schedule");
                        propertiesSet.add("update-in-progress");
                        propertiesSet.add("init-in-progress");
                        propertiesSet.add("init-in-progress");
                        propertiesSet.add("last-init-start");
                        propertiesSet.add("last-init-end");
                        propertiesSet.add("last-init-message");
                        propertiesSet.add("last-update-start");
                        propertiesSet.add("last-update-end");
                        propertiesSet.add("last-update-message");
                        propertiesSet.add("repl-fractional-include-attr");
                        propertiesSet.add("repl-fractional-exclude-attr");
                    }

                    // Get the replication agreements of the suffix.
                    Map replAgreementSlapyMap = _slapyContext.listReplAgmt(suffixDN,propertiesSet);

                    // The derived properties are added only in verbose mode and only when
                    // agreements were returned.
                    if ((isVerboseModeRequired()) && (replAgreementSlapyMap != null))
                    {
                        // Compute replication agreement status
                        Set replAgreementSlapyMapKeys = replAgreementSlapyMap.keySet();

                        Iterator replAgmtmap = replAgreementSlapyMapKeys.iterator();
                        while (replAgmtmap.hasNext())
                        {
                            String hostPort = (String)replAgmtmap.next();
                            Map replAgmtProps = (Map)getMapKeyValue(replAgreementSlapyMap,hostPort);

                            String[] schedule = (String[])(replAgmtProps.get("repl-schedule"));
                            // Each of these lookups takes element 0, so the update, init and
                            // fractional properties requested above must be present for every
                            // agreement.
                            String updateState = ((String[])(replAgmtProps.get("update-in-progress")))[0];
                            String initState = ((String[])(replAgmtProps.get("init-in-progress")))[0];
                            String replFractionalIncludeAttrState = ((String[])(replAgmtProps.get("repl-fractional-include-attr")))[0];
                            String replFractionalExcludeAttrState = ((String[])(replAgmtProps.get("repl-fractional-exclude-attr")))[0];

                            // The status must be computed from the raw properties before they are
                            // removed below.
                            int replStatus = SlapyUtils.computeReplAgmtStatus(replAgmtProps);
                            String replStatusName = getReplStatusName(replStatus);

                            replAgmtProps.put("status",new String [] {replStatusName});

                            // schedule => "*" => continuous-update
                            String scheduleVal = "no";
                            if (schedule != null) {

                                // The loop sets continuous-update to yes as soon as one schedule
                                // value is exactly "*", and stops there. For example, {"0800-1700
                                // 12345", "*"} gives yes, while a null or empty schedule gives no.
                                for (int index=0; (index < schedule.length) && (scheduleVal.equals("no")); index++) {

                                   if (schedule[index].equals("*")) {
                                       scheduleVal="yes";
                                   }
                                }
                            }

                            replAgmtProps.put("continuous-update",new String [] {scheduleVal});

                            String fractionalConfigured = "no";
                            // Fractional replication counts as configured when either the include
                            // or the exclude value is non-blank after trimming. For example,
                            // include " " with exclude "cn" gives yes, and both blank gives no.
                            if ((!replFractionalIncludeAttrState.trim().equals("")) || (!replFractionalExcludeAttrState.trim().equals(""))) {

                                fractionalConfigured = "yes";
                            }

                            replAgmtProps.put("fractional",new String [] {fractionalConfigured});

                            //remove previously used attribute form list
                            replAgmtProps.remove("repl-fractional-include-attr");
                            replAgmtProps.remove("repl-fractional-exclude-attr");

                            // Remove all attributes with not informative status for cli's list
                            replAgmtProps.remove("enabled");
                            replAgmtProps.remove("init-in-progress");
                            replAgmtProps.remove("last-init-start");
                            replAgmtProps.remove("last-init-end");
                            replAgmtProps.remove("last-init-message");
                            replAgmtProps.remove("last-update-start");
                            replAgmtProps.remove("last-update-end");
                            replAgmtProps.remove("last-update-message");
                            replAgmtProps.remove("repl-schedule");
                            replAgmtProps.remove("update-in-progress");
                        }
                    }

                    suffixReplAgmtsInfoMap.put(suffixDN,replAgreementSlapyMap);
                }
                catch (SlapyException pe)
                {
                    // Id 6 stops the command with result 125. Ids 12 and 14 set result 6 only when
                    // suffixes were named. When listing all suffixes they are skipped silently, so
                    // that suffix gets no entry and prints nothing. The loop does not test result,
                    // so the remaining suffixes are still queried.
                    int exceptionId=pe.getExceptionId();

                    switch (exceptionId)
                    {
                    case 6:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",suffixDN));
                        result=125;
                        break;
                    case 12:
                        // The suffix is not registered as replicated so its possible to stop and continue the displays (if many suffixes).
                        if (getOperandNumber() > 0)
                        {
                          displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated",suffixDN));
                          result=6;
                        }
                        break;
                    case 14:
                        // The suffix is not a supplier so its possible to stop and continue the displays (if many suffixes).
                        if (getOperandNumber() > 0)
                        {
                          displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier",suffixDN));
                          displayNonVerboseErrorMessage(I18N.getString("slapy-info-impossible-list-repl-agmt"));
                          result=6;
                        }
                        break;
                    default:
                        result = manageSlapyException(pe);
                    }
                }
            }
        }

        // Print out the table
        if (result == 0)
        {
            // A single TablePrinter collects the rows for all suffixes. The header is printed only
            // once, from the first suffix that has agreements.
            TablePrinter tp=new TablePrinter();

            // display table
            String suffixDN=null;

            boolean columnPrinted = false; // one time

            for (int pos=0; pos<_suffixDNs.size(); pos++)
            {
                suffixDN=(String)_suffixDNs.get(pos);
                // This value is null for suffixes skipped by the exception handling above; those
                // suffixes, and suffixes with no agreements, print nothing.
                Map resultMap = (Map)getMapKeyValue(suffixReplAgmtsInfoMap,suffixDN);

                // Wrapping one suffix in its own map makes listReplAgmtsInfo handle the suffixes
                // one at a time, in _suffixDNs order.
                Hashtable map = new Hashtable();

                if ((resultMap != null) && (resultMap.size() > 0)) {

                  map.put(suffixDN, resultMap);

                  if (!columnPrinted) {

                    // get the first row in resultMap
                    // (suffixDN, get only the first agreement)
                    Collection c = resultMap.values();

                    if (c.size() > 0) {

                      // The column names are taken from the keys of the first agreement only, so
                      // every agreement is assumed to carry the same set of properties.
                      printColumnName(tp, (Map)c.iterator().next());

                      columnPrinted = true;
                    }
                  }

                  listReplAgmtsInfo(tp,map);
                }
            }

            // Rows are only collected until this flush call, which writes them out.
            tp.flush();
        }
        return result;
    }

    /**
     * Checks the suffix DNs in order and stops at the first one validateDNValue rejects. It prints
     * an error for that DN and returns 1; it returns 0 when all DNs pass or the list is null.
     */
    protected int validateOperandsValuesType()
    {
        int result=0;

        if (_suffixDNs != null)
        {
            for (int pos=0; (pos<_suffixDNs.size()) && (result==0); pos++)
            {
                String suffixDN = (String)(_suffixDNs.get(pos));

                // Validate suffix DN.
                if ((result==0) && (!validateDNValue(suffixDN)))
                {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",suffixDN,OPERAND_SUFFIX_DN));
                    result=1;
                }
            }
        }

        return result;
    }

    //-----------------------
    // Internal Properties (members)
    //-----------------------

    private ArrayList _suffixDNs=null;
    /**
     * Fixed, ordered names of the properties that can be shown; set once in the constructor.
     */
    private Vector _propToDisplay=null;

    //-----------------------
    // Internal Methods (members)
    //-----------------------

    protected int listReplAgmtsInfo(TablePrinter tp,Map mapProperties)
    {
        int result=0;

        // Display mapProperties.
        if (mapProperties != null)
        {
            Set keySet = mapProperties.keySet();

            if (keySet != null)
            {
                // Sort on column 0 name.
                tp.setSortColumnIndex(0);

                if (!isRecordModeRequired())
                {
                    Iterator keys = keySet.iterator();
                    while (keys.hasNext() && (result==0))
                    {
                        String suffixDN = (String)keys.next();
                        Map propertiesValues = (Map)getMapKeyValue(mapProperties,suffixDN);

                        // With 0 operands (all suffixes) or with two or more, each row repeats the
                        // suffix DN so that rows from different suffixes can be told apart.
                        if (getOperandNumber() != 1)
                        {
                          result=listSuffixReplAgmtPropertiesInfo(tp,suffixDN,propertiesValues);
                        }
                        else
                        {
                          result=listSuffixReplAgmtPropertiesInfo(tp,null,propertiesValues);
                        }
                    }
                }
                else
                {
                    // Record version.
                    Iterator keys = keySet.iterator();
                    while (keys.hasNext() && (result==0))
                    {
                        String suffixDN = (String)keys.next();
                        Map propertiesValues = (Map)getMapKeyValue(mapProperties,suffixDN);

                        // Iterate if map is not empty.
                        if ((propertiesValues != null) && (propertiesValues.size()>0))
                        {
                            if (getOperandNumber() != 1)
                            {
                              result=listSuffixReplAgmtPropertiesInfo(tp,suffixDN,propertiesValues);
                            }
                            else
                            {
                              result=listSuffixReplAgmtPropertiesInfo(tp,null,propertiesValues);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The map is keyed by agreement host:port. Each agreement's property map is passed on to be
     * printed as a row, or as record lines, under the given suffix DN (which may be null).
     */
    protected int listSuffixReplAgmtPropertiesInfo(TablePrinter tp,String suffixDN,Map mapProperties)
    {
        int result=0;

        // The map is indexed by replication agreement host:port.
        Set hostPortsSet = mapProperties.keySet();
        if (hostPortsSet != null)
        {
            Iterator hostPortsSetIterator = hostPortsSet.iterator();

            Map propertiesValues=null;
            if (suffixDN != null)
            {
              propertiesValues = (Map)getMapKeyValue(mapProperties,suffixDN);
            }

            int pos=0;

            // Iterates on each replication agreement
            while (hostPortsSetIterator.hasNext())
            {
                String replAgmt = (String)hostPortsSetIterator.next();
                Map replAgmtMapProperties = (Map)getMapKeyValue(mapProperties,replAgmt);

                // Display the replication agreement.
                listReplAgmtPropertiesInfo(tp,suffixDN,replAgmt,replAgmtMapProperties);
            }
        }

        return result;
    }

    /**
     * Builds a string map that holds only the _propToDisplay properties present in the agreement.
     * Multiple values are joined with spaces, so {"a","b"} becomes "a b". The method then prints
     * either one table row or one line per property.
     */
    protected int listReplAgmtPropertiesInfo(TablePrinter tp,String suffixDN,String replAgmtHostPort, Map replAgmtMapProperties)
    {
        int result=0;
        Hashtable replAgmtMapPropertiesForCli = new Hashtable();

        // Construct the map to display.
        if (replAgmtMapProperties != null)
        {
            String noValue="-";

            // Copy slapy map into cli map.
            for (int pos=0; pos<_propToDisplay.size(); pos++)
            {
                String propName = (String)_propToDisplay.elementAt(pos);
                if (replAgmtMapProperties.containsKey(propName))
                {
                    String [] values = (String [])replAgmtMapProperties.get(propName);
                    // Multiple values are joined with a space.
                    String propValue= values[0];
                    if (values.length > 1)
                    {
                        for (int valpos=1; valpos < values.length; valpos++)
                        {
                            propValue = propValue + " " + values[valpos];
                        }
                    }
                    replAgmtMapPropertiesForCli.put(propName,propValue);
                }
            }

            // Each row prints the optional suffix DN, the host:port, and then the present values
            // in _propToDisplay order. An absent property adds no cell, so no placeholder is
            // printed.
            if (!isRecordModeRequired())
            {
                // List version.
                if (suffixDN != null)
                {
                  tp.print(suffixDN);
                }
                tp.print(replAgmtHostPort);

                for (int pos=0; pos<_propToDisplay.size(); pos++)
                {
                    // For each property.
                    String propName = (String)_propToDisplay.elementAt(pos);

                    if (replAgmtMapPropertiesForCli.containsKey(propName))
                    {
                        tp.print((String)replAgmtMapPropertiesForCli.get(propName));
                    }
                }

                tp.println();
            }
            else
            {
                // Record version.
                if (replAgmtMapPropertiesForCli.size() == 0)
                {
                    // No property to display: print the agreement alone.
                    if (suffixDN != null)
                    {
                      tp.print(suffixDN);
                    }
                    tp.print(replAgmtHostPort);
                    tp.println();
                }

                // Prints one line per present property: the optional suffix DN, the host:port, the
                // property name and its value. For example, four present properties give four
                // lines.
                if (replAgmtMapPropertiesForCli.size()>0)
                {
                    // Display 1 line for each property.
                    for (int pos=0; pos<_propToDisplay.size(); pos++)
                    {
                        // For each property.
                        String propName = (String)_propToDisplay.elementAt(pos);
                        if (replAgmtMapPropertiesForCli.containsKey(propName))
                        {
                            if (suffixDN != null)
                            {
                              tp.print(suffixDN);
                            }
                            tp.print(replAgmtHostPort);
                            tp.print(propName);
                            tp.print((String)replAgmtMapPropertiesForCli.get(propName));
                            tp.println();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Prints the header row from the keys of one agreement's property map. columnNum counts those
     * keys plus the suffix and host:port columns, minus one when a single operand drops the suffix
     * column. For example, four keys with a single operand give 4 + 2 - 1 = 5, so the header shows
     * host:port followed by the property names.
     */
    private void printColumnName(TablePrinter tp,Map resultMap) {
        // 2 columns minimum, 1 for each HEADER (suffx, hostport)
        Set propertiesSet= resultMap.keySet();

        int columnNum = propertiesSet.size()+ 2;
        if (getOperandNumber() == 1) {columnNum--;}

        if ((columnNum > 2) && (getOperandNumber() != 1)) {
            tp.print(I18N.getString("help-token-operand-value-name-suffixdn"));
        }

        // The suffix and host:port titles, and the final header line, are printed only when at
        // least one property column exists beyond the fixed columns.
        if (columnNum > 2) {
            tp.print(I18N.getString("help-token-operand-value-name-hostport"));
        }
        if (!isRecordModeRequired())
        {
            // In list mode, the property titles follow _propToDisplay order and include only the
            // keys present, matching the cells printed by listReplAgmtPropertiesInfo.
            for (int pos=0; pos<_propToDisplay.size(); pos++)
            {
                String propName = (String)_propToDisplay.elementAt(pos);

                if (propertiesSet.contains(propName))
                {
                    tp.print(propName); // prop name
                }
            }
        }
        else
        {
            // In record mode the header has fixed property and value titles, matching the name and
            // value printed on each record line.
            if (columnNum > 2) {
                tp.print(I18N.getString("help-token-operand-value-name-prop"));
                tp.print(I18N.getString("help-token-operand-value-name-val"));
            }
        }

        if (columnNum > 2) {
            // Declares a header of one row, then ends that row.
            tp.setHeaderSize(1);
            tp.println();
        }
    }
}
