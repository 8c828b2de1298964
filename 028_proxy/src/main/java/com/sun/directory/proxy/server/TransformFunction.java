/*
 * Declares a transform set up by init, which maps values forward with eval and maps values or
 * search filters back with the reverse methods.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.SearchFilter;

public interface TransformFunction {

    public boolean init(String functionArg, StringBuffer errorBuffer);
    public String[] eval(String[] values);
    public String[] eval(String value);
    public SearchFilter getReverseFilter(SearchFilter filter);
    public String reverseValue(String value);

}
