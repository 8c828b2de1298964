/*
 * Creates log rotation tasks as directory entries, plugging into the generic task machinery of
 * TaskManager. getInstance and getTaskTypeName tell the base class which Task object and type name
 * to use. createInitTask checks and validates the property map, then createRotateLogTaskEntry
 * writes one entry holding the log to rotate and a time to live. Reads are limited to the generic
 * task status properties plus log-to-rotate.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

class RotateLogManager extends TaskManager {

  protected RotateLogManager()
  {
    super();
  }

  protected SlapyEntityPropDesc getEntityPropDesc() {
    return RotateLogPropDesc.getInstance();
  }

  protected Task getInstance(String taskName) {
    return new RotateLog(taskName);
  }

  protected String getTaskTypeName() {
      return RotateLog.ROTATELOG_TYPE_NAME;
  }

  /**
   * Property names, mandatory presence and values are all checked before anything is written, so a
   * bad map never leaves a half-built entry behind.
   */
  protected void createInitTask(SlapyContext slapyCtx,
                              Task task, Map mapProperties) throws SlapyException {

      checkNonInValidProperties(mapProperties,
                            new String[] { "log-to-rotate",
                                           "task-ttl"});

      checkMandatoryProperties(mapProperties,
                            new String[] { "log-to-rotate" });

      validateMapPropertiesValues(mapProperties);

      // Directory failures come back as NamingException and are rewrapped, because SlapyException
      // is the only checked type this method declares.
      try {
          createRotateLogTaskEntry(slapyCtx, task, mapProperties);
      } catch (NamingException ne) {
          throw new SlapyException(ne);
      }
  }

  // Restricts the readable properties to the generic task ones
  // plus the log to rotate.
  protected Map getTaskPropertiesInfo(SlapyContext slapyCtx,
                                    Task task,
                                    Set propertyNames)
      throws SlapyException {

      checkNonInValidProperties(propertyNames,
                new String[] { "completed-task-item",
                               "total-task-item",
                               "exit-code",
                               "task-status",
                               "task-log",
                               "log-to-rotate"});

      // The property names were checked just above, so the generic reader is only asked for the
      // six names listed.
      return getTaskPropertiesValues(slapyCtx, task, propertyNames);
  }

  private void createRotateLogTaskEntry(SlapyContext slapyCtx,
                                   Task task,
                                   Map mapProperties)
      throws SlapyException, NamingException {

      DirContext ctx = slapyCtx.getDirContext();

      // Task specific attributes
      // These attributes are not defined in the task class hierarchy
      // They are specific to the log rotation task.
      String logToRotate = (String)
          getPropertyValue(mapProperties, "log-to-rotate");
      // task-ttl is optional, so when it is absent from the map the ttl attribute still gets a
      // value, the string "3600".
      String ttl = (String)
          getPropertyValue(mapProperties, "task-ttl");

      if (ttl == null) {
          ttl = "3600"; /* default value */
      }

      // Now, we can create the task entry.
      DN taskEntryDn = task.getEntryDN(ctx, 0);
      // With no DN the task cannot be named, so it fails with id 38 and an empty property list
      // before any attributes are built.
      if (taskEntryDn == null) {
          throw new SlapyException(
              38, new Vector());
      }

      //create the entry
      Attributes attrs = new BasicAttributes();

      // extensibleObject lets the entry hold nsslapd-log-to-rotate and ttl without another object
      // class that declares them.
      Attribute oc = new BasicAttribute("objectClass");
      oc.add("top");
      oc.add("extensibleObject");
      attrs.put(oc);
      attrs.put(new BasicAttribute("nsslapd-log-to-rotate", logToRotate));
      attrs.put(new BasicAttribute("ttl", ttl));

      // createEntry takes a JNDI Name, so the DN string is parsed into one here.
      Name jndiName = DN.getJNDIName(taskEntryDn.toString());
      createEntry(ctx, jndiName, attrs);
  }

}
