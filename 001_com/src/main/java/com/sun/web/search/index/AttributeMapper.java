package com.sun.web.search.index;

import java.util.Map;

/**
 * AttributeMapper - builds the attribute map (the fields indexed) for a file.
 */
public interface AttributeMapper {

    /**
     *  @param file path of the file
     *  @param encoding character encoding of the file
     *  @return the file's attributes by field name
     */
    Map getAttributeMap(String file, String encoding);
}
