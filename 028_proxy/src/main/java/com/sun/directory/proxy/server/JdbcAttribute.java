package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An atribute instance represents the mapping between a particular
 * LDAP attribute name and a particular SQL column name in a particular
 * table. The attribute name can have an optional storage-scheme
 * generator associated with it.
 *
 */
public class JdbcAttribute implements ConfigChangeListener {
    /**
     * The attribute name.
     */
    public String name;

    /**
     * The table name in which the column associated with
     * this attribute resides.
     */
    public String table;

    /**
     * The column. This is a <table-name>.<column-name>
     */
    public String column;

    /**
     * This is just the column name (without the table).
     */
    public String columnOnly;

    /**
     * The corresponding SQL Syntax (type).
     */
    public int sqlSyntax;

    /**
     * The corresponding SQL object class.
     */
    public static final String JDBC_ATTR_OBJECTCLASS = "jdbcAttribute";

    /**
     * The JDBC attribute name attribute name.
     */
    public static final String JDBC_ATTR_NAME = "jdbcAttributeName";

    /**
     * The sql column attribute name.
     */
    public static final String JDBC_ATTR_COL = "sqlColumn";

    /**
     * The sql table attribute name.
     */
    public static final String JDBC_ATTR_TABLE = "sqlTable";

    /**
     * The ldap syntax attribute name.
     */
    public static final String JDBC_ATTR_LDAP_SYNTAX = "ldapSyntax";

    /**
     * The SQL syntax attribute name.
     */
    public static final String JDBC_ATTR_SQL_SYNTAX = "sqlSyntax";

    /**
     * A flag to indicate whether this attribute is an alias.
     */
    boolean alias = false;

    /**
     * The configuration entry that describes this attribute.
     */
    ConfigEntry configEntry;

    /**
     * The associated storage scheme. null implies that there is no
     * storage scheme in effect.
     */
    PasswordStorageSchemePlugin storageScheme;

    /**
     * The DistributionServer to which this is attached
     */
    DistributionServer distributionServer;

    /**
     * This is set to true for attribute types that hold a string:
     * char, varchar and longvarchar.
     */
    boolean isString;

    /**
     * Set only by setSqlSyntax. handleConfigUpdate does not update it, so a configured DATE column
     * is not treated as a time holder until setSqlSyntax is called.
     */
    boolean isTimeHolder;

    /**
     * The SQL column size.
     */
    int sqlColumnSize;

    /**
     * True if the database is case-sensitive
     */
    public boolean sqlIsCaseSensitive;

    /**
     * The LDAP Syntax. This can be one of the following -
     * <ul>
     *  <li> CIS = 1
     *  <li> BIN = 2
     *  <li> TEL = 3
     *  <li> CES = 4
     *  <li> DN = 5
     *  <li> INTEGER = 6
     * </ul>
     */
    int ldapSyntax;

    /**
     * 0 until the first successful update, then 1; this ensures the change listener is registered
     * only once.
     */
    private int		theState;

    /**
     * Set to false in the constructor; no code shown here changes it.
     */
    boolean metaDataInitialized;

   /**
    * The default constructor for a JDBCAttribute.
    * @param distributionServer the DistributionServer object the JdbcAttriubte
    *    is attached to
    */
    public JdbcAttribute(DistributionServer distributionServer) {
        this.distributionServer = distributionServer;
        this.theState = 0;
        metaDataInitialized = false;
    }


   /**
    * Reads the attribute mapping from its configuration entry.
    * @param anAttrEntry the ConfigEntry for this attribute
    * @param checkOnly true if we just want to check the configureation
    * @see com.sun.directory.proxy.config.ConfigChangeListener
    * @exception ConfigException - if the configuration has an error
    */
    public void handleConfigUpdate(ConfigEntry anAttrEntry, boolean checkOnly)
        throws ConfigException {

        ConfigAttribute attr;
        configEntry = anAttrEntry;
        String attrName = null, attrTable = null, attrCol = null;
        String attrLdapSyntax, attrSqlSyntaxS;
        // Defaults used when no value is configured: LDAP syntax 1 (cis) and SQL type VARCHAR.
        int attrLdapSyntaxAsInt = 1, attrSqlSyntax = Types.VARCHAR;
        boolean ignoreAttr = false;



        /*
         * Get the attribute's definition.
         */
        attr = anAttrEntry.getAttribute(JDBC_ATTR_NAME);
        // A missing value is reported but parsing goes on, so that every error in the entry is
        // reported in one pass.
        if ((attr == null) || ((attrName = attr.getValue()) == null)) {
            distributionServer.handleConfigError("Attribute " +
                                                 JDBC_ATTR_NAME +
                                                 " missing in entry "
                                                 + anAttrEntry.getDN(),
                                                 "Entry ignored.");
            ignoreAttr = true;
        }


        /*
         * Get the attribute mapping's parent to find the associated
         * table.
         */
        ConfigEntry theParent = anAttrEntry.getParentEntry();
        // The table name comes from the parent entry, which must exist here because
        // getParentEntry() is dereferenced without a null check.
        attr = theParent.getAttribute(JDBC_ATTR_TABLE);
        if ((attr == null) || ((attrTable = attr.getValue()) == null)) {
            distributionServer.handleConfigError("Attribute " +
                                                 JDBC_ATTR_TABLE +
                                                 " missing in entry "
                                                 + theParent.getDN(),
                                                 "Entry ignored.");
            ignoreAttr = true;
        }


        /*
         * Get the SQL Column with which the above atribute is associated.
         */
        attr = anAttrEntry.getAttribute(JDBC_ATTR_COL);
        if ((attr == null) || ((attrCol = attr.getValue()) == null)) {
            distributionServer.handleConfigError("Attribute " +
                                                 JDBC_ATTR_COL +
                                                 " missing in entry "
                                                 + anAttrEntry.getDN(),
                                                 "Entry ignored.");

            ignoreAttr = true;
        }


        /*
         * The ldap syntax that will correspond to the SQL syntax.
         */
        if (((attr = anAttrEntry.getAttribute(JDBC_ATTR_LDAP_SYNTAX)) != null) &&
              ((attrLdapSyntax = attr.getValue()) != null)) {
            if (attrLdapSyntax.equalsIgnoreCase("cis")) {
                 attrLdapSyntaxAsInt = 1;
             } else if (attrLdapSyntax.equalsIgnoreCase("ces")) {
                 attrLdapSyntaxAsInt = 4;
             } else if (attrLdapSyntax.equalsIgnoreCase("integer")) {
                 attrLdapSyntaxAsInt = 6;
             } else if (attrLdapSyntax.equalsIgnoreCase("binary")) {
                 attrLdapSyntaxAsInt = 2;
             } else if (attrLdapSyntax.equalsIgnoreCase("telephone")) {
                 attrLdapSyntaxAsInt = 3;
             } else if (attrLdapSyntax.equalsIgnoreCase("dn")) {
                 attrLdapSyntaxAsInt = 5;
             } else {
                 // An unknown syntax is reported, and attrLdapSyntaxAsInt keeps its default of 1
                 // (cis).
                 distributionServer.handleConfigError("Invalid value " + attrLdapSyntax +
                                                      " in attribute " + JDBC_ATTR_LDAP_SYNTAX +
                                                      " in entry " + anAttrEntry.getDN(),
                                                      "Using cis.");
            }
        }

        /*
         * Currently, we only take the following values.
         * CHAR, VARCHAR, LONGVARCHAR and DATE; anything else maps to INTEGER.
         */
        if (((attr = anAttrEntry.getAttribute(JDBC_ATTR_SQL_SYNTAX)) != null) &&
              ((attrSqlSyntaxS = attr.getValue()) != null)) {
            if(attrSqlSyntaxS.equalsIgnoreCase("CHAR")){
                attrSqlSyntax = Types.CHAR;
            } else if(attrSqlSyntaxS.equalsIgnoreCase("VARCHAR")){
                attrSqlSyntax = Types.VARCHAR;
            } else if(attrSqlSyntaxS.equalsIgnoreCase("LONGVARCHAR")){
                attrSqlSyntax = Types.LONGVARCHAR;
            } else if(attrSqlSyntaxS.equalsIgnoreCase("DATE")){
                attrSqlSyntax = Types.DATE;
            }else {
                // Default
                attrSqlSyntax = Types.INTEGER;
            }
        }


       /*
        * Exit here if just the config information was being checked
        * for validity.
        */
        if (checkOnly == true) {
            return;
        }


       /*
        * If this mapping is invalid i.e. if one or more of the above
        * parameters were not specified, then we skip this mapping
        * so that it is not used.
        */
        if (ignoreAttr == true) {
            // An invalid mapping leaves the fields from any previous valid configuration in place.
            return;
        }


        // The name is lower-cased so that lookups by attribute name are case-insensitive.
        name = attrName.toLowerCase();
        table = attrTable;

        /*
         * Check if the column name is of the form <table-name>.<column-name>.
         * If so, then just use the given name directly. Otherwise, append the
         * <table-name> - the <table-name> comes from the config and could be a
         * database name or a configured alias.
         */
        if (attrCol.startsWith(table + ".") == true) {
            column = attrCol;
            columnOnly = attrCol.substring(table.length() + 1);
        } else {
            column = table + "." + attrCol;
            columnOnly = attrCol;
        }

        sqlSyntax = attrSqlSyntax;
        // isString must follow sqlSyntax, because escapeValue uses it to decide whether to apply
        // the storage scheme.
        isString = isStringType(sqlSyntax);
        ldapSyntax = attrLdapSyntaxAsInt;

        if (theState == 0) {
            theState = 1;
            anAttrEntry.registerChangeListener(this);
        }
    }


    private static boolean isStringType(int sqlType) {
        return (sqlType == Types.CHAR ||
                sqlType == Types.VARCHAR ||
                sqlType == Types.LONGVARCHAR);
    }

    private static boolean isTimeType(int sqlType) {
        return (sqlType == Types.DATE ||
                sqlType == Types.TIME ||
                sqlType == Types.TIMESTAMP);
    }

    private static boolean isNumericType(int sqlType) {
        return (sqlType == Types.BIGINT ||
                sqlType == Types.DECIMAL ||
                sqlType == Types.DOUBLE ||
                sqlType == Types.INTEGER ||
                sqlType == Types.NUMERIC ||
                sqlType == Types.FLOAT ||
                sqlType == Types.REAL ||
                sqlType == Types.SMALLINT ||
                sqlType == Types.TINYINT);
    }

    /**
     * Sets the SQL type for this attribute.
     * @param sqlSyntax the SQL type for this attribute
     */
    public void setSqlSyntax(int sqlSyntax) {
        this.sqlSyntax = sqlSyntax;
        isString = isStringType(sqlSyntax);
        isTimeHolder = isTimeType(sqlSyntax);
    }

    /**
     * Called to store the column size.
     * @param columnSize the size of the column
     */
    void setColumnSize(int columnSize) {
        sqlColumnSize = columnSize;
    }

    /**
     * Escapes a value for use with this attribute. The value is subjected
     * to the storage scheme plugin if one is in effect. The value is then
     * escaped by the generic escapeValue() method. If the value is in error,
     * then an InvalidAttributeValueException is thrown.
     *
     * @param value the String to be escaped
     * @param useStorageScheme true if the storage scheme should be applied
     */
    public String escapeValue(String value, boolean useStorageScheme)
        throws InvalidAttributeValueException {
        if ((isString == true) && (useStorageScheme == true) &&
            (storageScheme != null)) {
            // The storage scheme is applied only to string columns. The conversion uses the
            // platform default charset in both directions.
            value = new String(storageScheme.encode(value.getBytes()));
        }


        StringBuilder errMsgBuffer = new StringBuilder();
        String escapedValue = escapeValue(value, sqlSyntax, errMsgBuffer);

        // Any text in the buffer means failure; the escaped value is thrown away.
        if ((errMsgBuffer.length()) > 0) {
            throw(new InvalidAttributeValueException(name + " attribute's " +
                  errMsgBuffer.toString()));
        }

        return (escapedValue);
    }


    /**
     * Escapes a value for the given SQL type. If the value is in error,
     * then the reason for the error is appended to the given StringBuilder.
     * The errMsgBuffer can be checked for length>0 to see whether or not an
     * error had occurred during this escaping.
     *
     * @param value the String to be escaped
     * @param sqlType the SQL type of the value
     * @param errMsgBuffer StringBuilder that the method should return the
     *                    the errString (if any) in
     */
    public static String escapeValue(String value, int sqlType, StringBuilder errMsgBuffer) {

        String escapedValue = null;

        if (isStringType(sqlType) == true) {

            /*
             * The value is quoted with '...'. The strings are escaped if the
             * value contains any special sql characters.
             */
            escapedValue = "'" + escapeSpecialSqlChars(value) + "'";

        } else if (isTimeType(sqlType) == true) {

            escapedValue = escapeTimeValue(value, sqlType);

        } else {

            // Numeric values are returned without quotes once checked against numericPattern;
            // values of other types are quoted and escaped.
            escapedValue = value;

            /*
             * Check that the value matches the numeric pattern.
             */
            if (isNumericType(sqlType) == true) {
                Matcher matcher = numericPattern.matcher(value);
                if (matcher.matches() == false) {
                    errMsgBuffer.append("value is inconsistent " +
                                                           "with the sql-syntax.");
                }
            } else {
                escapedValue = "'" + escapeSpecialSqlChars(value) + "'";
            }

        }


        return (escapedValue);

    }

    /*
     * Escapes each single quote (') in the value by doubling it.
     */
    private static  String escapeSpecialSqlChars(String value) {

        return(value.replace("'", "''"));
    }


    /*
     * The time/date values have the SQL standard representation -
     * {d '...'}, {t '...'}, {ts '...'}
     *
     * These prefix-chars are dependent on the SQL type.
     *
     * Get hold of a basic value and encapsulate it within
     * the syntax char sequences.
     */
    private static String escapeTimeValue(String value, int sqlType) {

        /*
         * Get hold of a PooledStringBuffer
         */
        PooledStringBuffer pooledBuffer =
            StringBufferPool.getBufferPool().getBuffer();
        // The pooled buffer must be released after toString(); returning early would leak it from
        // the pool.
        StringBuffer buffer = pooledBuffer.buffer;


        String returnString;
        switch (sqlType) {
            case  Types.DATE :
                buffer.append("{d '");
                break;

            case  Types.TIME :
                buffer.append("{t '");
                break;

            case  Types.TIMESTAMP :
                buffer.append("{ts '");
                break;

            default :
                /*
                 * We should never come here.
                 */
                assert(false);
        }

        /*
         * Finally add the value in there.
         */
        buffer.append(escapeSpecialSqlChars(value)).append("'}");
        returnString = pooledBuffer.buffer.toString();

        /*
         * Release the PooledStringBuffer
         */
        pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);

        return(returnString);
    }


    /**
     * Returns true if this attribute has a CIS syntax.
     *
     * @return true if this attribute has a case-ignore string syntax
     *         associated with it
     */
    public boolean isCis() {
        return ldapSyntax == 1;
    }

    public boolean isBinary() {
        return ldapSyntax == 2;
    }

    /**
     * Returns the SQL type associated with this column.
     *
     * @return the sqlSyntax associated with this column
     */
    public int getSqlSyntax() {
        return sqlSyntax;
    }


    /**
     * Checks the attribute values against the SQL column size.
     *
     * @param attributeValues the values to check
     * @return an error message if a value is too long, otherwise null
     */
    public String checkColumnConstraint(ASN1OctetString[] attributeValues) {
        if (attributeValues == null) {
            return null;
        }
        // Time, binary and CLOB columns are not length-checked.
        if (isTimeHolder || isBinaryTypeSqlColumn() || isClobTypeSqlColumn()) {
            return null;
        }

        if (!isBinary()) {
            for (ASN1OctetString value : attributeValues) {
                // For non-binary LDAP syntaxes the length is counted in characters; for binary it
                // is counted in bytes. A column size of 0 rejects every non-empty value.
                if (value.stringValue().length() > sqlColumnSize) {
                     return "Attribute value for " + name +
                     " is too long.";
                }
            }
        } else {
            for (ASN1OctetString value : attributeValues) {
                byte []bytes = value.getValueArray();
                if (bytes.length > sqlColumnSize) {
                     return "Attribute value for " + name +
                     " is too long.";
                }
            }
        }
        return null;
    }

    boolean isBinaryTypeSqlColumn() {
        return
        sqlSyntax == Types.BLOB ||
        sqlSyntax == Types.BINARY ||
        sqlSyntax == Types.LONGVARBINARY ||
        sqlSyntax == Types.VARBINARY;
    }

    boolean isClobTypeSqlColumn() {
        return
        sqlSyntax == Types.CLOB;
    }

    /**
     * This accepts an optional sign and digits with an optional fraction, such as "-12", "+.5" or
     * "3.25"; exponents, "5." and empty strings are rejected.
     */
    private static Pattern numericPattern =
        Pattern.compile("[-+]?(([0-9]*\\.[0-9]+)|([0-9]+))");

    boolean isValidValue(String attributeValue) {
        // Non-numeric columns and null values always pass.
        if (isNumericType(sqlSyntax) == false || attributeValue == null) {
            return true;
        }
        Matcher matcher = numericPattern.matcher(attributeValue);
        if (matcher.matches() == false) {
            return false;
        }
        return true;
    }
}
