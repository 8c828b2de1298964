/*
 * A tree expanded in the browser.
 */
package com.sun.web.ui.view.tree;

public class CCClientSideTree extends com.meltatra.jato.view.RequestHandlingViewBase {
}
