/*
 * Static lookups keyed by an integer type code, giving a table's layout XML path, column header
 * resource keys, action button labels and alarm field names; SCMTableBuilder uses them to
 * configure its SCMTableModel. checkParameter accepts only codes 0 to 5. getTableHeader,
 * getActionButtons and getAlarmFields call it first and so throw IllegalArgumentException for
 * other codes, while getTableXMLFile returns null instead.
 */
package com.sun.web.admin.scm.hosts;

import com.sun.web.admin.scm.common.SCMConsoleConstant;

import java.util.Hashtable;

public class SCMTableDataFactory
  implements SCMConsoleConstant
{
  /**
   * Public and non-final; it prefixes both layout file names, so changing it redirects both.
   */
  public static String xmlPath = "/jsp/hosts/";
  
  public SCMTableDataFactory() {}
  
  public static void checkParameter(int type)
  {
    switch (type)
    {
    case 0: 
    case 1: 
    case 2: 
    case 3: 
    case 4: 
    case 5: 
      return;
    }
    throw new IllegalArgumentException();
  }
  
  public static String getTableXMLFile(int type)
  {
    switch (type)
    {
    case 1: 
    case 3: 
    case 4: 
    case 5: 
      return xmlPath + "folderTable.xml";
    case 0: 
    case 2: 
      return xmlPath + "hostTable.xml";
    }
    return null;
  }
  
  public static String getTableFieldName()
  {
    return "Text";
  }
  
  public static String getHrefName()
  {
    return "Href";
  }
  
  /**
   * Codes 0 and 2 get seven keys in the same column order as container rows, differing only in the
   * first column; codes 1, 3, 4 and 5 get two.
   */
  public static String[] getTableHeader(int type)
  {
    checkParameter(type);
    switch (type)
    {
    case 1: 
    case 3: 
    case 4: 
    case 5: 
      return new String[] { "rootPane.table.name", "rootPane.table.type" };
    case 0: 
      return new String[] { "hostTbl.servElement", "hostTbl.status", "hostTbl.resource", "hostTbl.cpureserv", "hostTbl.cpuusage", "hostTbl.memcap", "hostTbl.pmem" };
    case 2: 
      return new String[] { "hostTbl.host", "hostTbl.status", "hostTbl.resource", "hostTbl.cpureserv", "hostTbl.cpuusage", "hostTbl.memcap", "hostTbl.pmem" };
    }
    return null;
  }
  
  /**
   * Maps button child names to label keys in a new Hashtable on each call, so callers may change
   * it. Code 1 gets move and delete only; code 3 adds a new-container button, codes 4 and 5 a
   * new-folder button.
   */
  public static Hashtable getActionButtons(int type)
  {
    checkParameter(type);
    Hashtable<String, String> buttons = null;
    switch (type)
    {
    case 0: 
    case 2: 
      buttons = new Hashtable();
      buttons.put("ActiveButton", "host.active");
      buttons.put("DeactiveButton", "host.deactive");
      buttons.put("ContainerWizard", "host.create");
      buttons.put("DeleteButton", "host.delete");
      break;
    case 1: 
      buttons = new Hashtable();
      buttons.put("MoveButton", "folderPane.move");
      buttons.put("DeleteButton", "host.delete");
      break;
    case 3: 
      buttons = new Hashtable();
      buttons.put("NewContainerButton", "folderPane.newContainer");
      
      buttons.put("MoveButton", "folderPane.move");
      buttons.put("DeleteButton", "host.delete");
      break;
    case 4: 
    case 5: 
      buttons = new Hashtable();
      buttons.put("NewGroupButton", "rootPane.table.newFolder");
      
      buttons.put("MoveButton", "folderPane.move");
      buttons.put("DeleteButton", "host.delete");
    }
    return buttons;
  }
  
  /**
   * Only codes 0 and 2 get field names; the other accepted codes return null.
   */
  public static String[] getAlarmFields(int type)
  {
    checkParameter(type);
    
    String[] field = null;
    switch (type)
    {
    case 0: 
    case 2: 
      field = new String[] { "cpuUsageAlarm", "memeoryPhysicalAlarm" };
    }
    return field;
  }
}
