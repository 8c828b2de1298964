package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Data view backed by a JDBC database. LDAP modify requests are served from the tables of the
 * JdbcObjectClass whose DN pattern matches the target entry.
 */
public class JdbcDataView extends DataView
    implements ConfigChangeListener, ConfigChildChangeListener {

    /**
     * Object class mappings searched for the DN pattern. When this is null or empty, every modify
     * fails with 65.
     */
    JdbcObjectClass [] classes;

    /**
     * Serves an LDAP modify from the tables of the single JdbcObjectClass whose DN pattern matches
     * the entry. Each modification becomes one or more SQL statements; the first failure sets
     * responseMessage and stops the rest. When the server supports transactions, the whole request
     * is committed or rolled back at the end. Otherwise, statements already run before a failure
     * stay in the database.
     */
    public LDAPMessage processModifyRequest(JdbcDataViewContext theContext, LDAPMessage request) {
        ClientOperation client_op = theContext.clientOperation;
        ClientConnection client_conn = client_op.clientConnection;
        LDAPMessage responseMessage = null;
        boolean keepProcessing = true;
        boolean useTransactions = false;
        boolean prevAutoCommitValue = false;

        // Autocommit is off only while this request runs. The previous value is put back in the
        // finally at the end on every exit, including the early returns below and thrown
        // exceptions.
        if (theContext.currentConnection.server.transactionsSupported) {
            useTransactions = true;
            prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
            theContext.currentConnection.setAutoCommit(false);
        }

        try {

            // Read-only views refuse with 53 (unwillingToPerform) before any SQL runs.
            if (readOnly) {
                ModifyResponse modifyResponse = new ModifyResponse(53, "Read-only data view.");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }

            ModifyRequest modifyRequest = request.getModifyRequest();

            // A non-null op is the ready response for a blocked request.
            ProtocolOp modifyResponseOp = checkAttributeFlow(modifyRequest);
            if (modifyResponseOp != null) {
                LDAPMessage response = new LDAPMessage(client_op.getMessageID(), modifyResponseOp);
                logModifyResponseServerOp(client_op, response, theContext);
                return response;
            }

            // Mapping works on a new message built around the duplicated modify request. A
            // non-empty errorBuffer is checked first and fails with 1. A null result means the
            // mapping dropped the request.
            if (isMapped(modifyRequest)) {
                StringBuffer errorBuffer = new StringBuffer();

                request = mapModifyRequest(new LDAPMessage(client_op.messageID,
                                                           modifyRequest.duplicate(),
                                                           request.getControls()), errorBuffer);

                if (errorBuffer.length() != 0) {
                    ModifyResponse modifyResponse = new ModifyResponse(1, errorBuffer.toString());
                    LDAPMessage response = new LDAPMessage(client_op.messageID, modifyResponse);
                    logModifyResponseServerOp(client_op, response, theContext);
                    return response;
                }

                if (request == null) {
                    return handleDroppedRequest(client_op.clientConnection.connectionID,
                                                client_op.operationID, client_op.messageID);
                }
            }


            // From here on, the possibly mapped request is the one in effect.
            theContext.requestMessage = request;
            if (request.getSnapshotAvailable())
                request.restoreSnapshot();


            ModifyRequest theRequest = request.getModifyRequest();
            String theBase = theRequest.getNormalizedDN();
            String entryBase = DN.normalizeNoCase(theRequest.getEntryDN());
            Modification [] mods = theRequest.getModifications();
            String theRoutableDN;
            String fullyNormalizedBase = DN.normalize(theBase, internalSchema, false);
            // The view's base entry is glue with no row behind it, so modifying it is refused with
            // 53.
            if (fullyNormalizedBase.equals(fullyNormalizedInternalBaseDN)){
                ModifyResponse deleteResponse = new ModifyResponse(53, "Glue entry");
                responseMessage = new LDAPMessage(client_op.messageID, deleteResponse);
                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }
            // Keeps the part of the entry DN above the view's base DN. With entry
            // "uid=a,ou=people,dc=x" and base "dc=x", ",dc=x" starts at index 15, giving
            // "uid=a,ou=people". The index is found in fullyNormalizedBase but applied to
            // entryBase, so both normalizations must give the same length up to the base.
            theRoutableDN = entryBase.substring(0,fullyNormalizedBase.indexOf((","+fullyNormalizedInternalBaseDN)));
            // Splits the relative DN into name/value pairs: "uid=a,ou=people" gives
            // [[uid,a],[ou,people]], and the pattern built below is "uid,ou".
            String[][] theDNComponents = DN.explode(theRoutableDN, false);
            String thePattern = "";
            String theDnValues = "";
            for (int i = 0; i < theDNComponents.length; i++){
                thePattern += theDNComponents[i][0];
                theDnValues += theDNComponents[i][1];
                if (i != (theDNComponents.length -1)){
                    // we really only want to append a "," if there is
                    // something after us -- if we are the last item in the
                    // array, we shouldn't have a , appened to us
                    thePattern += ",";
                    theDnValues += ",";
                }
            }

            // find a single matching pattern
            LinkedList candidates = new LinkedList();
            // Every class whose pattern matches the attribute-name pattern is collected; exactly
            // one must match.
            if (classes != null && classes.length > 0){
                for (int i = 0; i < classes.length; i++){
                    if (classes[i].match(thePattern,0)){
                        candidates.add(classes[i]);
                    }
                }
            }
            // No class pattern matched, so the result is 65 (objectClassViolation). Nothing has
            // been written yet.
            if (candidates.size() == 0) {
                ModifyResponse modifyResponse = new ModifyResponse(65, "dn does not match any pattern.");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }
            // More than one match is ambiguous and is refused the same way.
            if (candidates.size() != 1) {
                ModifyResponse modifyResponse = new ModifyResponse(65, "Ambiguous dn pattern.");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }

            // here we have the proper class
            JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(0);
            // Schema checking runs only when the network group asks for it and has a schema, and
            // it checks against every class of the candidate. Any exception becomes 65 carrying
            // its message.
            try {
                if ((theContext.networkGroup != null) &&
                    theContext.networkGroup.schemaCheck &&
                    theContext.networkGroup.schema != null) {
                    theContext.networkGroup.schema.schemaCheck(request.getModifyRequest(), candidate.allClasses);
                }
            }
            catch (Exception e) {
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                LDAPMessage response =
                    new LDAPMessage(client_op.messageID,
                                    new ModifyResponse(65, e.getMessage()));
                logModifyResponseServerOp(client_op, response, theContext);
                      if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION,"",e);
                      }

                return response;
            }

            // Per-modification state. currentTable, currentJdbcTable and multiRows are set again
            // for each modification.
            String currentTable = null;
            boolean multiRows = true;
            JdbcTable currentJdbcTable = null;
            HashMap<String, String> updateConditionsHashMap = new HashMap<String, String>();
            LinkedList<String> targetTables = new LinkedList<String>();
            String dnCondition = null;
            try {
                // targetTables starts empty and is passed in to be filled; the join logic below
                // reads it.
                dnCondition = candidate.buildDNCondition(theDNComponents,targetTables);
            } catch (InvalidAttributeValueException e) {
                // dnCondition stays null, so the check below is skipped and the loop does not run.
                // The response set here leads to a rollback at the end.
                keepProcessing = false;
                ModifyResponse modifyResponse = new ModifyResponse(32, e.getMessage());
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
              if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION,"",e);
              }

            }

            // The literal "CISCESCONDITION" from buildDNCondition is refused with 53 before any
            // SQL runs.
            if (dnCondition != null && dnCondition.equals("CISCESCONDITION")) {
                // ces not supported
                ModifyResponse modifyResponse = new ModifyResponse(53, "ces not supported by DBs column");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }

            // Labelled so nested loops, switches and the checkExisting block can end all
            // modifications with "break modLoop". A plain "break" inside a switch only leaves the
            // switch and reaches the delete code after it; "continue" moves to the next
            // modification. The loop also stops once keepProcessing is false. The first failure
            // leaves responseMessage set, and that later causes a rollback.
            modLoop:
            for (int j = 0; keepProcessing && j < mods.length; j++){
                Attribute attribute = mods[j].getAttribute();
                String name = attribute.getName();
                String col = candidate.getColumnName(name);
                // Binary and CLOB columns are written through prepared statements instead of
                // inline SQL literals. The foreign key path below turns this off.
                boolean usePreparedStatement = (candidate.isBinaryTypeSqlColumn(col) ||
                                                candidate.isClobTypeSqlColumn(col));
                String table = candidate.getTableName(name);
                // An attribute without a mapped column fails with 65, and this break ends modLoop.
                if (col == null){
                    ModifyResponse modifyResponse =
                        new ModifyResponse(65, "Attribute "+name+" unknown.");
                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                    keepProcessing = false;
                    break;
                }
                ASN1OctetString [] values = attribute.getValues();

                // currentTable is assigned inside the call, and every later step uses it. It may
                // be switched to the foreign key table further down.
                multiRows = candidate.multiRows(currentTable=table);
                currentJdbcTable = candidate.getTable(currentTable);

                // Changing an attribute named in the DN pattern is refused with 67
                // (notAllowedOnRDN). The inner break only ends this scan; keepProcessing false
                // stops the rest.
                if (candidate.dnPatternArray != null) {
                    for (int z = 0; z <  candidate.dnPatternArray.length; z++) {
                        if (candidate.dnPatternArray[z].equalsIgnoreCase(name)) {
                            ModifyResponse modifyResponse = new ModifyResponse(67, name);
                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                            keepProcessing = false;
                            break;
                        }
                    }
                }
                // A table without shared entries that keeps a single row per entry can hold only
                // one value, so more than one value fails with 65.
                if (keepProcessing) {
                    // if the table has shared entries we can have multiValue attr
                    if (!currentJdbcTable.containsSharedEntries() && !multiRows && (values != null) && (values.length > 1)) {
                        ModifyResponse modifyResponse =
                            new ModifyResponse(65, "Attribute " + name + " is single-valued.");
                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                        keepProcessing = false;
                        break;
                    }

                    // check the column constraints
                    JdbcAttribute jdbcAttr = candidate.getAttribute(attribute.getName());
                    String errMsg = jdbcAttr.checkColumnConstraint(values);
                    // There is no break here; the keepProcessing test below skips the write, and
                    // the loop condition then ends modLoop.
                    if (errMsg != null) {
                        ModifyResponse modifyResponse = new ModifyResponse(19, errMsg);
                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                        keepProcessing = false;
                    }


                    if (keepProcessing) {
                        LinkedList<String> joinTables = null;
                        // When the DN uses the primary table and others, the others are kept for
                        // looking up join values; otherwise joinTables stays null. Example:
                        // targetTables [EMP, DEPT] with primary EMP gives [DEPT].
                        if ( targetTables.contains(candidate.primaryTableName) && targetTables.size() > 1 ) {
                            joinTables = new LinkedList<String>();
                            Iterator targetTableIterator = targetTables.iterator();
                            while (targetTableIterator.hasNext()) {
                                Object targetTable = (String)targetTableIterator.next();
                                //Exclude the primary table
                                if ( ! targetTable.equals(candidate.primaryTableName) ) {
                                    joinTables.add((String)targetTable);
                                }
                            }
                        }

                        String updateCondition = null;
                        String joinCondition = "";
                        boolean joinValuesAvailable = false;
                        LinkedList<String> joinValueList = null;
                        LinkedList<String> joinColumnList = null;

                        // Conditions are cached per table for this request, so several
                        // modifications on one table share one condition and one join lookup.
                        updateCondition = updateConditionsHashMap.get(currentTable);

                        if (updateCondition == null) {
                            if (currentTable.equals(candidate.primaryTableName)) {
                                // Buiding a where condition for primary table.
                                if (targetTables.size() > 1 ) {
                                    // When the DN spans several tables, the primary table's WHERE
                                    // clause is rebuilt from only the DN components whose
                                    // attribute lives in that table. It replaces dnCondition, so
                                    // later join lookups and the multi-valued branch use this
                                    // narrower condition. Each DN component name must map to a
                                    // JdbcAttribute. Example: components uid (primary table) and
                                    // ou (other table) give a condition on uid only.
                                    ArrayList<String[]> pTableOnlyDnComponentList =
                                                new ArrayList<String[]>(theDNComponents.length);
                                    JdbcAttribute jAttr;
                                    for (String[] dnComponent:theDNComponents) {
                                        jAttr = candidate.getAttribute(dnComponent[0]);
                                        if (jAttr.table.equals(candidate.primaryTableName)) {
                                            pTableOnlyDnComponentList.add(dnComponent);
                                        }
                                    }
                                    String[][] pTableOnlyDnComponents = new String[pTableOnlyDnComponentList.size()][2];
                                    pTableOnlyDnComponents = pTableOnlyDnComponentList.toArray(pTableOnlyDnComponents);
                                    try {
                                        dnCondition = candidate.buildDNCondition(pTableOnlyDnComponents);
                                    } catch (InvalidAttributeValueException e) {
                                        keepProcessing = false;
                                        ModifyResponse modifyResponse = new ModifyResponse(32, e.getMessage());
                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                        theContext.requestOutstanding = false;
                                      if (Category.EXCEPTION.logsAtDebug()) {
                                        Log.debug(Category.EXCEPTION,"",e);
                                      }

                                    }
                                }
                                updateCondition = dnCondition;
                            } else {
                                // For a secondary table, the entry's rows are found by join
                                // columns and the values read for the entry, ANDed together.
                                // Columns [EMP_ID, ORG] give "EMP_ID=<v1> AND ORG=<v2>", with each
                                // value escaped for its column. joinValuesAvailable lets later
                                // steps reuse the lists.
                                try {
                                    joinValueList = new LinkedList<String>();
                                    joinColumnList = new LinkedList<String>();
                                    getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                            joinValueList, joinColumnList);
                                    if (!joinValueList.isEmpty()) {
                                        joinValuesAvailable = true;
                                        for (int i=0; i < joinColumnList.size(); i++) {
                                            if (i != 0)  joinCondition = joinCondition + " AND ";
                                            String joinCol = joinColumnList.get(i);
                                            String joinValue = joinValueList.get(i);
                                                joinCondition = joinCondition + joinCol + "=" +
                                                    candidate.escapeColumnValue(joinCol,joinValue,false);
                                        }
                                    }

                                    // No join values means no row of the entry was found, reported
                                    // as 32 (noSuchObject).
                                    if (joinCondition.length()==0) {
                                        ModifyResponse modifyResponse = new ModifyResponse(32, "");
                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                        keepProcessing = false;
                                    }
                                } catch (Exception e) {
                                    ModifyResponse modifyResponse = new ModifyResponse(1, e.toString());
                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                    keepProcessing = false;
                                  if (Category.EXCEPTION.logsAtDebug()) {
                                    Log.debug(Category.EXCEPTION,"",e);
                                  }

                                }

                                updateCondition = joinCondition;
                            }
                            // Cache the condition for further modifications on the same table.
                            updateConditionsHashMap.put(currentTable,updateCondition);
                        }

                        // joinCondition was reset to "" at the start of this modification. So when
                        // updateCondition came from the cache, this line is what carries the
                        // secondary table's WHERE clause into the multi-valued branch. For the
                        // primary table, joinCondition stays "" until that branch sets it from
                        // dnCondition.
                        if (!currentTable.equals(candidate.primaryTableName))
                            joinCondition = updateCondition;

                        try {
                            if (keepProcessing) {
                                boolean updateForeignKeys = false;
                                LinkedList<String> foreignColumnList = new LinkedList<String>();
                                LinkedList<String[]> foreignKeyValuesList = new LinkedList<String[]>();
                                String joinInfo = null;
                                // A secondary table with shared entries and join info holds each
                                // value once, and the entry refers to it through foreign key
                                // columns in another table. The modification is then written as
                                // foreign key values, always as SQL literals, so prepared
                                // statements are turned off.
                                if (   !candidate.primaryTableName.equals(currentTable)
                                    && currentJdbcTable.containsSharedEntries()
                                    && currentJdbcTable.getJoinInfo() != null
                                    && currentJdbcTable.getJoinInfo().length() > 0) {

                                    updateForeignKeys = true;
                                    usePreparedStatement = false;
                                    joinInfo = candidate.getJoinInfo(currentTable, candidate.primaryTableName);
                                    LinkedList<String> secondaryColumnList = new LinkedList<String>();
                                    StringBuffer secCoulmnString = new StringBuffer();
                                    parseJoinInfo(joinInfo , foreignColumnList, secondaryColumnList,
                                                  secCoulmnString ,currentTable);

                                    // The table to write is the one named before the dot in the
                                    // first foreign column, e.g. "EMP.PHONE_ID" gives "EMP".
                                    // foreignColumnList must be non-empty after parseJoinInfo.
                                    String tableToUpdate = foreignColumnList.getFirst().split("\\.")[0];
                                    JdbcTable ttuJdbcTable = candidate.getTable(tableToUpdate);
                                    if (values != null) {
                                        if (ttuJdbcTable.isSingleRowTable() && (values.length > 1)) {
                                            ModifyResponse modifyResponse =
                                                new ModifyResponse(65, "Attribute " + name + " is single-valued.");
                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                            keepProcessing = false;
                                            break;
                                        }

                                        // For each value, reads the key columns of the
                                        // shared-table row that holds it. For add or replace, a
                                        // missing row is created by tryAddingRows and read again;
                                        // keys still missing or NULL then fail with 1. For delete
                                        // nothing is created, and the empty result becomes an
                                        // array of nulls at the add below.
                                        for (ASN1OctetString value:values) {
                                            LinkedList<String> fkValues = new LinkedList<String>();
                                            String sqlString = "SELECT " + secCoulmnString +
                                                               " FROM " + currentTable + " WHERE " + col + " = " ;
                                            sqlString += candidate.escapeAttributeValue(name, value.stringValue(), true);
                                            getQueryResultsIntoList(sqlString, secondaryColumnList, fkValues, theContext);
                                            if (   (fkValues.size() == 0)
                                                && (   mods[j].getModificationType() == 2
                                                    || mods[j].getModificationType() == 0)) {
                                                //Attempting to generate a row in the secondary table
                                                String error = tryAddingRows(theContext, candidate, attribute);
                                                if (error != null) {
                                                    ModifyResponse modifyResponse = new ModifyResponse(1, error);
                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                    break modLoop;
                                                }
                                                //Secondary row added
                                                getQueryResultsIntoList(sqlString, secondaryColumnList, fkValues, theContext);
                                                if ( (fkValues.size() == 0) || checkForNullValues(fkValues) ) {
                                                    // safety check
                                                    ModifyResponse modifyResponse = new ModifyResponse(1,
                                                               "Cannot get the generated key of the row created into the secondary table "
                                                                     + currentTable);
                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                    break modLoop;
                                                }
                                            }
                                            // One entry per value, in the order of values; later
                                            // code indexes it by the same position (valuesAdded,
                                            // k). When fkValues is empty, toArray fills nothing,
                                            // so the entry is an array of foreignColumnList.size()
                                            // nulls.
                                            foreignKeyValuesList.add(fkValues.toArray(new String[foreignColumnList.size()]));

                                        }
                                    }
                                    // From here statements target the table that holds the foreign
                                    // keys, and its WHERE clause is rebuilt. It is dnCondition for
                                    // the primary table and the join condition for any other
                                    // table. This condition is not stored in
                                    // updateConditionsHashMap.
                                    currentTable = tableToUpdate;
                                    currentJdbcTable = ttuJdbcTable;
                                    if (!tableToUpdate.equals(candidate.primaryTableName)) {
                                        joinValueList = new LinkedList<String>();
                                        joinColumnList = new LinkedList<String>();
                                        joinCondition = "";
                                        getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                joinValueList, joinColumnList);
                                        if (!joinValueList.isEmpty()) {
                                            joinValuesAvailable = true;
                                            for (int i=0; i < joinColumnList.size(); i++) {
                                                if (i != 0)  joinCondition = joinCondition + " AND ";
                                                String joinCol = joinColumnList.get(i);
                                                String joinValue = joinValueList.get(i);
                                                joinCondition = joinCondition + joinCol + "=" +
                                                    candidate.escapeColumnValue(joinCol, joinValue, false);
                                            }
                                        }
                                        updateCondition = joinCondition;
                                    } else
                                        updateCondition = dnCondition;
                                }



                                // FOR SINGLE VALUED ATTRIBUTES
                                if (!candidate.multiRows(currentTable)){
                                    String [] foreignKeyValues = null;
                                    // Single-valued, so only the first value's keys are used. With
                                    // no values foreignKeyValues stays null, and the paths taken
                                    // then do not read it.
                                    if (updateForeignKeys && (values != null) && (values.length > 0))
                                        foreignKeyValues = foreignKeyValuesList.getFirst();
                                    // modification types: 0 = add, 1 = delete, 2 = replace
                                    switch (mods[j].getModificationType()){

                                        // Add with null or empty values writes nothing and moves
                                        // to the next modification through the continue at the end
                                        // of this case.
                                        case 0 :
                                            //check if the given values are non-null, or non-0-length.
                                            if (values != null && (values==null || values.length != 0)) {
                                                // check if the current table already contains
                                                // a value for the name.
                                                LinkedList<String> currentTableColumns = candidate.getSqlColumns(currentTable);

                                                if (updateForeignKeys) {
                                                    for (String aForeignColumn:foreignColumnList) {
                                                        if (!currentTableColumns.contains(aForeignColumn))
                                                            currentTableColumns.add(aForeignColumn);

                                                    }
                                                }

                                                String currentTableColStr = "";
                                                String sqlString = "";
                                                for (int i=0;i < currentTableColumns.size();i++) {
                                                    if (i != 0) currentTableColStr += ",";
                                                    currentTableColStr += currentTableColumns.get(i);
                                                }
                                                sqlString = "SELECT " + currentTableColStr +
                                                            " FROM " + currentTable + " WHERE " + updateCondition;
                                                boolean secondaryRowExists = false;
                                                JdbcResultSet rs = null;
                                                // Labelled block. "break checkExisting" goes on to
                                                // the write below. Leaving the try normally means
                                                // the primary table has no row for the entry; it
                                                // then reaches "break modLoop" with the 53 response
                                                // already set. The finally closes the result set on
                                                // every path.
                                                checkExisting: {
                                                    try {
                                                        rs = executeQuery(theContext, sqlString);
                                                        if (rs.next()) {
                                                            // does the secondary row exist?
                                                            if (!currentTable.equals(candidate.primaryTableName))
                                                                secondaryRowExists = true;
                                                            // The index is the column's position in the SELECT
                                                            // list plus one, since JDBC columns start at 1: with
                                                            // [ID, MAIL] and col MAIL it is 2. A non-null stored
                                                            // value rejects the add: 20 if it equals the new
                                                            // value, else 65. A NULL lets the write go ahead.
                                                            if (!updateForeignKeys) {
                                                                int colIndex = currentTableColumns.indexOf(col)+1;
                                                                String existingValue = rs.getString(colIndex);
                                                                if (existingValue != null) {
                                                                    if (existingValue.equals(values[0].stringValue())) {
                                                                        ModifyResponse modifyResponse =
                                                                            new ModifyResponse(20,
                                                                                               "Attribute " + name + " already contains such value.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    } else {
                                                                        ModifyResponse modifyResponse =
                                                                                new ModifyResponse(65,
                                                                                               "Attribute " + name + " is single-valued.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    }
                                                                    break modLoop;
                                                                }
                                                                break checkExisting;
                                                            }
                                                            // Same check for each foreign column against the
                                                            // first value's keys. Any non-null key means a
                                                            // reference is already set.
                                                            for (int i=0;i<foreignColumnList.size();i++) {
                                                                int fkColIndex = currentTableColumns.indexOf(foreignColumnList.get(i))+1;
                                                                String existingValue = rs.getString(fkColIndex);
                                                                if (existingValue != null) {
                                                                    if (existingValue.equals(foreignKeyValues[i])) {
                                                                        ModifyResponse modifyResponse =
                                                                            new ModifyResponse(20,
                                                                                               "Attribute " + name + " already contains such value.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    } else {
                                                                        ModifyResponse modifyResponse =
                                                                            new ModifyResponse(65,
                                                                                               "Attribute " + name + " is single-valued.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    }
                                                                    break modLoop;
                                                                }
                                                            }
                                                            break checkExisting;
                                                        } else if (!currentTable.equals(candidate.primaryTableName)) {
                                                            // no secondary row
                                                            secondaryRowExists = false;
                                                            break checkExisting;
                                                        } else {
                                                            ModifyResponse modifyResponse = new
                                                                ModifyResponse(53,
                                                                "Failed while adding "+name+" attribute "+
                                                                "-- no matching row available in the primary table");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        }
                                                    } finally {
                                                        closeStatement(rs);
                                                    }
                                                    break modLoop;
                                                }
                                                if (updateForeignKeys) {
                                                    // Only rows whose first foreign column is still NULL
                                                    // are updated, so an existing reference is never
                                                    // overwritten. Zero rows gives 32 if the entry is
                                                    // gone, otherwise 65.
                                                    if (candidate.primaryTableName.equalsIgnoreCase(currentTable) || secondaryRowExists){
                                                      // Update the existing secondary row
                                                        sqlString = "UPDATE "+currentTable+" SET ";
                                                        for (int i=0;i<foreignColumnList.size();i++){
                                                            if (i != 0)  sqlString = sqlString + ", ";
                                                            sqlString = sqlString + foreignColumnList.get(i) +
                                                                        " = "+candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                        }
                                                        sqlString = sqlString + " WHERE " + updateCondition + " AND "+foreignColumnList.get(0)+" IS NULL";
                                                        int status = executeUpdate(theContext, sqlString);

                                                        if (status == 0){
                                                            // make sure the entry exists to return the correct error message
                                                              ModifyResponse modifyResponse;
                                                            if (!entryExists(candidate, theDNComponents, theContext))
                                                                 modifyResponse = new ModifyResponse(32, "");
                                                            else
                                                                modifyResponse = new ModifyResponse(65,
                                                                                               "Attribute " + name + " is single-valued.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    } else {
                                                      // Insert a new secondary row
                                                        sqlString = "INSERT INTO "+currentTable+"(";
                                                        // No row references a value yet, so a new row is
                                                        // inserted with the join columns and the foreign
                                                        // keys. joinColumnList and joinValueList come from
                                                        // the lookup made when the target table was
                                                        // switched.
                                                        for (int i=0;i<joinColumnList.size();i++){
                                                            if (i != 0)  sqlString = sqlString + ", ";
                                                            sqlString = sqlString + joinColumnList.get(i);
                                                        }
                                                        // add the foreign key columns
                                                        for (int i=0;i<foreignColumnList.size();i++)
                                                            sqlString = sqlString + ", "+foreignColumnList.get(i);
                                                        sqlString = sqlString + ") VALUES (";
                                                        for (int i=0;i<joinValueList.size();i++){
                                                            if (i != 0)  sqlString = sqlString + ", ";
                                                            sqlString = sqlString+ candidate.escapeColumnValue(joinColumnList.get(i),joinValueList.get(i),false);
                                                        }
                                                        for (int i=0;i<foreignKeyValues.length;i++)
                                                            sqlString = sqlString + ", "+candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                        sqlString = sqlString + ")";
                                                        int status = executeUpdate(theContext, sqlString);
                                                        if (status != 1){
                                                            ModifyResponse modifyResponse = new
                                                                ModifyResponse(1, "Failed while adding "+name+" attribute.");
                                                             responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    }
                                                } else {
                                                    // A secondary table with no row for the entry gets
                                                    // one inserted with the join values and the
                                                    // attribute value. Join data is fetched only if it
                                                    // was not already read for this table. If none is
                                                    // found, the entry has no data there, reported as
                                                    // 32.
                                                    if (!candidate.primaryTableName.equalsIgnoreCase(currentTable) && !secondaryRowExists) {
                                                        // it is not the primary table and we want to create a secondary row
                                                        StringBuilder joinValueBuilder = new StringBuilder();
                                                        StringBuilder joinColumnListBuilder = new StringBuilder();
                                                        if (!joinValuesAvailable) {
                                                            joinValueList = new LinkedList<String>();
                                                            joinColumnList = new LinkedList<String>();
                                                            getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                                    joinValueList, joinColumnList);
                                                        }
                                                        if (!joinValueList.isEmpty()){
                                                            constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
                                                                                            joinColumnListBuilder, joinValueBuilder);
                                                        }
                                                        String joinValues = joinValueBuilder.toString();
                                                        if (joinValues.length()==0) {
                                                            ModifyResponse modifyResponse = new ModifyResponse(32, "");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                        int status;
                                                        // Binary and CLOB columns go through a prepared
                                                        // statement. Join values are wrapped as
                                                        // ASN1OctetString so that all values in the list
                                                        // share one type.
                                                        if (!usePreparedStatement) {
                                                            sqlString = "INSERT INTO "+currentTable+
                                                                    " ("+joinColumnListBuilder.toString()+","+col+") VALUES (" + joinValues + "," +
                                                                    candidate.escapeAttributeValue(name, values[0].stringValue(), true) + ")";
                                                            status = executeUpdate(theContext, sqlString);
                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            for (String joinCol:joinColumnList)
                                                                cols.add(joinCol);
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            for (String joinVal:joinValueList)
                                                                vals.add(new ASN1OctetString(joinVal));
                                                            vals.add(values[0]);
                                                            status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                        }
                                                        if (status != 1) {
                                                            ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                 "Failed while adding "+name+" attribute.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    } else {
                                                        // Update the existing row
                                                        // UPDATE table SET col = values[0]
                                                        // WHERE updateCondition AND extraCondition
                                                        int status;
                                                        // The update is also limited by extraCondition. So
                                                        // zero rows with the entry still present is reported
                                                        // as 65, the attribute already holding a value.
                                                        String extraCondition = candidate.buildAttributeCondition(name,col,null);
                                                        String whereCondition = updateCondition +" AND " + extraCondition;

                                                        if (!usePreparedStatement) {
                                                            sqlString = "UPDATE "+currentTable+" SET "+col+ "=" +
                                                            candidate.escapeAttributeValue(name, values[0].stringValue(),true) ;
                                                            sqlString = sqlString + " WHERE " + whereCondition;
                                                            status = executeUpdate(theContext, sqlString);

                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            vals.add(values[0]);
                                                            status = updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, whereCondition);
                                                        }
                                                        if (status == 0){
                                                            // make sure the entry exists to return the correct error message
                                                            ModifyResponse modifyResponse;
                                                            if (!entryExists(candidate, theDNComponents, theContext))
                                                                 modifyResponse = new ModifyResponse(32, "");
                                                            else
                                                                modifyResponse = new ModifyResponse(65,
                                                                                               "Attribute " + name + " is single-valued.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    }
                                                }
                                            }
                                            continue;

                                        // Delete leaves the switch and reaches the shared delete
                                        // code below.
                                        case 1 :
                                            break;

                                        // Replace with values writes the new value, or the new
                                        // foreign keys, over the row. With no values it breaks out
                                        // at the end of this case to the delete code, which clears
                                        // the attribute. With prepared statements sqlString stays
                                        // "" and the update goes through
                                        // updateRowUsingPreparedStatement.
                                        case 2 : {
                                            String sqlString = "";
                                            if (updateForeignKeys && (values != null) && (values.length > 0)) {
                                                sqlString = "UPDATE "+currentTable+" SET ";
                                                for (int i=0;i<foreignColumnList.size();i++) {
                                                    if (i != 0) sqlString = sqlString + ", ";
                                                    sqlString = sqlString + foreignColumnList.get(i) + " = " +
                                                                candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                }
                                                sqlString = sqlString + " WHERE " + updateCondition;
                                            } else if ((values != null) && (values.length != 0) && !usePreparedStatement) {
                                                sqlString = "UPDATE "+currentTable+" SET "+col+"=" +
                                                            candidate.escapeAttributeValue(name, values[0].stringValue(), true) +
                                                            " WHERE " + updateCondition;
                                            }
                                            if ((values != null) && (values.length != 0)) {
                                                int status;
                                                if (!usePreparedStatement) {
                                                    status = executeUpdate(theContext, sqlString);
                                                } else {
                                                    LinkedList<String> cols = new LinkedList();
                                                    cols.add(col);
                                                    LinkedList<ASN1OctetString> vals = new LinkedList();
                                                    vals.add(values[0]);
                                                    status = updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, updateCondition);
                                                }
                                                // No row matched. For the primary table that means
                                                // the entry's row is gone (53). For a secondary
                                                // table a new row is inserted holding the join
                                                // values and the new value.
                                                if (status == 0) {
                                                    if (currentTable.equals(candidate.primaryTableName)) {
                                                        ModifyResponse modifyResponse = new
                                                            ModifyResponse(53,
                                                            "Failed while adding "+name+" attribute "+
                                                            "-- no matching row available in the primary table");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                    // no row to update: add a new secondary row
                                                    StringBuilder joinValueBuilder = new StringBuilder();
                                                    StringBuilder joinColumnListBuilder = new StringBuilder();
                                                    if (!joinValuesAvailable) {
                                                        joinValueList = new LinkedList<String>();
                                                        joinColumnList = new LinkedList<String>();
                                                        getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                                joinValueList, joinColumnList);
                                                    }
                                                    if (!joinValueList.isEmpty()){
                                                        constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
                                                                                        joinColumnListBuilder, joinValueBuilder);
                                                    }
                                                    String joinValues = joinValueBuilder.toString();
                                                    if (joinValues.length()==0) {
                                                        ModifyResponse modifyResponse = new ModifyResponse(32, "");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                    // The pooled buffer is handed back to the pool after
                                                    // logging, and that release must stay paired with
                                                    // getBuffer.
                                                    if (Category.SERVER_OP.logsAtInfo()) {
                                                        PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
                                                        ModifyOperation.toStringBuffer(theContext.clientOperation, request, opBuffer.buffer);
                                                        opBuffer.buffer.append(" try adding ").append("new row to \"")
                                                                .append(currentTable)
                                                                .append("\" table because no matching row available");
                                                        Log.info(Category.SERVER_OP, opBuffer.toString());
                                                        opBuffer.bufferPool.releaseBuffer(opBuffer);
                                                    }
                                                    if (!updateForeignKeys) {
                                                        if (!usePreparedStatement) {
                                                            sqlString = "INSERT INTO "+currentTable+
                                                                    " ("+joinColumnListBuilder.toString()+","+col+") VALUES (" + joinValues + "," +
                                                                    candidate.escapeAttributeValue(name, values[0].stringValue(), true) + ")";
                                                            status = executeUpdate(theContext, sqlString);
                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            cols.addAll(joinColumnList);
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            for (String v:joinValueList)
                                                                vals.add(new ASN1OctetString(v));
                                                            vals.add(values[0]);
                                                            status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                        }
                                                    } else {
                                                        sqlString = "INSERT INTO "+currentTable+" ("+joinColumnListBuilder.toString();
                                                        String valueStr = joinValues;
                                                        for (int i=0;i<foreignColumnList.size();i++) {
                                                            sqlString = sqlString + ", " + foreignColumnList.get(i);
                                                            valueStr = valueStr + ", " +
                                                                       candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                        }
                                                        sqlString = sqlString + ") VALUES (" + valueStr + ")";
                                                        status = executeUpdate(theContext, sqlString);
                                                    }
                                                    if (status != 1) {
                                                        ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                             "Failed while adding "+name+" attribute.");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                }
                                                continue;
                                            }
                                            break;
                                        }

                                        // Any other modification type is skipped without error.
                                        default :
                                            continue;
                                    }

                                    // delete, or replace without values
                                    String sqlString = "";
                                    String extraCondition = "";
                                    // Shared delete for single-valued attributes: setting the
                                    // column, or all foreign columns, to NULL clears the value. A
                                    // given value restricts the update to rows holding it. With no
                                    // values, "IS NOT NULL" makes a zero count mean the attribute
                                    // was already absent. In the foreign key case only the first
                                    // value's keys are compared.
                                    if (updateForeignKeys) {
                                        sqlString = "UPDATE "+currentTable+" SET ";
                                        for (int i=0;i<foreignColumnList.size();i++) {
                                            if (i > 0) sqlString += ", ";
                                            sqlString = sqlString + foreignColumnList.get(i) +" =NULL";
                                        }
                                        sqlString = sqlString +" WHERE " + updateCondition ;
                                        // If no values the condition is enough
                                        if ((values != null) && (values.length > 0)) {
                                            sqlString = sqlString + " AND " + foreignColumnList.get(0) +
                                                        " = " + candidate.escapeColumnValue(foreignColumnList.get(0),
                                                        foreignKeyValues[0],false);
                                        } else {
                                            for (int i=0;i<foreignColumnList.size();i++)
                                                sqlString = sqlString + " AND " + foreignColumnList.get(i) +" IS NOT NULL";
                                        }
                                    } else {
                                        sqlString = "UPDATE "+currentTable+" SET "+col+"=NULL";

                                        sqlString = sqlString + " WHERE " + updateCondition;
                                        if ((values != null) && (values.length > 0)) {
                                            extraCondition = candidate.buildAttributeCondition(name,col,values[0].stringValue());
                                        }

                                        if (extraCondition.length()!=0) {
                                            sqlString = sqlString + " AND " + extraCondition;
                                        } else {
                                            sqlString = sqlString + " AND " + col + " IS NOT NULL";
                                        }
                                    }

                                    int status = executeUpdate(theContext, sqlString);
                                    // Zero rows gives 32 if the entry itself is gone, otherwise 16
                                    // (noSuchAttribute). The break below leaves modLoop, since no
                                    // switch encloses it.
                                    if (status == 0){
                                        ModifyResponse modifyResponse;
                                        if (!entryExists(candidate, theDNComponents, theContext))
                                            modifyResponse = new ModifyResponse(32, "");
                                        else {
                                            String moreInfo;
                                            if ((values == null) || (values.length == 0))
                                                moreInfo = "The attribute '"+ name +"' doesn't exist.";
                                            else
                                                moreInfo = "The attribute "+'\''+name+'\''+" doesn't contain"+
					                               " such value.";
                                             modifyResponse = new ModifyResponse(16, moreInfo);
                                        }
                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                        break;
                                    }
                                } else {
                                    // FOR MULTI VALUED ATTRIBUTES
                                    String joinValues = "";
                                    String joinColumnListString = "";
                                    // Multi-valued attributes keep one row per value. For a
                                    // secondary table a row belongs to the entry through the join
                                    // columns; for the primary table, through the naming columns
                                    // and the DN values.
                                    if (!currentTable.equals(candidate.primaryTableName)) {
                                        StringBuilder joinValueBuilder = new StringBuilder();
                                        StringBuilder joinColumnListBuilder = new StringBuilder();
                                        if (!joinValuesAvailable) {
                                            joinValueList = new LinkedList<String>();
                                            joinColumnList = new LinkedList<String>();
                                            getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                    joinValueList, joinColumnList);
                                        }
                                        if (!joinValueList.isEmpty()){
                                            constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
                                                                            joinColumnListBuilder, joinValueBuilder);
                                        }
                                        joinValues = joinValueBuilder.toString();
                                        joinColumnListString = joinColumnListBuilder.toString();
                                        if (joinValues.length() == 0) {
                                            ModifyResponse modifyResponse = new ModifyResponse(32, "");
                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                            keepProcessing = false;
                                        }
                                    }
                                    else {
                                      joinCondition = dnCondition;
                                      joinColumnListString = candidate.namingColumnsWithComma;

                                      // Pairs dnPatternArray[l] with the value of the l-th DN
                                      // component. The DN components must therefore come in the
                                      // same order as dnPatternArray and be at least as many.
                                      // Example: pattern [uid, ou] and DN values [a, people] give
                                      // the escaped "a" and "people" joined by a comma, lined up
                                      // with namingColumnsWithComma.
                                      for (int l=0; l< candidate.dnPatternArray.length; l++){
                                         if (l != 0 && joinValues.length() != 0) {
                                           joinValues = joinValues+",";
                                         }
                                         joinValues = joinValues + candidate.escapeAttributeValue(candidate.dnPatternArray[l],theDNComponents[l][1],true);
                                      }
                                    }

                                    if (keepProcessing) {
                                        // The attribute column, or every foreign key column,
                                        // followed by the join or naming columns split from the
                                        // comma list and trimmed.
                                        String [] secColumns = joinColumnListString.split(",");
                                        LinkedList<String> columnsUsedInQuery = new LinkedList<String>();
                                        if (!updateForeignKeys)
                                            columnsUsedInQuery.add(col);
                                        else
                                            columnsUsedInQuery.addAll(foreignColumnList);

                                        for (String secColumn:secColumns) {
                                            columnsUsedInQuery.add(secColumn.trim());
                                        }

                                        LinkedList<String> currentTableColumns = candidate.getSqlColumns(currentTable);
                                        // True when the table holds columns beyond the attribute
                                        // (or foreign key) columns and the join or naming columns.
                                        // In that case values are removed by setting the column to
                                        // NULL, which keeps the row; otherwise whole rows are
                                        // deleted and inserted. Example: table columns [EMP_ID,
                                        // NUMBER], col NUMBER and join column EMP_ID give false.
                                        // The column list is then widened so the SELECTs below
                                        // read every column used here.
                                        boolean currentTableContainsOtherColumns = !(columnsUsedInQuery.containsAll(currentTableColumns));
                                        for (String colUsedInQuery : columnsUsedInQuery) {
                                        	if (!currentTableColumns.contains(colUsedInQuery))
	                                           	currentTableColumns.add(colUsedInQuery);
                                        }
                                        String currentTableColumnString = "";
                                        for (int i=0;i < currentTableColumns.size();i++) {
                                            if(i != 0) currentTableColumnString += ",";
                                            currentTableColumnString += currentTableColumns.get(i);
                                        }

                                        // Add first rejects the whole modification with 20 if any
                                        // of the values is already present for this entry, before
                                        // writing any of them. values must be non-null here, since
                                        // its length is read.
                                        switch(mods[j].getModificationType()) {
                                            case 0 : {
                                                String sqlString;
                                                if (!updateForeignKeys) {
                                                    // (SELECT col FROM table
                                                    // WHERE col IN values AND dnCondition)
                                                    sqlString = "SELECT "+col+" FROM "+currentTable+" WHERE "+col+" IN (";
                                                    for (int i=0; i < values.length; i++){
                                                        if (i != 0) sqlString = sqlString + ",";
                                                        sqlString = sqlString+candidate.escapeColumnValue(col,values[i].stringValue(),false) ;
                                                    }
                                                    sqlString = sqlString+")";
                                                } else {
                                                    //(SELECT col, col2 FROM table WHERE (col IN () OR col2 IN () ) AND dnCondition)
                                                    sqlString = "SELECT ";
                                                    for (int i=0; i < foreignColumnList.size(); i++) {
                                                        if (i != 0) sqlString = sqlString + ",";
                                                        sqlString  = sqlString + foreignColumnList.get(i);
                                                    }
                                                    sqlString  = sqlString + " FROM " + currentTable + " WHERE ";

                                                    for (int i=0; i < foreignColumnList.size();i++) {
                                                        if (i != 0) sqlString = sqlString + " OR ";
                                                        sqlString = sqlString + foreignColumnList.get(i) +" IN ("  ;
                                                        for (int k=0; k < foreignKeyValuesList.size();k++) {
                                                            if (k != 0) sqlString = sqlString + ",";
                                                            String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                            sqlString = sqlString+candidate.escapeColumnValue(foreignColumnList.get(i),
                                                                        foreignKeyValues[i],false);
                                                        }
                                                        sqlString = sqlString + ")";
                                                    }
                                                }
                                                // joinCondition limits the match to this entry's
                                                // rows.
                                                sqlString = sqlString + " AND " + joinCondition;
                                                JdbcResultSet rs = null;
                                                try {
                                                    rs = executeQuery(theContext, sqlString);
                                                    if (rs.next()) {
                                                        ModifyResponse modifyResponse =
                                                            new ModifyResponse(20,
                                                                               "Attribute " + name + " already contains such value.");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                } finally {
                                                    closeStatement(rs);
                                                }

                                                // fill the rows whose attribute column is still empty
                                                sqlString = "SELECT " + currentTableColumnString + " FROM " + currentTable +
                                                            " WHERE " + joinCondition;
                                                if (!updateForeignKeys) {
                                                    sqlString = sqlString + " AND " + col + " IS NULL";
                                                } else {
                                                    for (String aForeignColumn:foreignColumnList) {
                                                        sqlString = sqlString + " AND " + aForeignColumn + " IS NULL";
                                                    }
                                                }
                                                // Rows of this entry whose attribute (or foreign
                                                // key) columns are NULL are filled first, one value
                                                // per row, in the order of values. Each row is
                                                // matched by its readable non-null columns. The
                                                // do-while ends when rows run out or every value is
                                                // placed. Example: 3 values and 1 empty row leave
                                                // valuesAdded at 1, so 2 rows are inserted below.
                                                // The update counts here are not checked.
                                                int valuesAdded = 0;
                                                try {
                                                    rs = executeQuery(theContext, sqlString);
                                                    do {
                                                        if (!rs.next()) {
                                                            break;
                                                        }
                                                        String newMatchingCondition = "";
                                                        for (int i =0; i < currentTableColumns.size(); i++) {
                                                            String currentTableCol = currentTableColumns.get(i);
                                                            int colIndex = i+1;
                                                            if (  !candidate.isBinaryTypeSqlColumn(currentTableCol)
                                                                && !candidate.isClobTypeSqlColumn(currentTableCol)
                                                                && !candidate.isPasswordStorageColumn(currentTableCol)
                                                                && rs.getString(colIndex) != null  ){

                                                                if (newMatchingCondition.length() > 0) newMatchingCondition += " AND ";
                                                                newMatchingCondition += currentTableCol +  "=" +
                                                                        candidate.escapeColumnValue(currentTableCol, rs.getString(colIndex),false);
                                                            }
                                                        }
                                                        if (!updateForeignKeys) {
                                                            sqlString = "UPDATE "+currentTable+" SET "+col+"=" +
                                                                        candidate.escapeAttributeValue(name, values[valuesAdded].stringValue(), true) +
                                                                        " WHERE " + newMatchingCondition;
                                                        } else {
                                                            sqlString = "UPDATE "+currentTable+" SET ";
                                                            String[] foreignKeyValues = foreignKeyValuesList.get(valuesAdded);
                                                            for (int i=0;i<foreignColumnList.size();i++) {
                                                                if (i != 0) sqlString = sqlString + ", ";
                                                                sqlString = sqlString + foreignColumnList.get(i) + " = " +
                                                                            candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                            }
                                                            sqlString = sqlString + " WHERE " + newMatchingCondition;
                                                        }
                                                        if (!usePreparedStatement) {
                                                            executeUpdate(theContext, sqlString);
                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            vals.add(values[valuesAdded]);
                                                            updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, newMatchingCondition);
                                                        }
                                                        valuesAdded++;
                                                    } while (valuesAdded != values.length);
                                                } finally {
                                                    closeStatement(rs);
                                                }

                                                // insert new rows for the remaining values
                                                if (valuesAdded < values.length) {
                                                    // Values left after filling empty rows get new rows,
                                                    // each carrying joinValues so that they belong to
                                                    // this entry. In the foreign key case each remaining
                                                    // key set gets its own row. Any insert that does not
                                                    // report exactly one row fails with 1.
                                                    if (!updateForeignKeys) {
                                                        for (int k=valuesAdded;k<values.length;k++){
                                                            int status;
                                                            if (!usePreparedStatement) {
                                                                String newRow = "INSERT INTO "+currentTable+
                                                                                " ("+joinColumnListString+","+col+") " +
                                                                              "VALUES (" + joinValues + "," +
                                                                              candidate.escapeAttributeValue(name, values[k].stringValue(),true) + ")";
                                                                status = executeUpdate(theContext, newRow);
                                                            } else {
                                                                LinkedList<String> cols = new LinkedList();
                                                                cols.add(col);
                                                                LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                vals.add(values[k]);
                                                                status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                            }
                                                            if (status != 1){
                                                                ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                     "Failed while adding "+name+" attribute.");
                                                                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                break modLoop;
                                                            }
                                                        }
                                                    } else {
                                                        for (int k=valuesAdded; k < foreignKeyValuesList.size();k++) {
                                                            String newRow = "INSERT INTO "+currentTable+
                                                                              " ( "+joinColumnListString;
                                                            for (String foreignColumn:foreignColumnList)
                                                                newRow = newRow + ", "+foreignColumn;

                                                            newRow = newRow + ") VALUES (" + joinValues;
                                                            String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                            for (int i=0; i < foreignColumnList.size();i++) {
                                                                newRow = newRow + ", "+
                                                                            candidate.escapeColumnValue(foreignColumnList.get(i),
                                                                                    foreignKeyValues[i],false);
                                                            }

                                                            newRow = newRow + ")";
                                                            int status = executeUpdate(theContext, newRow);
                                                            if (status != 1){
                                                                ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                     "Failed while adding "+name+" attribute.");
                                                                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                break modLoop;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Add is complete, so the delete code is skipped.
                                                continue;
                                            }
                                            case 1 :
                                                break;
                                            // Replace with values. If the table holds only the
                                            // attribute and join columns, all of the entry's rows
                                            // are deleted and one row per value is inserted.
                                            // Otherwise only values[0] is written: the column is
                                            // cleared, then set again on the one row that can be
                                            // found.
                                            case 2 :
                                                if ((values != null) && (values.length != 0)) {
                                                    if (!currentTableContainsOtherColumns) {
                                                        // shared values case (we delete all old values and add the new ones)
                                                        String theSqlString = "DELETE FROM "+currentTable +" WHERE "+joinCondition;
                                                        // The count from this DELETE is not checked, so an
                                                        // entry with no rows yet simply gets the new ones.
                                                        executeUpdate(theContext, theSqlString);
                                                        if (!updateForeignKeys) {
                                                            for (int k=0;k<values.length;k++){
                                                                int status;
                                                                if (!usePreparedStatement) {
                                                                    String newRow = "INSERT INTO "+currentTable+
                                                                                    " ("+joinColumnListString+","+col+") " +
                                                                                  "VALUES (" + joinValues + "," +
                                                                                  candidate.escapeAttributeValue(name, values[k].stringValue(),true) + ")";
                                                                    status = executeUpdate(theContext, newRow);
                                                                } else {
                                                                    LinkedList<String> cols = new LinkedList();
                                                                    cols.addAll(joinColumnList);
                                                                    cols.add(col);
                                                                    LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                    for (String joinVal:joinValueList)
                                                                        vals.add(new ASN1OctetString(joinVal));
                                                                    vals.add(values[k]);
                                                                    status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                                }
                                                                if (status != 1){
                                                                    ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                         "Failed while replacing "+name+" attribute.");
                                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    break modLoop;
                                                                }
                                                            }
                                                        } else {
                                                            for (int k=0; k < foreignKeyValuesList.size();k++) {
                                                                String newRow = "INSERT INTO "+currentTable+
                                                                                  " ( "+joinColumnListString;
                                                                for (String foreignColumn:foreignColumnList)
                                                                    newRow = newRow + ", "+foreignColumn;

                                                                newRow = newRow + ") VALUES (" + joinValues;
                                                                String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                                for (int i=0; i < foreignColumnList.size();i++) {
                                                                    newRow = newRow + ", "+
                                                                                candidate.escapeColumnValue(foreignColumnList.get(i),
                                                                                        foreignKeyValues[i],false);
                                                                }

                                                                newRow = newRow + ")";
                                                                int status = executeUpdate(theContext, newRow);
                                                                if (status != 1){
                                                                    ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                         "Failed while replacing "+name+" attribute.");
                                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    break modLoop;
                                                                }
                                                            }
                                                        }
                                                        // Replace is complete, so the delete code is
                                                        // skipped.
                                                        continue;
                                                    }

                                                    // the table holds other columns: clear the old value and set the new one
                                                    String theSqlString = "";
                                                    theSqlString = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;

                                                    // Clears the attribute on all of the entry's rows in
                                                    // this table. The count decides how the new value is
                                                    // set.
                                                    int rowsUpdated = executeUpdate(theContext, theSqlString);

                                                    // Exactly one row: joinCondition identifies it, so
                                                    // the new value is written with the same condition.
                                                    if (rowsUpdated == 1) {
                                                        int status;
                                                        if (!updateForeignKeys) {
                                                            if (!usePreparedStatement) {
                                                                theSqlString = "UPDATE "+currentTable+" SET "+col+"=" + candidate.escapeAttributeValue(name, values[0].stringValue(), true) +
                                                                    " WHERE "+joinCondition;
                                                                status = executeUpdate(theContext, theSqlString);
                                                            } else {
                                                                LinkedList<String> cols = new LinkedList();
                                                                cols.add(col);
                                                                LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                vals.add(values[0]);
                                                                status = updateRowUsingPreparedStatement(theContext, candidate,
                                                                                                         currentTable, cols, vals, joinCondition);
                                                            }
                                                        } else {
                                                            theSqlString = "UPDATE "+currentTable+" SET ";
                                                            String[] foreignKeyValues = foreignKeyValuesList.getFirst();
                                                            for (int i = 0;i < foreignColumnList.size();i++) {
                                                                if (i != 0) theSqlString = theSqlString + ", ";
                                                                theSqlString += foreignColumnList.get(i)+" = "+
                                                                     candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                            }
                                                            theSqlString += " WHERE " + joinCondition;

                                                            status = executeUpdate(theContext, theSqlString);
                                                        }

                                                        if (status != 1){
                                                            ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                 "Failed while replacing "+name+" attribute.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    } else if (rowsUpdated > 1) {
                                                        // new where condition should match only one row
                                                        theSqlString = "SELECT "+currentTableColumnString+" FROM "+currentTable+" WHERE "+joinCondition;
                                                        JdbcResultSet rs = null;
                                                        String newMatchingCondition = "";
                                                        try {
                                                          rs = executeQuery(theContext, theSqlString);

                                                          if (rs.next()) {
                                                              for (int i =0; i < currentTableColumns.size(); i++) {
                                                                  String currentTableCol = currentTableColumns.get(i);
                                                                  int colIndex = i+1;
                                                                  // skip binary, clob and password storage columns
                                                                  if (  !candidate.isBinaryTypeSqlColumn(currentTableCol)
                                                                      && !candidate.isClobTypeSqlColumn(currentTableCol)
                                                                      && !candidate.isPasswordStorageColumn(currentTableCol)
                                                                      && rs.getString(colIndex) != null  ){

                                                                      if (newMatchingCondition.length() > 0) newMatchingCondition += " AND ";
                                                                      newMatchingCondition += currentTableCol +  "=" +
                                                                              candidate.escapeColumnValue(currentTableCol, rs.getString(colIndex),false);
                                                                  }
                                                              }
                                                          }
                                                        } finally {
                                                            closeStatement(rs);
                                                        }
                                                        int affectedRows;
                                                        if (!updateForeignKeys) {
                                                            if (!usePreparedStatement) {
                                                                theSqlString = "UPDATE "+currentTable+" SET "+col+"=" +
                                                                         candidate.escapeAttributeValue(name, values[0].stringValue(), true) +
                                                                         " WHERE " + newMatchingCondition;
                                                                affectedRows = executeUpdate(theContext, theSqlString);
                                                            } else {
                                                                LinkedList<String> cols = new LinkedList();
                                                                cols.add(col);
                                                                LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                vals.add(values[0]);
                                                                affectedRows = updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, newMatchingCondition);
                                                            }
                                                        } else {
                                                              theSqlString = "UPDATE "+currentTable+" SET ";
                                                              String[] foreignKeyValues = foreignKeyValuesList.getFirst();
                                                              for (int i=0;i<foreignColumnList.size();i++) {
                                                                  if (i != 0) theSqlString = theSqlString + ", ";
                                                                  theSqlString += foreignColumnList.get(i)+" = "+
                                                                       candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                              }

                                                              theSqlString += " WHERE "+newMatchingCondition;
                                                              affectedRows = executeUpdate(theContext, theSqlString);
                                                        }

                                                        // The built condition still matched several rows, so
                                                        // the value reached more than one of them. The
                                                        // request is answered with 53, and keepProcessing
                                                        // false ends the loop. With transactions, the change
                                                        // is rolled back at the end.
                                                        if (affectedRows > 1) {
                                                            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
                                                            ModifyOperation.toStringBuffer(theContext.clientOperation, request, opBuffer.buffer);
                                                            opBuffer.buffer.append(" could not perform 'replace:");
                                                            opBuffer.buffer.append(mods[j].getAttribute().getName());
                                                            opBuffer.buffer.append("' because no matching condition ");
                                                            opBuffer.buffer.append("can be formed that matches only one row in table '");
                                                            opBuffer.buffer.append(currentTable);
                                                            opBuffer.buffer.append("'");
                                                            Log.warn(Category.SERVER_OP,ErrorId.UNDEFINED,
                                                                               opBuffer.toString());
                                                            opBuffer.bufferPool.releaseBuffer(opBuffer);
                                                            keepProcessing = false;
                                                            ModifyResponse modifyResponse = new ModifyResponse(53,
                                                                                                                 "could not perform 'replace:"+
                                                                                                                 mods[j].getAttribute().getName()+"' operation.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            theContext.requestOutstanding = false;
                                                        }
                                                    } else {
                                                        // No rows updated by the previous update: add a new row
                                                        if (!updateForeignKeys) {
                                                            // Zero rows updated means the entry has no row in
                                                            // this table yet. One row is inserted with the join
                                                            // values and values[0], or one row per foreign key
                                                            // set.
                                                            int status;
                                                            if (!usePreparedStatement) {
                                                                String newRow = "INSERT INTO "+currentTable+" ("+joinColumnListString+","+col+") VALUES (" + joinValues + "," +
                                                                                candidate.escapeAttributeValue(name, values[0].stringValue(), true) + ")";
                                                                status = executeUpdate(theContext, newRow);
                                                            } else {
                                                              LinkedList<String> cols = new LinkedList();
                                                              cols.addAll(joinColumnList);
                                                              cols.add(col);
                                                              LinkedList<ASN1OctetString> vals = new LinkedList();
                                                              for (String joinVal:joinValueList)
                                                                  vals.add(new ASN1OctetString(joinVal));
                                                              vals.add(values[0]);
                                                              status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                            }
                                                            if (status != 1) {
                                                                ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                                                                     "Failed while replacing "+name+" attribute.");
                                                                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                break modLoop;
                                                            }
                                                        } else {
                                                            for (int k=0; k < foreignKeyValuesList.size();k++) {
                                                                String newRow = "INSERT INTO "+currentTable+" ( "+joinColumnListString;
                                                                for (String foreignColumn:foreignColumnList)
                                                                    newRow = newRow + ", "+foreignColumn;

                                                                newRow = newRow + ") VALUES (" + joinValues;
                                                                String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                                for (int i=0; i < foreignColumnList.size();i++) {
                                                                    newRow = newRow + ", "+
                                                                          candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                                }

                                                                newRow = newRow + ")";
                                                                int status = executeUpdate(theContext, newRow);
                                                                if (status != 1){
                                                                    ModifyResponse modifyResponse = new ModifyResponse(1,
                                                                           "Failed while replacing "+name+" attribute.");
                                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    break modLoop;

                                                                }
                                                            }
                                                        }
                                                    }
                                                    continue;
                                                }
                                                // Replace without values breaks out to the delete
                                                // code, which removes every value.
                                                break;
                                            default :
                                                continue;
                                        }

                                        // delete, or replace without values
                                        if (!currentTableContainsOtherColumns) {
                                            // Tables holding only the attribute and join columns
                                            // lose whole rows. With no values every row of the
                                            // entry goes, and the count is not checked. With
                                            // values, each must delete exactly one row: 0 gives 16
                                            // and more than 1 gives 1.
                                            String theSqlString = "";
                                            if ((values == null) || (values.length==0)) {
                                                theSqlString = "DELETE FROM "+currentTable+" WHERE "+joinCondition;
                                                executeUpdate(theContext, theSqlString);
                                            } else {
                                              if (!updateForeignKeys) {
                                                for (int k=0;k < values.length;k++) {
                                                    String value = values[k].stringValue();
                                                    JdbcAttribute jAttr = candidate.getAttribute(name);
                                                    // A case-insensitive attribute stored in a
                                                    // case-sensitive column is compared with both sides
                                                    // upper-cased, so the match ignores case.
                                                    if (jAttr.isCis() && jAttr.sqlIsCaseSensitive) {
                                                        // compare case-insensitively
                                                        value = value.toUpperCase();
                                                        col = "UPPER("+col+")";
                                                    }
                                                    String newRow = "DELETE FROM "+currentTable+" WHERE "+joinCondition;
                                                    newRow += " AND ( "+col + "=" + candidate.escapeAttributeValue(name, value,true) + ")";

                                                    int status = executeUpdate(theContext, newRow);

                                                    if (status == 0){
                                                      ModifyResponse modifyResponse = new ModifyResponse(16,"");
                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    } else if (status > 1) {
                                                      ModifyResponse modifyResponse = new ModifyResponse(1,
                                                             "Failed while deleting "+name+" attribute.");

                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    }

                                                }
                                              } else {
                                                for(int k=0; k < foreignKeyValuesList.size();k++) {
                                                    String deleteThisRow = "DELETE FROM "+currentTable+" WHERE "+joinCondition;
                                                    String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                    for (int i=0; i < foreignColumnList.size();i++) {
                                                        deleteThisRow = deleteThisRow + " AND ( "+foreignColumnList.get(i) +" = " +
                                                                        candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false) + " )";
                                                    }
                                                    int status = executeUpdate(theContext, deleteThisRow);
                                                    if (status == 0){
                                                        ModifyResponse modifyResponse = new ModifyResponse(16,"");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    } else if (status > 1) {
                                                        ModifyResponse modifyResponse = new ModifyResponse(1,
                                                               "Failed while deleting "+name+" attribute.");

                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                }
                                              }
                                            }
                                        } else {
                                            // the table holds other columns: the values are set to NULL
                                            if ((values == null) || (values.length==0)) {
                                                // The table holds other columns, so values are
                                                // cleared with NULL instead of deleting the row,
                                                // which leaves those columns intact. Each given
                                                // value must clear exactly one row.
                                                String theSqlString = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;
                                                executeUpdate(theContext, theSqlString);
                                            } else {
                                              if (!updateForeignKeys) {
                                                for (int k=0;k < values.length;k++) {
                                                    String value = values[k].stringValue();
                                                    String compareCol = col;
                                                    JdbcAttribute jAttr = candidate.getAttribute(name);
                                                    if (jAttr.isCis() && jAttr.sqlIsCaseSensitive) {
                                                        // compare case-insensitively
                                                        value = value.toUpperCase();
                                                        compareCol = "UPPER("+col+")";
                                                    }

                                                    String newRow = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;
                                                    newRow += " AND ( "+compareCol + "=" + candidate.escapeAttributeValue(name, value,true) + ")";

                                                    // check for errors.
                                                    int status = executeUpdate(theContext, newRow);
                                                    if (status == 0){
                                                     ModifyResponse modifyResponse = new ModifyResponse(16,"");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    } else if (status > 1) {
                                                      ModifyResponse modifyResponse = new ModifyResponse(1,
                                                             "Failed while deleting "+name+" attribute.");

                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    }
                                                }
                                              } else {
                                                for(int k=0; k < foreignKeyValuesList.size();k++) {
                                                    String newRow = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;
                                                    String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                    for (int i=0; i < foreignColumnList.size();i++) {
                                                        newRow = newRow + " AND ( "+foreignColumnList.get(i)+"=" +
                                                                 candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false) +")";
                                                    }

                                                    // check for errors.
                                                    int status = executeUpdate(theContext, newRow);
                                                    if (status == 0){
                                                     ModifyResponse modifyResponse = new ModifyResponse(16,"");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    } else if (status > 1) {
                                                      ModifyResponse modifyResponse = new ModifyResponse(1,
                                                             "Failed while deleting "+name+" attribute.");

                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    }
                                                }
                                              }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (InvalidAttributeValueException ive) {
                            // An InvalidAttributeValueException raised in this block maps to 19
                            // (constraintViolation). Any other exception, including SQL errors
                            // from the helpers, maps to 1 with the exception text. Both stop
                            // further modifications.
                            keepProcessing = false;
                            ModifyResponse modifyResponse = new ModifyResponse(19, ive.getMessage());
                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                            theContext.requestOutstanding = false;
                          if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION,"",ive);
                          }

                        } catch (Exception e) {
                            keepProcessing = false;
                            ModifyResponse modifyResponse = new ModifyResponse(1, e.toString());
                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                            theContext.requestOutstanding = false;
                          if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION,"",e);
                          }

                        }
                    }
                }
            }


            // A null responseMessage means every modification went through. A non-null result from
            // commit is sent instead of success; otherwise the client gets result code 0.
            if (responseMessage == null) {
                LDAPMessage commitResponse = null;
                if (useTransactions) {
                    commitResponse = theContext.currentConnection.commit(client_op);
                    if (commitResponse != null) {
                        responseMessage = commitResponse;
                    }
                }
                if ((!useTransactions) || (commitResponse == null)) {
                    ModifyResponse modifyResponse = new ModifyResponse(0,"");
                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                }
            } else {
                // Any failure response undoes the statements run so far. If the rollback itself
                // returns a response, an admin alert and a warning report that the database may
                // hold a partial change. The client still gets the original failure.
                if (useTransactions) {
                    LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
                    if (rollbackResponse != null) {
                        String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database" +
                                 " when modifying the entry " + request.getModifyRequest().getFullyNormalizedDN() +
                                 " in the jdbc data view " + getName();
                        distributionServer.adminAlert(4000, msg);
                        Log.warn(Category.INTERNAL,ErrorId.UNDEFINED,msg);
                    }
                }
            }

            // The snapshot is restored before logging, as on the earlier exits.
            if (request.getSnapshotAvailable())
                request.restoreSnapshot();

            logModifyResponseServerOp(client_op, responseMessage, theContext);
            return responseMessage;
        }finally {
            if (useTransactions) {
                theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
            }
        }
    }
}
