/*
 * Represents the single, fixed virtual access control entry of the proxy, with no per-instance
 * name. Its properties are the ACI data view, the ACI manager bind DN, and the manager password,
 * which is exposed under three property names on one attribute. The constructor loads the
 * properties from the server at once, so a new object already holds the stored values. Static
 * helpers cache the property definitions, the compatibility deal list and the suitable versions
 * for the whole class.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.StringPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;


/**
 * The virtual access control configuration of the proxy, entry "cn=virtual access controls, cn=config".
 */
public class VirtualACIEntity extends Entity {

    /**
     * Identifier passed to the superclass constructor.
     */
    static final public String ENTITY_ID = "virtual-aci";

    static final public String ACI_DATA_VIEW = "aci-data-view";
    static final public String ACI_MANAGER_BIND_DN = "aci-manager-bind-dn";
    static final public String ACI_MANAGER_BIND_PASSWORD = "aci-manager-bind-password";
    static final public String ACI_MANAGER_BIND_PWD = "aci-manager-bind-pwd";
    static final public String ACI_MANAGER_BIND_PWD_FILE = "aci-manager-bind-pwd-file";

    /**
     * Filled once by getPropertyDefinitionMap and shared by every instance.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Created once under the class lock, from the original release with a null second bound.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    static private Map TEMPLATE_MAP = new HashMap();

    static {
        // A fixed DN with no placeholder, which is why the constructor passes a null parameter
        // map.
        TEMPLATE_MAP.put("entity", "cn=virtual access controls, cn=config");
    }

    /**
     * Combines the base definitions with the empty compatibility deal list for the given server
     * version and enabled flags.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * No compatibility deal is registered for this entity, so the list stays empty.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (COMPAT_DEALS == null) {
            COMPAT_DEALS = new ArrayList();
        }
        return COMPAT_DEALS;
    }

    /**
     * Unlike the user-mapping DNs, none of these properties is mandatory, since the data view and
     * manager DN use the empty option set. The three manager password names all map to
     * "aciManagerPW".
     */
    static public synchronized Map getPropertyDefinitionMap() {
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(ACI_DATA_VIEW,
                new StringPropertyDefinition(ACI_DATA_VIEW, PropertyOptionSet.EMPTY, null, "aciDataView", null));
            PROPERTY_DEFINITION_MAP.put(ACI_MANAGER_BIND_DN,
                new DNPropertyDefinition(ACI_MANAGER_BIND_DN, PropertyOptionSet.EMPTY, null, "aciManagerDN", null));
            PROPERTY_DEFINITION_MAP.put(ACI_MANAGER_BIND_PASSWORD,
                new PasswordPropertyDefinition(ACI_MANAGER_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "aciManagerPW", null));
            PROPERTY_DEFINITION_MAP.put(ACI_MANAGER_BIND_PWD,
                new StringPropertyDefinition(ACI_MANAGER_BIND_PWD, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.READ_ONLY), null, "aciManagerPW", null));
            PROPERTY_DEFINITION_MAP.put(ACI_MANAGER_BIND_PWD_FILE,
                new PasswordPropertyDefinition(ACI_MANAGER_BIND_PWD_FILE, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.WRITE_ONLY), null, "aciManagerPW", null));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * Reads the properties during construction, so NamingException and EntityReadFailureException
     * from the read reach the caller and no partly loaded object is returned.
     */
    public VirtualACIEntity(DirContext dirContext) throws NamingException, EntityReadFailureException, VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, null, false);
        readPropertiesFromServer(VendorVersion.getValue(dirContext));
    }


}
