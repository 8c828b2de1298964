/*
 * Scans the instance's backup magnus.conf under conf_bk for the first access-log directive and
 * records whether per-virtual-server logging is set up. Only init changes state, and errorlog
 * always stays "default".
 */
package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LogsBean {
  private String accesslog;
  private String errorlog;
  private boolean vslog;
  String srcFile = null;
  
  /** Creates new LogsBean */
  public LogsBean()
  {
      accesslog = "default";
      errorlog = "default";
      vslog=false;
  }
  
  public void init(String serverRoot, String instanceName)
    throws Exception, IOException
  {
    init( serverRoot, instanceName, null);
  }
  
  public void init(String serverRoot, String instanceName, String vsclassid)
    throws Exception, IOException
  {
    
      int vsState = 0;
      String curline = "";
      srcFile = serverRoot + "//"+instanceName+"//conf_bk//" + "magnus.conf";
      BufferedReader rdr = new BufferedReader(new FileReader(srcFile));
      curline = rdr.readLine();
      while( curline != null) {
          
          if(curline.length() > 0) {
              // Only the first line containing $accesslog is examined; the outer loop ends after
              // it whether or not %vsid% is found.
              if(curline.indexOf("$accesslog") != -1) {                  
                  accesslog = "$accesslog";
                  if(curline.indexOf("%vsid%") != -1) {
                      vslog=true;
                      break;
                  }
                  // Following lines that start with a tab or a space continue the directive, and
                  // %vsid% in any of them sets vslog. The first line without that indent,
                  // including a blank line, ends the scan with vslog false.
                  do {
                      curline = rdr.readLine();
                      if(curline==null)
                          break;
                      if(curline.startsWith("\t") || curline.startsWith(" ")) {                          
                          if(curline.indexOf("%vsid%") != -1) {
                              vslog=true;
                              break;
                          }
                      }
                      else {
                          this.vslog = false;
                          break;
                      }
                  } while(true);
                  break;
              }
              
          }
          curline = rdr.readLine();
      }
  }  
  
  public boolean isVSLogged() {
      return vslog;
  }  
  
  public String getAccesslog() {
      return accesslog;
  }
  
  public String getErrorlog() {
      return errorlog;
  }
}
