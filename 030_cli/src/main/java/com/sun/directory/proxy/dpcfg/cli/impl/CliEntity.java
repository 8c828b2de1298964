package com.sun.directory.proxy.dpcfg.cli.impl;

/**
 * The <code>CliEntity</code> interface is an abstract interface for
 * representing the CLI mappings of an entity.
 */
public interface CliEntity {
}
