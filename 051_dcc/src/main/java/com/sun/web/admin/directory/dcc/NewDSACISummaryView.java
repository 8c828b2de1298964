/*
 * Renders the last step of a wizard that builds a directory access control instruction (ACI) from
 * the answers earlier pages stored in the shared default model. getACI assembles the text in a
 * fixed order, calling one helper per clause: the target, the target attributes, the name, allow
 * or deny with the rights, the bind rules, and the optional client filters and schedule. Each
 * display builds the text twice, once HTML-escaped with line breaks for the page and once plain
 * for the model. Bind-rule DNs are looked up in the directory to choose a user, group or role
 * keyword.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NewDSACISummaryView 
    extends RequestHandlingViewBase
    implements CCWizardPage, WizardPage, IViewBeanConstants
{
    private CCI18N _i18n;
    private static final String PAGELET_URL;
    private static final String SECTION = "newdsacisummary";
    
    static final String CHILD_LABEL_LOCATION = "ACISummaryLocationLabel";
    static final String CHILD_TEXT_LOCATION = "ACISummaryLocationText";
    
    static final String CHILD_LABEL_ACI = "ACILabel";
    /**
     * Shown on the page. The escaped text is set as its display value.
     */
    static final String CHILD_TEXT_ACI = "ACIText"; // has HTML line breaks
    /**
     * Not registered as a child. The plain text is written straight into the default model under
     * this key instead.
     */
    static final String CHILD_CLEAR_ACI = "ACIClearText"; // no HTML line breaks
    
    public NewDSACISummaryView(View parent, Model model, String name)
    {
        super(parent, name);
        setDefaultModel(model);
	registerChildren();
    }

    public NewDSACISummaryView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewDSACISummaryView.class));
    }

    // implements WizardPage

    public String getPageletUrl() {
	return PAGELET_URL;
    }
    
    public String getErrorMsg() 
    {
        String errorMsg = null;
        return errorMsg;
    }

    // jato events

    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException
    {
	// Both forms are computed before super runs so the children render fresh values. The plain
	// form goes into the model, not onto the page.
	setDisplayFieldValue(CHILD_TEXT_ACI, getACI(true));
	getDefaultModel().setValue(CHILD_CLEAR_ACI, getACI(false));
	setDisplayFieldValue(CHILD_TEXT_LOCATION, getLocation());
        super.beginComponentDisplay(event);
    }

    protected void registerChildren() {
	registerChild(CHILD_LABEL_ACI, CCLabel.class);
	registerChild(CHILD_LABEL_LOCATION, CCLabel.class);
	registerChild(CHILD_TEXT_ACI, CCStaticTextField.class);
	registerChild(CHILD_TEXT_LOCATION, CCStaticTextField.class);
    }
    
    /**
     * Only names registered in registerChildren are handled here. Any other name throws, so a new
     * child needs entries in both methods.
     */
    protected View createChild(String name) {
	View child;
	if (name.equals(CHILD_LABEL_ACI) ||
	    name.equals(CHILD_LABEL_LOCATION)) {
	    child = new CCLabel(this, name, null);
	}
	else if (name.equals(CHILD_TEXT_ACI) ||
		 name.equals(CHILD_TEXT_LOCATION)) {
	    child = new CCStaticTextField(this, name, null);
	}
	else {
	    throw new IllegalArgumentException
                ("NewDSACISummaryView : Invalid child name [" + name + "]");
	}
        return child;
    }

    // helpers

    private String getACI(boolean html) {
	StringBuffer aci = new StringBuffer();
	String lSpace, lBreak;
	
	if(html) {
	    lSpace = "&nbsp;";
	    lBreak = "<br/>";
	}
	else{
	    lSpace = "";
	    lBreak = " ";
	}

	// tab
	int n = getAllowDeny().length() + 2;
	StringBuffer tabBuf = new StringBuffer();
	for(int i=0;i<n;i++)
	    tabBuf.append(lSpace);
	String tab = tabBuf.toString();

	String target;
	if(html) {
	    // The target is built with "\n" separators and escaped before "\n" becomes <br/>.
	    // Inserting the tag first would escape it into visible text.
	    target = toText(getTargetString("\n"), html).replaceAll("\n", lBreak);
	}
	else {
	    target = getTargetString(lBreak);
	}

	aci.append(target + lBreak).
	    append(toText(getTargetAttrsString(), html) + lBreak).
	    append("(version 3.0;" + lBreak).
	    append(lSpace + "acl \"" + toText(getACIName(), html) + "\";" + lBreak).
	    append(lSpace + getAllowDeny() + " (" + toText(getRightsString(), html) + ")" + lBreak).
	    append(tab).append(toText(getAssignToString(), html));
	
	String result;
	
        // Each optional clause is joined to the bind rule with the AND keyword, but only when its
        // helper returned a non-empty string.
        if(specifyClientFilters()) {
	    result = toText(getClientFilterString(), html);
	    if (result.length() > 0) {
		aci.append(" " + ACI.KEYWORD_AND + lBreak).
		    append(tab).append(result);
	    }
	}
	
	if(specifySchedule()) {
	    result = toText(getDaysString(), html);
	    if (result.length() > 0) {
		aci.append(" " + ACI.KEYWORD_AND + lBreak).
		    append(tab).append(result);
	    }
	    result = toText(getTimeString(), html);
	    if (result.length() > 0) {
		aci.append(" " + ACI.KEYWORD_AND + lBreak).
		    append(tab).append(result);
	    }
	}

	aci.append(lBreak + ";)");

	return aci.toString();
    }

    /**
     * A null input, or plain mode, returns the text unchanged. Otherwise the five HTML-special
     * characters are escaped, so "a<b" becomes "a&lt;b".
     */
    private static String toText(String text, boolean html) {
	if(!html || text == null) {
	    return text;
	}
	StringBuffer buf = new StringBuffer(text.length());
	for(int i=0;i<text.length();i++) {
	    char c = text.charAt(i);
	    switch(c) {
	    case '&': buf.append("&amp;"); break;
	    case '<': buf.append("&lt;"); break;
	    case '>': buf.append("&gt;"); break;
	    case '"': buf.append("&quot;"); break;
	    case '\'': buf.append("&#39;"); break;
	    default: buf.append(c);
	    }
	}
	return buf.toString();
    }

    private String getACIName() {
	return (String)getDefaultModel().getValue("NameTextField");
    }

    /**
     * Returns (targetattr="*") for all attributes. Otherwise the selected attributes are joined
     * with " || " under = for include and != for any other radio value. For example, including cn
     * and sn gives (KEYWORD_TARGETATTRIBUTE = "cn || sn").
     */
    private String getTargetAttrsString() {
	StringBuffer value = new StringBuffer();
	
	String v = (String)getDefaultModel().getValue("AttributesRadio");
	
	if("newdsaciattributes.allattributes".equals(v)) {
	    value.append("(targetattr=\"*\")");
	}
	else {
            // figure out which attributes were selected
            CCAddRemove addRemove = (CCAddRemove)getDefaultModel().getValue(
                "AttributesAddRemove");
            CCAddRemoveModel modelAttrs = (CCAddRemoveModel)getDefaultModel().getValue(
                "AttributesAddRemoveModel");
            
            OptionList options = modelAttrs.getSelectedOptionList(addRemove);
	    
	    if("newdsaciattributes.includeselected".equals(v)) {
		value.append("(" + ACI.KEYWORD_TARGETATTRIBUTE + " = \"");
	    }
	    else {
		value.append("(" + ACI.KEYWORD_TARGETATTRIBUTE + " != \"");
	    }

            for (int i = 0; i < options.size(); i++) {
		String attrName = options.get(i).getValue();
		if (i > 0) {
		    value.append(" || ");
		}
		value.append(attrName);
	    }
	    value.append("\")");
	}
	
	return value.toString();
    }
    
    /**
     * Always emits the target-entry clause from the target DN, followed by the line separator. It
     * then adds a scope clause for the chosen combo value. The filter choice produces subtree
     * scope plus a target-filter clause, and an unrecognised value adds no scope.
     */
    private String getTargetString(String lBreak) {
	StringBuffer value = new StringBuffer();

	String targetDN = (String)getDefaultModel().getValue(
            NewDSACITargetView.CHILD_TARGET_DN);
	value.append("(" + ACI.KEYWORD_TARGETENTRY + " = " + ACI.BIND_PREFIX +
		     targetDN + ")" + lBreak);
	
	String comboValue = (String)getDefaultModel().getValue(
            NewDSACITargetView.CHILD_COMBO);

	if(comboValue.equals(NewDSACITargetView.SCOPE_BASE)) {
	    value.append("(" + ACI.KEYWORD_TARGETSCOPE + " = " +
			 ACI.SCOPE_BASE + ")");
	}
	else if(comboValue.equals(NewDSACITargetView.SCOPE_ONE)) {
	    value.append("(" + ACI.KEYWORD_TARGETSCOPE + " = " +
			 ACI.SCOPE_ONE + ")");
	}
	else if(comboValue.equals(NewDSACITargetView.SCOPE_SUB)) {
	    value.append("(" + ACI.KEYWORD_TARGETSCOPE + " = " +
			 ACI.SCOPE_SUB + ")");
	}
	else if(comboValue.equals(NewDSACITargetView.SCOPE_FILTER)) {
	    value.append("(" + ACI.KEYWORD_TARGETSCOPE + " = " +
			 ACI.SCOPE_SUB + ")" + lBreak);

	    String filter = (String)getDefaultModel().getValue(
                NewDSACITargetView.CHILD_TARGET_FILTER);
	    value.append("(" + ACI.KEYWORD_TARGETFILTER + " = " +
			 filter + ")");
	}
	
	return value.toString();
    }
    
    /**
     * Any RadioRule value other than the allow key, including null, yields "deny".
     */
    private String getAllowDeny() {
	String value;

	if("newdsacirights.allow".equals(getDefaultModel().getValue(
                "RadioRule"))){
	    value = "allow";
	}
	else{
	    value = "deny";
	}

	return value;
    }
    
    /**
     * Lists the checked standard rights comma-separated. When every standard right is checked, the
     * list collapses to the all keyword. Checked special rights are appended afterwards either
     * way, so this can give "all, X". If nothing is checked, the result is empty.
     */
    private String getRightsString() {
	boolean useAllKeyword = true;
	StringBuffer rights = new StringBuffer();

	for(int i=0;i<NewDSACIRightsView.RIGHTS.length;i++) {
	    if("true".equals(getDefaultModel().getValue(NewDSACIRightsView.RIGHTS[i]))) {
		if(rights.length() > 0) {
		    rights.append(", ");
		}
		rights.append(NewDSACIRightsView.RIGHTS_KEYWORDS[i]);
	    }
	    else {
		useAllKeyword = false;
	    }
	}
	
	if(useAllKeyword) {
	    rights = new StringBuffer();
	    rights.append(ACI.KEYWORD_ALL);
	}

	for(int i=0;i<NewDSACIRightsView.SPECIAL_RIGHTS.length;i++) {
	    if("true".equals(getDefaultModel().getValue(NewDSACIRightsView.SPECIAL_RIGHTS[i]))) {
		if(rights.length() > 0) {
		    rights.append(", ");
		}
		rights.append(NewDSACIRightsView.SPECIAL_RIGHTS_KEYWORDS[i]);
	    }
	}
	
	return rights.toString();
    }
    
    /**
     * The all-users choice yields a single anyone clause. Otherwise authenticated, self and listed
     * DNs are OR-joined inside one pair of parentheses. appendOr puts the separator only between
     * clauses, and no selection yields "()".
     */
    private String getAssignToString() {
	StringBuffer value = new StringBuffer();
	
	if("newdsaciassignaccessto.allusers".equals(getDefaultModel().
                                                       getValue("AssignAccessToRadio"))) {
	    value.append("(" + ACI.KEYWORD_USERDN + " = " + "\"" +
			 ACI.BIND_PREFIX + ACI.KEYWORD_ANYONE + "\"" +
			 ")");
	}
	else{
	    value.append("(");
	    
	    boolean appendOr = false;
	    
	    if("true".equals(getDefaultModel().getValue("CheckBoxAuthenticated"))) {
		value.append(ACI.KEYWORD_USERDN + " = " + "\"" +
			     ACI.BIND_PREFIX + ACI.KEYWORD_AUTHENTICATED + "\"");
		appendOr = true;
	    }

	    if("true".equals(getDefaultModel().getValue("CheckBoxSelf"))) {
		if(appendOr) {
		    value.append(" " + ACI.KEYWORD_OR + " ");
		}
		value.append(ACI.KEYWORD_USERDN + " = " + "\"" +
			     ACI.BIND_PREFIX + ACI.KEYWORD_SELF +"\"");
		appendOr = true;
	    }
	    
	    String hidden = (String)getDefaultModel().getValue(
                "AssignAccessToListHidden");
	    if(hidden != null && hidden.length() > 0) {
                // The hidden field holds the DN list serialised by the form.
                // ViewBeanUtils.getOptions turns it back into options whose values are DNs.
                OptionList options = ViewBeanUtils.getOptions(hidden);
		
		for(int i=0;i<options.size()-1;i++) {
		    if(appendOr) {
			value.append(" " + ACI.KEYWORD_OR + " ");
		    }
		    
		    String dn = options.get(i).getValue();
		    // Each DN needs its own directory lookup to decide between group, role or user
		    // keyword.
		    value.append(getEntryTypeKeyword(dn));
		    value.append(" = " + "\"" + ACI.BIND_PREFIX + dn +"\"");
		    
		    appendOr = true;
		}
	    }
	    
	    value.append(")");
	}
	
	return value.toString();
    }

    /**
     * Reads the entry's objectclass values. groupofuniquenames maps to the group keyword and
     * nsroledefinition to the role keyword, compared case-insensitively, with group checked first.
     * Anything else, a NamingException, or missing values falls back to the user keyword.
     */
    private String getEntryTypeKeyword(String dn) {
        String keyword = null;
        DirContext ctx = null;
        final String[] attr = { "objectclass" };
        
        try {
            ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
            DSSearchResult entry = ViewBeanUtils.getEntry(dn, attr, ctx);
            Set ocValues = entry.getAttributeValues(attr[0]);
            
            if ( ocValues != null ) {
                if ( ViewBeanUtils.containsCaseInsensitive("groupofuniquenames", ocValues) ) {
                    keyword = ACI.KEYWORD_GROUPDN;
                } else if ( ViewBeanUtils.containsCaseInsensitive("nsroledefinition", ocValues) ) {
                    keyword = ACI.KEYWORD_ROLEDN;
                } else {
                    keyword = ACI.KEYWORD_USERDN;
                }
            }
        } catch (NamingException ne) {
            // ignore
        }
        
        // The context is released only once it was obtained. This runs after the try block, so it
        // also happens when the lookup threw a NamingException.
        if ( ctx != null ) {
            ViewBeanUtils.releaseDirContext(ctx, getSession());
        }
        
        if ( keyword == null ) {
            keyword = ACI.KEYWORD_USERDN;
        }
         
        return keyword;
    }
    
    private DSServerCacheEntry getDirectoryServer() {
        return (DSServerCacheEntry)getDefaultModel().getValue(
            "instance property");
    }
    
    /**
     * Uses the target DN when LocationRadio is "target location", otherwise LocationDN.
     */
    private String getLocation() {
	String value;
	
        if("target location".equals(getDefaultModel().
                                                  getValue("LocationRadio"))) {
	    value = (String)getDefaultModel().getValue(
                NewDSACITargetView.CHILD_TARGET_DN);
        } else {
	    value = (String)getDefaultModel().getValue(
                "LocationDN");
        }

        // an empty location stands for the root DN
        if ( (value == null) || (value.length() == 0) ) {
	    value = getI18n().getMessage("general.rootdn");
	}
	
	return value;
    }
    
    /**
     * Builds OR-joined host rules from the hidden list. A value starting with "IP" becomes an IP
     * rule with that prefix removed. Any other value is assumed to start with "DNS" and becomes a
     * DNS rule. The opening parenthesis is added at index 0 and the closing one at index size-2.
     */
    private String getClientFilterString() {
	StringBuffer value = new StringBuffer();
	
	String hidden = (String)getDefaultModel().getValue(
            "ClientFilterListHidden");
	if (hidden != null && hidden.length() > 0) {
            OptionList options = ViewBeanUtils.getOptions(hidden);
	    
	    for(int i=0;i<options.size()-1;i++) {
		if(i==0)
		    value.append("(");
		if(i>0)
		    value.append(" " + ACI.KEYWORD_OR + " ");
		
		String v = options.get(i).getValue();
		if(v.startsWith("IP")) {
		    value.append(ACI.KEYWORD_IP);
		    v = v.substring("IP".length());
		}
		else {
		    value.append(ACI.KEYWORD_DNS);
		    v = v.substring("DNS".length());
		}
		
		value.append(" = " + "\"" + v + "\"");
		
		if(i==(options.size()-2))
		    value.append(")");
	    }
	}

	return value.toString();
    }
    
    /**
     * Returns a dayofweek clause listing the checked day keywords comma-separated. When every day
     * is checked, it returns an empty string, so getACI omits the schedule-by-day clause entirely.
     */
    private String getDaysString() {
	StringBuffer value = new StringBuffer();
	
	value.append("(" + ACI.KEYWORD_DAYOFWEEK + " = \"");
	
	boolean oneAdded = false;
	boolean allChecked = true;
	
	for(int i=0;i<NewDSACIScheduleView.DAYS.length;i++) {
	    if(("true").equals(getDefaultModel().getValue(NewDSACIScheduleView.DAYS[i]))) {
		if(oneAdded) {
		    value.append(",");
		}
		value.append(NewDSACIScheduleView.DAYS_KEYWORDS[i]);
		oneAdded = true;
	    }
	    else {
		allChecked = false;
	    }
	}

	if(allChecked) {
	    value = new StringBuffer();
	}
	else {
	    value.append("\")");
	}

	return value.toString();
    }
    
    /**
     * Only produces a clause when AllTimes is exactly "false". Hour and minute are concatenated,
     * so 09 and 30 become "0930". The range includes the start and excludes the end.
     */
    private String getTimeString() {
	StringBuffer value = new StringBuffer();

	if("false".equals(getDefaultModel().getValue("AllTimes"))) {
	    String beginHour = (String)getDefaultModel().getValue(
                "BeginHour");
	    String beginMinute = (String)getDefaultModel().getValue(
                "BeginMinute");
	    String endHour = (String)getDefaultModel().getValue(
                "EndHour");
	    String endMinute = (String)getDefaultModel().getValue(
                "EndMinute");
	    
	    value.append("(" + ACI.KEYWORD_TIMEOFDAY + " >= \"" + 
			 beginHour + beginMinute + "\" " +
			 ACI.KEYWORD_AND + " " +
			 ACI.KEYWORD_TIMEOFDAY + " < \"" + 
			 endHour + endMinute + "\"" + 
			 ")");
	}

	return value.toString();
    }

    private boolean specifyClientFilters() {
	return ("true").equals(getDefaultModel().getValue("CheckBoxClientFilters"));
    }

    private boolean specifySchedule() {
	return ("true").equals(getDefaultModel().getValue("CheckBoxSchedule"));
    }
    
    /**
     * Created on first use from the request context and cached in the field for later calls on
     * this view.
     */
    private CCI18N getI18n() {
        if ( _i18n == null ) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    static {
	// Resolved once at class load from the configured JSP directory.
	PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewDSACISummary.jsp";
    }

}
