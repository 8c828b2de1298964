package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * LDAP data view whose entries are stored in JDBC tables. Each entry maps to one object class,
 * with a primary table and optional secondary tables.
 */
public class JdbcDataView extends DataView
    implements ConfigChangeListener, ConfigChildChangeListener {

    // the object classes
    JdbcObjectClass[] classes;

/**
 * Handles an LDAP add against the JDBC tables. Every return path logs the response it returns. A
 * failure after some rows were written marks the add inconsistent. Without transactions this
 * raises an admin alert.
 */
private LDAPMessage processAddRequest_2(JdbcDataViewContext theContext,
            LDAPMessage reqM, boolean useTransactions) {
        ClientOperation co = theContext.clientOperation;
        ClientConnection cc = co.clientConnection;

        LDAPMessage respMessage = null;

        boolean keepProcessing = true;
        boolean inconsistency = false;

		  // A read-only view refuses every add with unwillingToPerform (53).
		  if (readOnly) {
            AddResponse resp = new AddResponse(53,
					    "Read-only data view.");
				respMessage =
					 new LDAPMessage(co.messageID, resp);

            logAddResponseServerOp(co, respMessage, theContext);
            return respMessage;
        }

        AddRequest addReq = reqM.getAddRequest();

		  // A non-null result means the attribute flow rules reject the request. That result is
		  // returned as the response.
		  ProtocolOp addResp = checkAttributeFlow(addReq);

        if (addResp != null) {
           LDAPMessage resp = new LDAPMessage(co.getMessageID(),
								  addResp);

           logAddResponseServerOp(co, resp, theContext);
           return resp;
        }

        try {
            // Duplicates are detected on the DN before any mapping, giving entryAlreadyExists
            // (68). If the lookup itself fails, the error code from the exception is returned.
            if (entryExists(theContext, addReq.getNormalizedDN(), true)) {
                // This DataView rejects ADD of dup entries.
                AddResponse resp = new AddResponse(68);
                LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

                logAddResponseServerOp(co, respMsg, theContext);
                return respMsg;
            }
        } catch(UnableToGetInfoFromDataViewException e) {
            AddResponse resp = new AddResponse(e.getErrorCode(), e.getErrorStr());
            LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

            logAddResponseServerOp(co, respMsg, theContext);
            return respMsg;
        }

        // Mapping works on a duplicate so the incoming request is not changed. Any text in
        // errorBuffer means mapping failed, giving operationsError (1).
        if (isMapped(addReq)) {
           StringBuffer errorBuffer = new StringBuffer();
            reqM = mapAddRequest(new LDAPMessage(co.messageID,
                                  addReq.duplicate(), reqM.getControls()),
                                        errorBuffer);

            if (errorBuffer.length() != 0) {
                AddResponse resp = new AddResponse(1,
                                  errorBuffer.toString());
                LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

                logAddResponseServerOp(co, respMsg, theContext);
                return respMsg;
            }
        }

        // From here on the context carries the mapped request, if mapping took place.
        theContext.requestMessage = reqM;

        if (reqM.getSnapshotAvailable()) {
            reqM.restoreSnapshot();
        }

        AddRequest theRequest = reqM.getAddRequest();
        String theBase = theRequest.getNormalizedDN();
        Attribute attrs[] = theRequest.getAttributeList().getAttributes();

        // the base DN itself is a glue entry

        String fullyNormalizedBase = DN.normalize(theBase, internalSchema, false);

        // The view's base DN is a glue entry and cannot be added as a real entry.
        if (fullyNormalizedBase.equals(fullyNormalizedInternalBaseDN)) {
	    AddResponse resp = new AddResponse(68,
					"Glue entry");
	    LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

            logAddResponseServerOp(co, respMsg, theContext);
	    return respMsg;
        }

	// Cuts the part of the DN below the view base, e.g. "uid=jd,ou=people,o=ex" with base "o=ex"
	// gives "uid=jd,ou=people". The index is found in the fully normalized form but applied to
	// theBase, so both forms must line up character for character up to the base suffix; if the
	// base is not found, indexOf gives -1 and substring throws.
	String theRoutableDN = theBase.substring(0,
					fullyNormalizedBase.indexOf("," + fullyNormalizedInternalBaseDN));

        // Splits the routable DN into an attribute pattern and values, e.g. "uid=jd,ou=people"
        // gives "uid,ou" and "jd,people".
        String theDNComponents[][] = DN.explode(theRoutableDN);
	String thePattern = "";
	String theDnValues = "";

        for (int i = 0; i < theDNComponents.length; i++) {
	    thePattern = thePattern + theDNComponents[i][0];
	    theDnValues = theDnValues + theDNComponents[i][1];

	    if (i != theDNComponents.length - 1) {
		thePattern = thePattern + ",";
		theDnValues = theDnValues + ",";
	    }
	}

        LinkedList candidates = new LinkedList();

	// Exactly one object class must match the pattern. None, or more than one, is an
	// objectClassViolation (65).
	for (int i = 0; i < classes.length; i++) {
            if(classes[i].match(thePattern, 0))
                candidates.add(classes[i]);
        }

	if (candidates.size() == 0) {
	    // Object class match failed
	    AddResponse resp = new AddResponse(65,
					"dn does not match any pattern.");

	    respMessage = new LDAPMessage(co.messageID, resp);
	    theContext.requestOutstanding = false;

            if(reqM.getSnapshotAvailable()) {
                reqM.restoreSnapshot();
            }

            logAddResponseServerOp(co, respMessage, theContext);

            return respMessage;
        }

	if (candidates.size() != 1) {
	    // Objectclass match ambiguous
	    AddResponse resp = new AddResponse(65,
					"Ambiguous dn pattern.");

	    respMessage = new LDAPMessage(co.messageID, resp);
	    theContext.requestOutstanding = false;

            if(reqM.getSnapshotAvailable()) {
                reqM.restoreSnapshot();
            }

            logAddResponseServerOp(co, respMessage, theContext);

            return respMessage;
	}

        JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(0);

        Hashtable<String, LinkedList<Attribute>> tableAttrsMap = null;
	// Decides the primary insert shape. A single-row table stores only the first value of each
	// attribute; a multi-row table gets one row per value.
	boolean primaryIsSingleRow = !candidate.multiRows(candidate.primaryTableName);
	String columnList   = "";
	String valueList = "";
	int maxMultiValues = 0;
	LinkedList<Attribute> primaryTableAttributes = new LinkedList<>();
	LinkedList<Attribute> attrList = new LinkedList<>();// attrs to be added

	// if the naming attribute is not present in the request, add it

        boolean namingAttrFound = false;
	// assumes the first DN component is the naming attribute
        String namingAttrName = theDNComponents[0][0];
        String namingAttrValue = theDNComponents[0][1];

	for (int attrIndex = 0; attrIndex < attrs.length && keepProcessing; attrIndex++) {
	    Attribute attr = attrs[attrIndex];
	    boolean namingAttrValueFound = false;

	    String attrName = attr.getLowerName();

	    if (!namingAttrValueFound && attrName.equals(namingAttrName)) {
		String[] values = attr.getStringValues();
		for (String value : values) {
		    // Values match case-insensitively. If the naming attribute is present without the RDN
		    // value, the add is refused with 53.
		    if (value.equalsIgnoreCase(namingAttrValue)) {
                        namingAttrValueFound = true;
                        break;
                    }
		}
		if (!namingAttrValueFound) {
		    AddResponse resp = new AddResponse(53,
		    "Value of naming attribute \"" +  attrName +
		    "\" in the DN is not " +
		    "consistent with the value present in the request.");
		    respMessage = new LDAPMessage(co.messageID, resp);
		    keepProcessing = false;
		    break;
                }
		namingAttrFound = true;
	    }

            // Each objectclass value must be the matched class or one of its superclasses,
            // ignoring case.
            if (attrName.equals("objectclass")) {
                String[] values = attr.getStringValues();
                for (String value : values) {
                    boolean ocValueValid = false;
                    if (candidate.name.equalsIgnoreCase(value))
                        ocValueValid = true;
                    else {
                        for (String sc : candidate.superClasses) {
                            if (sc.equalsIgnoreCase(value))
                                ocValueValid = true;
                        }
                    }
                    if (!ocValueValid) {
                        AddResponse resp = new AddResponse(65,
                           "Objectclass value " + value + " is invalid.");
                        respMessage = new LDAPMessage(co.messageID, resp);
                        keepProcessing = false;
                        break;
                    }
                }
            }

            attrList.add(attr);
	}

	// The naming attribute may be absent from the request. It is then taken from the DN, so the
	// row still gets the RDN value.
	if (!namingAttrFound) {
	    Attribute namingAttr = new Attribute(namingAttrName, namingAttrValue);
	    attrList.add(namingAttr);
	}

	boolean usePreparedStatement = false;

	if (keepProcessing) {
            for (Attribute attribute : attrList) {
                String name = attribute.getName();
		// objectclass has no column; it only selects the class.
		if (name.equalsIgnoreCase("objectclass")) {
	  	    continue;
                }

                ASN1OctetString[] values = attribute.getValues();

		String col = candidate.getColumnName(name);
                String table = candidate.getTableName(name);

		// An attribute the class does not map to a column is an objectClassViolation.
		if (col == null) {
                    AddResponse resp = new AddResponse(65,
						       "Unknown attribute "+name);
                    respMessage = new LDAPMessage(co.messageID, resp);
                    keepProcessing = false;
                    break;
                }

		// Once any binary or CLOB column is seen, the whole primary insert goes through a prepared
		// statement. From then on valueList stops growing, and the prepared path rebuilds its
		// values from attrList.
		if (!usePreparedStatement)
		   usePreparedStatement = (candidate.isBinaryTypeSqlColumn(col) || candidate.isClobTypeSqlColumn(col));

                JdbcAttribute jdbcAttr = candidate.getAttribute(attribute.getName());
                String errMsg = jdbcAttr.checkColumnConstraint(values);
		if ( errMsg != null) {
                    AddResponse resp = new AddResponse(19,
						       errMsg);
                    respMessage = new LDAPMessage(co.messageID, resp);
		    keepProcessing = false;
                }

                // More than one value is allowed only when the attribute's table is multi-row.
                if (values.length > 1 && !candidate.multiRows(table)) {
                    AddResponse resp = new AddResponse(65,
						       "Attribute "+name+ " must be single-valued.");
                    respMessage = new LDAPMessage(co.messageID, resp);
                    keepProcessing = false;
                    break;
                }

                // Attributes of non-primary tables are grouped per table and written after the
                // primary row. The map is created only when first needed.
                if (!candidate.primaryTableName.equals(table)) {

                   /* Build up list of jdbc-attributes which have the same jdbc-table*/

                    if (tableAttrsMap == null)
                        tableAttrsMap = new Hashtable<>();

                    LinkedList<Attribute> existingValues = tableAttrsMap.get(table);
                    if (existingValues != null) {
                        existingValues.add(attribute);
                        continue;
                    } else {
                        existingValues = new LinkedList<>();
                        existingValues.add(attribute);
                        tableAttrsMap.put(table, existingValues);
                    }
                    continue;
               }

		if(primaryIsSingleRow) {
	    		try {
                    	    if (columnList.length() == 0) {
				columnList = col;
		  		if (!usePreparedStatement)
                    	    	    valueList = candidate.escapeAttributeValue(name, values[0].stringValue(),true);
                	    } else {
                    	    	columnList = columnList+","+col;
		  		if (!usePreparedStatement)
                    	    	    valueList = valueList+","+candidate.escapeAttributeValue(name, values[0].stringValue(),true);
                	    }
                	} catch(InvalidAttributeValueException e) {
                    	    keepProcessing = false;
                    	    AddResponse resp = new AddResponse(19, e.getMessage());
			    respMessage = new LDAPMessage(co.messageID, resp);
                    	    break;
                	}
		} else {   // primary is multi-row
		    // For multi-row tables, values are not formatted yet; rows are built after all counts
		    // are known.
		    if (columnList.length() == 0) {
                	columnList = col;
            	    } else {
                	columnList = columnList+","+col;
            	    }

		    // Tracks the largest value count, which becomes the number of primary rows.
		    if (values.length > maxMultiValues) {
			maxMultiValues = values.length;
		    }

		    primaryTableAttributes.add(attribute);
		}
	    }
	}

	String dnCondition = null;
	LinkedList<String> dnConditionTables = new LinkedList<>();
	if (keepProcessing) {
            try {
                // The DN condition is built once and reused for the secondary-table inserts and
                // join lookups. It also fills dnConditionTables.
                dnCondition = candidate.buildDNCondition(theDNComponents, dnConditionTables);
            } catch (InvalidAttributeValueException e) {
                keepProcessing = false;
                AddResponse resp = new AddResponse(19, e.getMessage());
                respMessage = new LDAPMessage(co.messageID, resp);
            }
	}

        HashMap<String, String> foreignKeyLookupMap = new HashMap<>();
        if (keepProcessing) {
        // check naming attr values are present in the add req

	    String[] columns = columnList.split(",");
	    boolean found = false;
	    for (int i = 0; i < theDNComponents.length; i++) {
		String col = candidate.getColumnName(theDNComponents[i][0]);
		for (int j = 0; j < columns.length; j++) {
		    if (columns[j].equalsIgnoreCase(col)) {
			found = true;
			break;
		    }
		}
	        if (!found) {  // naming attr value not present
		    AddResponse resp = new AddResponse(65,
				    "Naming attribute " + theDNComponents[i][0] + " required.");
		    respMessage = new LDAPMessage(co.messageID, resp);
                    keepProcessing = false;
                    break;
		}
            }

        // Check if all foreign keys are present
        HashSet<String> availableColumnSet = new HashSet<>();
        for (String column : columns)
            availableColumnSet.add(column);

        Set<String> foreignKeyNames = null;
        HashSet<String> missingForeignKeys = null;
        // With no foreign keys configured, no secondary key resolution takes place.
        if (candidate.foreignKeyMap != null) {
            foreignKeyNames = candidate.foreignKeyMap.keySet();
            missingForeignKeys = new HashSet<>();

            for (String foreignKeyName : foreignKeyNames) {
                // Foreign keys count as supplied only when columnList holds them qualified as
                // "primaryTable.fkName". Anything else is resolved through the secondary table
                // below.
                if (!availableColumnSet.contains(candidate.primaryTableName + "." + foreignKeyName))
                    missingForeignKeys.add(foreignKeyName);
            }
        }

        // Insert secondary tables if necessary
        if (tableAttrsMap != null && missingForeignKeys != null) {
            for (String missingForeignKey : missingForeignKeys) {
                boolean foreignKeyValueFound = false;
                JdbcForeignKeyInfo foreignKeyInfo = (JdbcForeignKeyInfo)candidate.foreignKeyMap.get(missingForeignKey);
                String primaryKeyTableName = foreignKeyInfo.primaryKeyTableName;
                String primaryKeyColumnName = foreignKeyInfo.primaryKeyColumnName;

                // Is there an attribute which contains the key?
                LinkedList<Attribute> attrsForSecondaryTable = tableAttrsMap.get(primaryKeyTableName);

                // The request may carry the referenced key column directly. In that case its value
                // is the foreign key, and no lookup or insert is needed.
                if (attrsForSecondaryTable != null) {
                    for (Attribute attribute : attrsForSecondaryTable) {
						         String columnName = candidate.getColumnName(attribute.getLowerName());

						         if (primaryKeyColumnName.equals(columnName)) {
                            String value = attribute.getStringValue();
                            foreignKeyLookupMap.put(missingForeignKey, value);
                            foreignKeyValueFound = true;
							        break;
                        }
                    }

                    if (foreignKeyValueFound)
                      continue;

                    // Is there a row matching these attribute values?

                    StringBuffer condition = null;

                    // Otherwise the secondary row is looked up by all of its attributes ANDed
                    // together, e.g. "(c1=v1) AND (c2=v2)".
                    for (Attribute attribute : attrsForSecondaryTable)
                    {
                        String colName = candidate.getColumnName(attribute.getLowerName());

                        if (condition == null)
                            condition = new StringBuffer();
                        else
                            condition.append(" AND ");

                        condition.append("(");
                        condition.append(colName);
                        condition.append("=");
                        try {
                            condition.append(candidate.escapeAttributeValue(attribute.getLowerName(), attribute.getStringValue(), false));
                        } catch(InvalidAttributeValueException e) {
                            keepProcessing = false;
                            AddResponse resp = new AddResponse(19, e.getMessage());
                            respMessage = new LDAPMessage(co.messageID, resp);
                            break;
                        }
                        condition.append(")");
                    }

                    if (!keepProcessing)
                        break;

                    String sqlStatement = null;

                    if (condition != null) {
                        sqlStatement = " SELECT " + primaryKeyColumnName + " FROM " + primaryKeyTableName + " WHERE " + condition.toString();

                        JdbcResultSet rs = null;

                        try {
						      rs = executeQuery(theContext, sqlStatement);
				            int nbRows = 0;
							   String value = null;

                            while (rs.next()) {
                                nbRows++;
							       value = rs.getString(1);
	                        }

                            // Zero matches: insert the secondary row and read back its key. One
                            // match: reuse it only if that table holds shared entries. Two or
                            // more: the foreign key is recorded with a null value. In the first
                            // two cases the table is dropped from tableAttrsMap so the later
                            // multi-table pass does not insert it again.
                            switch (nbRows) {
                            case 0:
                                // add row to secondary table
                                JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
                                respMessage = insertRows(theContext,
									candidate,
									primaryKeyTableName,
									tableAttrsMap.get(primaryKeyTableName),
									dnCondition,
									jdbcResultInfo);
                                // A non-null message from insertRows is its failure response.
                                if (respMessage != null) {
                                   keepProcessing = false;
                                   break;
                                }

                                // lookup for get the new value for key

                                closeStatement(rs);

			        rs = executeQuery(theContext, sqlStatement);

                                if (rs.next())
				    foreignKeyLookupMap.put(missingForeignKey, rs.getString(1));
                                else {
                                    AddResponse resp = new AddResponse(1,
									"Cannot get the generated key of the row created into the secondary table " + primaryKeyTableName);
                                    respMessage = new LDAPMessage(co.messageID, resp);
                                    inconsistency = true;
                                    keepProcessing = false;
                                }

                                tableAttrsMap.remove(primaryKeyTableName);
                                break;

					 case 1:
								   JdbcTable secondaryTable = distributionServer.getJdbcTableByName(primaryKeyTableName);
								   if (secondaryTable != null && secondaryTable.containsSharedEntries) {
									    foreignKeyLookupMap.put(missingForeignKey, value);
                                       } else {
                                           AddResponse resp = new AddResponse(1,
										                "Cannot reference a row in the secondary table " + primaryKeyTableName +
																				      " -- " + "The rows cannot be shared.");
                                     respMessage = new LDAPMessage(co.messageID, resp);
                                     inconsistency = true;
                                     keepProcessing = false;
                                }

                                tableAttrsMap.remove(primaryKeyTableName);
                                break;
							case 2:
                            default: foreignKeyLookupMap.put(missingForeignKey, null);
                            }
                        } catch(Exception e) {
                            AddResponse resp = new AddResponse(1,
										e.toString());
                          	respMessage = new LDAPMessage(co.messageID, resp);
                           theContext.connectionIsValid = false;
				       if(Category.EXCEPTION.logsAtDebug()) {
                              Log.debug(Category.EXCEPTION, "", e);
				       }
                           break;
                        } finally {
                            // Closes the result set on every path, including after an early break.
                            closeStatement(rs);
                        }
                    }
                }

                if (!keepProcessing)
                    break;
            }
        }
        }

	if (keepProcessing) {
	    if (primaryIsSingleRow) {
		if (! usePreparedStatement) {
		    // must now put back the foreign keys
                       try {
                           // Resolved foreign keys are appended as "primaryTable.fkName" columns
                           // with their values.
                           for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                               String foreignKeyColumnName = foreignKeyColumn.getKey();
                               columnList = columnList + ", " + candidate.primaryTableName + "." + foreignKeyColumnName;

                               valueList = valueList + ", " + candidate.escapeColumnValue(foreignKeyColumnName, foreignKeyColumn.getValue(), false);
                           }
                       } catch(InvalidAttributeValueException e) {
                            keepProcessing = false;
                            inconsistency = true;
                            AddResponse resp = new AddResponse(19, e.getMessage());
			     respMessage = new LDAPMessage(co.messageID, resp);
                        }
	        }

		if ( keepProcessing) {
		    try {
			// add row to primary table, if failure then no changes
			int status;
			if (!usePreparedStatement) {
				String newRow = "INSERT INTO " +  candidate.primaryTableName
					    + " ( "+columnList+" ) VALUES ("+
					    valueList+ ")";

			  	status = executeUpdate(theContext, newRow);
			} else {
			    LinkedList<String> cols = new LinkedList<>();
			    LinkedList<ASN1OctetString> vals = new LinkedList<>();
			    for (Attribute attr : attrList) {
				 String table = candidate.getTableName(attr.getLowerName());

				 if (!candidate.primaryTableName.equals(table)) {
					continue;
				 }

                    	    String col = candidate.getColumnName(attr.getLowerName());
                    	    cols.add(col);
                    	    vals.add(attr.getValue());
			   }

                       for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                           String foreignKeyColumnName = foreignKeyColumn.getKey();
                           cols.add(candidate.primaryTableName + "." + foreignKeyColumnName);
                           vals.add(new ASN1OctetString(foreignKeyColumn.getValue()));
                        }

		        status = insertRowUsingPreparedStatement(theContext, candidate,
			 			 candidate.primaryTableName, cols, vals);
			}
	    		// The insert must affect exactly one row; any other count is an operationsError.
	    		if ( status != 1 ) {
		    	    AddResponse resp = new AddResponse(1, "Insert operation "+
				              "into primary table failed.");
		    	    respMessage = new LDAPMessage(co.messageID, resp);
		    	    keepProcessing = false;
			}
    		    } catch(Exception e) {
	        	AddResponse resp = new AddResponse(1, e.toString());
	        	respMessage = new LDAPMessage(co.messageID, resp);
	        	keepProcessing = false;
				if(Category.EXCEPTION.logsAtDebug()) {
                      Log.debug(Category.EXCEPTION, "", e);
			}
    		    }
		}
	    } else {   // Multi row primary
                // Multi-row primary table: one row per value, and maxMultiValues rows in total. An
                // attribute with fewer values repeats its last value, e.g. cn=[a,b] and
                // mail=[x,y,z] give rows (a,x), (b,y), (b,z).
                if (!usePreparedStatement) {

		// values of attributes for primary table

		String[][] rows = new String[maxMultiValues][primaryTableAttributes.size()];

		// how many rows are required for all multi-values:
		// max of all multi-values
	    	// get all values in the required format
            	columnList = "";

	        for (int i = 0; i < primaryTableAttributes.size(); i++) {
		    String[] values = primaryTableAttributes.get(i).getStringValues();
                    String name = primaryTableAttributes.get(i).getName();
		    String col = candidate.getColumnName(name);
		    if (columnList.length() == 0) {
		        columnList = col;
	            } else {
		        columnList = columnList+","+col;
	            }

		    try {
		        for (int j = 0; j < values.length; j++) {
				rows[j][i] =  candidate.escapeAttributeValue(name, values[j],true);
			}
		        for (int j = values.length; j < maxMultiValues; j++) {
				rows[j][i] =  candidate.escapeAttributeValue(name, values[values.length-1],true);
		    	}
		    } catch(InvalidAttributeValueException e) {
	    	        inconsistency = true;
	    	        keepProcessing = false;
	    	        AddResponse resp = new AddResponse(19, e.getMessage());
		        respMessage = new LDAPMessage(co.messageID, resp);
		        break;
		    }
		}

	    	// now create rows and add them to the table

	    	if (keepProcessing) {
	    	    for (int i = 0; i < maxMultiValues; i++) {
		        valueList = "";
	                for (int j = 0; j < primaryTableAttributes.size(); j++) {
		            if (valueList.length() == 0) {
		    	        valueList = rows[i][j];
		    	    } else {
		    	        valueList = valueList+","+rows[i][j];
		    	    }
			}

	    	        try {
                           String rowColumnList = columnList;
                           for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                               rowColumnList = rowColumnList + ", " + foreignKeyColumn.getKey();
                               valueList = valueList + ", " + candidate.escapeColumnValue(foreignKeyColumn.getKey(), foreignKeyColumn.getValue(), false);
                           }

		            String newRow = "INSERT INTO " +  candidate.primaryTableName
			        + " ( "+rowColumnList+" ) VALUES ("+
			        valueList+ ")";

                   	    int status = executeUpdate(theContext, newRow);

		    	    if ( status != 1) {
	    	    	        AddResponse resp = new AddResponse(1, "Insert operation"+
		    		                        "into primary table failed.");
	    	    	        respMessage = new LDAPMessage(co.messageID, resp);
		    	        keepProcessing = false;
	    	    	        // A failure on the first row means nothing was written yet. A failure
	    	    	        // on any later row leaves earlier rows in place, so it counts as a
	    	    	        // partial add.
	    	    	        if ( i != 0) {
	    	    		    inconsistency = true;
	    	    		}
			        break;
	    	    	    }
	    		} catch(Exception e) {
	    	            AddResponse resp = new AddResponse(1, e.toString());
	    	            respMessage = new LDAPMessage(co.messageID, resp);
	    	            keepProcessing = false;
	    	            inconsistency = true;
			    if(Category.EXCEPTION.logsAtDebug()) {
                      Log.debug(Category.EXCEPTION, "", e);
				}

	    	            break;
	    		}
	    	    }
	    	} }  else {
	    	  for (int i = 0; i < maxMultiValues; i++) {
	              LinkedList<String> cols = new LinkedList<>();
	              LinkedList<ASN1OctetString> vals = new LinkedList<>();
                      for (Attribute pAttr : primaryTableAttributes) {
                          String table = candidate.getTableName(pAttr.getLowerName());
                          if (!candidate.primaryTableName.equals(table)) {
                              continue;
                          }

                    	  String col = candidate.getColumnName(pAttr.getLowerName());
		    	  cols.add(col);

		      	  ASN1OctetString[] values = pAttr.getValues();

			  if (i < values.length)
		    	    vals.add(values[i]);
			  else
		    	    vals.add(values[values.length-1]);
	              }

                       for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                           cols.add(foreignKeyColumn.getKey());
                           vals.add(new ASN1OctetString(foreignKeyColumn.getValue()));
                       }

	              try {
			 int status = insertRowUsingPreparedStatement(theContext, candidate,
                                                 candidate.primaryTableName, cols, vals);
			  if ( status != 1 ) {
		    	    AddResponse resp = new AddResponse(1,
				              "Insert operation into primary table failed.");
		    	    respMessage = new LDAPMessage(co.messageID, resp);
		    	    keepProcessing = false;
		    	    if ( i != 0) {
	    	    		inconsistency = true;
	    	    	    }
			    break;
			}
	   	      } catch(Exception e) {
	    	    	 AddResponse resp = new AddResponse(1, e.toString());
	    	    	 respMessage = new LDAPMessage(co.messageID, resp);
	    	    	 keepProcessing = false;
	    	    	 inconsistency = true;
				if(Category.EXCEPTION.logsAtDebug()) {
                      Log.debug(Category.EXCEPTION, "", e);
				}

			         break;
	   	      }
	    	  }
	    	}
	    }
        }

// populate multiple tables

        if (keepProcessing && (tableAttrsMap != null)) {
            // Secondary tables still pending after the foreign-key step. Non-shared tables get
            // their rows through insertRows. Shared tables must map exactly one attribute; for
            // each of its values the key row is found or created, then a link row is written into
            // tableToUpdate.
            try {
                for (String table : tableAttrsMap.keySet()) {

		    JdbcTable targetJdbcTable = candidate.getTable(table);
		    if (!targetJdbcTable.containsSharedEntries()) {
                       	JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
                        respMessage = insertRows(theContext,
			      candidate, table, tableAttrsMap.get(table),
			      dnCondition, jdbcResultInfo);
                       if (respMessage != null) {
		          inconsistency = true;
                          break;
                       }
		    } else {
			LinkedList<Attribute> stAttrList = tableAttrsMap.get(table);
			if (stAttrList.size() > 1) {
			    AddResponse resp;
			    resp = new AddResponse(53,
				 "Unsupported configuration: jdbc-table '" +
                                  targetJdbcTable.getLogicalName() +
				 "' has more than 1 jdbc-attr");
			    respMessage = new LDAPMessage(
				theContext.clientOperation.messageID, resp);
			    inconsistency = true;
			    break;
			}

		        Attribute attr = stAttrList.getFirst();
		        String[] values = attr.getStringValues();
                        String name = attr.getLowerName();
		        String col = candidate.getColumnName(name);
                        String joinInfo = candidate.getJoinInfo(table,
							candidate.primaryTableName);
			LinkedList<String> secondaryColumnList = new LinkedList<>();
			LinkedList<String> foreignColumnList = new LinkedList<>();
			StringBuffer secCoulmnString = new StringBuffer();
			LinkedList<String[]> foreignKeyValuesList = new LinkedList<>();

                	/* Parse join info */
                    	parseJoinInfo(joinInfo, foreignColumnList, secondaryColumnList,
				secCoulmnString, table);

			/* add rows into secondary table, if foreign keys not found */
                	String tableToUpdate =
				foreignColumnList.getFirst().split("\\.")[0];

			JdbcTable ttuJdbcTable = candidate.getTable(tableToUpdate);

			if (values != null) {

                    	    // A single-row link table can take only one value of the attribute.
                    	    if ((ttuJdbcTable.isSingleRowTable()) && (values.length > 1)) {
                       		AddResponse resp = new AddResponse(65,
						       "Attribute "+name+ " is single-valued");
                       		respMessage = new LDAPMessage(
					theContext.clientOperation.messageID, resp);
                       		inconsistency = true;
                       		break;
                    	    }
                    	    for (String value : values) {
				// first try to get the fk value from secondary table
				LinkedList<String> fkValues = new LinkedList<>();
				String sqlString = "SELECT " + secCoulmnString +
				    " FROM " + table + " WHERE " + col + " = " ;

                            	sqlString = sqlString + candidate.escapeAttributeValue(name, value, true);

                            	getQueryResultsIntoList(sqlString, secondaryColumnList,
							fkValues, theContext);
				// if not found, insert them and then again try
				if (fkValues.size() == 0) {
					String error = tryAddingRows(theContext,
								candidate, attr);
					if (error != null) {
                                		AddResponse resp = new AddResponse(1,
						   			error);
                                		respMessage = new LDAPMessage(
							theContext.clientOperation.messageID, resp);
						inconsistency = true;
						break;
					}

					// try again, if still not found then complain
                            		getQueryResultsIntoList(sqlString, secondaryColumnList,
									fkValues, theContext);
					if (fkValues.size() == 0 || checkForNullValues(fkValues)) {
                                   		AddResponse resp = new AddResponse(1,
							"Cannot get the generated key of the row created into the secondary table " + table);
                                   		respMessage = new LDAPMessage(theContext.clientOperation.messageID, resp);
						inconsistency = true;
						break;
					}
				}
                        	// Keep the foreign key values of each value of a
				// multi-valued attribute
				foreignKeyValuesList.add(fkValues.toArray(new String[foreignColumnList.size()]));
                    	    }
                	}

                	/* Now add rows into table "tableToUpdate" */

			LinkedList<String> joinValueList = null;
			LinkedList<String> joinColumnList = null;

			/* if tableToUpdate == primary, then this should
			   only happen for 1st value and only if multi row.
			   And that should already be taken care of, so skip those inserts */

                	if (!tableToUpdate.equals(candidate.primaryTableName)) {
			   joinValueList = new LinkedList<>();
			   joinColumnList = new LinkedList<>();
                    	   getJoinColumnsAndValues(theContext, candidate, dnConditionTables,
						tableToUpdate, dnCondition, joinValueList, joinColumnList);

                    	   StringBuilder joinColumnListBuilder = new StringBuilder();
                    	   StringBuilder joinValueBuilder = new StringBuilder();

                    	   constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
						joinColumnListBuilder, joinValueBuilder);

			    // One link row per value of the shared attribute. The DN-derived join columns come
			    // first, then the foreign key columns, in the same order as their values.
			    for (int i=0; i < foreignKeyValuesList.size(); i++) {

			    	String newRow = "INSERT INTO " + tableToUpdate + " ( " +
						joinColumnListBuilder.toString();
				for (String foreignColumn : foreignColumnList) {
				   newRow = newRow + ", " + foreignColumn;
			        }

		            newRow = newRow + ") VALUES (" +
				joinValueBuilder.toString();

                            String[] foreignKeyValues = foreignKeyValuesList.get(i);

                            for (int k = 0; k < foreignColumnList.size(); k++)
                                newRow = newRow + ", " + candidate.escapeColumnValue(foreignColumnList.get(k), foreignKeyValues[k], false);

                            newRow = newRow + ")";

		            int status = executeUpdate(theContext, newRow);

		    	    if ( status != 1) {
                        	ModifyResponse resp = new ModifyResponse(1,
						"Failed while adding " + name + " attribute.");
                        	respMessage = new LDAPMessage(co.messageID, resp);
    	    		    }
			    }
	    		}
		    }
                }
            } catch(Exception e) {
                // Any exception in the multi-table phase gives 53, and the add counts as partial.
                AddResponse resp = new AddResponse(53,
						"Add to multiple tables failed. " + e.toString());
                respMessage = new LDAPMessage(theContext.clientOperation.messageID, resp);
                inconsistency = true;
		if(Category.EXCEPTION.logsAtDebug()) {
                   Log.debug(Category.EXCEPTION, "", e);
		}
            }
        }


	// we have come to a successful point, create response

	if (respMessage == null) {
            // No step produced a response, so every write succeeded.
            AddResponse resp = new AddResponse(0, "");
            respMessage = new LDAPMessage(co.messageID, resp);
        }

        // Writes are not rolled back without transactions, so a partial add is reported to
        // administrators and logged.
        if(inconsistency && !useTransactions) {
            String msg = "Entry " + theBase + " partially added to jdbc data view " +
            getName();
            distributionServer.adminAlert(4000, msg);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
        }

        // The request snapshot is restored before responding.
        if (reqM.getSnapshotAvailable()) {
            reqM.restoreSnapshot();
        }

        logAddResponseServerOp(co, respMessage, theContext);

        return respMessage;
    }

}
