/*
 * A node of the tabs/tree navigation.
 */
package com.sun.web.ui.model;

public class CCNavNode implements CCNavNodeInterface {
}
