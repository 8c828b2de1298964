/*
 * Renders the admin page for maintaining one search collection, reading the SearchConfig bean from
 * the request attribute searchconfigbean. It picks the collection named by the collname parameter,
 * or else the first key of the collections map. It shows a selector, the read-only root and
 * display name, and three actions. Reindex sets the hidden action_s to reindexcoll and posts to
 * ../bin/srchcollop. Remove Collection posts removecoll to SrchMaintainColl after a confirm
 * dialog. Go reloads this page by GET for the chosen collection. Request state lives in locals;
 * only the static init flag is shared.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.HtmlUtil;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * All output is built in _jspService, and the two static helpers serve it.
 */
public class _srchmaintcoll_jsp extends org.apache.jasper.runtime.HttpJspBase {

/**
 * Static, so one flag covers every instance of this page class and is set once the first request
 * has run _jspx_init.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}


    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Tag tag = null;


        try {
            // Double-checked test: later requests skip the lock, and the inner test keeps two
            // simultaneous first requests from both running the empty init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html; charset=utf-8");
            // Arguments mean no error page URL, a session is joined or created, an 8192-character
            // buffer, and autoflush when it fills.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");

    // Dereferenced below without a null check, so the forwarding code has to set this attribute
    // first.
    SearchConfig mySearchConfig =
	(SearchConfig)request.getAttribute("searchconfigbean");
    CollectionConfig myCollConfig;
    HashMap	collectionsMap;
    Set		setCollections;
    CollectionInfo collInfo = null;
    String	tmp;
    String	collName = null;
    String	installRoot =  System.getProperty("com.sun.web.installRoot");
    String	instanceName =  request.getParameter("INSTANCE_NAME");

    myCollConfig = mySearchConfig.getCollectionConfig();
    collectionsMap = myCollConfig.getAllCollections();

    // With no collname parameter the first key from the HashMap iterator is used, and its order is
    // unspecified; an empty or null map leaves collName null.
    tmp = request.getParameter("collname");
    if ( tmp == null ) {
	if ( collectionsMap != null ) {
	    setCollections = collectionsMap.keySet();
	    Iterator i  = setCollections.iterator();
	    if ( i.hasNext() ) {
		collName = (String)i.next();
	    }
	} else {
	    collName = null;
	}
    } else {
	collName = tmp;
    }
    if ( collName != null ) {
	collInfo = myCollConfig.getCollection(collName);
    }

    // submitReindex fills action_s and retargets the form before submitting. submitGo copies the
    // chosen option into collname and switches to GET. shouldRemove shows collname in a confirm
    // dialog, and its result decides whether the remove submit goes ahead.
    out.write("\n<HTML>\n<HEAD>\n    <TITLE> Maintain Collection </TITLE>\n\n<SCRIPT language=\"javascript\">\n    function submitReindex() {\n        document.MaintainCollection.action_s.value='reindexcoll';\n        document.MaintainCollection.action='../bin/srchcollop';\n        document.MaintainCollection.submit();\n    }\n\n    function submitGo() {\n        document.MaintainCollection.method='GET';\n        document.MaintainCollection.");
    out.print("collname");
    out.write(".value =\n            document.MaintainCollection.collections.options[document.MaintainCollection.collections.selectedIndex].value;\n        document.MaintainCollection.action='SrchMaintainColl';\n        document.MaintainCollection.submit();\n    }\n\n    function shouldRemove() {\n        var selColl = document.MaintainCollection.");
    out.print("collname");
    out.write(".value;\n        return confirm(\"Are you sure you want to remove the collection \\'\"+selColl+\"\\'?\");\n    }\n\n</SCRIPT>\n\n</HEAD>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    <TR>\n        <TD NOWRAP>\n            <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"WHITE\">\n                <B>\nMaintain Collection\n                </B>\n            </FONT>\n        </TD>\n    </TR>\n</TABLE>\n<P>\n");
    // The form appears only when at least one collection exists; a null or empty map gets the
    // warning instead.
    if ( collectionsMap != null && collectionsMap.size() > 0 ) {
    // action_s stays empty unless submitReindex sets it, so a plain submit of this form carries no
    // action_s value.
    out.write("\n    <FORM NAME=\"MaintainCollection\" METHOD=\"POST\" ACTION=\"SrchMaintainColl\">\n        <INPUT type=\"HIDDEN\" name=\"action_s\" value=\"\"/>\n    <TABLE BORDER=\"0\" CELLPADDING=\"1\" CELLSPACING=\"0\" ALIGN=\"center\" WIDTH=\"100%\">\n    <TR>\n    <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n        <b>Collection Name:</b>\n    </TD>\n    <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n        <INPUT type=\"HIDDEN\" name=\"");
    out.print("collname");
    out.write("\" value=\"");
    // Echoes collName itself, escaped, not the resolved collection's name, so the confirm dialog
    // and the remove request name exactly what was requested or defaulted.
    out.print(collName == null? "": HtmlUtil.htmlEscape(collName));
    out.write("\">\n        <SELECT title=\"Select a collection to maintain\" name=\"collections\" size=1>\n            ");
    {
	String selSrchColl = "";
	String setName;
	CollectionInfo ci = null;
	// Option value and label use the CollectionInfo's getName, and the one equal to collName is
	// marked selected. selSrchColl is cleared after each option, so a match marks only its own
	// entry.
	Iterator<String> i = collectionsMap.keySet().iterator();
                  while ( i.hasNext() ) {
                    setName = i.next();
                    ci = (CollectionInfo) collectionsMap.get(setName);
                    setName = ci.getName();
                    if ( collName != null ) {
                        if ( setName.equals(collName) ) {
                            selSrchColl = "selected";
                        }
                    }
                    out.write("\n                    <OPTION value=\"");
                    out.print(HtmlUtil.htmlEscape(ci.getName()));
                    out.write("\" ");
                    out.print(selSrchColl);
                    out.write(">\n                        ");
                    out.print(HtmlUtil.htmlEscape(setName));
                    out.write("\n                    </OPTION>\n                  ");
                    selSrchColl = "";
                }
        }
    out.write("\n        </SELECT>\n        &nbsp;\n        <INPUT type=\"BUTTON\" name=\"Go\" title=\"Go\" value=\"Go\" onClick=\"submitGo()\" onKeyPress=\"submitGo()\"/>\n    </TD>\n    </TR>\n        ");
     // Root and display name are shown as read-only text and only when the lookup resolved a
     // collection; the action buttons below appear either way.
     if ( collInfo != null ) { 
    out.write("\n        <TR>\n        <TD COLSPAN=\"2\" WIDTH=\"100%\">\n        <hr>\n        </TD>\n        </TR>\n        <TR><TD WIDTH=\"100%\" COLSPAN=\"2\">&nbsp;</TD></TR>\n        <TR>\n        <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n            <b>Document Root:</b>\n        </TD>\n        <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n            ");
    out.print(HtmlUtil.htmlEscape(String.valueOf(collInfo.getRootDirectory())));
    out.write("\n        </TD>\n        </TR>\n        <TR>\n        <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n            <b>Display Name:</b>\n        </TD>\n        <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n            ");
    out.print(collInfo.getDisplayName() != null? HtmlUtil.htmlEscape(collInfo.getDisplayName()): "");
    out.write("\n        </TD>\n        </TR>\n        ");
     } // end of collInfo != null test 
    // Remove Collection is a real submit button, so its name removecoll is posted to
    // SrchMaintainColl only when shouldRemove returns true; Reindex and Help are plain buttons
    // driven by script.
    out.write("\n    </TABLE>\n        <br>\n        <TABLE WIDTH=\"100%\" ALIGN=\"left\" BORDER=\"0\">\n            <TR>\n                <TD WIDTH=\"33%\" ALIGN=\"center\">\n                    <INPUT type=\"BUTTON\" name=\"reindex\" title=\"Reindex\" value=\"Reindex\" onClick=\"submitReindex()\" onKeyPress=\"submitReindex()\"/>\n                </TD>\n                <TD WIDTH=\"34%\" ALIGN=\"center\">\n                    <INPUT type=\"submit\" name=\"removecoll\" title=\"Remove Collection\" value=\"Remove Collection\" onClick=\"return shouldRemove()\"/>\n                </TD>\n                <TD WIDTH=\"33%\" ALIGN=\"center\">\n                    <INPUT type=\"BUTTON\" value=\"Help\" title=\"Get Help in New Window\" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!SRCHMAINTCOLL';} else {  window.open('/https-admserv/admin/tutor?SRCHMAINTCOLL', 'infowin_https', 'resizable=1,width=500,height=500');}\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!SRCHMAINTCOLL';} else {  window.open('/https-admserv/admin/tutor?SRCHMAINTCOLL', 'infowin_https', 'resizable=1,width=500,height=500');}\">\n                </TD>\n            </TR>\n        </TABLE>\n<INPUT type=\"HIDDEN\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
    // The modification stamp for this instance's server.xml is posted back with every submit of
    // this form, written without quotes.
    out.print(AdminConfig.getXmlLastModified(installRoot, "server.xml", instanceName));
    out.write(" >\n\n    </FORM>\n");
    } else { 
    out.write("\n    <center>\n        <b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>WARNING:</FONT> No collections are created </b>\n    </center>\n");
    }
    // This script stores the page address in the adminReferer cookie, scoped to a path built from
    // INSTANCE_NAME and escaped by jsStringEscape.
    out.write("\n</BODY>\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
    out.print(jsStringEscape(instanceName));
    out.write("/';\n\n</SCRIPT>\n</HTML>\n");
        } catch ( Throwable t ) {
            // Drops partly written HTML before error handling so the error output is not appended
            // to it.
            if ( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            // Errors go to the page context when one exists; earlier failures are wrapped in
            // ServletException.
            if (pageContext != null) pageContext.handlePageException(t);
            else
	       throw new ServletException(t);
	} finally {
	    // tag stays null throughout, so no tags are released; the page context is always returned
	    // to the factory.
	    _jspx_releaseTags(tag, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }


    /**
     * Returns null for null input. Otherwise it keeps letters, digits, hyphen, underscore and dot,
     * and replaces every other char with a backslash, the letter u and four lowercase hex digits.
     * For example, a space (code 32, hex 20) becomes backslash u0020, so the name cannot close the
     * quoted script string.
     */
    private static String jsStringEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Releases t and each parent in turn until limit or null, ignoring any exception from a single
     * release so the walk continues.
     */
    private static void _jspx_releaseTags(Tag t, Tag limit) {
	 Tag tmp = null;
	 while ( t != limit && t != null ) {
	    tmp = t;
	    t = t.getParent();
	    try { tmp.release(); } catch (Exception e) {}
	}
     }

}
