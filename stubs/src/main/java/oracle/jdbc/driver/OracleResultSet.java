package oracle.jdbc.driver;

import java.sql.ResultSet;

/** Stand-in for the Oracle JDBC driver (not served by Maven Central for Java 8): a result set read from a REF CURSOR. */
public interface OracleResultSet extends ResultSet {
}
