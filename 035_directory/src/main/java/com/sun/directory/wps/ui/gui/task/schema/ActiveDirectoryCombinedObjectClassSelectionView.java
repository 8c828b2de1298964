/*
 * Active Directory variant of the combined object class selection view; it only supplies its own
 * help topic and makes "user" the default structural object class.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;

public class ActiveDirectoryCombinedObjectClassSelectionView extends CombinedObjectClassSelectionView {

    public static final String DEFAULT_OBJECT_CLASS = "user";

    public ActiveDirectoryCombinedObjectClassSelectionView(ConsoleInfo info) {
        super(info);
    }


    public String getHelpTopic() {
        return "adschemawizardoc";
    }

    public String getDefaultStructuralObjectClass() {
        return DEFAULT_OBJECT_CLASS;
    }

}
