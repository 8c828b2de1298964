package oracle.jdbc.driver;

/** Stand-in for the Oracle JDBC driver (not served by Maven Central for Java 8): the SQL type code of a REF CURSOR out parameter. */
public class OracleTypes {
    public static final int CURSOR = -10;
}
