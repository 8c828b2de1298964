/*
 * Renders a tab-style breadcrumb trail by turning the TabHrefModel carried by a TabHref view into
 * a CCBreadCrumbsModel and handing HTML generation to the inherited breadcrumb tag. Each tab
 * becomes one breadcrumb row. Any exception during the conversion is logged and makes the method
 * return null.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.taglib.breadcrumb.CCBreadCrumbsTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class TabHrefTag extends CCBreadCrumbsTag {

    private static final String STYLE_CLASS1 =
	"BcmGryTbl";

    private static final String STYLE_CLASS2 =
	"BcmGryDiv";

    private static final String STYLE_CLASS3 =
            "background-color:#D2D9E1;" +
	    "background-image:url(../images/minitab_background.jpg);background-repeat:repeat-x;" +
            "background-position: bottom left;padding:0px 3px;";

    private static final String STYLE_CLASS4 =
	"BcmSep";

    private static final String STYLE_CLASS5 =
	"BcmTxt";

    private static final String STYLE_CLASS6 =
	"TabBcmLnk";

    private static final String IMAGE =
	"../images/tabbcm2.gif";

    private static final String IMAGE_WIDTH =
	"12";

    private static final String IMAGE_HEIGHT =
	"11";


    // CONSTRUCTOR -
    /////////////////////////////////////////////////////////////////////////

    public TabHrefTag() {
	ViewBeanUtils.debug("TabHrefTag");
    }



    // GET HTML STRING -
    /////////////////////////////////////////////////////////////////////////

    protected String getHTMLStringInternal(Tag parent, 
					   PageContext pageContext, 
					   View view) 
	throws JspException 
    {
	ViewBeanUtils.debug("getHTMLStringInternal");

	String result = null;

	try {
	    TabHrefModel tabModel = ((TabHref)view)
		.getTabHrefModel();

	    // The trail's trailing text is the after-tab text of the last tab; with three tabs this
	    // reads index 2.
	    CCBreadCrumbsModel model = new 
		CCBreadCrumbsModel(tabModel.getAfterTabText(tabModel.size() - 1));
	    
	    for (int i = 0; i < tabModel.size(); i++) {
		model.appendRow();
		model.setValue("commandField", "TabHref");
		model.setValue("label", tabModel.getTabText(i));
		model.setValue("status", tabModel.getTabTitle(i));
		// Row values count from one, so tab index 0 posts "1" and tab index 2 posts "3".
		model.setValue("value", String.valueOf(i + 1));
	    }

	    // The breadcrumb view is placed under the original view's parent with the original view's
	    // name, so the rendered component takes that view's place.
	    CCBreadCrumbs breadCrumb = new 
		CCBreadCrumbs(view.getParent(), model, view.getName());

	    result = super.getHTMLStringInternal(parent, 
						 pageContext, 
						 breadCrumb);
	} catch (Exception ex) {
	    // This catch also covers a view that is not a TabHref. In every such case result stays
	    // null and null is returned.
	    ViewBeanUtils.printStackTrace();
	}

	ViewBeanUtils.debug("result: " + result);
	return result;
   }


    
}
