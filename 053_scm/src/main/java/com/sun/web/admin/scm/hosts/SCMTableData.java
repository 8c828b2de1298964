/*
 * Holds one table's parallel contents by row index: a field list and an alarm list per row, a
 * primary key per row and the object behind each row. The passed lists and array are stored as
 * given, not copied, and the alarm list may be null.
 */
package com.sun.web.admin.scm.hosts;

import java.util.ArrayList;

public class SCMTableData
{
  ArrayList fieldData;
  ArrayList alarmData;
  ArrayList userData;
  long[] primaryIndexes;
  
  public SCMTableData(ArrayList fields, ArrayList alarms)
  {
    this(fields, alarms, null, null);
  }
  
  public SCMTableData(ArrayList fields, ArrayList alarms, long[] indexes)
  {
    this(fields, alarms, indexes, null);
  }
  
  public SCMTableData(ArrayList fields, ArrayList alarms, long[] indexes, ArrayList users)
  {
    fieldData = fields;
    alarmData = alarms;
    primaryIndexes = indexes;
    userData = users;
  }
  
  public ArrayList getTableFieldData()
  {
    return fieldData;
  }
  
  public ArrayList getTableAlarmData()
  {
    return alarmData;
  }
  
  public long[] getPrimaryIndexes()
  {
    return primaryIndexes;
  }
  
  public ArrayList getUserData()
  {
    return userData;
  }
  
  public void setUserData(ArrayList data)
  {
    userData = data;
  }
  
  /**
   * Bounds-checked access: a missing list or out-of-range index gives null instead of an
   * exception.
   */
  public Object getUserData(int index)
  {
    if ((userData == null) || (index < 0) || (index >= userData.size())) {
      return null;
    }
    return userData.get(index);
  }
}
