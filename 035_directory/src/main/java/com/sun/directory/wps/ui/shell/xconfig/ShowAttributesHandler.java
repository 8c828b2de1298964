/*
 * Lists the creation and significant attributes held by the Sun directory, Active Directory and NT
 * directory globals. The platform parameter narrows the listing to one directory; without it all
 * three are shown in the order ds, ad, nt. The type parameter narrows it to one list; without it
 * significant attributes come before creation attributes. Each attribute prints as a tab-indented
 * line "(platform,type):  name", and creation lines also append the attribute's values. An
 * unrecognized platform or type prints nothing and raises no error.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

import java.util.Arrays;

public class ShowAttributesHandler extends ShowHandler {

    public void execute(Shell shell, CommandParameters cp) throws ShellException {
        // There is no branch for "win", so platform=win, like any other unknown value, prints
        // nothing.
        String platform = getValue(PLATFORM, cp);
        if (platform == null) {
            showAttributes(shell, cp, PLATFORM_DS, Utilities.getSunGlobals());
            showAttributes(shell, cp, PLATFORM_AD, 
                Utilities.getActiveDirectoryGlobals());
            showAttributes(shell, cp, PLATFORM_NT, 
                Utilities.getNTDirectoryGlobals());                
        }
        else if (PLATFORM_DS.equals(platform)) {
            showAttributes(shell, cp, PLATFORM_DS, Utilities.getSunGlobals());
        }
        else if (PLATFORM_AD.equals(platform)) {
            showAttributes(shell, cp, PLATFORM_AD, 
                Utilities.getActiveDirectoryGlobals());
        }
        else if (PLATFORM_NT.equals(platform)) {
            showAttributes(shell, cp, PLATFORM_NT, 
                Utilities.getNTDirectoryGlobals());                
        }
    }
    
    private void showAttributes(Shell shell, 
                                CommandParameters cp, String platform,
                                DirectoryGlobalsModel globals) {
        
        // Read again for each platform; the value is the same on every call within one command.
        String type = getValue(TYPE, cp);
        if (type == null) {
            showSignificantAttributes(shell, platform, globals);         
            showCreationAttributes(shell, platform, globals);         
        }
        else if (ATTRIBUTE_TYPE_CREATION.equals(type)) {
            showCreationAttributes(shell, platform, globals);
        }
        else if (ATTRIBUTE_TYPE_SIGNIGICANT.equals(type)) {
            showSignificantAttributes(shell, platform, globals);         
        }        
    }
    
    private void showSignificantAttributes(Shell shell, String platform,
            DirectoryGlobalsModel globals) {
        // Lines are labelled with the keyword "modification", e.g. "(ds,modification):  cn".
        AttributeDescriptionModel[] sigAtts = globals.getSignificantAttributeArray();
        for (int i=0; i<sigAtts.length; i++) {
            AttributeDescriptionModel att = sigAtts[i];
            showOutput(shell, 
                "(" + platform + "," + ATTRIBUTE_TYPE_SIGNIGICANT + "):  " +
                  att.getName());
        }        
    }
    
    private void showCreationAttributes(Shell shell, String platform,
            DirectoryGlobalsModel globals) {
        AttributeDescriptionModel[] crAtts = globals.getCreationAttributeArray();
        for (int i=0; i<crAtts.length; i++) {
            AttributeDescriptionModel att = crAtts[i];
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(platform);
            sb.append(",");
            sb.append(ATTRIBUTE_TYPE_CREATION);
            sb.append("):  ");
            sb.append(att.getName());
            // Values only appear on creation lines; significant lines print the name alone.
            String[] values = att.getValueArray();
            // A null or empty array adds neither the trailing space nor brackets.
            if (values != null && values.length > 0) { 
                sb.append(" ");                
                // List formatting gives brackets and commas, so values a and b print as
                // "(ds,creation):  name [a, b]".
                sb.append(Arrays.asList(values));
            }
            showOutput(shell, sb.toString());
        }
    }

}
