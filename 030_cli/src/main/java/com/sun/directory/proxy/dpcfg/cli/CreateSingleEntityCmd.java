/*
 * Implements the command that creates one named entity over an LDAP connection, delegating each
 * entity-specific step to a CreateableSingleEntitySubCommandImpl. The constructor copies the
 * operand limits and, for JDBC or LDAP data-source implementations, registers their extra options.
 * Synopsis, help and operand text are then read from the same implementation. Options and operands
 * are validated against the directory context, and doSubcommand refuses a name already present
 * before it builds and adds the entity. Library exceptions are mapped to Cmd exceptions, and the
 * connection is released in doSubcommand's finally block.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.cli.impl.JDBCDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CreateSingleEntityCmd extends AbstractDpcfgCmd {

    /**
     * Supplies the entity name, operand rules, listing and creation; it is set once at
     * construction and never replaced.
     */
    private CreateableSingleEntitySubCommandImpl pimpl;
    private boolean isHidden=false;
    
    /**
     * Options are registered here, before any parsing, and only the two data-source
     * implementations add any; every other implementation runs with operands alone.
     */
    protected CreateSingleEntityCmd(CreateableSingleEntitySubCommandImpl pimpl) {
        this.pimpl = pimpl;
        if (pimpl instanceof JDBCDataSourceSubCommandImpl) {
            ((JDBCDataSourceSubCommandImpl)pimpl).registerOptions(this);
        }
        if (pimpl instanceof LDAPDataSourceSubCommandImpl) {
            ((LDAPDataSourceSubCommandImpl)pimpl).registerOptions(this);            
        }
        setOperandMaxCount(pimpl.getOperandMaxCount());
        setOperandMinCount(pimpl.getOperandMinCount());
    }
    
    /**
     * The hidden flag only changes what isHidden reports; all other setup comes from the
     * single-argument constructor.
     */
    public CreateSingleEntityCmd(CreateableSingleEntitySubCommandImpl pimpl, 
            boolean isHidden) {
        this(pimpl);
        this.isHidden=isHidden;
    }
    
    public boolean isHidden() {
        return this.isHidden;
    }
    
    protected String getSynopsisOperands() {
        return pimpl.getSynopsisOperands();
    }
    
    /**
     * Falls back to an empty string when the implementation defines no options, mirroring the type
     * checks in the constructor.
     */
    protected String getSynopsisOptions() {
        if (pimpl instanceof JDBCDataSourceSubCommandImpl) {
            return ((JDBCDataSourceSubCommandImpl)pimpl).getSynopsisOptions();
        }
        if (pimpl instanceof LDAPDataSourceSubCommandImpl) {
            return ((LDAPDataSourceSubCommandImpl)pimpl).getSynopsisOptions();            
        }
        return "";
    }
    
    /**
     * The subcommand name is derived from the entity name, e.g. an entity name x gives create-x.
     */
    public String getName() {
        return "create-" + pimpl.getEntityName();
    }

    /**
     * Each call to getOperands().iterator() yields a fresh iterator, so listInstances consuming
     * its iterator does not shorten the one createInstance receives.
     */
    protected void doSubcommand() throws CmdException {
        DirContext dirContext = getLDAPConnectionContext();
        checkRequest(pimpl);
        try {
            displayVerboseMessage(I18N.getString("info-task-starting"));
            String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
            String entityPluralName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
            displayVerboseMessage(
                I18N.getString("info-create-entity-check", entityPluralName));
            
            try {
                // first check to see if it exists
                String[] existingNames = 
                    pimpl.listInstances(dirContext, getOperands().iterator());
                // Names are trimmed and compared case-insensitively, so an existing " ds1 " blocks
                // a new "DS1"; the error key is built from the entity name, e.g.
                // error-x-already-exists.
                for (int i=0; i < existingNames.length; i++) {
                    String name = existingNames[i].trim();
                    if (name.equalsIgnoreCase(pimpl.getNewInstanceName())) {
                        String msg = I18N.getString("error-"+pimpl.getEntityName()+
                            "-already-exists", name);
                        throw new CmdSyntaxException(msg);
                    }
                }
                
                // now create it if it doesn't
                SimpleEntity entity = pimpl.createInstance(dirContext, getOperands().iterator());
                // Only reached when no listed name matched; success is reported only as a verbose
                // message.
                entity.addEntityToServer();
    
                String msg = I18N.getString("info-create-entity-created", 
                    entityName, pimpl.getNewInstanceName());
                displayVerboseMessage(msg);
            } catch (EntityReadFailureException e) {
                // Each library exception becomes its Cmd counterpart; naming and version failures
                // also carry host and port, so the message identifies the server.
                throw new CmdEntityReadFailureException(e);                   
            } catch (EntityPropertyDependencyException e) {
                // The dependency message combines the entity name with this command's name, e.g.
                // create-x.
                String msg = I18N.getString("exception-entity-dependency-failure-create",
                    ContextI18N.getEntityName(getEntityName()), getName());
                throw new CmdEntityPropertyDependencyException(e, msg);                
            } catch (PropertyIsMandatoryException e) {
                throw new CmdPropertyException(e);
            } catch (PropertyException e) {
                throw new CmdPropertyException(e);
            } catch (NamingException e) {
                throw new CmdNamingException(e, getHostName(), getPortNumber());                 
            } catch (VersionException e) {
                throw new CmdVersionException(e, getHostName(), getPortNumber());                 
            }
            displayVerboseMessage(I18N.getString("info-task-complete"));
        } finally {
            // Runs after success or after any thrown Cmd exception, so the connection obtained at
            // the start is handed back however the task ends.
            releaseLdapConnection();
        }
    }

    /**
     * Only the two data-source implementations have option checks; each receives this command as
     * well as the directory context.
     */
    protected void validateCmdOptions() throws CmdException {
        DirContext dirContext = getLDAPConnectionContext();
        try {
            if (pimpl instanceof JDBCDataSourceSubCommandImpl) {
                ((JDBCDataSourceSubCommandImpl)pimpl).
                    validateCmdOptions(dirContext, this);
            }
            if (pimpl instanceof LDAPDataSourceSubCommandImpl) {
                ((LDAPDataSourceSubCommandImpl)pimpl).
                    validateCmdOptions(dirContext, this);                
            }
        } catch (VersionException e) {
            throw new CmdVersionException(e, getHostName(), getPortNumber());
        }
    }

    /**
     * checkRequest runs first, then the general operand checks, then the create-specific ones; a
     * VersionException from any of them is reported with host and port.
     */
    protected void validateCmdOperands() throws CmdException {
        DirContext dirContext = getLDAPConnectionContext();
        try {
            checkRequest(pimpl);
            pimpl.validateCmdOperands(dirContext, getOperands());
            pimpl.validateCreateCmdOperands(dirContext, getOperands());
        } catch (VersionException e) {
            throw new CmdVersionException(e, getHostName(), getPortNumber());            
        }
    }

    protected String getEntityName() {
        return pimpl.getEntityName();
    }

    protected String getOperandHelpArgument(int i) {
        return pimpl.getNameOperandSynopsis(i);
    }

    protected String getOperandHelpDescription(int i) {
        return pimpl.getNameOperandDescription(i);
    }

    /**
     * The help text inserts the plural entity name into the help-desc-create-entity message.
     */
    public String getHelpDescription() {
        String entityName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
        return I18N.getString("help-desc-create-entity", entityName);
    }
}
