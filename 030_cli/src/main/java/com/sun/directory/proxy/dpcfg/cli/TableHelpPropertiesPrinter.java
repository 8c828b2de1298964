/*
 * Builds one table row per property help request and buffers it in a TablePrinter sorted by entity
 * and then by property name; flush passes the rows on for output. Each row holds the entity, the
 * CLI property name, access flags, a multi-valued marker and the first release. It ends either
 * with the LDAP attribute, or with the syntax and a capitalized description plus default values.
 * DefaultHelpVisitor turns a property's default value provider into that default text.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.proxy.dpcfg.cli.impl.CliEntityManifest;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.EntityManifest;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.DefaultValueProviderVisitor;
import com.sun.directory.proxy.dpcfg.generic.EntityException;
import com.sun.directory.proxy.dpcfg.generic.InheritedDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.NullDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.RealDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;

import java.util.Arrays;
import java.util.Map;

public class TableHelpPropertiesPrinter implements HelpPropertiesPrinter
{
    TablePrinter tp = new TablePrinter();
    PropertyDefinitionSyntaxHelp syntaxHelp;
    DefaultHelpVisitor defaultHelp;

    /**
     * Keeps its result and the current definition in fields, so each getDefaultHelpString call
     * must finish before the next one begins.
     */
    private class DefaultHelpVisitor implements DefaultValueProviderVisitor
    {
        private String defaultHelpString;
        private PropertyDefinition propertyDefinition;
        public void visit(NullDefaultValueProvider provider) {
            defaultHelpString = null;
        }

        public void visit(RealDefaultValueProvider provider) {
            // Converted values are sorted and joined; for example, ["b", "a"] becomes "a, b". A
            // null or empty array gives no default text.
            String[] values = propertyDefinition.convertValueToString(provider.getDefaultValue());
            if (values == null || values.length <= 0) {
                defaultHelpString = null;
            } else {
                Arrays.sort(values);
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < values.length; ++i) {
                    buffer.append(values[i]);
                    if (i < values.length - 1) {
                        buffer.append(", ");
                    }
                }
                defaultHelpString = buffer.toString();
            }
        }
        
        public void visit(AliasDefaultValueProvider provider) {
            defaultHelpString = provider.getAliasName();
        }

        public void visit(InheritedDefaultValueProvider provider) {
            defaultHelpString = "inherited";
        }

        public String getDefaultHelpString(PropertyDefinition propertyDefinition)
        {
            this.propertyDefinition = propertyDefinition;
            // The property definition is stored before accept, because the real-default visit
            // needs it to convert values to strings.
            propertyDefinition.getDefaultValueProvider().accept(this);
            return defaultHelpString;
        }
    }


    public TableHelpPropertiesPrinter() {
        tp.setSortColumnIndex(0);
        tp.setSecondarySortColumnIndex(1);
        syntaxHelp = new PropertyDefinitionSyntaxHelp();
        defaultHelp = new DefaultHelpVisitor();
    }
    
    public void displayPropertyHelp(String entityName, String propertyName)
    {
        displayPropertyHelp(entityName, propertyName, false);
    }

    public void displayPropertyHelp(String entityName, String propertyName,
                                    boolean attrMappingOnly)
    {
        Map propertyDefinitions;
        Map cliPropertyNamesMap;
        SuitableVersions entitySuitableVersions;

        try {
            // Manifest lookup failures become an unchecked IllegalArgumentException.
            propertyDefinitions = EntityManifest.getPropertyDefinitionMap(entityName);
            cliPropertyNamesMap = CliEntityManifest.getCliPropertyDefinitionMap(entityName);
            entitySuitableVersions = EntityManifest.getSuitableVersions(entityName);
        } catch (EntityException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        // internalPropName is the name in the manifest.  propertyName is
        // the CLI name of the property.
        String internalPropName = (String)cliPropertyNamesMap.get(propertyName);
        PropertyDefinition pd = (PropertyDefinition)
                                    propertyDefinitions.get(internalPropName);

        // An unknown CLI name or an unmapped internal name ends here as an unrecognized-property
        // error.
        if (pd == null) {
            throw new IllegalArgumentException("Unrecognized " + entityName
                                + " property name \"" + propertyName + "\"");
        }

        tp.print(entityName);
        tp.print(propertyName);

        /*
         * Print the r/w/s/d here
         */
        StringBuffer buffer = new StringBuffer();
        if (pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
            buffer.append("-");
        } else {
            buffer.append("r");
        }

        if (pd.isOptionSet(PropertyOption.READ_ONLY)) {
            buffer.append("-");
        } else {
            buffer.append("w");
        }

        if (pd.isOptionSet(PropertyOption.REQUIRES_RESTART)) {
            buffer.append("s");
        } else {
            buffer.append("d");
        }
        tp.print(buffer.toString());

        /*
         * Print a marker for MULTI_VALUED properties
         */
        if (pd.isOptionSet(PropertyOption.MULTI_VALUED)
                || pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED)
                || pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED))
        {
            tp.print("M");
        } else {
            tp.print("");
        }

        /*
         * Find the first release in which this property was valid.
         */
        String entityFirstInrelease = entitySuitableVersions.getFirstRelease();
        SuitableVersions propertySuitableVersions = pd.getSuitableVersions();
        if (!entityFirstInrelease.equals(SuitableVersions.getOriginalRelease())) {
            tp.print(entityFirstInrelease);
        } else if (!propertySuitableVersions.getFirstRelease().equals(
                    SuitableVersions.getOriginalRelease()))
        {
            tp.print(propertySuitableVersions.getFirstRelease());
        } else {
            /*
             * Present since the original release. Leave it blank.
             */
            tp.print(" ");
        }

        /*
         * Print either the LDAP attribute mapping or the syntax
         * and description.
         */
        if (attrMappingOnly) {
            String attr = pd.getLdapAttributeName();
            if (attr == null) {
                tp.print("-");
            } else {
                tp.print(attr);
            }
        } else {
            String syntax = syntaxHelp.getPropertyDefinitionSyntax(entityName, pd);
            // A syntax longer than 50 characters is replaced by a fixed overflow message.
            if (syntax.length() > 50) {
                tp.print(I18N.getString("info-help-properties-syntax-overflow"));
            } else {
                tp.print(syntax);
            }

            buffer.setLength(0);
            String description = ContextI18N.getPropertyDescription(entityName,
                                                                    internalPropName);
            // Requires a non-empty description, because substring(0, 1) throws on an empty string.
            buffer.append(description.substring(0, 1).toUpperCase());
            buffer.append(description.substring(1));
            String defaultValues = defaultHelp.getDefaultHelpString(pd);
            if (defaultValues != null) {
                String defaultDescription = I18N.getString("info-help-properties-default-values",
                                                           defaultValues);
                buffer.append(" ");
                buffer.append(defaultDescription);
            }
            tp.print(buffer.toString());
        }
        // Closes the current row; columns follow the order of the print calls above.
        tp.println();
    }

    public void flush() {
        tp.flush();
    }
}
