package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

/*
 * Java JDBC DataView.
 */

public class JdbcDataView extends DataView implements ConfigChangeListener, ConfigChildChangeListener {

    /**
     * These are the object classes this view serves. An add is routed to the single class whose DN
     * pattern matches.
     */
    JdbcObjectClass[] classes;

/**
* Processes the import request
*
* @param theContext JdbcDataViewContext
* @param requestMessage LDAPMessage the client request
* @param baseDir String The name of the directory where the import files are located.
*/
public LDAPMessage processImportRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage, String baseDir) {
    LDAPMessage responseMessage = null;
    boolean keepProcessing = true;
    boolean useTransactions = false;
    boolean prevAutoCommitValue = false;

    // turn off auto-commit if needed
    if (theContext.currentConnection.server.transactionsSupported) {
        // turn off auto-commit (if necessary) and remember we turned it off
        useTransactions = true;
        // Remember the caller's auto-commit setting, so the finally block can restore it.
        prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
        theContext.currentConnection.setAutoCommit(false);
    }

    try {

        // if this DataView has a source ObjectClass to LDAP schema name
        // mapping we will map the request
        AddRequest addRequest = requestMessage.getAddRequest();
        // The mapped request replaces requestMessage for the rest of the method. It is built from
        // a duplicate of the add request with the original controls.
        if (isMapped(addRequest)) {
            StringBuffer errorBuffer = new StringBuffer();
            // replaces requestMessage
            requestMessage = mapAddRequest(
                new LDAPMessage(1, addRequest.duplicate(), requestMessage.getControls()),
                errorBuffer
            );

            // A non-empty error buffer means the mapping failed. Nothing has been written yet, so
            // returning here needs no rollback.
            if (errorBuffer.length() != 0) {
                // create response indicating error
                AddResponse addResponse = new AddResponse(1, errorBuffer.toString());
                return new LDAPMessage(1, addResponse);

            }
        }

        // get the body of the Add Request
        AddRequest theRequest = requestMessage.getAddRequest();
        String theBase = theRequest.getNormalizedDN();
        // get the attributes list
        Attribute[] attrs = theRequest.getAttributeList().getAttributes();

        // The offset of the internal base DN is found in this fully normalized form but applied to
        // theBase, so both forms must line up character for character before that suffix. The DN
        // must also contain the suffix, because an index of -1 makes substring throw.
        String fullyNormalizedBase = DN.normalize(theBase, internalSchema, false);

        // remove the base dn and view name from the dn - we should be left with the pattern dn
        String theRoutableDN = theBase.substring(0, fullyNormalizedBase.indexOf("," + fullyNormalizedInternalBaseDN));

        // Each component is used as a pair: [0] is the attribute name and [1] its value.
        String [][] theDNComponents = DN.explode(theRoutableDN);

        // build the pattern dn
        String thePattern = "", theDnValues = "";
        // For example, components {uid, jdoe} and {ou, people} give the pattern "uid,ou" and the
        // values "jdoe,people". The pattern is matched against each object class below.
        for (int i = 0; i < theDNComponents.length; i++) {
            thePattern += theDNComponents[i][0];
            theDnValues += theDNComponents[i][1];
            if (i != theDNComponents.length -1) {
                thePattern += ",";
                theDnValues += ",";
            }  // if not last
        }  // for all dn components

        LinkedList candidates = new LinkedList();

        // match the incoming dn with each pattern dn supported by the JdbcDataView
        // add matching patterns to in the list
        for (int i = 0; i < classes.length; i++) {
            // Exactly one object class must match. No match answers 32 (noSuchObject) and several
            // matches answer 65 (objectClassViolation).
            if (classes[i].match(thePattern, 0)) {
                candidates.add(classes[i]);
            }
        }

        // if no matches
        if (candidates.size() == 0) {
            AddResponse addResponse = new AddResponse(32, "dn does not match any pattern.");
            responseMessage = new LDAPMessage(1, addResponse);
            return responseMessage;
        }
        // if more than one matches - not supported for now
        if (candidates.size() != 1) {
            AddResponse addResponse = new AddResponse(65, "Ambiguous dn pattern.");
            responseMessage = new LDAPMessage(1, addResponse);
            return responseMessage;
        }

        // get the ObjectClass that matched
        JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(0);

        String newRow = null;
        LinkedList theAttrList = null;           /* Atributes values */
        // list to save those values which are multi-table to be added later
        Hashtable otherTables = null;

        // does the insertion create a single row - the primary table must not be multi rows
        boolean primaryIsSingleRow = !candidate.multiRows(candidate.primaryTableName);

        // if insert a single row, keep the list of columns and values
        String columnList = "";
        String valueList = "";

        // if insert multi rows, keep track of how many rows and save the attributes for later processing of multi-rows
        int maxValues = 0;
        LinkedList primaryTableAttributes = new LinkedList();

        // iterate thru the list of incoming attributes
        for (int j = 0; j < attrs.length; j++) {

            Attribute attribute = attrs[j];
            String name = attribute.getName();

            // skip the objectClass attribute
            if (name.equalsIgnoreCase("objectclass")) {
                // objectClass has no column, so it is not stored.
                continue;
            }

            String [] values = attrs[j].getStringValues();

            // get the database column name - map the attribute name to the column name in the DB
            // can be null if non-supported attribute specified
            String col = candidate.getColumnName(name);
            String table = candidate.getTableName(name);
            // A null column means the attribute is not supported by the matched class. This
            // answers 65 and stops the attribute loop.
            if (col == null) {
                AddResponse addResponse = new AddResponse(65, "Unknown attribute " +
                                                                                            name);
                responseMessage = new LDAPMessage(1, addResponse);
                keepProcessing = false;
                break;
            }

            // check for MV attributes
            if (values.length > 1 && !candidate.multiRows(table)) {
                AddResponse addResponse = new AddResponse(65,
                                                          "Attribute " + name + " must be single-valued.");
                responseMessage = new LDAPMessage(1, addResponse);
                keepProcessing = false;
                break;
            }

            // check for multi-table stuff
            if (!candidate.primaryTableName.equals(table)) {

                // if the primary table imports its key from this secondary table
                // then return an error
                for (int k = 0; k < candidate.secondaryTableNames.length; ++k) {
                    // A secondary table whose key is imported by the primary table cannot be
                    // filled from this entry.
                    if (table.equalsIgnoreCase(candidate.secondaryTableNames[k]) && candidate.importedInPrimary != null && candidate.importedInPrimary[k]) {
                        AddResponse addResponse = new AddResponse(53,
                                                          "Multi-table add not supported when primary table imports key from secondary tables");
                        responseMessage = new LDAPMessage(1, addResponse);
                        keepProcessing = false;
                        break;
                    }
                }

                // stop if an error response was set
                if (responseMessage != null) {
                    // The break inside the secondary-table loop leaves only that loop, so the
                    // error it set is checked here to stop the attribute loop as well.
                    break;
                }

                // map the attribute to its table
                if (otherTables == null) {
                    otherTables = new Hashtable();
                }
                // Attributes are grouped by secondary table name, keeping their order within each
                // table.
                LinkedList existingValues = (LinkedList)otherTables.get(table);
                if (existingValues != null) {
                    existingValues.add((Attribute)attribute);
                    continue;
                }

                existingValues = new LinkedList();
                existingValues.add((Attribute)attribute);
                otherTables.put(table, existingValues);

                continue;
            }

            // primary table to which this row goes

            // no problem inserting values, even if there are multiple values for a single row
            if (primaryIsSingleRow) {
                // escape the value
                try {
                    if (columnList.length() == 0) {
                        columnList = col;
                        valueList = candidate.escapeAttributeValue(name, values[0], true);
                    } else {
                        columnList = columnList + "," + col;
                        valueList = valueList + "," +  candidate.escapeAttributeValue(name, values[0], true);
                    }  // else
                } catch (InvalidAttributeValueException e) {
                    keepProcessing = false;
                    AddResponse addResponse = new AddResponse(19, e.getMessage());
                    responseMessage = new LDAPMessage(1, addResponse);
                }
            } else {
                // column list is string of columns for this row, regardless of number of values in the attrs
                if (columnList.length() == 0) {
                    columnList = col;
                } else {
                    columnList = columnList + "," + col;
                }

                // find out how many max values there for the attributes for inserting multi rows
                if (values.length > maxValues) {
                    // The attribute with the most values sets how many primary rows are inserted.
                    maxValues = values.length;
                }

                // save the attributes for inserting multi rows
                primaryTableAttributes.add(attribute);
            }
        }  // for ALL attributes that comprises the request

        // validate the naming attributes are present

        if (keepProcessing) {

            // import into multiple tables is not supported
            if (otherTables != null) {
                // Attributes that belong to secondary tables are grouped, but an import is only
                // written for the primary table, so any grouped attribute rejects the whole entry.
                // Nothing has been written yet at this point.
                AddResponse addResponse = new AddResponse(53, "Import to multiple tables not supported by data view " + getName() + ".");
                responseMessage = new LDAPMessage(1, addResponse);
                return responseMessage;
            }

            // check that the naming attributes are in the attributes of the entry
            String [] columns = columnList.split(",");

            // Every RDN attribute must map to a column in the primary insert. An empty column list
            // splits into one empty string, which matches no column.
            for (int i = 0; i < theDNComponents.length; i++) {
                boolean found = false;
                String col = candidate.getColumnName(theDNComponents[i][0]);
                for (int j = 0; j < columns.length; j++) {
                    if (columns[j].equalsIgnoreCase(col)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    AddResponse addResponse = new AddResponse(65, "Naming attribute " + theDNComponents[i][0] + " required.");
                    responseMessage = new LDAPMessage(1, addResponse);
                    keepProcessing = false;
                    break;
                }
            }
        }

        // processing attributes in the primary
        // if target primary table is multi-row
        boolean inconsistency = false;
        if (keepProcessing) {
            if (!primaryIsSingleRow) {
                // start to insert them
                String [][] rows = new String[maxValues][primaryTableAttributes.size()];

                // The column list is rebuilt in primaryTableAttributes order, so that column i
                // lines up with rows[..][i].
                columnList = "";
                for (int i = 0; i < primaryTableAttributes.size(); i++) {
                    String [] values = ((Attribute)primaryTableAttributes.get(i)).getStringValues();
                    String name = ((Attribute)primaryTableAttributes.get(i)).getName();
                    String col = candidate.getColumnName(name);

                    if (columnList.length() == 0) {
                        columnList = col;
                    } else {
                        columnList = columnList + "," + col;
                    }

                    try {
                        for (int j = 0; j < values.length; j++) {
                            rows[j][i] = candidate.escapeAttributeValue(name, values[j], true);
                        }
                        // An attribute with fewer values than maxValues repeats its last value for
                        // the remaining rows. For example, cn {a, b} and mail {x, y, z} give the
                        // rows (a, x), (b, y) and (b, z).
                        for (int j = values.length; j < maxValues; j++) {
                            rows[j][i] = candidate.escapeAttributeValue(name, values[values.length -1], true);
                        }
                    } catch (InvalidAttributeValueException e) {
                        keepProcessing = false;
                        AddResponse addResponse = new AddResponse(19, e.getMessage());
                        responseMessage = new LDAPMessage(1, addResponse);
                        break;
                    }
                }

                // for each row to be added
                for (int i = 0; keepProcessing && i < maxValues; i++) {
                    valueList = "";
                    for (int j = 0; j < primaryTableAttributes.size(); j++) {
                        if (valueList.length() == 0) {
                            valueList = rows[i][j];
                        } else {
                            valueList = valueList + "," + rows[i][j];
                        }
                    }

                    // insert it

                    try {
                        // Statements are appended to the import file, not run on the connection.
                        // Earlier rows may already be written when this fails, so the entry is
                        // flagged as partially added.
                        newRow = "INSERT INTO " + candidate.primaryTableName + " ( " + columnList + " ) VALUES (" + valueList + ")";
                        // The writer is created once per context, as baseDir/<view name>.sql, and
                        // later calls with the same context reuse it. Flushing after each
                        // statement keeps the file complete up to the last written row.
                        if (theContext.importWriter == null) {
                            theContext.importWriter = new BufferedWriter(new FileWriter(baseDir + File.separator + getName() + ".sql"));
                        }
                        theContext.importWriter.write(newRow);
                        theContext.importWriter.flush();
                     } catch (Exception e) {
                        AddResponse addResponse = new AddResponse(1, e.toString());
                        responseMessage = new LDAPMessage(1, addResponse);
                        keepProcessing = false;
                        inconsistency = true;
                        if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                        break;
                    }
                }

            } else { // primaryIsSingleRow - no problem inserting values, even if there are multiple values for a single row

                // A single-row insert has no earlier written rows, so a failure here is not
                // flagged as an inconsistency.
                newRow = "INSERT INTO " + candidate.primaryTableName + " ( " + columnList + " ) VALUES (" + valueList + ")";
                try {
                    if (theContext.importWriter == null) {
                        theContext.importWriter = new BufferedWriter(new FileWriter(baseDir + File.separator + getName() + ".sql"));
                    }
                    theContext.importWriter.write(newRow);
                    theContext.importWriter.flush();
                 } catch (Exception e) {
                    AddResponse addResponse = new AddResponse(1, e.toString());
                    responseMessage = new LDAPMessage(1, addResponse);
                    keepProcessing = false;
                    if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                }
            }
        }

        // processing multiple or single value attributes into multiple tables now

        // targetTables is the list of tables where the operation is going to affect.
        LinkedList targetTables = new LinkedList();
        // build a multi-column where clause for now
        String dnCondition = null;

        if (keepProcessing) {

            // build the WHERE clause of the condition to be used by modifications in the secondary tables
            // and remember the secondary tables to be updated
            try {
                // Besides returning the WHERE condition, this call fills targetTables with the
                // tables the DN refers to.
                dnCondition = candidate.buildDNCondition(theDNComponents, targetTables);
            } catch (InvalidAttributeValueException e) {
                keepProcessing = false;
                AddResponse addResponse = new AddResponse(19, e.getMessage());
                responseMessage = new LDAPMessage(1, addResponse);
            }
        }

        // if the added entry involves more than one table, then we must create one row in each referenced table; otherwise
        // add everything in the primary table
        if (keepProcessing && otherTables != null) {

            try {
                // put in the other tables

                // for each table
                for (Enumeration e = otherTables.keys(); e.hasMoreElements();) {
                    // setup join condition
                    StringBuilder jColumns = new StringBuilder();
                    StringBuilder jValues = new StringBuilder();
                    StringBuilder jCondition = new StringBuilder();

                    String table = (String) e.nextElement();
                    LinkedList<String> joinValueList = new LinkedList<>();
                    LinkedList<String> joinColumnList = new LinkedList<>();

                    // tables other than the primary to join with, when the primary is not the only target
                    LinkedList<String> joinTables = null;
                    // Join tables are used only when the primary table is one of several targets.
                    // They are all the targets except the primary.
                    if (targetTables.contains(candidate.primaryTableName) && targetTables.size() > 1) {
                        joinTables = new LinkedList<>();
                        for (Object targetTable : targetTables) {
                            // if this one is not the primary add it to the list of joined tables
                            if (!targetTable.equals(candidate.primaryTableName)) {
                                joinTables.add((String) targetTable);
                            }
                        }
                    }
                    // returns the list of join columns and values
                    getJoinColumnsAndValues(theContext, candidate, joinTables, table, dnCondition, joinValueList, joinColumnList);

                    constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList, jColumns, jValues);

                    // construct the WHERE clause of the join table queries
                    if (!joinValueList.isEmpty()) {
                        for (int i = 0; i < joinColumnList.size(); ++i) {
                            if (i != 0){
                                jCondition.append(" AND ");
                            }
                            String joinCol = (String)joinColumnList.get(i);
                            String joinValue = (String)joinValueList.get(i);
                            jCondition.append(joinCol).append("=").append(candidate.escapeColumnValue(joinCol, joinValue, false));
                        }
                    }

                    // only a single attribute per non-primary table is supported
                    theAttrList = (LinkedList)otherTables.get(table);
                    // Only one attribute per secondary table is handled. A second one marks the
                    // entry as partially added and stops the table loop.
                    if (theAttrList.size() > 1) {
                        AddResponse addResponse = new AddResponse(53, "Add multi-row with multi attributes not supported yet. " + e.toString());
                        responseMessage = new LDAPMessage(1, addResponse);
                        inconsistency = true;
                        break;
                    }

                    for (int j = 0; j < theAttrList.size(); j++) {
                        Attribute theAttr = (Attribute)theAttrList.get(j);
                        String attrName = theAttr.getName();
                        String [] attrValues = theAttr.getStringValues();

                        // update to the table
                        String errorMsg = multiModifyRows(theContext, candidate, table, jCondition.toString(),
                                                          jColumns.toString(), jValues.toString(),
                                                          attrName, attrValues, 0);

                        if (errorMsg != null) {
                            AddResponse addResponse = new AddResponse(53, "Add to multiple tables failed. " + errorMsg);
                            responseMessage = new LDAPMessage(1, addResponse);
                            inconsistency = true;
                            break;
                        }
                    }  // for each attribute for the given table

                }  // for each table
            } catch (Exception e) {

                // log the exception

                AddResponse addResponse = new AddResponse(53, "Add to multiple tables failed. " + e.toString());
                responseMessage = new LDAPMessage(1, addResponse);
                if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                inconsistency = true;
            }
        }  // if otherTables != null

        // Commit only when no error response was set. A non-null commit result is the failure
        // response and replaces success.
        if(responseMessage == null) {
            // if using transactions, commit now
            LDAPMessage commitResponse = null;
            if (useTransactions) {
                commitResponse = theContext.currentConnection.commit(theContext.clientOperation);
                if(commitResponse != null) {
                    responseMessage = commitResponse;
                }
            }

            // if no errors generated thru commit() or above
            if(!useTransactions || commitResponse == null) {
                // create a positive response
                AddResponse addResponse = new AddResponse(0, "");
                responseMessage = new LDAPMessage(1, addResponse);
            }
        }
        else if (useTransactions) {
            // rollback now
            LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
            if(rollbackResponse != null) {
                // generate an alert and a WARNING message in the error log

                String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database when adding the entry " +
                    requestMessage.getAddRequest().getFullyNormalizedDN() +
                    " to the jdbc data view " + getName();

                distributionServer.adminAlert(4000, msg);
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
            }
        }

        // The alert is raised whether or not a rollback ran, because rows already written can
        // remain.
        if (inconsistency) {
            // generate an alert and a WARNING message in the error log

            String msg = "Entry " + theBase +
                    " partially added to jdbc data view " + getName();

            distributionServer.adminAlert(4000, msg);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
        }

        return responseMessage;
    } finally {
        // This runs on every exit, including the early returns above, so auto-commit is always set
        // back to its value before the call.
        if (useTransactions) {
            // reset auto-commit behavior
            theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
        }
    }

}

/**
* Processes the Add request from the client
*
* @param theContext JdbcDataViewContext
* @param requestMessage LDAPMessage the client request
*/
public LDAPMessage processAddRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {

    // Auto-commit is turned off only when the server supports transactions. The previous value is
    // restored after commit or rollback.
    boolean useTransactions = false;
    boolean prevAutoCommitValue = false;

    // turn off auto-commit if needed
    if (theContext.currentConnection.server.transactionsSupported) {
        // turn off auto-commit (if necessary) and remember we turned it off
        useTransactions = true;
        prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
        theContext.currentConnection.setAutoCommit(false);
    }

    LDAPMessage responseMessage = processAddRequest_2(theContext, requestMessage, useTransactions);

    if (useTransactions) {
        // A null response leads to neither commit nor rollback, but auto-commit is still restored
        // below.
        if (responseMessage != null) {
            // Only result code 0 commits. Any other result rolls back, and a failed commit
            // replaces the response.
            if (responseMessage.getAddResponse().getResultCode() == 0) {
                LDAPMessage commitResponse = theContext.currentConnection.commit(theContext.clientOperation);
                if (commitResponse != null) {
                    responseMessage = commitResponse;
                }
            } else {
                // rollback now
                LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
                if (rollbackResponse != null) {
                    // generate an alert and a WARNING message in the error log

                    String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database when adding the entry " +
                        requestMessage.getAddRequest().getFullyNormalizedDN() +
                        " to the jdbc data view " + getName();

                    distributionServer.adminAlert(4000, msg);
                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                }
            }
        }

        // reset auto-commit behavior
        theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
    }

    return responseMessage;
}


}
