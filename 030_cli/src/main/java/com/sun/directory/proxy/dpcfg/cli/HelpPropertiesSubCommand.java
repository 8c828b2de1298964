/*
 * Implements the help-properties subcommand, which prints help for entity properties through a
 * HelpPropertiesPrinter. Operands are resolved lazily: the first operand names an entity, which is
 * trimmed, lowercased and checked against the CLI manifest, and any further operands name
 * properties, each checked to exist and not be hidden. The resolved entity name and property set
 * are cached in fields, so validation and execution share one lookup. With no entity every
 * manifest entity is listed; with an entity but no properties all its visible properties are
 * listed; otherwise only the named ones are, and the printer is flushed once at the end.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.cli.impl.CliEntityManifest;
import com.sun.directory.proxy.dpcfg.context.EntityManifest;
import com.sun.directory.proxy.dpcfg.generic.EntityException;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class HelpPropertiesSubCommand extends AbstractDpcfgCmd
{
    /**
     * Trimmed, lowercased CLI entity name once resolved; stays null when no operand was given,
     * meaning all entities.
     */
    private String requestedEntityName;
    /**
     * External property names from the operands after the entity, in sorted key order; null means
     * every visible property of the entity.
     */
    private Set requestedPropertyNames;

    private static final String OPTION_ATTR_MAP = "--attr-map";
    private static final String ALIAS_ATTR_MAP  = "-r";

    public HelpPropertiesSubCommand()
    {
        // Registered in the constructor so option parsing recognizes --attr-map, defaulting to
        // false, and its short alias -r.
        registerBooleanOption(OPTION_ATTR_MAP, false);
        registerAliasOption(ALIAS_ATTR_MAP, OPTION_ATTR_MAP);
    }


    @Override
	protected void doSubcommand()
        throws CmdException
    {
        HelpPropertiesPrinter printer;
 
        if (isVerboseModeRequired()) {
            printer = new TableHelpPropertiesPrinter();
        }
        else {
            printer = new TableHelpPropertiesPrinter();
        }
 
        String entityName = getRequestedEntityName();
 
        // Null only when no operand was supplied; then every entity from the manifest iterator is
        // printed in turn.
        if (entityName == null) {
            Iterator iterator = CliEntityManifest.getEntityIterator();
            while (iterator.hasNext()) {
                entityName = (String)iterator.next();
                displayPropertiesForEntity(printer, entityName);
            }
        }
        else
        if (getRequestedPropertyNames() == null) {
            displayPropertiesForEntity(printer, entityName);
        }
        else {
            // Reads the field directly; the getRequestedPropertyNames call just above has already
            // filled it with a non-null set.
            Iterator iterator = requestedPropertyNames.iterator();
            while (iterator.hasNext()) {
                String propertyName = (String)iterator.next();
                // These names were already validated, so the printer receives only known,
                // non-hidden CLI names together with the attr-map flag.
                printer.displayPropertyHelp(entityName, propertyName, isAttrMappingRequested());
            }
        }
 
        // Flushed once, after all displayPropertyHelp calls for this invocation.
        printer.flush();
    }

    /*
     * ENTITY
     */

    @Override
	protected String getEntityName()
    {
        // No fixed entity: the entity is chosen by the first operand instead.
        return null;
    }

    /*
     * HELP
     */

    @Override
	protected String getSynopsisOperands()
    {
        return "";
    }

    @Override
    protected String getSynopsisOptions()
    {
        // Only the short alias is shown in the synopsis, giving "[-r]".
        return "[" + ALIAS_ATTR_MAP +"]";
    }

    @Override
	protected void validateCmdOperands()
        throws CmdException
    {
        // we don't need to do much more than to check
        // that the entity name and property names that it resolves map to
        // meaningful results.

        getRequestedEntityName();
        // Both getters throw CmdSyntaxException for an unknown entity or property, so calling them
        // here raises operand errors during validation and leaves the resolved values cached in
        // the fields.
        getRequestedPropertyNames();
    }

    @Override
	protected void validateCmdOptions()
        throws CmdException
    {
        // unimplemented
    }

    /*
     * NAME
     */

    @Override
	public String getName()
    {
        return "help-properties";
    }

	public String getHelpDescription()
    {
        return I18N.getString("help-desc-help-properties");
    }

    private boolean isAttrMappingRequested()
    {
        // False unless --attr-map or -r was given, per the default registered in the constructor.
        return getBooleanOptionArg(OPTION_ATTR_MAP);
    }

    private String getRequestedEntityName()
        throws CmdSyntaxException
    {
        /*
         * a null value represents all entities
         */

        if (requestedEntityName == null) {
            // Only the first operand is read here; later ones are property names handled by
            // getRequestedPropertyNames.
            Iterator operandsIterator = getOperands().iterator();
            if (operandsIterator.hasNext()) {
                String name = (String)operandsIterator.next();
                // Example: operand " Foo " becomes "foo" for the lookup, while the error message
                // below quotes the operand as typed.
                String cname = name.trim().toLowerCase(); //External (CLI) name
                try {
                    // fails with EntityException for an unknown entity
                    CliEntityManifest.getCliPropertyDefinitionMap(cname);
                    // Cached only after the manifest lookup succeeds, so an unknown name is never
                    // stored.
                    requestedEntityName = cname;
                }
                catch (EntityException e) {
                    String msg = I18N.getString("exception-syntax-unknown-entity", name);
                    throw new CmdSyntaxException(msg);
                }
            }
        }

        return requestedEntityName;
    }

    private Set getRequestedPropertyNames()
        throws CmdSyntaxException
    {
        /*
         * a null value represents all properties associated with an entity
         */

        if ((requestedPropertyNames == null) && (getRequestedEntityName() != null)) {
            Iterator operandsIterator = getOperands().iterator();
            // skip the entity name
            operandsIterator.next();

            SortedMap properties = DpcfgUtil.getNameOperandMap(operandsIterator);

            // With no property operands the field stays null, which callers read as all
            // properties.
            if (!properties.isEmpty()) {
                Map propertyDefinitions;
                Map cliPropertyNamesMap;

                try {
                    propertyDefinitions = EntityManifest.getPropertyDefinitionMap(getRequestedEntityName());
                    cliPropertyNamesMap = CliEntityManifest.getCliPropertyDefinitionMap(getRequestedEntityName());
                }
                catch (Exception e) {
                    // The entity was already resolved, so a lookup failure here is an internal
                    // inconsistency rather than a user error.
                    throw new RuntimeException(e); // internal code error
                }

                Iterator i = properties.keySet().iterator();
                while (i.hasNext()) {
                    String externalPropName = (String)i.next(); //External (CLI) name
                    // Validation stops at the first unknown name in sorted order; nothing is
                    // cached until every name passes.
                    if (!cliPropertyNamesMap.containsKey(externalPropName)) {
                        String msg = I18N.getString("exception-syntax-unknown-property", externalPropName);
                        throw new CmdSyntaxException (msg);
                    }
                    String internalPropName = (String)cliPropertyNamesMap.get(externalPropName);

                    PropertyDefinition pd = (PropertyDefinition)propertyDefinitions.get(internalPropName);
                    // Hidden properties get the same unknown-property error as names that do not
                    // exist, so the two cases look identical to the user.
                    if (pd.isOptionSet(PropertyOption.HIDDEN)) {
                        String msg = I18N.getString("exception-syntax-unknown-property", externalPropName);
                        throw new CmdSyntaxException (msg);
                    }
                }
                // Keys of a sorted map, so requested properties are printed in sorted order rather
                // than the order typed.
                requestedPropertyNames = properties.keySet(); //External (CLI) name
            }
        }

        return requestedPropertyNames;
    }

    private void displayPropertiesForEntity(HelpPropertiesPrinter printer, String entityName)
    {
        // an EntityException here means the manifest metadata is
        // inconsistent, so it is reported as an internal error.

        Map propertyDefinitions;
        Map cliPropertyNamesMap;

        try {
            propertyDefinitions = EntityManifest.getPropertyDefinitionMap(entityName);
            cliPropertyNamesMap = CliEntityManifest.getCliPropertyDefinitionMap(entityName);
        }
        catch (EntityException e) {
            throw new RuntimeException(e); // internal code error
        }

        // Maps each external CLI name to its internal name to find the definition, and skips
        // properties marked hidden.
        Iterator iterator = cliPropertyNamesMap.keySet().iterator();
        while (iterator.hasNext()) {
            String externalPropName = (String)iterator.next();
            String internalPropName = (String)cliPropertyNamesMap.get(externalPropName);
            PropertyDefinition propertyDefinition = (PropertyDefinition)propertyDefinitions.get(internalPropName);
            if (!propertyDefinition.isOptionSet(PropertyOption.HIDDEN)) {
                printer.displayPropertyHelp(entityName, externalPropName, isAttrMappingRequested());
            }
        }
    }
}
