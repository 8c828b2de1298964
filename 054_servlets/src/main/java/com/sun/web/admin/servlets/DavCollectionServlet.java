/*
 * Handles the form posts that add, edit or delete DAV collection entries of a virtual server. DAV
 * must be enabled both at the instance level and in the VS class's object configuration; otherwise
 * the user is sent back with a message. Submitted values are merged with the VS's current DAV
 * settings, read through DAV.initDAV, and with built-in defaults, then validated. Add and edit go
 * through DAVCollection after checkLockDBPath approves the lock database path, and deletions go
 * through DAV.deleteCollectionForURI. Every outcome is reported through returnError or
 * returnSuccess, with a return URL built from the page that submitted the form.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.beans.DAVCollection;
import com.sun.web.admin.beans.VSClass;
import com.sun.web.admin.util.ConfObjUtil;
import com.sun.web.admin.util.DavUtil;
import com.sun.web.admin.util.SlashUtil;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet takes care of adding/editing/deleting <code><DAVCOLLECTION></code> nodes
 * to/from a Virtual Server.
 */

public class DavCollectionServlet extends AdminServlet {

    /**
     * Name of the init parameter read in init; its value is only format-checked and is not kept.
     */
    private static final String CFG_MAX_RQST_SIZE = "maxRqstBodySize";    
    /**
     * Absolute path of the container's scratch directory, set in init when the context supplies
     * one; otherwise it stays null.
     */
    String tempDir = null;
   
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);

        String v = config.getInitParameter(CFG_MAX_RQST_SIZE);
        if (v != null) {
            try {
                // the configured value is only checked for a valid format
                Integer.parseInt(v);
            } catch (NumberFormatException e) {
            }
        }
        
        ServletContext servletContext = getServletContext();
        
        if (servletContext != null) {
        
            // Under the servlet specification, the container stores its per-context temporary
            // directory as a File under this attribute.
            File ctxTempDir = (File)servletContext.getAttribute("javax.servlet.context.tempdir");
            
            if (ctxTempDir != null) {
            
                tempDir = ctxTempDir.getAbsolutePath();
            }
        }
    }

    
    /**
     * This method handles the http GET method 
     *
     * @param session  HttpSession object
     * @param request  HttpServletRequest object
     * @param response HttpServletResponse object
     *
     * @exception ServletException  when a servlet error occurs  
     * @exception IOException  when an input/output error occurs
     */
    protected void getExecute(HttpSession session, HttpServletRequest request,
        	HttpServletResponse response) throws ServletException, IOException {
        return;
    }


    protected void postExecute(HttpSession session, HttpServletRequest request,
        	HttpServletResponse response) throws ServletException, IOException
    {	
        String uri = null, origUri[] = null, lockdb = null, errorUrl = null;
        // The defaults 0 and 8192 apply only when neither the request nor the current DAV settings
        // supply a value.
        int minlocktimeout = 0, maxxmlrequestbodysize = 8192;
        String maxpropdepth;
        // loop stays 1 unless a "loop" parameter is present; 0 skips reading orig_uri and keeps
        // the options test from selecting the delete branch.
        int loop = 1;
        String edit_uri = null, edit_src = null;
        boolean enabled = true;
        String instanceName = request.getParameter("INSTANCE_NAME");
        String className = request.getParameter("CLASS_NAME");
			      
        response.setContentType("text/html");
        String ops = request.getParameter("ops");
        String vs_id = request.getParameter("VS_ID");
        
        // DAV counts as enabled only if this instance-level check and the VS class check below
        // both pass.
        boolean DavEnabled = ConfObjUtil.isDAVConfigEnabled(sRoot, instanceName, true);
        
        if (DavEnabled) {
           VSClass  vsClass = new VSClass();
            try {
              vsClass.init(sRoot, instanceName, className);                    
            } catch (Exception e) {
                  throw new ServletException(e);
            }
            // The second check requires the class's object configuration file to contain the DAV
            // SAFs.
            String objConf = vsClass.getObjConf();
            DavEnabled = ConfObjUtil.isSAFsforDAVinObjConf(sRoot, instanceName,objConf, true); 
        }

        String fromJsp = request.getParameter("fromJsp");
        
        // On the collection list page, disabled DAV ends the request with a link back to that
        // list; returnSuccess shows the text as a notice rather than an error.
        if (!DavEnabled && (fromJsp != null &&fromJsp.equals("davedit.jsp"))) {
			returnSuccess("Enable DAV at the instance level and for this VS-CLASS before operating on DAV collections",
			"davedit.jsp?VS_ID=" + vs_id + "&INSTANCE_NAME=" + instanceName, false);
               return;
        } 
              
        // For add or edit, the submitted fields are echoed back to davCollection.jsp so the form
        // is refilled, and missing ones get the same defaults used below, e.g. lockdb "default",
        // maxxmlrequestbodysize 8192 and maxpropdepth "1".
        if (!DavEnabled &&( ops != null) && (( ops.equals("add")) || (ops.equals("edit")))) {
	        String cName = request.getParameter("CLASS_NAME");
                String u = request.getParameter("uri");
                String su = request.getParameter("sourceuri");
                if (su == null)
                     su = "";
                String b = request.getParameter("lockdb");
                
                if (b == null)
                     b = "default";
                
                String lo = request.getParameter("minlocktimeout");
                if (lo == null)
                     lo = Integer.toString(0);
                String ma = request.getParameter("maxxmlrequestbodysize");
                if (ma == null)
                       ma = Integer.toString(8192);
                String de = request.getParameter("maxpropdepth");
                if (de == null)
                       de = "1";
                String en = request.getParameter("enabled");
                if (en == null)
                       en = "true";
               returnSuccess("Enable DAV at the instance level and for this VS-CLASS before adding / editing collections",
               "davCollection.jsp?CLASS_NAME=" + cName + "&INSTANCE_NAME=" + instanceName + "&VS_ID=" + request.getParameter("VS_ID") + "&redirect=" + "true" + "&uri=" + u + "&sourceuri=" + su + "&lockdb=" + b + "&minlocktimeout=" + lo + "&maxxmlrequestbodysize=" + ma + "&maxpropdepth=" + de + "&enabled=" + en, false);

               return;
        }
                  
        String encodingType = request.getContentType();
	String[] options = request.getParameterValues("option");    
         
        // Get the Dav infromation from the server to be used in case any of the fields are null 
        
        String lockdbDav = null;
	String minlocktimeoutDav = null, maxpropdepthDav = null, enabledDav = null;
        String  maxxmlrequestbodysizeDav = null;
        String info = null;
	
	// initDAV returns the VS's current settings as "|"-separated key=value tokens, e.g.
	// "lockdb=/x|minlocktimeout=0". A failure only logs, leaving info null, so every *Dav fallback
	// stays null.
	try {
             info = DAV.initDAV(vs_id, sRoot, instanceName, className, null, null, null,null, true, true); 
             
	}
        catch(Exception e) {
               System.out.println ("NO <DAV> element exists for VS : " + vs_id);
                                                                                           
        }
        
        if( (info != null) && !info.equals("")) {            
               
              // Tokens are matched by key prefix, and each value is everything after the token's
              // first '='.
              StringTokenizer stToken = new StringTokenizer(info,"|");
	        
	        while (stToken.hasMoreTokens()) {
	        
		    String token =  stToken.nextToken();
		    
       		    if (token.startsWith("lockdb")) 
   			lockdbDav = token.substring(token.indexOf("=") + 1);
   			
		    if (token.startsWith("minlocktimeout")) 
			minlocktimeoutDav = token.substring(token.indexOf("=") + 1);
			
       		    if  (token.startsWith("maxxmlrequestbodysize")) 
			maxxmlrequestbodysizeDav = token.substring(token.indexOf("=") + 1);
			
		     
		    if (token.startsWith("maxpropdepth")) 
			maxpropdepthDav = token.substring(token.indexOf("=") + 1);
			
		    if (token.startsWith("enabled")) 
			enabledDav = token.substring(token.indexOf("=") + 1);
        }
      }
      
      try { 
          if ((request.getParameter("loop"))!= null)
               loop = 0;    
        }
      catch( Exception e ) {
          loop = 1;    
        }
      // orig_uri holds the URIs listed on the edit page, and the values of the "delete" parameter
      // index into it.
      if (loop != 0)
           origUri = request.getParameterValues("orig_uri");

	uri = request.getParameter("uri");

	String tempFile = request.getParameter("sourceuri");
        String sourceUriForVS = null;
        // A blank source URI is treated as absent, so the collection is given no source URI.
        if( tempFile!= null && !tempFile.trim().equals("") ) {
  		sourceUriForVS = tempFile;
        }
	
	// Precedence is the submitted value (normalised by de_slashes), then the current DAV lockdb,
	// then <server root>/<instance>/lock-db/<vs_id>.
	String lockdb1 = request.getParameter("lockdb");
	if( lockdb1!= null && !lockdb1.equals("") ) {
               String lockdb11 = SlashUtil.de_slashes(lockdb1);
  		lockdb = lockdb11;
        }
	else if (lockdbDav != null) 
        		lockdb = lockdbDav;
		else
			lockdb = SlashUtil.de_slashes(sRoot) + "/" + instanceName + "/" + "lock-db/" + vs_id;
              

        int limitint = 0; 
        
        // A missing or non-numeric value lands in the catch and takes the current DAV value or
        // 8192. A negative number is kept but marks the request invalid through limitint.
        try{
              maxxmlrequestbodysize = Integer.parseInt(request.getParameter("maxxmlrequestbodysize"));
              if (maxxmlrequestbodysize < 0)
                      limitint = 1;
        }
        catch(Exception e) {
              if (maxxmlrequestbodysizeDav != null)
                    maxxmlrequestbodysize = Integer.parseInt(maxxmlrequestbodysizeDav);
                else
                     maxxmlrequestbodysize = 8192;
        }

	String locktime = request.getParameter("minlocktimeout");
 	// "infinity" maps to -1, so valid timeouts are -1 and above: "300" gives 300, while "-5" or
 	// "abc" set limitint. With nothing submitted, the DAV value is used; failing that, 0 remains.
 	if( locktime != null && !locktime.equals("")) { 
           try {
                if( locktime.equals("infinity") )
                          locktime = "-1";
                minlocktimeout = Integer.parseInt(locktime);
                if (minlocktimeout < -1)
                      limitint = 1;
           } catch (Exception e) {
                  limitint = 1;
           }
        }
	else if (minlocktimeoutDav != null) {
             		if(minlocktimeoutDav.equals("infinity"))
                             minlocktimeoutDav = "-1";
                	
                	minlocktimeout = Integer.parseInt(minlocktimeoutDav);
	        	  }
                
	// maxpropdepth is passed on as text, with no numeric check.
	maxpropdepth = request.getParameter("maxpropdepth");
        if ((maxpropdepth == null) || maxpropdepth.trim().equals("")) {
 		if (maxpropdepthDav != null ) 
              		maxpropdepth = maxpropdepthDav;
                else
                       maxpropdepth = "1";
	 }
	
		
	try{
		// Boolean.valueOf yields true only for "true" in any letter case, so a missing parameter
		// gives false.
		enabled = (Boolean.valueOf(request.getParameter("enabled"))).booleanValue();
	}
	
	catch(Exception e) {
               if  (enabledDav!=null)    
                   enabled = (Boolean.valueOf(enabledDav)).booleanValue();
               else
                   enabled = true;
   	}
        
        String check = request.getParameter("fromJsp");

        // errorUrl is also the page shown after success. It is either the add form refilled with
        // the values computed above, or the edit list page when options were submitted or the
        // request came from davedit.jsp.
        if ( (options == null) &&  (check == null || !check.equals("davedit.jsp")) )
             errorUrl = "davCollection.jsp?VS_ID="+vs_id + "&uri=" + uri
                            + "&sourceuri=" + ((sourceUriForVS!=null) ? sourceUriForVS:"") + "&lockdb=" + lockdb + "&minlocktimeout="
                            + Integer.toString(minlocktimeout) + "&maxxmlrequestbodysize=" + Integer.toString(maxxmlrequestbodysize)
                            + "&maxpropdepth="+ maxpropdepth + "&enabled=" + Boolean.toString(enabled);
        else errorUrl = "davedit.jsp?VS_ID="+vs_id+"&INSTANCE_NAME="+instanceName;
       
        if (check != null) {    
          // Only submissions from the add form are checked for a duplicate URI or source URI.
          if ( (check.equals("davCollection.jsp")) && 
             (DavUtil.checkForDuplicate(sRoot, instanceName,className, vs_id,uri, sourceUriForVS)) ) {
             			returnError("a DAV Collection with the same URI or Source-URI already exists", errorUrl);
             			return;
          }
       }                  
        
       // A lock database at this default path skips the remaining checks in checkLockDBPath.
       String lockdb_dft =  SlashUtil.de_slashes(sRoot) + "/" + instanceName + "/" + "lock-db/" + vs_id;
			
        try {

		// In the delete branch, each "delete" value is an index into orig_uri: delete=["1"] with
		// orig_uri ["/a","/b"] removes the collection at "/b". A non-numeric index throws
		// NumberFormatException, which the catch below reports.
		if ( ((options != null) &&  (loop != 0))  ||  ((check != null ) && (check.equals("davedit.jsp")))) {
         
		String i[] = request.getParameterValues("delete");
	        if (i != null) {
	           for(int idx=0;idx < i.length; idx++) {
                             
	              int j = Integer.parseInt(i[idx].trim());
	              DAV.deleteCollectionForURI(sRoot, instanceName, vs_id,  origUri[j]);
                      
		     }                     
	        }
		}
	
		else if ( (ops != null) && ops.equals("edit") ) {
			
			// The limitint flag from the number parsing above is checked only here and in the add
			// branch.
			if( limitint == 1) {
                         	returnError("LockTimeout : Valid values +ve integer / -1 / infinity   ,   Limit-Request : should be +ve integer", errorUrl);
                         	return;
			}
		                     
                       else  {
                        String m = checkLockDBPath(lockdb, lockdb_dft);
			if (!m.equals("")) {
                                     returnError("Edit Collection failed: " + m, errorUrl);
                                     return;
			}
			else {			
                           // edit_uri and edit_src identify the existing collection that edit
                           // updates with the new values.
                           edit_uri = request.getParameter("edit_uri");
	                   edit_src = request.getParameter("edit_src");
	                   new DAVCollection(sRoot, instanceName, uri, sourceUriForVS, lockdb,
                                             minlocktimeout,maxxmlrequestbodysize, maxpropdepth,vs_id,enabled).edit(edit_uri, edit_src);                    
                         }            
                       }
                } 
           
		// This test stands apart from the if/else chain above and runs only when no options were
		// submitted.
		if (( options == null) && ( ops != null) && (ops.equals("add"))) {                               	                       			              	
			
			if( limitint == 1) {
                         	returnError("LockTimeout : Valid values +ve integer/-1/infinity,    Limit-Request : should be +ve integer", errorUrl);
                         	return;
			}
		                     
                       else  {
                        String m = checkLockDBPath(lockdb, lockdb_dft);
			if (!m.equals("")) {
                                     returnError("Add Collection failed: " + m, errorUrl);
                                     return;
			}
			else {
                         new DAVCollection(sRoot, instanceName, uri, sourceUriForVS, lockdb,
                                           minlocktimeout,maxxmlrequestbodysize, maxpropdepth,vs_id,enabled).add();
			}
		        
                       } 
                 }	
        }       
	catch( Exception e ) {
		// Failures from parsing, DAVCollection or deletion all end here and are reported with
		// errorUrl as the return page.
		e.printStackTrace();
			returnError("Operation on DAV Collection failed: " + e.getMessage(), errorUrl);     
			return;
		}
        	
		// The success message tells the user that the change needs Apply and that collection
		// directories must be created by the instance's owner.
		returnSuccess("Operation on DAV Collection succeeded. Click \"Apply\" " +	"to effect the change. " +
						"Collection directories need to be created by the User that owns the webserver-instance" , errorUrl);    
 	   
        }
        
		/**
		 * Returns "" when lockdbPath is acceptable, otherwise a reason that callers append to
		 * "Add/Edit Collection failed: ". The checks run in order: "default" or the default path
		 * is accepted; a trailing separator or an existing directory is rejected; a leading ./ or
		 * ../ is rejected; a path with no separator is rejected as relative; for a new file, the
		 * parent must be an existing directory. For example, "/opt/locks/db" with /opt/locks
		 * present gives "", and "lockdb" gives the relative-path message.
		 */
		protected static String checkLockDBPath(String lockdbPath, String lockdb_dft) {
			
    	lockdbPath = SlashUtil.de_slashes(lockdbPath);               
    	if (lockdbPath.equals("default") || lockdbPath.equals(lockdb_dft))
		return "";
	File file1 = new File(lockdbPath);
	if (lockdbPath.endsWith("/") || lockdbPath.endsWith("\\")
    || file1.exists() && file1.isDirectory())										
	return "Lock database can not be a directory.";
	                        	
    if (lockdbPath.startsWith("../") || lockdbPath.startsWith("./") || lockdbPath.startsWith("..\\") || lockdbPath.startsWith(".\\")) 
        return "Lock database can not be a relative path.";

    int l = lockdbPath.indexOf("/");
    int k = lockdbPath.indexOf("\\");            
	if (l == -1 && k == -1) 
	return "Lock database can not be a relative path.";
			
    if (!file1.exists()) {
		File file_p = file1.getParentFile();
		// getParentFile returns null for a path with no parent component, and that case is
		// rejected too.
		if (file_p == null || file_p != null  && (!file_p.exists() || !(file_p.isDirectory()))) 
	return "Lock database parent directory does not exist . " ;								
		}
	return "";
       }
}
