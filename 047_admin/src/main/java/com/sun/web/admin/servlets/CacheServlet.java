/*
 * Applies submitted caching settings for an instance, choosing the action from the "referer"
 * parameter. The partition config page creates, updates or deletes a cache partition. The section
 * table page moves section directories between partitions. The capacity page sets the cache
 * capacity. CacheBean holds the edits and is saved at the end, and the script alert redirects to
 * the referer, which some branches replace. GET takes the same path, and any exception is rethrown
 * as a ServletException.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.CacheBean;
import com.sun.web.admin.util.CacheUtil;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CacheServlet
	extends AdminServlet {

	public void init(ServletConfig config)
		throws ServletException {
			
		super.init(config);
	}

	protected void getExecute(
		HttpSession session,
		HttpServletRequest req,
		HttpServletResponse resp)
	throws ServletException, IOException {
		postExecute(session, req, resp);
	}

	protected void postExecute(HttpSession session, HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		resp.setContentType("text/html");
		
		try {
			String configName = req.getParameter("INSTANCE_NAME");
			String referer = req.getParameter("referer");
			if (referer == null) {
				throw new ServletException("Referer cannot be null.");
			}
			CacheBean cb = new CacheBean();
			// The bean receives the shared out writer, which the base doGet or doPost has already
			// set for this request.
			cb.init(sRoot, configName, referer, out);
			
			XmlNode root = AdminConfig.getInstance( sRoot, configName);
			XmlNode cacheNode = root.findChildNode( "CACHE");
			int nPartitions = cb.getNumOfPartitions();
		
			if ( referer == null) {
				throw new ServletException("Referer cannot be null.");
			} else if (referer.startsWith("cachePartitionConfig.jsp")) {
				String hiddenPartitionName = req.getParameter("hiddenPartitionName");
				String partitionName = req.getParameter("partitionname");
				
				String deleteOption = req.getParameter("deleteoption");
				// Deleting is refused when it would leave no partitions; otherwise the partition
				// is removed and the result page becomes the partition table.
				if (deleteOption != null && deleteOption.equals("on")) {
					if (nPartitions == 1) {
						returnError("Caching requires at least 1 partition to function correctly. Cannot delete this partition.", "cachePartitionTable.jsp");
					} else {
						cb.deletePartition(partitionName);
						referer = "cachePartitionTable.jsp";
					}
				} else if ((partitionName.length() == 0) || (hiddenPartitionName == null) || (hiddenPartitionName.length() == 0)) {
					System.out.println("Hidden Partition");
					String partitionDir = req.getParameter("partitiondir");
					String maxSize = req.getParameter("maxsize");
					String minSpace = req.getParameter("minspace");
					String cacheStatus = req.getParameter("cacheStatus");
					if (!MiscUtil.isAbsolutePath(partitionDir)) {
						// A relative directory is placed under the instance folder; for example,
						// "cache" becomes sRoot/<instance>/cache.
						partitionDir = sRoot + System.getProperty("file.separator") + configName + System.getProperty("file.separator") + partitionDir;
					}
					cb.createPartition(partitionName, partitionDir, maxSize, minSpace);
				} else {
					String partitionDir = req.getParameter("partitiondir");
					String maxSize = req.getParameter("maxsize");
					String minSpace = req.getParameter("minspace");
					String cacheStatus = req.getParameter("cacheStatus");
					if (!MiscUtil.isAbsolutePath(partitionDir)) {
						partitionDir = sRoot + System.getProperty("file.separator") + configName + System.getProperty("file.separator") + partitionDir;
					}					
					// The hidden field holds the partition's old name, so this call can rename the
					// partition as well as change its settings.
					cb.updatePartitionConfigData(hiddenPartitionName, partitionName, partitionDir, maxSize, minSpace);
					// After a rename, the redirect uses the new name so that the page can find the
					// partition.
					if (!hiddenPartitionName.equals(partitionName)) {
						referer = "cachePartitionConfig.jsp?partitionname=" + partitionName;
					}				
				}
			} else if (referer.equals("cachePartitionTable.jsp")){
				// The partition table is display-only, so a submission from it is treated as an
				// error.
				throw new Exception("POST method is not supported for cachePartitionTable.jsp");
			} else if (referer.equals("cacheSectionTable.jsp")){
				double x = 0;
				long sections = 0;
				String tmp = req.getParameter("dim");
				
				// The dimension is clamped to 0..8, so sections = 2^x runs from 1 to 256; for
				// example, dim 3 gives 8 sections named "s3.0" to "s3.7".
				if (tmp != null) {
					x = Double.parseDouble(tmp);
					if (x < 0) {
						x = 0;
					}
					if (x > 8) {
						x = 8;
					}
				}
					
				 sections = (long)Math.pow(2,  x);
				 long i, j;
			
				// For partition row i, each section has form fields "<section>-source<i>" and
				// "<section>-dest<i>". A move happens only when both are present and name
				// different partitions.
				for (i = 0; i < nPartitions; i++) {
					Set touchedLocations = new HashSet();
	
					for (j = 0; j < sections; j++) {
						String section = "s" + (int)x + "." + getSectionSubString((int)j, sections);					
						String sourcePartition = req.getParameter(section + "-source" + i);
						String destPartition = req.getParameter(section + "-dest" + i);

						if ((sourcePartition != null) && (destPartition != null) && !(sourcePartition.equals(destPartition))) {
							String sourcePartitionLocation = cb.getPartitionLocation(sourcePartition);
							String destPartitionLocation = cb.getPartitionLocation(destPartition);
							System.out.println("Moving section " + section + "from sourcePartitionLocation = " + sourcePartitionLocation + "to destPartitionLocation = " + destPartitionLocation);
							CacheUtil.moveSection(sourcePartitionLocation + 
										System.getProperty("file.separator") +
										section, destPartitionLocation + 
										System.getProperty("file.separator") + section);
							touchedLocations.add(sourcePartitionLocation);
							touchedLocations.add(destPartitionLocation);
						}				
					}
					// Each touched location's section file is rewritten once per partition row,
					// since the set removes duplicates.
					for (Iterator it = touchedLocations.iterator(); it.hasNext(); ) {
						String location = (String)it.next();
						if (location != null) {
							CacheUtil.updateSectFile(location);
						}
					}		
				}

			} else if (referer.equals("cacheCapacity.jsp")) {
				
				// Capacity is 125 times 2 to the submitted power; for example, 3 gives 1000. A
				// non-numeric value raises NumberFormatException, which ends in the
				// ServletException below.
				cb.setCacheCapacity((int)(Math.pow(2, Integer.valueOf(req.getParameter("cachecapacity")).intValue()) * (125)));
			}

			// The save result alone decides between the success alert and the error alert.
			boolean bStatus = cb.saveXMLConfiguration();
			if (bStatus) {	
				returnSuccess("Caching configuration updated", referer, req.getParameter("INSTANCE_NAME"));
			} else {
				returnError("Error updating Caching configuration", referer);
			}
		} catch (Exception e) {
				throw new ServletException(e);
		}
	}

	// Zero-pads the section number to the digit count of the number of sections.
	private String getSectionSubString(int number, long numsection) {
		StringBuffer buf = new StringBuffer();
		int n;
		// The pad length is the digit count of numsection minus that of number, both found with
		// log10. Examples: number 5 of 16 sections gives "05"; 7 of 256 gives "007"; with 8
		// sections, 0 to 7 get no padding.
		if (number != 0) {
			n = (int)(Math.log(number) / Math.log(10)) + 1;
		} else {
			n = 1;
		}
		
		int padlen = (int)(Math.log(numsection) / Math.log(10)) + 1 - n;
		int i;

		for (i = 0; i < padlen; i++) {
			buf.append("0");
		}
		buf.append(number);
	
		return buf.toString();
	}
	
}
