/* Stand-in for JPivot's OlapModel: the OLAP query model that a table or chart component renders. */
package com.tonbeller.jpivot.olap.model;

import java.util.Locale;

public interface OlapModel {
    OlapModel getTopDecorator();

    void setLocale(Locale locale);

    void initialize() throws OlapException;
}
