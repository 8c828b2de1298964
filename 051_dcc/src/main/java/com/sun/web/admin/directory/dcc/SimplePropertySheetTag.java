package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.sun.web.ui.model.CCPropertySheetModelInterface;
import com.sun.web.ui.taglib.propertysheet.CCPropertySheetTag;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The overrides write nothing to the buffer, so sections render without jump links or headings.
 */
public class SimplePropertySheetTag extends CCPropertySheetTag {

	//
	// Property sheet tag that renders no jump links and no section heads.
	//
    
    protected void appendJumpLinks(NonSyncStringBuffer buffer, NodeList sections, CCPropertySheetModelInterface model) throws JspException {
        // Jump links disabled on this SimplePropertySheet
        return;
    }

    protected void appendSectionHead(NonSyncStringBuffer buff, Node sectionNode) throws JspException {
        // The section head is disabled
        return;
    }

    protected void appendEndSectionHead(NonSyncStringBuffer buff) {
        // End Section Head is disabled
        return;
    }

}
