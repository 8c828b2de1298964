/*
 * Prints nothing: both displayPropertyHelp overloads and flush have empty bodies, so using this
 * printer suppresses property help.
 */
package com.sun.directory.proxy.dpcfg.cli;

public class VerboseHelpPropertiesPrinter implements HelpPropertiesPrinter
{
    public void displayPropertyHelp(String entityName, String propertyName)
    {
        // Do nothing
    }

    public void displayPropertyHelp(String entityName, String propertyName,
                                    boolean attrMappingOnly) {
        // Do nothing
    }

    public void flush() {
    }
}
