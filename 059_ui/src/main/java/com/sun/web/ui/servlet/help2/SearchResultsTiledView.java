/*
 * Renders one tile per search hit below the navigator's search form. beginDisplay runs the query
 * from the parent's search field through the parent's Help2Utils and makes the result the primary
 * model: one row per hit holding its content URL and name, or a single row with a no-results
 * message key. The two children read the current row, and beginChildDisplay makes each hit's link
 * load its URL into the parent window's contentFrame. The parent must be a NavigatorViewBean.
 */
package com.sun.web.ui.servlet.help2;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.taglib.html.CCHrefTag;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.Enumeration;

import javax.help.SearchTOCItem;
import javax.servlet.http.HttpServletRequest;

public class SearchResultsTiledView extends RequestHandlingTiledViewBase
        implements TiledView {

    public static final String CHILD_SEARCHRESULTSHREF = "SearchResultsHref";
    public static final String CHILD_SEARCHRESULTSTEXT = "SearchResultsText";

    private boolean showSearchResultsFound = false;

    private DefaultModel dataModel = null;

    private Help2Utils utils = null;

    public SearchResultsTiledView(View parent, String name) {
        super(parent, name);
        setMaxDisplayTiles(-1);
        registerChildren();
    }

    private DefaultModel createDataModel() {
        DefaultModel dataModel = new DefaultModel();
	String query = ((ContainerViewBase)getParent()).getDisplayFieldStringValue(
		NavigatorViewBean.CHILD_SEARCHFIELD);

	CCDebug.trace3("query: " + query);

        utils = ((NavigatorViewBean)getParent()).getUtils();

        Enumeration docs = utils.doSearch(query);
        SearchTOCItem doc;
        // With no results, whether null or empty, showSearchResultsFound is false and the single
        // row holds only the message key, so its href value stays null.
        if (docs == null || docs.hasMoreElements() == false) {
            showSearchResultsFound = false;
            dataModel.appendRow();
	    dataModel.setValue(CHILD_SEARCHRESULTSTEXT,
		    "help2.noResultsFound");
        } else {
            showSearchResultsFound = true;
	    HttpServletRequest request = getRequestContext().getRequest();
            while (docs.hasMoreElements()) {
                doc = (SearchTOCItem) docs.nextElement();
                dataModel.appendRow();
                dataModel.setValue(CHILD_SEARCHRESULTSHREF, utils.getExternalContentURL(doc.getURL(), request));
                dataModel.setValue(CHILD_SEARCHRESULTSTEXT, doc.getName());
            }
            try {
                // Rewinds the cursor so tiling starts at the first hit; a failure here is ignored.
                dataModel.beforeFirst();
            } catch (ModelControlException mce) {}
        }
        return dataModel;
    }

    protected void registerChildren() {
        registerChild(CHILD_SEARCHRESULTSHREF, CCHref.class);
        registerChild(CHILD_SEARCHRESULTSTEXT, CCStaticTextField.class);
    }

    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_SEARCHRESULTSHREF)) {
            child = new CCHref(this, getPrimaryModel(), name, "");
        } else if (name.equals(CHILD_SEARCHRESULTSTEXT)) {
            child = new CCStaticTextField(this, getPrimaryModel(), name, "");
        } else {
            // Invalid child name
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }
        return child;
    }

    /**
     * The model is rebuilt before the superclass display begins, so each render searches with the
     * field's current value.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        setPrimaryModel(createDataModel());
        super.beginDisplay(event);
    }

    public boolean beginChildDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        if (super.beginChildDisplay(event) == false) {
            return false;
        }

        // Only children whose names contain the href name are changed; others render as they are.
        if (!(event.getChildName().indexOf(CHILD_SEARCHRESULTSHREF) != -1)) {
            return true;
        }

        DefaultModel model = (DefaultModel) getPrimaryModel();
        String url = (String) model.getValue(CHILD_SEARCHRESULTSHREF);
	// A row without a URL, such as the no-results row, hides the link.
	if (url == null) {
	    return false;
	}

	CCHrefTag hrefTag = (CCHrefTag) event.getSource();
        hrefTag.setExtraHtml("onclick=\"javascript: "
            + "window.parent.frames['contentFrame'].location = "
            + "'" + url + "'; return false;\"");
	hrefTag.setTitle((String) model.getValue(CHILD_SEARCHRESULTSTEXT));
        return true;
    }

    /**
     * Paired display checks that let the page show either the hits or the no-results text.
     */
    public boolean beginSearchResultsFoundDisplay(ChildDisplayEvent event) {
        return showSearchResultsFound;
    }

    public boolean beginNoSearchResultsFoundDisplay(ChildDisplayEvent event) {
        return !showSearchResultsFound;
    }
}
