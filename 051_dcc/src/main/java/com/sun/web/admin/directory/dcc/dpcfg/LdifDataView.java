package com.sun.web.admin.directory.dcc.dpcfg;

/**
  * Interface definition for LDIF Backend Data View.
  *
 */
public interface LdifDataView extends DataView {


}
