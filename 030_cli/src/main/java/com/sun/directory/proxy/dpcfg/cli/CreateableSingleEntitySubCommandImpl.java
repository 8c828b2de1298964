/*
 * Declares what CreateSingleEntityCmd needs from an entity type: operand count limits, the name
 * the new instance will get, and two operand checks over a directory context. It also supplies
 * synopsis text and createInstance, which turns the operand iterator into a SimpleEntity ready to
 * add to the server.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.directory.DirContext;

public interface CreateableSingleEntitySubCommandImpl extends 
    ListableEntitySubCommandImpl {

    public int getOperandMaxCount();

    public int getOperandMinCount();
    
    /**
     * CreateSingleEntityCmd compares this name case-insensitively against the trimmed listed names
     * to reject duplicates.
     */
    public String getNewInstanceName();

    public void validateCmdOperands(DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException;

    public void validateCreateCmdOperands(DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException;   

    public String getSynopsisOperands(); 

    public SimpleEntity createInstance(DirContext dirContext, Iterator operands)
        throws PropertyException, VersionException;
}
