/*
 * Removes one or more named entities of the kind that pimpl describes from the directory, over an
 * LDAP connection. Validation and execution parse operands the same way: all leading operands
 * except the last name operand are skipped, and the rest go through DpcfgUtil.getNameOperandMap.
 * doSubcommand reads every named entity first. It then asks pimpl which other entity must change,
 * writes that entity, and removes the read entities one by one. Library exceptions are mapped to
 * Cmd exceptions, and the connection is released in a finally block once the context has been
 * obtained.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Implements a remove-<entity> subcommand.
 */
public class RemoveCmd extends AbstractDpcfgCmd
{
    /**
     * Every entity-specific step is delegated to this object: the entity kind, the name operand
     * layout, instance lookup and the update after removal.
     */
    private AddableSingleEntitySubCommandImpl pimpl;
    /**
     * Read only when the entity to update cannot be fully read; its keys name the properties whose
     * read failures may be ignored.
     */
    private Map propertyValues = null;
    private boolean isHidden = false;

    public RemoveCmd(AddableSingleEntitySubCommandImpl pimpl)
    {
        this.pimpl = pimpl;
        // The minimum is the number of name operands, and no maximum is set here, so further
        // trailing names are accepted as the synopsis advertises.
        setOperandMinCount(pimpl.getNameOperandCount());
    }
    
    public RemoveCmd(AddableSingleEntitySubCommandImpl pimpl, boolean isHidden)
    {
        this(pimpl);
        this.isHidden = isHidden;
    }

    public boolean isHidden()
    {
        return isHidden;
    }

    protected String getSynopsisOperands()
    {
        StringBuffer sb = new StringBuffer();

        // With two name operands A and B, the loop writes "A B " and the line below adds "[B
        // ...]", giving "A B [B ...]".
        for (int i = 0; i < pimpl.getNameOperandCount(); ++i) {
            sb.append(pimpl.getNameOperandSynopsis(i));
            sb.append(" ");
        }

        sb.append("[" + 
                  pimpl.getNameOperandSynopsis(pimpl.getNameOperandCount()-1) +
                  " ...]");
        
        return sb.toString();
    }

    protected String getSynopsisOptions()
    {
        return "";
    }

    protected String getOperandHelpArgument(int i)
    {
        // Help text exists only for the name operand indexes; any higher index yields null.
        if (i < pimpl.getNameOperandCount()) {
            return pimpl.getNameOperandSynopsis(i);
        } else {
            return null;
        }
    }

    protected String getOperandHelpDescription(int i)
    {
        if (i < pimpl.getNameOperandCount()) {
            return pimpl.getNameOperandDescription(i);
        } else {
            return null;
        }
    }

    public String getHelpDescription() {
        String entityName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
        return I18N.getString("help-desc-remove-entity", entityName);
    }

    public String getName()
    {
        return "remove-" + pimpl.getEntityName();
    }

    protected void doSubcommand() throws CmdException
    {
        DirContext dirContext = getLDAPConnectionContext();

        try {

            // Skips count-1 operands so the iterator starts at the last name operand. For example,
            // with a count of 2, one operand is skipped and the names map is built from the second
            // operand on.
            Iterator operandsIterator = getOperands().iterator();
            for (int i = 0; i < pimpl.getNameOperandCount()-1; ++i) {
                operandsIterator.next();
            }

            Map names = DpcfgUtil.getNameOperandMap(operandsIterator);

            displayVerboseMessage(I18N.getString("info-task-starting"));


            String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
            String entityPluralName = 
                    ContextI18N.getEntityPluralName(pimpl.getEntityName());
            
            /*
             * See if the entity exists
             */
            displayVerboseMessage(I18N.getString("info-delete-entity-check",
                                                 entityPluralName));
            // Every entity is read before anything is removed, so a name that does not exist
            // aborts the command before the server is changed.
            Vector entitiesToDelete = new Vector();    // vector of SimpleEntity's
            Iterator i = names.values().iterator();
            while (i.hasNext()) {
                String name = (String)i.next();
                try {
                    // A fresh iterator over all operands is passed, so pimpl can read the leading
                    // operands that this method skipped.
                    SimpleEntity entity = 
                            (SimpleEntity)pimpl.getInstance(dirContext,
                                                            getOperands().iterator(),
                                                            name);
                    entitiesToDelete.add(entity);
                } catch (EntityReadFailureException e) {
                    /*
                     * In this case, we continue on though there was
                     * an initialization failure.  Since the user is
                     * trying to delete the entity, we don't care
                     * that some attribute is not initialized.
                     */
                    entitiesToDelete.add(e.getEntity());

                } catch (NameNotFoundException e) {
                    // bail out since no entity exists
                    String msg =
                            I18N.getString("error-" + pimpl.getEntityName() + "-does-not-exist",
                                            name);
                    throw new CmdInvalidEntityStateException(msg);

                } catch (NamingException e) {
                    throw new CmdNamingException(e, getHostName(), getPortNumber());
                }
            }

            /*
             * Let the implementation tell which other entity needs
             * to be updated after these entities are removed.
             */
            
            SimpleEntity entityToUpdate = null;

            try {
                // A null result means no other entity needs writing; otherwise the returned entity
                // is written before any removal happens.
                entityToUpdate = pimpl.updateAfterRemove(dirContext,
                                                         getOperands().iterator(),
                                                         entitiesToDelete);
            } catch (EntityReadFailureException e) {

                /*
                 * The entity to update could not be fully read.
                 * Go on only if every failing property is one of
                 * the properties being updated.
                 */

                displayVerboseErrorMessage(I18N.getString("warning-entity-read-failure",
                        ContextI18N.getEntityName(e.getEntity().getEntityID())));

                // This map is never assigned in this class, so an empty set stands in for it when
                // it is null.
                Set propertyNames = (propertyValues != null) ? propertyValues.keySet()
                                                             : Collections.EMPTY_SET;

                // The first property exception whose name is not in propertyNames rethrows the
                // original exception, which the outer handler turns into
                // CmdEntityReadFailureException; with an empty set, any non-empty exception list
                // fails here.
                Iterator iterator = e.getPropertyExceptions().iterator();
                while (iterator.hasNext()) {
                    PropertyException pe = (PropertyException) iterator.next();
                    PropertyDefinition pd = pe.getPropertyDefinition();

                    if (!propertyNames.contains(pd.getName())) {
                        throw e; // Wasn't unrecognized property exception
                    }
                }

                // All errors correspond to the property names
                // we're updating.
                entityToUpdate = (SimpleEntity) e.getEntity();
                displayVerboseErrorMessage(I18N.getString("warning-entity-read-failure-ok"));
            }

            if (entityToUpdate != null) {
                // Writing happens before the removals, so if it fails, no entity has been removed
                // yet.
                entityToUpdate.writePropertiesToServer();
            }

            if (entitiesToDelete != null) {
                i = entitiesToDelete.iterator();
                while (i.hasNext()) {
                    try {
                        SimpleEntity entity = (SimpleEntity)i.next();
                        // Removals run one at a time in map order; a failure on a later entity
                        // leaves the earlier ones already removed.
                        entity.removeEntityFromServer();
                        String msg = I18N.getString("info-remove-entity-removed",
                                                     entityName,
                                                     entity.getName());
                        displayVerboseMessage(msg);
                    } catch (EntityPropertyDependencyException e) {

                        // entity can't be deleted because of dependency
                        String msg = I18N.getString("exception-entity-dependency-failure-delete",
                                ContextI18N.getEntityName(getEntityName()),
                                getName());
                        throw new CmdEntityPropertyDependencyException(e, msg);

                    } catch (NamingException e) {
                        throw new CmdNamingException(e, getHostName(), getPortNumber());
                    }
                }
            }

            displayVerboseMessage(I18N.getString("info-task-complete"));

        } catch (EntityReadFailureException e) {
            throw new CmdEntityReadFailureException(e);

        } catch (EntityPropertyDependencyException e) {
            // entity can't be updated because of dependency
            String msg = I18N.getString("exception-entity-dependency-failure-set",
                    ContextI18N.getEntityName(getEntityName()),
                    getName());
            throw new CmdEntityPropertyDependencyException(e, msg);

        } catch (PropertyException e) {
            throw new CmdPropertyException(e);

        } catch (NameNotFoundException e) {
            String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
            throw new CmdSyntaxException(I18N.getString("exception-syntax-entity-not-found",
                                                        entityName));

        } catch (NamingException e) {
            throw new CmdNamingException(e, getHostName(), getPortNumber());

        } catch (VersionException e) {
            throw new CmdVersionException(e, getHostName(), getPortNumber());
        } finally {
            // Runs on success and on every error path after the connection context was obtained.
            releaseLdapConnection();
        }
    }

    protected void validateCmdOptions() throws CmdException
    {
        /*
         * Nothing to do here
         */
    }

    protected void validateCmdOperands() throws CmdException
    {
        // Mirrors the operand skipping in doSubcommand, so bad entity names are rejected by the
        // same getNameOperandMap checks during validation.
        Iterator operandsIterator = getOperands().iterator();
        for (int i = 0; i < pimpl.getNameOperandCount()-1; ++i) {
            operandsIterator.next();
        }

        /*
         * This just throws exceptions if something goes wrong
         */
        DpcfgUtil.getNameOperandMap(operandsIterator);
    }

    protected String getEntityName()
    {
        return pimpl.getEntityName();
    }
}
