package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswAbstractDialog;

import java.awt.Frame;

/**
  Non-modal dialog titled with the schema dialog resource title.
*/
public class SchemaDialog extends IswAbstractDialog {

        /**
           Creates the dialog.

           @param consoleInfo a <CODE>ConsoleInfo</CODE> object being used by the console
        */
        public SchemaDialog(Frame parentFrame, ConsoleInfo consoleInfo){
            // false makes the dialog non-modal; the meaning of the last argument depends on the
            // parent dialog class.
            super (parentFrame, PSWResourceSet.getString("schemaDialog", "TITLE"), false,
                   11);
            
        }


} // end SchemaDialog class
