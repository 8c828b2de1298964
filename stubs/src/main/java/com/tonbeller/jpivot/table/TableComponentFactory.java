/* Stand-in for JPivot's TableComponentFactory: makes the pivot table of an OLAP model. */
package com.tonbeller.jpivot.table;

import com.tonbeller.jpivot.olap.model.OlapModel;
import java.net.URL;

public class TableComponentFactory {
    public static TableComponent instance(String id, URL configXml, OlapModel model) {
        // configXml is ignored in this stub. JPivot builds the table's configuration from it.
        return new TableComponent(id, model);
    }
}
