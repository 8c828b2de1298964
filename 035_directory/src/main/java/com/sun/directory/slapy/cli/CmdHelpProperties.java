/*
 * Lists the CLI properties of a fixed set of entity keys as one table, choosing the columns from
 * the command's options. The constructor registers three boolean options and a short alias, and
 * allows no operands. performSubCmd builds the property maps, completes each listed entity's map
 * from its entity dictionary, and passes every property to printCliProperty, which adds one row to
 * a shared TablePrinter. Which columns a row gets depends on verbose mode, on whether any of the
 * three options was given, and otherwise on each option separately. A SlapyException becomes the
 * command's result code through manageSlapyException.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

class CmdHelpProperties extends CmdSlapy
{
    private String OPTION_EXAMPLE      = "--example";
    private String OPTION_ATTR_MAPPING = "--attr-map";
    private String OPTION_DESC         = "--desc";
    private String ALIAS_ATTR_MAPPING  = "-r";

    public CmdHelpProperties()
    {
        registerBooleanOption(OPTION_EXAMPLE, false, true);
        registerBooleanOption(OPTION_ATTR_MAPPING, false);
        registerBooleanOption(OPTION_DESC, false, true);

        // The synopsis shows only this alias, so --example and --desc do not appear in it.
        registerAliasOption(ALIAS_ATTR_MAPPING, OPTION_ATTR_MAPPING);


        // A minimum and maximum of zero means the command takes no operands at all.
        setOperandMinCount(0);
        setOperandMaxCount(0);
    }

    public String getName()
    {
        return "help-properties";
    }


    protected String getEntityName()
    {
        return "none";
    }

    protected boolean isExampleRequired()
    {
        return getBooleanOptionArg(OPTION_EXAMPLE);
    }

    protected boolean isAttrRequired()
    {
        return getBooleanOptionArg(OPTION_ATTR_MAPPING);
    }

    protected boolean isDescRequired()
    {
        return getBooleanOptionArg(OPTION_DESC);
    }

    protected boolean isNoOptionDisplay()
    {
        // True only when none of --attr-map, --example or --desc was given; printCliProperty then
        // uses its default column set.
        return (! (getBooleanOptionArg(OPTION_ATTR_MAPPING) || getBooleanOptionArg(OPTION_EXAMPLE) || getBooleanOptionArg(OPTION_DESC)));
    }

    protected String getSynopsis()
    {
        return "[" + ALIAS_ATTR_MAPPING + "]";
    }

    protected boolean isMainLdapContextRequested()
    {
        return false;
    }

    protected int initAndValidateOptionsAndOperands()
    {
        return 0;
    }


    protected int performSubCmd()
            throws Exception
    {
        int result = 0;
        try
        {
            int[] keyNames = { 10, 11, 12, 13, 14, 15, 16, 20 };

            TablePrinter tp = new TablePrinter();
            // Rows are sorted on column 0, the short name joined to the key name, so their order
            // does not follow the order of keyNames.
            tp.setSortColumnIndex(0);

            // Build the property maps of the additional entities before the listed ones
            CliProperties.buildPropertyMaps(17);
            CliProperties.buildPropertyMaps(18);
            CliProperties.buildPropertyMaps(19);

            for (int pos=0; pos < keyNames.length; ++pos)
            {
                int entityKey = keyNames[pos];

                Map entitySlapyInfoMaps = SlapyContext.getEntityDictionnary(entityKey);
                // The map is built before completePropertyMap merges in the entity dictionary's
                // information, and only then read back for printing.
                CliProperties.buildPropertyMaps(entityKey);
                CliProperties.completePropertyMap(entitySlapyInfoMaps, entityKey);

                // Now, print all cliProperties of the entity...
                Hashtable entityPropertyMap = CliProperties.getEntityPropertyMap(entityKey);
                // An entity with no property map is skipped and adds no rows.
                if (entityPropertyMap != null)
                {
                    Enumeration cliPropEnum = entityPropertyMap.elements();
                    while(cliPropEnum.hasMoreElements())
                    {
                        CliProperty cliProperty =  (CliProperty) cliPropEnum.nextElement();
                        printCliProperty(tp, cliProperty);
                    }
                }
            }
            // Rows gathered for all entities are written out here, after the loop.
            tp.flush();
        }
        catch (SlapyException pe)
        {
            // Only SlapyException is mapped to a result code; any other exception propagates to
            // the caller.
            result = manageSlapyException(pe);
        }
        return result;
    }

    protected void printCliProperty(TablePrinter tp, CliProperty cliProperty)
    {
        String cliPropertykeyName = cliProperty.getCliPropertykeyName();
        String description = cliProperty.getDescription();
        String rwString = cliProperty.getRWString();
        String releaseID = "";
        String typeDesc = "";
        // --example or verbose mode asks for the full allowed-values text; otherwise the shorter
        // form is requested.
        if (isExampleRequired() || isVerboseModeRequired())
        {
            typeDesc = getAllowedValuesToDisplay(cliProperty, true);
        }
        else
            typeDesc = getAllowedValuesToDisplay(cliProperty, false);

        // The three release checks run in order and each overwrites the last, so a name found in
        // both the 6.1 and 7.0 sets is shown as "7.0".
        Set propNamesIntroducedIn61 = CliProperties.getPropertiesIntroducedIn61();
        if (propNamesIntroducedIn61.contains(cliPropertykeyName))
        {
            releaseID = "6.1";
        }
        Set propNamesIntroducedIn63 = CliProperties.getPropertiesIntroducedIn63();
        if (propNamesIntroducedIn63.contains(cliPropertykeyName))
        {
            releaseID = "6.3";
        }
        Set propNamesIntroducedIn70 = CliProperties.getPropertiesIntroducedIn70();
        if (propNamesIntroducedIn70.contains(cliPropertykeyName))
        {
            releaseID = "7.0";
        }

        String defaultValue = cliProperty.getDefaultValue();
        String shortCliPropName = cliProperty.getShortName();
        String cnconfigMappedAttr = cliProperty.getCnconfigMappedAttr();

        String fullDesc = description;
        // A 60-character allowed-values string, for example, is replaced by a pointer to the man
        // page built from the command name and its man page section.
        if (typeDesc.length() > 48)  // hard coded maximum length for the allowed values column
        {
            // The cast requires the CLIP parser to be a SlapyMain; any other parser type throws
            // ClassCastException.
            typeDesc = I18N.getString1("slapy-info-see-man-page", getClipParser().getCommandName() + "(" + ((SlapyMain) (Object) getClipParser()).getHelpManPageSection() + ")");
        }

        String multiValuedString = "";
        if (cliProperty.isMultiValued() == true)
            multiValuedString = "M";

        // Verbose rows have seven columns, with "-" for a missing mapped attribute and the default
        // value appended to the description.
        if (isVerboseModeRequired())
        {
            tp.print(shortCliPropName+ "  " + cliPropertykeyName );
            tp.print(rwString);
            tp.print(multiValuedString);
            tp.print(releaseID);
            tp.print(typeDesc);
            if (cnconfigMappedAttr == null)
                cnconfigMappedAttr = "-";
            tp.print(cnconfigMappedAttr);
            if (defaultValue != null)
            {
                fullDesc = fullDesc + "(" + I18N.getString1("slapy-cli-default", defaultValue) + ")";
            }
            tp.print(fullDesc);
            tp.println();
        }
        else if (isNoOptionDisplay())
        {
            tp.print(shortCliPropName+ "  " + cliPropertykeyName );
            tp.print(rwString);
            tp.print(multiValuedString);
            tp.print(releaseID);
            tp.print(typeDesc);
            if (defaultValue != null)
            {
                fullDesc = fullDesc + "(" + I18N.getString1("slapy-cli-default", defaultValue) + ")";
            }
            tp.print(fullDesc);
            tp.println();
        }
        else
        {
            tp.print(shortCliPropName+ "  " + cliPropertykeyName );
            tp.print(rwString);
            tp.print(multiValuedString);
            tp.print(releaseID);

            if (isExampleRequired())
                tp.print(typeDesc);
            if (isAttrRequired())
            {
                if (cnconfigMappedAttr == null)
                    cnconfigMappedAttr = "-";
                tp.print(cnconfigMappedAttr);
            }
            if (isDescRequired())
            {
                if (defaultValue != null)
                {
                    fullDesc = fullDesc + "(" + I18N.getString1("slapy-cli-default", defaultValue) + ")";
                }
                tp.print(fullDesc);
            }
            tp.println();
        }
    }


}
