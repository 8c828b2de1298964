/*
 * Fills the directory server access-control table with one row per ACI, using the session's ACI
 * cache. The constructor loads the layout from dsaccesscontroltable.xml, then initModel binds
 * headings, buttons and the advanced filter. repopulateData clears the rows and asks getACIs for
 * the ACIs that match the current server and filter. It turns each ACI into five text columns plus
 * hidden ID, link and location values through the private formatting helpers.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletContext;

public class DSAccessControlTableModel extends AccessControlTableModel {
  private static final String SECTION = "dsaccesscontrol";

  /**
   * Takes the servlet context from the request context that RequestManager returns, and the table
   * XML from the configured XML path.
   */
  public DSAccessControlTableModel() {
    this(RequestManager.getRequestContext().getServletContext(),
    ViewBeanUtils.getXMLPath()+"/dsaccesscontroltable.xml");
  }

  public DSAccessControlTableModel(ServletContext sc, String fileName) {
    super(sc, fileName);
    initModel();
  }

  private void initModel() {
    setAdvancedFilterWidth(800);
    setAdvancedFilterHeight(600);

    // Binds Col1 to Col5 to dsaccesscontrol.heading1 to heading5. The count must match the five
    // ColText columns that repopulateData writes.
    int nCols = 5;
    for (int i = 1; i <= nCols; i++) {
      setActionValue( "Col"+i, SECTION+".heading" + i );
    }

    int nButtons = 3;
    for (int i = 1; i <= nButtons; i++) {
      setActionValue( "TableButton"+i, SECTION + ".TableButton" + i );
    }

    setAdvancedFilterChild("AdvancedFilterView");
  }

  public void repopulateData() {
    clearModelData();
    Set acis = getACIs();

    int index=0;
    for (Iterator it = acis.iterator(); it.hasNext();) {
      ACI aci = (ACI) it.next();

      // The first ACI goes into the current row without appending, and each later ACI appends a
      // row first. An empty set therefore adds no rows.
      if ( index > 0 ) {
        appendRow();
      }


      // set name
      int nCol = 1;
      String name = getName(aci);
      setValue("ColText"+nCol, name);


      String id = ViewBeanUtils.getACIID( aci );
      setValue("ACIID", id);

      setValue("ACIHref", name);

      boolean isBuiltIn = aci.isBuiltIn();
      // Built-in ACIs get no selection control, so the table buttons cannot be applied to them.
      setSelectionVisible( !isBuiltIn);


      // set target
      nCol++;
      String target = getTargetString(aci);
      setValue("ColText"+nCol, target);


      // set rights
      nCol++;
      String rights = getRightsString(aci);
      setValue("ColText"+nCol, rights);


      // set location
      nCol++;
      String locationText = getLocationText(aci);
      setValue("ColText"+nCol, locationText);

      String dn = aci.getLocationDN();
      // An empty location DN is stored as a single space rather than an empty string.
      if ( dn.equals( "" ) ) {
        setValue("ACILocation", " " );
      } else {
       setValue("ACILocation", dn );
      }


      // set ACI type

      nCol++;
      String type = getACIType( aci );
      setValue("ColText"+nCol, type);
      index++;
    }

    // The empty-table message mentions the filter only when a filter other than all items is
    // active.
    if (_filter == null || _filter.equals("allItemsOption")) {
        setEmpty ( getI18n().getMessage( SECTION+".tableempty") );
    } else {
        setEmpty ( getI18n().getMessage( SECTION+".tableempty.filter") );
    }
  }

  /**
   * A null server gives an empty set. A null filter or "allItemsOption" returns the cache's full
   * set. "builtin" and "userdefined" copy the matching ACIs into a new TreeSet, ordered by the
   * ACIs' natural order. Any other value is taken as a suffix DN, so a filter of "o=example" asks
   * the cache for that suffix's ACIs.
   */
  private Set getACIs() {
    Set acis;
    if ( _server != null ) {
      if ( _filter == null || _filter.equals( "allItemsOption" ) ) {
        acis = getACICache().getACIs( _server );
      } else {
        if ( _filter.equals( "builtin" ) ) {
          acis = new TreeSet();
          Set allACIs = getACICache().getACIs( _server );
          for ( Iterator it = allACIs.iterator(); it.hasNext(); ) {
            ACI aci = (ACI)it.next();
            if ( aci.isBuiltIn() ) {
              acis.add( aci );
            }
          }
        } else if ( _filter.equals( "userdefined" ) ) {
          acis = new TreeSet();
          Set allACIs = getACICache().getACIs( _server );
          for ( Iterator it = allACIs.iterator(); it.hasNext(); ) {
            ACI aci = (ACI)it.next();
            if ( !aci.isBuiltIn() ) {
              acis.add( aci );
            }
          }
        } else {
          String suffixDn = _filter;
          acis = getACICache().getACIs(_server, suffixDn);
        }
      }
    } else {
      acis = new HashSet();
    }
    return acis;
  }

  private String getName( ACI aci ) {
    String name = aci.getName();

    // A null or empty name falls back to the dsaccesscontrol.nonamedefined message.
    if (name == null || name.length() == 0 ) {
      name = getI18n().getMessage( SECTION + ".nonamedefined" );
    }

    return name;
  }

  private String getTargetString(ACI aci ) {
    String targetDN     = aci.getTargetDN();
    String targetFilter = aci.getTargetFilter();

    String section;


    // A target filter takes precedence, and the scope is then ignored. Without a filter the scope
    // must be base, sub or one. Any other scope, null included, throws IllegalStateException.
    if (targetFilter == null) {
      String targetScope = aci.getTargetScope();
      if (ACI.SCOPE_BASE.equals(targetScope)) {
        section = SECTION + ".targetbase";
      } else if (ACI.SCOPE_SUB.equals(targetScope)) {
        section = SECTION + ".targetsub";
      } else if (ACI.SCOPE_ONE.equals(targetScope)) {
        section = SECTION + ".targetone";
      } else {
        throw new IllegalStateException("Unknow targetScope: " + targetScope);
      }
    } else {
      section = SECTION + ".targetfilter";
    }


    // A null or empty target DN is shown as the general.rootdn message, which becomes the single
    // argument of the chosen message.
    if (targetDN == null || targetDN.length() == 0) {
      targetDN = getI18n().getMessage("general.rootdn");
    }


    String[] arg = { targetDN };

    return getI18n().getMessage(section, arg);
  }



  /**
   * Appends the allowed text, then the denied text, with " | " between them only when both exist.
   * Allowed read and search with denied write gives "allowed-text | denied-text". An ACI with
   * neither gives an empty string.
   */
  private String getRightsString( ACI aci ) {
    StringBuffer rights = new StringBuffer();

    Set allowed = aci.getAllowedRights();
    Set denied = aci.getDeniedRights();

    if (allowed.size() > 0) {
      Set labels = getLabelsForRights(allowed);
      String[] arg = { ViewBeanUtils.toString(labels) };
      rights.append( getI18n().getMessage(SECTION + ".allowed", arg) );
    }

    if (denied.size() > 0) {
      if (rights.length() > 0) {
        rights.append(" | ");
      }

      Set labels = getLabelsForRights(denied);
      String[] arg = { ViewBeanUtils.toString(labels) };
      rights.append( getI18n().getMessage(SECTION + ".denied", arg) );
    }

    return rights.toString();
  }



  private String getLocationText(ACI aci) {
    String locationDN = aci.getLocationDN();
    String targetDN = aci.getTargetDN();

    String value;

    // Uses the same-as-target message when the two DNs compare equal under
    // ViewBeanUtils.areDNsEqual; otherwise it shows the raw location DN.
    if (ViewBeanUtils.areDNsEqual(locationDN, targetDN)) {
      value = getI18n().getMessage(SECTION + ".sameastarget");
    } else {
      value = locationDN;
    }

    return value;
  }

  private String getACIType(ACI aci) {
    String  section;
    if ( aci.isBuiltIn() ) {
      section = SECTION + ".builtin";
    } else {
      section = SECTION + ".userdefined";
    }

    return getI18n().getMessage(section);
  }

  /**
   * The labels are collected in a TreeSet, so they come out sorted, and rights that share a label
   * appear once.
   */
  private Set getLabelsForRights(Set rights) {
    Set labels = new TreeSet();

    for (Iterator it = rights.iterator(); it.hasNext();) {
      String right = (String)it.next();

      labels.add( getLabelForRight( right ) );
    }

    return labels;
  }

  private String getLabelForRight(String right) {
   String label;

  	// Keywords match ignoring case and the first match wins. A right that matches no keyword is
  	// shown unchanged.
  	if ( right.equalsIgnoreCase(ACI.KEYWORD_ALL) ) {
  		label = getI18n().getMessage("dsaccesscontrol.all");
  	} else if  ( right.equalsIgnoreCase(ACI.KEYWORD_PROXY) ) {
  		label = getI18n().getMessage("dsaccesscontrol.proxy");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_IMPORT) ) {
  		label = getI18n().getMessage("dsaccesscontrol.import");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_EXPORT) ) {
  		label = getI18n().getMessage("dsaccesscontrol.export");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_READ) ) {
  		label = getI18n().getMessage("dsaccesscontrol.read");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_COMPARE) ) {
  		label = getI18n().getMessage("dsaccesscontrol.compare");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_SEARCH) ) {
  		label = getI18n().getMessage("dsaccesscontrol.search");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_SELFWRITE) ) {
  		label = getI18n().getMessage("dsaccesscontrol.selfwrite");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_WRITE) ) {
  		label = getI18n().getMessage("dsaccesscontrol.write");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_DELETE) ) {
  		label = getI18n().getMessage("dsaccesscontrol.delete");
  	} else if ( right.equalsIgnoreCase(ACI.KEYWORD_ADD) ) {
  		label = getI18n().getMessage("dsaccesscontrol.add");
  	} else {
  		label = right;
  	}
   return label;
  }

  protected ACICache getACICache() {
    return (ACICache) getSession().getAttribute("DS ACI Cache");
  }
}
