/*
 * Builds the table model for one replica's indexes, in one of two modes. System mode is read-only;
 * user mode is editable. Callers set the replica and the mode first. initModel then loads the
 * table layout from getXmlContent and binds headings and buttons to message keys. repopulateData
 * clears the rows and writes one row per index, putting each editable value in both a visible
 * field and a hidden "Old" field that holds the value as shown. Both methods call
 * _replica.getServer(), so setReplica must be given a non-null replica before either runs.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IndexesTableModel extends ActionTableModel {

    /**
     * Prefix for every message key this class binds, giving keys such as "indexes.heading3" and
     * "indexes.TableButton1".
     */
    private static final String SECTION = "indexes";
    /**
     * Supplies the indexes and the reindex set. Its server's is6xRelease() decides whether the
     * status column exists.
     */
    private ReplicaCacheEntry _replica;
    /**
     * Picks which indexes getIndexes keeps and whether the XML uses read-only or editable widgets.
     * It must be set before initModel, because the layout is built from it there.
     */
    private boolean _isSystemIndexes;

    /**
     * Loads the XML layout first and then binds headings. The column and button names bound here
     * must match the names declared in getXmlContent for the same mode.
     */
    public void initModel() {
        String xml = getXmlContent(_isSystemIndexes);
        setDocument(xml);
        // Col1 to Col9 are always declared in the XML. Col1.5 does not fit this integer sequence,
        // so it is bound separately below.
        int nCols =  9;
        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i,
                    SECTION + ".heading" + i);
        }
        // The XML declares TableButton1 and TableButton2 only in user mode, so they are bound only
        // then.
        if (!_isSystemIndexes) {
            int nButtons = 2;
            for (int i = 1; i <= nButtons; i++) {
                setActionValue("TableButton" + i,
                        SECTION + ".TableButton" + i);
            }
            // Same test as displayStatusColumn in getXmlContent, limited here to user mode by the
            // enclosing if. The heading is therefore bound exactly when the Col1.5 column is
            // declared.
            if (! _replica.getServer().is6xRelease()) {
                // display operational status column
                setActionValue("Col1.5",
                        SECTION + ".heading1.5");
            }
        }

    }

    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }

    public void setIsSystemIndexes(boolean isSystemIndexes) {
        _isSystemIndexes = isSystemIndexes;
    }

    /**
     * Rebuilds all rows from the replica's current indexes. Rows follow the iteration order of the
     * HashSet from getIndexes, which is not sorted; sorting comes from the sortname attributes in
     * the XML.
     */
    @Override
    public void repopulateData() {
        clearModelData();
        Set indexes = getIndexes(_isSystemIndexes);
        Iterator it = indexes.iterator();
        // Counts rows already written. The first index is written without appendRow, and each
        // later index appends a row before its values are set.
        int i = 0;
        // Stays null for 6.x servers. That skips the status block below, matching the layout,
        // which has no status column there.
        Set attributeSetToReindex = null;
        if (!_replica.getServer().is6xRelease()) {
            // get the attribute to reindex
            attributeSetToReindex = _replica.getAttributetoReindex();
        }
        // An empty set writes no values at all and leaves the model as clearModelData left it.
        while (it.hasNext()) {
            IndexCacheEntry index =
                    (IndexCacheEntry) it.next();

            //  appendRow() if more than 1 row
            if (i > 0) {
                appendRow();
            }

            if (!_isSystemIndexes) {
                // see if the current index is in the set of
                // attributes to reindex
                if (attributeSetToReindex != null) {
                    // The severity is used only in two places. It selects the image: 3 gets the
                    // failed icon, 5 gets none. It is also the leading character of SortString.
                    // Example: a listed attribute gives SortString "3" + the needregeneration
                    // text; an unlisted one gives "5" + the ok text.
                    int alarmSeverity = 5;
                    String indexName = index.getAttrName();
                    String status =null;
                    // The membership test matches the index's attribute name exactly against the
                    // strings in the reindex set.
                    if (attributeSetToReindex.contains(indexName)) {
                        alarmSeverity = 3;
                        status = getI18n().getMessage(
                                "indexes.statuscol.needregeneration");
                    }
                    // Status is still null only when the attribute is not in the reindex set.
                    if (status == null) {
                        status = getI18n().getMessage(
                                "indexes.statuscol.ok");
                    }
                    String sImage =null;
                    if (alarmSeverity  == 3) {
                        sImage = "../images/failed_small.gif";
                    }
                    // A null image is stored for healthy indexes, so the image cell stays empty
                    // for them.
                    setValue("StatusImage", sImage);
                    setValue("SortString", alarmSeverity + status);
                    setValue("AttributeStatus",status);
                }

            }

            // The name goes both into visible static text and into a hidden field, so the row's
            // attribute name is present among the page's hidden fields as well.
            setValue("AttributeName", index.getAttrName());
            setValue("AttributeNameHidden", index.getAttrName());

            // The three arrays are parallel and indexed by the same j. Each property name must
            // stay at the same position as its visible and hidden field names.
            String[] cbAttributes = { "approx-enabled", "eq-enabled",
                    "pres-enabled", "sub-enabled" };

            String[] newValueNames = { "Approximate", "Equality", "Presence",
                    "Substring" };

            String[] oldValueNames = { "OldApproximate", "OldEquality",
                    "OldPresence", "OldSubstring" };

            // Each flag is written twice with the same value, once to the checkbox and once to its
            // hidden Old copy.
            for (int j = 0; j < cbAttributes.length; j++) {
                String value = getCheckBoxValueForAttribute(index,
                        cbAttributes[j]);
                setValue(newValueNames[j], value);
                setValue(oldValueNames[j], value);
            }

            // The same value, possibly null for a user index, fills both the matching-rule widget
            // and its hidden copy.
            String v = getMatchingRuleValue(index);
            setValue("MatchingRule", v);
            setValue("OldMatchingRule", v);

            // These field names, spelled "Thresold", must match the cc names in getXmlContent
            // character for character. A mismatch would leave a column empty.
            String[] allidThresoldAttrs = { "all-ids-threshold-eq",
                    "all-ids-threshold-pres", "all-ids-threshold-sub" };

            String[] newAllIdThresoldNames = { "AllIdThresoldEquality",
                    "AllIdThresoldPresence", "AllIdThresoldSubstring" };

            String[] oldAllIdThresoldNames = { "OldAllIdThresoldEquality",
                    "OldAllIdThresoldPresence", "OldAllIdThresoldSubstring" };

            // Same double write as the checkboxes, using the three all-ids-threshold properties
            // for equality, presence and substring.
            for (int j = 0; j < allidThresoldAttrs.length; j++) {
                String value = getAllIdValueForAttribute(index,
                        allidThresoldAttrs[j]);
                setValue(newAllIdThresoldNames[j], value);
                setValue(oldAllIdThresoldNames[j], value);
            }
            // Incremented only after the row is complete, so the next index appends a fresh row.
            i++;
        }
    }

    /**
     * Returns "true" only when the first value of the property equals "on" exactly. Any other
     * value, and any case where getFirstValue returns null, gives "false".
     */
    private String getCheckBoxValueForAttribute(IndexCacheEntry index,
            String attrName) {
        String value;
        if ("on".equals(ViewBeanUtils.getFirstValue(index.getProperties(),
                attrName))) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }

    /**
     * Returns a new set holding the replica's indexes whose system status equals the requested
     * mode. The set is empty when _replica is null or nothing matches. Entries that the HashSet
     * treats as equal keep only one copy.
     */
    private Set getIndexes(boolean isSystemIndexes) {
        Set indexes = new HashSet();
        if (_replica != null) {
            Iterator it = _replica.getIndexes().iterator();
            while (it.hasNext()) {
                IndexCacheEntry index = (IndexCacheEntry) it.next();
                // Comparing the two booleans keeps system indexes when isSystemIndexes is true and
                // the other indexes when it is false.
                if (ViewBeanUtils.isSystemIndex(index) == isSystemIndexes) {
                    indexes.add(index);
                }
            }
        }
        return indexes;
    }

    /**
     * Joins the "matching-rule" values with commas, e.g. {"a","b"} gives "a,b". The property must
     * be a String[] or the cast fails. An absent property or an empty array leaves the value null.
     */
    private String getMatchingRuleValue(IndexCacheEntry index) {
        String[] matchingRules = (String[]) index.getProperties().get(
                "matching-rule");
        String value = null;
        if (matchingRules != null) {
            for (int i = 0; i < matchingRules.length; i++) {
                if (i > 0) {
                    value = value + "," + matchingRules[i];
                } else {
                    value = matchingRules[i];
                }
            }
        }
        // For system indexes, a null result or an empty one, e.g. a single "" element, is replaced
        // by the "general.notavailable" key. For user indexes, a null result is returned as is.
        if (ViewBeanUtils.isSystemIndex(index)
                && (value == null || value.length() == 0)) {
            value = "general.notavailable";
        }
        return value;
    }

    /**
     * Delegates to ViewBeanUtils so the value read here is produced the same way wherever that
     * helper is used.
     */
    private String getAllIdValueForAttribute(IndexCacheEntry index,
            String attrName) {
        return ViewBeanUtils.getAllIdValueForAttribute(index, attrName);
    }

    /**
     * Builds the table definition as one XML string, column by column. Columns Col1 and Col2 to
     * Col9 are always present. Col1.5 appears only for user indexes on servers that are not 6.x,
     * and the action buttons appear only in user mode.
     */
    private String getXmlContent(boolean isSystemIndexes) {
        // display the operational status column only for ds6 and above
        // in indexes tab
        boolean displayStatusColumn = false;
        // The status column needs both conditions: a server that is not 6.x and user mode.
        if (! _replica.getServer().is6xRelease() && !isSystemIndexes) {
            displayStatusColumn = true;
        }
         // Modification if table model is not creating system indexes then,
         // fields are enabled.
        String disableValue = isSystemIndexes ? "true" : "false";
        // Every document starts with the XML declaration and the table DTD, followed by the root
        // table element.
        StringBuffer buffer = new StringBuffer();
        buffer
                .append(
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append(
                        "<!DOCTYPE table SYSTEM \"com_sun_web_ui/dtd/table.dtd\">")
                .append("<table>");

        // action button for user indexes only
        if (!isSystemIndexes) {
            // Two buttons, bound to the page's addClicked and deleteClicked script handlers.
            // TableButton2 is marked dynamic.
            buffer
                    .append("<actions>")
                    .append(
                            "<cc name=\"TableButton1\" tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\" >")
                    .append(
                            "<attribute name=\"onClick\" value=\"javascript: return addClicked();\" />")
                    .append("</cc>")
                    .append(
                            "<cc name=\"TableButton2\" tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\">")
                    .append("<attribute name=\"dynamic\" value=\"true\" />")
                    .append(
                            "<attribute name=\"onClick\" value=\"javascript: return deleteClicked();\" />")
                    .append("</cc>").append("</actions>");
        }
		
		 // Defines hidden objects storing the old values of the index
        buffer
        .append(
                "<column name=\"Col1\" sortname=\"AttributeName\" rowheader=\"true\">")
        .append(
                "<cc name=\"AttributeName\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" />")
        .append(
                "<cc name=\"AttributeNameHidden\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
                "<cc name=\"OldApproximate\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
                "<cc name=\"OldEquality\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
                "<cc name=\"OldPresence\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
                "<cc name=\"OldSubstring\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
        "<cc name=\"OldAllIdThresoldEquality\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
        "<cc name=\"OldAllIdThresoldPresence\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
        "<cc name=\"OldAllIdThresoldSubstring\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append(
                "<cc name=\"OldMatchingRule\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" />")
        .append("</column>");

        // declare the operational status column, but only if not 6.x replica
        if (displayStatusColumn) {
            // Sorting on the hidden SortString, which repopulateData builds from severity plus
            // status text, groups rows by severity.
            buffer
                    .append("<column name=\"Col1.5\" sortname=\"SortString\" sorticon=\"descending\" extrahtml=\"align='left'\">")
                    .append(
                    "<cc name=\"StatusImage\" tagclass=\"com.sun.web.ui.taglib.html.CCImageTag\" >")
                    .append("<attribute name=\"alt\" value=\"general.operationalstatus.alt\" />")
                    .append("<attribute name=\"title\" value=\"general.operationalstatus.alt\" />")
                    .append("</cc>").append(
                    "<cc name=\"SortString\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\">")
                    .append("</cc>").append(
                    "<cc name=\"AttributeStatus\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\">")
                    .append("<attribute name=\"escape\" value=\"false\" />")
                    .append("</cc>")
                    .append("</column>");
        }

        // Checkbox columns for the four index types. disableValue makes them disabled in system
        // mode. Equality, presence and substring also call page script handlers when changed.
        buffer
                .append("<column name=\"Col2\" extrahtml=\"align='center'\">")
                .append(
                        "<cc name=\"Approximate\" tagclass=\"com.sun.web.ui.taglib.html.CCCheckBoxTag\" >")
                .append(
                        "<attribute name=\"disabled\" value=\"" + disableValue
                                + "\" />")
                .append(
                        "<attribute name=\"title\" value=\"indexes.heading2\" />")
                .append(
                        "<attribute name=\"titleDisabled\" value=\"indexes.heading2\" />")
                .append("</cc>")
                .append("</column>")
                .append("<column name=\"Col3\" extrahtml=\"align='center'\">")
                .append(
                        "<cc name=\"Equality\" tagclass=\"com.sun.web.ui.taglib.html.CCCheckBoxTag\" >")
                .append(
                        "<attribute name=\"onChange\" value=\"javascript: equalityClicked();\" />")
                .append(
                        "<attribute name=\"disabled\" value=\"" + disableValue
                                + "\" />")
                .append(
                        "<attribute name=\"title\" value=\"indexes.heading3\" />")
                .append(
                        "<attribute name=\"titleDisabled\" value=\"indexes.heading3\" />")
                .append("</cc>")
                .append("</column>")
                .append("<column name=\"Col4\" extrahtml=\"align='center'\">")
                .append(
                        "<cc name=\"Presence\" tagclass=\"com.sun.web.ui.taglib.html.CCCheckBoxTag\" >")
                .append(
                        "<attribute name=\"onChange\" value=\"javascript: presenceClicked();\" />")
                .append(
                        "<attribute name=\"disabled\" value=\"" + disableValue
                                + "\" />")
                .append(
                        "<attribute name=\"title\" value=\"indexes.heading4\" />")
                .append(
                        "<attribute name=\"titleDisabled\" value=\"indexes.heading4\" />")
                .append("</cc>")
                .append("</column>")
                .append("<column name=\"Col5\" extrahtml=\"align='center'\">")
                .append(
                        "<cc name=\"Substring\" tagclass=\"com.sun.web.ui.taglib.html.CCCheckBoxTag\" >")
                .append(
                        "<attribute name=\"onChange\" value=\"javascript: substringClicked();\" />")
                .append(
                        "<attribute name=\"disabled\" value=\"" + disableValue
                                + "\" />")
                .append(
                        "<attribute name=\"title\" value=\"indexes.heading5\" />")
                .append(
                        "<attribute name=\"titleDisabled\" value=\"indexes.heading5\" />")
                .append("</cc>")
                .append("</column>").append("<column name=\"Col6\" sortname=\"MatchingRule\">");

        // System mode shows the matching rule as static text, user mode as a text field of size
        // 10. In both modes the cc element is closed inside the branch.
        if (isSystemIndexes) {

            // for system indexes we display static text for the matching
            // rule, instead of a textfield.
            buffer
                    .append("<cc name=\"MatchingRule\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\"/>");
        } else {
            buffer
                    .append("<cc name=\"MatchingRule\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                    .append("<attribute name=\"dynamic\" value=\"false\" />")
                    .append("<attribute name=\"size\" value=\"10\" />")
                    .append(
                            "<attribute name=\"title\" value=\"indexes.heading6\" />")
                    .append("</cc>");
        }

        buffer
                .append(
                        "</column>")
                .append(
                        "<column name=\"Col7\" sortname=\"AllIdThresoldEquality\">");

        // Each branch here opens the AllIdThresoldEquality cc and leaves it open. The shared
        // "</cc>" appended next closes it, so any new branch must also leave exactly one cc open.
        if (isSystemIndexes) {
            buffer
                    .append(
                            "<cc name=\"AllIdThresoldEquality\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\">");
        } else {
            buffer
                    .append(
                            "<cc name=\"AllIdThresoldEquality\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                    .append("<attribute name=\"dynamic\" value=\"true\" />")
                    .append(
                            "<attribute name=\"title\" value=\"indexes.heading7\" />")
                    .append("<attribute name=\"size\" value=\"9\" />");
        }

        buffer
                .append(
                        "</cc>")
                .append(
                        "</column>")
                .append(
                        "<column name=\"Col8\" sortname=\"AllIdThresoldPresence\">");

        // Same open-then-shared-close pattern as Col7, for the presence threshold.
        if (isSystemIndexes) {
            buffer
                    .append(
                            "<cc name=\"AllIdThresoldPresence\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\">");
        } else {
            buffer
                    .append(
                            "<cc name=\"AllIdThresoldPresence\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                    .append("<attribute name=\"dynamic\" value=\"true\" />")
                    .append(
                            "<attribute name=\"title\" value=\"indexes.heading8\" />")
                    .append("<attribute name=\"size\" value=\"9\" />");
        }

        buffer
                .append(
                        "</cc>")
                .append(
                        "</column>")
                .append(
                        "<column name=\"Col9\" sortname=\"AllIdThresoldSubstring\">");

        // Same pattern again for the substring threshold. Its closing cc is followed by the end of
        // the column and the table.
        if (isSystemIndexes) {
            buffer
                    .append(
                            "<cc name=\"AllIdThresoldSubstring\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\">");
        } else {
            buffer
                    .append(
                            "<cc name=\"AllIdThresoldSubstring\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                    .append("<attribute name=\"dynamic\" value=\"true\" />")
                    .append(
                            "<attribute name=\"title\" value=\"indexes.heading9\" />")
                    .append("<attribute name=\"size\" value=\"9\" />");
        }

        buffer
                .append(
                        "</cc>")
                .append("</column>").append("</table>");

        // The whole XML is returned in a single string, which initModel hands to setDocument.
        return buffer.toString();
    }
}
