/*
 * Wraps one driver ResultSet and forwards each ResultSet method to it with the same arguments,
 * returning its value and letting its SQLException through. close is the only method that adds
 * behaviour: it also closes the statement that produced the rows. A caller uses it as it would any
 * ResultSet. It moves the cursor, reads columns, optionally updates rows, then closes. The wrapper
 * keeps no copy of rows, cursor position or warnings, so all of that state, and how it behaves
 * under concurrent use, is the driver result set's.
 */
package com.sun.directory.proxy.server;

import java.sql.*;

/**
 * The result set of one query run by a JDBC data view. It hands every call to the driver's
 * result set, so the view can pass it wherever a ResultSet is expected and close its statement.
 */
public class JdbcResultSet implements ResultSet {

    /**
     * The only state of the wrapper. Every cursor move, column value, warning and update goes to
     * this object. It is package-visible and not final, so code in the same package can reach the
     * driver result set directly.
     */
    ResultSet resultSet;

    /**
     * The argument is stored unchecked. A null result set is accepted here, and every later call
     * then fails with a NullPointerException.
     */
    public JdbcResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    /**
     * absolute, afterLast, beforeFirst, first, last, next, previous and relative pass straight
     * through. Under JDBC, every move other than next throws SQLException on a TYPE_FORWARD_ONLY
     * result set. absolute(-1) moves to the last row, and absolute(0) moves before the first row.
     */
    public boolean absolute(int p0) throws SQLException { return resultSet.absolute(p0); }
    public void afterLast() throws SQLException { resultSet.afterLast(); }
    public void beforeFirst() throws SQLException { resultSet.beforeFirst(); }
    /**
     * Discards updateXxx changes made to the current row that updateRow has not yet written. This
     * has no effect after updateRow or while on the insert row.
     */
    public void cancelRowUpdates() throws SQLException { resultSet.cancelRowUpdates(); }
    public void clearWarnings() throws SQLException { resultSet.clearWarnings(); }
    /**
     * The statement is fetched before the rows are closed, because JDBC calls on a closed result
     * set throw SQLException. getStatement returns null for result sets not created by a
     * Statement, such as metadata results, hence the null check. The finally block closes the
     * statement even when closing the rows throws. If both close calls fail, the statement's
     * exception is the one thrown and the first is lost.
     */
    public void close() throws SQLException { Statement statement = resultSet.getStatement(); try { resultSet.close(); } finally { if (statement != null) statement.close(); } }
    /**
     * Removes the current row from the result set and from the database at once; no updateRow is
     * needed for this.
     */
    public void deleteRow() throws SQLException { resultSet.deleteRow(); }
    /**
     * Maps a column label to its 1-based index. Under JDBC, when several columns share a label,
     * the first match is returned.
     */
    public int findColumn(String p0) throws SQLException { return resultSet.findColumn(p0); }
    public boolean first() throws SQLException { return resultSet.first(); }
    /**
     * Each getter comes in a label form and an index form. The index form counts columns from 1,
     * so index 0 or one past the column count makes the driver throw SQLException. A column
     * holding SQL NULL reads as null for object types.
     */
    public Array getArray(String p0) throws SQLException { return resultSet.getArray(p0); }
    public Array getArray(int p0) throws SQLException { return resultSet.getArray(p0); }
    public java.io.InputStream getAsciiStream(String p0) throws SQLException { return resultSet.getAsciiStream(p0); }
    public java.io.InputStream getAsciiStream(int p0) throws SQLException { return resultSet.getAsciiStream(p0); }
    /**
     * The forms that take a scale are deprecated in JDBC but still forwarded. The scale argument
     * is the number of digits kept after the decimal point.
     */
    public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException { return resultSet.getBigDecimal(p0, p1); }
    public java.math.BigDecimal getBigDecimal(String p0) throws SQLException { return resultSet.getBigDecimal(p0); }
    public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException { return resultSet.getBigDecimal(p0, p1); }
    public java.math.BigDecimal getBigDecimal(int p0) throws SQLException { return resultSet.getBigDecimal(p0); }
    public java.io.InputStream getBinaryStream(String p0) throws SQLException { return resultSet.getBinaryStream(p0); }
    public java.io.InputStream getBinaryStream(int p0) throws SQLException { return resultSet.getBinaryStream(p0); }
    public Blob getBlob(String p0) throws SQLException { return resultSet.getBlob(p0); }
    public Blob getBlob(int p0) throws SQLException { return resultSet.getBlob(p0); }
    /**
     * Primitive getters return false or 0 for SQL NULL. wasNull must be called right after them to
     * tell a stored 0 from a missing value.
     */
    public boolean getBoolean(String p0) throws SQLException { return resultSet.getBoolean(p0); }
    public boolean getBoolean(int p0) throws SQLException { return resultSet.getBoolean(p0); }
    public byte getByte(String p0) throws SQLException { return resultSet.getByte(p0); }
    public byte getByte(int p0) throws SQLException { return resultSet.getByte(p0); }
    public byte[] getBytes(String p0) throws SQLException { return resultSet.getBytes(p0); }
    public byte[] getBytes(int p0) throws SQLException { return resultSet.getBytes(p0); }
    public java.io.Reader getCharacterStream(String p0) throws SQLException { return resultSet.getCharacterStream(p0); }
    public java.io.Reader getCharacterStream(int p0) throws SQLException { return resultSet.getCharacterStream(p0); }
    public Clob getClob(String p0) throws SQLException { return resultSet.getClob(p0); }
    public Clob getClob(int p0) throws SQLException { return resultSet.getClob(p0); }
    /**
     * Returns CONCUR_READ_ONLY or CONCUR_UPDATABLE. The updateXxx, insertRow, updateRow and
     * deleteRow calls below only work when it is CONCUR_UPDATABLE.
     */
    public int getConcurrency() throws SQLException { return resultSet.getConcurrency(); }
    public String getCursorName() throws SQLException { return resultSet.getCursorName(); }
    /**
     * Date is java.sql.Date, brought in by the java.sql.* import, while Calendar is written in
     * full. The Calendar forms use its time zone to build the value when the database stores none.
     */
    public Date getDate(String p0, java.util.Calendar p1) throws SQLException { return resultSet.getDate(p0, p1); }
    public Date getDate(String p0) throws SQLException { return resultSet.getDate(p0); }
    public Date getDate(int p0, java.util.Calendar p1) throws SQLException { return resultSet.getDate(p0, p1); }
    public Date getDate(int p0) throws SQLException { return resultSet.getDate(p0); }
    public double getDouble(String p0) throws SQLException { return resultSet.getDouble(p0); }
    public double getDouble(int p0) throws SQLException { return resultSet.getDouble(p0); }
    /**
     * Fetch direction and fetch size are hints the driver may ignore. Setting them here changes
     * the driver result set, not the wrapper.
     */
    public int getFetchDirection() throws SQLException { return resultSet.getFetchDirection(); }
    public int getFetchSize() throws SQLException { return resultSet.getFetchSize(); }
    public float getFloat(String p0) throws SQLException { return resultSet.getFloat(p0); }
    public float getFloat(int p0) throws SQLException { return resultSet.getFloat(p0); }
    public int getHoldability() throws SQLException { return resultSet.getHoldability(); }
    public int getInt(String p0) throws SQLException { return resultSet.getInt(p0); }
    public int getInt(int p0) throws SQLException { return resultSet.getInt(p0); }
    public long getLong(String p0) throws SQLException { return resultSet.getLong(p0); }
    public long getLong(int p0) throws SQLException { return resultSet.getLong(p0); }
    /**
     * Column names, types and count come from the driver. The label forms of the getters resolve
     * against the labels given here.
     */
    public ResultSetMetaData getMetaData() throws SQLException { return resultSet.getMetaData(); }
    /**
     * The N-prefixed methods read national character columns and otherwise behave like their plain
     * counterparts.
     */
    public java.io.Reader getNCharacterStream(String p0) throws SQLException { return resultSet.getNCharacterStream(p0); }
    public java.io.Reader getNCharacterStream(int p0) throws SQLException { return resultSet.getNCharacterStream(p0); }
    public NClob getNClob(String p0) throws SQLException { return resultSet.getNClob(p0); }
    public NClob getNClob(int p0) throws SQLException { return resultSet.getNClob(p0); }
    public String getNString(String p0) throws SQLException { return resultSet.getNString(p0); }
    public String getNString(int p0) throws SQLException { return resultSet.getNString(p0); }
    /**
     * The Class forms ask the driver to convert the column to that type. The Map forms use the
     * given type map for user-defined SQL types.
     */
    public <T> T getObject(String p0, Class<T> p1) throws SQLException { return resultSet.getObject(p0, p1); }
    public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException { return resultSet.getObject(p0, p1); }
    public Object getObject(String p0) throws SQLException { return resultSet.getObject(p0); }
    public <T> T getObject(int p0, Class<T> p1) throws SQLException { return resultSet.getObject(p0, p1); }
    public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException { return resultSet.getObject(p0, p1); }
    public Object getObject(int p0) throws SQLException { return resultSet.getObject(p0); }
    public Ref getRef(String p0) throws SQLException { return resultSet.getRef(p0); }
    public Ref getRef(int p0) throws SQLException { return resultSet.getRef(p0); }
    /**
     * The current row number counts from 1 and is 0 when there is no current row, for example
     * before the first next call.
     */
    public int getRow() throws SQLException { return resultSet.getRow(); }
    public RowId getRowId(String p0) throws SQLException { return resultSet.getRowId(p0); }
    public RowId getRowId(int p0) throws SQLException { return resultSet.getRowId(p0); }
    public SQLXML getSQLXML(String p0) throws SQLException { return resultSet.getSQLXML(p0); }
    public SQLXML getSQLXML(int p0) throws SQLException { return resultSet.getSQLXML(p0); }
    public short getShort(String p0) throws SQLException { return resultSet.getShort(p0); }
    public short getShort(int p0) throws SQLException { return resultSet.getShort(p0); }
    /**
     * Returns the driver's statement itself, not a wrapper. Under JDBC, closing it directly also
     * closes these rows.
     */
    public Statement getStatement() throws SQLException { return resultSet.getStatement(); }
    public String getString(String p0) throws SQLException { return resultSet.getString(p0); }
    public String getString(int p0) throws SQLException { return resultSet.getString(p0); }
    public Time getTime(String p0, java.util.Calendar p1) throws SQLException { return resultSet.getTime(p0, p1); }
    public Time getTime(String p0) throws SQLException { return resultSet.getTime(p0); }
    public Time getTime(int p0, java.util.Calendar p1) throws SQLException { return resultSet.getTime(p0, p1); }
    public Time getTime(int p0) throws SQLException { return resultSet.getTime(p0); }
    public Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException { return resultSet.getTimestamp(p0, p1); }
    public Timestamp getTimestamp(String p0) throws SQLException { return resultSet.getTimestamp(p0); }
    public Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException { return resultSet.getTimestamp(p0, p1); }
    public Timestamp getTimestamp(int p0) throws SQLException { return resultSet.getTimestamp(p0); }
    public int getType() throws SQLException { return resultSet.getType(); }
    public java.net.URL getURL(String p0) throws SQLException { return resultSet.getURL(p0); }
    public java.net.URL getURL(int p0) throws SQLException { return resultSet.getURL(p0); }
    /**
     * getUnicodeStream is deprecated in JDBC and forwarded like the rest.
     */
    public java.io.InputStream getUnicodeStream(String p0) throws SQLException { return resultSet.getUnicodeStream(p0); }
    public java.io.InputStream getUnicodeStream(int p0) throws SQLException { return resultSet.getUnicodeStream(p0); }
    /**
     * Returns the first warning of the chain, or null. Under JDBC the chain is cleared each time a
     * new row is read, and by clearWarnings.
     */
    public SQLWarning getWarnings() throws SQLException { return resultSet.getWarnings(); }
    /**
     * Writes the insert row to the database. It is only valid after moveToInsertRow, and
     * moveToCurrentRow returns the cursor to where it was before.
     */
    public void insertRow() throws SQLException { resultSet.insertRow(); }
    public boolean isAfterLast() throws SQLException { return resultSet.isAfterLast(); }
    public boolean isBeforeFirst() throws SQLException { return resultSet.isBeforeFirst(); }
    /**
     * Reflects the driver result set. Because close closes that object, this returns true after
     * close succeeds.
     */
    public boolean isClosed() throws SQLException { return resultSet.isClosed(); }
    public boolean isFirst() throws SQLException { return resultSet.isFirst(); }
    public boolean isLast() throws SQLException { return resultSet.isLast(); }
    /**
     * isWrapperFor and unwrap are answered by the driver result set. Their result concerns the
     * driver's classes, not this wrapper class.
     */
    public boolean isWrapperFor(Class<?> p0) throws SQLException { return resultSet.isWrapperFor(p0); }
    public boolean last() throws SQLException { return resultSet.last(); }
    public void moveToCurrentRow() throws SQLException { resultSet.moveToCurrentRow(); }
    public void moveToInsertRow() throws SQLException { resultSet.moveToInsertRow(); }
    public boolean next() throws SQLException { return resultSet.next(); }
    public boolean previous() throws SQLException { return resultSet.previous(); }
    public void refreshRow() throws SQLException { resultSet.refreshRow(); }
    public boolean relative(int p0) throws SQLException { return resultSet.relative(p0); }
    /**
     * rowDeleted, rowInserted and rowUpdated report only the changes the driver can detect on the
     * current row.
     */
    public boolean rowDeleted() throws SQLException { return resultSet.rowDeleted(); }
    public boolean rowInserted() throws SQLException { return resultSet.rowInserted(); }
    public boolean rowUpdated() throws SQLException { return resultSet.rowUpdated(); }
    public void setFetchDirection(int p0) throws SQLException { resultSet.setFetchDirection(p0); }
    public void setFetchSize(int p0) throws SQLException { resultSet.setFetchSize(p0); }
    public <T> T unwrap(Class<T> p0) throws SQLException { return resultSet.unwrap(p0); }
    /**
     * Each updateXxx changes a column of the current row or of the insert row in the result set
     * only. The database changes when updateRow or insertRow is called. Moving the cursor first
     * drops the pending values.
     */
    public void updateArray(String p0, Array p1) throws SQLException { resultSet.updateArray(p0, p1); }
    public void updateArray(int p0, Array p1) throws SQLException { resultSet.updateArray(p0, p1); }
    /**
     * The stream and reader forms come with an int length, a long length, or no length; without a
     * length the driver reads until the end of the stream.
     */
    public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException { resultSet.updateAsciiStream(p0, p1, p2); }
    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException { resultSet.updateAsciiStream(p0, p1, p2); }
    public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException { resultSet.updateAsciiStream(p0, p1); }
    public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException { resultSet.updateAsciiStream(p0, p1, p2); }
    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException { resultSet.updateAsciiStream(p0, p1, p2); }
    public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException { resultSet.updateAsciiStream(p0, p1); }
    public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException { resultSet.updateBigDecimal(p0, p1); }
    public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException { resultSet.updateBigDecimal(p0, p1); }
    public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException { resultSet.updateBinaryStream(p0, p1, p2); }
    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException { resultSet.updateBinaryStream(p0, p1, p2); }
    public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException { resultSet.updateBinaryStream(p0, p1); }
    public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException { resultSet.updateBinaryStream(p0, p1, p2); }
    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException { resultSet.updateBinaryStream(p0, p1, p2); }
    public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException { resultSet.updateBinaryStream(p0, p1); }
    public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException { resultSet.updateBlob(p0, p1, p2); }
    public void updateBlob(String p0, java.io.InputStream p1) throws SQLException { resultSet.updateBlob(p0, p1); }
    public void updateBlob(String p0, Blob p1) throws SQLException { resultSet.updateBlob(p0, p1); }
    public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException { resultSet.updateBlob(p0, p1, p2); }
    public void updateBlob(int p0, java.io.InputStream p1) throws SQLException { resultSet.updateBlob(p0, p1); }
    public void updateBlob(int p0, Blob p1) throws SQLException { resultSet.updateBlob(p0, p1); }
    public void updateBoolean(String p0, boolean p1) throws SQLException { resultSet.updateBoolean(p0, p1); }
    public void updateBoolean(int p0, boolean p1) throws SQLException { resultSet.updateBoolean(p0, p1); }
    public void updateByte(String p0, byte p1) throws SQLException { resultSet.updateByte(p0, p1); }
    public void updateByte(int p0, byte p1) throws SQLException { resultSet.updateByte(p0, p1); }
    public void updateBytes(String p0, byte[] p1) throws SQLException { resultSet.updateBytes(p0, p1); }
    public void updateBytes(int p0, byte[] p1) throws SQLException { resultSet.updateBytes(p0, p1); }
    public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException { resultSet.updateCharacterStream(p0, p1, p2); }
    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateCharacterStream(p0, p1, p2); }
    public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException { resultSet.updateCharacterStream(p0, p1); }
    public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException { resultSet.updateCharacterStream(p0, p1, p2); }
    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateCharacterStream(p0, p1, p2); }
    public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException { resultSet.updateCharacterStream(p0, p1); }
    public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateClob(p0, p1, p2); }
    public void updateClob(String p0, java.io.Reader p1) throws SQLException { resultSet.updateClob(p0, p1); }
    public void updateClob(String p0, Clob p1) throws SQLException { resultSet.updateClob(p0, p1); }
    public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateClob(p0, p1, p2); }
    public void updateClob(int p0, java.io.Reader p1) throws SQLException { resultSet.updateClob(p0, p1); }
    public void updateClob(int p0, Clob p1) throws SQLException { resultSet.updateClob(p0, p1); }
    public void updateDate(String p0, Date p1) throws SQLException { resultSet.updateDate(p0, p1); }
    public void updateDate(int p0, Date p1) throws SQLException { resultSet.updateDate(p0, p1); }
    public void updateDouble(String p0, double p1) throws SQLException { resultSet.updateDouble(p0, p1); }
    public void updateDouble(int p0, double p1) throws SQLException { resultSet.updateDouble(p0, p1); }
    public void updateFloat(String p0, float p1) throws SQLException { resultSet.updateFloat(p0, p1); }
    public void updateFloat(int p0, float p1) throws SQLException { resultSet.updateFloat(p0, p1); }
    public void updateInt(String p0, int p1) throws SQLException { resultSet.updateInt(p0, p1); }
    public void updateInt(int p0, int p1) throws SQLException { resultSet.updateInt(p0, p1); }
    public void updateLong(String p0, long p1) throws SQLException { resultSet.updateLong(p0, p1); }
    public void updateLong(int p0, long p1) throws SQLException { resultSet.updateLong(p0, p1); }
    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateNCharacterStream(p0, p1, p2); }
    public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException { resultSet.updateNCharacterStream(p0, p1); }
    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateNCharacterStream(p0, p1, p2); }
    public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException { resultSet.updateNCharacterStream(p0, p1); }
    public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateNClob(p0, p1, p2); }
    public void updateNClob(String p0, java.io.Reader p1) throws SQLException { resultSet.updateNClob(p0, p1); }
    public void updateNClob(String p0, NClob p1) throws SQLException { resultSet.updateNClob(p0, p1); }
    public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet.updateNClob(p0, p1, p2); }
    public void updateNClob(int p0, java.io.Reader p1) throws SQLException { resultSet.updateNClob(p0, p1); }
    public void updateNClob(int p0, NClob p1) throws SQLException { resultSet.updateNClob(p0, p1); }
    public void updateNString(String p0, String p1) throws SQLException { resultSet.updateNString(p0, p1); }
    public void updateNString(int p0, String p1) throws SQLException { resultSet.updateNString(p0, p1); }
    /**
     * Sets the column to SQL NULL; the database is written, as for the other updates, only by
     * updateRow or insertRow.
     */
    public void updateNull(String p0) throws SQLException { resultSet.updateNull(p0); }
    public void updateNull(int p0) throws SQLException { resultSet.updateNull(p0); }
    /**
     * In the forms with a third int argument, that argument is the scale for DECIMAL and NUMERIC
     * values, or the length for streams and readers.
     */
    public void updateObject(String p0, Object p1, int p2) throws SQLException { resultSet.updateObject(p0, p1, p2); }
    public void updateObject(String p0, Object p1) throws SQLException { resultSet.updateObject(p0, p1); }
    public void updateObject(int p0, Object p1, int p2) throws SQLException { resultSet.updateObject(p0, p1, p2); }
    public void updateObject(int p0, Object p1) throws SQLException { resultSet.updateObject(p0, p1); }
    public void updateRef(String p0, Ref p1) throws SQLException { resultSet.updateRef(p0, p1); }
    public void updateRef(int p0, Ref p1) throws SQLException { resultSet.updateRef(p0, p1); }
    /**
     * Writes the pending updateXxx values of the current row to the database. Calling it on the
     * insert row throws SQLException under JDBC.
     */
    public void updateRow() throws SQLException { resultSet.updateRow(); }
    public void updateRowId(String p0, RowId p1) throws SQLException { resultSet.updateRowId(p0, p1); }
    public void updateRowId(int p0, RowId p1) throws SQLException { resultSet.updateRowId(p0, p1); }
    public void updateSQLXML(String p0, SQLXML p1) throws SQLException { resultSet.updateSQLXML(p0, p1); }
    public void updateSQLXML(int p0, SQLXML p1) throws SQLException { resultSet.updateSQLXML(p0, p1); }
    public void updateShort(String p0, short p1) throws SQLException { resultSet.updateShort(p0, p1); }
    public void updateShort(int p0, short p1) throws SQLException { resultSet.updateShort(p0, p1); }
    public void updateString(String p0, String p1) throws SQLException { resultSet.updateString(p0, p1); }
    public void updateString(int p0, String p1) throws SQLException { resultSet.updateString(p0, p1); }
    public void updateTime(String p0, Time p1) throws SQLException { resultSet.updateTime(p0, p1); }
    public void updateTime(int p0, Time p1) throws SQLException { resultSet.updateTime(p0, p1); }
    public void updateTimestamp(String p0, Timestamp p1) throws SQLException { resultSet.updateTimestamp(p0, p1); }
    public void updateTimestamp(int p0, Timestamp p1) throws SQLException { resultSet.updateTimestamp(p0, p1); }
    /**
     * Refers only to the last column read, so it must come straight after the getter. For example,
     * getInt returning 0 followed by true here means the column held SQL NULL.
     */
    public boolean wasNull() throws SQLException { return resultSet.wasNull(); }
}
