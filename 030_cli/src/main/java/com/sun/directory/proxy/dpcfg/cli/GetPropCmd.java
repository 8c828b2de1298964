package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.AbstractPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.CompatFlagAttr;
import com.sun.directory.proxy.dpcfg.generic.DefaultValueProviderVisitor;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.InheritedDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.NullDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.RealDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class GetPropCmd extends AbstractDpcfgCmd
{
    protected static final String OPERAND_PROP = I18N.getString("help-token-operand-value-name-prop");
    private BasicEntitySubCommandImpl pimpl;


   /**
    * Prints a placeholder for a property that has no value, according to
    * the kind of default value provider of its PropertyDefinition.
    */

    protected class DefaultValueVisitor implements DefaultValueProviderVisitor
    {
        private TablePrinter tablePrinter;

        public DefaultValueVisitor(TablePrinter tablePrinter)
        {
            this.tablePrinter = tablePrinter;
        }

        public void visit(NullDefaultValueProvider provider)
        {
            tablePrinter.print("-");
        }

        public void visit(RealDefaultValueProvider provider)
        {
        }

        public void visit(AliasDefaultValueProvider provider)
        {
            tablePrinter.print(provider.getAliasName());
        }

        public void visit(InheritedDefaultValueProvider provider)
        {
            tablePrinter.print("inherited");
        }
    }

    private boolean isHidden = false;

    private Set propertyNames = null;

    public GetPropCmd(BasicEntitySubCommandImpl pimpl)
    {
        this.pimpl = pimpl;

        // unit formatting options for duration and size values

        registerRegularOption("--unit-size", false);
        registerAliasOption("-Z", "--unit-size");

        registerRegularOption("--unit-time", false);
        registerAliasOption("-M", "--unit-time");

        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = (ListableEntitySubCommandImpl)pimpl;
            setOperandMinCount(lpimpl.getNameOperandCount());
        }
    }

    public GetPropCmd(BasicEntitySubCommandImpl pimpl, boolean isHidden)
    {
        this(pimpl);
        this.isHidden = isHidden;
    }

    public boolean isHidden()
    {
        return this.isHidden;
    }

    /*
     * SYNOPSIS IMPLEMENTATION
     */

    @Override
	protected String getSynopsisOperands()
    {
        StringBuffer sb = new StringBuffer();

        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = (ListableEntitySubCommandImpl)pimpl;
            for (int i=0; i<lpimpl.getNameOperandCount(); i++) {
                sb.append(lpimpl.getNameOperandSynopsis(i));
                sb.append(" ");
            }
        }
        sb.append("[" + OPERAND_PROP + "...]");

        return sb.toString();
    }

    @Override
	protected String getSynopsisOptions()
    {
        return "[-M " + OPTION_VALUE_NAME_UNIT_TIME
            + "] [-Z " + OPTION_VALUE_NAME_UNIT_SIZE + "]";
    }

    /*
     * EXECUTION
     */

    @Override
	protected void doSubcommand()
        throws CmdException
    {
        DirContext dirContext = getLDAPConnectionContext();

        checkRequest(pimpl);

        // Check the property names against the server version
        // and the compat-flags setting
        getPropertyNames ();

        try {
            String name = null;
            if (pimpl instanceof ListableEntitySubCommandImpl) {
                ListableEntitySubCommandImpl lpimpl = (ListableEntitySubCommandImpl)pimpl;
                Iterator operandsIterator = getOperands().iterator();
                for (int i=0; i<lpimpl.getNameOperandCount()-1; i++) {
                    operandsIterator.next();
                }
                // The iterator was advanced past all name operands except the last, so this takes
                // the last name operand as the entity name used in error messages.
                name = (String)operandsIterator.next();
            }
            try {
                // A fresh operand iterator is handed over so the entity lookup can consume the
                // name operands itself.
                Entity entity = pimpl.getInstance(dirContext, getOperands().iterator(), name);
                displayProperties(entity);
            }
            catch (EntityReadFailureException e) {
                displayProperties(e.getEntity());
                throw new CmdEntityReadFailureException(e);
            }
            catch (NameNotFoundException e) {
                String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
                // A null name means a non-listable entity, which gets the generic not-found
                // message instead of one naming the instance.
                if (name != null) {
                    throw new CmdInvalidEntityStateException(
                        I18N.getString("error-"+pimpl.getEntityName()+"-does-not-exist", name));
                }
                else {
                    throw new CmdInvalidEntityStateException(
                        I18N.getString("exception-syntax-entity-not-found", entityName));
                }
            }
            catch (NamingException e) {
                throw new CmdNamingException(e, getHostName(), getPortNumber());
            }
            catch (VersionException e) {
                throw new CmdVersionException(e, getHostName(), getPortNumber());
            }
        }
        finally {
            // The connection is released on every path, including the rethrown read failure after
            // a partial display.
            releaseLdapConnection();
        }
    }

    /*
     * VALIDATION
     */

    @Override
	protected void validateCmdOptions()
        throws CmdException
    {
        // These calls are made only for the exception they throw on an unknown unit; the returned
        // units are discarded.
        DpcfgUtil.getDurationUnit(getRegularOptionArg("--unit-time"));
        DpcfgUtil.getSizeUnit(getRegularOptionArg("--unit-size"));
    }

    @Override
	protected void validateCmdOperands()
        throws CmdException
    {
        // No cause/effect syntax check is implemented here for the moment.
    }

    /*
     * ENTITY
     */

    @Override
	protected String getEntityName()
    {
        return pimpl.getEntityName();
    }

    /*
     * NAME
     */

    @Override
	public String getName()
    {
        // e.g. get-server-prop
        return "get-" + pimpl.getEntityName() + "-prop";
    }

    /**
     * HELP
     */

	protected String getOperandHelpArgument(int i)
    {
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = (ListableEntitySubCommandImpl)pimpl;
            if (i<lpimpl.getNameOperandCount()) {
                return lpimpl.getNameOperandSynopsis(i);
            }
            // Indexes past the name operands are rebased so index 0 means the first property
            // operand.
            i -= lpimpl.getNameOperandCount();

        }

        switch(i) {
        case 0:
            return OPERAND_PROP;
        default:
            return null;
        }
    }

	protected String getOperandHelpDescription(int i)
    {
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = (ListableEntitySubCommandImpl)pimpl;
            if (i<lpimpl.getNameOperandCount()) {
                return lpimpl.getNameOperandDescription(i);
            }
            // Same rebasing as getOperandHelpArgument: after the name operands, index 0 is the
            // property operand.
            i -= lpimpl.getNameOperandCount();
        }

        switch(i) {
        case 0:
            return I18N.getString("help-operand-desc-get-prop-prop",
                pimpl.getEntityName(),
                getClipParser().getCommandName()  + " help-properties");
        default:
            return null;
        }
    }

	public String getHelpDescription()
    {
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            String entityPluralName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
            return I18N.getString("help-desc-get-prop-listable", entityPluralName);
        }
        else {
            String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
            return I18N.getString("help-desc-get-prop-basic", entityName);
        }
    }


    /*
     * Check the property names against the server version
     * and the compat-flags setting
     */
    private Set getPropertyNames ()
        throws CmdSyntaxException, CmdInvalidEntityStateException
    {
        // Computed once and cached, so both the doSubcommand check and displayProperties see the
        // same set.
        if (propertyNames == null)
        {
            Iterator operandsIterator = getOperands().iterator();
            if (pimpl instanceof ListableEntitySubCommandImpl)
            {
                // skip the entity name
                ListableEntitySubCommandImpl lpimpl = (ListableEntitySubCommandImpl)pimpl;
                // Skips every name operand, unlike doSubcommand, which stops one short to read the
                // last name.
                for (int i=0; i<lpimpl.getNameOperandCount(); i++) {
                    operandsIterator.next();
                }
            }

            propertyNames = new HashSet();

            Map cliproperties = DpcfgUtil.getNameOperandMap(operandsIterator);

            String serverVersionRef = getServerVersionNumber();
            String serverVersion    = getServerVersion();
            Set compatFlagsEnabled  = getCompatFlagsEnabled();

            Map propertyDefinitions = pimpl.getEntityPropertyDefinitions(serverVersionRef,compatFlagsEnabled);

            if (!cliproperties.isEmpty())
            {
                Iterator i = cliproperties.keySet().iterator();
                while (i.hasNext())
                {
                    // CLI external name
                    String cname = (String)i.next();
                    // its internal name
                    String internalName = pimpl.externalNameToInternalName(cname);

                    // check that the given name of properties are valid for the given running
                    // server version and compat flags
                    if (internalName == null)
                    {
                        // The message shows the operand as typed, taken from the map value, not
                        // the normalized key.
                        String msg = I18N.getString("exception-syntax-unknown-property", (String)cliproperties.get(cname));
                        throw new CmdSyntaxException (msg);
                    }
                    // pd is dereferenced before the containsKey check below, so a name missing
                    // from propertyDefinitions is never reported by that check.
                    AbstractPropertyDefinition pd
                        = (AbstractPropertyDefinition)propertyDefinitions.get(internalName);
                    SuitableVersions pdSuitableVersions = pd.getSuitableVersions();
                    // With a compat flag applied, the flag's version is what must be covered; the
                    // server version is checked only when no flag applies.
                    if (pd.isCompatFlagApplied())
                    {
                        String flagName        = pd.getCompatFlagApplied();
                        String flagNameVersion = CompatFlagAttr.extractVersionFromCompatFlagName(flagName);
                        if (!pdSuitableVersions.cover(flagNameVersion))
                        {
                            String msg = I18N.getString("state-server-compat-flag-enabled",
                                                        flagName,
                                                        getHostName()+":"+getPortNumber());
                            msg += "\n";
                            msg += I18N.getString("info-property-require-compat-flag-removal", internalName, flagName);
                            msg += "\n";
                            msg += I18N.getString("guide-cmd-to-remove-compat-flag-for-property",
                                                  getClipParser().getCommandName() + " set-server-prop compat-flag-:" + flagName);
                            throw new CmdInvalidEntityStateException (msg);
                        }
                    }
                    else if (!pdSuitableVersions.cover(serverVersionRef))
                    {
                        String msg = I18N.getString("state-server-version-is",
                                                    getHostName()+":"+getPortNumber(), serverVersion);
                        msg += "\n";
                        msg += I18N.getString("info-property-requires-a-version", internalName, "Directory Proxy Server " + pdSuitableVersions.getFirstRelease());
                        msg += "\n";
                        msg += I18N.getString("guide-upgrade-server", getHostName()+":"+getPortNumber());
                        throw new CmdInvalidEntityStateException (msg);
                    }

                    // check the property is in the version-suitable native properties of the entity
                    if (!propertyDefinitions.containsKey(internalName))
                    {
                        String msg = I18N.getString("exception-syntax-unknown-property", internalName);
                        throw new CmdSyntaxException (msg);
                    }

                    // write-only properties cannot be read
                    if (pd.isOptionSet(PropertyOption.WRITE_ONLY))
                    {
                        String msg = I18N.getString("exception-property-is-write-only-exception",
                                                    (String)cliproperties.get(cname));
                        // For a write-only password property whose typed name ends in "-file", the
                        // hint suggests the name with that five-character suffix removed, e.g.
                        // "bind-pwd-file" becomes "bind-pwd".
                        if ((Object) pd instanceof PasswordPropertyDefinition)
                        {
                            String externalName = (String)cliproperties.get(cname);
                            if (externalName.endsWith("-file"))
                            {
                                String suggestedPropName = externalName.substring(0, externalName.length() - 5);
                                msg += "\n" + I18N.getString("guide-use-cmd-get-password", suggestedPropName);
                            }
                        }
                        throw new CmdSyntaxException (msg);
                    }
                    propertyNames.add(internalName);
                }
            } else // If property args not specified, "get" all readable properties
            {
                // With no property operands, every CLI-visible property that is not write-only is
                // listed.
                propertyNames = new HashSet();
                Map allCliProperties = pimpl.getCliPropertyDefinitionMap();
                Iterator i = allCliProperties.keySet().iterator();
                while(i.hasNext()) {
                    String cname = (String)i.next();
                    String internalName = pimpl.externalNameToInternalName(cname);
                    PropertyDefinition pd
                        = (PropertyDefinition)propertyDefinitions.get(internalName);
                    if (!pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
                        propertyNames.add(internalName);
                    }
                }
            }

        }
        return propertyNames;
    }

    private void displayProperties(Entity entity)
        throws CmdSyntaxException, CmdPropertyException, CmdInvalidEntityStateException
    {
        Iterator propertyIterator = getPropertyNames().iterator();

        TablePrinter tp = new TablePrinter();
        // Rows are sorted by the first column, the external property name, so the output order
        // does not depend on HashSet iteration.
        tp.setSortColumnIndex(0);
        while (propertyIterator.hasNext()) {
            try {
                String propertyName = (String)propertyIterator.next(); // Internal name
                String cliPropertyName = pimpl.internalNameToExternalName(propertyName);
                PropertyDefinition pd = entity.getPropertyDefinition(propertyName);
                if (pd.isOptionSet(PropertyOption.HIDDEN)) {
                    continue;
                }

                // If the current server version does not cover the property being tested, this
                // property then will not be shown by "get-<var name>-prop"
                String serverVersionRef = getServerVersionNumber();
                // Servers whose version string contains "11.1.1.3.0" skip the version filter and
                // show every property.
                if (serverVersionRef.indexOf("11.1.1.3.0") == -1) {
                    SuitableVersions pdSuitableVersions = pd.getSuitableVersions();
                    if (!pdSuitableVersions.cover(serverVersionRef)) {
                        continue;
                    }
                }

                // write-only properties are not shown
                if (pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
                    continue;
                }

                boolean isDefault = false;
                Object value = entity.getProperty(propertyName);
                // A missing value falls back to the definition's default; when that is also null,
                // the default value provider's visitor prints a placeholder.
                if (value == null) {
                    value = pd.getDefaultValue();
                    isDefault = true;
                }

                tp.print(cliPropertyName);
                tp.print(":");
                if (value != null) {

                    String[] strings = getPropertyStringValues(entity, pd, value);

                    // Values are sorted alphabetically unless the property declares a meaningful
                    // order.
                    if (!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
                        !pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
                        Arrays.sort(strings);
                    }

                    // print each value on its own line
                    boolean first = true;
                    // Every extra value repeats "name:" on its own row, so each row has the same
                    // shape and sorts with its property.
                    for (int i=0; i<strings.length; i++) {
                        if (!first) {
                            tp.println();
                            tp.print(cliPropertyName);
                            tp.print(":");
                        }
                        else {
                            first = false;
                        }
                        tp.print(strings[i]);
                    }
                } else {
                    // Real default providers print nothing, leaving just "name:".
                    DefaultValueVisitor visitor = new DefaultValueVisitor(tp);
                    pd.getDefaultValueProvider().accept(visitor);
                }
            }
            catch (EntityPropertyUnknownException e) {
                // Names in the set come from the entity's own definitions, so an unknown property
                // here means inconsistent metadata rather than bad input.
                throw new RuntimeException(e); // internal code error
            }
            // new line for next entry
            tp.println();
        }
        tp.flush();

    }

}
