/*
 * Sun-directory variant of the combined object class selection view: it supplies its own help
 * topic and a fixed default structural object class, and leaves all other behaviour to the
 * superclass.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;

public class SunCombinedObjectClassSelectionView extends CombinedObjectClassSelectionView
{

    public static final String DEFAULT_OBJECT_CLASS = "inetOrgPerson";

    public String getHelpTopic()
    {
        return "sunschemawizardoc";
    }

    /**
     Construct the object.

     @param consoleInfo Console information.
    */
    public SunCombinedObjectClassSelectionView ( ConsoleInfo consoleInfo )
    {
        super ( consoleInfo );
    }

    /**
     * Always returns the same constant, so the default does not depend on any loaded schema or the
     * chosen host.
     */
    public String getDefaultStructuralObjectClass ()
    {
        return DEFAULT_OBJECT_CLASS;
    }
}
