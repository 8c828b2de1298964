/*
 * Renders a JSP drop-down menu whose onchange script opens a pop-up wizard window for each option
 * index that the bound WizardLauncherDropDownMenu maps to a wizard model. getHTMLStringInternal
 * lets the superclass render first and casts the view. It then has setOnChangeOpenWindow build an
 * if/else chain on selectedIndex, where each branch opens a wizard URL built from that model's
 * request parameters and page session. That script becomes the tag's onChange and is merged with
 * an IE disabled-option guard and the command child's action script before the select element and
 * its options are written. A static set, shared by all instances, names the parameters whose
 * values go into URLs without URL encoding.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModelInterface;
import com.sun.web.ui.taglib.html.CCDropDownMenuTag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class WizardLauncherDropDownMenuTag extends CCDropDownMenuTag {    

    private static final String WIZARD_WINDOW_NAME = "wizardWindow";
    /**
     * Created on the first registration and shared by every tag instance; while it is null every
     * parameter value is URL-encoded.
     */
    private static HashSet _parametersToNotEncode;

    private WizardLauncherDropDownMenu _wizardDropDownMenu;    
    private String _bundleID;

    /**
     * Clears the per-render menu and bundle so a reused tag instance does not start from the
     * previous render's view.
     */
    @Override
    public void reset() {
        super.reset();
        _wizardDropDownMenu = null;
        _bundleID = null;
    }

    @Override
    public String getHTMLStringInternal(Tag parent, PageContext pageContext, View view)
        throws JspException, IllegalArgumentException
    {
        // The returned markup is discarded and the whole select element is rebuilt below.
        super.getHTMLStringInternal(parent, pageContext, view);
        // Any bound view other than a WizardLauncherDropDownMenu throws ClassCastException here;
        // the cast must precede setOnChangeOpenWindow, which reads this field.
        _wizardDropDownMenu = (WizardLauncherDropDownMenu)view;            
        // Stores the wizard script through setOnChange, so the getOnChange call below returns the
        // user script plus the wizard branches rather than the bare attribute.
        setOnChangeOpenWindow();          

        NonSyncStringBuffer buffer = new NonSyncStringBuffer(8192);
        buffer.append("<select");
        appendAttribute(buffer, "name", field.getQualifiedName());
        appendAttribute(buffer, "id", getElementId());
        appendAttribute(buffer,"class", type.equals("standard") ? "MnuStd" : "MnuJmp");
        appendAttribute(buffer,"title", (isTrue(getDisabled()) && getTitleDisabled()!=null) ? getMessage(getTitleDisabled()) : getMessage(getTitle()));
                
        NonSyncStringBuffer tmpBuffer = new NonSyncStringBuffer();
        // Placed first so that picking an option marked disabled resets the selection to index 0
        // and returns before the wizard or command script can run.
        if (commandChild != null && isIe()) {
            tmpBuffer.append(" if (this.options[this.selectedIndex].disabled) ")
                .append("{this.selectedIndex = 0; return false;  }");
        }

        if (getOnChange() != null) {
            String trimmed = getOnChange().trim();
            if (trimmed.length() > 0) {
                tmpBuffer.append(trimmed);
            }
        }
        if (commandChild != null) {
            String html = getActionURLJavascript((ContainerView)field.getParent(), commandChild);
            html = removeStartingJsTag(html);
            if (html != null) {
                tmpBuffer.append(html);
            }
        }
        // The onChange field is replaced only when something was collected, in the order guard,
        // wizard script, command action script; otherwise it keeps its earlier value.
        if (! tmpBuffer.toString().equals("")) {
            onChange = tmpBuffer.toString();
        }


        appendCommonHtmlAttributes(buffer);
        appendJavaScriptAttributes(buffer);
        if(field instanceof HtmlDisplayField)
            appendExtraHtml(field, buffer);
        buffer.append(">");

        NonSyncStringBuffer optionsBuffer = new NonSyncStringBuffer();
        // The options go to a separate buffer so the none-selected option, appended to the main
        // buffer first, comes before them in the output.
        appendOptions(optionsBuffer, field.getOptions().toOptionArray());
        appendNoneSelectedOption(buffer);
        buffer.append(optionsBuffer.toString())
              .append("</select>");
        if (isTrue(getDynamic())) {
            appendHiddenFields(buffer);
            includeDynamicJS();
        }
        return buffer.toString();
    }

    /**
     * Values of a registered parameter are copied raw into every tag's wizard URLs; encoding would
     * turn a value such as "'+getSelectedServerID()+'" into %27%2BgetSelectedServerID%28%29%2B%27
     * and break the splice.
     */
    public static void addRequestParameterToNotEncode(String parameterName) {
        if (_parametersToNotEncode == null) {
            _parametersToNotEncode = new HashSet();
        }
        _parametersToNotEncode.add(parameterName);
    }

    /**
     * With models at indexes 1 and 3 the result is "if (this.selectedIndex == 1) {...;} else if
     * (this.selectedIndex == 3) {...;} ", preceded by the user's onChange and any additional
     * script. Branches follow HashMap key order, not index order, and the else links ensure at
     * most one wizard opens per change.
     */
    private void setOnChangeOpenWindow() throws JspException {
        NonSyncStringBuffer onchangeBuf = new NonSyncStringBuffer(8192);

        // Check if onChange is specified by user in a tag attribute
        // append this at the top
        String onChange = getOnChange();
        if (onChange != null) {
            onchangeBuf.append(onChange);
        }

        _wizardDropDownMenu.getQualifiedName();
        String cPath = getRequestContext().getRequest().getContextPath();
        
        HashMap hmWizardModels = _wizardDropDownMenu.getWizardModels();
        // Stays null when the menu has no wizard models, so the loop is skipped and only the user
        // and additional script remain.
        Iterator it = null;
        if (hmWizardModels != null) {
            Set indexes = hmWizardModels.keySet();
            it = indexes.iterator();
        }

        if (_wizardDropDownMenu.getAdditionalOnchangeJavascript() != null)
            onchangeBuf.append(_wizardDropDownMenu.getAdditionalOnchangeJavascript());
        
		while ((it != null) && it.hasNext() ) {
			final Integer actionIndex = (Integer) it.next();
			final CCWizardWindowModelInterface wizardModel = (CCWizardWindowModelInterface) hmWizardModels.get(actionIndex);
			
			onchangeBuf.append("if (this.selectedIndex == "+actionIndex+") {");
            
            NonSyncStringBuffer tmpBuf = new NonSyncStringBuffer(8192);
            // Each parameter is appended with a leading "&amp;", so the URL reads
            // "WizardWindow?&amp;..."; those escaped ampersands are turned back into single ones
            // in appendTextEventAttributes.
            tmpBuf.append(cPath).append("/wizard/WizardWindow").append("?");

            // Set before the model is turned into request parameters.
            wizardModel.setValue("wizBtnForm", getFormName());

            appendRequestParams(tmpBuf, wizardModel.toRequestParametersString("WizardWindow"));
            appendRequestParams(tmpBuf, wizardModel.toExtraRequestParameters());

            // Adds an empty WizardWindow.cmdField parameter; the trailing "&amp;" separates it
            // from the page session pair that follows.
            tmpBuf.append("&amp;").append("WizardWindow").append(".").
                    append("cmdField").append("=").
                    append("&amp;");

            appendPageSession(tmpBuf, wizardModel);

            // Unset sizes default to 400 high and 600 wide. The window name gets a unique suffix
            // so each launch opens its own window.
            Integer height = (Integer)wizardModel.getValue("wizWinHeight");
            Integer width = (Integer)wizardModel.getValue("wizWinWidth");
            String useScrollBars = "yes";

            String openWindowJs = getOpenWindowJavascript(tmpBuf.toString(),
                                                          WIZARD_WINDOW_NAME + "_" + HtmlUtil.getUniqueValue(),
                                                           (height == null) ? 400 : height.intValue(),
                                                           (width == null) ? 600 : width.intValue(),
                                                           "scrollbars="+useScrollBars+",resizable");
            // The script is embedded inline in the handler text, so a leading "javascript:" URL
            // prefix is dropped.
            openWindowJs = removeStartingJsTag(openWindowJs);
            onchangeBuf.append(openWindowJs);
                
            // "else" chains the branches; the last branch closes without one.
            if (it.hasNext()) {
                    onchangeBuf.append(";} else ");
            } else {
                    onchangeBuf.append(";} ");
            }
        }

        setOnChange(onchangeBuf.toString());
    }

    /**
     * Always appends a "jato.pageSession=" pair. The value is left empty only when
     * wizPassPageSession holds a string that Boolean.valueOf reads as false (anything other than
     * "true" in any case, e.g. "yes"). When the value is missing, or reading or casting it throws,
     * the session string is still passed.
     */
    private void appendPageSession(NonSyncStringBuffer buf,
                                   CCWizardWindowModelInterface wizardModel) {
        boolean passPs = true;
        String ps = "";
        try {
            String doPass = (String)wizardModel.getValue("wizPassPageSession");
            if (doPass != null) {
                passPs = Boolean.valueOf(doPass).booleanValue();
            }
        } catch (Exception e) {
        }

        if (passPs) {
            // Append the page session attribute string
            ps = _wizardDropDownMenu.getParentViewBean().getPageSessionAttributeString(false);
        }
        
        buf.append("jato.pageSession")
            .append("=")
            .append(ps);
    }

    // Appends each name=value pair as "&amp;name=value", URL-encoding the
    // name and, unless registered as not to be encoded, the value.
    private void appendRequestParams(NonSyncStringBuffer buffer,
                                    String requestParams)
        throws JspException
    {
        // For example, "a=1&b" becomes "&amp;a=1&amp;b". A pair with extra "=" keeps only its
        // second token: "x=a=b" gives "&amp;x=a". Empty tokens are skipped by StringTokenizer.
        if (requestParams != null && requestParams.length()>0) {
            StringTokenizer st = new StringTokenizer(requestParams, "&");
            while (st.hasMoreTokens()) {
                StringTokenizer st2 = 
                    new StringTokenizer(st.nextToken(), "=");
                try {
                    String parameterName = null;
                    if (st2.hasMoreTokens()) {
                        buffer.append("&amp;");
                        parameterName = st2.nextToken();
                        buffer.append(URLEncoder.encode(parameterName,
                                                        "UTF-8"));
                    }
                    if (st2.hasMoreTokens()) {
                        buffer.append("=");
                        String parameterValue = st2.nextToken();
                        boolean encodeValue = true;
                        // When the set is null, or the name is not in it, the value is encoded.
                        if (_parametersToNotEncode != null) {
                            encodeValue = !_parametersToNotEncode.contains(parameterName);
                        }
                        if (encodeValue) {
                            buffer.append(URLEncoder.encode(parameterValue, 
                                                            "UTF-8"));
                        } else {
                            buffer.append(parameterValue);
                        }
                    }
                } catch (UnsupportedEncodingException ex) {
                    ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                }
            } 
        }
    }

    /**
     * The onchange script is written HTML-escaped; the ampersands of its wizard URLs are escaped ("&amp;") as they
     * are built, so they are escaped once.
     */
    @Override
    protected void appendTextEventAttributes(NonSyncStringBuffer html) {
        if (onChange != null) {
            // This also rewrites the field itself, so any later reader sees the unescaped text.
            onChange = onChange.replace("&amp;", "&");
        }
        super.appendTextEventAttributes(html);
    }

    /**
     * The wizard URL's quotes are kept: a value such as "'+getSelectedServerID()+'" splices the browser's selection
     * into the URL's string.
     */
    @Override
    protected String getOpenWindowJavascript(String url, String target, int height, int width, String features) {
        // Every escaped quote in the generated script is restored, not only those inside the URL.
        return super.getOpenWindowJavascript(url, target, height, width, features).replace("\\'", "'");
    }

    private String removeStartingJsTag(String s) {
        // Only a prefix at position 0 is removed; null and other strings are returned unchanged.
        if (s != null && s.indexOf("javascript:") == 0) {
            s = s.substring("javascript:".length());
        }
        return s;
    }
}
