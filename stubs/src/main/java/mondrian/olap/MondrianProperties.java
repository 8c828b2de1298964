/* Stand-in for Mondrian's MondrianProperties: the OLAP engine's settings, loaded from a properties stream. */
package mondrian.olap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MondrianProperties extends Properties {
    private static final MondrianProperties INSTANCE = new MondrianProperties();

    public static MondrianProperties instance() {
        return INSTANCE;
    }

    public synchronized void load(InputStream in) {
        if (in == null)
            return;
        try {
            super.load(in);
        } catch (IOException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }
}
