/*
 * Declares the delegate that AddCmd drives for single-entity add commands, extending creation
 * support with option handling and with follow-up updates after an add or a removal.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public interface AddableSingleEntitySubCommandImpl 
        extends CreateableSingleEntitySubCommandImpl {

    /**
     * AddCmd calls this after the new entity has been added; a non-null result is written back
     * with writePropertiesToServer, while null means no further write.
     */
    public SimpleEntity updateAfterAdd(DirContext ldapContext,
                                       Iterator parentNames)
            throws EntityReadFailureException,
	    NamingException, PropertyException, VersionException;

    public SimpleEntity updateAfterRemove(DirContext ldapContext,
                                          Iterator parentNames,
                                          Vector childNames)
                        throws EntityReadFailureException,
	    NamingException, PropertyException, VersionException;


    /**
     * Called from the AddCmd constructor; getOptions is then called at the start of doSubcommand
     * to read the parsed values.
     */
    public void registerOptions(AddCmd cmd);

    public void getOptions(AddCmd cmd);

    public String getSynopsisOptions();

}
