package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.shell.Command;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.NamedValue;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for the xconfig shell commands that read arguments and look up the active
 * configuration's directory globals and attribute descriptions.
 */
public class Utilities {

    /**
     * Get a set of values from the command line.
     * @param namedValueName The name of the argument, e.g. "name", "auth-type"
     * @param parameters The CommandParameters object.
     */
    public static Set getValues(
        String namedValueName,
        CommandParameters parameters)
    {
        Command command = parameters.getCommand();
        NamedValue namedType = command.getNamedValueByName(namedValueName);
        Map valuesMap = parameters.getValues();
        // The values map is keyed by the NamedValue object, not by its name, so the lookup only
        // works when the command defines an argument with this name.
        Set values = (Set)valuesMap.get(namedType);
        // fall back to the default value when none was given
        if (namedType != null &&
            namedType.getDefaultValue() != null &&
            (values == null || values.size() == 0)) {
            values = new HashSet();
            values.add(namedType.getDefaultValue());
        }
        return(values);
    }

    /**
     * Get a single value from the command line.
     * @param namedValuesName The name of the argument, e.g. "name", "auth-type"
     * @param parameters The CommandParameters object.
     */
    public static String getValue(
        String namedValuesName,
        CommandParameters parameters)
    {
        String value = null;
        Set set = getValues(namedValuesName, parameters);
        if (set != null && set.size() > 0) {
            // With several values, which one comes first depends on the set's iteration order, so
            // callers should not rely on getting a particular one.
            value = (String)set.iterator().next();
        }
        return(value);
    }

    /**
     * Get the string for the flow type value
     */
    public static String getFlowSetting(
        Shell shell,
        CommandParameters parameters) throws ShellException
    {
        return (Utilities.getValue("type", parameters));
    }

    /**
     * Convert a string to an actual flow type.
     */
    public static Flow getFlowType(
        Shell shell,
        CommandParameters parameters) throws ShellException
    {
        Flow flowType = null;
        // A missing "value" argument with no default leaves this null, so equals here would throw
        // NullPointerException rather than the illegal-value ShellException.
        String value = Utilities.getValue("value", parameters);
        // Matching is exact and case-sensitive; "Both" or "WIN2DS" fall through to the
        // illegal-value error.
        if (value.equals("win2ds")) {
            flowType = Flow.WINDOWS_TO_SUN;
        } else if (value.equals("ds2win")) {
            flowType = Flow.SUN_TO_WINDOWS;
        } else if (value.equals("both")) {
            flowType = Flow.BIDIRECTIONAL;
        } else if (value.equals("none")) {
            flowType = Flow.NONE;
        } else {
            throw new ShellException(
                ExitCode.NON_FATAL_ERROR_104,
                shell.getResourceString("illegal-value", new Object[]{value, "value"}));
        }
        return (flowType);
    }

    /**
     * Get the active configuration model.
     */
    public static ActiveConfigurationModel getActiveConfigurationModel() {
        PSWConfigurationFacade facade =
            PSWConfigurationFacade.getInstance();
        return (facade.getConfiguration());
    }

    /**
     * Get the SunDirectoryGlobal model.
     */
    public static SunDirectoryGlobalsModel getSunGlobals()
        throws ShellException
    {
        SunDirectoryGlobalsModel sunGlobals = null;
        ActiveConfigurationModel config = getActiveConfigurationModel();
        try {
            // Model lookup failures become exit code 101; a null result from the finder is passed
            // through unchanged.
            sunGlobals = config.findSunDirectoryGlobals();
        } catch (CROMModelException e) {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_101, e);
        }
        return (sunGlobals);
    }

    /**
     * Get the ActiveDirectoryGlobals model.
     */
    public static ActiveDirectoryGlobalsModel getActiveDirectoryGlobals()
        throws ShellException
    {
        ActiveDirectoryGlobalsModel adGlobals = null;
        ActiveConfigurationModel config = getActiveConfigurationModel();
        try {
            adGlobals = config.findActiveDirectoryGlobals();
        } catch (CROMModelException e) {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_101, e);
        }
        return (adGlobals);
    }

    /**
     * Get the NTDirectoryGlobals model.
     */
    public static NTDirectoryGlobalsModel getNTDirectoryGlobals()
        throws ShellException
    {
        NTDirectoryGlobalsModel ntGlobals = null;
        ActiveConfigurationModel config = getActiveConfigurationModel();
        try {
            ntGlobals = config.findNTDirectoryGlobals();
        } catch (CROMModelException e) {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_101, e);
        }
        return (ntGlobals);
    }

    /**
     * Get the global model based on the platform type.
     */
    public static DirectoryGlobalsModel getGlobalModel(
        Shell shell,
        CommandParameters parameters) throws ShellException
    {
        DirectoryGlobalsModel globals = null;
        // The comparisons put the literal first, so a missing platform (null) reaches the
        // illegal-value error instead of throwing NullPointerException.
        String platform = getValue("platform", parameters);
        if ("ds".equals(platform)) {
            globals = getSunGlobals();
        } else if ("ad".equals(platform)) {
            globals = getActiveDirectoryGlobals();
        } else if ("nt".equals(platform)) {
            globals = getNTDirectoryGlobals();
        } else {
            throw new ShellException(
                ExitCode.NON_FATAL_ERROR_104,
                shell.getResourceString("illegal-value", new Object[]{platform, "platform"}));
        }
        return (globals);
    }

    /**
     * Get the platform from the global models.
     */
    public static String getPlatformFromGlobals(DirectoryGlobalsModel globals)
    {
        // Returns null for any other globals type, which then shows as the platform in
        // attr-not-found messages.
        String platform = null;
        if (globals instanceof SunDirectoryGlobalsModel) {
            platform = "ds";
        } else if (globals instanceof ActiveDirectoryGlobalsModel) {
            platform = "ad";
        } else if (globals instanceof NTDirectoryGlobalsModel) {
            platform = "nt";
        }
        return (platform);
    }

    /**
     * Locate the attribute description model based on the platform and the name.
     */
    public static AttributeDescriptionModel findCreationAttribute(
        Shell shell,
        String name,
        DirectoryGlobalsModel globals) throws ShellException
    {
        AttributeDescriptionModel[] atts = globals.getCreationAttributeArray();
        return (findAttribute(shell, name,
            "creation", getPlatformFromGlobals(globals), atts));
    }

    /**
     * Locate the attribute description model based on the platform and the name.
     */
    public static AttributeDescriptionModel findSignificantAttribute(
        Shell shell,
        String name,
        DirectoryGlobalsModel globals) throws ShellException
    {
        AttributeDescriptionModel[] atts = globals.getSignificantAttributeArray();
        return (findAttribute(shell, name,
            "modification", getPlatformFromGlobals(globals), atts));
    }

    /**
     * Locate the attribute description model based on the platform and the name.
     */
    public static AttributeDescriptionModel findAttribute(
        Shell shell,
        String name,
        String type,                // significant (modification), or creation
        String platform,
        AttributeDescriptionModel[] atts) throws ShellException
    {
        AttributeDescriptionModel att = null;
        // go through the attributes to see if we can find this
        // one in a type specific list
        if (name != null) {
            // Names match case-insensitively, and the first match wins if the array holds
            // duplicates.
            for (int i = 0; i < atts.length; i++) {
                AttributeDescriptionModel attribute = atts[i];
                if (name.equalsIgnoreCase(attribute.getName())) {
                    att = attribute;
                    break;
                }
            }
        }

        // Never returns null: failing to find the attribute always becomes exit code 106.
        if (att == null) {
            throw new ShellException(
            ExitCode.NON_FATAL_ERROR_106,
            shell.getResourceString("attr-not-found", new Object[]{name, type, platform}));
        }

        return (att);
    }

    /**
     * Locate the attribute description model based on the platform and the name.
     */
    public static AttributeDescriptionModel findAttribute(
        Shell shell,
        String name,
        DirectoryGlobalsModel globals) throws ShellException
    {
        AttributeDescriptionModel att = null;
        // try significant first, then creation; error if neither has it

        try {
            // The significant list wins when a name appears in both lists.
            att = findSignificantAttribute(shell, name, globals);
        } catch (ShellException se) {
            try {
                // The inner failure is swallowed so the single error below can name both lists
                // searched, "modification,creation".
                att = findCreationAttribute(shell, name, globals);
            }catch (ShellException se2) {
            }
        }

        if (att == null) {
            String type =  "modification,creation";
            throw new ShellException(
                ExitCode.NON_FATAL_ERROR_106,
                shell.getResourceString("attr-not-found", new Object[]{name, type, getPlatformFromGlobals(globals)}));
        }

        return (att);
    }
}
