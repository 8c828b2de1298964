/*
 * Base for create subcommands of single entities. It has the same version range as the
 * multiple-entity base, the same empty operand check, and the same name-clash check. It has no
 * name-operand help methods.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;

import javax.naming.directory.DirContext;

public abstract class AbstractCreateableSingleEntitySubCommandImpl
        implements CreateableSingleEntitySubCommandImpl {

    public SuitableVersions getSuitableVersions() {
        return new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
    }

    /**
     * Empty by default; an override may throw CmdException or VersionException to abort the
     * create.
     */
    public void validateCreateCmdOperands(DirContext ctx,
                                          ArrayList newNameToCreates)
            throws CmdException, VersionException {
    }
    
    /**
     * Each trimmed existing name is checked against every requested name, ignoring case. One
     * localized line is added per match, then infoMessage if anything matched. A single
     * CmdInvalidEntityStateException carries the joined lines.
     */
    public void validateNameDoesNotExistForOtherEntity(String[] existingEntityNames,
                                                       String exitingEntityName,
                                                       ArrayList newNameToCreates,
                                                       String infoMessage)
            throws CmdInvalidEntityStateException {

        String msg = "";
        for (int i = 0; i < existingEntityNames.length; i++) {
            String name = existingEntityNames[i].trim();
            for (int k=0; k<newNameToCreates.size(); k++) {
                if (name.equalsIgnoreCase((String)newNameToCreates.get(k))) {
                    if (!msg.equals(""))
                        msg += "\n";
                    msg += I18N.getString("state-"+exitingEntityName+"-name-exists", name);
                }
            }
        }
        if (!msg.equals("") && (infoMessage != null)) {
            msg += ("\n" + infoMessage);
        }

        if (!msg.equals("")) {
            throw new CmdInvalidEntityStateException(msg);
        }
    }
    
}
