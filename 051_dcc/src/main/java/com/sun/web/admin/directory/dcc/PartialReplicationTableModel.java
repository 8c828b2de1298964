/*
 * Fills a two-column table with partial replication rules and sets the table's headings and button
 * labels from i18n keys. initModel links the column and button names to keys that begin with
 * "partialreplication". repopulateData clears the model and writes one row per rule: a display
 * text, a URL-encoded rule ID in a hidden value, and a localized summary of the rule's agreements.
 * setInstance stores the server entry that the view bean passes in.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * The Model for the partial replication page which tiled table of rules.
 *
 */
public class PartialReplicationTableModel extends SuffixesTableModel {
    /**
     * Prefix shared by every i18n key used here; for example, column 1 uses
     * "partialreplication.heading1".
     */
    private static final String SECTION = "partialreplication";
    private DSServerCacheEntry _serverInstance;

    /**
     * The class constructor.
     */
    public PartialReplicationTableModel() {
        // Uses the servlet context of the current request and the partialreplicationtable.xml
        // definition found under the XML path.
        this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() + "/partialreplicationtable.xml");
    }

    /**
     * The class constructor.
     *
     * @param sc the <code>ServletContext</code> associated with the servlet
     * @param fileName the XML file containing the definitions of the
     * different table models
     */
    public PartialReplicationTableModel(ServletContext sc,
            String fileName) {
        super(sc, fileName);
    }

    public void setInstance(DSServerCacheEntry serverInstance) {
        _serverInstance = serverInstance;
    }

    protected void initModel() {
        // Links Col1 and Col2 to heading1 and heading2, and TableButton1 through TableButton3 to
        // their matching keys.
        int nCols = 2;
        for (int i=1; i<=nCols; i++) {
            setActionValue("Col"+i, SECTION + ".heading" + i);
        }

        int nButtons = 3;
        for (int i=1; i<=nButtons; i++) {
            setActionValue("TableButton" + i, SECTION + ".TableButton" + i);
        }
    }

    public void repopulateData() {
        clearModelData();
        Iterator it = getPartialRules().iterator();
        int ruleIndex = 0;
        while (it.hasNext()) {
            PartialRule rule = (PartialRule)it.next();
            // The first rule writes into the current row left after clearing, and each later rule
            // appends a new row before its values are set.
            if (ruleIndex > 0) {
                appendRow();
            }
            int nCol = 1;
            String description = rule.description;
            // A description that is null or only whitespace falls back to the rule name, so "  "
            // displays the name.
            if (description == null) {
                description = rule.name;
            } else if (description.trim().length() == 0) {
                description = rule.name;
            }
            setValue("ColText" + nCol, description);
            String ruleId = ViewBeanUtils.getPartialRuleID(rule);
            try {
                // Encoded so the ID can travel as a request parameter; for example, "=" becomes
                // "%3D" and a space becomes "+".
                ruleId = URLEncoder.encode(ruleId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the ID is stored unencoded and the failure is only logged.
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            setValue("RuleIDHidden", ruleId);
            nCol++;
            setValue("ColText" + nCol, getAgreementsText(rule));
            ruleIndex++;
        }
    }

    private Set getPartialRules() {
        return new HashSet();
    }

    private String getAgreementsText(PartialRule rule) {
        Set agreements = rule.getAgreements();
        String text;
        // A rule with no agreements shows the "noagreements" message instead of a list.
        if (agreements.size() == 0) {
            text = getI18n().getMessage(SECTION + ".noagreements");
        } else {
            Iterator it = agreements.iterator();
            String agreementList = "";
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
                String replicaDisplay =
                        ViewBeanUtils.getReplicaDisplay(
                                ViewBeanUtils.getTargetReplicaForAgreement(ag),
                                getI18n());
                // Entries are joined with ", ", so two agreements give "A, B" and the message
                // arguments {"2", "A, B"}.
                agreementList = agreementList + replicaDisplay;
                if (it.hasNext()) {
                    agreementList = agreementList + ", ";
                }
            }
            String[] args = {
                String.valueOf(agreements.size()), agreementList
            };
            text = getI18n().getMessage(SECTION + ".agreementstext", args);
        }
        return text;
    }
}
