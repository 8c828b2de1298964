/*
 * Applies quality-of-service limits for virtual server classes from a posted form; GET requests
 * write nothing. postExecute loads the classes of the instance named by INSTANCE_NAME into a
 * VSClasses object and edits or removes each row's limits. It then sets the global settings and
 * saves the XML configuration before reporting success with qos.jsp as the next page.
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

public class ClassQOS
extends AdminServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    protected void getExecute( HttpSession session, HttpServletRequest request,
        HttpServletResponse response )
                throws ServletException, IOException {

    }


    protected void postExecute( HttpSession session, HttpServletRequest request,
        HttpServletResponse response )
                throws ServletException, IOException {
        response.setContentType( "text/html" );

        out = response.getWriter();

        String instanceName =
            request.getParameter( "INSTANCE_NAME" );

        response.setContentType( "text/html" );

        response.getWriter();

        // Option, id, bps, bw, maxconn and cnx arrive as parallel arrays with one entry per class
        // row, so index i of each refers to the same class.
        String[] optionvalues = request.getParameterValues( "Option" );

        String[] vsid_values  = request.getParameterValues( "id" );
        String[] bps_values  = request.getParameterValues( "bps" );
        String[] bw_values  = request.getParameterValues( "bw" );
        String[] maxconn_values  = request.getParameterValues( "maxconn" );
        String[] cnx_values  = request.getParameterValues( "cnx" );

        request.getParameterValues( "s_Option" );
        String[] s_bps  = request.getParameterValues( "s_bps" );
        String[] s_bw  = request.getParameterValues( "s_bw" );
        String[] s_maxconn  = request.getParameterValues( "s_maxconn" );
        String[] s_cnx  = request.getParameterValues( "s_cnx" );

        String  e_string  = request.getParameter( "enable" );
        String  r_interval  = request.getParameter( "rinterval" );
        String  interval  = request.getParameter( "interval" );

        VSClasses vsClasses = new VSClasses();

        try
        {

            vsClasses.init( sRoot, instanceName);


            // A row is changed only when its Option is edit or delete; any other value leaves that
            // class as it was.
            for(int i = 0;i< vsid_values.length;i++) {
                if(optionvalues[i].equals("edit"))
                    vsClasses.setQOSParams( vsid_values[i], bps_values[i],bw_values[i],maxconn_values[i],cnx_values[i]);
                else if(optionvalues[i].equals("delete"))
                    vsClasses.removeQOSParams( vsid_values[i]);
            }

            String e_string_value ;
            // Only the presence of enable counts: any value, even an empty one, gives "on", and
            // its absence gives "off".
            if(e_string != null) e_string_value = "on";
            else e_string_value = "off";

            // default intervals when left blank
            if(r_interval.trim().equals("") ) r_interval = "100";

            // A blank interval becomes "30"; for example, "  " trims to "" and is replaced.
            if(interval.trim().equals("") ) interval = "30";

            // Only the first value of each s_ array is used, and interval comes before r_interval
            // in the argument order.
            vsClasses.setGlobalQOSParams( e_string_value, interval, r_interval, s_bps[0], s_bw[0], s_maxconn[0], s_cnx[0]);

            // Nothing is saved until every row and the global settings have been applied; an
            // exception from any step is wrapped in a ServletException before success is reported.
            vsClasses.saveXMLConfiguration();

            returnSuccess(AdminConfig.getMessage(sRoot,"SuccessClassQOS1"), "qos.jsp");

        }
        catch(Exception e)
        {
            throw new ServletException(e);
        }
    }


    public String returnErrorString() {
        return("qos.jsp");
    }

}
