/*
 * Contract for printing help about one entity property, optionally with attribute mapping, then
 * flushing output.
 */
package com.sun.directory.proxy.dpcfg.cli;

public interface HelpPropertiesPrinter
{
    public void displayPropertyHelp(String entityName, String propertyName);

    public void displayPropertyHelp(String entityName, String propertyName,
                                    boolean attrMappingRequested);
    
    public void flush();
}
