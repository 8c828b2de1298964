package oracle.sql;

import java.sql.Connection;

/** Stand-in for the Oracle JDBC driver (not served by Maven Central for Java 8): a collection value of a described type. */
public class ARRAY {
    private final ArrayDescriptor descriptor;
    private final Object elements;

    /**
     * This stub keeps elements as given. Oracle's constructor converts them to the described type
     * and can throw SQLException.
     */
    public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) {
        this.descriptor = descriptor;
        this.elements = elements;
    }

    public ArrayDescriptor getDescriptor() { return descriptor; }

    public Object getArray() { return elements; }
}
