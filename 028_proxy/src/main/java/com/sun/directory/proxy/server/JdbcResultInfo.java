package com.sun.directory.proxy.server;

/**
 * This class holds information on the result(s) of an SQL query: the number
 * of rows affected and any automatically generated key value that was the
 * result of adding entries to an SQL database.
 */
public class JdbcResultInfo {

    /**
     * -1 marks a value not yet set, for the row count and the key alike.
     */
    private static int UNDEFINED = -1;

    /** Number of rows modified or created as a result of this query */
    private int rowCount = UNDEFINED;
    /**
     * This field is set equal to the value of an automatically generated
     * key serving as a primary key for one of the columns added in this query
     */
    private int generatedKeyValue = UNDEFINED;
    /**
     * This boolean is set to true if an automatically generated key serves
     * as a primary key for one of the columns added in this query.
     */
    private boolean isKeyGenerated = false;

    /**
     * This constructor is provided for updates relating to operations where
     * the row count is relevant, but the key is not.
     */
    public JdbcResultInfo(int rowCount) {
        // The key stays unset and isKeyGenerated stays false.
        this.rowCount = rowCount;
    }

    /**
     * This constructor is provided for updates relating to operations where
     * a key is automatically generated.
     */
    public JdbcResultInfo() {
    }


    /**
     * Determine if an automatically generated key is involved in this
     * query at all.  Defaults to false if the instance member has not
     * yet been set.
     */
    public boolean isKeyGenerated() {
        return isKeyGenerated;
    }


    /**
     * Get the new automatic key generated as a result of the request, or
     * -1 if it has not been set.
     */
    public int getGeneratedKeyValue() {
        return generatedKeyValue;
    }


    /**
     * Set the new automatic key generated as a result of the request.  Only
     * a positive value marks the key as generated.
     */
    public void setGeneratedKeyValue(int generatedKeyValue) {
        // Only a positive key sets the flag; 0 or a negative value is stored but leaves it off,
        // and once set it is never cleared.
        if ((generatedKeyValue != UNDEFINED) && (generatedKeyValue > 0)) {
            this.isKeyGenerated = true;
        }
        this.generatedKeyValue = generatedKeyValue;
    }


    /**
     * Get the number of rows that were added or modified as a result of this
     * operation.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Set the number of rows added or modified
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
