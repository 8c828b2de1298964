/*
 * The base of the components' own servlets (help, version, wizard, table, file chooser): a JATO module servlet
 * that reads the trace level when it starts.
 */
package com.sun.web.ui.servlet.common;

import com.meltatra.jato.ApplicationServletBase;
import com.sun.web.ui.common.CCDebug;
import javax.servlet.ServletException;

public class TagsServletBase extends ApplicationServletBase {
    public void init() throws ServletException {
        super.init();
        // The trace level is read here, after the servlet's own initialization.
        CCDebug.initTrace();
    }
}
