/*
 * Base for create subcommands whose entity takes one name operand. It describes that operand for
 * help output, with the description built from the entity's localized name. It returns a version
 * range built from the original release and null. It has an empty operand check that subclasses
 * may override. It also rejects new names that already belong to another entity type, comparing
 * without regard to case.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;

import javax.naming.directory.DirContext;

public abstract class AbstractCreateableMultipleEntitySubCommandImpl
        implements CreateableMultipleEntitySubCommandImpl {

    /**
     * Both bounds come from SuitableVersions: the original release as the first argument, and null
     * as the second.
     */
    public SuitableVersions getSuitableVersions() {
        return new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
    }

    public int getNameOperandCount() {
        return 1;
    }

    public String getNameOperandSynopsis(int operandIndex) {
	return OPERAND_NAME;
    }

    public String getNameOperandDescription(int operandIndex) {
        String entityName = ContextI18N.getEntityName(getEntityName());
        String msg = I18N.getString("help-operand-desc-create-entity-name",
                                    entityName);
        return msg;
    }
    
    /**
     * Does nothing by default; subclasses override it to check the requested names against the
     * server and throw to stop the create.
     */
    public void validateCreateCmdOperands(DirContext ctx,
                                          ArrayList newNameToCreates)
            throws CmdException, VersionException {
    }
    
    /**
     * Compares each trimmed existing name with every requested name, ignoring case. Each match
     * adds one message line keyed "state-<exitingEntityName>-name-exists". For example, existing
     * {" Foo "} and new ["foo"] give one line for "Foo". A requested name listed twice gives two
     * lines. infoMessage is appended only when at least one clash was found. Requested names are
     * cast to String.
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


    /**
     * Resolved once, when the class is loaded.
     */
    protected static final String OPERAND_NAME =
        I18N.getString("help-token-operand-value-name-name");
    
}
