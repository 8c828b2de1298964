/*
 * Filters decide which proxy configuration objects the UI hides: exclude returns true to drop an
 * object. Four shared, stateless instances show everything, hide system objects, show only system
 * objects, or show system objects plus schema data views.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

/**
* Used to filter out configuration objects in the UI.
*/
public abstract class ConfigurationObjectFilter {

    public static final ConfigurationObjectFilter ALL
        = new ConfigurationObjectFilter() {
                public boolean exclude(ProxyConfigurationObject pco) {
                    return false;
                }
            };

    
    public static final ConfigurationObjectFilter NO_SYSTEM
        = new ConfigurationObjectFilter() {
                public boolean exclude(ProxyConfigurationObject pco) {
                    return pco.isSystemObject();
                }
            };
    
    public static final ConfigurationObjectFilter SYSTEM_ONLY
        = new ConfigurationObjectFilter() {
                public boolean exclude(ProxyConfigurationObject pco) {
                    return !pco.isSystemObject();
                }
            };
    
    /**
     * An object is kept if it is a system object, or if it is a DataView whose isSchemaDataView is
     * true. Any other object is kept only when it is a system object.
     */
    public static final ConfigurationObjectFilter SYSTEM_AND_SCHEMA
        = new ConfigurationObjectFilter() {
                public boolean exclude(ProxyConfigurationObject pco) {
                    if (pco instanceof DataView) {
                        return !pco.isSystemObject()
                            && !((DataView)pco).isSchemaDataView();
                    } else {
                        return !pco.isSystemObject();
                    }
                }
            };
    
    public abstract boolean exclude(ProxyConfigurationObject pco);

}
