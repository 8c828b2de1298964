/*
 * Links one compatibility flag name to a set of property names. When that flag is among the flags
 * the server reports as enabled, execute() asks each named property's definition in the entity to
 * apply the flag. Callers get an instance from the factory method, add property names, then call
 * execute with an entity and a directory context.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.AbstractPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.CompatDeal;
import com.sun.directory.proxy.dpcfg.generic.CompatFlagAttr;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This class represents a deal for flag compatibility
 *
 */
public class PropertyFlagCompatDeal implements CompatDeal {

    /**
     * Backed by a HashSet, so adding the same property name twice has no further effect.
     */
    private Set propertyNames;
    private String flagName;

    /**
     * Create a PropertyFlagCompatDeal that applies the given flagName to
     * its properties if that flag is enabled.
     */
    public static PropertyFlagCompatDeal createFlagOverwrideSuitableVersionsDeal(String flagName) {
        return new PropertyFlagCompatDeal(flagName);
    }

    public String getFlagName(){
        return flagName;
    }

    public Set getPropertyNames() {
        return propertyNames;
    }

    private PropertyFlagCompatDeal(String flagName) {
        this.flagName = flagName;
        propertyNames = new HashSet();
    }

    /**
     * Add a property which needs to be overwritten.
     */
    public void addProperty(String propertyName) {
        propertyNames.add(propertyName);
    }

    public void execute(Entity entity, DirContext ctx)
            throws NamingException, VersionException {
        // The enabled flags are read from the server on every call rather than kept on the deal.
        Set compatFlagsEnabled = CompatFlagAttr.getValue(ctx);
        Iterator it = compatFlagsEnabled.iterator();
        while (it.hasNext()) {
            String compatFlagEnabled = (String) it.next();
            // The match is exact and case-sensitive; if no enabled flag matches, the entity is
            // left unchanged.
            if (compatFlagEnabled.equals(flagName)) {
                Iterator i = propertyNames.iterator();
                while (i.hasNext()) {
                    String propertyName = (String) i.next();
                    try {
                        AbstractPropertyDefinition pd =
                                (AbstractPropertyDefinition) entity.getPropertyDefinition(propertyName);
                        pd.applyCompatFlag(flagName);
                    } catch (EntityPropertyUnknownException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
