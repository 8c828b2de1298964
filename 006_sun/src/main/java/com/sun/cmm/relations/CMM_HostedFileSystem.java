package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_HostedFileSystem;

/**
 * The CMM relation Hosted File System.
 */
public interface CMM_HostedFileSystem extends CIM_HostedFileSystem {
}
