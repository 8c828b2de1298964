package com.sun.directory.proxy.server;

/**
 * Each JdbcForeignKeyInfo instance represents a foreign key within a SQL
 * database.  Each foreign key is represented by three pieces of
 * information: (1) the name of the column within the table represented by
 * the current instance of JdbcObjectClass, (2) the name of the table
 * containing the primary key to which the column refers, and (3) the name
 * of the primary key column within that table.  Note that the tableName
 * values contained within this class may be qualified if necessary in
 * order to guarantee uniqueness across the database.
 * This is a simple datatype, with no methods.
 */
public class JdbcForeignKeyInfo {

    /** Name of the foreign key column within its current table */
    public String foreignKeyColumnName;
    /**
     * Name of the table containing the primary key to which the current
     * foreign key refers
     */
    public String primaryKeyTableName;
    /**
     * Name of the primary key column to which the current foreign key refers
     */
    public String primaryKeyColumnName;
    /**
     * Is the current primary key setting automatically incremented?
     */
    public boolean isAutoIncrement;

    /**
     * Constructor which populates the data from parameters passed in by
     * the caller.
     */
    public JdbcForeignKeyInfo(String foreignKeyColumnName,
                              String primaryKeyTableName,
                              String primaryKeyColumnName,
                              boolean isAutoIncrement) {
        // Values are stored as given, with no checks; table names may be qualified, so compare
        // them in the same form.
        this.foreignKeyColumnName = foreignKeyColumnName;
        this.primaryKeyTableName = primaryKeyTableName;
        this.primaryKeyColumnName = primaryKeyColumnName;
        this.isAutoIncrement = isAutoIncrement;
    }

}
