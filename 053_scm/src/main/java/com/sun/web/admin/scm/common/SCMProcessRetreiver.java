/*
 * Runs a one-off process-listing probe command on a remote agent and turns its text reply into
 * rows of whitespace-separated fields. getResult opens a fresh GeneralSyncProbe, waits for the
 * reply, parses it and closes the probe.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.Log;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SCMProcessRetreiver {

    private GeneralSyncProbe syncProbe;
    public SMRawDataRequest RequestHandle;

    public SCMProcessRetreiver(SMRawDataRequest handle)
	throws SMAPIException
    {
	RequestHandle = handle; 
    }
    





    /**
     * The method is synchronized because every call reuses the single syncProbe field and clears
     * it at the end.
     */
    public synchronized ArrayList 
	getResult(String localhost,int port, String cmd) throws SMAPIException{
	String [] param = new String[1];
       	param[0] = cmd;

	syncProbe = new GeneralSyncProbe(this);
	
	String probeClass = "/mod/scm-container/Containers/ContTable/ContEntry";
	String probeCommand = "?runadhoccommand.showprocs";
       	                   
        String probeName = "snmp://" + localhost + ":" + port
            + probeClass + probeCommand;
	if (!syncProbe.isConnected()) {
           try{
               // A failed connect is only logged, and the write and wait still run on the
               // unconnected probe.
               syncProbe.connectWithErr(probeName, param); 
           }catch(Exception e){
		Log.log("can't get probe connenction"); 
	   }
	}
	syncProbe.setTimeOut(120000);
	syncProbe.writeAndWait(probeName);  
	// Parse the result, then close the probe connection
	ArrayList resultList=parseProcessData(syncProbe.getData());
	syncProbe.close();
	syncProbe=null;
	return resultList; 

}
      	
    private ArrayList parseProcessData(String tmpresult){
	if(tmpresult == null){
	    // A null reply gives a null result rather than an empty list.
	    return null;
	}
	// The first and last lines are dropped. For example, "HDR\nA B\nC D\nEND" yields [[A, B], [C,
	// D]], and header plus one line yields an empty list. An empty reply makes the first nextToken
	// throw NoSuchElementException.
	StringTokenizer lineTokens,result =
	    new StringTokenizer(tmpresult, "\n");
	// skip the header line
	result.nextToken();
	ArrayList tableList = new ArrayList();	
	
	
	while (result.hasMoreTokens()){
	    String myProcessLine  = result.nextToken();
	    // the last line is not a process entry
	    if(!result.hasMoreTokens()){
		
		break;
	    }
	    ArrayList oneline = new ArrayList();
 
	    
	    lineTokens = new StringTokenizer(myProcessLine, " ");
	    String tempToken;        
	    while (lineTokens.hasMoreTokens()) {

		tempToken = lineTokens.nextToken();
                oneline.add(tempToken);
		
		System.out.print(tempToken + "\t");
	    }
	    tableList.add(oneline);
	    System.out.print("\n");
	}
      	return tableList;
    }

}
