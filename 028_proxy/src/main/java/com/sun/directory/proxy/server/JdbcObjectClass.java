/*
 * Maps one configured LDAP object class onto a primary JDBC table and optional secondary tables,
 * and turns DNs, search filters and attribute values into SQL text for them. handleConfigUpdate
 * resolves logical table names, checks the DN pattern and, unless checkOnly is set, replaces the
 * class state and precomputes column lists, the naming IS NOT NULL filter and the ORDER BY clause.
 * Column metadata comes from initializeMetaData, or on demand from completeMetaDataInitialization
 * when a lookup finds an attribute without it, so lookups may query the database.
 * buildFilterCondition recurses through a SearchFilter and records each table it needs in a
 * caller's list.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.TransientConfigException;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.util.AVASyntaxErrorException;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The first update applied with checkOnly false registers this instance on its configuration entry
 * through registerChangeListener. The SQL builders below read the fields that such an update
 * leaves behind, so they need it to have run at least once.
 */
public class JdbcObjectClass implements ConfigChangeListener {

    /******** XML Configuration tokens - as Attribute names. ********/
   public static final String ATTR_NAME = "cn";
   public static final String DEFAULT_NAME = "REQUIRED";
   public static final String ATTR_SUPER = "superClass";
   public static final String DEFAULT_SUPER = "??";
   public static final String ATTR_PRIMARY_TABLE = "primaryTable";
   public static final String DEFAULT_PRIMARY_TABLE = "??";
   public static final String ATTR_SECONDARY_TABLE = "secondaryTable";
   public static final String DEFAULT_SECONDARY_TABLE = "??";
   public static final String ATTR_PERFORM_DISTINCT_SELECT_DURING_SEARCH =
      "performDistinctSelectDuringSearch";
   /**
    * Used both when performDistinctSelectDuringSearch is absent from the entry and as the fallback
    * handed to getBooleanValue when it is present.
    */
   public static final boolean DEFAULT_PERFORM_DISTINCT_SELECT_DURING_SEARCH = false;
   public static final String ATTR_DN_PATTERN = "dnPattern";
   public static final String DEFAULT_DN_PATTERN = "??";

   /**
    * Lower-case naming attribute names split from dnPattern, e.g. "cn,ou" gives {"cn","ou"}.
    * Starting as an empty array keeps the naming-column loop at the end of handleConfigUpdate a
    * no-op before any non-empty pattern has been applied.
    */
   String[] dnPatternArray = new String[0];
   /**
    * Comma-joined attribute names, lower-cased and with the spaces around each name trimmed, so a
    * configured " CN , ou" is stored as "cn,ou"; match compares search bases against this form.
    */
   String dnPattern;
   String name;
   boolean performDistinctSelectDuringSearch;
   /**
    * Superclass names from the configuration, or just "top" when none are configured.
    */
   String[] superClasses;
   String[] allClasses;  // superClasses + this name
   /**
    * Physical name of the primary table; null when the attribute is missing or the logical name
    * cannot be resolved.
    */
   String primaryTableName;
   /**
    * Physical table names, each resolved from its configured logical name; the whole array becomes
    * null as soon as one configured name fails to resolve.
    */
   String[] secondaryTableNames;
   /**
    * Physical names of the primary table followed by the secondary tables in configuration order,
    * e.g. [PERSON, EMAIL].
    */
   LinkedList allTableNames;
   /**
    * Parallel to secondaryTableNames: entry k becomes true when the primary table's imported keys,
    * as reported by DatabaseMetaData.getImportedKeys, reference secondary table k, compared
    * ignoring case.
    */
   boolean[] importedInPrimary;
   /**
    * Keyed by physical table name (JdbcTable.getName), not by the logical name from the
    * configuration, so every lookup here must pass names as the database knows them.
    */
   HashMap<String, JdbcTable> tables;
   /**
    * Same tables as the map, primary first and then secondaries in configuration order; the lookup
    * methods scan this list, so an attribute name defined in two tables resolves to the earlier
    * table.
    */
   LinkedList<JdbcTable> tableList;
   /**
    * Attribute columns of every table joined by commas without a trailing comma, e.g.
    * "CN,SN,MAIL"; an empty string when no table defines attributes.
    */
   String allColumnsWithComma;
   String namingColumnsWithComma;
   /**
    * AND of one "( column IS NOT NULL )" test per naming attribute; buildDNCondition returns it
    * when it is given no DN components.
    */
   String noDnFilter;
   /**
    * " ORDER BY " followed by the naming columns in DN pattern order, separated by commas; stays
    * null until a non-empty DN pattern has been applied.
    */
   String orderBy;     
   /**
    * Entry holding only an objectclass attribute with the superclasses plus this class's name, so
    * match(SearchFilter) can reuse ConfigEntry.matchesFilter instead of evaluating the filter
    * here.
    */
   ConfigEntry fakeConfigEntry;
   /**
    * 0 until the first committed update registers the change listener, 1 afterwards; this keeps
    * registration to a single call however often the configuration is applied.
    */
   int theState;
   /**
    * Supplies the schema, date and time formatters, password settings, the distribution server and
    * the search contexts used to reach the database.
    */
   JdbcDataView dataView;
   /**
    * Set only by an initializeMetaData run with checkOnly false that gets past the server check;
    * the early return when the server is not initialized leaves it unchanged.
    */
   boolean metadataInitialized = false;
   //Map<foreignKeyColumnName, foreignKeyInfo>
   public HashMap<String, JdbcForeignKeyInfo> foreignKeyMap = null;
   /**
    * Primary key columns of the primary table; the same set object that is stored on that
    * JdbcTable, replaced by a fresh set on each metadata run.
    */
   HashSet<String> primaryKeyColumnSet = null;

   /**
    * Leaves dnPattern, the table names and the derived strings null, so match and the SQL builders
    * need a handleConfigUpdate call first; the empty map and list let the lookups return null
    * meanwhile instead of failing.
    */
   public JdbcObjectClass(JdbcDataView dv) {
      this.theState = 0;
      this.dataView = dv;
      this.tables = new HashMap<String, JdbcTable>();
      this.tableList = new LinkedList();
   }

   //returns the column name whose "jdbc-attribute-name" specified as attr
   public String getColumnName(String attr) {
       // The name is looked up table by table in tableList order; unlike getAttribute this never
       // loads missing metadata, so it only reads the column configured for the attribute.
       for(int i=0;i<tableList.size();i++){
          //attr.toLowerCase() is added because, attr is a ldap attr name
          //and our internal objectclass attr names are lower case
          JdbcAttribute a = tableList.get(i).attributes.get(attr.toLowerCase());
          if(a != null){
             return a.column;
          }
       }
       return null;
   }
   
    //returns Jdbcattribute from all tables
    public JdbcAttribute getAttribute(String attrName) {
       // The first table in tableList order that defines the lower-cased name wins. When that
       // attribute still lacks metadata, its whole table is loaded first, so this call may reach
       // the database; the attribute is returned even if that load fails and only logs an error.
       for(int i=0;i<tableList.size();i++){
          JdbcAttribute attribute = tableList.get(i).attributes.get(attrName.toLowerCase());
          if(attribute != null) {
             if (!attribute.metaDataInitialized) {
                this.completeMetaDataInitialization(attribute.table);
             }
             return attribute;
          }
       }
       return null;
    }
   
   //returns Jdbcattribute from all tables
    public JdbcAttribute getAttributeByColumnName(String colName) {
       // Matched against each table's sqlColumns map with the column name exactly as given, so its
       // case must agree with the map's keys; missing metadata is completed the same way as in
       // getAttribute.
       for(int i=0;i<tableList.size();i++){
          JdbcAttribute attribute = tableList.get(i).sqlColumns.get(colName);
          if (attribute != null) {
             if (!attribute.metaDataInitialized) {
                this.completeMetaDataInitialization(attribute.table);
             }
             return attribute;
          }
       }
       return null;
    }
    
    //returns JdbcAttribute for the specified column in the specified table
    public JdbcAttribute getAttribute(String tableName, String  colName) {
       // tableName is a physical table name; an unknown table or column yields null without
       // touching the database.
       JdbcTable table = tables.get(tableName);
       if (table != null) {
          JdbcAttribute attribute = table.sqlColumns.get(colName);
          if (attribute != null) {
             if (!attribute.metaDataInitialized) {
                this.completeMetaDataInitialization(attribute.table);
             }
             return attribute;
          }
       }
       return null;
    }

    //returns list of columns in the table whose name specified as tableName
     public LinkedList<String> getSqlColumns(String tableName) {
        // Returns a new list built from the key set, so callers may change it without affecting
        // the table; an unknown table gives null, not an empty list.
        JdbcTable table = tables.get(tableName);
        if ( table != null) {
           return new LinkedList<String>(table.sqlColumns.keySet());
        }
        else
           return null;
     }

    //returns list of attributes from all tables of the objectclass
    public LinkedList<String> getAttibutes() {
       // Union of the attribute keys of all tables, including alias and canonical entries added by
       // initializeMetaData, in first-seen order; list.contains keeps duplicates out at a linear
       // cost per name.
       LinkedList<String> list = new LinkedList<String>();
       for (int i = 0; i < tableList.size(); i++) {
          for (Iterator iterator = tableList.get(i).attributes.keySet().iterator();
             iterator.hasNext();) {
             String attr = (String) iterator.next();
             if (!list.contains(attr)) {
                list.add(attr);
             }
          }
       }
       return list;
    }

    //returns the table name of the attr among all tables configured for the objectclass
    public String getTableName(String attr) {
       // Returns the physical table name recorded on the first matching attribute in tableList
       // order; no metadata is loaded.
       for(int i=0;i<tableList.size();i++) {
          JdbcAttribute a = tableList.get(i).attributes.get(attr.toLowerCase());
          if(a != null) {
             return a.table;
          }
       }
       return null;
    }
    
    //to be used in attribute reading
    public String buildOrderByClause() {
      // Returns the clause precomputed by handleConfigUpdate, e.g. " ORDER BY  CN, OU" for pattern
      // "cn,ou" with columns CN and OU; null before a non-empty DN pattern has been applied.
      return orderBy;
    }
     
   /**
    * Determines whether a DN matches this object class based on the
    * object class's DN pattern
    *
    * base: pattern must be equal to dnPattern (ignoring case)
    * one: dnPattern is cn=foo,o=mycompany,c=us pattern is o=mycompany,c=us
    * sub: dnPattern is cn=foo,o=mycompany,c=us pattern is o=mycompany,c=us
    * one: can not have any comma in the head portion of
    * dnPattern (anything before pattern)
    *
    * @return true if this object class could hold this DN. False 
    * otherwise.
    */ 
   public boolean match(String pattern, int scope) {
      // pattern is compared with dnPattern, the lower-cased list of naming attribute names such as
      // "cn,ou,o", and must use the same form; scopes other than base, one level and subtree fall
      // through and return false.
      int lastIndex;
      
      switch (scope) {
        case SearchRequest.SCOPE_BASE: // base
          // Base scope needs the whole pattern, ignoring case, e.g. "CN,OU,O" matches a dnPattern
          // of "cn,ou,o".
          return pattern.equalsIgnoreCase(this.dnPattern);
        case SearchRequest.SCOPE_ONELEVEL: // one level
          // An identical pattern names the base itself, which is not one level below the base.
          if (this.dnPattern.equals(pattern.toLowerCase())) {
             // pattern and dnPattern are exactly the same
             return false;
          }
          
          if (pattern.length() == 0) {
            // empty base: the whole dnPattern is the head
            lastIndex = this.dnPattern.length();
          } else {
            // The leading comma anchors the match at an attribute boundary, and lastIndexOf takes
            // it as a suffix: for dnPattern "cn,ou,o" and pattern "ou,o" the index is 2, leaving
            // "cn" as the head.
            lastIndex = this.dnPattern.lastIndexOf("," + pattern.toLowerCase());
          }
   
          if (lastIndex != -1) {
             String dnPatternHead = this.dnPattern.substring(0, lastIndex);
             // A head without commas is exactly one attribute: "cn" is one level under "ou,o",
             // while under "o" the head "cn,ou" still contains a comma and the match fails.
             if (dnPatternHead.indexOf(',') == -1) {
                // no more comma, they match at one level
                return true;
             }
          }
          return false;
          
        case SearchRequest.SCOPE_SUBTREE: // subtree
          // Subtree scope accepts the pattern at the start of dnPattern or right after a comma:
          // "o" in "cn,ou,o" is found at 6 after a comma and matches, while "u,o" is found at 4
          // after the letter o and fails.
          lastIndex = this.dnPattern.lastIndexOf(pattern.toLowerCase());
          if (lastIndex != -1) {
             // lastIndex equals the length only for an empty pattern, because lastIndexOf("")
             // returns the length, so an empty search base matches every object class in subtree
             // scope.
             return lastIndex == 0 ||lastIndex == this.dnPattern.length() ||
                     this.dnPattern.charAt(lastIndex - 1) == ',';
          }
          break;
   
        default:
      }
      return false;
   }

   /**
    * Returns if this data view contains an attribute whose jdbc name is attr.
    * @param attr 
    * @return 
    */
   public boolean contains(String attr) {
       // Checks only configured attribute keys, including alias and canonical entries once
       // initializeMetaData has added them, and never loads metadata, unlike getAttribute.
       for(int i=0; i<tableList.size(); i++){
         //attr.toLowerCase() is added because, attr is a ldap attr name
         //and our internal objectclass attr names are lower case
         if(tableList.get(i).attributes.containsKey(attr.toLowerCase()))
            return true;
       }
       return false;
   }
   
   /**
    * Determine whether the object classes of this object class match
    * the search filter.
    * @param theFilter The search filter from the original search request
    */
   public boolean match(SearchFilter theFilter) {
      // Tests the filter against fakeConfigEntry, whose sole attribute is objectclass holding the
      // superclasses and this class name, e.g. {top, person}.
      return this.fakeConfigEntry.matchesFilter(theFilter, null);
   }

   /**
    * Builds a pre-parenthesized search expression and add it to a
    * string buffer.
    * One objectClass at a time
    */
   public String buildFilterCondition(JdbcDataViewContext ctx, SearchFilter originalSearchFilter, LinkedList<String> tables)
                          throws Exception {

    // A null filter returns null rather than an empty string, so callers must check before
    // appending the result to a WHERE clause.
    String returnString = null;
    PooledStringBuffer buffer = null;

    if (originalSearchFilter == null){
        return null;
    }

    // The SQL text is copied out with toString before the pooled buffer is handed back to its pool
    // at the end.
    buffer = StringBufferPool.getBufferPool().getBuffer();
    this.filterToSQLStringBuffer(ctx, originalSearchFilter, buffer.buffer, tables);
    returnString = buffer.buffer.toString();
    buffer.bufferPool.releaseBuffer(buffer);

    return returnString;

   }

   /**
    * Appends one filter node to buffer and recurses into AND, OR and NOT components. Leaf terms
    * naming an attribute this class lacks throw AttributeUnavailableException; equality, ordering
    * and most substring terms add their attribute's physical table to tables once, so the caller
    * learns every table the condition refers to.
    */
   private void filterToSQLStringBuffer(JdbcDataViewContext ctx, SearchFilter theFilter, StringBuffer buffer, LinkedList<String> tables)
                    throws Exception {

    // The vendor decides whether date, time and some non-string comparisons are done in SQL or
    // left to a later pass over the returned entries.
    JdbcServer.DBVendor dbVendor = ctx.getDBVendor();
    
    switch (theFilter.getTypeWithoutFlags()) {

      // Components are joined inside one pair of parentheses, e.g. (&(a=1)(b=2)) becomes "( <a>
      // AND <b> )" with each part written by its own case.
      case SearchFilter.AND_FILTER_TYPE: { // AND

         buffer.append("( ");

         SearchFilter[] filterComponents = theFilter.getFilterComponents();
         for (int i = 0; i < filterComponents.length; i++) {
             filterToSQLStringBuffer(ctx, filterComponents[i], buffer, tables);
             if (i != filterComponents.length - 1) {
               buffer.append(" AND ");
             }
         }
         buffer.append(" )");
         break;
      }
      // Same shape as AND: (|(a=1)(b=2)) becomes "( <a> OR <b> )", and an OR with a single
      // component still gets its own parentheses.
      case SearchFilter.OR_FILTER_TYPE: { // OR

         buffer.append("( ");

         SearchFilter[] filterComponents = theFilter.getFilterComponents();
         for (int i = 0; i < filterComponents.length; i++) {
             filterToSQLStringBuffer(ctx, filterComponents[i], buffer, tables);
            if (i != filterComponents.length - 1) {
               buffer.append(" OR ");
            }
         }
         buffer.append(" )");
         break;
      }
      // Leaf terms other than presence become "(( NOT <term>) OR (column IS NULL))", so rows whose
      // column is NULL, where SQL NOT over the comparison yields unknown, still count as not
      // matching. (!(x=*)) becomes just "(column IS NULL)", and compound terms become "( NOT
      // <term>)".
      case SearchFilter.NOT_FILTER_TYPE: { // NOT

         boolean isComponentUnique = false;
         boolean nullValueChecking = false;

         SearchFilter[] filterComponents = theFilter.getFilterComponents();

         SearchFilter filterComponent = filterComponents[0];
         // A component without subcomponents is treated as a single attribute term.
         if (filterComponent.getFilterComponents() == null) {
             isComponentUnique = true;
             switch (filterComponent.getTypeWithoutFlags()) {
               case SearchFilter.PRESENCE_FILTER_TYPE: { // presence
                  nullValueChecking = true;
                  break;
               }
               default : {
                  // This parenthesis is closed by the "))" appended after the IS NULL test below.
                  buffer.append("(");
               }
            }
         }
         // For NOT over presence the component itself is not written; only the IS NULL test below
         // is emitted.
         if(!nullValueChecking) {
          buffer.append("( NOT ");
          filterToSQLStringBuffer(ctx, filterComponents[0], buffer, tables);
          buffer.append(")");
         }
         if (isComponentUnique) {

             String ldapAttrName = filterComponents[0].getAttributeName();

             // For non-presence terms the recursive call above has already thrown when the
             // attribute is unknown; this lookup supplies the column for the IS NULL test.
             JdbcAttribute theAttr = this.getAttribute(ldapAttrName);



             if (theAttr == null) {
                throw new AttributeUnavailableException(ldapAttrName +
                                          " is unknown attribute for objectclass " +
                                          this.name);
             }
             if(nullValueChecking) {
              //you need to check for null values in the attr
              buffer.append("("+theAttr.column+" IS NULL)");
             } else {
                buffer.append(" OR (" + theAttr.column + " IS NULL))");
             }
         }
         break;
      }
      case SearchFilter.EQUALITY_FILTER_TYPE: { // equality
         String attributeName = theFilter.getAttributeName();
         JdbcAttribute theAttr = this.getAttribute(attributeName);
         if (theAttr == null) {
            throw new AttributeUnavailableException(attributeName +
                                          " is unknown attribute for objectclass " + this.name);
         }

         // The value passes through escapeAttributeValue, which reformats date and time values and
         // escapes the value for its column, and is trimmed before validation.
         String assertionValue = this.escapeAttributeValue(
                              attributeName,
                              theFilter.getAssertionValue(),false).trim();
         // Throws before anything is appended when a time value does not parse or a non-string
         // value is not numeric, so the whole conversion stops.
         checkValueSyntax(theAttr, theFilter, assertionValue);

         // Each physical table is recorded once, so the caller can name every table the WHERE
         // clause refers to.
         if(!tables.contains(theAttr.table)){
             tables.add(theAttr.table);
         }

       // MySQL can directly handle string representation of date/time/timestamp.
       // For all other DB vendors the filter is evaluated at the end
       // only on those entries selected as the result of the SQL query
         String equalityCondition = null;
        if (theAttr.isTimeHolder && !dbVendor.isMySQL())  {
            equalityCondition = theAttr.column + " IS NOT NULL ";
            ctx.evalFilterOnEntryNeeded = true;
        }
        else  if (theAttr.ldapSyntax == 1 &&
                 theAttr.sqlIsCaseSensitive ) 
        {
            // Syntax 1, the value getLdapSyntax documents as CIS, on a case-sensitive column
            // compares both sides upper-cased, e.g. value smith gives "UPPER(SN) = SMITH" around
            // whatever escaping the attribute adds.
            equalityCondition = "UPPER(" + theAttr.column + ") = " + assertionValue.toUpperCase();
        } 
        else {
            equalityCondition = theAttr.column + " = " + assertionValue;
        }


          JdbcTable tableT = this.tables.get(theAttr.table);

          // Single-row tables and tables this class does not know get the condition written
          // directly; multi-valued tables continue below with subqueries against the primary
          // table.
          if( tableT == null || !this.multiRows(tableT.name) )
          {
                buffer.append(" ( ").append(equalityCondition).append(" ) ");
                break;
          }

       //filter constraint is on a multi-valued hence add join conditions

           String joinInfo;

          // Without a join rule a condition on the primary table is still written, but one on a
          // secondary table appends nothing.
          if( (joinInfo = tableT.getJoinInfo()) == null ||
                                joinInfo.length() == 0 ){
               //this table has no filter join rule with the primary table
               //so doing our best to get some results.
                if(tableT.name.equals(this.primaryTableName))
                    buffer.append(" ( ").append(equalityCondition).append(" ) ");
               break;
          }

          // Join info holds '#'-separated pairs "secondaryColumn=primaryColumn"; e.g.
          // "EMAIL.PID=PERSON.ID" for table EMAIL gives "PERSON.ID IN ( SELECT EMAIL.PID FROM
          // EMAIL WHERE <condition> )", and each further pair adds another IN test joined by AND.
          String joinConditionsArr[] = joinInfo.split("#");
          for(int i = 0; i < joinConditionsArr.length; i++){
               String[] joinColumns = joinConditionsArr[i].split("=");
               String secTableColumn = joinColumns[0];
               String primaryTableColumn = joinColumns[1];
               if(i != 0)
                   buffer.append(" AND ");
               buffer.append(primaryTableColumn);
               buffer.append(" IN ( SELECT ");
               buffer.append(secTableColumn);
               buffer.append(" FROM ");
               buffer.append(theAttr.table);
               buffer.append(" WHERE ");
               buffer.append(equalityCondition);
               buffer.append(" ) ");
         }
                 break;

      }
      case SearchFilter.SUBSTRING_FILTER_TYPE: { // substring
         // This parenthesis is closed either by the IS NOT NULL branch below or by the one after
         // the LIKE literal.
         buffer.append("(");
         String attributeName = theFilter.getAttributeName();
         JdbcAttribute theAttr = this.getAttribute(attributeName);
         if (theAttr == null) {
            throw new AttributeUnavailableException(attributeName +
                                          " is unknown attribute for objectclass " + this.name);
         }

       // For non string attributes on some DB vendors and for time attributes
       // on all but MySQL the expression is filtered after the search
        if( (!theAttr.isString && (dbVendor.isGeneric() || dbVendor.isDB2() || dbVendor.isDerby() ) ) ||
            ( theAttr.isTimeHolder && !dbVendor.isMySQL()) ) 
        {
            // Non-string columns on generic, DB2 or Derby databases, and time columns on anything
            // but MySQL, only require a non-NULL value here; evalFilterOnEntryNeeded asks for the
            // real substring test on the returned entries, and the table is not recorded on this
            // path.
            buffer.append(theAttr.column);
            buffer.append(" IS NOT NULL )");
            ctx.evalFilterOnEntryNeeded = true;
            return;
         }


         // The table is recorded only when the LIKE comparison is really emitted in SQL.
         if( !tables.contains(theAttr.table)){
             tables.add(theAttr.table);
         }
         
         // The LIKE pattern is built from the initial, any and final parts, each piece following
         // one that ends in %: (cn=ab*cd*ef) gives ab%cd%ef, (cn=*cd*) gives %cd%, and (cn=*ef)
         // gives %ef.
         String subInitialValue = theFilter.getSubInitialValue();
         String[] subAnyValues = theFilter.getSubAnyValues();
         String subFinalValue = theFilter.getSubFinalValue();
        // Case-insensitive matching on a case-sensitive column upper-cases the column here and the
        // initial and any pieces below.
        if (theAttr.ldapSyntax == 1 &&
                 theAttr.sqlIsCaseSensitive ) 
        {
             buffer.append("UPPER(" + theAttr.column + ")");
        }
        else{
             buffer.append(theAttr.column);
        }
         
         buffer.append(" LIKE ");
         String likeValue = "";
         boolean subInitialValueFound = false;
         // An empty initial part counts as absent, so the pattern then needs a leading % from one
         // of the later branches.
         if (subInitialValue != null && subInitialValue.length() > 0) {
            if (theAttr.ldapSyntax == 1 && 
                    theAttr.sqlIsCaseSensitive)
                likeValue = likeValue + subInitialValue.toUpperCase() + "%";
             else
                likeValue = likeValue + subInitialValue + "%";
            subInitialValueFound = true;
         }

         boolean subAnyValuesFound = false;
         // A leading % is needed when no initial part exists, since the any pieces may start
         // anywhere in the value.
         if (subAnyValues != null && subAnyValues.length > 0) {
            if (!subInitialValueFound) {
               likeValue = likeValue + "%";
            }
            for (String subAnyValue : subAnyValues) {
               if (theAttr.ldapSyntax == 1 && theAttr.sqlIsCaseSensitive) {
                  likeValue = likeValue + subAnyValue.toUpperCase() + "%";
               } else {
                  likeValue = likeValue + subAnyValue + "%";
               }
            }
            subAnyValuesFound = true;
         }

         if (subFinalValue != null && subFinalValue.length() > 0) {
            // The final part needs its own leading % only when nothing came before it; otherwise
            // the previous piece already ends with one.
            if (!subInitialValueFound && !subAnyValuesFound) {
               likeValue = likeValue + "%";
            }
            if (theAttr.ldapSyntax == 1) {
               likeValue = likeValue + subFinalValue.toUpperCase();
            } else {
               likeValue = likeValue + subFinalValue;
            }
         }

         // quotes inside the value are doubled to keep it a single SQL literal;
         // MySQL also treats backslashes as escapes in literals and in LIKE patterns
         String likeLiteral = likeValue;
         if (dbVendor.isMySQL()) {
            likeLiteral = likeLiteral.replace("\\", "\\\\\\\\");
         }
         // The pattern is quoted as one SQL literal, e.g. o'b% becomes 'o''b%'.
         buffer.append("'").append(likeLiteral.replace("'", "''")).append("'");
         buffer.append(")");
         break;

      }
      case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: { // greater or equal

         buffer.append("( ");

         String attributeName = theFilter.getAttributeName();
         JdbcAttribute theAttr = this.getAttribute(attributeName);
         if (theAttr == null) {
            throw new AttributeUnavailableException(attributeName +
                                          " is unknown attribute for objectclass " +
                                          this.name);
         }


         // Unlike equality, the value is escaped by the attribute directly, then trimmed and
         // checked for syntax before "( column >= value )" is appended.
         String assertionValue = theAttr.escapeValue(
                          theFilter.getAssertionValue(), false).trim();
         checkValueSyntax(theAttr, theFilter, assertionValue);
         if (!tables.contains(theAttr.table)) {
            tables.add(theAttr.table);
         }
         buffer.append(theAttr.column);
         buffer.append(" >= " + assertionValue + " )");
         break;
      }
      case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: { // less or equal
         String attributeName = theFilter.getAttributeName();
         JdbcAttribute theAttr = this.getAttribute(attributeName);
         if (theAttr == null) {
            throw new AttributeUnavailableException(attributeName +
                                          " is unknown attribute for objectclass " +
                                          this.name);
         }

         String assertionValue = theAttr.escapeValue(
                          theFilter.getAssertionValue(), false).trim();
         checkValueSyntax(theAttr, theFilter, assertionValue);

         if (!tables.contains(theAttr.table)) {
            tables.add(theAttr.table);
         }

         // Output has the form "( column <= value ) "; nothing is appended for this term when the
         // syntax check above throws.
         buffer.append("( ");
         buffer.append(theAttr.column);
         buffer.append(" <= ");
         buffer.append(assertionValue);
         buffer.append(" ) ");

         break;
      }
      // Presence only needs the column to be non-NULL; this case does not add the attribute's
      // table to tables.
      case SearchFilter.PRESENCE_FILTER_TYPE: { // presence
         String attributeName = theFilter.getAttributeName();
         JdbcAttribute theAttr = this.getAttribute(attributeName);
         if (theAttr == null) {
            throw new AttributeUnavailableException(attributeName +
                                          " is unknown attribute for objectclass " +
                                          this.name);
         }

         buffer.append("(");
        buffer.append(theAttr.column);
        buffer.append(" IS NOT NULL )");

        break;
      }

      // Approximate and extensible terms abort the whole conversion with a plain Exception,
      // whatever else the filter contains.
      case SearchFilter.APPROXIMATE_FILTER_TYPE: { // approximate

         throw new Exception("LDAP approximate match filter type not supported on JDBC data view");
      }
      case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE: { // extensible

         throw new Exception("LDAP extensible match filter type not supported on JDBC data view");
      }
      // Unrecognized filter types append nothing.
      default: {
         break;
      }
    }

 }

    /**
     * checkOnly true validates the entry and may read database metadata but returns before the DN
     * pattern, name, tables and derived strings are replaced. Missing or unresolvable required
     * values are reported through the distribution server's handleConfigError and replaced by
     * fallbacks, so the remaining checks still run.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) throws ConfigException {
        ConfigAttribute attr;   
        String newDnPattern = "";
        String newName;
        String[] newSuperClasses = null;
        String newPrimaryTableName = null;
        String[] newSecondaryTableNames = null;
        boolean newPerformDistinctSelectDuringSearch;
        String[] singleRowTables = null;
        HashMap<String, JdbcTable> newTables = new HashMap<String, JdbcTable>();
        LinkedList<JdbcTable> newTableList = new LinkedList<JdbcTable>();
        LinkedList<JdbcTable> newSingleRowTableList = new LinkedList<JdbcTable>();
        LinkedList<JdbcTable> newSingleColumnTableList = new LinkedList<JdbcTable>();
        LinkedList<JdbcTable> newAttributeSingleColumnTableList = new LinkedList<JdbcTable>();
        // Get the DN Pattern
        attr = configEntry.getAttribute(ATTR_DN_PATTERN);
        // A missing DN pattern becomes "", which skips pattern validation and leaves the naming
        // filter and ORDER BY strings as they were.
        if ((attr == null) || ((newDnPattern = attr.getValue()) == null)) {
            dataView.distributionServer.handleConfigError(
                    "No value provided for required attribute " + ATTR_DN_PATTERN + " in configuration entry "
                    + configEntry.getDN(), "");
            newDnPattern = "";
        }
       // Get the Name
        attr = configEntry.getAttribute(ATTR_NAME);
        // A missing cn is only warned about; the class then gets an empty name, which also ends up
        // among the objectclass values of fakeConfigEntry.
        if ((attr == null) || ((newName = attr.getValue()) == null)) {
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "No value provided for required attribute "
                                                                + ATTR_NAME
                                                                + " in configuration entry "
                                                                + configEntry.getDN());
            newName = new String("");
        }

       // Get the Super Class
        attr = configEntry.getAttribute(ATTR_SUPER);
        // Without a superClass attribute the class inherits only from top.
        if (attr != null) {
           newSuperClasses = attr.getValues();
        } else {
           newSuperClasses = new String[1];
           newSuperClasses[0] = "top";
        }

       // Get the Primary Table
        attr = configEntry.getAttribute(ATTR_PRIMARY_TABLE);
        // A missing primary table leaves the name null, which skips its resolution and the
        // metadata initialization below.
        if ((attr == null) || ((newPrimaryTableName = attr.getValue()) == null)) {
            dataView.distributionServer.handleConfigError(
                    "No value provided for required attribute " + ATTR_PRIMARY_TABLE + " in configuration entry "
                    + configEntry.getDN(), "");
            newPrimaryTableName = null;
        }

       // Get the Secondary Tables
        attr = configEntry.getAttribute(ATTR_SECONDARY_TABLE);
        if (attr != null) {
            newSecondaryTableNames = attr.getValues();
        }
        // Check if Primary Table is valid
        if (newPrimaryTableName != null) {
            // Logical names resolve to JdbcTable objects, which are keyed by their physical names
            // from here on.
            JdbcTable t = dataView.distributionServer.getJdbcTableByLogicalName(newPrimaryTableName);
            if (t == null) {
                dataView.distributionServer.handleConfigError(
                                    "Jdbc Table " + newPrimaryTableName
                                    + " specified in attribute " + ATTR_PRIMARY_TABLE
                                    + " not found.", "table ignored");
                newPrimaryTableName = null;
            } else {
                newPrimaryTableName = t.getName(); // use the real table name to access the DB
                newTables.put(newPrimaryTableName, t);
                newTableList.add(t);
            }
        }
        // Check if Secondary Tables are valid
        if ((newSecondaryTableNames != null)) {
        // Copying keeps the array returned by getValues unchanged when its entries are replaced by
        // physical names below.
        String newSecTable[] = new String[newSecondaryTableNames.length];
            System.arraycopy(newSecondaryTableNames, 0, newSecTable, 0, newSecondaryTableNames.length);
            newSecondaryTableNames = newSecTable;
            for (int i = 0; i < newSecondaryTableNames.length; i++) {
                JdbcTable t = dataView.distributionServer.getJdbcTableByLogicalName(newSecondaryTableNames[i]);
                if (t == null) {
                    dataView.distributionServer.handleConfigError("Jdbc Table " + newSecondaryTableNames[i]
                            + " specified in attribute " + ATTR_SECONDARY_TABLE + " not found.", "table ignored");
                    newSecondaryTableNames = null;  // to get the match tests to fail
                    // Tables resolved before the failing name stay in newTables and newTableList,
                    // although the name array itself is dropped.
                    break;
                } else {
                    newSecondaryTableNames[i] = t.getName(); // use the real table name to access the DB
                    newTables.put(newSecondaryTableNames[i], t);
                    // Each resolved secondary table follows the primary in newTableList, in
                    // configuration order, which fixes lookup precedence.
                    newTableList.add(t);
                }
            }
        }

       // Get the Distinct Select option
        attr = configEntry.getAttribute(ATTR_PERFORM_DISTINCT_SELECT_DURING_SEARCH);
        if (attr != null) {
            newPerformDistinctSelectDuringSearch = attr.getBooleanValue(DEFAULT_PERFORM_DISTINCT_SELECT_DURING_SEARCH);
        } else {
            newPerformDistinctSelectDuringSearch = DEFAULT_PERFORM_DISTINCT_SELECT_DURING_SEARCH;
        }

       // Validate all the DN attribute

      if (newDnPattern.length() > 0) {

            // Names are lower-cased and split on commas; a pattern such as "," splits into an
            // empty array and is rejected here.
            String pats[] = newDnPattern.toLowerCase().split(",");
            if(pats == null || pats.length==0){
               dataView.distributionServer.handleConfigError(
                        "Invalid DN value provided for attribute " + ATTR_DN_PATTERN 
                        + " in configuration entry " + configEntry.getDN(), "");
               newDnPattern = null; // to get tests to fail
            }else{

               // Each trimmed name must be an attribute key of one of the resolved tables; an
               // unknown name is reported but stays in the pattern.
               for(int i=0;i<pats.length;i++) {

                  boolean found = false;

                  pats[i] = pats[i].trim();

                  for(int j=0; j<newTableList.size(); j++) {

                     JdbcTable theTable = newTableList.get(j);
                     JdbcAttribute anAttr = theTable.attributes.get(pats[i]);

                     if (anAttr != null) {
                        found = true;
                        break;
                     }
                  }

                  if(!found) {
                     dataView.distributionServer.handleConfigError("Attribute " + pats[i] + 
                                                                " in dn pattern not registered.","");
                  }
               }

               // The trimmed names are joined back without spaces, so "CN, ou" becomes "cn,ou".
               String trimedDnPattern ="";
               for(int i=0;i<pats.length;i++){
                  if(i!=0)
                     trimedDnPattern += "," + pats[i];
                  else
                     trimedDnPattern += pats[i];
               }
               newDnPattern = trimedDnPattern;
            }
      }

      // Initialize meta-data.
      if (newPrimaryTableName != null) {
            // Metadata is read before the commit point, so a check run also queries the database;
            // the boolean result is not used, so an unreachable database does not stop the update.
            initializeMetaData(
                  newTableList,
                  newPrimaryTableName,
                  newSecondaryTableNames,
                  checkOnly); // don't set state and meta-data values yet just check
      }


      // If this is just a consistency check, return now.

      if (checkOnly) {
         return;
      }

      // Alter the configuration
      if (theState == 0) {
         // Registered once; theState keeps later updates from registering the listener again.
         configEntry.registerChangeListener(this);
         this.theState = 1;
      }

        // From here on the new values replace the old ones field by field; nothing below looks at
        // checkOnly again.
        this.dnPattern = newDnPattern.toLowerCase();
        this.name = newName;
        this.superClasses = newSuperClasses;  //shallow copy
        this.primaryTableName = newPrimaryTableName;
        this.secondaryTableNames = newSecondaryTableNames; //shallow copy
        this.performDistinctSelectDuringSearch = newPerformDistinctSelectDuringSearch;

        allTableNames = new LinkedList();
        allTableNames.add(primaryTableName);
        if (secondaryTableNames != null) {
            for (int i = 0; i < secondaryTableNames.length; i++) {
                allTableNames.add(secondaryTableNames[i]);
            }
        }

        // fakeConfigEntry gets the superclasses plus the name as objectclass values, e.g. no
        // superClass attribute and cn person gives {top, person}.
        ConfigEntry tmpEntry = new ConfigEntry("", null);
        String[] tmpAllClasses;

        // construct fake config entry.
        if (superClasses != null) {
            tmpAllClasses = new String[superClasses.length + 1];
            System.arraycopy(superClasses, 0, tmpAllClasses, 0, superClasses.length);
            tmpAllClasses[superClasses.length] = this.name;
            tmpEntry.addAttribute("objectclass", tmpAllClasses);
        } else {
            tmpEntry.addAttribute("objectclass", this.name);
            tmpAllClasses = new String[1];
            tmpAllClasses[0] = this.name;
        }
        this.allClasses = tmpAllClasses;
        this.fakeConfigEntry = tmpEntry;

        StringBuffer newAllColumnsWithComma = new StringBuffer();

        // Columns are taken from every attribute entry of each table in the map's iteration order;
        // the trailing comma is removed just below.
        for (int i = 0; i < newTableList.size(); i++) {

            JdbcTable theTable = newTableList.get(i);
            Iterator itCol = theTable.attributes.entrySet().iterator();

            while (itCol.hasNext()) {
               Map.Entry m = (Map.Entry) itCol.next();
               JdbcAttribute theAttr = (JdbcAttribute) m.getValue();
               newAllColumnsWithComma.append(theAttr.column);
               newAllColumnsWithComma.append(",");
            }
        }

        if (newAllColumnsWithComma.length() != 0) {
            newAllColumnsWithComma.setLength(newAllColumnsWithComma.length() - 1);
        }

        this.allColumnsWithComma = newAllColumnsWithComma.toString();

        HashMap newTablesToBeRemoved = new HashMap();
       //unregister dependencies

       if (tables != null) {
          // Each old table's configuration entry drops its dependency on this entry before each
          // new table registers it under the normalized DN, so tables no longer used lose the
          // link.
          for (Iterator it = tables.entrySet().iterator(); it.hasNext();) {
             Map.Entry m = (Map.Entry) it.next();
             JdbcTable theTable = (JdbcTable) m.getValue();
             theTable.getConfigEntry().unregisterDependency(configEntry);
          }
       }

       //get new tables
       this.tables = newTables;

       //register dependencies
       if (this.tables != null) {
          for (Iterator it = this.tables.entrySet().iterator(); it.hasNext();) {
             Map.Entry m = (Map.Entry) it.next();
             JdbcTable theTable = (JdbcTable) m.getValue();
             theTable.getConfigEntry().registerDependency(configEntry, configEntry.getNormalizedDN());
          }
       }

        // tableList is switched after tables, so both describe the new configuration before the
        // naming strings below are derived through getAttribute.
        this.tableList = (LinkedList) newTableList; //shallow copy

        /**** For building the DN.IS NOT NULL conditions for all the naming attributes.****/
        if(dnPattern.length()>0){

           // getAttribute here may load table metadata, and names without an attribute are
           // skipped. For pattern "cn,ou" with columns CN and OU, noDnFilter becomes " ( CN IS NOT
           // NULL ) AND  ( OU IS NOT NULL ) ".
           this.dnPatternArray = dnPattern.split(",");

           this.noDnFilter = "";
           this.orderBy = "";

           for(int i=0;i<dnPatternArray.length;i++){
             JdbcAttribute anAttr = this.getAttribute(dnPatternArray[i]);

             if(anAttr!=null){
                 if(i != dnPatternArray.length-1){
                     this.noDnFilter += (" ( " + anAttr.column + " IS NOT NULL ) AND ");
                     this.orderBy += (" " + anAttr.column + ",");
                 } else {
                     this.noDnFilter += (" ( " + anAttr.column + " IS NOT NULL ) ");
                     this.orderBy += (" " + anAttr.column );
                 }
             }
          }
          this.orderBy = " ORDER BY " + this.orderBy;
        }

        this.namingColumnsWithComma = "";

        // Naming columns joined by commas with no leading comma, e.g. "CN,OU" for pattern "cn,ou".
        for(int i=0; i<dnPatternArray.length; i++){
           JdbcAttribute theAttr = this.getAttribute(dnPatternArray[i]);
           if(theAttr != null){
              if(this.namingColumnsWithComma.length() != 0)
                 this.namingColumnsWithComma += ",";
              this.namingColumnsWithComma += theAttr.column;
           }
        }
    }

    /**
     * When a schema is present and checkOnly is false, each attribute takes its LDAP syntax from
     * the schema and gains alias and canonical-name copies in its table; then the private overload
     * reads database metadata for the current fields.
     */
    public boolean initializeMetaData(boolean checkOnly) throws ConfigException {

      // add internal canonical attribute definitions
      if (dataView.internalSchema != null && !checkOnly) {

         // we add any alias attributes and canonical-name
         for (int i = 0; i < tableList.size(); i++) {
            JdbcTable theTable = tableList.get(i);
            HashMap newAttrs = null;

            Iterator it = theTable.attributes.entrySet().iterator();
            while (it.hasNext()) {
               Map.Entry m = (Map.Entry) it.next();
               JdbcAttribute theAttr = (JdbcAttribute) m.getValue();

               // Look up the attribute schema
               LDAPAttributeSchema attrSchema = dataView.internalSchema.getAttribute(theAttr.name);
               // Attributes unknown to the schema keep their configured syntax and get no alias or
               // canonical copies.
               if (attrSchema != null) {
                  theAttr.ldapSyntax = attrSchema.getSyntax();
               }
                String normalizedAttributeName = dataView.internalSchema.getCanonicalAttributeName(theAttr.name);

                // An attribute whose canonical name equals the data view's canonical password
                // attribute stores values with the default password scheme.
                if (normalizedAttributeName.equalsIgnoreCase(dataView.canonicalPasswordAttribute)) {
                    theAttr.storageScheme = dataView.defaultPasswordScheme;
                }

               String aliases[] = null;

               if (attrSchema != null) {
                  aliases = attrSchema.getAliases();
               }

               // Each alias gets its own JdbcAttribute configured from a copy of the original
               // entry with jdbcAttributeName replaced, so only the name differs from the
               // original's configuration; e.g. configured surname with schema alias sn gains a
               // key sn.
               if (aliases != null) {
                  theAttr.alias = true;
                  for (int j=0; j<aliases.length; j++) {
                     JdbcAttribute theAlias = new JdbcAttribute(dataView.distributionServer);
                     ConfigEntry fakeEntry = theAttr.configEntry.duplicate();
                     fakeEntry.removeAttribute("jdbcAttributeName");
                     fakeEntry.addAttribute(
                          new ConfigAttribute(
                          fakeEntry, "jdbcAttributeName", aliases[j]));
                     theAlias.handleConfigUpdate(fakeEntry, false);
                     theAlias.alias = true;

                     // copy the password storage scheme
                     theAlias.storageScheme = theAttr.storageScheme;
                     if (newAttrs == null) {
                        newAttrs = new HashMap<String, JdbcAttribute>();
                     }
                     // Alias keys are lower-cased like every other key, since the lookups
                     // lower-case the names they are given.
                     newAttrs.put(aliases[j].toLowerCase(), theAlias);
                  }
               }

               if (attrSchema != null) {
                  // add the canonical name under the same table
                  JdbcAttribute theCanonical = new JdbcAttribute(dataView.distributionServer);
                  ConfigEntry fakeEntry = theAttr.configEntry.duplicate();
                  fakeEntry.removeAttribute("jdbcAttributeName");
                  fakeEntry.addAttribute(
                          new ConfigAttribute(
                          fakeEntry, "jdbcAttributeName", attrSchema.getName()));
                  theCanonical.handleConfigUpdate(fakeEntry, false);
                  theCanonical.storageScheme = theAttr.storageScheme;
                  if (newAttrs == null) {
                     newAttrs = new HashMap<String, JdbcAttribute>();
                  }
                  // the canonical replaces an alias with the same name
                  newAttrs.put(attrSchema.getName().toLowerCase(), theCanonical);
               }
            }

            // New entries are collected in newAttrs and merged after the loop so the attribute map
            // is not modified while its entry set is iterated; merged keys replace existing
            // entries with the same lower-cased name.
            if (newAttrs != null) {
               theTable.attributes.putAll(newAttrs);
            }
         }
      }


        // Reads metadata for the fields of the current configuration, so handleConfigUpdate must
        // have been applied first.
        return initializeMetaData(
                        this.tableList,
                        this.primaryTableName,
                        this.secondaryTableNames,
                        checkOnly);

    }

    /**
     * Order matters: join columns are registered with null types, findColumnInfo fills in the
     * types of all columns, primary keys are gathered, checkJoinRules compares join types, and
     * only with secondary tables are foreign keys collected. Transient failures yield false;
     * importedInPrimary and metadataInitialized are stored only when checkOnly is false.
     */
    private boolean initializeMetaData(LinkedList<JdbcTable> tables, String primaryTableName,
               String[] secondaryTableNames, boolean checkOnly) throws ConfigException {

      int theSize = 0;

      if (secondaryTableNames != null) {
         theSize = secondaryTableNames.length;
      }

      // One flag per secondary table, all false until an imported key of the primary table points
      // at that table.
      boolean[] newImportedInPrimary = new boolean[theSize];

       JdbcDataViewContext aContext;
       LDAPError ldapError;

      boolean newMetadataInitialized = true;

      // Before the server is initialized nothing is queried and false is returned.
      if (!dataView.isServerInitialized()) {
         return false;
      }

      try {
          /******** get meta data info ********/
            ldapError = new LDAPError();
            aContext = (JdbcDataViewContext) dataView.getSearchContext(null, ldapError, null);

            // Without a search context there is no connection; the TransientConfigException thrown
            // here is caught by the outer handler and only logged.
            if (aContext == null) {
                String errMsg = ldapError.toString();
                newMetadataInitialized = false;
                throw new TransientConfigException("Unable to access database metadata " +
                                            "for data view " + dataView.getName() + " " + errMsg);
            }

            try {
               DatabaseMetaData metaData = aContext.currentConnection.getMetaData();
               //get joining columns of all tables first so that while getting the columns info from db
               //we can keep that info also.
               findJoinColumnsOfTables(tables, true);
               // Tables are processed in list order, primary first, each with its own empty-result
               // query.
               for (int i=0; i<tables.size(); i++) {

                  JdbcTable aTable = tables.get(i);
                  // findColumnInfo throws rather than returning false when a configured column is
                  // missing, so that case leaves through the catch clauses below.
                  newMetadataInitialized = findColumnInfo(aTable, aContext, true);

                  // collect primary key column information
                  JdbcResultSet primaryKey = null;
                  try {
                      // Each table's primary key set is rebuilt from the COLUMN_NAME values
                      // reported by DatabaseMetaData.getPrimaryKeys for its physical name.
                      primaryKey = new JdbcResultSet(
                              metaData.getPrimaryKeys(null, null, aTable.getName()));
                      aTable.primaryKeyColumnSet = new HashSet<String>();
                      while (primaryKey.next()) {
                            String primaryKeyColumnName = primaryKey.getString("COLUMN_NAME");
                            aTable.primaryKeyColumnSet.add(primaryKeyColumnName);
                      }
                  } finally {
                      try {primaryKey.close();} catch (SQLException exc) {}
                  }

                  //remember the primary table's key columns for the object class
                  if (aTable.getName().equals(primaryTableName)) {
                      this.primaryKeyColumnSet = aTable.primaryKeyColumnSet;
                  }



               }
               
               //validate the defined join rules in jdbc-table definitions.
               checkJoinRules(tables);
               /**
                * Foreign key information of the primary table
                */
               if (secondaryTableNames != null) {

                  // Imported keys of the primary table describe its columns that reference other
                  // tables; each is stored in foreignKeyMap keyed by foreign key column name, a
                  // later row for the same column replacing an earlier one.
                  JdbcResultSet col = new JdbcResultSet(
                                          metaData.getImportedKeys(null, null, primaryTableName));
                  // The map is replaced only when secondary tables exist; a configuration without
                  // them keeps whatever map was there before.
                  this.foreignKeyMap = new HashMap();   
                  try {
                     while (col.next()) {
                        String foreignKeyColumnName = col.getString("FKCOLUMN_NAME");
                        String primaryKeyColumnName = col.getString("PKCOLUMN_NAME");
                        String primaryKeyTableName = col.getString("PKTABLE_NAME");

                        boolean isAutoIncrement = false;
                        Statement st2 = null;
                        ResultSet rs2 = null;
                        //now, get this column's metadata
                        try {
                           // WHERE 1 = 0 returns no rows but still gives result set metadata, used
                           // here only to ask whether the referenced key column is auto-increment.
                           String sqlStatement = " SELECT " + primaryKeyColumnName 
                                                 + " FROM " + primaryKeyTableName 
                                                 + " WHERE 1 = 0";
                           st2 = aContext.currentConnection.createStatement();
                           rs2 = st2.executeQuery(sqlStatement);
                           ResultSetMetaData rsmd2 = rs2.getMetaData();
                                       
                           isAutoIncrement = rsmd2.isAutoIncrement(1);
                        } catch (SQLException sqlException) {
                           Log.error(Category.PROCESSING, ErrorId.UNDEFINED,
                                 "SQL Exception when executing query to get column metadata: "
                                 + sqlException.getMessage() + " Cause:"
                                 + sqlException.getCause() + " SQL State:"
                                 + sqlException.getSQLState() + " Vendor specific exception code:"
                                 + sqlException.getErrorCode());
                           throw new TransientConfigException("Unable to access database metadata "
                               + "for column " + primaryKeyTableName + "." + primaryKeyColumnName 
                               + " in data view " + dataView.getName() + ". Please check that this"
                               + " column exists in the database. The related attribute is ignored.");
                        } finally {
                           dataView.closeStatement(rs2);
                        }

                        //we fetched the autoinc information, construct the info object and save
                        JdbcForeignKeyInfo foreignKeyInfo = new JdbcForeignKeyInfo(
                                       foreignKeyColumnName, primaryKeyTableName,
                                       primaryKeyColumnName, isAutoIncrement);
                        this.foreignKeyMap.put(foreignKeyColumnName, foreignKeyInfo);


                           String table = col.getString("PKTABLE_NAME");
                           // PKTABLE_NAME is matched against the secondary names ignoring case,
                           // and the first match flags that table in newImportedInPrimary.
                           for (int k=0; k<secondaryTableNames.length; k++) {

                              if ( secondaryTableNames[k].equalsIgnoreCase(table)) {
                                 if (newImportedInPrimary == null) {
                                    newImportedInPrimary = new boolean[secondaryTableNames.length];
                                 }
                                 newImportedInPrimary[k] = true;
                                 break;
                              }
                           }
                     }
                  } finally {
                      try { col.close(); } catch (SQLException exc) { }
                  }
               
                  //getting the other columns used in the join filters of secondary tables.
                  for(JdbcTable aTable : tables) {
                     if(!aTable.getName().equals(primaryTableName)) {

                        JdbcTable secondaryTable = aTable;
                        String joinInfo = secondaryTable.getJoinInfo();
                        if (joinInfo == null || joinInfo.length() == 0) continue;
                        String[] exprArray = joinInfo.split("#");
                        //joinRegExp is format of the join statement
                        //means: "tableName.columnName = otherTableName.otherColumnName"
                        String joinRegExp  = "\\s*(.*)\\.(.+)\\s*=\\s*(.+)\\.(.+)\\s*";
                        // Group 2 is the column of the left-hand table, groups 3 and 4 the table
                        // and column on the right; for "EMAIL.PID=PERSON.ID" they are PID, PERSON
                        // and ID.
                        int posPrimaryKeyColumnName = 2;
                        int posForeignTableName     = 3;
                        int posForeignKeyColumnName = 4;
                        Pattern joinPattern = Pattern.compile(joinRegExp);
                        for (String expr : exprArray) {
                           String primaryKeyColumnName = null;
                           String foreignTableName = null;
                           String foreignKeyColumnName = null;
                           Matcher joinMatcher = joinPattern.matcher(expr);
                           // Expressions not shaped like table.column=table.column are skipped.
                           if (joinMatcher.find()) {
                              primaryKeyColumnName = joinMatcher.group(posPrimaryKeyColumnName);
                              foreignTableName     = joinMatcher.group(posForeignTableName);
                              foreignKeyColumnName = joinMatcher.group(posForeignKeyColumnName);
                              // Only rules whose right side is the primary table are used; the
                              // entry stored is keyed by the primary table's column and names the
                              // secondary table and its column.
                              if (foreignTableName.equals(primaryTableName)) {
                                 //the join column of the primary table is not part of its
                                 //primary key, so find the autoinc information of the
                                 //secondary table column too.
                                 if(!this.primaryKeyColumnSet.contains(foreignKeyColumnName) ) {

                                    boolean isAutoIncrement = false;
                                    Statement st2 = null;
                                    try {
                                       // The same empty query is run against the secondary table
                                       // to learn whether its join column is auto-increment.
                                       String sqlStatement = " SELECT " + primaryKeyColumnName 
                                                             + " FROM " + secondaryTable.getName()  
                                                             + " WHERE 1 = 0";
                                       st2 = aContext.currentConnection.createStatement();
                                       ResultSet rs2 = st2.executeQuery(sqlStatement);
                                       ResultSetMetaData rsmd2 = rs2.getMetaData();
                                       isAutoIncrement = rsmd2.isAutoIncrement(1);
                                    } catch (SQLException sqlException) {
                                       Log.error(Category.PROCESSING,
                                             ErrorId.UNDEFINED,
                                             "SQL Exception when executing query to get column metadata: "
                                             + sqlException.getMessage() + " Cause:"
                                             + sqlException.getCause() + " SQL State:"
                                             + sqlException.getSQLState() + " Vendor specific exception code:"
                                             + sqlException.getErrorCode());
                                       throw new TransientConfigException("Unable to access database metadata "
                                             + "for column " + secondaryTable.getName() + "." + primaryKeyColumnName
                                             + " in data view " + dataView.getName() + ". Please check that this"
                                             + " column exists in the database. The related attribute is ignored.");
                                    } finally {
                                       try {
                                           if(st2!=null)
                                             st2.close();
                                       } catch (SQLException exc) { }
                                    }

                                    //we fetched the autoinc information, construct the info object and save
                                    JdbcForeignKeyInfo foreignKeyInfo = new JdbcForeignKeyInfo(
                                       foreignKeyColumnName, secondaryTable.getName(),
                                       primaryKeyColumnName, isAutoIncrement);
                                    // Entries from getImportedKeys are kept; a join rule only
                                    // fills in columns not already present.
                                    if (!this.foreignKeyMap.containsKey(foreignKeyColumnName)) {
                                       this.foreignKeyMap.put(foreignKeyColumnName, foreignKeyInfo);
                                    }
                                 }
                              }
                           }
                        }
                        
                     }
                  } 
               }
            } catch (ConfigException ce) {
                // ConfigException passes through unchanged; any other exception, including
                // SQLException, is wrapped in a TransientConfigException after an optional debug
                // log of the cause.
                newMetadataInitialized = false;
                throw ce;
            } catch (Exception e) {
               newMetadataInitialized = false;
               if(Category.EXCEPTION.logsAtDebug()) {
                   Log.debug(Category.EXCEPTION, "", e);
               }
               throw new TransientConfigException("Unable to access database metadata" + 
                     " for data view " + dataView.getName() + " --" + e.toString());
            } finally {
               // The search context is released on every path out of the inner block.
               aContext.release();
            }

      } catch (TransientConfigException te) {

         // Transient failures stop here: logged when the configuration is being applied, silent
         // during a check, with false as the result.
         if (!checkOnly) {

            Log.error(Category.BACKEND, ErrorId.UNDEFINED,
                        "Unable to access database metadata for data view " +
                        dataView.getName() + " --" + te.toString() +
                        " -- some SQL statements may fail.");
         }
      }

      // A check run returns its result without storing importedInPrimary or metadataInitialized.
      if (checkOnly) {
         return newMetadataInitialized;
      }

      this.importedInPrimary = newImportedInPrimary;
      this.metadataInitialized = newMetadataInitialized;

      return this.metadataInitialized;

}

    /**
     * Reads every column of the table from an empty result set and stores each column's SQL type
     * under the upper-cased key TABLE.COLUMN, then fills in case sensitivity, type and size for
     * each attribute (all with startFresh, otherwise only those still lacking metadata); after
     * reporting every missing column it throws TransientConfigException.
     */
    private boolean findColumnInfo(JdbcTable aTable, JdbcDataViewContext aContext, boolean startFresh)
                                       throws SQLException, TransientConfigException {
        String colPrefixedByTableName;
        boolean metadataInitialized = true;
        ResultSet rs = null;
        try {
           // WHERE 1 = 0 returns no rows, so only the metadata is read.
           String sqlString = "SELECT * FROM " + aTable.getName() +
                              " WHERE 1 = 0";
           Statement st = aContext.currentConnection.createStatement();
           rs = st.executeQuery(sqlString);
           ResultSetMetaData rsmd = rs.getMetaData();
           int numColumns = rsmd.getColumnCount();

           // first collect the sql types of all columns, keyed by table-prefixed name
           for (int ci=1; ci<numColumns+1; ci++) {
               // For table PERSON and column id the key is PERSON.ID; this also replaces the null
               // types placed by findJoinColumnsOfTables.
               colPrefixedByTableName = aTable.getName() + "." + rsmd.getColumnName(ci);
               aTable.sqlTypeOfJoinColumns.put(colPrefixedByTableName.toUpperCase(), rsmd.getColumnType(ci));
           }
           //now for attributes
           Iterator<Map.Entry<String,JdbcAttribute>> itCol = aTable.attributes.entrySet().iterator();
           while (itCol.hasNext()) {
              String theCol;
              boolean theColExists;
              Map.Entry m = itCol.next();
              JdbcAttribute theAttr = (JdbcAttribute)m.getValue();
              if (startFresh || !theAttr.metaDataInitialized) {
                 theCol = theAttr.columnOnly;
                 theColExists = false;
                 for (int ci=1; ci<numColumns+1; ci++) {
                    // Column names are compared ignoring case, so an attribute whose column
                    // differs from the database only in case still finds its metadata.
                    if (rsmd.getColumnName(ci).equalsIgnoreCase(theCol)) {
                       theAttr.sqlIsCaseSensitive = rsmd.isCaseSensitive(ci);
                       theAttr.setSqlSyntax(rsmd.getColumnType(ci));
                       theAttr.setColumnSize(rsmd.getColumnDisplaySize(ci));
                       theAttr.metaDataInitialized = true;
                       // Metadata read at startup logs under STARTUP, on-demand reloads under
                       // INTERNAL.
                       Category cat = startFresh ? Category.STARTUP : Category.INTERNAL;
                       Log.info(cat,
                             "Metadata: Table:" + theAttr.table +
                             " Column:" + theAttr.columnOnly + 
                             " Case sensitive:" + theAttr.sqlIsCaseSensitive +
                             " Type:" + theAttr.sqlSyntax +
                             " " + rsmd.getColumnTypeName(ci) + 
                             " Size:" + rsmd.getColumnDisplaySize(ci));
                       theColExists = true;
                       break;
                    }
                 }
                // A missing column is logged and remembered, and the loop goes on so every missing
                // column is reported before the exception.
                if (!theColExists) {
                   metadataInitialized = false;
                   Log.error(Category.BACKEND, ErrorId.UNDEFINED,
                        "Unable to access database metadata for column "
                        + aTable.getName() + "." + theCol +
                        " in data view " + dataView.getName() +
                        ". Please check that this table and this column exist in the " +
                        "database with the same name cases. The related attribute is ignored.");
                 }
              }
           }
        } finally {
           dataView.closeStatement(rs);
        }
        if (!metadataInitialized) {
           throw new TransientConfigException("Unable to initialize database metadata for " +
                                "table " + aTable.getName());
        }
        return metadataInitialized;
    }

    /**
     * On-demand path used by the lookups: re-registers join columns without clearing known types,
     * reads metadata for one physical table's attributes still lacking it, and rechecks join
     * rules; any failure is logged and returns false, which the attribute lookups ignore.
     */
    private boolean completeMetaDataInitialization(String tableName) {

      if (!dataView.isServerInitialized()) {
         return false;
      }
      JdbcDataViewContext aContext = null;

      try {
          // Join columns are registered before findColumnInfo so that newly configured ones are in
          // the map when their types are stored.
          this.findJoinColumnsOfTables(tableList, false);
          LDAPError ldapError = new LDAPError();
          aContext = (JdbcDataViewContext) dataView.getSearchContext(null, ldapError, null);

          if (aContext == null) {
             String errMsg = ldapError.toString();
             throw new TransientConfigException(errMsg);
          }
          // tableName is a physical name taken from JdbcAttribute.table, matching the keys of
          // tables.
          JdbcTable table = this.tables.get(tableName);
          this.findColumnInfo(table, aContext, false);
          this.checkJoinRules(tableList);
      } catch (Exception e) {
         Log.error(Category.BACKEND, ErrorId.UNDEFINED,
                        "Unable to access database metadata for table " + tableName +
                        " in data view " + dataView.getName() + " " +
                        "-- some SQL statements may fail.");
         return false;
      } finally {
         if (aContext != null) {
            aContext.release();
         }
      }
       return true;
   }

    /*
     * registers the columns used in join rules of jdbc tables, with no sql type yet
     */
    private void findJoinColumnsOfTables(LinkedList<JdbcTable> jdbcTables, boolean startFresh) {

        // Each '#'-separated rule "A.x=B.y" puts A.X into table A's sqlTypeOfJoinColumns and B.Y
        // into table B's with a null type, e.g. EMAIL.PID=PERSON.ID adds EMAIL.PID to EMAIL and
        // PERSON.ID to PERSON; with startFresh false existing types are kept.
        if(jdbcTables == null) return;

        for(JdbcTable table : jdbcTables){
           String column1;
           String column2;
           String joinInfo = table.getJoinInfo();
           if(joinInfo == null || joinInfo.length() == 0) continue;
           String [] joinData = joinInfo.split("#");
           for(String aJoinData : joinData){
              String [] cols = aJoinData.split("=");
              column1 = cols[0];
              // The table part is the text before the first dot and must equal a physical name
              // exactly; sides naming other tables are skipped.
              String col1TableName = column1.split("\\.")[0];
              JdbcTable t1 = null;
              for(JdbcTable aTable : jdbcTables){
                     if(aTable.getName().equals(col1TableName))
                     {
                         t1 = aTable;
                         break;
                     }
               }
               if (t1 != null && (startFresh || !t1.sqlTypeOfJoinColumns.containsKey(column1.toUpperCase())) )
                  t1.sqlTypeOfJoinColumns.put(column1.toUpperCase(), null);

               column2 = cols[1];
               String col2TableName = column2.split("\\.")[0];
               JdbcTable t2 = null;
               for(JdbcTable aTable : jdbcTables){
                     if(aTable.getName().equals(col2TableName))
                     {
                         t2 = aTable;
                         break;
                     }
               }
               if (t2 != null && (startFresh || !t2.sqlTypeOfJoinColumns.containsKey(column2.toUpperCase())) ) {
                   t2.sqlTypeOfJoinColumns.put(column2.toUpperCase(), null);
               }
           }
        }
    }

    /**
     * For each join rule, looks up the registered SQL types of both sides, logs an error when a
     * side names a table missing from the list, and warns when the types cannot be confirmed
     * equal.
     */
    private void checkJoinRules(LinkedList<JdbcTable> jdbcTables) {

        if(jdbcTables == null) return;

        for(JdbcTable table : jdbcTables) {
           String column1;
           String column2;
           String joinInfo = table.getJoinInfo();
           if(joinInfo == null || joinInfo.length() == 0) continue;
           String [] joinData = joinInfo.split("#");
           for(String aJoinData : joinData) {
              String [] cols = aJoinData.split("=");

              column1 = cols[0];
              String col1TableName = column1.split("\\.")[0];
              JdbcTable t1 = null;
              for(JdbcTable aTable : jdbcTables) {
                     if(aTable.getName().equals(col1TableName))
                     {
                         t1 = aTable;
                         break;
                     }
               }
               // A side's type stays null when its table is not in the list.
               Integer sqlTypeOfColumn1 = null;
               if(t1!=null)
                  sqlTypeOfColumn1 = t1.sqlTypeOfJoinColumns.get(column1.toUpperCase());
               else
               {
                  String errMsg = "There is no matching jdbc-table in the configuration for the "
                                  + "table name '" + col1TableName + "' specified in the filter-join-rule"
                                  + " of table '" + table.getLogicalName() + "' -- Some SQL statement will fail"
                                  + " -- Change the filter-join-rule.";
                  Log.error(Category.CONFIG, ErrorId.UNDEFINED,errMsg);
               }

               column2 = cols[1];
               String col2TableName = column2.split("\\.")[0];
               JdbcTable t2 = null;
               for(JdbcTable aTable : jdbcTables) {
                     if(aTable.getName().equals(col2TableName))
                     {
                         t2 = aTable;
                         break;
                     }
               }
               Integer sqlTypeOfColumn2 = null;
               if(t2!=null)
                  sqlTypeOfColumn2 = t2.sqlTypeOfJoinColumns.get(column2.toUpperCase());
               else
               {
                  String errMsg = "There is no matching jdbc-table in the configuration for the "
                                  + "table name '" + col2TableName + "' specified in the filter-join-rule"
                                  + " of table '" + table + "' -- Some SQL statement will fail"
                                  + " -- Change the filter-join-rule.";
                  Log.error(Category.CONFIG, ErrorId.UNDEFINED,errMsg);
               }

               // Warns when either type is null, meaning the column was not found in the database
               // or its table is missing, or when both are known and differ; e.g. an INTEGER
               // column joined to a VARCHAR column triggers it.
               if(( sqlTypeOfColumn1 != sqlTypeOfColumn2 && sqlTypeOfColumn1 == null) ||
                  sqlTypeOfColumn2 == null || 
                  (sqlTypeOfColumn1 != null && sqlTypeOfColumn2 != null &&
                  !sqlTypeOfColumn1.equals(sqlTypeOfColumn2)))
                {
                   String errMsg = "Sql syntax of the columns mentioned in '" + aJoinData + "'"
                                   + " condition of filter-join-rule in table '" + table.getLogicalName() + "'"
                                   +" do not match -- Some sql statements may fail -- Check the filter-join-rule.";
                   Log.warn(Category.CONFIG, ErrorId.UNDEFINED, errMsg);
                }
           }
        }
     }

   /**
    * True only for a known physical table not marked single-row; an unknown table counts as
    * single-row.
    */
   public boolean multiRows(String table) {
      JdbcTable t = tables.get(table);
      if (t != null && !t.isSingleRowTable)
         return true;
      return false;
   }

   
   // returns the jdbc table whose name is table param
   public JdbcTable getTable(String table) {
      return tables.get(table);
   }
   /**
    * Builds the where condition for the naming attributes
    */
   public String buildDNCondition(String[][] theDNComponents) throws InvalidAttributeValueException {
      // Passing null skips recording tables.
      return buildDNCondition(theDNComponents, null);
   }
   public String buildDNCondition(String[][] theDNComponents, LinkedList<String> tables) throws InvalidAttributeValueException    {

      // When a list is given, the primary table and the table of each naming attribute are added
      // once each before the condition is built.
      if(!(tables == null)) {
          if(!tables.contains(this.primaryTableName)){
             tables.add(this.primaryTableName);
          }
          for(int i=0;i<dnPatternArray.length;i++){
              String tableName = this.getTableName(dnPatternArray[i]);
              if(!tables.contains(tableName)){
                 tables.add(tableName);
              }
          }
      }


      // Without DN components the precomputed noDnFilter is returned, requiring every naming
      // column to be non-NULL.
      if(theDNComponents == null)
         return this.noDnFilter;

      String dnCondition = "";

      // Each component pairs an attribute name with its value; for [[cn, Bob], [ou, Eng]] the
      // result is two equality tests joined by " AND ".
      for(int i=0; i<theDNComponents.length; i++){

         JdbcAttribute att = this.getAttribute(theDNComponents[i][0]);
         if(att.isString) {
            // For string attributes, CIS syntax on a case-sensitive column compares upper-cased,
            // either one alone allows a plain equality, and neither makes the method log an error
            // and return the CISCESCONDITION marker instead of SQL.
            if (att.isCis() || att.sqlIsCaseSensitive) {
               if (att.isCis() && att.sqlIsCaseSensitive) {
                  dnCondition += ("UPPER(" + att.column + ") = " + this.escapeAttributeValue(att.name, theDNComponents[i][1], false).toUpperCase());
               } else {
                  dnCondition += (att.column + " = " + this.escapeAttributeValue(att.name, theDNComponents[i][1], false));
               }
            } else {
               Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                             "For the Attribute -->" + "Physical value: " + att.column
                          + "Logical value: " +  att.table +"."+ att.name
                          + " does not support case sensitive queries. Use only cis ldap-syntax for this attribute.");
               return "CISCESCONDITION";
            }
         }else{
            // Non-string attributes use plain equality on the escaped value.
            dnCondition += (att.column + " = " + this.escapeAttributeValue(att.name, theDNComponents[i][1], false));
         }

         if(i != theDNComponents.length-1){
             dnCondition += " AND ";
         }
      }

      return dnCondition;

   }
   
   /*
    * Converts date/time values into the JDBC escape format and escapes
    * the value for the attribute
    */
   public String escapeAttributeValue(String attr, String value, boolean useScheme) throws InvalidAttributeValueException {

     // A null value stays null, and an attribute unknown to this class returns the value
     // unescaped.
     if(value == null) return null;
     // the ldap Attribute
     JdbcAttribute att  = this.getAttribute(attr);

     // return the string as it is if there is no attribute 
     if(att == null) {
        return value;
     }
     //complete metadata initialization first
     if (!att.metaDataInitialized) {
        // getAttribute has already tried to load metadata; this repeats the attempt only when that
        // one failed.
        this.completeMetaDataInitialization(att.table);
     }
     try {
         int sqlSyntax = att.sqlSyntax;
         // DATE, TIME and TIMESTAMP columns get the value reparsed with the data view's attribute
         // formatter and reformatted with its JDBC escape formatter; other SQL types go straight
         // to escaping.
         switch (sqlSyntax) {
             case Types.DATE: {

                    Date d = dataView.jdbcAttrDateFormatter.parse(value);
                    value = dataView.jdbcEscapeDateFormatter.format(d);
                break;
             }

             case Types.TIME: {
                    Date t = dataView.jdbcAttrTimeFormatter.parse(value);
                    value = dataView.jdbcEscapeTimeFormatter.format(t);
                break;
             }
             case Types.TIMESTAMP: {
                    Date ts = dataView.jdbcAttrTimestampFormatter.parse(value);
                    value = dataView.jdbcEscapeTimestampFormatter.format(ts);
                break;
             }
         }
      } catch (ParseException ex) {
            // A value that does not match the configured format becomes
            // InvalidAttributeValueException naming the attribute.
            throw new InvalidAttributeValueException(att.name +  "attribute's value is inconsistent"
                    + " with the configured format -- " + ex.getMessage());
      }

      //escape the value according to that construct
      return att.escapeValue(value, useScheme);
   }

   /**
    * Looks the column up as an attribute first; otherwise a TABLE.COLUMN name is escaped with the
    * SQL type recorded for join columns, loading that table's metadata once when the type is
    * missing; anything else is returned unchanged.
    */
   public String escapeColumnValue(String column, String value, boolean useScheme)
                                          throws InvalidAttributeValueException{
     if(value == null) return null;
 
     // the ldap Attribute
     JdbcAttribute attr  = this.getAttributeByColumnName(column);

     if(attr == null) {
        // Only names with exactly one dot are tried, e.g. EMAIL.PID gives table EMAIL and the
        // upper-cased key EMAIL.PID.
        String[] tc = column.split("\\.");
        if(tc.length == 2) {
           String tableName = tc[0];
           JdbcTable table = this.getTable(tableName);
           if (table != null) {
              StringBuilder errMsgBuffer = new StringBuilder();
              Integer sqlType = table.sqlTypeOfJoinColumns.get(column.toUpperCase());
              if (sqlType != null) {
                 return JdbcAttribute.escapeValue(value, sqlType, errMsgBuffer);
              } else {
                 this.completeMetaDataInitialization(tableName);
                 sqlType = table.sqlTypeOfJoinColumns.get(column.toUpperCase());
                 if (sqlType != null) {
                    return JdbcAttribute.escapeValue(value, sqlType, errMsgBuffer);
                 } else if (errMsgBuffer.length() > 0) {
                    throw new InvalidAttributeValueException(column + " column's "
                                                  + errMsgBuffer.toString());
                 }
              }
           }
        }
        //probably this is not a string column, therefore the value is it self
        return value;
     } else {
        //complete metadata initialization first
        if (!attr.metaDataInitialized) {
           this.completeMetaDataInitialization(attr.table);
        }
        return attr.escapeValue(value, useScheme);
     }
   }

   /**
    * Same lookup order as escapeColumnValue, returning a java.sql.Types code; -1 is returned for a
    * null or empty name and when no type can be found.
    */
   public int getSqlTypeOfColumn(String column) {

      if (column == null || column.length() == 0) {
         return -1;
      }
      // the ldap Attribute
      JdbcAttribute attr  = this.getAttributeByColumnName(column);

      if (attr == null) {
         String[] tc = column.split("\\.");
         if (tc.length == 2) {
            String tableName = tc[0];
            JdbcTable table = this.getTable(tableName);
            if (table != null) {
               Integer sqlType = table.sqlTypeOfJoinColumns.get(column.toUpperCase());
               if (sqlType != null) {
                  return sqlType;
               } else {
                  this.completeMetaDataInitialization(tableName);
                  sqlType = table.sqlTypeOfJoinColumns.get(column.toUpperCase());
                  if (sqlType != null) {
                     return sqlType;
                  }
               }
            }
         }
         //unknown sql type
         return -1;
      } else {
         //complete metadata initialization first
         if (!attr.metaDataInitialized) {
            this.completeMetaDataInitialization(attr.table);
         }
         // Returns the attribute's java.sql.Types code after metadata loading has been attempted.
         return attr.sqlSyntax;
      }
   }

   /**
    * This section defines the building of the condition from an LDAP
    * operation that is converted into an SQL operation
    * The final condition would then be "table.column op value"
    * does not specify the attaching tables
    */
   public String buildAttributeCondition(String attr, String column, String value)
                                           throws InvalidAttributeValueException{
      String condition = "";
      JdbcAttribute att  = this.getAttribute(attr);

     // Returns null for an attribute unknown to this class and "column IS NULL" for a null value.
     if(att == null) return null;

     if(value == null)
         return att.column + " IS NULL";

     if(att.isString){
         // A CIS string attribute on a case-sensitive column compares upper-cased, e.g. "UPPER(CN)
         // = <escaped value upper-cased>"; otherwise the form is "column=value" without spaces.
         if(att.isCis() && att.sqlIsCaseSensitive)
              condition = "UPPER(" + att.column + ") = " + this.escapeAttributeValue(attr, value, false).toUpperCase();
         else
              condition = att.column + "=" + this.escapeAttributeValue(attr, value, false);
     } else {
         condition = att.column + "=" + this.escapeAttributeValue(attr, value, false);
     }
     return condition;
   }

   public String getSimpleJoinExpression(String t2, String t1){
     // An unknown table gives "" from getJoinInfo; the '#'-separated rules are joined with AND,
     // e.g. "A.X=B.Y#A.Z=B.W" becomes "A.X=B.Y AND A.Z=B.W".
     String data = this.getJoinInfo(t2, t1);

     if(data == null) return "";

     String result2 = "";

     String [] expr = data.split("#");

     for(int i=0; i<expr.length; i++){

         if(result2.length() == 0){
          result2 = expr[i];
         } else {
          result2 += " AND " + expr[i];
         }
     }
     return result2;
  }

   
   /**
    * For simple Join filter get the result as SQL string
    * The statement joins table2 with table1, table1 being
    * the first table in the output UNLESS multiJoin is specified as true.
    * When multiJoin is true, only the LEFT OUTER JOIN part is returned.
    */
   public String getJoinFilter(String t2, String t1, boolean multiJoin){
     // For t1 PERSON, t2 EMAIL and join info EMAIL.PID=PERSON.ID the result is " PERSON LEFT OUTER
     // JOIN EMAIL ON (EMAIL.PID=PERSON.ID)"; several rules are joined with AND inside the
     // parentheses.
     String data = this.getJoinInfo(t2, t1);

     if(data == null) return "";

     String result, result2 = "";

     String [] expr = data.split("#");

     // With multiJoin the leading table name is left out, giving " LEFT OUTER JOIN EMAIL ON (...)"
     // for appending after an existing join.
     if(multiJoin) result = " LEFT OUTER JOIN " + t2 + " ON (";
     else result = " " + t1 + " LEFT OUTER JOIN " + t2 + " ON (";

     for(int i=0; i<expr.length; i++){
         if(result2.length() == 0){
          result2 = expr[i];
         } else {
           result2 += " AND " + expr[i];
         }
     }
     return result + result2 + ")";
  }

   /**
    * Returns the joining information between t1 and t2, when used
    * with joins the t2 is normally the "right argument"
    */
   public String getJoinInfo(String t2, String t1) {

      // The rule is read from the table named by t2, so that table's configuration decides the
      // join.
      JdbcTable t = tables.get(t2);

      if(t == null) return "";
  
      return t.getJoinInfo();         
   }

   
   /**
    * Gets the ldap-syntax for a specified attribute name. If there
    * is no such an attribute in the data view it returns
    * CIS type.
    */
   public int getLdapSyntax(String attr){
       // getAttribute may load metadata for the attribute's table before the syntax is read.
       JdbcAttribute theAttr = getAttribute(attr) ;
       if (theAttr == null)
         return 1;
       else
         return theAttr.ldapSyntax;
   }

   /**
    * Gets all attribute names in filter which do not exist as attribute in this object class
    *
    * @return the undefined attribute names, or null if there is none.
    */
    LinkedList<String> getUndefinedAttributes(SearchFilter theFilter) {

       // Returns distinct unknown attribute names in filter order, or null for a null filter or
       // when every name is known; the lookups may load table metadata.
       LinkedList<String> undefinedAttrs = null;

       if (theFilter != null) {
          undefinedAttrs = new LinkedList<String>();
          this.getUndefinedAttributesInternal(theFilter, undefinedAttrs);
          if (undefinedAttrs.isEmpty()) {
             undefinedAttrs = null;
          }
       }

       return undefinedAttrs;
    }
 
   private void getUndefinedAttributesInternal(SearchFilter theFilter, LinkedList<String> undefinedAttrs) {

      JdbcAttribute jAttr = null;
      String ldapAttrName = null;

      switch (theFilter.getTypeWithoutFlags()) {
         case SearchFilter.AND_FILTER_TYPE: // AND
         case SearchFilter.OR_FILTER_TYPE: // OR
         case SearchFilter.NOT_FILTER_TYPE: { // NOT
            SearchFilter [] filterComponents = theFilter.getFilterComponents();
            for( SearchFilter filterComponent : filterComponents) {
               getUndefinedAttributesInternal(filterComponent, undefinedAttrs);
            }
            break;
         }
         // Every leaf type is checked, including approximate and extensible terms that
         // buildFilterCondition rejects.
         case SearchFilter.EQUALITY_FILTER_TYPE: // equality
         case SearchFilter.SUBSTRING_FILTER_TYPE: // substring
         case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
         case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
         case SearchFilter.PRESENCE_FILTER_TYPE: // presence
         case SearchFilter.APPROXIMATE_FILTER_TYPE: // approximate
         case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE: // extensible

               ldapAttrName = theFilter.getAttributeName();
               jAttr = getAttribute(ldapAttrName);
               if (jAttr == null) {
                  if (!undefinedAttrs.contains(ldapAttrName)) {
                     undefinedAttrs.add(ldapAttrName);
                  }
               }
               break;

         default : {
              break;
         }
      }

   }

    /**
     * Only equality and ordering terms are checked: time attributes must parse with the data
     * view's attribute formatter, other attributes must pass isValidValue. Null for a null filter
     * or when nothing is invalid.
     */
    LinkedList<String> getAttributesWithInvalidValues(SearchFilter theFilter) {

       LinkedList<String> attrsWithInvalidValues = null;

       if (theFilter != null) {
          attrsWithInvalidValues = new LinkedList<String>();
          this.getAttributesWithInvalidValuesInternal(theFilter, attrsWithInvalidValues);
          if (attrsWithInvalidValues.isEmpty()) {
             attrsWithInvalidValues = null;
          }
       }
       return attrsWithInvalidValues;
    }

   private void getAttributesWithInvalidValuesInternal(SearchFilter theFilter, LinkedList<String> attrsWithInvalidValues) {

      JdbcAttribute jAttr = null;
      String ldapAttrName = null;

      switch (theFilter.getTypeWithoutFlags()) {
         case SearchFilter.AND_FILTER_TYPE: // AND
         case SearchFilter.OR_FILTER_TYPE: // OR
         case SearchFilter.NOT_FILTER_TYPE: { // NOT
            SearchFilter [] filterComponents = theFilter.getFilterComponents();
            for( SearchFilter filterComponent : filterComponents) {
               this.getAttributesWithInvalidValuesInternal(filterComponent, attrsWithInvalidValues);
            }
            break;
         }
         case SearchFilter.EQUALITY_FILTER_TYPE: // equality
         case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
         case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: { // less or equal
            ldapAttrName = theFilter.getAttributeName();
            jAttr = this.getAttribute(ldapAttrName);
            if (jAttr != null) {
                String value = theFilter.getAssertionValue();
                if (jAttr.isTimeHolder) {
                    try {
                         int sqlSyntax = jAttr.sqlSyntax;
                         switch (sqlSyntax) {
                            case Types.DATE: {
                                    Date d = dataView.jdbcAttrDateFormatter.parse(value);
                                    break;
                            }

                            case Types.TIME: {
                                    Date t = dataView.jdbcAttrTimeFormatter.parse(value);
                                break;
                            }

                            case Types.TIMESTAMP: {
                                    Date ts = dataView.jdbcAttrTimestampFormatter.parse(value);
                                break;
                            }

                            // Time holders with another SQL type are accepted without parsing.
                            default:
                         }
                    } catch (ParseException ex) {
                         attrsWithInvalidValues.add(ldapAttrName);
                    }
                } else {
                     if(!jAttr.isValidValue(value)) {
                         attrsWithInvalidValues.add(ldapAttrName);
                     }
                }
            }
            break;
         }
         // Substring, presence, approximate and extensible terms carry no single value to validate
         // here.
         case SearchFilter.SUBSTRING_FILTER_TYPE: // substring
         case SearchFilter.PRESENCE_FILTER_TYPE: // presence
         case SearchFilter.APPROXIMATE_FILTER_TYPE: // approximate
         case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE: { // extensible
            break;
         }
         default : {
              break;
         }
      }
   }
 

   /**
    * Expects a physical table name.
    */
   public boolean hasTable(String tableName){
      return this.tables.containsKey(tableName);
   }
   
   /**
    * The -1 returned for an unknown column matches none of these types, so it yields false.
    */
   boolean isBinaryTypeSqlColumn(String columnName) {
       int sqlType = getSqlTypeOfColumn(columnName);
       return (sqlType == Types.BLOB || sqlType == Types.BINARY
               || sqlType == Types.LONGVARBINARY || sqlType == Types.VARBINARY);
   }

    boolean isClobTypeSqlColumn(String columnName) {
       int sqlType = getSqlTypeOfColumn(columnName);
       return (sqlType == Types.CLOB);
    }

    /**
     * The column's attribute name is compared ignoring case with the data view's password
     * attribute; an unknown column gives false.
     */
    boolean isPasswordStorageColumn(String columnName) {
       JdbcAttribute jAttr = getAttributeByColumnName(columnName);
       if (jAttr != null) {
          return jAttr.name.equalsIgnoreCase(dataView.passwordAttr);
       }
       return false;
    }


   /**
    * Checks that the assertion value of the filter fits the sql type of the attribute.
    * @param theAttr
    * @param theFilter 
    */
   private void checkValueSyntax(JdbcAttribute theAttr, SearchFilter theFilter, String assertionValue) throws AVASyntaxErrorException, InvalidAttributeValueException {

      // Test to see if its proper syntax
        try {
            // Time values are reparsed from the raw assertion, reformatted to JDBC escape form and
            // checked with the java.sql valueOf methods, which throw IllegalArgumentException on a
            // wrongly shaped string; non-string values must parse as a double, and strings are not
            // checked.
            if (theAttr.isTimeHolder) {
               String value = theFilter.getAssertionValue();
               int sqlSyntax = theAttr.sqlSyntax;
               switch (sqlSyntax) {
                  case Types.DATE: {
                        Date d = dataView.jdbcAttrDateFormatter.parse(value);
                        value = dataView.jdbcEscapeDateFormatter.format(d);
                        java.sql.Date.valueOf(value);
                     break;
                  }
                  case Types.TIME: {
                        Date t = dataView.jdbcAttrTimeFormatter.parse(value);
                        value = dataView.jdbcEscapeTimeFormatter.format(t);
                        Time.valueOf(value);
                     break;
                  }
                  case Types.TIMESTAMP: {
                        Date ts = dataView.jdbcAttrTimestampFormatter.parse(value);
                        value = dataView.jdbcEscapeTimestampFormatter.format(ts);
                        Timestamp.valueOf(value);
                     break;
                  }
                  default:
               }
            } else if(!theAttr.isString){
               // Uses the escaped value; NumberFormatException is an IllegalArgumentException, so
               // a non-numeric value lands in the first catch.
               Double.parseDouble(assertionValue);
            }
        }
        catch (IllegalArgumentException iae) {
            // Shape errors are logged as a warning and become AVASyntaxErrorException, ending the
            // processing of this filter.
            String text = "Invalid value provided for attribute " + theFilter.getAttributeName();
            Log.warn(Category.OPERATION, ErrorId.UNDEFINED, text);
            //discontinue the processing of this filter
            throw new AVASyntaxErrorException(text);
        } catch (ParseException pe) {
            // A value not matching the configured format is logged as a warning and becomes
            // InvalidAttributeValueException.
            String text = theFilter.getAttributeName() +  "attribute's value is inconsistent"
                    + " with the configured format -- " + pe.getMessage();
            Log.warn(Category.OPERATION, ErrorId.UNDEFINED, text);
            throw new InvalidAttributeValueException(text);
        }
   }
}
