/*
 * A view told of a clicked navigation node.
 */
package com.sun.web.ui.view.tabs;

public interface CCNodeEventHandlerInterface {
}
