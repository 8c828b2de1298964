/*
 * Applies a submitted quality-of-service form through VSClasses: per-class limits are edited or
 * removed row by row, and global settings come from the enable, interval and rinterval fields and
 * the first s_ values. The configuration is then saved and success is reported. GET does nothing.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VSClasses;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ClassQOS extends AdminServlet
{


	  public void init(ServletConfig conf) throws ServletException{

	       super.init(conf);
	  }



	/**
	 * GET requests produce no output here.
	 */
	protected void getExecute(HttpSession session,
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {

	}

	protected void postExecute(HttpSession session,
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {


			res.setContentType("text/html");
			out = res.getWriter();


			String instanceName = req.getParameter( "INSTANCE_NAME" );

			res.setContentType("text/html");
			res.getWriter();


			// Per-class arrays are read by the same index j, one entry per class row. Of the s_
			// arrays, only element 0 is passed on.
			String Option[] = req.getParameterValues("Option");
			String id[] = req.getParameterValues("id");
			String bps[] = req.getParameterValues("bps");
			String bw[] = req.getParameterValues("bw");
			String maxconn[] = req.getParameterValues("maxconn");
			String cnx[] = req.getParameterValues("cnx");
			req.getParameterValues("s_Option");
			String s_bps[] = req.getParameterValues("s_bps");
			String s_bw[] = req.getParameterValues("s_bw");
			String s_maxconn[] = req.getParameterValues("s_maxconn");
			String s_cx[] = req.getParameterValues("s_cnx");
			String enable = req.getParameter("enable");
			String rinterval = req.getParameter("rinterval");
			String interval = req.getParameter("interval");

			VSClasses vsClasses = new VSClasses();
			try {
				vsClasses.init(sRoot, instanceName);


				for( int j = 0; j < id.length ; j++)
				{

							// An Option of edit sets the row's bps, bw, maxconn and cnx for that
							// class, delete clears its limits, and any other option leaves it
							// unchanged.
							if(Option[j].equals("edit"))
							vsClasses.setQOSParams( id[ j ], bps[ j ], bw[ j ], maxconn[ j ], cnx[ j ]);

							else if (Option[j].equals("delete"))
							vsClasses.removeQOSParams(id[ j ]);

				}

				String en;
				// A checkbox is sent only when checked, so the presence of enable means on and its
				// absence means off.
				if ( enable != null )
					en = "on";
				else
					en = "off";

				// A blank or whitespace-only rinterval becomes 100 and a blank interval becomes
				// 30. Note that setGlobalQOSParams takes interval before rinterval.
				if(rinterval.trim().equals(""))
					rinterval = "100";
				if(interval.trim().equals(""))
					interval= "30";

				vsClasses.setGlobalQOSParams(en,interval, rinterval, s_bps[0], s_bw[0], s_maxconn[0], s_cx[0]);
				// Saving is called once, after all per-class and global changes.
				vsClasses.saveXMLConfiguration();
				returnSuccess(AdminConfig.getMessage(sRoot,"SuccessClassQOS1"),"qos.jsp", req.getParameter( "INSTANCE_NAME" ));


			}catch(Exception e) {
				   // Any exception from init, the updates or the save is wrapped whole in a
				   // ServletException.
				   throw new ServletException(e);
				 }
	}

	public String returnErrorString(){

	return "qos.jsp";
	}

}
