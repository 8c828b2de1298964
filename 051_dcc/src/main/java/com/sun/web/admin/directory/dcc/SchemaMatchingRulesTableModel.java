/*
 * Builds a four-column table of the matching rules in an LDAP schema. The caller sets the schema
 * with setSchema, then calls repopulateData, which clears the model and writes one row per rule:
 * name, ID, syntax text and description. With no schema set, the table stays empty.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.common.schema.LDAPMatchingRuleSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.common.schema.LDAPSyntaxSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class SchemaMatchingRulesTableModel extends ActionTableModel {

    // data members
    private LDAPSchema _schema;

    // constants
    private static final String SECTION = "schemamatchingrules";


    /**
     * Constructs the model using the <code>ServletContext</code> of the current
     * request and the default XML file.
     */
    public SchemaMatchingRulesTableModel() {

        this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() + "/schemamatchingrulestable.xml");

    }


    /**
     * Constructs the model using the specified XML file and displays it using
     * the specified <code>ServletContext</code>.
     */
    public SchemaMatchingRulesTableModel(ServletContext sc, String fileName) {

        super(sc, fileName);

        // Binds the column headings once, at construction; repopulateData writes only cell values.
        initModel();
    }


    /**
     * Sets the schema whose matching rules are listed.
     */
    public void setSchema(LDAPSchema schema) {
        _schema = schema;
    }


    private LDAPSchema getSchema() {
        return _schema;
    }


    private void initModel() {

        final int nCols = 4;

        for (int i = 1; i <= nCols; i++) {
            // Binds Col1 to Col4 to the keys schemamatchingrules.heading1 to heading4, matching
            // the four ColText values written per row.
            setActionValue("Col" + i, SECTION + ".heading" + i);
        }
    }


    /** {@inheritDoc} **/
    public void repopulateData() {

        clearModelData();

        // Rows follow HashSet iteration order, not the order in which the schema lists its rules.
        Iterator it = getMatchingRules().iterator();
        LDAPMatchingRuleSchema matchingRule;
        int nRow = 0; // if LDAPSchema was cleared, table with no rows
        int nCol;

        while (it.hasNext()) {
            matchingRule = (LDAPMatchingRuleSchema) it.next();

            // The first rule fills the row the model is on after clearing, and each later rule
            // appends a row first, so three rules give one initial row plus two appended ones.
            if (nRow > 0) {
                appendRow();
            }

            nCol = 1;
            setValue("ColText" + nCol, matchingRule.getName());
            nCol++;
            setValue("ColText" + nCol, matchingRule.getID());
            nCol++;
            setValue("ColText" + nCol, getSyntaxText(matchingRule));
            nCol++;
            setValue("ColText" + nCol, getDescriptionText(matchingRule));

            nRow++;
        }
    }


    /**
     * Returns an empty set when no schema is set, so repopulateData writes nothing and
     * getSyntaxText is never reached with a null schema.
     */
    private Set getMatchingRules() {
        Set matchingRules = new HashSet();

        if (getSchema() != null) {
            Enumeration en = getSchema().getMatchingRules();

            while (en.hasMoreElements()) {
                matchingRules.add(en.nextElement());
            }
        }

        return matchingRules;
    }


    private String getSyntaxText(LDAPMatchingRuleSchema matchingRule) {
        String text;
        String syntaxValue = matchingRule.getSyntaxString();
        LDAPSyntaxSchema syntax = getSchema().getSyntax(syntaxValue);

        // Falls back to the raw syntax string when the schema has no such syntax or it has no
        // description; otherwise formats general.syntaxvalue with the description and the syntax
        // string as arguments.
        if (syntax == null) {
            text = syntaxValue;
        } else {
            if (syntax.getDescription() != null) {
                String[] arg = {syntax.getDescription(), syntaxValue};

                text = getI18n().getMessage("general.syntaxvalue", arg);
            } else {
                text = syntaxValue;
            }
        }

        return text;
    }


    private String getDescriptionText(LDAPMatchingRuleSchema matchingRule) {
        String text = matchingRule.getDescription();

        // A rule with no description gets the literal string general.notavailable instead of null.
        if (text == null) {
            text = "general.notavailable";
        }

        return text;
    }
}
