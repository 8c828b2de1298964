/*
 * Maintains the cron-driven garbage collection event of an instance. POST joins the selected
 * gccronDays with spaces. With no days, an existing CronGarbageCollection node is deleted.
 * Otherwise the node is edited, or created, with the days and the cronvalue schedule, and GCBean's
 * mode is set to "false". The schedule bean is then saved and a success page is shown. The fields
 * are overwritten on every POST.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.GCBean;
import com.sun.web.admin.beans.GCScheduleBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GCScheduleServlet extends AdminServlet {
 
 //---------------------------------------------------------------------
 //  Data members
 //---------------------------------------------------------------------
 private XmlNodeWrapper wrapperXmlNode_ = null;
 String [] cronGCDays = null;

 String cron_gcSchedule = null;
 String rotation_interval = null;
 XmlNode root = null;
 XmlNode cronGCScheduleRootNode = null;

 String concatenateDays = null;
 GCScheduleBean gcsbean;
 GCBean gcbean;

 // -------------------------------------------------------- Public methods
 //---------------------------------------------------------------------
 // AdminServlet methods
 //---------------------------------------------------------------------
 public void init(ServletConfig config) throws ServletException {
   super.init(config);
 }

 protected void getExecute(
                            HttpSession session, 
                            HttpServletRequest req, 
                            HttpServletResponse res
			  )
	 throws ServletException, IOException
 {
 }

 protected void postExecute(
                             HttpSession session, 
                             HttpServletRequest req, 
                             HttpServletResponse res
			   )
	 throws ServletException, IOException
 {
     try 
     {
         res.setContentType("text/html");
         out = res.getWriter();

         gcsbean = new GCScheduleBean();
         gcbean = new GCBean();

         String INSTANCE_NAME = req.getParameter("INSTANCE_NAME");

         cron_gcSchedule = req.getParameter("cronvalue");
         cronGCDays = req.getParameterValues("gccronDays");

         // The null test on this joined value is what selects deletion instead of edit or create.
         concatenateDays = GCScheduleBean.join(" ", cronGCDays);
 
         try 
         {
            root = AdminConfig.getInstance( sRoot, INSTANCE_NAME );
            gcsbean.init( sRoot, INSTANCE_NAME );
            gcbean.init( sRoot, INSTANCE_NAME );
         } 
         catch( Throwable t ) 
         {
            // The stack trace is printed before the failure is rethrown as a ServletException.
            t.printStackTrace();
            throw new ServletException( t.toString() );
         }
     
         wrapperXmlNode_ = new XmlNodeWrapper(root);

         // Without a server root node nothing is changed, but the save and the success page still
         // run.
         if (wrapperXmlNode_.getServerRootNode()!= null ) 
         {
            if( concatenateDays == null ) 
            {
               cronGCScheduleRootNode =   
               wrapperXmlNode_.getGarbageCollectionNode("GarbageCollection",    "CronGarbageCollection");
               
               if( cronGCScheduleRootNode != null ) 
               {
                  // Deleting the event leaves the GC mode as it was; only the edit and create
                  // paths set it to "false".
                  gcsbean.deleteCronGCEvent("GarbageCollection", "CronGarbageCollection");
               }
            } 
            else 
            {
               cronGCScheduleRootNode =   
                  wrapperXmlNode_.getGarbageCollectionNode("GarbageCollection", "CronGarbageCollection");
                   
               if( cronGCScheduleRootNode != null ) 
               {
                  gcsbean.editCronGCEvent("GarbageCollection", "CronGarbageCollection", concatenateDays, cron_gcSchedule);
                  gcbean.setGCMode( "false" );
               } 
               else 
               {
                  gcsbean.createCronGCEvent(concatenateDays, cron_gcSchedule);
                  gcbean.setGCMode( "false" );
               }
            }
         }
         gcsbean.saveXMLConfiguration();
         returnSuccess("Garbage Collection Configuration data updated ", "gcschedule.jsp", INSTANCE_NAME );
       } 
       catch( Exception e )
       {
           e.printStackTrace();
           throw new ServletException( e.toString() );
       }
   }
}
