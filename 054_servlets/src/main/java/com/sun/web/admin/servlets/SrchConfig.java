/*
 * Shows and updates the search configuration of the default web application. GET loads the
 * SearchConfig bean, exposes it to srchConfig.jsp as the "searchconfigbean" request attribute and
 * selects that page. POST validates the form and resolves and checks the document path. It then
 * stores max hits, URI, path and the enabled flag and saves the bean. Every failure is reported
 * with returnError followed by setError.
 */
package com.sun.web.admin.servlets;

import com.meltatra.ias.config.ConfigException;
import com.sun.web.admin.beans.AdminException;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.Util;
import com.sun.web.search.util.VSNotFoundException;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SrchConfig extends SrchDisplayServlet {

	private static final String COLL_SEARCHCONFIG_JSP = "srchConfig.jsp";
	private static final String COLL_SEARCHCONFIG_SCRIPT="SrchConfig";

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	protected void serviceGET (HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		SearchConfig searchconfigbean = null;
		try {
			searchconfigbean = getSearchConfigBean();
		} catch (ConfigException ce) {
			returnError(ce.getMessage(), COLL_SEARCHCONFIG_SCRIPT);
			setError();
			return;
		} catch (VSNotFoundException ce) {
			// No return target is passed here, unlike the configuration error above.
			returnError(ce.getMessage(), null);
			setError();
			return;
		}
		request.setAttribute("searchconfigbean", searchconfigbean);
		setJSP(COLL_SEARCHCONFIG_JSP);
	}

	protected void servicePOST (HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		if(!checkParameters(request)) {
			returnError ("Invalid Parameters.", COLL_SEARCHCONFIG_SCRIPT);
			setError();
			return;
		}

		String path = request.getParameter("path");
		if(path!= null && path.length()>0) {
			String docroot = path.trim();
			File docRootFile = new File(docroot);

			// Absolute paths are made canonical first, so "/a/b/../c" becomes "/a/c"; relative
			// paths are kept as trimmed.
			if (docRootFile.isAbsolute()) {
			   docroot = docRootFile.getCanonicalPath();
			}
			try {
				ValidateUtil.isValidWebapp(docroot);
			} catch(AdminException aex) {
				// An AdminException without a message does not stop the update.
				if(aex.getMessage() != null) {
					returnError(aex.getMessage(), COLL_SEARCHCONFIG_SCRIPT);
					setError();
					return;
				}
			}
			// The path saved below is this normalised form, not the raw form value.
			path = Util.normalizePath(docroot);
		}
		try {
			SearchConfig searchconfigbean = getSearchConfigBean();
			String maxhits = request.getParameter("maxhits");
			// A missing or empty maxhits is stored as -1.
			if(maxhits == null || maxhits.equals("")) {
				maxhits = "-1"; 
			}
			searchconfigbean.setMaxhits(Integer.parseInt(maxhits));
			searchconfigbean.setProperties(null);
			searchconfigbean.setDefWebAppDetails(request.getParameter("uri"), path, getBoolean(request, "enabled"));
			searchconfigbean.save();
		} catch (ConfigException ce) {
			returnError(ce.getMessage(), COLL_SEARCHCONFIG_SCRIPT);
			setError();
			return;
		} catch (VSNotFoundException ce) {
			returnError(ce.getMessage(), COLL_SEARCHCONFIG_SCRIPT);
			setError();
			return;
		}
		returnSuccess("Search configuration updated successfully.", COLL_SEARCHCONFIG_SCRIPT);
	}

	private boolean checkParameters(HttpServletRequest request) {
		boolean success;
		String maxhitsStr = request.getParameter("maxhits");
		String uri = request.getParameter("uri");
		String path = request.getParameter("path");
		// check whether it is integer or not
		if(maxhitsStr != null && maxhitsStr.length() > 0) {
			try {
				Integer.parseInt(maxhitsStr);
			} catch (NumberFormatException nex) {
				return false;
			}	
		}
		// Both uri and path must be non-empty. maxhits may be omitted, but when given it must
		// parse as an int, so "abc" or "99999999999" fail.
		success = (uri != null && uri.length() > 0)  &&
					  (path != null && path.length() > 0);
		return success;
	}
}
