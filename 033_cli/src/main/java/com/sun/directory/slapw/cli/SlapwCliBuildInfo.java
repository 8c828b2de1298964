package com.sun.directory.slapw.cli;

/*****************************************************************************

Class:  SlapwCliBuildInfo

Description:

This class implements build information for slapwcli.

*****************************************************************************/

public class SlapwCliBuildInfo {

  ///////////////////////////////////////////////////////////////////////
  public String build_copyright =
  "Copyright (c) 2010, Example Vendor. All rights reserved."; //NOI18N
  /**
   * These public fields are read by SlapwMain.displayVersion.
   */
  public String build_name =
  "slapwcli"; //NOI18N
  public String build_date =
  "2010.0630.2145"; //NOI18N
  public String build_branch =
  "DSEE701Branch"; //NOI18N
  public String build_uname =
  "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250"; //NOI18N
  public String build_user =
  ""; //NOI18N
  public String build_identifier =
  "11.1.1.3.0"; //NOI18N
  ///////////////////////////////////////////////////////////////////////

  // Returns a new build information instance
  public static SlapwCliBuildInfo get () {

    return new SlapwCliBuildInfo ();
  }
}
