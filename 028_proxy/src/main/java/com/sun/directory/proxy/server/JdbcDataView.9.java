package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * LDAP view over SQL tables. A search returns a glue top entry first. It then runs a queue of SQL
 * queries and turns each run of rows that share a DN into one LDAP entry.
 */
public class JdbcDataView extends DataView
        implements ConfigChangeListener, ConfigChildChangeListener {
                     
    // Definition of the classes in the JDBC view
    JdbcObjectClass[] classes = null;
    
    /**
     * Returned as the first entry of a search when the context asks for the top entry. It is sent
     * whole or cut down to the requested attributes.
     */
    private SearchResultEntry glueTopEntry = null;

    // Object class names of the JDBC view
    String[] objectClassAsArray;
            
    // The date formatter needed to format various SQL date columns in the 
    // JDBC view into attribute values
    SimpleDateFormat jdbcAttrDateFormatter;
    SimpleDateFormat jdbcAttrTimestampFormatter;
    SimpleDateFormat jdbcAttrTimeFormatter;
    
    /*
        Put the main table first, then order tables depending on the join
        rules
     */
    private void orderTablesBasedOnJoinRules(LinkedList<String> tables,
                                             JdbcObjectClass candidate) {
        // Move primaryTable to the 1st position in the table list
        tables.remove(candidate.primaryTableName);
        tables.addFirst(candidate.primaryTableName);
        
        // Walks the tables after the primary one. Every table named in table i's join rule with
        // the primary table must already sit at or before position i. If one does not, table i is
        // moved to the end and i is decremented, so the table that slides into position i is
        // examined next.
        for (int i = 1; i < tables.size(); i++) {
            String joinInfo =
                    candidate.getJoinInfo(tables.get(i), candidate.primaryTableName);
            if (joinInfo != null && joinInfo.length() > 0) {
                // Put all the tables involved in the join rule in a list
                LinkedList<String> joinRuleTables = new LinkedList<String>();
                // Join info is a "#"-separated list of conditions. Each condition is read as
                // "tableA.col=tableB.col", and its table name is the text before the first dot. A
                // condition without "=" leaves cols[1] out of range.
                String[] joinData = joinInfo.split("#");

                for (String aJoinData : joinData) {
                    String[] cols = aJoinData.split("=");
                    String col0TableName = cols[0].split("\\.")[0];
                    
                    // Only tables that belong to this object class are kept, each once, so a table
                    // named on both sides or in several conditions is checked a single time.
                    if (candidate.hasTable(col0TableName) &&
                            !joinRuleTables.contains(col0TableName)) {
                        joinRuleTables.add(col0TableName);
                    }

                    String col1TableName = cols[1].split("\\.")[0];
                    if (candidate.hasTable(col1TableName) &&
                            !joinRuleTables.contains(col1TableName)) {
                        joinRuleTables.add(col1TableName);
                    }
                }

                for (String aJoinRuleTable : joinRuleTables) {
                    // If joinRuleTable is in the [0,i] array, do not move the table
                    boolean joinRuleTableFound = false;
                    // Positions 0..i already count as placed, including table i itself.
                    for (int j = 0; j < i+1; j++) {
                        if (aJoinRuleTable.equals(tables.get(j))) {
                            joinRuleTableFound = true;
                            break;
                        }
                    }

                    if (!joinRuleTableFound) {
                        // The joinRuleTable needs to be moved after position
                        // i in the tables list
                        if (tables.contains(aJoinRuleTable)) {
                            // Move it to the end of the list
                            String t = tables.remove(i);
                            // Table i goes to the end rather than after its join table, so it is
                            // looked at again after all the others.
                            tables.addLast(t);
                            i--;
                        } else {
                            // Not worth ordering that set of tables
                            return;
                        }
                    }
                }
            }
        }        
    }

    /**
     * Returns one LDAP message per call: the top entry, an entry, or a SearchResultDone that ends
     * the search. It returns null only when the client has abandoned. Any exception ends the
     * search with result code 1 and marks the connection invalid.
     */
    public LDAPMessage nextEntry(JdbcDataViewContext theContext) {     
        ClientOperation originalOperation = theContext.clientOperation;
        
        // If the client has abandoned, get out of here
        if (originalOperation.abandonRequested) {
            return null;
        }
        
        // Perform a while loop to ensure that if the exact match entry we fetch
        // doesn't succeed in the filter evaluation, we continue on the search 
        // to the next entries
        LDAPMessage responseMessage = null;
        
        // The top entry is served on the first call only. nbEntries starts at 1 so the final count
        // includes it.
        if (theContext.returnTopEntry) {
            // Modify the context so that next time nextEntry is called,
            // we'll execute the SQL query
            theContext.returnTopEntry = false;
            theContext.nbEntries = 1;
            
            SearchRequest searchRequest = theContext.requestMessage.getSearchRequest();
            String[] attributesRequested =
                    internalSchema.normalizeAttributes(searchRequest.getAttributesToReturn());
            // The glue entry is reused as is only when all attributes are requested. Otherwise a
            // new entry is built from the attributes it actually has, and requested names it lacks
            // are dropped.
            if (areAllAttributesRequested(attributesRequested)) {
                return new LDAPMessage(originalOperation.messageID, glueTopEntry);
            } else {
                SearchResultEntry partialGlueEntry =
                        new SearchResultEntry(glueTopEntry.getEntryDN());
                AttributeList partialAttrList = new AttributeList();
                for (String attrName : attributesRequested) {
                    Attribute attribute = glueTopEntry.getAttribute(attrName);
                    if (attribute != null) {
                        partialAttrList.addAttribute(attribute);
                    }
                }
                partialGlueEntry.setAttributeList(partialAttrList);
                return new LDAPMessage(originalOperation.messageID, partialGlueEntry);
            }
        }
        
        // A context with no query left ends the search with success, even when no entry was found.
        if (theContext.currentRequest == null) {
            // No current request: the search is done
            SearchResultDone searchDone = new SearchResultDone(0, "");
            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false;
            logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);
            return responseMessage;
        }
        
        try {           
            while (true) {
                // theEntry contains all the data so far
                SearchResultEntry theEntry = new SearchResultEntry("");
                AttributeList theAttrList = theEntry.getAttributeList();
                       
                boolean keepProcessing = true;
                // dataAvailable means the result set already sits on a row read in the previous
                // call that belongs to the next entry. Calling next() here would skip that row.
                if (theContext.dataAvailable) {
                    theContext.dataAvailable = false;
                } else {
                    keepProcessing = theContext.currentRequest.rs.next();
                }

                // Consecutive rows with the same DN are merged into one entry, so a joined column
                // with several rows gives several attribute values. The first row with a different
                // DN stops the merge and is kept for the next call.
                while (keepProcessing) {
                    String dn = "";
                    // dnAttrList holds flat pairs (column index, RDN attribute name). For pairs
                    // (1,"uid"),(2,"ou") and row values "jdoe","people" the DN is
                    // "uid=jdoe,ou=people," followed by the base DN. Columns that read as null are
                    // left out.
                    for (int j = 0; j < theContext.currentRequest.dnAttrList.size() / 2; j++) {
                        String namingAttr = theContext.currentRequest.rs.
                                    getString((Integer) theContext.currentRequest.dnAttrList.get(j * 2));
                        if (namingAttr != null) {
                            if (dn.length() == 0) {
                                dn = (String) theContext.currentRequest.dnAttrList.get(j * 2 + 1) +
                                        "=" + namingAttr;
                            } else {
                                dn = dn +
                                        "," + 
                                        (String) theContext.currentRequest.dnAttrList.get(j * 2 + 1) +
                                        "=" + namingAttr;
                            }
                        }
                    }
                    
                    dn = dn + "," + normalizedInternalBaseDN;
                    keepProcessing = true;
                    
                    if (theEntry.getEntryDN().equals("")) {
                        theEntry.setEntryDN(dn);
                    } else if (!theEntry.getEntryDN().equalsIgnoreCase(dn)) {
                        theContext.dataAvailable = true;
                        // There is a discrepancy of DNs, so stop here
                        break;
                    }                  
                    
                    // No discrepancy detected, keep processing
                    // The DNs match
                    if (keepProcessing) {
                        // attrList also holds flat pairs (column index, attribute name). Column
                        // index 0 is not a SQL column: it stands for the objectclass attribute,
                        // filled from the mapped class.
                        for (int j = 0; j < theContext.currentRequest.attrList.size() / 2; j++) {
                            int colIndex = (Integer) theContext.currentRequest.attrList.get(j * 2);
                            if (colIndex == 0) {
                                // objectClass Data
                                theAttrList.addAttribute(new Attribute("objectclass",
                                            theContext.currentRequest.moc.allClasses));
                            } else {
                                // JDBC Data
                                String attrName = (String) theContext.currentRequest.attrList.get(j * 2 + 1);
                                JdbcAttribute jAttr = theContext.currentRequest.moc.getAttribute(attrName);
                                switch(jAttr.getSqlSyntax()) {
                                    case Types.VARBINARY:
                                    case Types.BINARY:
                                    case Types.LONGVARBINARY: {
                                        byte[] attrByteArrayValue = null;
                                        attrByteArrayValue =
                                                theContext.currentRequest.rs.getBytes(colIndex);
                                        // A null or zero-length binary value adds no attribute.
                                        if (attrByteArrayValue != null && attrByteArrayValue.length != 0) {
                                            theAttrList.addAttribute(new Attribute(attrName,
                                                                attrByteArrayValue));
                                        }
                                        break;
                                    }
                                    case  Types.BLOB: {
                                        byte[] attrByteArrayValue = null;
                                        Blob bl = theContext.currentRequest.rs.getBlob(colIndex);
                                        if (bl != null) {
                                            ByteArrayOutputStream baos = null;
                                            BufferedInputStream bis = null;
                                            try {
                                                int bytesRead = 0;
                                                // The BLOB is copied in 2048-byte chunks until the
                                                // stream ends. Both streams are closed even when a
                                                // read fails.
                                                byte[] b = new byte[2048];
                                                       
                                                bis = new BufferedInputStream(bl.getBinaryStream(),
                                                      2048);
                                                baos = new ByteArrayOutputStream();
                                                while (true) {
                                                    bytesRead = bis.read(b, 0, b.length);
                                                    if (bytesRead == -1) {
                                                        attrByteArrayValue = baos.toByteArray();
                                                        break;
                                                    }
                                                    baos.write(b, 0, bytesRead);
                                                }
                                             } finally {
                                                if (bis != null) {
                                                    bis.close();
                                                }
                                                if (baos != null) {
                                                    baos.close();
                                                }
                                             }
                                             if (attrByteArrayValue != null && attrByteArrayValue.length != 0) {
                                                    theAttrList.addAttribute(new Attribute(attrName,
                                                                        attrByteArrayValue));
                                             }
                                        }
                                        break;
                                    }
                                    case Types.DATE: {
                                        java.sql.Date d = theContext.currentRequest.rs.getDate(colIndex);
                                        String attrValue = null;
                                        if (d != null) {
                                            // SQL date, time and timestamp values become strings
                                            // through the view's formatters. A null column adds
                                            // nothing.
                                            attrValue = jdbcAttrDateFormatter.format(new Date(d.getTime()));
                                            theAttrList.addAttribute(new Attribute(attrName, attrValue));
                                        }
                                        break;
                                    }
                                   case Types.TIME: {
                                        Time t = theContext.currentRequest.rs.getTime(colIndex);
                                        String attrValue = null;
                                        if (t != null) {
                                            attrValue = jdbcAttrTimeFormatter.format(new Date(t.getTime()));
                                            theAttrList.addAttribute(new Attribute(attrName, attrValue));
                                        }
                                        break;
                                    }
                                    case Types.TIMESTAMP: {
                                        Timestamp ts = theContext.currentRequest.rs.getTimestamp(colIndex);
                                        String attrValue = null;
                                        if (ts != null) {
                                            attrValue = jdbcAttrTimestampFormatter.format(new Date(ts.getTime()));
                                            theAttrList.addAttribute(new Attribute(attrName, attrValue));
                                        }
                                        break;
                                    }
                                    case Types.CLOB: {
                                        String attrValue = null;
                                        Clob cl = theContext.currentRequest.rs.getClob(colIndex);
                                        if (cl != null) {
                                            BufferedReader br = null;
                                            CharArrayWriter caw = null;
                                            try {
                                                int charsRead = 0;
                                                char[] c = new char[2048];

                                                br = new BufferedReader(cl.getCharacterStream(),
                                                        2048);
                                                caw = new CharArrayWriter();
                                                while (true) {
                                                    charsRead = br.read(c, 0, c.length);
                                                    if (charsRead == -1) {
                                                        attrValue = caw.toString();
                                                        break;
                                                    }
                                                    caw.write(c, 0, charsRead);
                                                }
                                            } finally {
                                                if (br != null) {
                                                    br.close();
                                                }
                                                if (caw != null) {
                                                    caw.close();
                                                }
                                            }
                                            // An empty CLOB adds no attribute. For attributes
                                            // marked binary, the text is turned into bytes with
                                            // the platform default charset.
                                            if (attrValue != null && attrValue.length() != 0) {
                                                if (!jAttr.isBinary()) {
                                                    theAttrList.addAttribute(new Attribute(attrName,
                                                            attrValue));
                                                } else {
                                                    theAttrList.addAttribute(new Attribute(attrName,
                                                            attrValue.getBytes()));
                                                }
                                            }   
                                        }
                                        break;
                                    }
                                    default: {
                                        String attrValue = null;
                                        attrValue =
                                                theContext.currentRequest.rs.getString(colIndex);
                                        // Unlike the binary and CLOB cases, an empty string is
                                        // still added here. Only null is skipped.
                                        if (attrValue != null) {
                                            if (!jAttr.isBinary()) {
                                                theAttrList.addAttribute(new Attribute(attrName,
                                                        attrValue));
                                            } else {
                                                theAttrList.addAttribute(new Attribute(attrName,
                                                        attrValue.getBytes()));
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        
                        keepProcessing = theContext.currentRequest.rs.next();
                    }
                }
                
                // An empty DN after the merge means the result set had no row left. The current
                // query is finished and the next queued query is run.
                if (theEntry.getEntryDN().equals("")) {
                    // No data left for the current request. Move to the next
                    // request. 
                    
                    // Close the ResultSet of the current request
                    closeStatement(theContext.currentRequest.rs);                        
                    
                    JdbcOperation nextRequest = null;
                    // Move to the next request
                    if (theContext.nextRequests != null &&
                            theContext.nextRequests.size() != 0) {
                        nextRequest = theContext.nextRequests.removeFirst();
                    }
                    if (nextRequest == null) {
                        // No more request to process -- return SearchResultDone
                        SearchResultDone searchDone = new SearchResultDone(0, "");
                        responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                        theContext.requestOutstanding = false;
                        logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);
                        return responseMessage;
                    } else {
                        // Execute the next request
                        try {
                            theContext.requestOutstanding = true;
                            theContext.currentRequest = nextRequest;                            
                            // A failing query ends the whole search with code 1 and marks the
                            // connection invalid. Queries still queued are not run.
                            nextRequest.rs = executeQuery(theContext,
                                    nextRequest.sqlStatement);
                        } catch (Exception e) {
                            SearchResultDone searchDone =
                                    new SearchResultDone(1, e.toString());
                            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                            theContext.requestOutstanding = false;
                            theContext.connectionIsValid = false;
                            logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "", e);
                            }
                            return responseMessage;
                        }
                        // Reads the first row of the new result set in the next loop pass.
                        continue;
                    }
                } else {
                    responseMessage = new LDAPMessage(originalOperation.messageID, theEntry);
                    // Entries that cannot be unmapped, or that fail the original filter when the
                    // filter has to be checked here, are skipped. The loop then goes on to the
                    // next entry instead of ending the search.
                    LDAPMessage entryCandidate = unmapSearchEntry(theContext, responseMessage);
                    // If the client has abandoned, get out of here
                    if (originalOperation.abandonRequested) {
                        return null;
                    } else if (entryCandidate == null) {
                        // The search entry transformation didn't succeed -- just
                        // skip and move to the next entry
                    } else if (entryCandidate != null && theContext.evalFilterOnEntryNeeded &&
                            !entryCandidate.getSearchResultEntry().matchesFilter(theContext.originalSearchRequest.getSearchFilter(), null)) {
                        // Nothing to do - go to the next cycle in the while loop
                    } else {
                        // Only entries actually returned to the client are counted in nbEntries.
                        theContext.nbEntries++;
                        return entryCandidate;
                    }
                }
            }
        } catch (Exception e) {
            SearchResultDone searchDone =
                    new SearchResultDone(1,
                                         e.toString());
            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false;
            theContext.connectionIsValid = false;
            logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);           
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            return responseMessage;
        }
    }
    
    // Search into the base DN
    private SearchResultDone searchBaseDnEntry(JdbcDataViewContext theContext) {
        LDAPMessage requestMsg = theContext.requestMessage;
        SearchRequest theRequest = requestMsg.getSearchRequest();
        String fullyNormalizedSearchBase = DN.normalize(theRequest.getSearchBase(),
                                                        internalSchema, true);
                
        if (fullyNormalizedSearchBase.equals(fullyNormalizedViewBaseDN)) {
            // The search base matches the view base DN
            return new SearchResultDone(0, "");
        } else if (DN.isAncestor(fullyNormalizedViewBaseDN, fullyNormalizedSearchBase)) {
            // The search base is below the view base DN
            String[][] theDNComponents = theContext.searchBaseDnComponents;
            
            // Code 32 is also returned when the view has no class definitions or the search base
            // could not be split into components.
            if (classes == null || theDNComponents == null) {
                // We were unable to figure out the view definitions -- 
                // return an empty result and be done with it
                return new SearchResultDone(32, "");
            }

            // Build the pattern of RDN attributes of the search base
            String thePattern = "";
            // Builds a comma-separated pattern from the first item of each DN component. For
            // components [["uid","jdoe"],["ou","people"]] the pattern is "uid,ou".
            for (int i = 0; i < theDNComponents.length; i++) {
                thePattern = thePattern + theDNComponents[i][0];
                if (i != theDNComponents.length - 1) {
                    thePattern = thePattern + ",";
                }
            }

            // Create the partial filter on the object classes
            SearchFilter theObjectClassFilter =
                             SearchFilter.
                                        createPartialFilter(theRequest.getSearchFilter(), 
                                                objectClassAsArray, null, null);
                
            // Loop through the classes
            JdbcObjectClass candidate = null;
            for (JdbcObjectClass aClass : classes) {
                boolean classmatch;
                // A null partial filter means the search filter puts no constraint on objectclass,
                // so every class passes that test.
                if(theObjectClassFilter == null){
                       classmatch = true;
                } else {
                       classmatch = aClass.match(theObjectClassFilter);
                }
                // The first class in array order that matches both the pattern and the filter is
                // used. Later classes are never tried, even if the entry does not exist for this
                // one.
                if (aClass.match(thePattern, 0) && classmatch) {
                    candidate = aClass;
                    break;
                }
            }
                                   
            if (candidate == null) {
                return new SearchResultDone(32,
                                             normalizedViewBaseDN,
                                             "", null);                  
            } else {
                // Try to get the entry from the sql table
                try {
                    if (entryExists(candidate, theDNComponents, theContext)) {
                        return new SearchResultDone(0, "");
                    } else {
                        return new SearchResultDone(32,
                                                     normalizedViewBaseDN,
                                                     "", null);                    
                    }
                } catch (Exception e) {
                    // Unlike the other failures here, an existence query error also clears
                    // requestOutstanding and reports only the exception message.
                    theContext.requestOutstanding = false;
                    return new SearchResultDone(1,
                                                e.getMessage());
                }
            }                    
        } else {
            // The DN in the search request is neither the JDBC view base DN
            // nor below it
            return new SearchResultDone(32,
                                        "");
        }
    }
}
