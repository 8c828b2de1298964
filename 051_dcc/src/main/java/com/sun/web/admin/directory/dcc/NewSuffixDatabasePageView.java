/*
 * Builds and checks the wizard page where the user chooses a database directory for the new suffix
 * on each selected server. The page's property sheet is generated as XML from the "Servers ids"
 * set in the shared default model. It has one text field per server that is found in the topology
 * cache and holds no replica of the suffix DN saved by NewSuffixInformationPageView, prefilled
 * with a default path. The sheet model is stored back into the default model so later requests
 * reuse it. getErrorMsg rebuilds the same server list and checks each entered path in display
 * order.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NewSuffixDatabasePageView extends AbstractWizardPage {
  /**
   * Filled lazily by getPropertySheetModel; read it through that method rather than directly.
   */
  private CCPropertySheetModel _propertySheetModel;

  // Child names
  static final String CHILD_USE_DEFAULT_CHECKBOX = "UseDefaultCheckBox";
  static final String CHILD_PROPERTY_SHEET = "PropertySheet";

  // Other constants
  static final String PROPERTY_SHEET_MODEL = "DbLocationPropertySheetModel";
  /**
   * Checked and unchecked values of the checkbox; getErrorMsg validates only when the model holds
   * FALSE.
   */
  static final String TRUE = "true";
  static final String FALSE = "false";
  /**
   * Prefixes for per-server child names; the URL-encoded server id is appended to each.
   */
  private static final String DB_LOCATION_PREFIX = "DbLocationPrefix";
  private static final String LABEL_PREFIX = "LabelPrefix";

  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                            "/NewSuffixDatabasePage.jsp";

  // Constructors
  public NewSuffixDatabasePageView(View parent, Model model, String name) {
    super(parent, name);
    setDefaultModel(model);
    // registerChildren reads the property sheet model from the default model, so setDefaultModel
    // has to run first.
    registerChildren();
  }

  public NewSuffixDatabasePageView(View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(NewSuffixDatabasePageView.class));
  }

  public String getPageletUrl() { return PAGELET_URL; }

  public String getErrorMsg() {
    String errorMsg = null;
    // Any value other than "false", including null, skips all checks and returns null.
    if (FALSE.equals(getDefaultModel().getValue(CHILD_USE_DEFAULT_CHECKBOX))) {
      Set servers = (Set) getDefaultModel().getValue("Servers ids");

      if (servers != null) {
        Iterator it = servers.iterator();
        Map hmDisplay = new HashMap();
        Map hmServers = new HashMap();
        Map hmPaths = new HashMap();
        TreeSet orderedDisplays = new TreeSet();
        while (it.hasNext()) {
          String id = (String) it.next();
          String label = getDbLocationFieldName(id);
          // The error flag is cleared for every id, including servers filtered out below, so
          // markers from an earlier submission do not linger.
          getPropertySheetModel().setErrorProperty(label, false);
          DSServerCacheEntry server = ViewBeanUtils.getDirectoryServerForID(id, getTopologyCache().getAllDSServers());
          boolean replicaExists =  false;
          if (server != null) {
            String suffixDN = (String)  getDefaultModel().getValue(NewSuffixInformationPageView.SUFFIX_DN);
            replicaExists = (ViewBeanUtils.getReplicaForDn(server, suffixDN) != null);
          }
          // Same filter as getXmlForPropertySheet, so only the servers that got a field are
          // validated.
          if ((server != null) && !replicaExists) {
            String display = ViewBeanUtils.getHostDisplay(server, getI18n());
            hmDisplay.put(display, id);
            orderedDisplays.add(display);
            hmServers.put(display, server);
          }
        }

        // The TreeSet yields display strings in sorted order, which is the order the fields were
        // laid out, so messages follow the page order.
        it = orderedDisplays.iterator();
        while (it.hasNext()) {
          String display = (String) it.next();
          String id = (String) hmDisplay.get(display);
          String path = (String) getPropertySheetModel().getValue(getDbLocationFieldName(id));
          DSServerCacheEntry server = (DSServerCacheEntry) hmServers.get(display);
          String hostName = ViewBeanUtils.getHostName(server);
          if (!ViewBeanUtils.isValidPath(path)) {
            // Messages are joined with the two-character sequence backslash-n rather than a real
            // newline.
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                       getI18n().getMessage("newsuffixdatabasepage.badpatherror", new String[] {display}),
                       "\\n");
            getPropertySheetModel().setErrorProperty(getDbLocationFieldName(id), true);
          } else if (pathExists(path, hostName)) {
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                       getI18n().getMessage("newsuffixdatabasepage.pathinuse", new String[] {path, hostName}),
                       "\\n");
            getPropertySheetModel().setErrorProperty(getDbLocationFieldName(id), true);
          } else {
            // hmPaths maps each accepted path to the hosts that claimed it in this form. For
            // example, if two servers on host A both enter /data/db, the first is accepted and the
            // second is flagged as a duplicate; the same path on host B is accepted.
            Set hosts = (Set) hmPaths.get(path);
            if (hosts == null) {
              hosts = new HashSet();
              hosts.add(hostName);
              hmPaths.put(path, hosts);
            } else {
              if (hosts.contains(hostName)) {
                errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                           getI18n().getMessage("newsuffixdatabasepage.duplicatepath", new String[] {path, hostName}),
                           "\\n");
                getPropertySheetModel().setErrorProperty(getDbLocationFieldName(id), true);
              } else {
                hosts.add(hostName);
              }
            }
          }
        }
      }
    }
    // Null means every field passed, or validation was skipped.
    return errorMsg;
  }

  protected void registerChildren() {
    registerChild(CHILD_USE_DEFAULT_CHECKBOX, CCCheckBox.class);
    registerChild(CHILD_PROPERTY_SHEET, SimplePropertySheet.class);
    // Adds the text-field and label children that the generated sheet XML declares.
    getPropertySheetModel().registerChildren(this);
  }

  protected View createChild(String name) {
    View o = null;

    if (name.equals(CHILD_USE_DEFAULT_CHECKBOX)) {
      o = new CCCheckBox(this, name, TRUE, FALSE, true);
    } else if (name.equals(CHILD_PROPERTY_SHEET)) {
      o = new SimplePropertySheet(this, getPropertySheetModel(), name);
    } else if (getPropertySheetModel().isChildSupported(name)) {
      o = getPropertySheetModel().createChild(this, name);
    } else {
      // Names not claimed by the checkbox, the sheet or the sheet model are rejected.
      throw new IllegalArgumentException("NewSuffixDatabasePageView : Invalid child name [" + name + "]");
    }

    return o;
  }

  // Local helper methods
  private CCPropertySheetModel getPropertySheetModel() {
    // The default model is checked first so a sheet built by an earlier view instance is reused; a
    // new one is built only when none is stored.
    if (_propertySheetModel == null) {
      _propertySheetModel = (CCPropertySheetModel) getDefaultModel().getValue(PROPERTY_SHEET_MODEL);
    }
    if (_propertySheetModel == null) {
      _propertySheetModel = createPropertySheetModel();
      getDefaultModel().setValue(PROPERTY_SHEET_MODEL, _propertySheetModel);
    }
    return _propertySheetModel;
  }

  private CCPropertySheetModel createPropertySheetModel() {
    HashMap hmValues = new HashMap();
    HashMap hmLabels = new HashMap();
    // The two maps are filled as a side effect of generating the XML, then copied into the new
    // model, so label texts and default paths become values under their child names.
    CCPropertySheetModel model = new CCPropertySheetModel(getXmlForPropertySheet(hmValues, hmLabels));
    Iterator it = hmLabels.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      model.setValue(key, hmLabels.get(key));
    }
    it = hmValues.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      model.setValue(key, hmValues.get(key));
    }
    return model;
  }

  /**
   * hmValues and hmLabels are output parameters: field name to default path, and label name to
   * localized label text.
   */
  private String getXmlForPropertySheet(Map hmValues, Map hmLabels) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
          .append("<!DOCTYPE propertysheet SYSTEM ")
          .append("\"com_sun_web_ui/dtd/propertysheet.dtd\">\n")
          .append("<propertysheet>\n");
    buffer.append("<section name=\" \">");
    Set servers = (Set) getDefaultModel().getValue("Servers ids");

    if (servers != null) {
      Iterator it = servers.iterator();
      Map hmDisplay = new HashMap();
      TreeSet orderedDisplays = new TreeSet();
      while (it.hasNext()) {
        String id = (String) it.next();
        DSServerCacheEntry server = ViewBeanUtils.getDirectoryServerForID(id, getTopologyCache().getAllDSServers());
        boolean replicaExists =  false;
        if (server != null) {
          String suffixDN = (String)  getDefaultModel().getValue(NewSuffixInformationPageView.SUFFIX_DN);
          replicaExists = (ViewBeanUtils.getReplicaForDn(server, suffixDN) != null);
        }
        if ((server != null) && !replicaExists) {
          String display = ViewBeanUtils.getHostDisplay(server, getI18n());
          hmDisplay.put(display, id);
          orderedDisplays.add(display);
          // Each field starts out holding the path from getDefaultDbLocation.
          hmValues.put(getDbLocationFieldName(id), getDefaultDbLocation(server));
        }
      }

      it = orderedDisplays.iterator();
      while (it.hasNext()) {
        String display = (String) it.next();
        String id = (String) hmDisplay.get(display);
        String label = getI18n().getMessage("newsuffixdatabasepage.server", new String[] {display});
        String labelName = getLabelName(id);
        hmLabels.put(labelName, label);
        String key = getDbLocationFieldName(id);
        // Each row pairs the label name with a 60-column text field whose name is the key that
        // getErrorMsg later reads.
        buffer.append("<property>")
              .append("<label name=\"" + labelName + "\"/>")
              .append("<cc name=\"" + key + "\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
              .append("<attribute name=\"title\" value=\"newsuffixsummaryreplicationpage.database.label\"/>")
              .append("<attribute name=\"size\" value=\"60\"/>")
              .append("<attribute name=\"dynamic\" value=\"true\"/>")
              .append("</cc>")
              .append("</property>");
      }
    }
    buffer.append("</section>")
          .append("</propertysheet>");
    return buffer.toString();
  }

  private String getDefaultDbLocation(DSServerCacheEntry server) {
    String suffixDN = (String) getDefaultModel().getValue(NewSuffixInformationPageView.SUFFIX_DN);
    // The default is the server's path, then "/db/", then the name that ViewBeanUtils.getNewDbName
    // derives for the suffix DN.
    return ViewBeanUtils.getPath(server) + "/db/" + ViewBeanUtils.getNewDbName(server, suffixDN);
  }

  private boolean pathExists(String path, String hostName) {
    boolean pathExists = false;
    Iterator it = getTopologyCache().getAllDSServers().iterator();
    // Only servers whose host name equals hostName are checked. The scan stops at the first match
    // against the install path or a replica's first "db-path" value.
    while (it.hasNext() && !pathExists) {
      DSServerCacheEntry server = (DSServerCacheEntry) it.next();
      String h = ViewBeanUtils.getHostName(server);
      if (hostName.equals(h)) {
        pathExists = path.equals(ViewBeanUtils.getPath(server));
        Iterator it2 = server.getReplicas().iterator();
        while (it2.hasNext() && !pathExists) {
          ReplicaCacheEntry rep = (ReplicaCacheEntry) it2.next();
          String dbPath = (String) ViewBeanUtils.getFirstValue(rep.getProperties(),
                                                               "db-path");
          pathExists = path.equals(dbPath);
        }
      }
    }
    return pathExists;
  }

  static String getDbLocationFieldName(String id) {
    try {
      // Encoding keeps arbitrary ids usable as child names; for example, "a:b" becomes "a%3Ab",
      // giving "DbLocationPrefixa%3Ab". If encoding throws, the raw id is used.
      id = URLEncoder.encode(id, "UTF-8");
    } catch (Exception ex) { /* Simply ignore this as not much can be done */}
    return DB_LOCATION_PREFIX + id;
  }

  static String getLabelName(String id) {
    try {
      id = URLEncoder.encode(id, "UTF-8");
    } catch (Exception ex) { /* Simply ignore this as not much can be done */}
    return LABEL_PREFIX + id;
  }
}
