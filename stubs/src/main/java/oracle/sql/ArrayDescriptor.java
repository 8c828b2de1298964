package oracle.sql;

import java.sql.Connection;

/** Stand-in for the Oracle JDBC driver (not served by Maven Central for Java 8): names the database collection type an ARRAY is bound as. */
public class ArrayDescriptor {
    private final String typeName;

    private ArrayDescriptor(String typeName) { this.typeName = typeName; }

    /**
     * This stub does no database lookup. Oracle's createDescriptor reads the type through conn and
     * throws SQLException.
     */
    public static ArrayDescriptor createDescriptor(String typeName, Connection conn) { return new ArrayDescriptor(typeName); }

    public String getSQLTypeName() { return typeName; }
}
