/*
 * Turns one directory entry, an ArrayList of strings indexed by attribute position, into
 * display-ready HTML by overwriting its items in place. The constructor caches from NameFinderLdap
 * the index of each attribute it formats, and the code treats a negative index as not present, so
 * that branch never matches. prepareListItemsOutput formats an entry shown as one row of a list;
 * prepareSingleResultOutput formats a detail view and also fetches the reporting line and may
 * store a reports URL on the request through ServletUtils. Both read the raw values they combine
 * before looping, because the loop replaces them.
 */
import java.util.ArrayList;

import namefinder.CalUtils;
import namefinder.NameFinderLdap;
import namefinder.Utils;

public class PrepareOutput {

    /**
     * Positions into the entry list, each resolved once in the constructor; -1 style negative
     * values mean the attribute is not configured and every use is guarded by a >= 0 check or an
     * equality with the loop index.
     */
    private int firstName;
    private int lastName;
    private int directsField;
    private int managerField;
    private int managerSearchField;
    private int uniqueIdField;
    private int locationField;
    private int emailField;
    private int titleField;
    private int departmentField;
    private int phoneField;
    private int mailStopField;
    private int photoUrlField;
    private int timeZoneField;
    private int homePageField;
    private int pagerEmailField;
    private int mailServerField;

    /**
     * Index of the attribute whose value is compared with isManagerValue; when negative,
     * prepareSingleResultOutput falls back to an LDAP lookup to decide whether the person is a
     * manager.
     */
    private int managerIndicator;

    private String directory;
    private String isManagerValue;
    private String extraOptions;

    /**
     * True when the unique id and the email use the same LDAP attribute name; then the unique id
     * is not turned into its own search link, or is linked from the raw email instead.
     */
    private boolean uniqueIdIsEmailField;

    private NameFinderLdap ldapParams;
    private ServletUtils servletUtils;

    /**
     * Tail of an addToList anchor: callers write the opening href and quote, append this to add
     * status-bar handlers, close the tag with ">" and show the select icon, then close it with
     * "</a>".
     */
    private static String mySelection = " onMouseOver=\"window.status='Add to My Selections';return true;\" onMouseOut=\"window.status='';return true;\"><img src=\"nf/select.gif\" hspace=\"3\" border=\"0\">";

    /**
     * Escapes text for use as a single-quoted JavaScript argument inside a double-quoted href.
     * Backslash, quote and line breaks get JavaScript escapes, % becomes %25 so the javascript:
     * URL does not percent-decode it, and HTML specials become entities for the attribute.
     * Example: O'Neil & Co becomes O\'Neil &amp; Co.
     */
    private static String jsStringArg(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '%': out.append("%25"); break;
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** Construct the prepareOutput class with the ldap parameters.
      * @param ldapParams object of ldap properties
     */
    public PrepareOutput (NameFinderLdap ldapParams, ServletUtils servletUtils) {
        this.ldapParams = ldapParams;
        this.servletUtils = servletUtils;

        directory = this.ldapParams.getPropertyName();
        extraOptions = this.ldapParams.getExtraOptions();

        firstName = this.ldapParams.getFirstNameField();
        lastName = this.ldapParams.getLastNameField();
        directsField = this.ldapParams.getEntryIndex("dummy2");
        managerField = this.ldapParams.getManagerField();
        managerSearchField = this.ldapParams.getManagerSearchField();
        uniqueIdField = this.ldapParams.getUniqueIdField();
        locationField = this.ldapParams.getLocationField();
        emailField = this.ldapParams.getEmailField();
        titleField = this.ldapParams.getTitleField();
        phoneField = this.ldapParams.getPhoneField();
        departmentField = this.ldapParams.getEntryIndex("departmentnumber");
        mailStopField = this.ldapParams.getEntryIndex("extendedaddress");
        homePageField = this.ldapParams.getEntryIndex("labeleduri");
        pagerEmailField = this.ldapParams.getEntryIndex("pageremail");
        mailServerField = this.ldapParams.getEntryIndex("mailhost");
        photoUrlField = this.ldapParams.getPhotoUrlField();
        timeZoneField = this.ldapParams.getTimeZoneField();

        managerIndicator = this.ldapParams.getIsManagerField();
        isManagerValue = this.ldapParams.getIsManagerValue();

        // Compares attribute names, not indices, so two different positions mapped to the same
        // LDAP attribute still count as the email.
        uniqueIdIsEmailField = false;
        String uniqueIdType = ldapParams.getLdapAttributeWithIndex(uniqueIdField);
        if (emailField >= 0 && uniqueIdType.equals(ldapParams.getLdapAttributeWithIndex(emailField))) {
            uniqueIdIsEmailField = true;
        }

    }

    //=============================================================================
    /** prepare the output of multiple fields to be nicely displayed as an list.
      * @param ldapEntry arraylist with values retrieved from the ldap server.
      * @param view  - indicate directory, team, reports, or tree
     */
    public void prepareListItemsOutput(ArrayList ldapEntry, String view) {
        // Unique id and phone are read before the loop because the loop may overwrite their own
        // slots with HTML, and the addToList link needs the raw values.
        String uniqueId = "";
        String phone = "";

        if (uniqueIdField >= 0) {
            uniqueId = (String) ldapEntry.get(uniqueIdField);
        }
        if (phoneField >= 0) {
            phone = (String) ldapEntry.get(phoneField);
        }

        for (int i = 0; i < ldapEntry.size(); i++) {
            boolean writeValueToList = false;

            // Only items with a display label are formatted; an empty value is written back
            // unchanged, so blanks never become empty links.
            if (ldapParams.getLdapLabelWithIndex(i).length() > 0) {
                 String value = (String) ldapEntry.get(i);
                 if (value.length() > 0) {

                    // Branches are separate ifs, so when two indices coincide a later branch
                    // receives the HTML built by an earlier one.
                    if (i == emailField) {
                        String longValue = value;
                        String myName = "";
                        String suffix = "";
                        int pos = value.indexOf("@");
                        if (pos >= 0) {
                            value = value.substring(0,pos);
                        }
                        // Team view shows the whole address; reports view targets the parent frame
                        // so the add link does not open inside the reports frame.
                        if (view.equals("team")) {
                            value = longValue;
                        } else if (view.equals("reports")) {
                            myName = " target=\"_parent\"";
                        }
                        // The add-to-selections icon is offered only when there is a unique id and
                        // the options do not contain "embed"; the link passes the short name, not
                        // the full address.
                        if (uniqueId.length() > 0 && extraOptions.indexOf("embed") == -1) {
                            suffix = "<a href=\"javascript:addToList('" + jsStringArg(uniqueId) + "','" + jsStringArg(value) + "','" + jsStringArg(phone) + "')\"" + myName + mySelection + "</a>";
                        }
                        // The add icon is placed before the mailto link here, while
                        // prepareSingleResultOutput puts it after.
                        value = suffix + "<a href=\"mailto:" + ServletUtils.escapeHtml(longValue) + "\">" + ServletUtils.escapeHtml(value) + "</a>";
                        writeValueToList = true;
                    }
                    // Makes the last name a search link by unique id: with option char u and id
                    // ann the query is nfquery=-u+ann, followed by extraOptions unchanged.
                    if (i == lastName && uniqueIdField >= 0) {
                        value = "<a href=\"" + ldapParams.getServletName() + "?nfquery=-" + ldapParams.getLdapOptionCharWithIndex(uniqueIdField) + "+" + ServletUtils.escapeHtml(uniqueId) + extraOptions + "\">" + ServletUtils.escapeHtml(value) + "</a>";
                        writeValueToList = true;
                    }

                    // Location and mail stop are shown in upper case, for example b12 becomes B12.
                    if (i == locationField || i == mailStopField) {
                        value = value.toUpperCase();
                        writeValueToList = true;
                    }
                    if (i == departmentField || i == uniqueIdField) {

                        // When the unique id is the email attribute, the value stays plain text
                        // but is still written back, which leaves the slot unchanged.
                        if (!uniqueIdIsEmailField) {
                            value = ldapParams.createSimpleHref(value, i);
                        }
                        writeValueToList = true;
                    }
                }                  // end if length()>0
                // Only items changed by some branch are written back; others keep their original
                // object.
                if (writeValueToList) {
                    ldapEntry.set(i, value);
                }
            }
        }  // end for loop
    }

    //=============================================================================
    /** prepare the output of multiple fields to be nicely displayed.
      * @param ldapEntry arraylist with values retrieved from the ldap server.
      * @param view  - indicate directory, team, reports, or tree
     */
    public void prepareSingleResultOutput(ArrayList ldapEntry, String view) {
        // Raw values are captured before the loop rewrites the list; the name, manager and email
        // branches combine them later, after their own slots may already hold HTML.
        String uniqueId = "";
        String myFirstName = "";
        String myLastName = "";
        String myManagerName = "";
        String phone = "";
        String email = "";
        boolean isManager = false;

        if (uniqueIdField >= 0) {
            uniqueId = (String) ldapEntry.get(uniqueIdField);
        }
        if (firstName >= 0) {
            myFirstName = (String) ldapEntry.get(firstName);
        }
        if (lastName >= 0) {
            myLastName = (String) ldapEntry.get(lastName);
        }
        if (phoneField >= 0) {
            phone = (String) ldapEntry.get(phoneField);
        }
        if (emailField >= 0) {
            email = (String) ldapEntry.get(emailField);
        }
        if (managerSearchField >= 0) {
            myManagerName = (String) ldapEntry.get(managerSearchField);
        }

        // The reports link is skipped for team view and when either manager index is missing.
        if (!view.equals("team") && managerField >= 0 && managerSearchField >= 0) {
            String mySubstitute = "";
            String appVersion = servletUtils.getFromHeader("user-agent");
            String uniqueManagerId = (String) ldapEntry.get(managerSearchField);
            int theVersion = servletUtils.getAppVersion();

            boolean dynamicallyUpdatePage = false;
            // Dynamic update is allowed when getAppVersion parses 5 or more from a Mozilla/ agent
            // that is not Netscape6, or when the agent names MSIE 5 or MSIE 6; for example
            // Mozilla/4.0 (compatible; MSIE 6.0) qualifies through the MSIE test.
            if ((theVersion >= 5 && appVersion.indexOf("Netscape6") == -1) ||
                 appVersion.indexOf("MSIE 5") >= 0 ||
                 appVersion.indexOf("MSIE 6") >= 0 )  {
                dynamicallyUpdatePage = true;
            }

            // With an indicator attribute the decision is a plain string comparison; otherwise an
            // entry is looked up whose manager field equals this person's manager-search value,
            // and any result makes isManager true.
            if (managerIndicator >= 0) {
                isManager = ((String) ldapEntry.get(managerIndicator)).equals(isManagerValue);
            }
            else {
                ArrayList checkManagerList = ldapParams.readOneEntry(managerField, uniqueManagerId);
                isManager = checkManagerList.size() > 0;
            }

            // The stored URL queries by the manager option with this person's manager-search value
            // and names nfReports.jsp as the page, for example -m=ann plus extraOptions and
            // &jsp=/NF/nfReports.jsp.
            if (dynamicallyUpdatePage && isManager && extraOptions.indexOf("embed") == -1) {
                mySubstitute = ldapParams.getServletName() + "?" +
                    "-" + ldapParams.getLdapOptionCharWithIndex(managerField) + "=" +
                    uniqueManagerId + extraOptions +
                    "&jsp=/NF/nfReports.jsp";

                servletUtils.setReportsUrl(mySubstitute);
            }
        }

        for (int i = 0; i < ldapEntry.size(); i++) {
            boolean writeValueToList = false;
            if (ldapParams.getLdapLabelWithIndex(i).length() > 0) {
                String value = (String) ldapEntry.get(i);
                if (value.length() > 0) {
                    // Builds the full name cell only when a first-name field exists; the last name
                    // is escaped once here, before it is wrapped.
                    if (i == lastName && firstName >= 0) {
                        value = ServletUtils.escapeHtml(value);
                        if (view.equals("team") && uniqueIdField >= 0) {
                            value = "<a href=\"" + ldapParams.getServletName() + "?nfquery=-" + ldapParams.getLdapOptionCharWithIndex(uniqueIdField) + "+" + ServletUtils.escapeHtml(uniqueId) + extraOptions + "\">" + value + "</a>";
                        }
                        // The first name comes from the raw value captured before the loop, since
                        // its own slot may already have been reformatted.
                        value = ServletUtils.escapeHtml(myFirstName) + " <span class=\"COL\">" + value + "</span>";

                        // Team view appends the upper-cased location after three non-breaking
                        // spaces, for example Ann Lee   @B12.
                        if (view.equals("team") && locationField >= 0) {
                            String location = (String) ldapEntry.get(locationField);
                            value = value + "&nbsp;&nbsp;&nbsp;@" + location.toUpperCase();
                        }
                        writeValueToList = true;
                    }
                    if (i == emailField) {
                        String suffix = "";
                        String localValue = value;
                        int pos = value.indexOf("@");
                        if (pos >= 0) {
                            localValue = value.substring(0,pos);
                        }
                        // Same add-to-selections rule as the list view; the JavaScript argument is
                        // the part before the @.
                        if (uniqueId.length() > 0 && extraOptions.indexOf("embed") == -1) {
                            suffix = "<a href=\"javascript:addToList('" + jsStringArg(uniqueId) + "','" + jsStringArg(localValue) + "','" + jsStringArg(phone) + "')\"" + mySelection + "</a>";
                        }
                        // Shows the full address as link text, with the add icon after it.
                        value = "<a href=\"mailto:" + ServletUtils.escapeHtml(value) + "\">" + ServletUtils.escapeHtml(value) + "</a>" + suffix;
                        writeValueToList = true;
                    }
                    // Replaces the manager value with links built from the reporting line that
                    // getReportingLine returns for it; each element is treated as an entry list
                    // indexed like this one.
                    if (i == managerField && managerSearchField >= 0) {
                        ArrayList hierarchy = ldapParams.getReportingLine(value);
                        ArrayList myManagerInfo = null;
                        // The directs links need every name field, a positive isManager from the
                        // block above, and non-empty captured names; isManager stays false in team
                        // view because that block is skipped.
                        if (managerSearchField >= 0 && firstName >= 0 && lastName >= 0 && directsField >= 0 &&
                            isManager && myManagerName.length() > 0 && myFirstName.length() > 0 &&
                            myLastName.length() > 0) {
                            String managerName = ServletUtils.escapeHtml(myManagerName);
                            String directsHTMLBuffer = "%<a href=\"" + ldapParams.getServletName() + "?" +
                                "-" + ldapParams.getLdapOptionCharWithIndex(managerField) + "=" +
                                    managerName + extraOptions + "\" title=\"View direct reports as table.\">" +
                                 ServletUtils.escapeHtml(myFirstName) + "&nbsp;" + ServletUtils.escapeHtml(myLastName) + "&nbsp;-&nbsp;" + managerName +
                                 "</a>&nbsp;<a href=\"" + ldapParams.getServletName() + "?" +
                                 "-" + ldapParams.getLdapOptionCharWithIndex(managerField) + "=" + managerName +
                                 "&view=team" + extraOptions + "\"" +
                                 " title=\"View direct reports with Team Viewer.\"><img src=\"nf/teamViewer.gif\" align=\"TOP\" BORDER=\"0\"></a>" +
                                 "&nbsp;<a href=\"" + ldapParams.getServletName() + "?" +
                                 "-" + ldapParams.getLdapOptionCharWithIndex(managerSearchField) + "=" + managerName +
                                 "&view=tree" + extraOptions + "\"" +
                                 " title=\"View reporting tree.\"><img src=\"nf/tree.gif\" align=\"TOP\" BORDER=\"0\"></a>";
                            // Writes the directs links into another slot, not the current one; the
                            // leading % matches the prefix used for the manager and time zone
                            // values.
                            ldapEntry.set(directsField, directsHTMLBuffer);

                        }
                        // The first element of the reporting line is the direct manager: name
                        // linked to a search, then peer links as table and Team Viewer. With an
                        // empty line the raw manager value is kept.
                        if (hierarchy.size() > 0) {
                            myManagerInfo = (ArrayList) hierarchy.get(0);
                            String managerId = ServletUtils.escapeHtml(myManagerInfo.get(managerSearchField));
                            value = "%<a href=\"" + ldapParams.getServletName() + "?" +
                                "-" + ldapParams.getLdapOptionCharWithIndex(managerSearchField) + "=" + managerId + extraOptions + "\">" +
                                 ServletUtils.escapeHtml(myManagerInfo.get(firstName)) + "&nbsp;" + ServletUtils.escapeHtml(myManagerInfo.get(lastName)) + "</a>&nbsp;" +
                                 "[<a href=\"" + ldapParams.getServletName() + "?" +
                                 "-" + ldapParams.getLdapOptionCharWithIndex(managerField) + "=" + managerId + extraOptions + "\" title=\"View peers as table.\">"+ managerId + "</a>" +
                                 "&nbsp;<a href=\"" + ldapParams.getServletName() + "?" +
                                 "-" + ldapParams.getLdapOptionCharWithIndex(managerField) + "=" + managerId +
                                 "&view=team" + extraOptions + "\"" +
                                 " title=\"View peers with Team Viewer.\"><img src=\"nf/teamViewer.gif\" align=\"TOP\" BORDER=\"0\"></a>]";
                        }

                        // Later elements of the reporting line are appended one per line through
                        // getEntryHtmlOutput, giving the chain above the direct manager.
                        for (int j = 1; j < hierarchy.size(); j++) {
                            myManagerInfo = (ArrayList) hierarchy.get(j);
                            value += "<br />" + ldapParams.getEntryHtmlOutput((String) myManagerInfo.get(firstName), (String) myManagerInfo.get(lastName), (String) myManagerInfo.get(managerSearchField), "");
                        }
                        writeValueToList = true;
                    }
                    if (i == mailStopField || i == locationField) {
                        value = value.toUpperCase();
                        writeValueToList = true;
                    }
                    if (i == photoUrlField || i == homePageField) {
                        if (!(value.startsWith("http://") || value.startsWith("https://"))) {
                            value = "http://" + value;
                        }
                        value = Utils.expandUrls(value, 40);
                        writeValueToList = true;
                    }

                    // Pager address becomes a mailto link with the full address as text.
                    if (i == pagerEmailField) {
                        value = "<a href=\"mailto:" + ServletUtils.escapeHtml(value) + "\">" + ServletUtils.escapeHtml(value) + "</a>";
                        writeValueToList = true;
                    }

                    // Mail server value becomes a link whose target and text are the escaped
                    // value.
                    if (i == mailServerField) {
                        value = "<a href=\"" + ServletUtils.escapeHtml(value) + "\">" + ServletUtils.escapeHtml(value) + "</a>";
                        writeValueToList = true;
                    }

                    // The stored zone value is replaced by the string CalUtils.getCurrentTimeStr
                    // returns for it, shown in small text.
                    if (i == timeZoneField) {
                        value = "%<span class=\"SMALL\">" + CalUtils.getCurrentTimeStr(true, value) + "</span>";
                        writeValueToList = true;
                    }

                    if (i == uniqueIdField) {

                        // If the unique id and the email share one slot, the email branch above
                        // has already turned value into a mailto link, so the raw email captured
                        // before the loop is used.
                        if (uniqueIdIsEmailField) {
                            value = ldapParams.createSimpleHref(email, i);
                        }
                        else {
                            value = ldapParams.createSimpleHref(value, i);
                        }
                        writeValueToList = true;
                    }

                    // Department gets a search link plus a Team Viewer link that queries by
                    // department with view=team; the escaped raw value is used in the second
                    // query.
                    if (i == departmentField) {
                        value = ldapParams.createSimpleHref(value, i) +
                                 "&nbsp;<a href=\"" + ldapParams.getServletName() + "?" +
                                 "-" + ldapParams.getLdapOptionCharWithIndex(departmentField) + "=" + ServletUtils.escapeHtml(value) +
                                 "&view=team" + extraOptions + "\"" +
                                 " title=\"View department with Team Viewer.\"><img src=\"nf/teamViewer.gif\" align=\"TOP\" BORDER=\"0\"></a>";
                        writeValueToList = true;
                    }

                }                  // end if length()>0

                // Writes back only when a branch changed the value, as in the list view.
                if (writeValueToList) {
                    ldapEntry.set(i, value);
                }
            }
        }  // end for loop
    }
}
