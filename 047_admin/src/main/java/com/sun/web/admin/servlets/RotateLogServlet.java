/*
 * Turns the rotate-log form into a change to the CronRotateLog event under RotateLog. If cronCheck
 * is "1", an existing event is edited and a missing one is created, using the posted time and
 * days. Otherwise an existing event is deleted. Each change is followed by saveXMLConfiguration.
 * The request values are kept in instance fields, so every request overwrites them.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.RotateLogBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RotateLogServlet extends AdminServlet {

  private XmlNodeWrapper wrapperXmlNode_ = null;
  private String internal_batchupdate = null;
  private String cron_rotatelog = null;
  private String rotation_interval = null;
  private String archivelog = null;

  XmlNode root = null;
  private String ref = null; 
  private String rotateLogTime = null;
  private String onDays = null;
  XmlNode internalRotateLogRootNode = null;
  XmlNode cronRotateLogRootNode = null;
  private String concatenateDays = null; 
  private String useRotLog = null;
  String cronRotateLogChk = null;
  RotateLogBean rolbean;
  public RotateLogServlet() {
} 
    public void init( ServletConfig config ) throws ServletException {
	super.init( config );
    }
   /**
    * GET requests follow the same path as POST.
    */
   protected void getExecute( HttpSession session, HttpServletRequest req,
                               HttpServletResponse res ) 
	throws ServletException, IOException{ 
	 postExecute(session,req,res);

	}

    protected void postExecute( HttpSession session, HttpServletRequest req,
                                HttpServletResponse res )
		throws ServletException, IOException {

        res.setContentType("text/html");
        out = res.getWriter();

	String instanceName = req.getParameter("INSTANCE_NAME");
	this.rolbean =  new RotateLogBean();
	rotateLogTime = req.getParameter("rotateLogTime");
	ref = req.getParameter("refferer");
        this.cronRotateLogChk = req.getParameter("cronCheck");
	useRotLog = req.getParameter("useRotLog");
	// cronCheck is compared directly, so it must be sent; only "1" counts as enabled.
	if(this.cronRotateLogChk.equals("1"))
	{

		cron_rotatelog = req.getParameter("rotateLogTime");
		// A time shorter than five characters gets one leading zero, so a four-character value
		// becomes five characters.
		if(cron_rotatelog.length() < 5)
		cron_rotatelog = "0"+cron_rotatelog;
		concatenateDays = req.getParameter("onDays");
        	// Days arrive separated by '|' and are stored space-separated, for example "1|3|5"
        	// becomes "1 3 5".
        	concatenateDays = concatenateDays.replace('|',' ');
	}

	// The config root and the bean are loaded for the same instance; any failure is rethrown as a
	// ServletException carrying only its text.
	try {
	    root = AdminConfig.getInstance(sRoot,instanceName);
	    this.rolbean.init(sRoot,instanceName);
	} catch ( Throwable t ) {
	    throw new ServletException( t.toString() );
	}

	wrapperXmlNode_ = new XmlNodeWrapper(root);
	// Without a server root node no event is touched, yet the success page below is still sent.
	if(wrapperXmlNode_.getServerRootNode() != null){
		if(!this.cronRotateLogChk.equals("1")){
			cronRotateLogRootNode = wrapperXmlNode_.getSuitableRotateLogNode("RotateLog","CronRotateLog");
			if(cronRotateLogRootNode != null){
				this.rolbean.deleteCronRotateLogEvent("RotateLog","CronRotateLog");
				this.rolbean.saveXMLConfiguration(); 
			}
		}
		else{
			cronRotateLogRootNode = wrapperXmlNode_.getSuitableRotateLogNode("RotateLog","CronRotateLog");
			if(cronRotateLogRootNode != null){
				this.rolbean.editCronRotateLogEvent("RotateLog","CronRotateLog",concatenateDays,cron_rotatelog);
				this.rolbean.saveXMLConfiguration();
			}
			else//node is not there creating one node 
			{
				this.rolbean.createCronRotateLogEvent(concatenateDays,cron_rotatelog,useRotLog);
				this.rolbean.saveXMLConfiguration();
			}
		}
	}
    	// Success is reported on every path that gets this far, including when nothing was
    	// changed.
    	returnSuccess("Rotate Log Data Updated", "../bin/rotate",req.getParameter("INSTANCE_NAME"));
	
    }

}
