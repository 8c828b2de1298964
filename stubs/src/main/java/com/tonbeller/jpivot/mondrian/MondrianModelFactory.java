/*
 * Stand-in for JPivot's MondrianModelFactory: builds the OLAP model of an MDX query over a Mondrian schema and a
 * JDBC database. The Mondrian OLAP engine is not here: initialize() reads the schema and connects to the database
 * as the engine does first, then reports that the MDX query cannot be evaluated.
 */
package com.tonbeller.jpivot.mondrian;

import com.tonbeller.jpivot.olap.model.OlapException;
import com.tonbeller.jpivot.olap.model.OlapModel;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Locale;

public class MondrianModelFactory {

    public static class Config {
        String mdxQuery, schemaUrl, jdbcUrl, jdbcDriver, jdbcUser, jdbcPassword;

        public void setMdxQuery(String s) { mdxQuery = s; }
        public void setSchemaUrl(String s) { schemaUrl = s; }
        public void setJdbcUrl(String s) { jdbcUrl = s; }
        public void setJdbcDriver(String s) { jdbcDriver = s; }
        public void setJdbcUser(String s) { jdbcUser = s; }
        public void setJdbcPassword(String s) { jdbcPassword = s; }
    }

    public static OlapModel instance(final Config config) {
        return new OlapModel() {
            Locale locale = Locale.getDefault();

            public OlapModel getTopDecorator() {
                return this;
            }

            public void setLocale(Locale l) {
                locale = l;
            }

            public void initialize() throws OlapException {
                if (config.mdxQuery == null || config.mdxQuery.trim().length() == 0)
                    throw new OlapException("MDX: the query is empty");
                try {
                    InputStream in = new URL(config.schemaUrl).openStream();
                    in.close();
                    if (config.jdbcDriver != null)
                        Class.forName(config.jdbcDriver);
                    Connection c = DriverManager.getConnection(config.jdbcUrl, config.jdbcUser, config.jdbcPassword);
                    c.close();
                } catch (Exception e) {
                    throw new OlapException("Mondrian: " + e);
                }
                throw new OlapException("Mondrian: no OLAP engine here to evaluate the MDX query");
            }
        };
    }
}
