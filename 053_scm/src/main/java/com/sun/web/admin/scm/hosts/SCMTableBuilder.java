/*
 * Produces the table layout and the row data shown for one tree node in the hosts console. The
 * constructor resolves the raw-data and service handles for the request and maps the node to an
 * integer type code once; that code picks both the model built by constructTableModel and the row
 * source used by getTableData. Container rows come from the service, are formatted by
 * container2ArrayList into seven cells and paired with two alarm status entries, then active rows
 * may be refreshed from agent values fetched over SNMP URLs. Every result keeps fields, alarms,
 * keys and row objects index-aligned, with active rows first.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.alarm.SMAlarmStatusData;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.utility.UcListUtil;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SCMTableBuilder
  implements SCMConsoleConstant
{
  /**
   * Prefix of the column child names; constructTableModel builds the same names, Col1 upward, from
   * the literal "Col".
   */
  public static final String CHILD_COLUMN = "Col";
  public static final String CHILD_HREF = "Href";
  public static final String CHILD_ACTION_BUTTON = "ActionButton";
  public static final String CHILD_STATIC_TEXT = "Text";
  private SCMTreeNode node = null;
  private SMRawDataRequest rawHandle = null;
  private SCMService scmservice = null;
  /**
   * Type code from SCMUtil.mapTreeNodeType, fixed at construction; it selects the row source in
   * getTableData and the first cell of each container row.
   */
  private int nodeType;
  
  /**
   * Any of the three handles may come back null; getTableData then returns null rather than
   * failing, while getTableModel does not use them.
   */
  public SCMTableBuilder(SCMTreeNode treenode, RequestContext rc, String name)
  {
    node = treenode;
    SCMHandle handle = SCMHandle.getInstance();
    rawHandle = handle.getSunMCHandle(rc, name);
    scmservice = handle.getSMCServiceHandle(rc, name);
    
    nodeType = SCMUtil.mapTreeNodeType(node);
  }
  
  public SCMTableModel getTableModel()
  {
    return constructTableModel(nodeType);
  }
  
  /**
   * Type codes that checkParameter rejects, anything outside 0 to 5, fall back to 0, so code 7
   * gets the host table layout: hostTable.xml and seven headers set as Col1 to Col7.
   */
  public synchronized SCMTableModel constructTableModel(int type)
  {
    try
    {
      SCMTableDataFactory.checkParameter(type);
    }
    catch (Exception e)
    {
      type = 0;
    }
    String xmlFilename = SCMTableDataFactory.getTableXMLFile(type);
    if (xmlFilename == null) {
      return null;
    }
    // The model receives the possibly replaced type code, not the one passed in.
    SCMTableModel model = new SCMTableModel(RequestManager.getRequestContext(), xmlFilename, type);
    
    // Each button child name is mapped to its label key; keys are unique, so the Hashtable's
    // unspecified enumeration order does not change the result.
    Hashtable<String, String> buttons = SCMTableDataFactory.getActionButtons(type);
    if (buttons != null)
    {
      Enumeration<String> keys = buttons.keys();
      while (keys.hasMoreElements())
      {
        String key = keys.nextElement();
        String value = buttons.get(key);
        model.setActionValue(key, value);
      }
    }
    String[] header = SCMTableDataFactory.getTableHeader(type);
    // Header i lands on column child i + 1, e.g. header[0] on Col1.
    for (int i = 0; i < header.length; i++) {
      model.setActionValue("Col" + (i + 1), header[i]);
    }
    return model;
  }
  
  /**
   * Returns null when any handle is missing or the type code has no case here, such as 6; codes 1,
   * 3, 4 and 5 share the child-listing path.
   */
  public SCMTableData getTableData()
    throws SMAPIException
  {
    if ((rawHandle == null) || (node == null) || (scmservice == null)) {
      return null;
    }
    switch (nodeType)
    {
    case 0: 
      return getHostContainerData();
    case 2: 
      return getContainerTableData();
    case 1: 
    case 3: 
    case 4: 
    case 5: 
      return getFolderData();
    case 7: 
      return getContainersInPool();
    }
    return null;
  }
  
  /**
   * Lists the node's containers, active first then inactive, with one shared index so primaryKeys
   * is filled contiguously. A failed service call for either group is logged and treated as empty,
   * so the other group still shows.
   */
  private SCMTableData getContainerTableData()
  {
    long id = node.getID();
    SCMContainer[] activeContainers = null;
    SCMContainer[] inactiveContainers = null;
    try
    {
      activeContainers = scmservice.getContainers(id, true);
    }
    catch (Exception e)
    {
      Log.log("SCMTableBuilder: === error to retreive active container for node " + node.getName());
      Log.log(SCMUtil.stackTrace2String(e));
    }
    try
    {
      inactiveContainers = scmservice.getContainers(id, false);
    }
    catch (Exception e)
    {
      Log.log("SCMTableBuilder: error to retreive inactive containers for node " + node.getName());
      Log.log(SCMUtil.stackTrace2String(e));
    }
    int acLength = 0;int inactiveLength = 0;
    acLength = activeContainers == null ? 0 : activeContainers.length;
    inactiveLength = inactiveContainers == null ? 0 : inactiveContainers.length;
    
    long[] primaryKeys = new long[acLength + inactiveLength];
    long[] projectIDs = new long[acLength + inactiveLength];
    
    int index = 0;
    
    ArrayList<ArrayList<String>> fieldData = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<SMAlarmStatusData>> alarmList = new ArrayList<ArrayList<SMAlarmStatusData>>();
    ArrayList<SCMContainer> userList = new ArrayList<SCMContainer>();
    if (activeContainers != null)
    {
      // Holds each active container's project ID and host:port in the same order as fieldData,
      // since populateContainerDataFromAgent matches rows by position; this lines up because
      // active rows come before inactive ones.
      Vector<Vector<String>> containerList = new Vector<Vector<String>>();
      for (int i = 0; i < activeContainers.length; i++)
      {
        SCMContainer container = activeContainers[i];
        userList.add(container);
        
        primaryKeys[index] = container.getContainerID();
        
        long projectID = container.getProjectID();
        projectIDs[index] = projectID;
        
        index++;
        String hostname = container.getContainerHostName();
        int port = container.getContainerPort();
        Vector<String> element = new Vector();
        element.add(projectID + "");
        element.add(hostname + ":" + port);
        containerList.add(element);
        
        ArrayList<String> data = container2ArrayList(container, nodeType);
        fieldData.add(data);
        
        ArrayList<SMAlarmStatusData> data2 = new ArrayList();
        // Two default status entries, one for each agent metric slot (cpuUsage then memRSS);
        // sharing one object is harmless because the agent pass replaces slots with set instead of
        // changing the object.
        SMAlarmStatusData alarmData = new SMAlarmStatusData(projectID + "", null, "-INF-0", "", 0, -1);
        
        data2.add(alarmData);
        data2.add(alarmData);
        alarmList.add(data2);
      }
      // Runs before the inactive rows are appended, and positions 0 to n-1 refer to the active
      // rows.
      populateContainerDataFromAgent(fieldData, alarmList, containerList);
    }
    if (inactiveContainers != null) {
      for (int i = 0; i < inactiveContainers.length; i++)
      {
        SCMContainer container = inactiveContainers[i];
        userList.add(container);
        
        primaryKeys[index] = container.getContainerID();
        projectIDs[index] = container.getProjectID();
        
        ArrayList<String> data = container2ArrayList(container, nodeType);
        fieldData.add(data);
        
        ArrayList<SMAlarmStatusData> data2 = new ArrayList();
        // index is advanced only at the end of this loop, so projectIDs[index] is still this
        // container's project ID.
        SMAlarmStatusData alarmData = new SMAlarmStatusData(projectIDs[index] + "", null, "-INF-0", "", 0, -1);
        
        data2.add(alarmData);
        data2.add(alarmData);
        alarmList.add(data2);
        index++;
      }
    }
    return new SCMTableData(fieldData, alarmList, primaryKeys, userList);
  }
  
  public void populateContainerDataFromAgent(ArrayList fieldData, ArrayList dataList, Vector<Vector<String>> containerList)
  {
    String[] tags = { "cpuUsage", "memRSS" };
    String[] statusTags = { "cpuUsage", "memRSS" };
    int[] fields = { 4, 6 };
    // Nothing to query; rows keep the values from the service.
    if ((containerList == null) || (containerList.size() == 0))
    {
      Log.log(" No active containers");
      return;
    }
    String basePath = "/mod/scm-container/Containers/ContTable/ContEntry/";
    for (int i = 0; i < containerList.size(); i++)
    {
      Vector host = (Vector)containerList.get(i);
      String projectID = (String)host.get(0);
      String hostName = (String)host.get(1);
      String[] urls = new String[tags.length + statusTags.length];
      for (int j = 0; j < tags.length; j++) {
        urls[j] = ("snmp://" + hostName + basePath + tags[j] + '#' + projectID);
      }
      int offset = tags.length;
      for (int j = 0; j < statusTags.length; j++) {
        urls[(offset + j)] = SMRawDataRequest.buildShadowURL("snmp://" + hostName + basePath + tags[j] + '#' + projectID, "tablestatus", null);
      }
      StObject[][] objVal = getUrlsValue(urls, 2000);
      // A timeout or failed fetch leaves this row's service values and default alarms in place and
      // moves on to the next container.
      if ((objVal == null) || (objVal.length != urls.length)) {
        continue;
      }
      ArrayList row = (ArrayList)fieldData.get(i);
      for (int j = 0; j < tags.length; j++)
      {
        Vector val = new Vector();
        // Only the first element of the decomposed agent list is kept as the cell text.
        UcListUtil.decomposeList(objVal[j][0].toString(), val);
        row.set(fields[j], (String)val.get(0));
      }
      ArrayList row1 = (ArrayList)dataList.get(i);
      for (int j = offset; j < objVal.length; j++)
      {
        SMAlarmStatusData data = null;
        data = SMAlarmStatusData.buildStatusData(projectID, objVal[j][0].toString(), "");
        
        // j - offset maps status URL 2 to alarm slot 0 and URL 3 to slot 1, matching the order of
        // tags.
        row1.set(j - offset, data);
      }
    }
  }
  
  /**
   * Cells are name, status key, resource, CPU, CPU usage, memory and memRSS, in the header order
   * from SCMTableDataFactory; cells 4 and 6 are the ones the agent pass overwrites. The first cell
   * is the container name for type codes 0 and 7 and the host name otherwise, decided by the
   * nodeType field.
   */
  private ArrayList<String> container2ArrayList(SCMContainer container, int type)
  {
    ArrayList items = new ArrayList();
    if ((nodeType == 0) || (nodeType == 7))
    {
      items.add(container.getContainerName());
    }
    else
    {
      String containerName = container.getHostName();
      items.add(containerName);
    }
    if (container.getContainerStatus()) {
      items.add("standard.active");
    } else {
      items.add("standard.inactive");
    }
    items.add(container.getResourceName());
    
    items.add(container.getCPU() + "");
    items.add(container.getCPUUsage());
    // A memory value of 0 shows as an empty cell rather than "0".
    if (container.getMemory() != 0L) {
      items.add(container.getMemory() + "");
    } else {
      items.add("");
    }
    items.add(container.getMemRSS());
    
    return items;
  }
  
  /**
   * Active containers come from the host, inactive ones from the node ID; either part may be null.
   */
  private SCMTableData getHostContainerData()
    throws SMAPIException
  {
    SCMTableData active = getHostActiveContainerData(null);
    SCMTableData inactive = getInactiveContainerData();
    
    return combineTableData(active, inactive);
  }
  
  /**
   * Returns whichever input is non-null unchanged when the other is null; otherwise concatenates
   * active then inactive. The active lists are cloned (a shallow copy) so appending does not grow
   * the active object's own lists. Example: keys [5, 7] and [9] give [5, 7, 9], with i equal to 2
   * as the offset for the second loop.
   */
  private SCMTableData combineTableData(SCMTableData active, SCMTableData inactive)
  {
    if ((active == null) && (inactive == null)) {
      return null;
    }
    if ((active == null) && (inactive != null)) {
      return inactive;
    }
    if ((active != null) && (inactive == null)) {
      return active;
    }
    long[] ids = active.getPrimaryIndexes();
    long[] inactiveIds = inactive.getPrimaryIndexes();
    long[] primaryIndexes = new long[ids.length + inactiveIds.length];
    int i = 0;
    for (i = 0; i < ids.length; i++) {
      primaryIndexes[i] = ids[i];
    }
    for (int j = 0; j < inactiveIds.length; j++) {
      primaryIndexes[(i + j)] = inactiveIds[j];
    }
    ArrayList fields = (ArrayList)active.getTableFieldData().clone();
    fields.addAll(inactive.getTableFieldData());
    
    ArrayList alarms = (ArrayList)active.getTableAlarmData().clone();
    alarms.addAll(inactive.getTableAlarmData());
    
    ArrayList users = (ArrayList)active.getUserData().clone();
    users.addAll(inactive.getUserData());
    
    return new SCMTableData(fields, alarms, primaryIndexes, users);
  }
  
  /**
   * Returns null if the node is not a host tree or the host has no containers. A null resourceName
   * takes every container; otherwise only containers whose resource name equals it. Rows start
   * with default alarms, which are swapped for agent alarms matched by project ID when available.
   */
  private SCMTableData getHostActiveContainerData(String resourceName)
    throws SMAPIException
  {
    if (!(node instanceof SCMHostTree)) {
      return null;
    }
    long id = ((SCMHostTree)node).getHostID();
    SCMContainer[] containers = null;
    
    containers = scmservice.getContainersByHost(id);
    if ((containers == null) || (containers.length == 0))
    {
      Log.log("SCMTableBuilder:getHostActiveContainerData no active container on host " + id);
      return null;
    }
    Vector<Long> instIds = new Vector();
    Vector<Long> projIds = new Vector();
    
    ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<SMAlarmStatusData>> alarmList = new ArrayList<ArrayList<SMAlarmStatusData>>();
    
    ArrayList<SCMContainer> userList = new ArrayList<SCMContainer>();
    for (int i = 0; i < containers.length; i++)
    {
      SCMContainer container = containers[i];
      if ((resourceName == null) || ((resourceName != null) && (container.getResourceName().equals(resourceName))))
      {
        userList.add(containers[i]);
        
        ArrayList<String> fieldData = container2ArrayList(containers[i], nodeType);
        dataList.add(fieldData);
        instIds.add(new Long(containers[i].getContainerID()));
        projIds.add(new Long(containers[i].getProjectID()));
        ArrayList<SMAlarmStatusData> data2 = new ArrayList();
        SMAlarmStatusData alarmData = new SMAlarmStatusData(containers[i].getProjectID() + "", null, "-INF-0", "", 0, -1);
        
        data2.add(alarmData);
        data2.add(alarmData);
        alarmList.add(data2);
      }
    }
    long[] primaryKeys = new long[projIds.size()];
    long[] projectIDs = new long[projIds.size()];
    // Copies the Long vectors into arrays; both vectors grow together, and a failed read leaves
    // zeros for that row.
    for (int i = 0; i < projIds.size(); i++)
    {
      long id2 = 0L;
      long projectID = 0L;
      try
      {
        id2 = instIds.get(i).longValue();
        projectID = projIds.get(i).longValue();
      }
      catch (Exception localException) {}
      primaryKeys[i] = id2;
      projectIDs[i] = projectID;
    }
    // When the first container's CPU usage is the literal "--", no agent lookup is made and the
    // default alarms are returned.
    if (containers[0].getCPUUsage().equals("--")) {
      return new SCMTableData(dataList, alarmList, primaryKeys, userList);
    }
    ArrayList dataList2 = new ArrayList();
    
    String name = node.getName();
    // For a resource pool node the agent is addressed by the parent host's name; the port still
    // comes from the node itself.
    if (((Object)node instanceof SCMResourcePoolTree)) {
      name = ((SCMHostTree)node.getParent()).getName();
    }
    ArrayList objValue = getAlarmData(name, ((SCMHostTree)node).getPort());
    if (objValue == null) {
      return new SCMTableData(dataList, alarmList, primaryKeys, userList);
    }
    // The alarm rows are rebuilt in projectIDs order, taking the first agent row whose object id
    // matches. A project with no agent row keeps its placeholder alarms, so this list stays the
    // same length as dataList.
    for (int i = 0; i < projectIDs.length; i++) {
      ArrayList match = alarmList.get(i);
      for (int j = 0; j < objValue.size(); j++)
      {
        ArrayList data = (ArrayList)objValue.get(j);
        // Object IDs are compared as decimal strings, e.g. project 12 matches "12"; the agent row
        // is cloned so the table does not share it.
        if (((SMAlarmStatusData)data.get(0)).getObjectId().equals("" + projectIDs[i])) {
          match = (ArrayList)data.clone();
          break;
        }
      }
      dataList2.add(match);
    }
    return new SCMTableData(dataList, dataList2, primaryKeys, userList);
  }
  
  /**
   * Service errors propagate here, unlike in getContainerTableData. A null result gives null,
   * which combineTableData treats as absent; an empty array gives an empty but non-null table. The
   * default alarm object ID here is the container ID, not the project ID.
   */
  private SCMTableData getInactiveContainerData()
    throws SMAPIException
  {
    SCMContainer[] containers = null;
    
    containers = scmservice.getContainers(node.getID(), false);
    if (containers == null) {
      return null;
    }
    ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<SMAlarmStatusData>> alarmList = new ArrayList<ArrayList<SMAlarmStatusData>>();
    
    ArrayList<SCMContainer> userList = new ArrayList<SCMContainer>();
    long[] primaryKeys = new long[containers.length];
    
    for (int i = 0; i < containers.length; i++)
    {
      SCMContainer container = containers[i];
      userList.add(container);
      long id = container.getContainerID();
      primaryKeys[i] = id;
      
      ArrayList<String> fieldData = container2ArrayList(container, nodeType);
      dataList.add(fieldData);
      
      SMAlarmStatusData tmpdata = new SMAlarmStatusData(id + "", null, "-INF-0", "", 0, -1);
      
      ArrayList tmpList = new ArrayList();
      tmpList.add(tmpdata);
      tmpList.add(tmpdata);
      alarmList.add(tmpList);
    }
    return new SCMTableData(dataList, alarmList, primaryKeys, userList);
  }
  
  /**
   * One row per child node: name, a type resource key and an empty third cell; alarm data is null
   * and keys are the child IDs. Returns null for a node without children.
   */
  private SCMTableData getFolderData()
  {
    if (node == null) {
      return null;
    }
    Vector children = node.getChildren();
    if ((children == null) || (children.size() == 0)) {
      return null;
    }
    ArrayList<ArrayList<String>> fieldList = new ArrayList<ArrayList<String>>();
    ArrayList userList = new ArrayList();
    long[] ids = new long[children.size()];
    for (int i = 0; i < children.size(); i++)
    {
      ArrayList<String> currentRow = new ArrayList();
      SCMTreeNode currentNode = (SCMTreeNode)children.get(i);
      userList.add(currentNode);
      
      String name = currentNode.getName();
      currentRow.add(name);
      
      String type = "";
      // Folder is tested first, so a folder node is labelled a folder whatever its class; a
      // non-folder that is not a host is labelled a container definition.
      if (currentNode.isFolder()) {
        type = "rootPane.folder";
      } else if ((currentNode instanceof SCMHostTree)) {
        type = "rootPane.system";
      } else {
        type = "rootPane.containerDefinition";
      }
      currentRow.add(type);
      currentRow.add("");
      ids[i] = currentNode.getID();
      
      fieldList.add(currentRow);
    }
    return new SCMTableData(fieldList, null, ids, userList);
  }
  
  private SCMTableData getContainersInPool()
    throws SMAPIException
  {
    // The pool name filters the host's active containers by resource name; inactive ones come from
    // the node ID, unfiltered.
    SCMResourcePoolTree poolNode = (SCMResourcePoolTree)(Object)node;
    SCMTableData active = getHostActiveContainerData(poolNode.getName());
    
    SCMTableData inactive = getInactiveContainerData();
    return combineTableData(active, inactive);
  }
  
  /**
   * Asks the agent at hostname:port for the indtablestatus of cpuUsage and memRSS in one
   * synchronous call, with no timeout thread. Each answer is a list of entries, each of which must
   * decompose into exactly two items, object ID and status; any other shape or failure returns
   * null. The per-tag lists are then transposed into one row per container holding a status for
   * each tag in tag order, e.g. 2 tags over 3 containers give 3 rows of 2.
   */
  public ArrayList getAlarmData(String hostname, int port)
  {
    String baseUrl = "snmp://" + hostname + ":" + port + "/mod/scm-container/Containers/ContTable/ContEntry/";
    String[] tags = { "cpuUsage", "memRSS" };
    StObject[][] rval = null;
    String[] urls = new String[tags.length];
    for (int i = 0; i < tags.length; i++) {
      urls[i] = (baseUrl + tags[i] + "?indtablestatus");
    }
    try
    {
      rval = rawHandle.getURLValue(urls);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    if (rval == null) {
      return null;
    }
    ArrayList<ArrayList<SMAlarmStatusData>> rvalData = new ArrayList();
    try
    {
      Vector subList = new Vector();
      Vector itemList = new Vector();
      for (int i = 0; i < rval.length; i++)
      {
        boolean rc = UcListUtil.decomposeList(rval[i][0].toString(), subList);
        if (!rc) {
          return null;
        }
        ArrayList rowData = new ArrayList();
        for (int j = 0; j < subList.size(); j++)
        {
          String info = (String)subList.elementAt(j);
          rc = UcListUtil.decomposeList(info, itemList);
          if (itemList.size() == 1)
          {
            String projectID = (String)itemList.elementAt(0);
            rc = UcListUtil.decomposeList(info, itemList);
          }
          if (itemList.size() != 2) {
            return null;
          }
          SMAlarmStatusData data = SMAlarmStatusData.buildStatusData((String)itemList
            .elementAt(0), (String)itemList
            .elementAt(1), null);
          rowData.add(data);
        }
        rvalData.add(rowData);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    ArrayList rtnList = new ArrayList();
    // The row count comes from the first tag's list; cell j of each row is tag j's status.
    for (int i = 0; i < ((ArrayList)rvalData.get(0)).size(); i++)
    {
      ArrayList tmpData = new ArrayList();
      for (int j = 0; j < rvalData.size(); j++) {
        tmpData.add(((ArrayList)rvalData.get(j)).get(i));
      }
      rtnList.add(tmpData);
    }
    return rtnList;
  }
  
  /**
   * Runs the fetch on a new thread and waits up to time milliseconds. The caller sees null when
   * nothing arrives in time, and either null or an empty array when the fetch fails;
   * populateContainerDataFromAgent's length check rejects all of these.
   */
  StObject[][] getUrlsValue(String[] urls, int time)
  {
    URLRetriever retriever = new URLRetriever(rawHandle, urls, time);
    new Thread(retriever, "beginGetting").start();
    
    return retriever.getValue();
  }
  
  /**
   * Hands one URL fetch from a worker thread to the waiting caller, using its own monitor to guard
   * retValue.
   */
  class URLRetriever
    implements Runnable
  {
    SMRawDataRequest rhandle = null;
    String[] URLs = null;
    StObject[][] retValue = null;
    int time;
    
    public URLRetriever(SMRawDataRequest rhandle, String[] urls, int time)
    {
      this.rhandle = rhandle;
      URLs = urls;
      this.time = time;
    }
    
    public void run()
    {
      StObject[][] rval = null;
      try
      {
        rval = rhandle.getURLValue(URLs);
      }
      catch (Exception e)
      {
        // On failure an empty array is still published, so the waiting caller is woken instead of
        // waiting out the full time.
        rval = new StObject[0][0];
        
        Log.log("SCMTableBuilder: error to get value " + URLs);
      }
      synchronized (this)
      {
        retValue = rval;
        // notify must be called while holding this monitor; it wakes the caller blocked in
        // getValue.
        notify();
      }
    }
    
    // Waits at most the given time for the retrieval thread's result.
    public StObject[][] getValue()
    {
      synchronized (this)
      {
        // A failure published before the caller got here is returned as null without waiting.
        if ((retValue != null) && (retValue.length == 0))
        {
          retValue = null;
          return retValue;
        }
        try
        {
          // wait releases the monitor so run can publish, then returns on notify or after time ms;
          // an interruption is ignored and whatever is set is returned.
          wait(time);
        }
        catch (Exception localException) {}
      }
      return retValue;
    }
  }
}
