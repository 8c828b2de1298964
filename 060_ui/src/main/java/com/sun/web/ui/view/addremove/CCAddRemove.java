/*
 * A pair of lists with add and remove buttons.
 */
package com.sun.web.ui.view.addremove;

public class CCAddRemove extends com.meltatra.jato.view.RequestHandlingViewBase {
}
