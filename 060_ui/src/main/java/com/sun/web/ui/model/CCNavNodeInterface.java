/*
 * A node of the tabs/tree navigation.
 */
package com.sun.web.ui.model;

public interface CCNavNodeInterface {
}
