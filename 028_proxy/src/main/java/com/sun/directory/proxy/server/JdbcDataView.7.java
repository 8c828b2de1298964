package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.extensions.NullClientConnection;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Class to interact with a database
 */

public class JdbcDataView extends DataView implements ConfigChangeListener, ConfigChildChangeListener {

    JdbcServer server;
    SimpleDateFormat jdbcAttrDateFormatter;
    SimpleDateFormat jdbcAttrTimestampFormatter;
    SimpleDateFormat jdbcAttrTimeFormatter;
    SimpleDateFormat jdbcEscapeDateFormatter      = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat jdbcEscapeTimestampFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat jdbcEscapeTimeFormatter      = new SimpleDateFormat("hh:mm:ss");
    String canonicalPasswordAttribute;
    int sqlTimeOut = 10;

    private int updateRowUsingPreparedStatement(JdbcDataViewContext theContext, JdbcObjectClass candidate, String tableName, LinkedList<String> columns, LinkedList<ASN1OctetString> values, String whereCondition) throws Exception {

        // Build SQL generalized update statement
        String sqlString = "UPDATE " + tableName + " SET ";
        // The log copy inlines each value, but binary and CLOB contents are replaced by
        // placeholders. The executed string keeps the "?" markers.
        String sqlStringForLogs = sqlString;

        for (int i = 0; i < columns.size(); i++) {
            if (i != 0) {
                sqlString += ", ";
                sqlStringForLogs += ", ";
            }
            // There is one marker per column. columns and values must have the same length and
            // order, because value i is bound to marker i+1.
            sqlString += columns.get(i) + "=?";
            sqlStringForLogs += columns.get(i) + "=";

            if (candidate.isBinaryTypeSqlColumn(columns.get(i))) {
                sqlStringForLogs += "<binary_value_not_printed_in_logs>";
            }
            else if (candidate.isClobTypeSqlColumn(columns.get(i))) {
                sqlStringForLogs += "<clob_value_not_printed_in_logs>";
            }
            else {
                sqlStringForLogs += values.get(i).stringValue();
            }
        }
        // whereCondition is appended verbatim and has no markers, so only the SET values are
        // bound.
        sqlString += " WHERE " + whereCondition;
        sqlStringForLogs += " WHERE " + whereCondition;

        logSQLStatement(sqlStringForLogs, theContext);

        // Perform SQL operation
        int ctry = 1;
        PreparedStatement st = null;
        int status = 0;

        theContext.requestOutstanding = true;
        // At most two attempts run. The second only happens when the first failed on a connection
        // that is no longer valid and a fresh one was obtained; ctry is incremented before the
        // work, so it reads 2 during the first attempt and 3 during the retry.
        while (ctry <= 2) {
            try {
                ctry++;
                st = theContext.currentConnection.prepareStatement(sqlString);
                st.setQueryTimeout(sqlTimeOut);
                setValuesInPreparedStatement(candidate, st, columns, values);
                status = st.executeUpdate();
                theContext.currentConnection.setLastActivityTime(TimeThread.getTime());
                theContext.requestOutstanding = false;
                break;
            }
            catch (Exception exception) {
                if (exception instanceof SQLException) {
                    Log.error(Category.PROCESSING,
                        ErrorId.UNDEFINED, "Replay: " + ctry + " SQL Exception when executing query: " + exception.getMessage() +
                        " Cause:" + exception.getCause() +
                        " SQL State:" + ((SQLException)exception).getSQLState() +
                        " Vendor specific exception code:" + ((SQLException)exception).getErrorCode());
                }
                // A failure on a connection that is still valid counts as a real SQL error and is
                // not retried. Only invalid connections are released and replaced.
                if (!theContext.currentConnection.isValid()) {
                    server.releaseInvalidConnection(theContext.currentConnection);
                    // ctry has already been incremented, so 2 means the first attempt failed
                    if (ctry == 2) {
                        // This waits up to the pool timeout. A null result ends the operation
                        // instead of retrying on the connection that was just released.
                        JdbcConnection theNewConnection = server.getConnection(distributionServer.connectionPoolTimeout, null);
                        if (theNewConnection == null) {
                            throw new Exception("Unable to get backend JDBC connection");
                        }
                        else {
                            theContext.currentConnection = theNewConnection;
                        }
                    } else { // the retry on a new connection failed as well
                        throw new Exception("Write operation to the table failed");
                    }
                }
                else {
                    throw new Exception("Write operation to the table failed");
                }
            }
            finally {
                // This runs after the break and after every failed attempt, so the statement from
                // the first attempt is closed before the retry prepares a new one.
                theContext.requestOutstanding = false;
                try {
                    if (st != null) {
                        st.close();
                    }
                }
                catch (SQLException sqe1) { }
            }
        }
        // The loop either breaks after a successful executeUpdate or throws, so the count returned
        // here always comes from the database.
        return status;
    }

    /**
     * Binds each value according to the SQL type of its column, at parameter index list index plus
     * one. Parse errors such as NumberFormatException or ParseException reach the caller. Example:
     * columns [uid, age], with age INTEGER and value "42", gives setInt(2, 42).
     */
    private void setValuesInPreparedStatement(JdbcObjectClass candidate, PreparedStatement st, LinkedList<String> columns, LinkedList<ASN1OctetString> values) throws Exception {
		Date d, t, ts;
        for (int i = 0; i < columns.size(); i++) {
            int sqlTypeOfColumn = candidate.getSqlTypeOfColumn(columns.get(i));
            switch(sqlTypeOfColumn) {

                //Types mapped to int
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    st.setInt(i+1, Integer.parseInt(values.get(i).stringValue()));
                    break;

                //Types mapped to long
                case Types.BIGINT:
                    st.setLong(i+1, Long.parseLong(values.get(i).stringValue()));
                    break;

                //Types mapped to java.lang.String
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    st.setString(i+1, values.get(i).stringValue());
                    break;

                //Types mapped to java.math.BigDecimal
                case Types.DECIMAL:
                case Types.NUMERIC:
                    st.setBigDecimal(i+1, new BigDecimal(values.get(i).stringValue()));
                    break;

                //Types mapped to float
                case Types.REAL:
                    st.setFloat(i+1, Float.parseFloat(values.get(i).stringValue()));
                    break;

                //Types mapped to double
                case Types.FLOAT:
                case Types.DOUBLE:
                    st.setDouble(i+1, Double.parseDouble(values.get(i).stringValue()));
                    break;

                //Types mapped to byte[]
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    st.setBytes(i+1, values.get(i).getValueArray());
                    break;

                //Types mapped to java.sql.Date
                case Types.DATE:
                    // The value is parsed with the configured attribute format, then rendered as
                    // yyyy-MM-dd, the only text form java.sql.Date.valueOf accepts.
                    d = jdbcAttrDateFormatter.parse(values.get(i).stringValue());
					st.setDate(i+1, java.sql.Date.valueOf(jdbcEscapeDateFormatter.format(d)));
                    break;

                //Types mapped to java.sql.Time
                case Types.TIME:
					// Same two-step conversion as for dates: attribute format in, then the escape
					// format that Time.valueOf parses.
					t = jdbcAttrTimeFormatter.parse(values.get(i).stringValue());
                    st.setTime(i+1, Time.valueOf(jdbcEscapeTimeFormatter.format(t)));
                    break;

                //Types mapped to java.sql.Timestamp
                case Types.TIMESTAMP:
					// The attribute format is parsed, then re-rendered through the escape
					// formatter into the text that Timestamp.valueOf parses.
					ts = jdbcAttrTimestampFormatter.parse(values.get(i).stringValue());
                    st.setTimestamp(i+1, Timestamp.valueOf(jdbcEscapeTimestampFormatter.format(ts)));
                    break;

                //Types mapped to java.io.InputStream
                case Types.BLOB:
                    // BLOB values are streamed from the raw value bytes, with the length stated
                    // explicitly.
                    byte[] buf = values.get(i).getValueArray();
                    st.setBinaryStream(i+1, new ByteArrayInputStream(buf), buf.length);
                    break;

                //Types mapped to java.io.Reader
                case Types.CLOB:
                    // CLOB values are streamed as characters of the string value. The length is
                    // counted in chars, not bytes.
                    char[] buf1 = values.get(i).stringValue().toCharArray();
                    st.setCharacterStream(i+1, new CharArrayReader(buf1), buf1.length);
                    break;

                //Types not supported
                default:
                    // Any type not listed above stops binding with an exception. Parameters bound
                    // so far stay on the statement, which the caller closes.
                    throw new Exception("unsupported sql type for column - " + columns.get(i));
            }
        }
    }

    /**
     * Returns true when at least one row matches the naming columns derived from the DN.
     */
    private boolean entryExists(JdbcObjectClass candidate, String[][] theDNComponents, JdbcDataViewContext theContext) throws Exception {
        JdbcResultSet rs = null;
        boolean entryFound = false;

        // Build generalized existence test SQL query
        try {
            LinkedList<String> targetTables = new LinkedList<String>();
            String dnCondition = null;

            try {
                dnCondition = candidate.buildDNCondition(theDNComponents, targetTables);
            }
            catch (InvalidAttributeValueException e) {
                // A DN value that cannot be converted for its column cannot match any row, so the
                // entry is reported as absent rather than as an error.
                return false;
            }
            String fromClause = "";
            if (targetTables.size() == 1) {
                fromClause = targetTables.getFirst();
            } else {
                // With several tables, the tables are ordered first and the FROM clause is built
                // from their join filters.
                orderTablesBasedOnJoinRules(targetTables, candidate);
                // Construct FROM clause
                boolean multiJoin = false;
                // The outer loop only runs for j = 0, so each further table is joined against the
                // first table of the ordered list.
                for (int j = 0; j < 1; j++) {
                    for (int k = j + 1; k < targetTables.size(); k++) {
                        String aJoin = candidate.getJoinFilter(targetTables.get(k), targetTables.get(j), multiJoin);
                        if (aJoin != null && aJoin.length() != 0) {
                            if (fromClause.length() == 0) {
                                fromClause = aJoin;
                                // multiJoin becomes true once the first join text is in place and
                                // is passed to getJoinFilter for every later table.
                                multiJoin = true;
                            } else {
                                fromClause += (" " + aJoin);
                            }
                        }
                    }
                }
            }

            // Build SELECT clause, with DISTINCT when the object class asks for it
                String sqlString = (candidate.performDistinctSelectDuringSearch ? "SELECT DISTINCT " : "SELECT ")
                                  + candidate.namingColumnsWithComma
                                  + " FROM "
                                  + fromClause
                                  + " WHERE "
                                  + dnCondition;

            theContext.requestOutstanding = true;
            rs = executeQuery(theContext, sqlString);
            theContext.requestOutstanding = false;
            // One row is enough to prove existence, so only the first row is read.
            entryFound = rs.next();

            return entryFound;
        }
        finally {
            // This runs on every path, including the early return, where rs is still null.
            closeStatement(rs);
        }
    }

    /**
     * Closing the statement also closes its result set under JDBC rules. A null rs and errors on
     * close are ignored.
     */
    void closeStatement(ResultSet rs) {
        if (rs != null) {
            try {
                Statement stmt = rs.getStatement();
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) { // ignore
            }
        }
    }

    /**
     * Inserts the given attributes as rows of the target table.
     *
     * @return an error message, or null when all rows were inserted
     */
    private String insertRows(JdbcDataViewContext theContext, JdbcObjectClass objectclass, String targetTable, String joinCondition, LinkedList<String> joinColumnList, LinkedList<String> joinValueList, LinkedList<Attribute> attrList, int action, JdbcResultInfo jdbcResultInfo) throws Exception {

        // Generate the part concerning the join with the highest level table
        String joinColumnStr = "";
        String joinValueStr = "";
        if (joinColumnList != null) {
            for (int i = 0; i < joinColumnList.size(); i++) {
                // Only positions that have both a join column and a join value are used. Extra
                // columns without values are skipped.
                if (i < joinValueList.size()) {
                    if (i != 0) {
                        joinColumnStr += ",";
                        joinValueStr += ",";
                    }
                    joinColumnStr += joinColumnList.get(i);
                    // Join values are inlined into the SQL text, so they are escaped as literals.
                    joinValueStr += objectclass.escapeColumnValue(joinColumnList.get(i), joinValueList.get(i), false);
                }
            }
        }

        // Generate the part concerning the values to insert in the target table
        String columnStr = joinColumnStr.length() > 0 ? joinColumnStr : "";
        String valueStr = joinValueStr.length() > 0 ? joinValueStr : "";

        boolean usePreparedStatement = false;
        boolean multiRowTable = objectclass.multiRows(targetTable);
        LinkedList<Attribute> singleValuedAttributes = new LinkedList<Attribute>();
        LinkedList<Attribute> multiValuedAttributes = new LinkedList<Attribute>();
        int maxMultiValues = 0;

        for(Attribute attr : attrList) {
            String attrName = attr.getLowerName();
            String col = objectclass.getColumnName(attrName);
            if (col == null) {
                return "Attribute " + attrName + " not declared in the data view " + toString();
            }
            // Once any binary or CLOB column appears, the whole insert switches to a prepared
            // statement.
            if (usePreparedStatement == false) {
                usePreparedStatement = objectclass.isBinaryTypeSqlColumn(col) || objectclass.isClobTypeSqlColumn(col);
            }
            String[] attrValues = attr.getStringValues();
            // A multi-valued attribute is only accepted for a multi-row table. Each value becomes
            // its own row, and maxMultiValues is the number of rows. Example: mail with 3 values
            // and phone with 2 gives 3 rows, and the third row has no phone column.
            if (attrValues.length > 1 /*multivalued*/) {
                if (multiRowTable) {
                    multiValuedAttributes.add(attr);
                    if (attrValues.length > maxMultiValues) {
                        maxMultiValues = attrValues.length;
                    }
                }
                else {
                    return "Attribute " + attrName + "must be single-valued";
                }
            }
            else {
                singleValuedAttributes.add(attr);
                if (columnStr.length() > 0) {
                    columnStr += ",";
                    valueStr += ",";
                }
                columnStr += col;
                valueStr += objectclass.escapeAttributeValue(attrName, attrValues[0], true);
            }
        }

        if (multiValuedAttributes.size() > 0) {
            // Row 0 carries the join columns, the single-valued columns and the first multi
            // values. Later rows carry only the join columns and the i-th multi values.
            for (int i = 0; i < maxMultiValues; i++) {

                int status;
                if (usePreparedStatement == false) {

                    String sqlStatement = "INSERT INTO " + targetTable + " (";
                    if (i == 0) {
                        sqlStatement += columnStr + (columnStr.length() > 0 ? ", " : "");
                    }
                    else {
                        sqlStatement += joinColumnStr + (joinColumnStr.length() > 0 ? ", " : "");
                    }

                    String mColumnStr = "";
                    String mValueStr = "";
                    for (Attribute mAttr : multiValuedAttributes) { //merge array in mColumnStr and mValueStr
                        String[] mValues = mAttr.getStringValues();
                        // An attribute with fewer values than i leaves its column out of that row.
                        if (i < mValues.length) {
                            String mAttrName = mAttr.getLowerName();
                            String mCol = objectclass.getColumnName(mAttrName);
                            if (mCol == null) {
                                return "Attribute " + mAttrName + " not declared in the data view " + toString();
                            }

                            if (mColumnStr.length() > 0) {
                                mColumnStr += ", ";
                                mValueStr += ", ";
                            }
                            mColumnStr += mCol;
                            mValueStr += objectclass.escapeAttributeValue(mAttrName, mValues[i], true);
                        }
                    }
                    sqlStatement += mColumnStr + ") VALUES (";
                    if (i == 0) {
                        sqlStatement += valueStr + (valueStr.length() > 0 ? ", " : "");
                    }
                    else {
                        sqlStatement += joinValueStr + (joinValueStr.length() > 0 ? ", " : "");
                    }
                    sqlStatement += mValueStr + ")";
                    executeUpdate(theContext, sqlStatement, jdbcResultInfo);
                    // Each row must report exactly one inserted row. The first failure returns a
                    // message; rows inserted before it are not removed here.
                    status = jdbcResultInfo.getRowCount();
                }
                else {
                    LinkedList<String> cols = new LinkedList<String>();
                    LinkedList<ASN1OctetString> vals = new LinkedList<ASN1OctetString>();

                    if (joinColumnList != null) {
                        for (int jIndex = 0; jIndex < joinColumnList.size(); jIndex++) {
                             if (jIndex < joinValueList.size()) {
                                cols.add(joinColumnList.get(jIndex));
                                // In the prepared path, join values are wrapped as octet strings
                                // and bound by column type instead of being escaped.
                                vals.add(new ASN1OctetString(joinValueList.get(jIndex)));
                             }
                        }
                    }

                    if (i == 0) {
                        for (Attribute svAttr : singleValuedAttributes) {
                            cols.add(objectclass.getColumnName(svAttr.getLowerName()));
                            vals.add(svAttr.getValue());
                        }
                        for (Attribute mvAttr : multiValuedAttributes) {
                            cols.add(objectclass.getColumnName(mvAttr.getLowerName()));
                            vals.add(mvAttr.getValues()[i]);
                        }
                    }
                    else {
                        for (Attribute mvAttr : multiValuedAttributes) {
                            cols.add(objectclass.getColumnName(mvAttr.getLowerName()));
                            vals.add(mvAttr.getValues()[i]);
                        }
                    }
                    status = insertRowUsingPreparedStatement(theContext, objectclass, targetTable, cols, vals);
                }
                if (status != 1) {
                    return "Can't insert row into table '" + targetTable + "'";
                }
            }
        }
        else {
            int status;
            if (usePreparedStatement == false) {

                // columnStr already begins with the join columns, so a single statement inserts
                // the whole row.
                String sqlStatement =
                    "INSERT INTO " +
                    targetTable +
                    " (" +
                    columnStr +
                    ") " +
                    "VALUES (" +
                    valueStr +
                    ")";
                executeUpdate(theContext, sqlStatement, jdbcResultInfo);
                status = jdbcResultInfo.getRowCount();
            }
            else {
                LinkedList<String> cols = new LinkedList<String>();
                LinkedList<ASN1OctetString> vals = new LinkedList<ASN1OctetString>();
                if (joinColumnList != null) {
                    for (int jIndex = 0; jIndex < joinColumnList.size(); jIndex++) {
                        if (jIndex < joinValueList.size()) {
                            cols.add(joinColumnList.get(jIndex));
                            vals.add(new ASN1OctetString(joinValueList.get(jIndex)));
                        }
                    }
                }

                // No attribute here is multi-valued, so each one contributes its single value.
                for (Attribute attr : attrList) {
                    cols.add(objectclass.getColumnName(attr.getLowerName()));
                    vals.add(attr.getValue());
                }
                status = insertRowUsingPreparedStatement(theContext, objectclass, targetTable, cols, vals);
            }
            if (status != 1) {
                return "Can't insert row into table '" + targetTable + "'";
            }
        }
        return null;
    }


    /**
     * Handles a compare request against the database.
     */
    public LDAPMessage processCompareRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = null;
        CompareResponse response = null;
        CompareRequest compareRequest;

        int messageID;
        // Requests raised by the distribution server have no client operation. They use the
        // request's own message ID and a NullClientConnection.
        if (originalOperation == null) // Request made by the distribution server
        {
            messageID = requestMessage.getMessageID();
            clientConnection = new NullClientConnection(distributionServer);
        }
        else {
            messageID = originalOperation.messageID;
            clientConnection = originalOperation.clientConnection;
        }

        //---------------------------------------------------------------------
        // Check attribute flow for this operation. Any attribute that is mapped
        // but not retrievable is a target of the operation and cannot be included
        // in the message.
        //---------------------------------------------------------------------
        compareRequest = requestMessage.getCompareRequest();
        // A non-null op is an error response and is returned as-is.
        ProtocolOp cmpResponseOp = checkAttributeFlow(compareRequest);
        if (cmpResponseOp != null /*error*/) {
            LDAPMessage lresponse = new LDAPMessage(messageID, cmpResponseOp);
            logCompareResponseServerOp(originalOperation, lresponse, theContext);
            return lresponse;
        }
        //==> At this stage cmpResponseOp==null

        // Rewrite the request
        if (isMapped(requestMessage.getCompareRequest())) {
            StringBuffer errorBuffer = new StringBuffer();
            // Mapping works on a duplicate of the compare request, so the message passed in is not
            // modified. Mapping errors arrive through errorBuffer, not as exceptions.
            requestMessage = mapCompareRequest(new LDAPMessage(messageID, requestMessage.getCompareRequest().duplicate(), requestMessage.getControls()), errorBuffer);
            // If errors occurred
            if (errorBuffer.length() != 0) {
                // LDAP result code 1 is operationsError.
                CompareResponse compareResponse = new CompareResponse(1, errorBuffer.toString());
                LDAPMessage lresponse = new LDAPMessage(messageID, compareResponse);
                logCompareResponseServerOp(originalOperation, lresponse, theContext);
                return lresponse;
            }
        }

        // The context keeps the mapped message from here on.
        theContext.requestMessage = requestMessage;
        compareRequest = requestMessage.getCompareRequest();

        String attributeName = compareRequest.getAttributeName();
        String canonicalAttributeName = internalSchema.getCanonicalAttributeName(attributeName);
        String assertionValue  = compareRequest.getAssertionValue().getStringValue();

        // Special handling for password compares
        if (canonicalAttributeName.equalsIgnoreCase(canonicalPasswordAttribute)) {
            compareRequest.getNormalizedDN();

            String[] requestAttributes = new String[] { attributeName };

            // Scope 0 is a base-object search. The presence filter on objectclass matches the
            // entry itself, and only the compared attribute is requested.
            SearchRequest searchRequest = new SearchRequest(
                                                requestMessage.getCompareRequest().getNormalizedDN(),
                                                0,
                                                SearchFilter.createPresenceFilter("objectclass"),
                                                requestAttributes);

            // Message ID 1 belongs to this internal search, not to the client's request.
            LDAPMessage aMessage = new LDAPMessage(1, searchRequest);
            SearchResultEntry userEntry = theContext.getEntry(aMessage, true, null);

            // A missing entry yields compareFalse (LDAP result 5), not noSuchObject.
            if (userEntry == null) {
                response = response = new CompareResponse(5);
            }

            Attribute attr = null;
            if (userEntry != null) {
                attr = userEntry.getAttribute(attributeName);
            }

            // check existence of attribute type
            if (attr == null) {
                response = new CompareResponse(5);
            }
            else {
                String value = attr.getStringValue();
                if (value == null) {
                    response = new CompareResponse(5);
                }
                else if (distributionServer.comparePasswordsWithEncryptionScheme(assertionValue.getBytes(), value.getBytes())) {
                    // LDAP result 6 is compareTrue.
                    response = new CompareResponse(6);
                }
                else {
                    response = new CompareResponse(5);
                }
            }
        }
        else {
            String[] attrs = new String[] {attributeName};

            // Other attributes are compared by a base search with an equality filter, so the entry
            // comes back only when the value matches.
            SearchRequest searchRequest = new SearchRequest(
                    requestMessage.getCompareRequest().getNormalizedDN(),
                    0,
                    SearchFilter.createEqualityFilter(attributeName, assertionValue),
                    attrs);

            LDAPMessage aMessage = new LDAPMessage(1, searchRequest);
            SearchResultEntry userEntry = theContext.getEntry(aMessage, true, null);

            // No entry, whether the entry is missing or the value did not match, yields
            // compareFalse.
            if (userEntry == null) {
                response = response = new CompareResponse(5);
            }
            else {
                response = new CompareResponse(6);
            }
        }
        LDAPMessage lresponse = new LDAPMessage(messageID, response);
        logCompareResponseServerOp(originalOperation, lresponse, theContext);
        return lresponse;
    }
}
