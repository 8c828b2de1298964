/*
 * Declares the contract for listable entities created under a caller-supplied entity string:
 * createInstance builds a SimpleEntity from the operand iterator plus that string, and
 * validateCreateCmdOperands checks the raw operand list.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.directory.DirContext;

public interface CreateableMultipleEntitySubCommandImpl extends 
    ListableEntitySubCommandImpl {

    public SimpleEntity createInstance(DirContext dirContext, Iterator operands,
        String entity) throws VersionException;

    public void validateCreateCmdOperands(DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException;    

}
