/*
 * Supplies the DN line for the clone summary step of the sub-suffix wizard by overriding only
 * getDNText of the new-suffix clone summary page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

public class NewSubSuffixSummaryClonePageView 
    extends NewSuffixSummaryCloneReplicationPageView {

    public NewSubSuffixSummaryClonePageView(View view, Model model, String name) {
        super(view, model, name);
    }

    public NewSubSuffixSummaryClonePageView(View view, Model model) {
        super(view, model);
    }

    protected String getDNText() {
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        String wholeDN = (String)getDefaultModel().getValue("InformationSuffixDN");
        String parentDN = (String)getDefaultModel().getValue("ParentDN");
        // The full DN built on the information step is argument 0 and the parent DN is argument 1
        // of the newsubsuffixsummaryclone.dn message, so the summary can show both.
        String args[] = {wholeDN, parentDN};
        String msg = i18n.getMessage("newsubsuffixsummaryclone.dn", args);
        return msg;
    }
}
