/*
 * Declares an empty marker interface for configuration instance tree nodes.
 */
package com.sun.directory.wps.ui.gui.tree;

public interface ConfigurationInstanceNode {

}
