/*
 * Assigns a MIME types file to several virtual servers of one class in a single POST. The request
 * carries the class id covs and the arrays id and mime, which are paired by index. Each file name
 * is first mapped to the id of the MIME element with that file attribute. That id is then stored
 * as the value of the first mime child of the VS with the matching id inside the VSCLASS with id
 * covs. The whole SERVER subtree is written back afterwards.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditMimeTypes extends AdminServlet
{
    String id = null;
    String file = null;
    /**
     * These fields are servlet instance state; rootNode is reassigned on every POST.
     */
    XmlNode rootNode;

    private static final int PIXELS_PER_CHAR = 4;

   public void init(ServletConfig config) throws ServletException {

      super.init(config);

    }

    /**
     * GET does nothing here; the page is reached only by POST.
     */
    protected void getExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response)
    {

    }


  protected void postExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response
                              )
    throws ServletException, IOException
  {

	 try 
         {
	    rootNode = AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
	  }

        catch (Throwable t) 
        {
	     throw new ServletException(t.toString());
	}


      response.setContentType("text/html");

      out = response.getWriter();

      request.getInputStream();
      request.getContentLength();


	// Get the Parameters
      String covs = request.getParameter("covs");
      String [] ids = request.getParameterValues("id");
      String [] mimes = request.getParameterValues("mime");
      int l = 0;
      // l counts the mime values; ids is read at the same positions, so a missing mime array
      // leaves l at 0 and changes nothing.
      if( mimes != null && mimes.length > 0)
	  l = mimes.length;

      String [] mids = new String[l];
      int k = 0;


	// get the relevant mime ids from the mime values
      XmlNode snode = rootNode.findConfig("SERVER");

      // If several MIME elements share the file name, the last one wins; if none matches, mids[i]
      // stays null.
      for (int i = 0; i < l; i++) 
      {

	    Iterator miter = snode.iterate("MIME");
		XmlNode inode = null;
		while (miter.hasNext()) 
		{
		    inode = (XmlNode) miter.next();
		    if (inode.getString("file", "null").equals(mimes[i]))
		      mids[i] = inode.getString("id", "null");
		}

	}

	// The search runs three levels deep: the VSCLASS whose id equals covs, then the VS whose id
	// equals ids[j], then its children.
	for (int j = 0; j < l; j++)
	{

	    Iterator iter = snode.iterate("VSCLASS");
	    XmlNode node = null;
	    while (iter.hasNext()) 
            {
		node = (XmlNode) iter.next();
		if (node.getString("id", "null").equals(covs)) 
                {
		    Iterator iter2 = node.iterate("VS");

		    XmlNode node2 = null;
		    while (iter2.hasNext()) 
                    {
			node2 = (XmlNode) iter2.next();

			if (node2.getString("id", "null").equals(ids[j])) 
                        {

			    Iterator iteratorConfig = node2.iterate();
			    XmlNode node3 = null;
			    while (iteratorConfig.hasNext()) 
                            {
				node3 = (XmlNode) iteratorConfig.next();
				if (node3.getName().equals("mime")) 
                                {
				    node3.setValue(mids[j]);
				    // Only the first child named mime is updated.
				    break;
				}
			    }

			}

		    }

		}
	    }

	}

	// Write to file
	writeToXmlFile(rootNode.findConfig("SERVER"), request);


	// Send the response
	returnSuccess(" MIME Types Selected", "pickMimetype.jsp", request.getParameter("INSTANCE_NAME"));

    }
    
    /**
     * Names the page that is used when this servlet reports an error.
     */
    public String returnErrorString(){
	return "pickMimetype.jsp";
    }

   
}
