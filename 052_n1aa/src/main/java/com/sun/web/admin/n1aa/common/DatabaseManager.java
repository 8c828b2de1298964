/*
 * Gives the rest of the application one static entry point to a PostgreSQL database. init reads
 * connection settings from a properties file and loads the driver, and every later call opens a
 * fresh connection through getConnection. Reads come back as CachedRowSet copies, so the
 * connection can close before the caller walks the rows. Writes build SQL text from escape-quoted
 * strings and plain numbers and run it through execute, or, where two statements belong together
 * or a generated ID is needed, on one connection with autocommit off. Shared UTC formatters turn
 * dates into the text used in those statements, and small parsers convert a comma- and
 * space-separated format to nested Vectors and Range objects and back.
 */
package com.sun.web.admin.n1aa.common;

import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceCache;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class DatabaseManager {
    
    /**
     * Connection settings filled by init from the properties file; each stays null until init
     * runs, and a key missing from the file also leaves its field null.
     */
    private static String jdbcDriver = null;
    private static String jdbcURL = null;
    private static String jdbcUser = null;
    private static String jdbcPassword = null;
    
    /**
     * Shared formatters created by init, both set to UTC, so a Date written and read back through
     * them keeps the same instant whatever the JVM's default zone. They are null before init, so
     * the format and parse methods below throw NullPointerException if called earlier.
     */
    private static SimpleDateFormat jdbcDateFormat = null;
    private static SimpleDateFormat jdbcTimestampFormat = null;
    
    /**
     * Put directly in front of postgres.properties with no separator added, so a directory given
     * here needs its own trailing separator; the empty default makes the no-argument init read the
     * file relative to the working directory.
     */
    private static String contextPath = "";
    
    /**
     * Stores the prefix first, so the no-argument init called here, and any later call to it,
     * reads from that location.
     */
    public static void init(String contextPath_) throws IOException, ClassNotFoundException {
        contextPath = contextPath_;
        init();
    }
    /**
     * Must run before any method that queries the database or uses the shared formatters. It
     * rebuilds both formatters, reloads all four connection settings and loads the class named by
     * driverClassName so DriverManager can find the driver. A missing file raises IOException and
     * an unknown class ClassNotFoundException; repeated calls simply overwrite the previous state.
     */
    public static void init() throws IOException, ClassNotFoundException {
        // Initialize JDBC driver
        jdbcDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        jdbcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        jdbcTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        jdbcTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        Properties properties = new Properties();
        properties.load(new FileInputStream(contextPath + "postgres.properties"));
        jdbcDriver = properties.getProperty("driverClassName");
        jdbcURL = properties.getProperty("url");
        jdbcUser = properties.getProperty("username");
        jdbcPassword = properties.getProperty("password");
        
        Class.forName(jdbcDriver);
    }
    /**
     * Holds nothing to release, because every method here opens and closes its own connection.
     */
    public static void destroy() {
        // Nothing to do
    }
    
    public static String getContextPath() {
        return contextPath;
    }
    
    /**
     * Return the values loaded by init, or null before it has run.
     */
    public static String getJdbcDriver() {
        return jdbcDriver;
    }
    public static String getJdbcURL() {
        return jdbcURL;
    }
    public static String getJdbcUser() {
        return jdbcUser;
    }
    public static String getJdbcPassword() {
        return jdbcPassword;
    }
    
    /**
     * Opens a new connection on every call with no pooling; the caller owns it and has to close
     * it.
     */
    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(jdbcURL, jdbcUser, jdbcPassword);
    }
    
    /**
     * Runs one plain query. Any SQLException from connecting or querying propagates, and the
     * finally block still closes the connection. Because the result is a CachedRowSet, the caller
     * can scroll it and pass it around after this method returns.
     */
    public static ResultSet executeQuery(String sql) throws SQLException {
        Connection connection = getConnection();
        try {
            // The rows are copied before the connection is closed, so the caller can still read them.
            CachedRowSet resultSet = RowSetProvider.newFactory().createCachedRowSet();
            resultSet.populate(connection.createStatement().executeQuery(sql));
            return resultSet;
        } finally {
            connection.close();
        }
    }
    /**
     * Binds parameter to the single ? placeholder with setString, so that value needs no escape
     * call. The nested finally blocks close the statement before the connection, and both close
     * even when the query throws.
     */
    private static ResultSet executeQuery(String sql, String parameter) throws SQLException {
        Connection connection = getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            try {
                statement.setString(1, parameter);
                CachedRowSet resultSet = RowSetProvider.newFactory().createCachedRowSet();
                resultSet.populate(statement.executeQuery());
                return resultSet;
            } finally {
                statement.close();
            }
        } finally {
            connection.close();
        }
    }
    /**
     * Runs SQL for its side effects with autocommit on, so each call commits on its own. Several
     * callers pass two statements joined by a semicolon, which relies on the driver running such
     * multi-statement text in one execute call.
     */
    public static void execute(String sql) throws SQLException {
        Connection connection = getConnection();
        try {
            connection.createStatement().execute(sql);
        } finally {
            connection.close();
        }
    }
    /**
     * Builds a PostgreSQL escape-string literal: each single quote and each backslash gets a
     * backslash in front, and the E prefix makes the server read those backslashes as escapes.
     * Example: a\b'c becomes E'a\\b\'c'. Null input returns null, and because callers concatenate
     * the result into SQL, it appears there as the bare word null, which SQL reads as NULL. All
     * other characters pass through unchanged.
     */
    public static String escape(String string) {
        String result = "";
        char c = 0;
        
        if (string == null) {
            return null;
        }
        
        for (int i = 0; i < string.length(); i++) {
            c = string.charAt(i);
            switch(c) {
                case '\'':
                case '\\':
                    result += "\\" + c;
                    break;
                default: 
                    result += c;
                    break;
            }
        }
        
        return "E'" + result + "'";
    }
    
    /**
     * Synchronized because SimpleDateFormat keeps mutable state while it works; the static lock
     * serializes all four methods that use the two shared formatters. Output is yyyy-MM-dd in UTC.
     */
    public static synchronized String formatDate(Date date) {
        return jdbcDateFormat.format(date);
    }
    /**
     * Same lock and zone, producing yyyy-MM-dd HH:mm:ss with a 24-hour clock and no fractional
     * seconds.
     */
    public static synchronized String formatTimestamp(Date timestamp) {
        return jdbcTimestampFormat.format(timestamp);
    }
    /**
     * Returns the shared field itself, so a setting changed on it by a caller applies to every
     * later formatDate and parseDate call.
     */
    public static SimpleDateFormat getDateFormat() {
        return jdbcDateFormat;
    }
    public static SimpleDateFormat getTimestampFormat() {
        return jdbcTimestampFormat;
    }
    /**
     * Creates a new UTC formatter for the given pattern on every call, so the two methods below
     * need no lock; an invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static SimpleDateFormat getDateTimestampFormat(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }
    public static String formatDateTimestamp(Date timestamp, String pattern) {
        return getDateTimestampFormat(pattern).format(timestamp);
    }
    /**
     * Returns null instead of throwing for any failure, including null input or text that does not
     * start with a yyyy-MM-dd date; text after a valid date is ignored, because parse(String) need
     * not consume the whole string.
     */
    public static synchronized Date parseDate(String date) {
        try {
            return jdbcDateFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same null-on-failure rule; a date-only string such as formatDate produces fails here and
     * gives null.
     */
    public static synchronized Date parseTimestamp(String timestamp) {
        try {
            return jdbcTimestampFormat.parse(timestamp);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * The catch also covers an invalid pattern, so bad patterns and unparseable text both yield
     * null.
     */
    public static Date parseDateTimestamp(String timestamp, String pattern) {
        try {
            return getDateTimestampFormat(pattern).parse(timestamp);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Keeps the full current time in milliseconds despite the java.sql.Date type, so passing it to
     * formatTimestamp still prints hours, minutes and seconds.
     */
    public static java.sql.Date currentDate() {
    	return new java.sql.Date(System.currentTimeMillis());
    }
    
    /**
     * Joins items with single spaces. Date items become UTC timestamps through formatTimestamp and
     * everything else uses toString. An item containing a space is wrapped in the quote character,
     * so a Date item, whose timestamp contains a space, is always quoted. Example: ["x", "a b"]
     * with a single quote gives x 'a b'. Every item is prefixed with a space and the first one is
     * cut off at the end, so an empty Vector gives an empty string. A null element throws
     * NullPointerException at toString.
     */
    public static String formatLine(Vector line, char quote) {
        String result = "";
        String item = "";
        Object raw = null;
        
        for (int i = 0; i < line.size(); i++) {
            raw = line.get(i);
            item = (raw instanceof Date) ? formatTimestamp((Date) raw) : raw.toString();
            
            if (item.indexOf(' ') > -1) {
                result += " " + quote + item + quote;
            } else {
                result += ' ' + item;
            }
        }
        
        return result.equals("") ? result : result.substring(1);
    }
    public static String formatLine(Vector line) {
        return formatLine(line, '\'');
    }
    /**
     * Splits on spaces outside quotes; a quote character toggles quoted mode and is dropped, and
     * spaces inside quotes stay in the item. previousSpace makes a run of spaces count as one
     * separator. Example: x, two spaces, then 'a b' gives ["x", "a b"]: the first space closes x,
     * the second is skipped, and the quoted part is collected as one item. Since previousSpace
     * starts false, a leading space adds an empty first item. The last item is added only if
     * non-empty, so an empty line gives an empty Vector.
     */
    public static Vector parseLine(String line, char quote) {
        String item = "";
        Vector result = new Vector();
        boolean inQuotes = false;
        boolean previousSpace = false;
        char c = 0;
        
        for (int i = 0; i < line.length(); i++) {
            c = line.charAt(i);
            
            if (c == ' ' && !inQuotes) {
                if (!previousSpace) {
                    result.add(item);
                    item = "";
                }
                
                previousSpace = true;
            } else if (c == quote) {
                inQuotes = !inQuotes;
                previousSpace = false;
            } else {
                item += c;
                previousSpace = false;
            }
        }
        
        if (!item.equals("")) {
            result.add(item);
        }
        
        return result;
    }
    public static Vector parseLine(String line) {
        return parseLine(line, '\'');
    }
    
    /**
     * Joins the formatted rows with the linefeet character, so rows are separated by it and the
     * items within a row by spaces. Example: [["a"], ["b", "c"]] with the defaults gives a,b c.
     * Each element of array must itself be a Vector, or a ClassCastException follows.
     */
    public static String formatArray(Vector array, char quote, char linefeet) {
        String result = "";
        
        for (int i = 0; i < array.size(); i++) {
            result += linefeet + formatLine((Vector) array.get(i), quote);
        }
        
        return result.equals("") ? result : result.substring(1);
    }
    /**
     * Defaults: a single quote around items with spaces and a comma between rows.
     */
    public static String formatArray(Vector array) {
        return formatArray(array, '\'', ',');
    }
    /**
     * Splits on linefeet characters outside quotes and gives each trimmed piece to parseLine.
     * After each split the consumed prefix is cut off and the scan restarts on the remainder. The
     * extra pass at i equal to the length treats the end as one more separator, and quoted mode is
     * forced off there so the final piece is always emitted. Example: a,b c splits at index 1 into
     * ["a"], then reaches the end of b c and adds ["b", "c"]. An empty string yields one empty
     * row, and a trailing comma adds an empty row.
     */
    public static Vector parseArray(String array, char quote, char linefeet) {
        Vector result = new Vector();
        boolean inQuotes = false;
        char c = 0;
        
        for (int i = 0; i <= array.length(); i++) {
            c = (i == array.length() ? linefeet : array.charAt(i));
            inQuotes = (i == array.length() ? false : inQuotes);
            
            if (c == linefeet && !inQuotes) {
                result.add(parseLine(array.substring(0, i).trim()));
                if (i != array.length()) {
                    array = array.substring(i + 1);
                    // Minus one because the loop increment brings it back to 0, the first
                    // character of the shortened string.
                    i = -1;
                }
            } else if (c == quote) {
                inQuotes = !inQuotes;
            }
        }
        
        return result;
    }
    public static Vector parseArray(String array) {
        return parseArray(array, '\'', ',');
    }
    
    /**
     * Only a Date target is converted, through parseTimestamp, so malformed text becomes null
     * rather than an error; any other class gets the string back unchanged.
     */
    public static Object cast(String data, Class dataClass) {
        if (dataClass.equals(Date.class)) {
            return parseTimestamp(data);
        } else {
            return data;
        }
    }
    public static Range parseRange(String array, Class dataClass) {
        Vector parsed = parseArray(array);
        Range result = new Range();
        Vector line = null;
        
        for (int i = 0; i < parsed.size(); i++) {
            line = (Vector) parsed.get(i);
            if (line.size() == 0) {
                continue;
            }
            if (line.size() == 1) {
                result.add("I", "EQ", cast((String) line.get(0), dataClass));
            } else if (line.size() == 2) {
                result.add("I", "BT", cast((String) line.get(0), dataClass), cast((String) line.get(1), dataClass));
            } else if (line.size() == 3) {
                result.add((String) line.get(0), (String) line.get(1), cast((String) line.get(2), dataClass));
            } else {
                result.add((String) line.get(0), (String) line.get(1), cast((String) line.get(2), dataClass), cast((String) line.get(3), dataClass));
            }
        }
        
        return result;        
    }
    public static Range parseRange(String array) {
        return parseRange(array, String.class);
    }
    /**
     * Writes every entry with its sign and option, so each row has three items, or four when a
     * high value exists; the one- and two-item shorthand that parseRange accepts is never
     * produced. Values go through formatLine, so Date values come out as quoted UTC timestamps,
     * the form parseRange reads back when given Date.class.
     */
    public static String formatRange(Range range) {
        RangeItem item = null;
        Vector array = new Vector();
        Vector line = null;
        
        for (int i = 0; i < range.size(); i++) {
            item = range.get(i);
            line = new Vector();
            line.add(item.getSign());
            line.add(item.getOption());
            line.add(item.getLow());
            if (item.getHigh() != null) {
                line.add(item.getHigh());
            }
            array.add(line);
        }
        
        return formatArray(array);
    }
    
    /**
     * Matches with SQL LIKE, so % and _ in keypattern act as wildcards; columns are Key then
     * Value, sorted by Key.
     */
    public static ResultSet getConfigurationValues(String keypattern) throws SQLException {
        return executeQuery("select \"Key\", \"Value\" from \"Configuration\" where \"Key\" like " + escape(keypattern) + " order by \"Key\"");
    }
    /**
     * For a missing key next() returns false and the following getString throws, which the catch
     * turns into null; every other failure, including a database error, also yields null.
     */
    public static String getConfigurationValue(String key) {
        try {
            ResultSet resultSet = executeQuery("select \"Value\" from \"Configuration\" where \"Key\" = " + escape(key));
            resultSet.next();
            return resultSet.getString(1);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Deletes the old row and inserts a new one in a single execute call, so the key exists
     * afterwards even if it did not before. A null value only deletes. All exceptions are
     * discarded, so callers cannot tell whether the write happened.
     */
    public static void setConfigurationValue(String key, String value) {
        try {
            if (value == null) {
                execute("delete from \"Configuration\" where \"Key\" = " + escape(key));
            } else {
                execute("delete from \"Configuration\" where \"Key\" = " + escape(key) + ";insert into \"Configuration\" (\"Key\", \"Value\") values (" + escape(key) + ", " + escape(value) + ")");
            }
        } catch (Exception e) {
            return;
        }
    }
    /**
     * Renaming variant: rows under both key and oldKey are deleted before the insert, so the value
     * ends up only under key. A null value removes both keys.
     */
    public static void setConfigurationValue(String key, String value, String oldKey) {
        try {
            if (value == null) {
                execute("delete from \"Configuration\" where \"Key\" = " + escape(key) + " or \"Key\" = " + escape(oldKey));
            } else {
                execute("delete from \"Configuration\" where \"Key\" = " + escape(key) + " or \"Key\" = " + escape(oldKey) + ";insert into \"Configuration\" (\"Key\", \"Value\") values (" + escape(key) + ", " + escape(value) + ")");
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Positions in RangeTable, from 0 to 4; each constant selects the table name at the same
     * index.
     */
    public static final int RangeTIME = 0;
    public static final int RangeTCODE = 1;
    public static final int RangeREP = 2;
    public static final int RangeBGJOB = 3;
    public static final int RangeBGREP = 4;

    /**
     * Listed in the order fixed by the constants above; reordering either side breaks the mapping.
     */
    public static final String[] RangeTable = new String[] {
        "TimeFrame",
        "TransactionCode_SAP",
        "ReportName_SAP",
        "BatchJobName_SAP",
        "BatchReportName_SAP",
    };
    
    /**
     * Columns in order Name, CPUNormFactor, ID_CPUType, sorted by name.
     */
    public static ResultSet getCPUTypes() throws SQLException {
        return executeQuery("select \"Name\", \"CPUNormFactor\", \"ID_CPUType\" from \"CPUType\" order by \"Name\"");
    }
    /**
     * Builds SQL text without running it; addCPUType passes it to execute. cpuType 0 selects an
     * insert whose ID comes from the column default, and any other value an update of that row.
     * The float is concatenated in Java's own number formatting.
     */
    public static String setCPUType(int cpuType, String name, String description, float cpuNormFactor) {
    	if (cpuType == 0) {
    	    return "insert into \"CPUType\" (\"ID_CPUType\", \"Name\", \"Description\", \"CPUNormFactor\") values ( DEFAULT, " + escape(name) + ", " + escape(description) + ", " + cpuNormFactor + ")";
    	} else {
    	    return "update \"CPUType\" set \"Name\" = " + escape(name) + ", \"Description\" = " + escape(description) + ", \"CPUNormFactor\" = " + cpuNormFactor + " where \"ID_CPUType\" = " + cpuType;
    	}
    }
    public static void addCPUType(String name, String description, float cpuNormFactor) throws SQLException {
        execute(setCPUType(0, name, description, cpuNormFactor));
    }
    public static void removeCPUType(int cpuType) throws SQLException {
        execute("delete from \"CPUType\" where \"ID_CPUType\" = " + cpuType);
    }
    
    /**
     * Reads the timestamp text stored under this configuration key; a missing key, a null value or
     * unparseable text all yield null.
     */
    public static Date getResourceConsumptionValid() {
        String value = getConfigurationValue("none.analyzer.cube.valid");
        try {
            return (value == null) ? null : parseTimestamp(value);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Stores the current time as a UTC timestamp, replacing any earlier value through the
     * delete-then-insert in setConfigurationValue.
     */
    public static void setResourceConsumptionValid() {
        setConfigurationValue("none.analyzer.cube.valid", formatTimestamp(currentDate()));
    }
    /**
     * A null value makes setConfigurationValue delete the key, so getResourceConsumptionValid
     * returns null afterwards.
     */
    public static void clearResourceConsumptionValid() {
        setConfigurationValue("none.analyzer.cube.valid", null);
    }
    
    /**
     * Callers read these columns by position; ID_Job is column 10, ChangedDate 12 and ChangedBy
     * 13.
     */
    public static ResultSet getJobs() throws SQLException {
        return executeQuery("select \"Name\", \"Description\", \"Class\", \"Arguments\", \"Type\", \"Time\", \"Interval\", \"Count\", \"Connector\", \"ID_Job\", \"Description\", \"ChangedDate\", \"ChangedBy\" from \"Job\" order by \"Name\"");
    }
    /**
     * Inserts a job and returns its generated ID. The insert and the currval query run on one
     * connection with autocommit off, because currval returns the value the sequence last issued
     * in the current session and so must share the insert's session. time is stored as a full UTC
     * timestamp, but currentDate only as a yyyy-MM-dd date. Commit happens only after the ID has
     * been read.
     */
    public static int addJob(String name, String clazz, String arguments, String type, Date time, long interval, int count, int connector, String description, Date currentDate, String currentUserName) throws SQLException {
        int result = 0;
        Connection connection = null;
        Statement statement = null;
        
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            statement.execute(
                "insert into " +
                "\"Job\" (\"ID_Job\", \"Name\", \"Class\", \"Arguments\", \"Type\", \"Time\", \"Interval\", \"Count\", \"Connector\", " +
                "\"Description\", \"ChangedDate\", \"ChangedBy\") values ( DEFAULT, " +
                escape(name) + ", " + escape(clazz) + ", " + escape(arguments) + ", " + escape(type) + ", " + escape(formatTimestamp(time)) + ", " + interval + ", " + count + ", " + connector + ", " +
                escape(description) + ", " + escape(formatDate(currentDate)) + ", " + escape(currentUserName) + ")"
            );
            ResultSet resultSet = statement.executeQuery("select currval('\"ID_Job\"')");
            resultSet.next();
            result = resultSet.getInt(1);
            resultSet.close();
            statement.close();
            connection.commit();
            connection.close();
        } catch (SQLException e) {
            try {
                statement.close();
            } catch (Exception e_) {
            }
            try {
                connection.rollback();
            } catch (Exception e_) {
            }
            try {
                connection.close();
            } catch (Exception e_) {
            }
            throw e;
        }
    
        return result;
    }
    public static void removeJob(int job) throws SQLException {
        execute("delete from \"Job\" where \"ID_Job\" = " + job);
    }
    /**
     * Entries of one job sorted by ID_JobLog; columns Time, Level, Message.
     */
    public static ResultSet getJobLog(int job) throws SQLException {
        return executeQuery("select \"Time\", \"Level\", \"Message\" from \"JobLog\" where \"ID_Job\" = " + job + " order by \"ID_JobLog\"");
    }
    /**
     * time is stored as a UTC timestamp string; the entry ID comes from the column default.
     */
    public static void addJobLog(int job, Date time, String level, String message) throws SQLException {
        execute("insert into \"JobLog\" (\"ID_JobLog\", \"ID_Job\", \"Time\", \"Level\", \"Message\") values ( DEFAULT, " + job + ", " + escape(formatTimestamp(time)) + ", " + escape(level) + ", " + escape(message) + ")");
    }
    
    /**
     * The row with ID 0 is kept or dropped depending on the flag; the no-argument form keeps it.
     */
    public static ResultSet getServerGroups(boolean selectNoneServerGroup) throws SQLException {
        return executeQuery("select \"Name\", \"ID_ServerGroup\", \"Description\" from \"ServerGroup\"" + (selectNoneServerGroup ? "" : " where \"ID_ServerGroup\" <> 0") + " order by \"Name\"");
    }
    public static ResultSet getServerGroups() throws SQLException {
        return getServerGroups(true);
    }
    public static ResultSet getServerGroup(int serverGroup) throws SQLException {
        return executeQuery("select \"Name\", \"Description\" from \"ServerGroup\" where \"ID_ServerGroup\" = " + serverGroup + " order by \"Name\"");
    }
    /**
     * Returns 0 when no group has that name; with duplicate names the first row returned wins.
     */
    public static int getServerGroupID(String serverGroupName) throws SQLException {
        int serverGroupID = 0;
        ResultSet resultSet = executeQuery("select \"ID_ServerGroup\" from \"ServerGroup\" where \"Name\" = " + escape(serverGroupName));
        if (resultSet != null) {
            if (resultSet.next()) {
                serverGroupID = resultSet.getInt("ID_ServerGroup");
            }
            resultSet.close();
        }
        return serverGroupID;
    }
    /**
     * ID 0 inserts with a database-generated ID, any other value updates that row; the new ID is
     * not returned.
     */
    public static void setServerGroup(int serverGroup, String name, String description) throws SQLException {
        if (serverGroup == 0) {
            execute("insert into \"ServerGroup\" (\"ID_ServerGroup\", \"Name\", \"Description\") values ( DEFAULT, " + escape(name) + ", " + escape(description) + ")");
        } else {
            execute("update \"ServerGroup\" set \"Name\" = " + escape(name) + ", \"Description\" = " + escape(description) + " where \"ID_ServerGroup\" = " + serverGroup);
        }
    }
    public static void removeServerGroup(int serverGroup) throws SQLException {
        execute("delete from \"ServerGroup\" where \"ID_ServerGroup\" = " + serverGroup);
    }
    
    /**
     * tableName is inserted as a quoted identifier, so it must match the table name's exact case;
     * the result counts that table's rows whose ID_ServerGroup equals id.
     */
    public static int countServerGroupForeignEntries(String tableName, int id) throws SQLException {
    	ResultSet _resultSet = null;
    	int _count = 0;
    	_resultSet = executeQuery("select count(*) from \"" + tableName + "\" where \"ID_ServerGroup\"=" + id);
        _resultSet.next();
        _count = _resultSet.getInt(1);
    	_resultSet.close();
    	return _count;
    }

    /**
     * The optional filter is added to the join condition; for this inner join that drops hosts of
     * server group 0 just as a where clause would. Columns: host name, group name,
     * AnalyseDataImport, host ID, group ID.
     */
    public static ResultSet getPhysicalHosts(boolean selectNoneServerGroup) throws SQLException {
        return executeQuery("select \"PhysicalHost\".\"Name\", \"ServerGroup\".\"Name\", \"PhysicalHost\".\"AnalyseDataImport\", \"PhysicalHost\".\"ID_PhysicalHost\", \"ServerGroup\".\"ID_ServerGroup\" from \"PhysicalHost\" join \"ServerGroup\" on \"PhysicalHost\".\"ID_ServerGroup\" = \"ServerGroup\".\"ID_ServerGroup\"" + (selectNoneServerGroup ? "" : " and \"ServerGroup\".\"ID_ServerGroup\" <> 0") + " order by \"PhysicalHost\".\"Name\"");
    }
    /**
     * Same join plus OSProvisioning and SWProvisioning as columns 6 and 7; here the flag drops
     * host ID 0 rather than group 0.
     */
    public static ResultSet getPhysicalHostsFull(boolean selectNonePhysicalHost) throws SQLException {
    	return executeQuery("select \"PhysicalHost\".\"Name\", \"ServerGroup\".\"Name\", \"PhysicalHost\".\"AnalyseDataImport\", \"PhysicalHost\".\"ID_PhysicalHost\", \"ServerGroup\".\"ID_ServerGroup\", \"PhysicalHost\".\"OSProvisioning\", \"PhysicalHost\".\"SWProvisioning\" from \"PhysicalHost\" join \"ServerGroup\" on \"PhysicalHost\".\"ID_ServerGroup\" = \"ServerGroup\".\"ID_ServerGroup\"" + (selectNonePhysicalHost ? "" : " and \"PhysicalHost\".\"ID_PhysicalHost\" <> 0") + " order by \"PhysicalHost\".\"Name\"");
    }
    public static ResultSet getPhysicalHosts() throws SQLException {
        return getPhysicalHosts(true);
    }
    /**
     * The host ID sits in the join condition, so a host whose server group row is missing yields
     * no row. Columns: name, group ID, AnalyseDataImport, OSProvisioning, SWProvisioning.
     */
    public static ResultSet getPhysicalHost(int physicalHost) throws SQLException {
    	return executeQuery("select \"PhysicalHost\".\"Name\", \"ServerGroup\".\"ID_ServerGroup\", \"PhysicalHost\".\"AnalyseDataImport\", \"PhysicalHost\".\"OSProvisioning\", \"PhysicalHost\".\"SWProvisioning\" from \"PhysicalHost\" join \"ServerGroup\" on \"PhysicalHost\".\"ID_ServerGroup\" = \"ServerGroup\".\"ID_ServerGroup\" and \"PhysicalHost\".\"ID_PhysicalHost\" = " + physicalHost);
    }
    public static ResultSet getPhysicalHosts(int serverGroup) throws SQLException {
    	return executeQuery("select \"Name\", \"AnalyseDataImport\", \"ID_PhysicalHost\", \"OSProvisioning\",\"SWProvisioning\" from \"PhysicalHost\" where \"ID_ServerGroup\" = " + serverGroup + " order by \"Name\"");
    }
    /**
     * Only hosts of the given group whose OSProvisioning flag is true.
     */
    public static ResultSet getOSProvisioningHosts(int serverGroup) throws SQLException {
    	return executeQuery("select \"Name\" from \"PhysicalHost\" where \"ID_ServerGroup\" = " + serverGroup + " and \"OSProvisioning\"=true order by \"Name\"");
    }
    /**
     * The argument named serverGroup is compared with the host Name column and bound through the
     * prepared-statement overload.
     */
    public static ResultSet getOSProvisioningHosts(String serverGroup) throws SQLException {
    	return executeQuery("select \"Name\" from \"PhysicalHost\" where \"Name\" = ? and \"OSProvisioning\"=true order by \"Name\"", serverGroup);
    }
    public static ResultSet getSWProvisioningHosts(int serverGroupID) throws SQLException {
    	return executeQuery("select \"Name\" from \"PhysicalHost\" where \"ID_ServerGroup\" = " + serverGroupID + " and \"SWProvisioning\"=true order by \"Name\"");
    }
    /**
     * Like the OS variant above, matching the string against the host Name and checking the
     * SWProvisioning flag instead.
     */
    public static ResultSet getSWProvisioningHosts(String serverGroup) throws SQLException {
    	return executeQuery("select \"Name\" from \"PhysicalHost\" where \"Name\" = ? and \"SWProvisioning\"=true order by \"Name\"", serverGroup);
    }
    public static ResultSet getPhysicalHostInfo(String hostname) throws SQLException {
    	return executeQuery("select * from \"PhysicalHost\" where \"Name\" = " + escape(hostname) + " ");
    }
    /**
     * An empty result means the host is unknown or not flagged for OS provisioning.
     */
    public static ResultSet checkOSProvisioningHost(String hostname) throws SQLException {
    	return executeQuery("select \"Name\" from \"PhysicalHost\" where \"Name\" = " + escape(hostname) + " and \"OSProvisioning\"=true order by \"Name\"");
    }
    public static ResultSet checkSWProvisioningHost(String hostname) throws SQLException {
    	return executeQuery("select \"Name\" from \"PhysicalHost\" where \"Name\" = " + escape(hostname) + " and \"SWProvisioning\"=true order by \"Name\"");
    }
    
    /**
     * This form leaves OSProvisioning and SWProvisioning unchanged on update and omits them on
     * insert, where they take whatever default the table defines. Booleans are concatenated as
     * true or false.
     */
    public static void setPhysicalHost(int physicalHost, int serverGroup, String name, String description, boolean analyseDataImport) throws SQLException {
        if (physicalHost == 0) {
            execute("insert into \"PhysicalHost\" (\"ID_PhysicalHost\", \"ID_ServerGroup\", \"Name\", \"Description\", \"AnalyseDataImport\") values ( DEFAULT, " + serverGroup + ", " + escape(name) + ", " + escape(description) + ", " + analyseDataImport + ")");
        } else {
            execute("update \"PhysicalHost\" set \"ID_ServerGroup\" = " + serverGroup + ", \"Name\" = " + escape(name) + ", \"Description\" = " + escape(description) + ", \"AnalyseDataImport\" = " + analyseDataImport + " where \"ID_PhysicalHost\" = " + physicalHost);
        }
    }
    public static void setPhysicalHost(int physicalHost, int serverGroup, String name, String description, boolean analyseDataImport, boolean osProvisioning, boolean swProvisioning) throws SQLException {
        if (physicalHost == 0) {
            execute("insert into \"PhysicalHost\" (\"ID_PhysicalHost\", \"ID_ServerGroup\", \"Name\", \"Description\", \"AnalyseDataImport\", \"OSProvisioning\", \"SWProvisioning\") values ( DEFAULT, " + serverGroup + ", " + escape(name) + ", " + escape(description) + ", " + analyseDataImport + ", " + osProvisioning + ", "+ swProvisioning + ")");
        } else {
            execute("update \"PhysicalHost\" set \"ID_ServerGroup\" = " + serverGroup + ", \"Name\" = " + escape(name) + ", \"Description\" = " + escape(description) + ", \"AnalyseDataImport\" = " + analyseDataImport + ", \"OSProvisioning\" = " + osProvisioning + ", \"SWProvisioning\" = " + swProvisioning + " where \"ID_PhysicalHost\" = " + physicalHost);
        }
    }
    /**
     * Always inserts, by passing ID 0.
     */
    public static void addPhysicalHost(int serverGroup, String name, String description, boolean analyseDataImport) throws SQLException {
        setPhysicalHost(0, serverGroup, name, description, analyseDataImport);
    }
    public static void removePhysicalHost(int physicalHost) throws SQLException {
        execute("delete from \"PhysicalHost\" where \"ID_PhysicalHost\" = " + physicalHost);
    }
    /**
     * Includes analyses of server group 0 next to those of the given group, inactive rows as well
     * as active ones.
     */
    public static ResultSet getAnalyses(int serverGroup) throws SQLException {
    	return executeQuery("select \"Name\", \"MDXQuery\", \"ChartProperties\", \"Active\", \"ChangedDate\", \"ChangedBy\", \"ID_Analyse\" from \"Analyse\" where \"ID_ServerGroup\" = 0 or \"ID_ServerGroup\" = " + serverGroup + " order by \"Name\"");
    }
    public static ResultSet getAnalyse(int analyse) throws SQLException {
    	return executeQuery("select \"Name\", \"MDXQuery\", \"ChartProperties\", \"Description\", \"ID_ServerGroup\" from \"Analyse\" where \"ID_Analyse\" = " + analyse);
    }
    /**
     * First marks inactive every analysis with this group and name, then inserts or updates the
     * target as active, both in one execute call, so the saved row ends up active and earlier rows
     * with that group and name end up inactive. The update branch does not change the row's
     * ID_ServerGroup. ChangedDate keeps only the date part.
     */
    public static void setAnalyse(int analyse, int serverGroup, String name, String mdxQuery, String chartProperties, String description, String currentUserName) throws SQLException {
        String pre = "update \"Analyse\" set \"Active\" = false where \"ID_ServerGroup\" = " + serverGroup + " and \"Name\" = " + escape(name);
        if (analyse == 0) {
            execute(pre + ";insert into \"Analyse\" (\"ID_Analyse\", \"ID_ServerGroup\", \"Name\", \"Active\", \"ChangedDate\", \"ChangedBy\", \"MDXQuery\", \"ChartProperties\", \"Description\") values ( DEFAULT, " + serverGroup + ", " + escape(name) + ", true, " + escape(formatDate(currentDate())) + ", " + escape(currentUserName) + ", " + escape(mdxQuery) + ", " + escape(chartProperties) + ", " + escape(description) + ")");
    	} else {
            execute(pre + ";update \"Analyse\" set \"Name\" = " + escape(name) + ", \"Active\" = true, \"ChangedDate\" = " + escape(formatDate(currentDate())) + ", \"ChangedBy\" = " + escape(currentUserName) + ", \"MDXQuery\" = " + escape(mdxQuery) + ", \"ChartProperties\" = " + escape(chartProperties) + ", \"Description\" = " + escape(description) + " where \"ID_Analyse\" = " + analyse);
    	}
    }
    public static void addAnalyse(int serverGroup, String name, String mdxQuery, String chartProperties, String description, String currentUserName) throws SQLException {
        setAnalyse(0, serverGroup, name, mdxQuery, chartProperties, description, currentUserName);
    }
    public static void removeAnalyse(int analyse) throws SQLException {
    	execute("delete from \"Analyse\" where \"ID_Analyse\" = " + analyse);
    }
    
    /**
     * One row with the earliest and latest Minute of all time slices; both are null when the table
     * is empty.
     */
    public static ResultSet getResourceConsumptionTimeFrame() throws SQLException {
    	return executeQuery("select min(\"Minute\"), max(\"Minute\") from \"TimeSlice\"");
    }
    /**
     * Takes the bounds from the archive's ID_TimeSlice values, moves each back 15 minutes and
     * formats it as text to the minute with to_char.
     */
    public static ResultSet getResourceConsumptionArchiveTimeFrame() throws SQLException {
    	return executeQuery("select to_char(min(\"ID_TimeSlice\") - interval '15 minutes', 'yyyy-mm-dd hh24:mi'), to_char(max(\"ID_TimeSlice\") - interval '15 minutes', 'yyyy-mm-dd hh24:mi') from \"ResourceConsumptionArchive\"");
    }
    /**
     * Limited to time slices that have consumption rows for the given host.
     */
    public static ResultSet getResourceConsumptionTimeFrame(int physicalHost) throws SQLException {
    	return executeQuery("select min(\"TimeSlice\".\"Minute\"), max(\"TimeSlice\".\"Minute\") from \"ResourceConsumption\" join \"TimeSlice\" on \"TimeSlice\".\"ID_TimeSlice\" = \"ResourceConsumption\".\"ID_TimeSlice\" where \"ResourceConsumption\".\"ID_PhysicalHost\" =" + physicalHost);
    }
    /**
     * Lists time slices before timestamp that have no consumption row for the host: the left join
     * keeps every slice, and the isnull tests pick those where no matching row joined. The
     * formatted UTC timestamp is compared with ID_TimeSlice directly.
     */
    public static ResultSet getResourceConsumptionGaps(int physicalHost, Date timestamp) throws SQLException {
    	return executeQuery("select \"TimeSlice\".\"Minute\" from \"TimeSlice\" left join \"ResourceConsumption\" on \"ResourceConsumption\".\"ID_PhysicalHost\" = " + physicalHost + " and \"TimeSlice\".\"ID_TimeSlice\" = \"ResourceConsumption\".\"ID_TimeSlice\" where \"TimeSlice\".\"ID_TimeSlice\" < " + escape(formatTimestamp(timestamp)) + " and (\"ResourceConsumption\".\"ID_TimeSlice\" isnull or \"ResourceConsumption\".\"ID_PhysicalHost\" isnull) order by \"TimeSlice\".\"ID_TimeSlice\"");
    }
    
    /**
     * ID 0 is kept or dropped by the flag, as with server groups.
     */
    public static ResultSet getApplications(boolean selectNoneApplication) throws SQLException {
        return executeQuery("select \"Name\", \"ID_Application\" from \"Application\"" + (selectNoneApplication ? "" : " where \"ID_Application\" <> 0") + " order by \"Name\"");
    }
    public static ResultSet getApplications() throws SQLException {
        return getApplications(true);
    }
    public static void setApplication(int application, String name, String description) throws SQLException {
        if (application == 0) {
            execute("insert into \"Application\" (\"ID_Application\", \"Name\", \"Description\") values ( DEFAULT, " + escape(name) + ", " + escape(description) + ")");
        } else {
            execute("update \"Application\" set \"Name\" = " + escape(name) + ", \"Description\" = " + escape(description) + " where \"ID_Application\" = " + application);
        }
    }
    public static void addApplication(String name, String description) throws SQLException {
        setApplication(0, name, description);
    }
    public static void removeApplication(int application) throws SQLException {
        execute("delete from \"Application\" where \"ID_Application\" = " + application);
    }

    /**
     * selectDummyComponents chooses the filter: 2 keeps every component, 1 drops component IDs 0
     * to 2, and any other value drops components of application 0. order 0 sorts by application
     * then component name, any other value by component then application. The no-argument form
     * uses 2 and 0.
     */
    public static ResultSet getComponents(int selectDummyComponents, int order) throws SQLException {
        return executeQuery("select \"Application\".\"Name\", \"Component\".\"Name\", \"Component\".\"SRMProject\", \"Application\".\"ID_Application\", \"Component\".\"ID_Component\" from \"Application\" join \"Component\" on \"Application\".\"ID_Application\" = \"Component\".\"ID_Application\"" + (selectDummyComponents == 2 ? "" : (selectDummyComponents == 1 ? " and \"Component\".\"ID_Component\" not between 0 and 2" : " and \"Application\".\"ID_Application\" <> 0")) + (order == 0 ? " order by \"Application\".\"Name\", \"Component\".\"Name\"" : " order by \"Component\".\"Name\", \"Application\".\"Name\""));
    }
    public static ResultSet getComponents() throws SQLException {
        return getComponents(2, 0);
    }
    
    /**
     * Resolves each consumption row of one server group to host, application and component names;
     * with the flag false, application 0 rows are dropped through the join condition.
     */
    public static ResultSet getConsumptions(int serverGroup, boolean selectNoneApplication) throws SQLException {
        return executeQuery("select \"PhysicalHost\".\"Name\", \"Application\".\"Name\", \"Component\".\"Name\" from \"Consumption\" join \"PhysicalHost\" on \"Consumption\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" join \"Application\" on \"Consumption\".\"ID_Application\" = \"Application\".\"ID_Application\"" + (selectNoneApplication ? "" : " and \"Application\".\"ID_Application\" <> 0") + " join \"Component\" on \"Consumption\".\"ID_Component\" = \"Component\".\"ID_Component\" where \"Consumption\".\"ID_ServerGroup\" = " + serverGroup + " order by \"PhysicalHost\".\"Name\", \"Application\".\"Name\", \"Component\".\"Name\"");
    }
    /**
     * ID 0 inserts with a generated ID, any other value updates that component.
     */
    public static void setComponent(int component, int application, String name, String description, String srmProject) throws SQLException {
        if (component == 0) {
            execute("insert into \"Component\" (\"ID_Component\", \"ID_Application\", \"Name\", \"Description\", \"SRMProject\") values ( DEFAULT, " + application + ", " + escape(name) + ", " + escape(description) + ", " + escape(srmProject) + ")");
        } else {
            execute("update \"Component\" set \"ID_Application\" = " + application + ", \"Name\" = " + escape(name) + ", \"Description\" = " + escape(description) + ", \"SRMProject\" = " + escape(srmProject) + " where \"ID_Component\" = " + component);
        }
    }
    public static void addComponent(int application, String name, String description, String srmProject) throws SQLException {
        setComponent(0, application, name, description, srmProject);
    }
    public static void removeComponent(int component) throws SQLException {
        execute("delete from \"Component\" where \"ID_Component\" = " + component);
    }

    /**
     * Reads a sequence's current value through the given statement, so it has to share the session
     * that just drew from the sequence; the name is quoted as an identifier. currval raises
     * SQLException if the sequence has not been used in this session.
     */
    public static int getCurrentVal(Statement statement, String sequence) throws SQLException{
        int currval = 0;
        ResultSet resultSet = statement.executeQuery("select currval('\"" + sequence + "\"')");
        resultSet.next();
        currval = resultSet.getInt(1);
        resultSet.close();
        return currval;
    }
  
    //Returns the given map with an entry per componentID found in the cache
    //This entry holds the cached state of the component (resource group, resource, host, status, last update)
    public static Map getResourcesState(Map entries) throws SQLException {
        ResourceCache rc = null;
        // Each map key adds one ComponentID test joined with or; an empty map leaves no where
        // clause, so every cached row is read and added. Keys with no cached row keep whatever
        // value the map already held, and the map passed in is changed in place as well as
        // returned.
        String Query = "select * from \"ResourceCache\" ";
        Iterator iter = entries.keySet().iterator();
        int i=0;
        String key = null;
        
        while(iter.hasNext()) {
        	key = (String)iter.next();
        	Query = Query + (i==0 ? "where ": " or ") + "\"ComponentID\"=" + escape(key);
        	i++;
        }
        ResultSet resultSet = executeQuery(Query);
        if (resultSet != null) {
        	while (resultSet.next()) {
        		rc = new ResourceCache();
        		rc.componentID=resultSet.getString("ComponentID");
                rc.resourceGroupName=resultSet.getString("ResourceGroupName");
                rc.resourceName=resultSet.getString("ResourceName");
                rc.hostname=resultSet.getString("Hostname");
                rc.status=resultSet.getInt("Status");
                rc.lastUpdate=parseTimestamp(resultSet.getString("LastUpdate"));
                // Prints each row found to standard output.
                System.out.println("getResourcesState: component id = "+rc.componentID+" Status = "+rc.status);
                entries.put(rc.componentID, rc);
			}
            resultSet.close();
        }
        return entries;
    }
    
    //Returns a ResourceCache per resourceGroup by condensing info from all components 
    public static ResourceCache getResourceGroupState(Resource[] entrys) throws SQLException {
        ResourceCache rc = null;
        String Query = "select * from \"ResourceCache\" ";
        
        int rows = 0;
        
        // Each resource adds a ComponentID-and-Hostname pair; since and binds tighter than or in
        // SQL, a row matches when it equals any one pair. An empty array leaves no where clause.
        for (int i=0; i<entrys.length; i++)
        	Query = Query + (i==0 ? "where ": " or ") + "\"ComponentID\"=" + escape(entrys[i].getComponentID()) + " and " +"\"Hostname\"=" + escape(entrys[i].getPhysicalHost());
        	
        ResultSet resultSet = executeQuery(Query);
        if (resultSet != null) {
        	while (resultSet.next()) {
        		rows++;
        		// Status -1 marks that no status has been taken yet; componentID and resourceName
        		// are blanked because one value cannot describe the whole group.
        		if (rc==null){
        			rc = new ResourceCache();
        			rc.status = -1;
        			rc.componentID = "";
        			rc.resourceName = "";
        		}
        		// hostname turns to multiple, and resourceGroupName to MIXED, as soon as two rows
        		// disagree; later rows never change these back.
        		if (rc.hostname==null) rc.hostname=resultSet.getString("Hostname");
        			else if (!rc.hostname.equals(resultSet.getString("Hostname"))) rc.hostname = "multiple";
        		
        		if (rc.resourceGroupName==null) rc.resourceGroupName=resultSet.getString("ResourceGroupName");
    				else if (!rc.resourceGroupName.equals(resultSet.getString("ResourceGroupName"))) rc.resourceGroupName = "MIXED";
        		
        		// status 5 marks components with differing states
        		if (rc.status==-1){
        			rc.status=resultSet.getInt("Status");
        			rc.lastUpdate=parseTimestamp(resultSet.getString("LastUpdate"));
        		} else if (rc.status!=resultSet.getInt("Status")) rc.status=5;
        		
        		// Keeps the newest LastUpdate seen. Example: rows updated at T1 and a later T2
        		// leave T2.
        		if (rc.lastUpdate.before(parseTimestamp(resultSet.getString("LastUpdate"))))
        			rc.lastUpdate=parseTimestamp(resultSet.getString("LastUpdate"));
			}
            resultSet.close();
            // Fewer rows than requested pairs means some component has no cached state, which is
            // also reported as status 5 with lastUpdate set to now. Example: three resources and
            // two rows with status 1 give status 1 in the loop, then 5 here. With no rows rc stays
            // null and null is returned.
            if (rows < entrys.length && rc!=null){
            	rc.status=5;
            	rc.lastUpdate = currentDate();
            }
        }
        return rc;
    }
    
    //Returns the cached state of one component on one host
    public static ResourceCache getResourceState(String componentID, String hostname) throws SQLException {
        ResourceCache rc = null;
        ResultSet resultSet = executeQuery("select * from \"ResourceCache\" "+
        "where \"ComponentID\" =" + escape(componentID) + " and " +
        "\"Hostname\" =" + escape(hostname));
        if (resultSet != null){
        	while (resultSet.next()) {
        		rc = new ResourceCache();
        		rc.componentID=resultSet.getString("ComponentID");
        		rc.resourceGroupName=resultSet.getString("ResourceGroupName");
        		rc.resourceName=resultSet.getString("ResourceName");
        		rc.hostname=resultSet.getString("Hostname");
                rc.status=resultSet.getInt("Status");
                rc.lastUpdate=parseTimestamp(resultSet.getString("LastUpdate"));
			}
            resultSet.close();
        }
        return rc;
    }
    
    /**
     * Replaces a component's cache row in one transaction: it deletes every row with that
     * ComponentID, on any host, then inserts the new row unless status is 0, so status 0 acts as
     * removal. The insert lists values in the table's column order: component, group, resource,
     * host, status, time. LastUpdate is always the current time, not entry.lastUpdate. On
     * SQLException the work is rolled back and the exception rethrown.
     */
    public static void setResourceState(ResourceCache entry) throws SQLException {
        Connection connection = null;
        Statement statement = null;
        String Query=null;
    	boolean update = false;
    	
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            Query = "delete from \"ResourceCache\" where \"ComponentID\"=" + escape(entry.componentID);
            statement.execute(Query);
            if (entry.status!=0){        	    
            	Query = "insert into \"ResourceCache\" values (" +
            		escape(entry.componentID) + "," +
            		escape(entry.resourceGroupName) + "," +
            		escape(entry.resourceName) + "," +
            		escape(entry.hostname) + "," +
            		entry.status + "," +
            		escape(formatTimestamp(currentDate())) + ")";
            	statement.execute(Query);
            }	
            statement.close();
            connection.commit();
            connection.close();
        } catch (SQLException e) {
            try {
                statement.close();
            } catch (Exception e_) {
            }
            try {
                connection.rollback();
            } catch (Exception e_) {
            }
            try {
                connection.close();
            } catch (Exception e_) {
        }
        throw e;
        }
    }
    
    /**
     * tableName goes in as a quoted identifier, so its case must match exactly; returns the row
     * count of the whole table.
     */
    public static int countTableEntries(String tableName) throws SQLException {
        ResultSet _resultSet = null;
        int _count = 0;
        _resultSet = executeQuery("select count(*) from \"" + tableName + "\"");
        _resultSet.next();
        _count = _resultSet.getInt(1);
        _resultSet.close();
        return _count;
    }
    public static ResultSet getOSParameter(int parameterID) throws SQLException {
		return executeQuery("select * from \"FunctionParameterName\" where \"ID_FunctionParameterName\"=" + parameterID);
	}
    public static ResultSet getOSParameters() throws SQLException {
		return executeQuery("select * from \"FunctionParameterName\" order by \"Name\"");
	}
	/**
	 * Leaves out functions with ID 1 or lower.
	 */
	public static ResultSet getOSFunctions() throws SQLException {
		return executeQuery("select * from \"Function\" where \"ID_Function\">1 order by \"Name\"");
	}
	public static ResultSet getOSFunction(String function) throws SQLException {
		return executeQuery("select * from \"Function\" where \"Function\".\"Name\"=" + escape(function));
	}
	public static ResultSet getOSFunction(int functionID) throws SQLException {
		return executeQuery("select * from \"Function\" where \"ID_Function\"=" + functionID);
	}
	/**
	 * Parameter links of one function joined with their name rows, sorted by level.
	 */
	public static ResultSet getOSFunctionParameters(int functionID) throws SQLException {
		String Query = "select \"FunctionParameterName\".*,\"FunctionParameter\".* " +
		"from \"FunctionParameterName\",\"FunctionParameter\" " +
		"where \"FunctionParameterName\".\"ID_FunctionParameterName\"=\"FunctionParameter\".\"ID_FunctionParameterName\" " +
		"and \"FunctionParameter\".\"ID_Function\"=" + functionID + " order by \"level\"";
		return executeQuery(Query);
	}
	/**
	 * Looks a function up by name and always adds the parameter links of function ID 1 as well,
	 * sorted by level; only Required and level are taken from FunctionParameter.
	 */
	public static ResultSet getOSFunctionParameters(String function) throws SQLException {
		String Query = "select \"FunctionParameterName\".*,\"FunctionParameter\".\"Required\",\"FunctionParameter\".\"level\" " +
		"from \"FunctionParameterName\",\"FunctionParameter\",\"Function\" " +
		"where \"FunctionParameterName\".\"ID_FunctionParameterName\"=\"FunctionParameter\".\"ID_FunctionParameterName\" " +
		"and \"FunctionParameter\".\"ID_Function\"=\"Function\".\"ID_Function\" " +
		"and (\"Function\".\"Name\"="+ escape(function) + " or \"FunctionParameter\".\"ID_Function\"=1) order by \"level\"";
		return executeQuery(Query);
	}
	/**
	 * The argument named functionID is compared with ID_FunctionParameter, so this returns one
	 * parameter link together with its name row.
	 */
	public static ResultSet getFunctionParameter(int functionID) throws SQLException {
		String Query = "select \"FunctionParameterName\".*,\"FunctionParameter\".\"Required\",\"FunctionParameter\".\"level\" " +
		"from \"FunctionParameterName\",\"FunctionParameter\"" +
		"where \"FunctionParameterName\".\"ID_FunctionParameterName\"=\"FunctionParameter\".\"ID_FunctionParameterName\" and " +
		"\"FunctionParameter\".\"ID_FunctionParameter\"=" + functionID;
		return executeQuery(Query); 
	}
	/**
	 * count(*) returns exactly one row, so the loop reads it once; 0 is returned only if the
	 * result is null.
	 */
	public static int countFunctionsOfOSParameters(int ID) throws SQLException {
		int retVal=0;
		ResultSet resultSet = executeQuery("select count(*) from \"FunctionParameter\" where \"ID_FunctionParameterName\"=" + ID);
		if (resultSet != null) {
			while (resultSet.next()) {
				retVal=resultSet.getInt(1);
    		}
			resultSet.close();
		}	
		return retVal;
	}
	public static void deleteOSParameter(int ID) throws SQLException {
		execute("delete from \"FunctionParameterName\" where \"ID_FunctionParameterName\"=" + ID);
	}
	public static void deleteOSFunctionParameter(int ID) throws SQLException {
		execute("delete from \"FunctionParameter\" where \"ID_FunctionParameter\"=" + ID);
	}
	/**
	 * Deletes the function's parameter links before the function row in one transaction, so after
	 * a rollback neither is removed.
	 */
	public static void deleteOSFunction(int ID) throws SQLException {
		String Query=null;
		Connection connection = null;
		Statement statement = null;
		
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			statement = connection.createStatement();
			Query = "delete from \"FunctionParameter\" where \"ID_Function\"=" + ID;
			statement.execute(Query);
			Query = "delete from \"Function\" where \"ID_Function\"=" + ID;
			statement.execute(Query);			
			statement.close();
			connection.commit();
			connection.close();
		} catch (SQLException e) {
			try {
				statement.close();
			} catch (Exception e_) {
			}
			try {
				connection.rollback();
			} catch (Exception e_) {
			}
			try {
				connection.close();
			} catch (Exception e_) {
			}
			throw e;
		}
	}
    /**
     * ID 0 inserts a parameter name and returns the ID just drawn from its sequence, read by
     * getCurrentVal on the same statement before commit. Any other ID updates that row through
     * execute and is returned unchanged. The insert lists values in column order: ID, name, value,
     * type.
     */
    public static int saveOSFunctionParameterName(int ID, String name, String value, String type)  throws SQLException {
		String Query=null;
		int retVal=ID;
		if (ID==0){
			Connection connection = null;
		    Statement statement = null;
		    try {
				connection = getConnection();
				connection.setAutoCommit(false);
				statement = connection.createStatement();
				Query = "insert into \"FunctionParameterName\" values (DEFAULT, " + 
				escape(name) + ", " + escape(value) + ", " + escape(type) + ")";
				statement.execute(Query);
				retVal = getCurrentVal(statement,"ID_FunctionParameterName");
				statement.close();
		        connection.commit();
		        connection.close();
		    } catch (SQLException e) {
		        try {
		            statement.close();
		        } catch (Exception e_) {
		        }
		        try {
		            connection.rollback();
		        } catch (Exception e_) {
		        }
		        try {
		            connection.close();
		        } catch (Exception e_) {
		        }
		    throw e;
		    }			
		} else {
			Query = "update \"FunctionParameterName\" set \"Name\"=" + escape(name) +
			", \"Value\"=" + escape(value) +
			", \"Type\"=" + escape(type) +
			" where \"ID_FunctionParameterName\"=" + ID;
			execute(Query);
		}
		return retVal;
	}
	/**
	 * Same pattern for Function rows: ID 0 inserts and returns the new ID from the ID_Function
	 * sequence, any other ID renames that row.
	 */
	public static int saveOSFunction(int ID, String name)  throws SQLException {
		String Query=null;
		int retVal=ID;
		if (ID==0){
			Connection connection = null;
		    Statement statement = null;
		    try {
				connection = getConnection();
				connection.setAutoCommit(false);
				statement = connection.createStatement();
				Query = "insert into \"Function\" values (DEFAULT, " + escape(name) + ")";
				statement.execute(Query);
				retVal = getCurrentVal(statement,"ID_Function");
				statement.close();
		        connection.commit();
		        connection.close();
		    } catch (SQLException e) {
		        try {
		            statement.close();
		        } catch (Exception e_) {
		        }
		        try {
		            connection.rollback();
		        } catch (Exception e_) {
		        }
		        try {
		            connection.close();
		        } catch (Exception e_) {
		        }
		    throw e;
		    }			
		} else {
			Query = "update \"Function\" set \"Name\"=" + escape(name) + " where \"ID_Function\"="+ID;
			execute(Query);
		}
		return retVal;
	}
    /**
     * ID 0 inserts a link with values in column order: ID, function, required flag, level,
     * parameter name ID; any other ID updates that link. No ID is returned, and the SQL text is
     * printed to standard output before it runs.
     */
    public static void saveOSFunctionParameter(int ID, int functionID, int functionParameterNameID, boolean req, int level) throws SQLException {
		String Query=null;
		if (ID==0){
			Query = "insert into \"FunctionParameter\" values (DEFAULT, " + functionID+","+req+","+level+","+functionParameterNameID+
			")";
		} else {
			Query = "update \"FunctionParameter\" set \"ID_Function\"="+functionID+
			",\"Required\"="+req+
			",\"level\"="+level+
			",\"ID_FunctionParameterName\"="+functionParameterNameID+
			" where \"ID_FunctionParameter\"="+ID; 
		}
		System.out.println(Query);
		execute(Query);
	}
}
