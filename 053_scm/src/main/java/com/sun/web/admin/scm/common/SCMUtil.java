/*
 * Static helpers for the SCM console: alarm severity codes become numbers, a selected object
 * becomes a numeric context type, and that type chooses the view bean classes for its tabs; IPv4
 * text and names are also checked. constructTabsInfo calls mapContextType, which hands tree nodes
 * to mapTreeNodeType, so the numbering in those two must match the switch cases.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.ui.view.html.CCOption;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

public class SCMUtil implements SCMConsoleConstant {

  /**
   * Null, "OK" and any unknown text give 5; "DWN", "ERR", "WRN" and "INF" give 1 to 4, with exact,
   * case-sensitive matching.
   */
  public static int mapAlarmSeverity(String sev) {
    if (sev == null) {
      return 5;
    }
    if (sev.equals("OK")) {
      return 5;
    } else if (sev.equals("DWN")) {
      return 1;
    } else if (sev.equals("ERR")) {
      return 2;
    } else if (sev.equals("WRN")) {
      return 3;
    } else if (sev.equals("INF")) {
      return 4;
    } else {
      return 5;
    }
  }

  public static OptionList getAlarmServerityList() {
    // Option values are the same codes mapAlarmSeverity accepts, so a chosen value can be passed
    // straight to it.
    CCOption[] options = {
      new CCOption("alarm.ok", "OK"),
      new CCOption("alarm.down" ,"DWN"),
      new CCOption("alarm.minor" ,"INF"),
      new CCOption("alarm.major","WRN"),
      new CCOption("alarm.critical", "ERR")
    };

    return new OptionList(options);
  }

  /**
   * Tree nodes are tested first and handed to mapTreeNodeType; a container gives 6, a resource
   * pool 7, and anything else, null included, gives -1.
   */
  public static int mapContextType( Object obj ) {
    if( obj instanceof SCMTreeNode) {
      return mapTreeNodeType( (SCMTreeNode)obj );
    } else if( obj instanceof SCMContainer) {
      return 6;
    } else if( obj instanceof SCMResourcePool) {
      return 7;
    }
    return -1;
  }

  public static int mapTreeNodeType( SCMTreeNode node ) {
    int result;

    // A resource pool tree yields 7 before the host tree test is reached. Host trees give 0 for a
    // non-folder, 4 for a parentless folder and 1 for other folders; other nodes give 2, 5 and 3
    // in the same cases.
    if( node instanceof SCMResourcePoolTree ) {
      result = 7;
    } else if (node instanceof SCMHostTree) {
      if( !node.isFolder() ) {
        if (node instanceof SCMResourcePoolTree) {
          result = 7;
        } else {
         result = 0;
        }
      } else {
          if( node.getParent() == null )
            result = 4;
          else
            result = 1;
      }
    } else if( !node.isFolder() ) {
        result = 2;
    } else {
        if( node.getParent() == null )
          result = 5;
        else
          result = 3;
    }
    return result;
  }

  public static Hashtable constructTabsInfo( Object obj ) {
    // A type with no case below, such as -1 for an unrecognised object, leaves tabList null, and
    // that null is returned.
    int tabType = SCMUtil.mapContextType( obj );

    Hashtable tabList = null;
    // Each case maps Integer tab keys to view bean classes; e.g. a container (type 6) gets keys
    // 11, 12, 15 and 17 and nothing at 10.
    switch( tabType ) {
      case 0:
        tabList = new Hashtable();
        tabList.put( new Integer( 10 ), com.sun.web.admin.scm.hosts.SCMPoolPaneViewBean.class );
        tabList.put( new Integer( 11 ), com.sun.web.admin.scm.hosts.SCMPropertyPaneViewBean.class );
        tabList.put( new Integer( 12 ), com.sun.web.admin.scm.hosts.SCMHostPerfPaneViewBean.class);
        tabList.put( new Integer( 16 ), com.sun.web.admin.scm.hosts.SCMHostContainerPaneViewBean.class );
        break;
      case 1:
        tabList = new Hashtable();
        tabList.put( new Integer( 10 ), com.sun.web.admin.scm.hosts.SCMFolderPaneViewBean.class );
        tabList.put( new Integer( 11 ), com.sun.web.admin.scm.hosts.SCMFolderPropertyViewBean.class);
        tabList.put( new Integer( 12 ), com.sun.web.admin.scm.hosts.SCMHostPerfPaneViewBean.class );
        break;
      case 2:
        tabList = new Hashtable();
        tabList.put( new Integer( 10 ), com.sun.web.admin.scm.hosts.SCMHostContainerPaneViewBean.class);
        tabList.put( new Integer( 11 ), com.sun.web.admin.scm.containers.SCMMasterSheetViewBean.class);
        tabList.put( new Integer( 12 ), com.sun.web.admin.scm.hosts.SCMHostPerfPaneViewBean.class );
        tabList.put( new Integer( 13 ), com.sun.web.admin.scm.TaskWizard.SCMTaskWizardViewBean.class);
        break;
      case 3:
        tabList = new Hashtable();
        tabList.put( new Integer( 10 ), com.sun.web.admin.scm.hosts.SCMFolderPaneViewBean.class );
        tabList.put( new Integer( 11 ), com.sun.web.admin.scm.hosts.SCMFolderPropertyViewBean.class );
        tabList.put( new Integer( 12 ), com.sun.web.admin.scm.hosts.SCMHostPerfPaneViewBean.class );
        break;

      case 4:
      case 5:
        tabList = new Hashtable();
        tabList.put( new Integer( 10 ), com.sun.web.admin.scm.hosts.SCMFolderPaneViewBean.class );
        break;

      case 6:
        tabList = new Hashtable();
        tabList.put( new Integer( 11 ), com.sun.web.admin.scm.containers.SCMContainerPropertyViewBean.class );
        tabList.put( new Integer( 12 ), com.sun.web.admin.scm.hosts.SCMHostPerfPaneViewBean.class );
        tabList.put( new Integer( 15 ), com.sun.web.admin.scm.containers.SCMProcessViewBean.class);
        tabList.put( new Integer( 17 ), com.sun.web.admin.scm.containers.SCMAlarmSheetViewBean.class);
        break;

      case 7:
        tabList = new Hashtable();
        tabList.put( new Integer( 10 ), com.sun.web.admin.scm.hosts.SCMHostContainerPaneViewBean.class);
        tabList.put( new Integer( 11 ), com.sun.web.admin.scm.hosts.SCMPoolPropertyViewBean.class);
        tabList.put( new Integer( 12 ), com.sun.web.admin.scm.hosts.SCMHostPerfPaneViewBean.class);
        break;

    }
      return tabList;
  }

  public static String stackTrace2String(Exception e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    // The trace is printed into sw and flushed before toString reads it.
    e.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  /**
   * Check whether the text is an IPv4 address: four dot-separated numbers 0..255.
   */
  public static boolean validateIpAddress(String ip) {
    // ip must be non-null. The limit -1 keeps trailing empty pieces, so "1.2.3.4." gives five
    // parts and is rejected; a plain split would drop the empty tail and accept it.
    String[] parts = ip.split("\\.", -1);
    if (parts.length != 4) {
      return false;
    }
    for (int i = 0; i < parts.length; i++) {
      // One to three digits, at most 255: "010" passes, while "256" and an empty part fail; the
      // regex runs first, so parseInt only ever sees digits.
      if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check whether name is valid to be used as alias, host name or container name.
   */
  public static boolean isValidName(String name) {
    // Null or blank names fail. After trimming, any space left sits past index 0, so one inside
    // space fails the next test: " web01 " gets past it, "web 01" does not.
    if( (name == null) || name.trim().equals("")) {
      return false;
    }

    /* make sure no space(s) in middle */
    if (name.trim().indexOf(" ") > 0) {
      return false;
    }

    /* check regular chars, including any leading or trailing ones */
    int len = name.length();
    for (int i = 0; i < len; i++) {
      char c = name.charAt(i);
      // Every character, leading and trailing spaces included, must be in 32..127, so a tab
      // anywhere fails even though trim would have removed it at the ends.
      if (c < 32 || c > 127) {
        return false;
      }
    }

    // From here only the trimmed text is checked; characters such as "-", "_", "." and "/" are not
    // in the banned list below, so "web-01.lab" passes.
    name = name.trim();

   /* could not contain any of the following strings */
    if (name.indexOf("\"") != -1 ||
        name.indexOf("\\") != -1 ||
        name.indexOf("<") != -1 ||
        name.indexOf(">") != -1 ||
        name.indexOf("#") != -1 ||
        name.indexOf("%") != -1 ||
        name.indexOf("{") != -1 ||
        name.indexOf("}") != -1 ||
        name.indexOf("|") != -1 ||
        name.indexOf("^") != -1 ||
        name.indexOf("~") != -1 ||
        name.indexOf("`") != -1 ||
        name.indexOf("[") != -1 ||
        name.indexOf("]") != -1 ||
        name.indexOf(":") != -1 ||
        name.indexOf("$") != -1 ||
        name.indexOf(")") != -1 ||
        name.indexOf("!") != -1 ||
        name.indexOf("@") != -1 ||
        name.indexOf("&") != -1 ||
        name.indexOf("*") != -1 ||
        name.indexOf("=") != -1 ||
        name.indexOf("'") != -1 ||
        name.indexOf("?") != -1 ||
        name.indexOf("(") != -1 ||
        name.indexOf(";") != -1) {
        return false;
    }

    return true;
  }

}
