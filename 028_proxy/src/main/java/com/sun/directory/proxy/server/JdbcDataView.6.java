package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * The timeout is passed to Statement.setQueryTimeout, which JDBC measures in seconds.
 */
public class JdbcDataView extends  DataView implements ConfigChangeListener,ConfigChildChangeListener{
	JdbcServer server;
	int sqlTimeOut = 10;

	    /*================================================================
     *                  PRIVATE METHODS
     *================================================================*/

 private void getJoinColumnsAndValues(JdbcDataViewContext theContext, 
         JdbcObjectClass candidate, LinkedList<String> joinTables, 
         String currentTable, String whereCondition, 
         LinkedList<String> joinValueList, 
         LinkedList<String> secondaryColumnList) throws Exception {


     String sqlString;
     JdbcResultSet rs = null;
     String columnList = ""; 
     String fromClause;

     // A list passed in by the caller is extended in place with the tables found here.
     LinkedList<String> jTables;
     if (joinTables == null)
         jTables = new LinkedList<String>(); // new table list
     else
         jTables = joinTables;

     // The join info is a '#'-separated list of "table.col=table.col" pairs, for example
     // "A.id=B.aid#A.id=C.aid". The side not in currentTable is selected, and the currentTable
     // side goes to secondaryColumnList, so both stay in the same order.
     String joinInfo = candidate.getJoinInfo(currentTable, 
             candidate.primaryTableName);
     String[] joinData = joinInfo.split("#");
     for (int i=0; i < joinData.length; i++) {
         if (columnList.length() != 0 ) {
             columnList = columnList +",";
         }
         String [] cols = joinData[i].split("="); // separate values
         String[] c0SplitData = cols[0].split("\\.");
         String col0TableName = c0SplitData[0];

         if ( !col0TableName.equalsIgnoreCase(currentTable) ) {
             columnList = columnList + cols[0];
             secondaryColumnList.add(cols[1]);
             if( candidate.hasTable(col0TableName) && 
                     !jTables.contains( col0TableName ) ) 
                 jTables.add(col0TableName);
         } else {
             String [] c1SplitData = cols[1].split("\\.");
             String col1TableName = c1SplitData[0];
             columnList = columnList + cols[1];
             secondaryColumnList.add(cols[0]);
             if(candidate.hasTable(col1TableName) && 
                     !jTables.contains( col1TableName ) ) 
                 jTables.add(col1TableName);
         }
     }
     fromClause = "";
     // With no other table, or only the primary table, the query reads the primary table directly
     // with no join clause.
     if(jTables.isEmpty() || (jTables.size() == 1 && 
             jTables.contains(candidate.primaryTableName))) 
         fromClause = candidate.primaryTableName;
     else {
         boolean multiJoin = false;
         orderTablesBasedOnJoinRules(jTables, candidate);
         // Only the first table after ordering is joined to each of the others. multiJoin is false
         // for the first join filter and true for the rest.
         for(int j=0; j<1; ++j) {
             for(int k=j+1; k<jTables.size(); ++k) {
                 String aJoin = candidate.getJoinFilter(jTables.get(k),
                         jTables.get(j), multiJoin); 
                 if(aJoin != null && aJoin.length() != 0) { 
                     if(fromClause.length() == 0) {
                         fromClause = aJoin; multiJoin = true;
                     } 
                     else {
                         fromClause += " " + aJoin; 
                     }
                 }
             }
         }
     }

     // A DISTINCT select is used only when the object class asks for it during searches.
     sqlString =(candidate.performDistinctSelectDuringSearch)?"SELECT DISTINCT ":"SELECT "; 
     sqlString += columnList + " FROM " + fromClause + " WHERE " + whereCondition;

     try {
         // requestOutstanding stays true only while the query runs. If the query throws, it is not
         // cleared here.
         theContext.requestOutstanding = true;
         rs = executeQuery(theContext, sqlString);
         theContext.requestOutstanding = false;
         // Only the first row is read, giving one value per secondary column in the same order. If
         // no row matches, joinValueList gets nothing.
         if(rs.next()) {
             for(int i=0; i < secondaryColumnList.size(); i++) 
                 joinValueList.add(rs.getString(i+1));
         }
     } finally {
         closeStatement(rs);
     }
 }


 private void constructCommaSeparatedJoinData(JdbcObjectClass candidate, 
         LinkedList<String> joinColumnList, LinkedList<String> joinValueList,
         StringBuilder joinColumnListBuilder, StringBuilder joinValueBuilder) 
 throws InvalidAttributeValueException {
     String secondaryCol;
     String joinValue;
     // Columns and values are paired by position, so joinValueList must hold at least as many
     // entries as joinColumnList. For example, columns [X, Y] and values [1, 2] give "X,Y" and the
     // escaped "1,2".
     for (int  i = 0 ; i < joinColumnList.size(); i++) {
         secondaryCol = joinColumnList.get(i);
         joinValue = joinValueList.get(i);
         if (i!=0)  {
             // StringBuilder.append returns the same builder, so the caller's builders receive the
             // text.
             joinValueBuilder = joinValueBuilder.append(",");
             joinColumnListBuilder = joinColumnListBuilder.append(",");
         }

         joinValueBuilder = joinValueBuilder.append(
                 candidate.escapeColumnValue(joinColumnList.get(i), 
                         joinValue, false)); 
         joinColumnListBuilder = joinColumnListBuilder.append(secondaryCol);
     }
 }


 private void parseJoinInfo(String joinInfo, LinkedList<String> foreignColumnList, 
         LinkedList<String> secondaryColumnList, StringBuffer secCoulmnString, 
         String currentTable) {
     String [] joinData = joinInfo.split("#");
     for (int i=0; i < joinData.length; i++) {

         String [] cols = joinData[i].split("="); // separate values
         String [] c0SplitData = cols[0].split("\\.");
         String col0TableName = c0SplitData[0];

         // secondaryColumnList and secCoulmnString always get the currentTable side and
         // foreignColumnList the other side, one entry each per pair and in matching order.
         if ( !col0TableName.equalsIgnoreCase(currentTable) ) {
             foreignColumnList.add(cols[0]);
             secondaryColumnList.add(cols[1]);
             if (secCoulmnString.length() > 0) {
                 secCoulmnString.append(", " + cols[1]);
             } else {
                 secCoulmnString.append(cols[1]);
             }
         } else {

             secondaryColumnList.add(cols[0]);
             if (secCoulmnString.length() > 0) {
                 secCoulmnString.append(", " + cols[0]);
             } else {
                 secCoulmnString.append(cols[0]);
             }
             foreignColumnList.add(cols[1]);
         }
     }
 }


 private void getQueryResultsIntoList(String sqlString, 
         LinkedList<String> secondaryColumnList, 
         LinkedList<String> foriegnKeyValues,
         JdbcDataViewContext theContext) throws Exception {

     JdbcResultSet rs = null;
     try {
         theContext.requestOutstanding = true;
         rs = executeQuery(theContext, sqlString);
         theContext.requestOutstanding = false;
         // Values are flattened row by row. With n secondary columns, foriegnKeyValues grows by n
         // per row, and SQL NULLs come back as null entries.
         while(rs.next()) 
             for(int i=0; i < secondaryColumnList.size(); i++) 
             {
                 String value = rs.getString(i+1);
                 foriegnKeyValues.add( value);
             }
     } finally {
         closeStatement(rs);
     }
 }

 /**
  * Inserts the single attribute into the table mapped to its name, with no join columns or values,
  * so the row holds only that attribute's column.
  */
 private String tryAddingRows(JdbcDataViewContext theContext, JdbcObjectClass candidate, Attribute ovjScAttr) throws Exception {

     JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
     LinkedList<Attribute> list = new LinkedList<Attribute>();
     list.add(ovjScAttr);
     String tableName = candidate.getTableName(ovjScAttr.getName());

     return insertRows(theContext, candidate, tableName, "", null, null, list, 0, jdbcResultInfo);
 }


 /**
  * Reports whether any fetched key is null, for example from a column that holds SQL NULL.
  */
 private boolean checkForNullValues(LinkedList<String> foriegnKeyValues) {
     for(int i=0; i<foriegnKeyValues.size(); ++i) {
         if(foriegnKeyValues.get(i) == null) return true;
     }
     return false;
 }

 /**
  * Returns null on success or an error message. Action 0 adds, 1 removes and 2 replaces, and any
  * other action does nothing. joinColumns and joinValues are comma-separated lists prefixed to
  * each insert, for example "ID" and "'42'" give "INSERT INTO T (ID,col) VALUES ('42',<value>)".
  */
 private String multiModifyRows(JdbcDataViewContext theContext, JdbcObjectClass objectclass, 
         String targetTable, String joinCondition, String joinColumns, 
         String joinValues, String attrName, String[] attrValues, 
         int action) throws Exception {

     String sqlStatement;
     boolean useUpper;
     String col;

     col = objectclass.getColumnName(attrName);
     if (col == null)
         return "Attribute " + attrName + " not declared in the data view " + toString();

     // action: 0 = add, 1 = remove, 2 = replace
     switch (action) {

     case 0:

         if(attrValues == null) return "No values specified for attribute " + attrName;

         for(int i=0; i<attrValues.length; ++i) {
             String columnList = joinColumns;
             String valueList = joinValues;
             if( joinColumns.length() == 0) {
                 columnList = col;
                 valueList = objectclass.escapeAttributeValue(attrName, attrValues[i], true);
             } else {
                 columnList = columnList + "," + col;
                 valueList = valueList + "," +
                 objectclass.escapeAttributeValue(attrName, attrValues[i], true);
             }

             sqlStatement = 
                 "INSERT INTO " + targetTable + " (" + columnList + ") VALUES (" + valueList + ")";
             int status = executeUpdate(theContext, sqlStatement);
             // Each added value must insert exactly one row.
             if (status != 1) 
                 return "Can't add value to attribute " + attrName + 
                 " -- " + sqlStatement + " failed.";
         }

         break;

     case 2:

         if(attrValues != null && attrValues.length != 0) {
             // replace is implemented as delete followed by a series of inserts
             sqlStatement = "DELETE FROM " + targetTable + " WHERE " + joinCondition;
             // The row count of this delete is not checked, so replacing values that were not
             // there still succeeds.
             executeUpdate(theContext, sqlStatement);

             for(int i=0; i<attrValues.length; ++i) {
                 String columnList = joinColumns;
                 String valueList = joinValues;
                 if( joinColumns.length() == 0) {
                     columnList = col;
                     valueList = objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 } else {
                     columnList = columnList + "," + col;
                     valueList = valueList + "," +
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 }

                 sqlStatement = 
                     "INSERT INTO " + targetTable + " (" + columnList + ") VALUES (" + valueList + ")";
                 int status = executeUpdate(theContext, sqlStatement);
                 if (status != 1) 
                     return "Can't replace value in attribute " + attrName + 
                     " -- " + sqlStatement + " failed.";
             }
             break;
         }

         // no values given: fall through and remove all values
     case 1:

         if (attrValues != null && attrValues.length != 0) {
             useUpper = false;
             // For syntax 1 on a case-sensitive SQL column, the match wraps the column in UPPER().
             if(objectclass.getLdapSyntax(attrName) == 1 && objectclass.getAttribute(attrName).sqlIsCaseSensitive) 
                 useUpper = true;

             for (int i=0; i < attrValues.length; i++) {
                 String columnList = joinColumns;
                 String valueList = joinValues;
                 if( joinColumns.length() == 0) {
                     columnList = col;
                     valueList = objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 } else {
                     columnList = columnList + "," + col;
                     valueList = valueList + "," +
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 }

                 sqlStatement = "DELETE FROM " + targetTable +
                 " WHERE " + joinCondition + " AND (";

                 if(useUpper) {
                     sqlStatement +=  "UPPER(" + col + ")=" + 
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true)+")";
                 } else {
                     sqlStatement = "DELETE FROM " + targetTable +
                     " WHERE " + joinCondition + " AND (" + col + "=" + 
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true)+")";
                 }

                 int status = executeUpdate(theContext, sqlStatement);
                 // Only a delete that matches no row counts as a failure. Matching several rows is
                 // accepted.
                 if (status == 0) 
                     return "Can't remove value from " + attrName + " -- " + sqlStatement;
             }
         } else {
             // deleting all values
             sqlStatement = "DELETE FROM " + targetTable + " WHERE " + 
             joinCondition;
             // With no values given, all rows matching joinCondition are removed. This branch is
             // also reached from a replace with no values.
             executeUpdate(theContext, sqlStatement);
         }
         break;

     default:
         break;
     }

     return null;
 }


 /**
  * Returns the affected row count. Failures are thrown, not returned.
  */
 private int executeUpdate(JdbcDataViewContext theContext, String sqlString) throws Exception {
     JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
     executeUpdate(theContext, sqlString, jdbcResultInfo);
     return jdbcResultInfo.getRowCount();
 }

 /**
  * This method executes an update (not query)  sql string against the database     
  * @param theContext - a JdbcDataViewContext object 
  * @param sqlString - the sql string to be executed as String
  * @param jdbcResultInfo - returns back the row count in jdbcResultInfo
  * @throws Exception
  */
 private void executeUpdate(JdbcDataViewContext theContext, String sqlString, 
         JdbcResultInfo jdbcResultInfo) throws Exception {

     //trying to execute the statemnet and also replay the statement on a 
     // lost connection
     int ctry = 1;
     JdbcResultSet rs = null;
     Statement st = null;
     int rowCount = 0;
     logSQLStatement(sqlString, theContext);
     
     // requestOutstanding stays true for the whole write, including any replay, and is always
     // cleared in the finally block.
     theContext.requestOutstanding = true;
    try {
        // Runs at most twice. ctry is bumped before each attempt, so the first failure sees ctry
        // == 2 and the second sees 3. A failure on a still-valid connection throws at once. Only a
        // lost connection on the first attempt is replayed on a fresh pooled connection.
        while (ctry <= 2) {
            try{
                ctry++;
                st = theContext.currentConnection.createStatement();
                st.setQueryTimeout(this.sqlTimeOut);
                rowCount = st.executeUpdate(sqlString);
                theContext.currentConnection.setLastActivityTime(
                        TimeThread.getTime());

                return;
            }catch(Exception sqlEx){
                if(sqlEx instanceof SQLException){
                    // log the SQL error details
                    Log.error(Category.PROCESSING, ErrorId.UNDEFINED, "Replay: "+ ctry +
                            " SQL Exception when executing query: " + sqlEx.getMessage() + " Cause:" 
                            + ((SQLException)sqlEx).getCause() +
                            " SQL State:" + ((SQLException)sqlEx).getSQLState() 
                            +" Vendor specific exception code:" + 
                            ((SQLException)sqlEx).getErrorCode());
                }
                if(!theContext.currentConnection.isValid()){
                    server.releaseInvalidConnection(theContext.currentConnection);
                    if(ctry == 2){
                        // get a new connection and try again
                        JdbcConnection theNewConnection = server.getConnection(
                                distributionServer.connectionPoolTimeout, null);
                        if(theNewConnection != null){
                            theContext.currentConnection = theNewConnection;
                            // The statement from the failed attempt belongs to the released
                            // connection, so it is closed before the loop creates a new one.
                            try {
                                if (st != null) {st.close();}
                            } catch (SQLException soe) {}
                        }else{
                            throw new Exception("Unable to get backend JDBC connection");
                        }
                    }else{
                        throw new Exception("Write operation to the table failed");
                    }
                }else{
                    throw new Exception("Write operation to the table failed");
                }
            }
        }
    }finally {
        theContext.requestOutstanding = false;
        // Runs after the early return as well, so the caller gets the real count on success and 0
        // when every attempt failed.
        jdbcResultInfo.setRowCount(rowCount);
        try {
            if (st != null) {st.close();}
        } catch (SQLException soe) {}
    }
 }

 /**
  * This method uses prepared statement to execute a plain insert row query
  * against the RDBMS repository.
  * @return the row count as an int
  */
 private int insertRowUsingPreparedStatement(JdbcDataViewContext theContext, JdbcObjectClass candidate, 
         String tableName, LinkedList<String> columns, 
         LinkedList<ASN1OctetString> values) throws Exception {

     String sqlString = "INSERT INTO " + tableName + " (";
     String xxxValueString = "";

     String valueStringForLogs = "";

     // columns and values are paired by position and must have the same length. For [a, b] the
     // statement becomes "INSERT INTO t (a, b) VALUES (?, ?)".
     for(int i=0; i < columns.size(); ++i) {

         if(i != 0) {
             sqlString += ", "; 
             xxxValueString += ", ";
             valueStringForLogs += ", ";
         }

         sqlString += columns.get(i);
         xxxValueString += "?";

         // Binary and CLOB values are masked in the logged SQL, while other values are logged as
         // text.
         if(candidate.isBinaryTypeSqlColumn(columns.get(i))){
             valueStringForLogs += "<binary_value_not_printed_in_logs>";
         }else if(candidate.isClobTypeSqlColumn(columns.get(i))){
             valueStringForLogs += "<clob_value_not_printed_in_logs>";
         }else{
             valueStringForLogs += values.get(i).stringValue();
         }

     }
     // Only the masked form is logged. The executed string carries placeholders that are bound
     // later.
     String sqlStringForLogs = sqlString + ") VALUES (" + valueStringForLogs+ ")";
     logSQLStatement(sqlStringForLogs, theContext);
     sqlString = sqlString + ") VALUES (" + xxxValueString + ")";
     int ctry = 1;

     PreparedStatement st = null;
     int rowCount = 0;
     theContext.requestOutstanding = true;

    try {
        // This follows the same two-attempt replay as executeUpdate. The statement is prepared
        // again on the new connection because a prepared statement is tied to its connection.
        while (ctry <= 2) {
            try{
                ctry++;
                st = theContext.currentConnection.prepareStatement(sqlString);
                st.setQueryTimeout(this.sqlTimeOut);
                setValuesInPreparedStatement(candidate, st, columns, values);
                rowCount = st.executeUpdate();
                theContext.currentConnection.setLastActivityTime(
                        TimeThread.getTime());
                return rowCount;
            }catch(Exception sqlEx){
                if(sqlEx instanceof SQLException){
                    // log the SQL error details
                    Log.error(Category.PROCESSING, ErrorId.UNDEFINED, 
                            "Replay: "+ ctry +" SQL Exception when executing query: " + sqlEx.getMessage() + " Cause:" 
                            + sqlEx.getCause() + " SQL State:" + ((SQLException)sqlEx).getSQLState() 
                            +" Vendor specific exception code:" + ((SQLException)sqlEx).getErrorCode());
                }
                if(!theContext.currentConnection.isValid()){
                    server.releaseInvalidConnection(theContext.currentConnection);
                    if(ctry == 2){
                        // get a new connection and try again
                        JdbcConnection theNewConnection = server.getConnection(distributionServer.connectionPoolTimeout, null);
                        if(theNewConnection != null){
                            theContext.currentConnection = theNewConnection;
                            try {
                                if (st != null) {st.close();}
                            } catch (SQLException soe) {}
                        }else{
                            throw new Exception("Unable to get backend JDBC connection");
                        }
                    }else{
                        throw new Exception("Write operation to the table failed");
                    }
                }else{
                    throw new Exception("Write operation to the table failed");
                }
            }
        }
    } finally {
        theContext.requestOutstanding = false;
        try {
            if (st != null) {st.close();}
        } catch (SQLException soe) {}
    }
    return rowCount;
 } 

}
