/*
 * Renders the HTML form for editing one listen socket of a server instance, with its address,
 * port, server name, default virtual server, security settings, cipher choices and advanced
 * settings. Each request reuses or creates a session-scoped virtual-server list and a
 * request-scoped socket bean, and initialises both from the install root and request parameters.
 * If the socket does not exist, the request is forwarded to the socket list. The certificate names
 * come in through the certs parameter; without it, the page also writes a script that sends the
 * browser to the security servlet. The form posts back to editls.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSocket;
import com.sun.web.admin.beans.VSClasses;

import java.beans.Beans;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * The only per-instance state is sRoot, set once in jspInit and then read by every request.
 * Per-request data lives in local variables and in the session and request attributes.
 */
public class _editls_jsp extends org.apache.jasper.runtime.HttpJspBase {


    /**
     * The installation root, read by every bean init call and by the last-modified lookup. It is
     * null when the system property is not set.
     */
    String sRoot;

    /**
     * The container calls this once before any request, so sRoot is already set when _jspService
     * runs.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Builds one SSL2 cipher row: a checkbox in the enabledssl2ciphers group, pre-checked when the
     * bean reports that id enabled, plus a hidden knownssl2ciphers field with the same id.
     * Browsers send only checked boxes, so the hidden field carries every listed id whether or not
     * it is checked. Both id and desc go into the markup as given.
     */
    private String formatSsl2CipherCheckbox(ListenSocket ls, String id,
	                                        String desc) {
	    return "<INPUT TYPE=\"checkbox\" NAME=\"enabledssl2ciphers\""
		+                                     " VALUE=\"" + id + "\""
	    	+                                    " ALT=\"" + desc + "\" "
                +                                " TITLE=\"Select to" + desc + "\" "
	    	+                                     (ls.isSsl2CipherEnabled(id) ?
                          "CHECKED" : "") + ">"
                + " <b>" + desc + "</b>"
	    	+ "<INPUT TYPE=\"hidden\" NAME=\"knownssl2ciphers\""
	    	+         " VALUE=\"" + id + "\">"
	    	+ "<BR>";
    }

    /**
     * The SSL3/TLS counterpart of formatSsl2CipherCheckbox. It uses the enabledssl3tlsciphers and
     * knownssl3tlsciphers field names and asks isSsl3TlsCipherEnabled for the checked state.
     */
    private String formatSsl3TlsCipherCheckbox(ListenSocket ls, String id,
	                                           String desc) {
	    return "<INPUT TYPE=\"checkbox\" NAME=\"enabledssl3tlsciphers\""
	    	+  " VALUE=\"" + id + "\""
	    	+ " ALT=\"" + desc + "\" "
                + " TITLE=\"Select to" + desc + "\" "
	    	+	(ls.isSsl3TlsCipherEnabled(id) ? "CHECKED" :
                                                 "") +
	    	       ">"
		+ " <b>" + desc + "</b>"
	    	+ "<INPUT TYPE=\"hidden\" NAME=\"knownssl3tlsciphers\""
	    	+         " VALUE=\"" + id + "\">"
	    	+ "<BR>";
    }

    /**
     * Replaces the five HTML-special characters with entities so the text can sit in element
     * content or a quoted attribute. For example, a"b&c becomes a&quot;b&amp;c. A null input
     * returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

  /**
   * Static flag, so the _jspx_init guard runs once per loaded class, not once per servlet
   * instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Writes the whole page. The page context is obtained first and is always handed back in
   * finally, and every failure is routed to the page's exception handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    javax.servlet.jsp.tagext.Tag _jspx_parent = null;


    try {
      // Checks the flag again after taking the lock, so a thread that waited on the lock does not
      // run _jspx_init a second time.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      // The content type is set before the page context and writer are created, so the writer uses
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are: no error page, a session is required (so session is non-null below), an
      // 8192-char buffer, and auto-flush on. The buffer is what later allows out.clear() and
      // clearBuffer() to discard output not yet sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // validate() is wired to the form's onSubmit, and the first check that fails blocks the
      // post. The acceptor thread count must be from 1 to 1024. The helper functions come from
      // validate.js, loaded just above.
      out.write("<html>\n"
              + "<head>\n"
              + "<title>Edit Listen Socket</title>\n"
              + "</head>\n"
              + "\n"
              + "<SCRIPT language=\"JavaScript\" src=\"alert_en.js\">"
              + "</SCRIPT>\n"
              + "<SCRIPT language=\"JavaScript\" src=\"validate.js\">"
              + "</SCRIPT>\n"
              + "\n"
              + "<SCRIPT language=\"JavaScript\">\n"
              + "\n"
              + "function validate()\n"
              + "{\n"
              + "    if (!validateIpAddress(document.editls.ip))\n"
              + "        return false;\n"
              + "\n"
              + "    if (!validatePort(document.editls.port))\n"
              + "        return false;\n"
              + "\n"
              + "    if (!validateServerName(document.editls.servername))\n"
              + "        return false;\n"
              + "\n"
              + "    if (!validateNumber(document.editls.acceptorthreads, 1, 1024))\n"
              + "        return false;\n"
              + "\n"
              + "    if (!validateFamily(document.editls.family.value))\n"
              + "        return false;\n"
              + "\n"
              + "    return true;\n"
              + "}\n"
              + "\n"
              + "</SCRIPT>\n"
              + "\n"

      );
      out.write("\n"
              + "\n");
      out.write("\n");
      out.write("\n");
      out.write("\n"
              + "\n");
      // session-scoped virtual server list
      Object _jspx_th_jsp_useBean_1 = null;
      // Locking the session makes the look-up-or-create step atomic, so two concurrent requests in
      // one session cannot each create and store their own VSClasses.
      synchronized (session) {
        _jspx_th_jsp_useBean_1 = (VSClasses) pageContext.getAttribute("vsClasses", PageContext.SESSION_SCOPE);
        if (_jspx_th_jsp_useBean_1 == null) {
          try {
            _jspx_th_jsp_useBean_1 = (VSClasses) Beans.instantiate(this.getClass().getClassLoader(),
                    "com.sun.web.admin.beans.VSClasses");
          } catch (ClassNotFoundException exc) {
            // A missing bean class is rethrown as java.lang.InstantiationException; any other
            // failure is wrapped in a ServletException. Either way it reaches the catch at the end
            // of this method.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClasses", exc);
          }
          // Storing the new bean makes later requests in the same session reuse it instead of
          // creating another.
          pageContext.setAttribute("vsClasses", _jspx_th_jsp_useBean_1, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\n");
      // request-scoped listen socket
      Object _jspx_th_jsp_useBean_2 = null;
      // Because the bean is looked up in request scope first, a ListenSocket already stored under
      // "ls" by earlier code in the same request is reused rather than replaced.
      synchronized (request) {
        _jspx_th_jsp_useBean_2 = (ListenSocket) pageContext.getAttribute("ls", PageContext.REQUEST_SCOPE);
        if (_jspx_th_jsp_useBean_2 == null) {
          try {
            _jspx_th_jsp_useBean_2 = (ListenSocket) Beans.instantiate(this.getClass().getClassLoader(),
                    "com.sun.web.admin.beans.ListenSocket");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ListenSocket", exc);
          }
          pageContext.setAttribute("ls", _jspx_th_jsp_useBean_2, PageContext.REQUEST_SCOPE);
        }
      }

      out.write("\n"
              + "\n");


            // The instance name is passed on unchecked to both bean init calls and to the
            // last-modified lookup. VSClasses is re-initialised on every request even though the
            // bean itself lives in the session.
            String sinstance = request.getParameter("INSTANCE_NAME");
            ((com.sun.web.admin.beans.VSClasses)_jspx_th_jsp_useBean_1).init(sRoot, sinstance);

      // Read only after init, so the list reflects the instance named in this request.
      String[] allVSEnabled = ((com.sun.web.admin.beans.VSClasses)_jspx_th_jsp_useBean_1).getAllVSEnabled();

      String id = request.getParameter("id");
      // Without an id parameter the socket bean is not initialised here, so it keeps whatever
      // state it had when found in request scope.
      if (id != null) {
                ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).init(sRoot, sinstance, id);
       }
      // When the bean reports no such socket, nothing below is rendered.
      if (!((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).exists()) {
        
        out.write("\n        ");

                
                // Clearing the buffer drops the head and script already written, so listls.jsp
                // starts with an empty response. The return stops rendering here, and finally
                // still releases the page context.
                out.clear();
                pageContext.forward( "listls.jsp" + "" );
              return;
      }
      String certs = request.getParameter("certs");
      // With no certs parameter, the page writes a script that sends the browser to the security
      // servlet's sec-list command. The target is this page's URI plus its query. Rendering still
      // continues below.
      if (certs == null) {
        out.write("\n"
                + "       <SCRIPT language=\"JavaScript\">\n"
                + "        window.location = \'../bin/security?cmd=sec-list&target=");
        out.print( escapeJs(request.getRequestURI() + '?' + request.getQueryString()) );
        out.write("\'\n"
                + "       </SCRIPT>\n");
    }

    // Each certificate name is URL-decoded after tokenising with the platform default charset. For
    // example, my%20cert becomes my cert, and a+b becomes a b.
    String[] certNames = com.sun.web.admin.util.MiscUtil.tokenizeArr(certs);
    for (int i = 0; i < certNames.length; i++ )
            certNames[i] = java.net.URLDecoder.decode(certNames[i]);
        
      // Fetched once, before the loop, and compared with each enabled virtual-server id when the
      // options are written.
      String defaultVsId = ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getDefaultVsId();

      out.write("\n"
              + "\n"
              + "\n"
              + "\n"
              + "\n"
              + "\n"
              + "<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n"
              + "<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"
              + "<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"
              + "<TR>\n"
              + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Edit Listen Socket</B></FONT></TD>\n"
              + "</TR>\n"
              + "</TABLE>\n"
              + "\n"
              + "<form method=POST ACTION=\"editls\" name=\"editls\" onSubmit=\"return validate();\">\n"
              + "\n"
              + "<P>\n"
              + "\n"
              + "<TABLE>\n"
              + "<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "General\n"
              + "</B></FONT></TD></TR>\n"
              + "</TABLE>\n"
              + "\n"
              + "<P>\n"
              + "\n"
              + "<TABLE>\n"
              + "\n"
              + "<TR HEIGHT=\"20%\" scope=\"row\">\n"
              + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "Listen Socket ID:\n"
              + "</B></TD>\n"
              + "<TD>\n");
      // The id is escaped both as visible text and in the hidden field that posts it back. For
      // example, ls"1 appears as ls&quot;1 in both places.
      out.print( escapeHtml(id) );
      out.write("<INPUT TYPE=\"hidden\" NAME=\"id\" VALUE=\"");
      out.print( escapeHtml(id) );
      out.write("\">\n"
              + "</TD>\n"
              + "</TR>\n"
              + "\n"
              + "<TR HEIGHT=\"20%\">\n"
              + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "IP Address:\n"
              + "</B></TD>\n"
              + "<TD>\n"
              + "<INPUT TYPE=\"text\" SIZE=\"15\" MAXLENGTH=\"256\" NAME=\"ip\" VALUE=\"");
      out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getIp() );
      out.write("\" ALT=\"IP Address\" TITLE=\"Edit IP Address\"> \n"
              + "</TD>\n"
              + "</TR>\n"
              + "\n"
              + "<TR HEIGHT=\"20%\">\n"
              + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "Port:\n"
              + "</B></TD>\n"
              + "<TD>\n"
              + "<INPUT TYPE=\"text\" SIZE=\"5\" MAXLENGTH=\"5\" NAME=\"port\" VALUE=\"");
      out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getPort() );
      out.write("\" ALT=\"Port\" TITLE=\"Edit port number\">\n"
              + "</TD>\n"
              + "</TR>\n"
              + "\n"
              + "<TR HEIGHT=\"20%\" scope=\"row\">\n"
              + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "Server Name:\n"
              + "</B></TD>\n"
              + "<TD>\n"
              + "<INPUT TYPE=\"text\" SIZE=\"40\" MAXLENGTH=\"256\" NAME=\"servername\" VALUE=\"");
      out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getServerName() );
      out.write("\" ALT=\"Server Name\" TITLE=\"Edit Server Name\">\n"
              + "</TD>\n"
              + "</TR>\n"
              + "\n"
              + "<TR HEIGHT=\"20%\" scope=\"row\"  >\n"
              + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "Default Virtual Server ID:\n"
              + "</B></TD>\n"
              + "<TD>\n"
              + "<SELECT name=\"defaultvs\" TITLE=\"Select Default Virtual Server ID\">\n");
      // One option is written per enabled virtual server. An option is marked SELECTED only where
      // its id equals the socket's default id; if none match, the browser shows the first option.
      for (int i = 0; i < allVSEnabled.length; i++ ) {
        out.write("\n"
                + "<OPTION value=");
        out.print( allVSEnabled[i] );
        out.write(" ");
        out.print( allVSEnabled[i].equals(defaultVsId) ? "SELECTED" : "" );
        out.write(">");
        out.print( allVSEnabled[i] );
        out.write('\n');
      }
      out.write("\n"
              + "</SELECT>\n"
              + "</TD>\n"
              + "</TR>\n"
              + "\n"
              + "</TABLE>\n"
              + "\n"
              + "<P>   \n"
              + "\n"
              + "<HR>\n"
              + "\n"
              + "<TABLE>\n"
              + "<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "Security\n"
              + "</B></FONT></TD></TR>\n"
              + "</TABLE>\n"
              + "\n"
              + "<P>\n"
              + "\n"
              + "<TABLE>\n"
              + "\n"
              + "<TR scope=\"row\"  >\n"
              + "<TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
              + "Security:\n"
              + "</B></TD>\n"
              + "<TD>\n"
              + "<SELECT NAME=\"security\" TITLE=\"Security\">\n");
              // Only "Disabled" is offered when there are no certificate names and security is
              // off. Otherwise both choices appear, and the current setting is selected. For
              // example, no certificates with security on still shows both options, with Enabled
              // selected.
              if (certNames.length < 1 && 
          !((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSecurityEnabled()) {
        out.write("\n"
                + "<OPTION VALUE=\"off\" SELECTED\">Disabled</OPTION>\n");
              } else {
        out.write("\n"
                + "<OPTION VALUE=\"on\" ");
        out.print( 
          ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSecurityEnabled() ? "SELECTED" : "" );
        out.write(">Enabled</OPTION>\n"
                + "<OPTION VALUE=\"off\" ");
        out.print( 
          ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSecurityEnabled() ? "" : "SELECTED" );
        out.write(">Disabled</OPTION>\n");
              }
        out.write("\n"
                + "</SELECT>\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n");

      // The certificate, client-auth, protocol and cipher rows are written only when security is
      // currently enabled. With security off, the table goes straight to its closing tags.
      if (((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSecurityEnabled()) {
    
        out.write("\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\" scope=\"row\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "Server Certificate Name:\n"
                + "</B></TD>\n"
                + "<TD>\n");

      // With security on but no certificate names, a warning is shown in place of the certificate
      // selector.
      if (certNames.length < 1) {
    
        out.write("\n"
                + "        <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><FONT color=\"red\"><B>WARNING:</B></FONT> No server certificates installed.</FONT>\n");
              } else {
        out.write("\n"
                + "<SELECT NAME=\"servercertnickname\" TITLE=\"Choose the server certificate\">\n");

             // Read once; the matching name is pre-selected. Names are compared after URL-decoding
             // but before HTML-escaping, so my cert matches a nickname of my cert.
             String serverCertNickname = ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getServerCertNickname();
             for (int i = 0; i < certNames.length; i++ ) {
              out.write("\n"
                      + "<OPTION VALUE=\"");
        // Each name is HTML-escaped for both the option value and its label.
        out.print( escapeHtml(certNames[i]) );
        out.write("\" ");
        out.print( certNames[i].equals(serverCertNickname) ? "SELECTED" : "" );
        out.write(">");
        out.print( escapeHtml(certNames[i]) );
        out.write("</OPTION>\n");
            }
        out.write("\n"
                + "</SELECT>\n");
              }
        out.write("\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\" scope=\"row\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "Client Authentication:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<SELECT NAME=\"clientauth\" ALT=\"Client Authentication\" TITLE=\"Enable or Disable Client Authentication\">\n"
                + "<OPTION VALUE=\"on\" ");
        out.print( 
           ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isClientAuthEnabled() ? "SELECTED" : "" );
        out.write(">Required</OPTION>\n"
                + "<OPTION VALUE=\"off\" ");
        out.print( 
          ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isClientAuthEnabled() ? "" : "SELECTED" );
        out.write(">Optional</OPTION>\n"
                + "</SELECT>\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<TABLE>\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "SSL Version 2:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<SELECT NAME=\"ssl2\" ALT=\"SSL Version 2\" TITLE=\"Enable or Disable SSL Version2\">\n"
                + "<OPTION VALUE=\"on\" ");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSsl2Enabled() ? "SELECTED" : "" );
        out.write(">Enabled</OPTION>\n"
                + "<OPTION VALUE=\"off\" ");
        out.print(  
           ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSsl2Enabled() ? "" : "SELECTED" );
        out.write(">Disabled</OPTION>\n"
                + "</SELECT>\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<TABLE>\n"
                + "\n"
                + "<TR scope=\"row\" >\n"
                + "<TD align=\"left\" NOWRAP COLSPAN=2><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
                + "<B>SSL Version 2 Ciphers:</B><BR>\n"
                + "<BR>\n"
                + "<INPUT TYPE=\"checkbox\" NAME=\"defaultssl2ciphers\" VALUE=\"true\" ALT=\"Use the default set of SSL version 2 ciphers\" TITLE=\"Select default set of SSL Version 2 Ciphers\"> <b>Use the default set of SSL version 2 ciphers<b><BR>\n"
                + "<BR>\n");
        // The six SSL2 cipher rows come in a fixed order, each with an id and a label. The "use
        // defaults" checkbox above is never pre-checked.
        out.print( formatSsl2CipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rc4",
            "Enable RC4 with 128 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl2CipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rc4export",
            "Enable RC4 with 40 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl2CipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rc2",
            "Enable RC2 with 128 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl2CipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rc2export",
            "Enable RC2 with 40 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl2CipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "desede3",
            "Enable Triple DES with 168 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl2CipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "des",
            "Enable DES with 56 bit encryption and MD5 authentication") );
        out.write("\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<TABLE>\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\"  NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "SSL Version 3:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<SELECT NAME=\"ssl3\" TITLE=\"Enable or Disable SSL Version3\">\n"
                + "<OPTION VALUE=\"on\" ");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSsl3Enabled() ? "SELECTED" : ""  );
        out.write(">Enabled</OPTION>\n"
                + "<OPTION VALUE=\"off\" ");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isSsl3Enabled() ? ""  : "SELECTED");
        out.write(">Disabled</OPTION>\n"
                + "</SELECT>\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "<TR scope=\"row\"  >\n"
                + "<TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "TLS:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<SELECT NAME=\"tls\" TITLE=\"Enable or Disable TLS\">\n"
                + "<OPTION VALUE=\"on\" ");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isTlsEnabled() ? "SELECTED" : "" );
        out.write(">Enabled</OPTION>\n"
                + "<OPTION VALUE=\"off\" ");
        out.print(  ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isTlsEnabled() ? "" : "SELECTED" );
        out.write(">Disabled</OPTION>\n"
                +"</SELECT>\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "<TR scope=\"row\"  >\n"
                + "<TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "TLS Rollback:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<SELECT NAME=\"tlsrollback\" ALT=\"TLS Rollback\" TITLE=\"Enable or Disable TLS Rollback\">\n"
                + "<OPTION VALUE=\"on\" ");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isTlsRollbackEnabled() ? "SELECTED" : ""  );
        out.write(">Enabled</OPTION>\n"
                + "<OPTION VALUE=\"off\" ");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).isTlsRollbackEnabled() ? "" : "SELECTED" );
        out.write(">Disabled</OPTION>\n"
                + "</SELECT>\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<TABLE>\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\" NOWRAP COLSPAN=2><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
                + "<B>SSL Version 3 and TLS Ciphers:</B><BR>\n"
                + "<BR>\n"
                + "<INPUT TYPE=\"checkbox\" NAME=\"defaultssl3tlsciphers\" VALUE=\"true\" ALT=\"Use the default set of SSL version 3 and TLS ciphers\" TITLE=\"Select default set of SSL Version3 and TLS ciphers\"> <b>Use the default set of SSL version 3 and TLS ciphers</b><BR>\n"
                + "<BR>\n");
        // The SSL3/TLS cipher rows follow the same pattern with their own id set. Adding a cipher
        // here also adds its id to the knownssl3tlsciphers values posted back.
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_rc4_128_sha",
            "Enable RC4 with 128 bit encryption and SHA authentication") );
        out.write('\n');
        out.print(  formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_rc4_128_md5",
            "Enable RC4 with 128 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print(  formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_rc4_56_sha",
            "Enable RC4 with 56 bit encryption with SHA authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_rc4_40_md5",
            "Enable RC4 with 40 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_3des_sha",
            "Enable Triple DES with 168 bit encryption and SHA authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_des_sha",
            "Enable DES with 56 bit encryption and SHA authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_des_56_sha",
            "Enable DES with 56 bit encryption and SHA authentication (RSA 1024 bit export)") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_rc2_40_md5",
            "Enable RC2 with 40 bit encryption and MD5 authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "rsa_null_md5",
            "Enable no encryption, only MD5 authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "fortezza",
            "Enable Fortezza with 80 bit encryption and SHA authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "fortezza_rc4_128_sha",
            "Enable RC4 with 128 bit encryption and Fortezza/SHA authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "fortezza_null",
            "Enable no encryption, only Fortezza/SHA authentication") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "fips_3des_sha",
            "Enable Triple DES with 168 bit encryption and SHA authentication (FIPS)") );
        out.write('\n');
        out.print( formatSsl3TlsCipherCheckbox(
            (com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2,
            "fips_des_sha",
            "Enable DES with 56 bit encryption and SHA authentication (FIPS)") );
        out.write("\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n");

      }

      // Written whether or not the security block ran. It closes whichever table is open and
      // starts the Advanced section.
      out.write("\n"
                + "\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<HR>\n"
                + "\n"
                + "<TABLE>\n"
                + "<TR scope=\"row\"  ><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "Advanced\n"
                + "</B></FONT></TD></TR>\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<TABLE>\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "Number of Acceptor Threads:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<INPUT TYPE=\"text\" SIZE=\"5\" MAXLENGTH=\"5\" NAME=\"acceptorthreads\" TITLE=\"Edit the number of acceptor threads\" VALUE=\"");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getNumAcceptorThreads() );
        out.write("\" ALT=\"Number of Acceptor Threads\">\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "<TR scope=\"row\">\n"
                + "<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n"
                + "Protocol Family:\n"
                + "</B></TD>\n"
                + "<TD>\n"
                + "<INPUT TYPE=\"text\" SIZE=\"5\" MAXLENGTH=\"5\" NAME=\"family\" TITLE=\"Edit the protocol family name\" VALUE=\"");
        out.print( ((com.sun.web.admin.beans.ListenSocket)_jspx_th_jsp_useBean_2).getFamily() );
        out.write("\" ALT=\"Protocol Family\">\n"
                + "</TD>\n"
                + "</TR>\n"
                + "\n"
                + "</TABLE>\n"
                + "\n"
                + "<P>\n"
                + "\n"
                + "<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
        // Records the modification time of the instance's server.xml as seen while the page was
        // built. It is posted back with the form in the LAST_MODIFIED_TIME field.
        out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml",sinstance) );
        out.write("\">\n"
                + "");
        String next = "footer_help.jsp?token=EDITLS"  ;
        // The footer is included without flushing first. Its output lands in the same buffer,
        // inside the open form.
        JspRuntimeLibrary.include(request, response, next, out, false);
        // When the request attribute javax.servlet.forward.seen holds the string "true" after the
        // include, the method returns without writing the closing form and body tags.
        if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
        out.write("\n"
                +"</form>\n"
                + "\n"
                + "</BODY>\n"
                + "</HTML>\n");
    
      } catch (Throwable t) {
        // Any partial output still in the buffer is discarded before the page context handles the
        // error. If the failure happened before a page context existed, it is wrapped in a
        // ServletException instead.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      } finally {
      
                // _jspx_parent is still null at this point, so the release walk starts at null and
                // releases nothing.
                _jspx_releaseTags(_jspx_parent, null);
        // The page context is returned to the factory on every path, including the
        // forward-and-return and the error paths. It is skipped only if the factory was never
        // obtained.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }

    /**
     * Walks up from t through each ancestor, stopping at parent or at null, and releases each tag
     * on the way. The parent is fetched before release() is called, so the walk does not depend on
     * the tag's state afterwards.
     */
    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag t, javax.servlet.jsp.tagext.Tag parent) {
      while (t != parent && t != null) {
        javax.servlet.jsp.tagext.Tag t1 = t;
        t = t.getParent();
        // Exceptions from one tag's release are ignored, so the walk still reaches the remaining
        // ancestors.
        try {
          t1.release();
        } catch (Exception e) {}
      }
    }
}
