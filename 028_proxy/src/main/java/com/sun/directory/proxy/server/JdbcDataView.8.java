package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.AVASyntaxErrorException;
import com.sun.directory.proxy.util.DN;
import java.util.Iterator;
import java.util.LinkedList;

public class JdbcDataView extends DataView implements
        ConfigChangeListener,
        ConfigChildChangeListener
{
    JdbcObjectClass[] classes;
    
    String[] objectClassAsArray;
    
    private SearchResultEntry glueTopEntry;
    
    public LDAPMessage processSearchRequest(JdbcDataViewContext ctx, LDAPMessage requestMessage, DataViewConsumer caller) {

        LDAPMessage responseMessage = null;

        try{
            // build and send the search request
            responseMessage = sendSearchRequest(ctx,requestMessage);
            
            if(responseMessage != null)
                return responseMessage; // quick return for errors or a search that is already done

            boolean foundEntries = false;
            SearchRequest searchRequest = requestMessage.getSearchRequest();
            int nbOfResultEntries = 0; // this will only be used if ctx.clientOperation is not null.
            while( (responseMessage = nextEntry(ctx)) != null ) {

                switch(responseMessage.getProtocolOpType()) {

                case 100: // search result entry
                    foundEntries = true;
                    if (ctx.clientOperation != null) {
                        nbOfResultEntries++;
                        if ((searchRequest.getSizeLimit() > 0) && (nbOfResultEntries > searchRequest.getSizeLimit())) {
                            return new LDAPMessage(ctx.clientOperation.messageID, new SearchResultDone(4));
                        }
                    }
                    caller.sendSearchEntry(responseMessage, this);
                    break;
                    
                case 101: // search result done
                    if(responseMessage.getSearchResultDone().getResultCode()==0 && !foundEntries) {
                        SearchResultDone searchDone = searchBaseDnEntry(ctx);
                        responseMessage = new LDAPMessage(responseMessage.getMessageID(), searchDone);
                    }

                    return responseMessage;

                case 115: // search result reference
                    caller.sendSearchReference(responseMessage, this);
                    foundEntries = true;
                    break;
                }
            }
            return responseMessage;
        } finally {
            // always close the ResultSet of the current request
            if(ctx != null && ctx.currentRequest != null) {
                closeStatement(ctx.currentRequest.rs);
            }
        }
    }

    public LDAPMessage sendSearchRequest( JdbcDataViewContext theContext, LDAPMessage requestMessage ) {
        theContext.requestMessage = requestMessage;
        return sendSearchRequest( theContext );
    }

    private LDAPMessage sendSearchRequest( JdbcDataViewContext theContext ) {

        JdbcConnection theSearchConnection = theContext.currentConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        LDAPMessage requestMessage = theContext.requestMessage;

        //
        //     CHECK FOR ERRORS BASED ON THE REQUEST ITSELF
        //
        LDAPMessage responseMessage = null;

        SearchRequest theRequest = (SearchRequest)requestMessage.getSearchRequest();

        SearchRequest originalSearchRequest = requestMessage.getSearchRequest();
        
        if (isMapped(originalSearchRequest)) {
            StringBuffer errorBuffer = new StringBuffer();
            requestMessage = mapSearchRequest(theContext,new LDAPMessage(originalOperation.messageID, 
                                                                          originalSearchRequest.duplicate(), 
                                                                          requestMessage.getControls()), 
                                                                          errorBuffer);
        
            if (errorBuffer.length() != 0) {
                SearchResultDone searchDone = new SearchResultDone(1,errorBuffer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                theContext.requestOutstanding = false;
                return responseMessage;
            } 
            theContext.originalSearchRequest=originalSearchRequest;
        }

        // Restore if snapshot is available
        if(requestMessage.getSnapshotAvailable())
            requestMessage.restoreSnapshot();

        theRequest = (SearchRequest)requestMessage.getSearchRequest();
        String theSearchBase = DN.normalizeNoCase(theRequest.getSearchBase());
        int lvb = fullyNormalizedInternalBaseDN.length();
        int lsb = theSearchBase.length();
        
        if ((lsb>lvb)) {
        theSearchBase=theSearchBase.substring(0,(lsb-lvb)) + fullyNormalizedInternalBaseDN;
        }
        else
            theSearchBase=theSearchBase.toLowerCase(); // search base not longer than the view base

        String thePattern = "";
        LinkedList candidates = new LinkedList();
        String theRoutableDN = "";
        String[][] theDNComponents = (String[][])null;
        String fullyNormalizedSearchBase = null;

        fullyNormalizedSearchBase = DN.normalize( theSearchBase, internalSchema, true );

        if (fullyNormalizedSearchBase == null) {
            SearchResultDone searchDone = new SearchResultDone(34,"Invalid DN.");
            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false;
            return responseMessage;
        }

        if( !fullyNormalizedSearchBase.equals(fullyNormalizedInternalBaseDN) && !DN.isAncestor(fullyNormalizedSearchBase,fullyNormalizedInternalBaseDN) ) {

            theRoutableDN = theSearchBase.substring( 0, theSearchBase.indexOf(commaFullyNormalizedInternalBaseDN) );

            theDNComponents = DN.explode( theRoutableDN, false );
            thePattern = "";
            if( theDNComponents != null ) {
                for( int i = 0; i < theDNComponents.length; i++ ) {
                    thePattern += theDNComponents[i][0];
                    if( i != theDNComponents.length-1 ) {
                        thePattern += ",";
                    }
                }
            }
        }
        else {
            if(((theRequest.getSearchScope() == 0) && fullyNormalizedSearchBase.equals(fullyNormalizedInternalBaseDN)) ||
               ((theRequest.getSearchScope() == 1) && (fullyNormalizedSearchBase.length() < fullyNormalizedInternalBaseDN.length()))) {
                
                if(glueTopEntry.matchesFilter(theRequest.getSearchFilter(), internalSchema)) {
                    theContext.returnTopEntry = true;
                    return null;
                }
                else {
                    SearchResultDone searchDone = new SearchResultDone(0,"");
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    theContext.requestOutstanding = false;
                    return responseMessage;
                }
            }
            else if( (theRequest.getSearchScope() == 2) && glueTopEntry.matchesFilter(theRequest.getSearchFilter(), internalSchema)) {
                theContext.returnTopEntry = true;
            }
        }

        theContext.searchBaseDnComponents = theDNComponents;
        SearchFilter theFilter = theRequest.getSearchFilter();

        if( classes != null) {

            SearchFilter theObjectClassFilter = SearchFilter.createPartialFilter(theFilter,
                                                                                 objectClassAsArray,
                                                                                 null,
                                                                                 null);

            for( int i = 0; i < classes.length; i++ ) {
                
                boolean classmatch = false;
                // no objectclass in the filter: every class matches
                if (theObjectClassFilter == null )
                    classmatch=true;
                else
                    classmatch=classes[i].match(theObjectClassFilter);
                
                if( classes[i].match(thePattern,theRequest.getSearchScope()) &&
                        classmatch) {
                    candidates.add( classes[i] );
                }
            }
        }
        
        if( candidates.size() == 0 ) {
            // either the classes field is null or the search filter does not contain a mapped objectClass or
            // the search does not match any mapping of the classes field.
            boolean searchBaseResolvable = false;
            if(theRoutableDN.equals("") || classes == null) {
                searchBaseResolvable = false;
            }
            else {
                for(int i=0; i<classes.length; i++) {
                    if(classes[i].match(thePattern, 2)) {
                        searchBaseResolvable = true;
                        break;
                    }
                }
            }

            SearchResultDone searchDone = null;
            if(searchBaseResolvable == false) {
                searchDone = new SearchResultDone(32,
                                                  normalizedViewBaseDN,
                                                  "no objectclass mapping found",
                                                  null);
            }
            else {
                Log.info(Category.SERVER_OP_DETAIL, "no objectclass mapping found");
                if(theContext.returnTopEntry)
                    return null;

                searchDone = new SearchResultDone(0,"");
            }

            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false; // nothing outstanding
            return responseMessage;
        }

        boolean requestSent = false;
        String theAttrs[] = internalSchema.normalizeAttributes(theRequest.getAttributesToReturn());
        for (int i = 0; i < candidates.size(); i++) {
        JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(i);
            LinkedList<String> targetTables = new LinkedList<String>();
            
            // build the DN condition and the filter condition of the sql statement
            String dnCondition = null;

            try {
                dnCondition = candidate.buildDNCondition(theDNComponents,targetTables);
            } catch (InvalidAttributeValueException e) {
                SearchResultDone searchDone = new SearchResultDone(32,
                                                                   normalizedViewBaseDN,
                                                                   e.getMessage(),
                                                                   null);
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                continue;
            }

            if(dnCondition.equals("CISCESCONDITION")) {
                // case exact string columns are not supported
                SearchResultDone searchDone = new SearchResultDone(53,"ces not supported by DBs column");
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                theContext.requestOutstanding = false; // nothing outstanding
                return responseMessage;
            }
            String filterCondition = null;
            SearchFilter subFilter = null;
            try {

                LinkedList<String> undefinedAttrs = candidate.getUndefinedAttributes(theFilter); // all mapped attributes are defined by default. This call gets undefined attributes (not mapped)
                String[] attrsToExclude = null;
                
                if( (undefinedAttrs != null) && (undefinedAttrs.size() != 0) ) {
                    boolean ocAttrFound = false;
                    // check if any of the undefined attributes is objectclass.
                    for (String undefinedAttr: undefinedAttrs) {
                        if (undefinedAttr.equalsIgnoreCase(objectClassAsArray[0])) {
                            ocAttrFound = true;
                            break;
                        }
                    }
                    if (!ocAttrFound) {
                        attrsToExclude = new String[undefinedAttrs.size() + objectClassAsArray.length];
                        attrsToExclude = (String[])undefinedAttrs.toArray(attrsToExclude);
                        for (int oi = 0; oi < objectClassAsArray.length; oi++) {
                            attrsToExclude[undefinedAttrs.size() + oi] = objectClassAsArray[oi];
                        }
                        theContext.evalFilterOnEntryNeeded=true;
                    }

                    else {
                        attrsToExclude = (String[])undefinedAttrs.toArray(new String[undefinedAttrs.size()]);
                        if (undefinedAttrs.size() > 1) {
                            theContext.evalFilterOnEntryNeeded=true;
                        }
                    }
                }
                else {
                    attrsToExclude = objectClassAsArray;
                }
                
                // create a filter with all the excluded attributes omitted.

                subFilter = SearchFilter.createPartialFilter(
                    theFilter, null, attrsToExclude, null);
                
                filterCondition = candidate.buildFilterCondition(theContext, subFilter, targetTables);

            } catch (InvalidAttributeValueException iae) {
                LinkedList<String> attrsWithInvalidValues = candidate.getAttributesWithInvalidValues(subFilter);
                subFilter = SearchFilter.createPartialFilter(subFilter, 
                                                             null, 
                                                             attrsWithInvalidValues.toArray(new String[attrsWithInvalidValues.size()]), 
                                                             null); 
                try {
                    filterCondition = candidate.buildFilterCondition(theContext,subFilter, targetTables);
                    theContext.evalFilterOnEntryNeeded=true;
                    
                } catch (AVASyntaxErrorException ase) {
                    SearchResultDone searchDone = new SearchResultDone(53,ase.getLocalizedMessage());
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    theContext.requestOutstanding = false; // nothing outstanding
                    return responseMessage;
                } catch (Exception e) {
                    if(Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }

                    if ((theContext.currentRequest==null)&&(i==candidates.size()-1)){
                        SearchResultDone searchDone = new SearchResultDone(32,
                                                                           normalizedViewBaseDN,
                                                                           e.getMessage(),
                                                                           null);
                        responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    }
                    continue;
                }

            } catch (AttributeUnavailableException aue) {
                // the filter condition stays null, which selects every row
                
            } catch (AVASyntaxErrorException ase) {
                SearchResultDone searchDone = new SearchResultDone(53 ,ase.getLocalizedMessage());
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                theContext.requestOutstanding = false; // nothing outstanding
                return responseMessage;
            } catch (Exception e) {
                if(Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }

                if ((theContext.currentRequest==null)&&(i==candidates.size()-1)){
                    SearchResultDone searchDone = new SearchResultDone(32,
                                                                       normalizedViewBaseDN,
                                                                       e.getMessage(),
                                                                       null);
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                }
                continue;

            }
            responseMessage = null;
            int colindex=1;
            
            String sqlString = "";

            LinkedList<String> globalAttributeList = new LinkedList();

            LinkedList dnAttributeList = new LinkedList();

            for(int ii=0;ii<candidate.dnPatternArray.length;ii++){
                    if(!globalAttributeList.contains(candidate.getColumnName(candidate.dnPatternArray[ii]))){
                        globalAttributeList.add(candidate.getColumnName(candidate.dnPatternArray[ii]));
                        dnAttributeList.add(new Integer(colindex));
                        dnAttributeList.add(candidate.dnPatternArray[ii]);
                        colindex++;
                    }
            }

            
           boolean _allAttrs = false;
           
           _allAttrs=areAllAttributesRequested(theAttrs);
           
           LinkedList attributeList = new LinkedList();

           if (_allAttrs) {

                attributeList.add(new Integer(0));
                attributeList.add("objectclass");
                for (int m=0;m<candidate.tableList.size();m++){
                    JdbcTable theTable = (JdbcTable)candidate.tableList.get(m);
                    Iterator attrIt = theTable.attributes.keySet().iterator();
                    while(attrIt.hasNext()) {
                        JdbcAttribute theAttribute = (JdbcAttribute) theTable.attributes.get((String) attrIt.next());
                        boolean added=false;
                        
                        if(!theAttribute.alias) {
                            for(int jj=0;jj<candidate.dnPatternArray.length;jj++){
                                if(candidate.dnPatternArray[jj].equalsIgnoreCase(theAttribute.name)){
                                    attributeList.add(new Integer(jj+1));
                                    attributeList.add(theAttribute.name);
                                    added=true;
                                    break;
                                }
                            }

                            // attributes of the DN pattern already refer to their DN column
                            if(!added){

                                if (!globalAttributeList.contains(theAttribute.column)){
                                    globalAttributeList.add(theAttribute.column);
                                    attributeList.add(new Integer(colindex));
                                    attributeList.add(theAttribute.name);
                                    colindex++;
                                }
                                else{
                                    attributeList.add(new Integer(globalAttributeList.indexOf(theAttribute.column)+1));
                                    attributeList.add(theAttribute.name);
                                }
                                if (!targetTables.contains(theAttribute.table)){
                                    targetTables.add(theAttribute.table);
                                }
                            }
                        }
                    }
                }
           }
           else {
                for (int j=0;j<theAttrs.length;j++){
                    if(theAttrs[j].equalsIgnoreCase("objectclass")) {
                        attributeList.add(new Integer(0));
                        attributeList.add("objectclass");
                    }
                    else{
                        String theColumn = candidate.getColumnName(theAttrs[j]);
                        if (theColumn != null) {
                            boolean added=false;
                            for(int jj=0;jj<candidate.dnPatternArray.length;jj++){
                                if(candidate.dnPatternArray[jj].equalsIgnoreCase(theAttrs[j])){
                                    attributeList.add(new Integer(jj+1));
                                    attributeList.add(theAttrs[j]);
                                    added=true;
                                    break;
                                }
                            }
                            //put this attr into the returnable list only
                            // if the add was successful.
                            if (!added && globalAttributeList.add(theColumn)) {
                                attributeList.add(new Integer(colindex));
                                colindex++;
                                attributeList.add(theAttrs[j]);
                            }
                            if (!targetTables.contains(candidate.getTableName(theAttrs[j]))) {
                                targetTables.add(candidate.getTableName(theAttrs[j]));
                            }
                        }
                    }
                }
           }            
                        
            Iterator theAttrIterator=globalAttributeList.iterator();
            
            boolean first=true;

            while(theAttrIterator.hasNext()) {
                if(first) {
                    sqlString+=(String)theAttrIterator.next();
                    first=false;
                }
                else{
                    sqlString+="," +  (String)theAttrIterator.next();
                }
            }
            for (int k=0;k<targetTables.size();k++){
                JdbcTable jTable = candidate.getTable(targetTables.get(k));
                if(jTable != null) {
                    String joinInfo = jTable.getJoinInfo();
                    if(joinInfo != null && joinInfo.length() > 0) {
                        String[] joinData = joinInfo.split("#");
                        for(String aJoinData: joinData) {
                            String[] cols = aJoinData.split("=");
                            String col0TableName = cols[0].split("\\.")[0];
                            if(candidate.hasTable(col0TableName) && !targetTables.contains(col0TableName))
                                targetTables.add(col0TableName);
                                
                            String col1TableName = cols[1].split("\\.")[0];
                            if(candidate.hasTable(col1TableName) && !targetTables.contains(col1TableName))
                                targetTables.add(col1TableName);
                           
                        }
                    }
                }
            }
            String fromClause = "";
            if (targetTables.size()==1) {
                fromClause+=targetTables.getFirst();
            }
            else{
                // order the tables by their join rules so that the joins in the from clause
                // follow those rules and do not become cross joins.
                orderTablesBasedOnJoinRules(targetTables,candidate);
                boolean multiJoin=false;
                // join every other table to the first table
                for (int j=0;j<1;j++){
                    for (int k=j+1;k<targetTables.size();k++){
                        String aJoin=candidate.getJoinFilter(targetTables.get(k),targetTables.get(j),multiJoin);
                        if(aJoin != null && aJoin.length() != 0) {
                            if(fromClause.length() == 0) {
                                fromClause = aJoin;
                                multiJoin = true;
                            }
                            else
                                fromClause+=" "+aJoin;
                        }
                    }
                }
            }
            
            String selectStr = "SELECT ";
            if (candidate.performDistinctSelectDuringSearch) {
                selectStr = "SELECT DISTINCT ";
            }

            sqlString = selectStr+sqlString+" FROM "+fromClause + " ";
            
            if(filterCondition != null && filterCondition.length() != 0){
                if(dnCondition != null && dnCondition.length() != 0)
                    sqlString+=" WHERE "+"("+ dnCondition +")"+ " AND "+"(" + filterCondition+")";
                else
                    sqlString+=" WHERE ("+filterCondition+")";
            } else if(dnCondition != null && dnCondition.length() != 0){
                sqlString+=" WHERE " + dnCondition;
            }
            sqlString += candidate.buildOrderByClause();
            if (requestSent) {
                if(theContext.nextRequests == null) {
                    theContext.nextRequests = new LinkedList();
                }
                theContext.nextRequests.add(new JdbcOperation(candidate, sqlString, attributeList, dnAttributeList,null));
            }
            else{
                try {
                    theContext.requestOutstanding = true; // this is set here in case executeQuery throws an exception
                    JdbcResultSet rs = executeQuery(theContext, sqlString);
                    theContext.requestOutstanding = false; // set this since we successfully executed the query on the server
                    theContext.currentRequest = new JdbcOperation(candidate, sqlString, attributeList, dnAttributeList,rs);
                    requestSent = true;
                }
                catch(Exception e) {
                    SearchResultDone searchDone = new SearchResultDone(1, e.getMessage());
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    theContext.requestOutstanding = false; // nothing outstanding
                    theContext.connectionIsValid = false; // connection is invalid
                    if(Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                    return responseMessage;
                }
            }
        }

        if(requestMessage.getSnapshotAvailable())
            requestMessage.restoreSnapshot();
            
        return responseMessage;
    }

    private boolean areAllAttributesRequested(String[] attributesRequested) {
    
        if (attributesRequested.length == 0){
                return true;
        }

        //loop thru entire set of requested attrs
        for (int attrInd = 0; attrInd < attributesRequested.length; attrInd++){
        
            if (attributesRequested[attrInd].equalsIgnoreCase("*")){
                return true;
            }
        }
        return false;
    }
}
