/*
 * Lists the names of SPS components in the exception-file folder whose type extends
 * com.sun.sap#ExceptionFile. Matching names are collected in a vector and copied to an array,
 * which getResult, getCustomExceptionFiles and print expose.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ListCustomExceptionFiles extends SpsAbstractFunction {
        
	private String customExceptionFiles[] = null;
	/**
	 * The vector is an instance field, so names from earlier execute calls on the same object stay
	 * in it.
	 */
	private Vector stringVector = new Vector();

	public boolean execute(Map h) {
		return execute();
	}

	public boolean execute() {  
		try {
			Map map = new HashMap();
			map.put("folderID", "NM:/com/sun/n1aa/exceptionfiles");
			// The folder ID goes in the map under "folderID" for the "cdb.c.la" command.
			SummaryComponent scs[] = (SummaryComponent[]) getSpsManager().sps_execute("cdb.c.la", map);
			if(scs != null){
				for (int i=0; i < scs.length; i++)
				{
					SummaryComponent sc = scs[i];
				
					if(sc.getExtendsTypeName().equals("com.sun.sap#ExceptionFile")){
						stringVector.add(sc.getName());
					}
				}
			
				// When nothing matches, the array keeps its previous value, null on a new object.
				if(stringVector.size() > 0){
					customExceptionFiles = new String[stringVector.size()];
					stringVector.copyInto(customExceptionFiles);
				}
			}
		} catch(Exception e) {
			setError("ListCustomExceptionFiles: Error in getting custom exception files");
			appendLog(LogManager.LOG_ERROR,e.getMessage());
			return false;
		}
		return true;
	}

	public String[] getCustomExceptionFiles() {
		return customExceptionFiles;
	}

	public Object getResult() {
		return customExceptionFiles;
	}

	// Function Specific method
	public String print() {
		String output = "";
		// With no files found, print returns an empty string.
		if (customExceptionFiles == null) {
			return output;
		}
        
		for(int i = 0; i < customExceptionFiles.length; i++) {
			output += customExceptionFiles[i] + "\n";
		}

		return output;
	}
    
};
