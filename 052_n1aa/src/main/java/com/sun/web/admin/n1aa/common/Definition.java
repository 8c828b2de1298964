/*
 * Plain holder for one definition's columns, filled by DBMgrSLM.getDefinition and written by
 * saveDefinition; an id of 0 means the definition has no row yet and will be inserted.
 */
package com.sun.web.admin.n1aa.common;

import java.util.Date;

/**
 * All elements of a Definition for JAVA representations
 */

public class Definition
{
  public int     id          = 0;
  public Application app     = null;
  public String  name        = null;
  public String  description = null;
  public char    periodeType = 0;
  public char    definitionType = 0;
  public boolean active      = false;
  public Date    changedDate = null;
  public String  changedBy   = null;
  public Integer responseTimeLimit    = null;
  public Float   percentageUptime     = null;
  public Float   percentageSteps      = null;
  public Integer excludeTimeLimit     = null;
  public Range   timeFrame            = null;
  public int     serverGroup          = 0;
}
