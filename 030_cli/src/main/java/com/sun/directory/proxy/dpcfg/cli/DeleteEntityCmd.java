/*
 * Deletes one or more named entities. The operands begin with the parent names the implementation
 * needs, and every operand from the last name slot on is turned into a name map by DpcfgUtil. Each
 * named entity is first read from the directory, and the collected list is then checked with
 * isDeletableEntity and removed one by one. Synopsis, help and entity naming all come from the
 * ListableEntitySubCommandImpl, and the LDAP connection is released in doSubcommand's finally
 * block.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Delete entity command.
 */
public class DeleteEntityCmd extends AbstractDpcfgCmd {

    private ListableEntitySubCommandImpl pimpl;
    private boolean isHidden=false;

    public DeleteEntityCmd(ListableEntitySubCommandImpl pimpl) {
        this.pimpl = pimpl;
        // The minimum equals the number of name slots, so at least one entity name must follow the
        // parent names; no maximum is set here, which allows several names.
        setOperandMinCount(pimpl.getNameOperandCount());
    }
    
    public DeleteEntityCmd(ListableEntitySubCommandImpl pimpl, 
            boolean isHidden) {
        this(pimpl);
        this.isHidden=isHidden;
    }
    
    public boolean isHidden() {
        return this.isHidden;
    }

    /**
     * With two slots whose synopses are A and B, the loop gives "A B " and the tail repeats the
     * last slot, yielding "A B [B ...]".
     */
    protected String getSynopsisOperands() {
        StringBuffer sb = new StringBuffer();
        int i;

        for (i=0; i < pimpl.getNameOperandCount(); i++) {
            sb.append(pimpl.getNameOperandSynopsis(i));
            sb.append(" ");
        }

        sb.append("[" + pimpl.getNameOperandSynopsis(i-1) + " ...]");
        
        return sb.toString();
    }

    protected String getSynopsisOptions() {
        return "";
    }
    
    public String getName() {
        return "delete-" + pimpl.getEntityName();
    }

    protected void doSubcommand() throws CmdException {
        DirContext dirContext = getLDAPConnectionContext();
        checkRequest(pimpl);

        try {
            Iterator operandsIterator = getOperands().iterator();

            // Skips the first count-1 operands, e.g. one operand when the count is two, so the map
            // is built from the last name slot onward.
            for (int i = 0; i < pimpl.getNameOperandCount()-1; i++) 
                operandsIterator.next();

            Map names = DpcfgUtil.getNameOperandMap(operandsIterator);

            displayVerboseMessage(I18N.getString("info-task-starting"));
            String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
            String entityPluralName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
            displayVerboseMessage(
                I18N.getString("info-delete-entity-check", entityPluralName));
            
            // All entities are read before any is removed, so a missing name aborts the command
            // with nothing deleted.
            Vector entities = new Vector();
            for (Iterator i = names.values().iterator(); i.hasNext(); ) {
                String name = (String)i.next();
                
                // read entity from LDAP; if the read fails,
                // keep the entity carried by the exception and go on
                try {
                    // A fresh operand iterator is passed for each name, independent of the one
                    // advanced above.
                    Entity entity = pimpl.getInstance(dirContext, 
                        getOperands().iterator(), name);
                    entities.add(entity);
                } catch (EntityReadFailureException e) {
                    entities.add(e.getEntity());
                } catch (NameNotFoundException e) {
                    // A missing entity stops the whole command with an error keyed on the entity
                    // name, e.g. error-x-does-not-exist.
                    String msg = I18N.getString("error-"+pimpl.getEntityName()+
                        "-does-not-exist", name);
                    throw new CmdInvalidEntityStateException(msg);
                } catch (NamingException e) {
                    throw new CmdNamingException(e, getHostName(), getPortNumber());
                }
            }
            
            // Deletion stops at the first failure, and entities removed earlier in this loop stay
            // removed.
            for (Iterator i = entities.iterator(); i.hasNext(); ) {       
                try {
                    // Entities taken from read failures are cast here as well, so every stored
                    // object must be a SimpleEntity.
                    SimpleEntity entity = (SimpleEntity)i.next();
                    if (pimpl.isDeletableEntity(entity)) {
                        entity.removeEntityFromServer();
                        String msg = I18N.getString("info-delete-entity-deleted", 
                            entityName, entity.getName());
                        displayVerboseMessage(msg);
                    } else {
                        String msg = I18N.getString("info-delete-entity-not-deletable", 
                            entityName, entity.getName());
                        // A non-deletable entity raises a syntax error instead of being skipped,
                        // which halts the remaining deletions.
                        throw new CmdSyntaxException(msg);                        
                    }
                } catch (EntityPropertyDependencyException e) {
                    String msg = I18N.getString("exception-entity-dependency-failure-delete",
                        ContextI18N.getEntityName(getEntityName()), getName());
                    throw new CmdEntityPropertyDependencyException(e, msg);                    
                } catch (NamingException e) {
                    throw new CmdNamingException(e, getHostName(), getPortNumber());
                }
            }
            displayVerboseMessage(I18N.getString("info-task-complete"));
        } catch (VersionException e) {
            // Version failures from either the read or the remove phase are reported with host and
            // port.
            throw new CmdVersionException(e, getHostName(), getPortNumber());            
        } finally {
            // Runs on every exit path, including errors raised partway through the deletions.
            releaseLdapConnection();
        }
    }

    /**
     * The delete command takes no options, so nothing is checked.
     */
    protected void validateCmdOptions() throws CmdException {
    }

    /**
     * Repeats the operand skipping done in doSubcommand and discards the resulting map, so the
     * name parsing runs during validation without opening a directory connection.
     */
    protected void validateCmdOperands() throws CmdException {
        Iterator operandsIterator = getOperands().iterator();
        for (int i = 0; i < pimpl.getNameOperandCount()-1; i++) 
            operandsIterator.next();
        DpcfgUtil.getNameOperandMap(operandsIterator);
    }

    protected String getEntityName() {
        return pimpl.getEntityName();
    }

    /**
     * Returns null for any index past the name slots, such as the extra repeated names.
     */
    protected String getOperandHelpArgument(int i) {
        if (i < pimpl.getNameOperandCount()) return pimpl.getNameOperandSynopsis(i);
        return null;
    }

    protected String getOperandHelpDescription(int i) {
        if (i < pimpl.getNameOperandCount()) return pimpl.getNameOperandDescription(i);
        return null;
    }

    public String getHelpDescription() {
        String entityName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
        return I18N.getString("help-desc-delete-entity", entityName);
    }

}
