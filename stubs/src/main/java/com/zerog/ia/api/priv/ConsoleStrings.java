// Stand-in for the installer host's (com.zerog) console strings.
package com.zerog.ia.api.priv;

import java.util.ListResourceBundle;

public class ConsoleStrings extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"InstallDirActionConsole.promptMain", "ENTER AN ABSOLUTE PATH, OR PRESS <ENTER> TO ACCEPT THE DEFAULT"},
            {"InstallDirActionConsole.promptWithDefault", "ENTER AN ABSOLUTE PATH, \"DEFAULT\", OR PRESS <ENTER> TO ACCEPT THE CHOSEN FOLDER"},
            {"InstallDirActionConsole.defaultDirStr", "Default Install Folder: "},
            {"InstallDirActionConsole.chosenDirStr", "Chosen Install Folder: "},
            {"InstallDirActionConsole.installDirIsStr", "INSTALL FOLDER IS: "},
            {"InstallDirActionConsole.suppliedPathStr", "The path you entered is an existing file:"},
            {"InstallDirActionConsole.cannotOverwriteStr", "A file cannot be used as the install folder."},
            {"InstallDirActionConsole.alertDialog.text", "The installer cannot write to that folder. Please choose another."},
            {"GenericConsoleStrings.isThisCorrect", "   IS THIS CORRECT?"},
            {"LicenseAgrActionConsole.title", "License Agreement"},
            {"LicenseAgrActionConsole.choicePrompt", "DO YOU ACCEPT THE TERMS OF THIS LICENSE AGREEMENT?"},
            {"LicenseAgrUI.dialog.warnLbl", "Warning:"},
            {"LicenseAgrUI.dialog.warnStr", "The installation cannot go on unless you accept the license agreement."},
        };
    }
}
