/*
 * Renders the HTML form for updating one search collection from data that an earlier handler
 * stored as request attributes: the search configuration, a map of all collections, one page of
 * document names, a total count and the bounds of the previous and next pages. It picks the
 * collection from the collname parameter, or else the first key the map yields. It then writes a
 * selector for all collections and, for a known collection, its details, the current document page
 * and the add options. Inline script functions post the form to ../bin/srchcollop to add or remove
 * documents, or send it back to SrchUpdateColl to page or switch collections. A missing or empty
 * collection map yields only a warning.
 */
package _jsps;

import com.sun.web.admin.util.HtmlUtil;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.Tag;

public class _srchupdatecoll_jsp extends org.apache.jasper.runtime.HttpJspBase {
	/**
	 * Lets later requests skip the lock once _jspx_init has run; the flag is checked again inside
	 * the synchronized block so a thread that waited on the lock does not repeat the init.
	 */
	private static boolean _jspx_inited = false;
	/**
	 * Has no body, so the one-time init step only sets the flag.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}
	/**
	 * Builds the whole response in one pass: it reads the attributes, resolves the current
	 * collection, then writes markup whose content depends on whether the map has entries and
	 * whether the collection resolved. Any Throwable goes to the catch block, and the finally
	 * block always returns the page context to the factory.
	 */
	public void _jspService(HttpServletRequest request,HttpServletResponse response) throws java.io.IOException,ServletException
	{
		javax.servlet.jsp.JspFactory _jspxFactory=null;
		javax.servlet.jsp.PageContext pageContext=null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		javax.servlet.jsp.JspWriter out = null;
		Object page = this;
		javax.servlet.jsp.tagext.Tag _jspx_prevTag=null;

		try {
			if(!_jspx_inited){
				synchronized(this){
					if(!_jspx_inited){
						_jspx_init();
						_jspx_inited=true;
					}
				}
			}
			_jspxFactory=javax.servlet.jsp.JspFactory.getDefaultFactory();
			// Set before the page context obtains its writer so the UTF-8 charset applies to
			// everything written.
			response.setContentType("text/html; charset=utf-8");
			// Arguments are an empty error page URL, a required session, an 8192-byte buffer and
			// autoflush on.
			pageContext=_jspxFactory.getPageContext(this,request,response,"",true,8192,true);
			session = pageContext.getSession();
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			out = pageContext.getOut();
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			// Must be present: if it is null, the next line throws and the error reaches the catch
			// block before any markup is flushed.
			SearchConfig searchconfig = (SearchConfig)request.getAttribute("searchconfigbean");
			CollectionConfig collConfig = searchconfig.getCollectionConfig();     
			HashMap collInfoMap = (HashMap)request.getAttribute("all_collections");
			String currentCollection = request.getParameter("collname");
      
			// HashMap has no defined order, so with no collname parameter the chosen collection is
			// whichever key the map yields first, not the first alphabetically.
			if (currentCollection == null && collInfoMap != null){
				Set theSet = collInfoMap.keySet();
				Iterator names = theSet.iterator();
				if (names.hasNext()){
					String key = (String)names.next();
					currentCollection = key;
				}          
			}
     
			CollectionInfo collInfo = null;

			if (currentCollection != null){
				// Looked up in the collection configuration rather than in collInfoMap, so a name
				// missing there leaves collInfo null and hides the details section.
				collInfo = collConfig.getCollection(currentCollection);
			}

			// Taken before output starts but consumed only by the encoding list inside the details
			// section.
			Iterator encodings = Util.getEncodings().iterator();
   
			ArrayList docList = (ArrayList)request.getAttribute("doclist");      
			Integer totalDocs = (Integer)request.getAttribute("totaldocs");
			Integer prevStart = (Integer)request.getAttribute("prevstart");
			Integer prevEnd = (Integer)request.getAttribute("prevend");
			Integer nextStart = (Integer)request.getAttribute("nextstart");
			Integer nextEnd = (Integer)request.getAttribute("nextend");
			// Stays empty unless the collection resolved; it becomes the hidden collname value and
			// decides which option is preselected.
			String tmpColl = "";
        
			if (collInfo != null){
				tmpColl = currentCollection;
			}

			// Both values feed the LAST_MODIFIED_TIME field and the cookie path near the end of
			// the page.
			String installRoot = System.getProperty("com.sun.web.installRoot");
			String instanceName = request.getParameter("INSTANCE_NAME");
			out.write("\n<HTML>\n<HEAD>\n    <TITLE> Update Collection </TITLE>\n\n<SCRIPT language=\"javascript\">\n    function submitAddDocs() {\n        document.UpdateCollection.method='POST';\n        document.UpdateCollection.action_s.value='adddocs';\n        document.UpdateCollection.action='../bin/srchcollop';\n        document.UpdateCollection.submit();\n    }\n\n    function submitRemoveDocs() {\n        document.UpdateCollection.method='POST';\n        document.UpdateCollection.action_s.value='removedocs';\n        document.UpdateCollection.action='../bin/srchcollop';\n        document.UpdateCollection.submit();\n    }\n\n    function submitPrevPage() {\n        document.UpdateCollection.");
			out.print("startindex");
			out.write(".value=");
			// Missing bounds print as 0; when both start and end are 0 the script returns without
			// submitting. For example, on the first page with no prevstart or prevend, Previous
			// does nothing.
			out.print(prevStart != null ? prevStart.intValue() : 0);
			out.write(";\n        document.UpdateCollection.");
			out.print("endindex");
			out.write(".value=");
			out.print(prevEnd != null ? prevEnd.intValue() : 0);
			out.write(";\n        if (document.UpdateCollection.");
			out.print("startindex");
			out.write(".value == 0 && document.UpdateCollection.");
			out.print("endindex");
			out.write(".value == 0) {\n            return;\n        }\n        document.UpdateCollection.");
			out.print("paginate");
			// Clearing docs keeps the displayed document list out of the submitted request;
			// paginate=1 marks the request as a page move.
			out.write(".value=1;\n        document.UpdateCollection.docs.value='';\n        document.UpdateCollection.action='SrchUpdateColl';\n        document.UpdateCollection.submit();\n    }\n\n    function submitNextPage() {\n        document.UpdateCollection.");
			out.print("startindex");
			out.write(".value=");
			out.print(nextStart != null ? nextStart.intValue() : 0);
			out.write(";\n        document.UpdateCollection.");
			out.print("endindex");
			out.write(".value=");
			out.print(nextEnd != null ? nextEnd.intValue() : 0);
			out.write(";\n        if (document.UpdateCollection.");
			out.print("startindex");
			out.write(".value == 0 && document.UpdateCollection.");
			out.print("endindex");
			out.write(".value == 0) {\n            return;\n        }\n        document.UpdateCollection.");
			out.print("paginate");
			out.write(".value=1;\n        document.UpdateCollection.docs.value='';\n        document.UpdateCollection.action='SrchUpdateColl';\n        document.UpdateCollection.submit();\n    }\n\n    function submitGo() {\n        document.UpdateCollection.");
			out.print("collname");
			// Copies the chosen option into the hidden collname field and sets paginate to 0, so
			// the handler loads the new collection from its start.
			out.write(".value =\n            document.UpdateCollection.collections.options[document.UpdateCollection.collections.selectedIndex].value;\n        document.UpdateCollection.");
			out.print("paginate");
			out.write(".value=0;\n        document.UpdateCollection.docs.value='';\n        document.UpdateCollection.action='SrchUpdateColl';\n        document.UpdateCollection.submit();\n    }\n\n</SCRIPT>\n\n</HEAD>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    <TR>\n        <TD NOWRAP>\n            <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"WHITE\">\n                <B>\nUpdate Collection\n                </B>\n            </FONT>\n        </TD>\n    </TR>\n</TABLE>\n<P>\n");
			// The form, buttons and scripts' target fields exist only here; an empty map gets the
			// warning branch instead.
			if(collInfoMap != null && collInfoMap.size() > 0){
				out.write("\n    <FORM NAME=\"UpdateCollection\" METHOD=\"GET\" ACTION=\"SrchUpdateColl\">\n        <INPUT type=\"HIDDEN\" name=\"action_s\" value=\"\">\n        <INPUT type=\"HIDDEN\" name=\"");
				out.print("paginate");
				out.write("\" value=\"0\">\n    <TABLE BORDER=\"0\" CELLPADDING=\"1\" CELLSPACING=\"0\" ALIGN=\"center\" WIDTH=\"100%\">\n    <TR>\n    <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n        <b>Collection Name:</b>\n    </TD>\n    <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n        <INPUT type=\"HIDDEN\" name=\"");
				out.print("collname");
				out.write("\" value=\"");
				// Escaped because the name comes from a request parameter or map key and lands
				// inside an HTML attribute.
				out.print(HtmlUtil.htmlEscape(tmpColl));
				out.write("\">\n        <SELECT title=\"Select a collection to update\" name=\"collections\" size=1>\n            ");
				CollectionInfo info0 = null;
				String seltext = "";
				// Uses each map value's getName() for the option text and value, not the map key.
				// seltext is reset after every option so only options whose name equals tmpColl
				// carry "selected".
				for(Iterator i = collInfoMap.keySet().iterator(); i.hasNext(); ) {
					String data = (String)i.next();
					info0 = (CollectionInfo)collInfoMap.get(data);
					data = info0.getName();
					if(data.equals(tmpColl)){
						seltext = "selected";
					}
					out.write("\n                    <OPTION value=\"");
					out.print(HtmlUtil.htmlEscape(data));
					out.write("\" ");
					out.print(seltext);
					out.write(">\n                        ");
					out.print(HtmlUtil.htmlEscape(data));
					out.write("\n                    </OPTION>\n                  ");
					seltext = "";
				}
				out.write("\n        </SELECT>\n        <INPUT type=\"BUTTON\" name=\"Go\" title=\"Go\" value=\"Go\" onClick=\"submitGo()\" onKeyPress=\"submitGo()\">\n    </TD>\n    </TR>\n        ");
				// Document root, display name, document list, paging links, pattern and encoding
				// controls all require a collection that resolved in the configuration.
				if (collInfo != null) { 
					out.write("\n        <TR>\n        <TD COLSPAN=\"2\" WIDTH=\"100%\">\n        <hr>\n        </TD>\n        </TR>\n        <TR><TD WIDTH=\"100%\" COLSPAN=\"2\">&nbsp;</TD></TR>\n        <TR>\n        <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n            <b>Document Root:</b>\n        </TD>\n        <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n            ");
					// String.valueOf turns a null root directory into the text "null" rather than
					// throwing inside htmlEscape.
					out.print(HtmlUtil.htmlEscape(String.valueOf(collInfo.getRootDirectory())));
					out.write("\n        </TD>\n        </TR>\n        <TR>\n        <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n            <b>Display Name:</b>\n        </TD>\n        <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n            ");
					out.print(collInfo.getDisplayName() != null ? HtmlUtil.htmlEscape(collInfo.getDisplayName()) : "");
					out.write("\n        </TD>\n        </TR>\n        <TR><TD WIDTH=\"100%\" COLSPAN=\"2\">&nbsp;</TD></TR>\n    </TABLE>\n    <TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n        <TR>\n        <TD WIDTH=\"100%\" ALIGN=\"left\" COLSPAN=\"2\" BGCOLOR=\"#9999cc\">\n            <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"WHITE\"><b>Documents Currently in the Collection</b></FONT>\n        </TD>\n        </TR>\n    </TABLE>\n    <TABLE BORDER=\"0\" CELLPADDING=\"1\" CELLSPACING=\"0\" ALIGN=\"center\" WIDTH=\"100%\">\n        <TR><TD WIDTH=\"100%\" COLSPAN=\"2\"></TD></TR>\n        <TR>\n        <TD COLSPAN=\"2\" WIDTH=\"100%\">\n            <INPUT type=\"HIDDEN\" name=\"");
					// These hidden fields exist only in this section; submitPrevPage and
					// submitNextPage fill them before resubmitting.
					out.print("startindex");
					out.write("\" value=\"\"/>\n            <INPUT type=\"HIDDEN\" name=\"");
					out.print("endindex");
					out.write("\" value=\"\"/>\n            <TABLE WIDTH=\"100%\" ALIGN=\"center\" BORDER=\"0\">\n                <TR>\n                    <TD COLSPAN=\"2\" ALIGN=\"center\">\n                        <b>");
					// A missing count is shown as 0, even if docList has entries.
					out.print(totalDocs != null ? totalDocs.toString() : "0");
					out.write(" document(s) in this collection</b>\n                    </TD>\n                </TR>\n                <TR>\n                    <TD COLSPAN=\"2\" ALIGN=\"center\">\n                        <TEXTAREA name=\"docs\" title=\"Documents currently in the collection\" ROWS=\"5\" COLS=\"60\" onFocus=\"blur()\">");
					String M2=null;
					// Writes each entry of the current page on its own line; a null list leaves
					// the textarea empty, and onFocus blur() stops the user from editing it.
					if(docList != null){
						int m = docList.size();
						for(int j=0; j < m; j++){
							M2=(String)docList.get(j);
							out.print(M2+"\n");
						}
					}
					out.write("</TEXTAREA>\n                    </TD>\n                </TR>\n                <TR>\n                    <TD WIDTH=\"50%\" ALIGN=\"center\">\n                        <A href=\"#\" onClick=\"submitPrevPage()\" onKeyPress=\"submitPrevPage()\">\n                            <IMG SRC=\"../../icons/prev.gif\" title=\"Previous Page\" ALT=\"Previous page\" BORDER=\"0\">\n                        </A><B>Previous</B>\n                    </TD>\n                    <TD WIDTH=\"50%\" ALIGN=\"center\">\n                        <B>Next</B>\n                        <A href=\"#\" onClick=\"submitNextPage()\" onKeyPress=\"submitNextPage()\">\n                            <IMG SRC=\"../../icons/next.gif\" title=\"Next Page\" ALT=\"Next page\" BORDER=\"0\">\n                        </A>\n                    </TD>\n                </TR>\n            </TABLE>\n        </TD>\n        </TR>\n        <TR>\n        <TD COLSPAN=\"2\" WIDTH=\"100%\">\n        <hr>\n        </TD>\n        </TR>\n        <TR>\n        <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n            <b>Pattern:</b>\n        </TD>\n        <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n            <INPUT type=\"TEXT\" title=\"Edit pattern\" name=\"pattern\" value=\"*.html\"/>\n            <INPUT type=\"CHECKBOX\" title=\"Select to include sub directories in collection\" name=\"recursive\" value=\"true\" checked>\n            <b>Include Subdirectories</b>\n        </TD>\n        </TR>\n        <TR>\n        <TD NOWRAP WIDTH=\"17%\" ALIGN=\"left\" VALIGN=\"center\">\n            <b>Default Encoding:</b>\n        </TD>\n        <TD WIDTH=\"83%\" ALIGN=\"left\" VALIGN=\"center\">\n            <SELECT title=\"Select an encoding\" name=\"encoding\" size=\"1\">\n            ");
					String encoding = null;
					String encodingValue = null;
					// Each element is a Hashtable read only through the first key its key set
					// returns. That key is the encoding name and its value the label, with an
					// empty label falling back to the name: {"UTF-8": ""} shows "UTF-8 (UTF-8)".
					// ISO-8859-1 is preselected whenever it is in the list.
					while (encodings.hasNext()){
						Hashtable encodingData = (Hashtable)encodings.next();
						encoding = (String)encodingData.keySet().iterator().next();
						encodingValue = (String)encodingData.get(encoding);
						if (encodingValue.length() == 0){
							encodingValue = encoding;
						} 
						out.write("\n                    <OPTION value=\"");
						out.print(encoding);
						out.write("\" ");
						out.print(encoding.equals("ISO-8859-1") ? "selected" : "");
						out.write(">\n                        ");
						out.print(encodingValue + " (" + encoding + ")");
						out.write("\n                    </OPTION>\n                ");
					}
					out.write("\n            </SELECT>\n        </TD>\n        </TR>\n        ");
				} 
				out.write("\n    </TABLE>\n        <br>\n        <TABLE WIDTH=\"100%\" ALIGN=\"left\" BORDER=\"0\">\n            <TR>\n                <TD ALIGN=\"center\">\n                    <INPUT type=\"BUTTON\" name=\"adddocs\" title=\"Add Documents\" value=\"Add documents\" onClick=\"submitAddDocs()\" onKeyPress=\"submitAddDocs()\"/>\n                </TD>\n                <TD ALIGN=\"center\">\n                    <INPUT type=\"BUTTON\" name=\"remdocs\" title=\"Remove Documents\" value=\"Remove documents\" onClick=\"submitRemoveDocs()\" onKeyPress=\"submitRemoveDocs()\"/>\n                </TD>\n                <TD ALIGN=\"center\">\n                    <INPUT type=\"BUTTON\" value=\"Help\" title=\"Get Help in New Window\" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!SRCHUPDATECOLL';} else {  window.open('/https-admserv/admin/tutor?SRCHUPDATECOLL', 'infowin_https', 'resizable=1,width=500,height=500');}\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!SRCHUPDATECOLL';} else {  window.open('/https-admserv/admin/tutor?SRCHUPDATECOLL', 'infowin_https', 'resizable=1,width=500,height=500');}\">\n                </TD>\n            </TR>\n        </TABLE>\n<INPUT type=\"HIDDEN\" NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
				// Embeds the value AdminConfig.getXmlLastModified returns for server.xml under the
				// install root for this instance, so it is posted back with the form.
				out.print(com.sun.web.admin.beans.AdminConfig.getXmlLastModified(installRoot,"server.xml",instanceName));
				out.write("\">\n    </FORM>\n");
			}else{
    			// Shown when the attribute is missing or the map holds no collections.
    			out.write("\n    <center>\n        <b><FONT color=#AA0000>WARNING:</FONT> No collections are created </b>\n    </center>\n");
			}
			// Stores the page URL in an adminReferer cookie scoped to the instance path; a null
			// INSTANCE_NAME makes escapeJs return null, which JspWriter prints as "null".
			out.write("\n</BODY>\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
			out.print(escapeJs(instanceName));
			out.write("/';\n\n</SCRIPT>\n</HTML>\n");
		}catch(Throwable t){
			// Discards buffered partial markup so the error handling starts from an empty buffer;
			// an unbuffered writer has nothing to clear.
			if(out!=null&&out.getBufferSize()!=0)
				out.clearBuffer();
			// Without a page context, for example when the factory call failed, the error is
			// wrapped in a ServletException instead.
			if(pageContext!=null)pageContext.handlePageException(t);
			else throw new ServletException(t);
		}finally{
			// _jspx_prevTag is never reassigned in this method, so the release loop ends at once.
			_jspx_releaseTags(_jspx_prevTag,null);
			if(_jspxFactory!=null)_jspxFactory.releasePageContext(pageContext);
		}
	}
	// Escapes a value for use inside a single-quoted JavaScript string in a script block
	private static String escapeJs(String s){
		// Null passes through unchanged. Quotes and backslashes are escaped, and < and > become
		// \x3c and \x3e so a value such as "</script>" cannot close the surrounding script block.
		// For example, a'b becomes a\'b.
		if(s==null)return null;
		StringBuffer sb=new StringBuffer();
		for(int k=0;k<s.length();k++){
			char c=s.charAt(k);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Walks from the given tag up through getParent until it reaches the end marker or null,
	 * releasing each tag on the way. The parent is read before release, and exceptions from
	 * release are ignored so the remaining ancestors are still released.
	 */
	private static void _jspx_releaseTags(Tag tag,Tag tagThatMarksTheEndOfTheReleasingScope){
		for(Tag t=tag;t!=tagThatMarksTheEndOfTheReleasingScope&&t!=null;){
			Tag p=t.getParent();
			try{t.release();}catch(Exception ex){}
			t=p;
		}
	}
}
