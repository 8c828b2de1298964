package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.SQLException;
import oracle.sql.ARRAY;

/** Stand-in for the Oracle JDBC driver (not served by Maven Central for Java 8): a stored-procedure call that takes a collection parameter. */
public interface OracleCallableStatement extends CallableStatement {
    void setARRAY(int index, ARRAY array) throws SQLException;
}
