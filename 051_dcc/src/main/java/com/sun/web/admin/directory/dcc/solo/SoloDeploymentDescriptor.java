package com.sun.web.admin.directory.dcc.solo;

import com.sun.web.admin.directory.dcc.DeploymentDescriptor;

public class SoloDeploymentDescriptor
  extends DeploymentDescriptor
{
  /**
   * Each placeholder's value is the same text as its name, and it becomes the default value of the
   * matching path parameter.
   */
  public static final String PLACEHOLDER_SLAPX_PATH        = "PLACEHOLDER_SLAPX_PATH";
  public static final String PLACEHOLDER_DCCSETUP_PATH     = "PLACEHOLDER_DCCSETUP_PATH";
  public static final String PLACEHOLDER_VAR_PATH          = "PLACEHOLDER_VAR_PATH";
  public static final String PLACEHOLDER_SAMPLE_LDIF_PATH  = "PLACEHOLDER_SAMPLE_LDIF_PATH";
  
  public SoloDeploymentDescriptor()
  {
    addContextParam("sun.directory.dcc7.path.slapx",       PLACEHOLDER_SLAPX_PATH);
    addContextParam("sun.directory.dcc7.path.dccsetup",    PLACEHOLDER_DCCSETUP_PATH);
    addContextParam("sun.directory.dcc7.path.var",         PLACEHOLDER_VAR_PATH);
    addContextParam("sun.directory.dcc7.path.sample.ldif", PLACEHOLDER_SAMPLE_LDIF_PATH);
    
    addContextParam("com.sun.web.ui.debug.options","1tmp");
    addContextParam("com.sun.web.ui.debug.device","stdout");
    addContextParam("jato:enforceStrictSessionTimeout","true");
    addServlet(DCCSoloServlet.class);
    addServletMapping(DCCSoloServlet.class,"/dcc7Module/*");    
    addFilter(DCCSoloSessionManagerFilter.class,"ignore-path","/images/*");
    addFilterMapping(DCCSoloSessionManagerFilter.class,"/*");
    
    addCommonItems();
  }
  /**
   * Writes the descriptor's toString() form to standard output.
   */
  public static void main(String [] arg)
  {
    SoloDeploymentDescriptor descriptor = new SoloDeploymentDescriptor();
    
    System.out.println(descriptor.toString());
  }
}
