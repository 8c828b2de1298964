/*
 * Builds request statistics for a server instance from the stats XML that IWSStatsBean returns.
 * init walks the server, process, thread and request-bucket elements. It sums request counts, byte
 * totals and per-status counters, either over all processes or over one pid, then turns each
 * counter into a whole-number percentage of total requests. The getters expose the results, and
 * pidlist holds every process id plus a final "All".
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;

public class RequestStatsBean {
    private IWSStatsBean statsBean;
    private XmlNode parentNode = null;
    private String pidlist[] = null;
    /**
     * Counter attribute names, where index c matches the label at the same index in
     * categoryPresentableNameList, which is what getCategoryNameList returns.
     */
    private String categoryNameList[]= {"count2xx", "count3xx", "count4xx", "count5xx",
						   "countOther", "count200", "count302", "count304",
						    "count400", "count401", "count403", "count404"};
    private String categoryPresentableNameList[]= {"Number Of 2xx Requests", "Number Of 3xx Requests", "Number Of 4xx Requests",
					 	           "Number Of 5xx Requests", "Number Of Other Requests", "Number Of 200 Requests",
						   "Number Of 302 Requests", "Number Of 304 Requests", "Number Of 400 Requests",
						   "Number Of 401 Requests", "Number Of 403 Requests", "Number Of 404 Requests"};    
    private int categoryValueList[] = null;
    private String categoryPercentageList[] = null;
    private int totalRequests = 0;
    private long bytesReceived = 0;
    private long bytesSent = 0;
    private int noofPids = 0;
    private PrintWriter out = null;

    public void cleanUp() {
	statsBean.cleanUp();
    }
    /**
     * Stores the writer for later calls, then emits a script that shows msg in an alert and
     * redirects the browser to errorURL.
     */
    public final void returnError(String msg, String errorURL, PrintWriter out_) {
	out= out_;
	returnError(msg, errorURL);
    }

    /**
     * out must already be set, by init or by the overload above, or it is null here.
     */
    public final void returnError(String msg, String errorURL) {
	out.println("<script language=\"JavaScript\">");
        out.println("alert('" + msg + "');");
	out.println(" window.location='" + errorURL + "'");
	out.println("</script>");
    }

    
    /**
     * Returns -1 when there is no stats node or no server element, and 0 otherwise. A missing
     * counter falls back to "null", which parseInt rejects, so the NumberFormatException
     * propagates out of init.
     */
    public int init(String serverRoot, String instance, String pid, String after, PrintWriter out_) 
                                                           throws Exception {

	out = out_;
	statsBean = new IWSStatsBean();

	parentNode = statsBean.getStatsXmlNode(serverRoot, instance, after);

	if (parentNode == null ) {
	    return -1;
	}

	XmlNode serverNode;
	int c, value;

	Iterator iter;

	iter = parentNode.iterate("server");
	serverNode = null;

	if (iter.hasNext()) {
	    serverNode = (XmlNode) iter.next();
	}
	else  {
	    return -1;
	}
	
	XmlNode processNode = null, threadNode = null, requestBucketNode = null;
	int nop = 0;
	
	// This first pass only counts the processes, to size pidlist.
	iter = serverNode.iterate("process");
	while(iter.hasNext()) 
	{
	    processNode = (XmlNode) iter.next();
	    nop++;
	}
	noofPids = nop;
	// one extra slot for the trailing "All" entry
	pidlist = new String[nop+1];
	totalRequests = 0;
	bytesReceived =0;
	bytesSent =0;
	// Fresh arrays on each call, so a repeated init does not add onto earlier totals.
	categoryValueList = new int[categoryNameList.length];
	categoryPercentageList = new String[categoryNameList.length];

	for(c=0; c< categoryNameList.length; c++) {
	      categoryValueList[c]=0;
	      categoryPercentageList[c] = "0%";
	}

	iter = serverNode.iterate("process");
	int p = 0;
	int percentage;
	int sum =0;

	if(pid.equals("All")) {
	    while(iter.hasNext()) {
		processNode = (XmlNode) iter.next();
		pidlist[p] = processNode.getString("pid","null");
		Iterator iter1, iter2;
		iter1 = processNode.iterate("thread");

		while(iter1.hasNext()) {
		    threadNode = (XmlNode) iter1.next();
		    iter2 = threadNode.iterate("request-bucket");

		    // Only the first request-bucket of each thread is read.
		    if(iter2.hasNext()) {
			requestBucketNode = (XmlNode) iter2.next();
			totalRequests += Integer.parseInt(requestBucketNode.getString("countRequests","null"));
			bytesReceived += Long.parseLong(requestBucketNode.getString("countBytesReceived","null"));
			bytesSent += Long.parseLong(requestBucketNode.getString("countBytesTransmitted","null"));
			for (c = 0; c< categoryNameList.length; c++) {
			    categoryValueList[c] += Integer.parseInt(requestBucketNode.getString(categoryNameList[c], "null"));
			}
		    }		    			
		}
		p++;
	    }
                 
			for(c=0; c< categoryPercentageList.length; c++) {
                        	value = categoryValueList[c];
                        	percentage=0;
                        	// Multiplying as long before dividing keeps value*100 from overflowing
                        	// int, and the result truncates: 7 of 9 requests gives 77%.
                        	if(totalRequests !=0 ) percentage = (int) (value*100L/totalRequests);
                        	categoryPercentageList[c] = percentage + "%";
			}                    
	}
	else {

	    while(iter.hasNext()) {
		processNode = (XmlNode) iter.next();
		// Every process id is recorded, even though only the matching one is summed, so the list
		// still offers all pids.
		pidlist[p] = processNode.getString("pid","null");

		if(pid.equals(pidlist[p])) {
		    Iterator iter1, iter2;
		    iter1 = processNode.iterate("thread");
		    while(iter1.hasNext()) {
			threadNode = (XmlNode) iter1.next();
			iter2 = threadNode.iterate("request-bucket");

			if(iter2.hasNext()) {
			    requestBucketNode = (XmlNode) iter2.next();
			    sum = 0;
			    // Counts are summed over every thread of this pid that has a bucket.
			    totalRequests += Integer.parseInt(requestBucketNode.getString("countRequests","null"));
			    bytesReceived += Long.parseLong(requestBucketNode.getString("countBytesReceived","null"));
			    bytesSent += Long.parseLong(requestBucketNode.getString("countBytesTransmitted","null"));
			    for (c = 0; c< categoryNameList.length; c++) {
				categoryValueList[c] += Integer.parseInt(requestBucketNode.getString(categoryNameList[c], "null"));
				sum += categoryValueList[c];
			    }
		    		 			  
					// Recomputed after each bucket, so the values left after the loop reflect
					// every thread of the pid. With an unknown pid nothing matches and every entry
					// stays "0%".
					for(c=0; c< categoryPercentageList.length; c++) {
                        	    value = categoryValueList[c];
                        	    percentage=0;
                        	    if(sum !=0 ) percentage = (int) (value*100L/totalRequests);
                        	    categoryPercentageList[c] = percentage + "%";
					}
			}		    			
		    }
		}
		p++;
	    }
	}
	// p equals the process count here, so this fills the extra last slot.
	pidlist[p] = "All";
        // Releases the stats bean's resources; a later cleanUp call invokes this again on the same
        // object.
        statsBean.cleanUp();
	System.gc();

	return 0;
    } 

    public String[] getAllPids() {
	return pidlist;
    }
    public int getTotalRequests() {
	return totalRequests;
    }
    public long getBytesReceived() {
	return bytesReceived;
    }
    public long getBytesSent() {
	return bytesSent;
    }
    public int getNumberOfPids() {
	return noofPids;
    }
    public String[] getCategoryNameList() {
	return categoryPresentableNameList;
    }
    public String[] getCategoryPercentageList() {
	return categoryPercentageList;
    }
    public int[] getCategoryValueList() {
	return categoryValueList;
    }

}
