package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Interface for all the listable entities.
 *
 * note
 * none of the methods of this interface should connect and disconnect
 * to the Dir server. The methods taking a DirContext leave it
 * up to the caller to properly close the context after their use.
 */
public interface ListableEntitySubCommandImpl extends BasicEntitySubCommandImpl
{
    /**
     * return the plural entity name. This is useful for list-<x>
     * operations where <x> is the plural name
     *
     * @return the plural name
     */
    public String getEntityPluralName();

    /**
     * Returns the names of all the instances of the
     * entity from a given context.
     *
     * @param dirContext the LDAP context to use
     * @param parentNames the names of the parent entities
     * @return an array of instance names
     * @exception NamingException if there is a problem communicating with the server
     */
    public String[] listInstances(DirContext dirContext, Iterator parentNames) throws NamingException, EntityReadFailureException, VersionException;

    /**
     * Returns the names of all the instances of the
     * parents of the entity class from a given context.
     *
     * @param dirContext the LDAP context to use
     * @return an array of parent instance names
     * @exception NamingException if there is a problem communicating with the server
     */
    public String[] listParentEntities(DirContext dirContext) throws NamingException, VersionException;


    /**
     * Return the count of nameOperand synopsis
     *
     * @return the number of name operand synopsis
     */
    public int getNameOperandCount();

    /**
     * Return a string for the ith synopsis name operand.
     * this is used for the command synopsis.
     *
     * @param i the name operand
     * @return the name operand synopsis
     */
    public String getNameOperandSynopsis(int i);


    /**
     * Return a string for the ith synopsis name operand description.
     * this is used for the command description.
     *
     * @param i the name operand
     * @return the name operand description
     */
    public String getNameOperandDescription(int i);


    /**
     * External property names shown in summary columns, or null for a names-only listing.
     */
    public String[] getDefaultSummaryPropertyNames();

    /**
     * True when instance order is significant, which stops ListEntitiesCmd from sorting its output
     * by the first column.
     */
    public boolean isOrderEntity();

    /**
     * Reports whether the given instance may be deleted.
     */
    public boolean isDeletableEntity(SimpleEntity entity);
}
