/*
 * Renders the cloned replication topology page as a PNG diagram. beginDisplay reads the filter
 * drop-down, the hide-filtered radio button and two grouping checkboxes. It builds an
 * MHCCloneTopologyModel from the session topology cache, using the cloned suffix DN taken from the
 * wizard model's "ReplicationCombobox" value and the source suffix DN. A
 * ReplicationTopologyImageCreator draws that model into bytes, which are cached in a session
 * ImageCache under a unique identifier. The Image child then points at the servlet URL for that
 * identifier. The filter options are built once per bean and list the sorted, distinct short host
 * names of the replicated replicas of the cloned suffix.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.web.admin.directory.dcc.topology.MHCCloneTopologyModel;
import com.sun.web.admin.directory.dcc.topology.ReplicationTopologyImageCreator;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCRadioButton;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
  The ClonedTopologyViewBean class extends SimulatedTopologyViewBean to include
  the capability to display the simulated cloned topology.  Like the simulated 
  topology, the cloned topology displays a topology diagram of a DS's 
  replication agreements (but with cloned replication agreements).
 */

public class ClonedTopologyViewBean extends SimulatedTopologyViewBean {
                                                                                
    /**
     * Default display URL.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ClonedTopology.jsp";

                                                                                
    /**
     * Constructs ClonedTopologyViewBean.
     */
    public ClonedTopologyViewBean() {
        // set the page name
        setName(ViewBeanUtils.getPageName(getClass()));
    }
                                                                                
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Builds the image before calling the base display, so the alert and image values are set
     * before the page renders.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {

        CCAlertInline alert = (CCAlertInline)getChild("Alert");
        // set component UI
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        String suffixDn = getSuffixDN();
        String clonedSuffixDn = getClonedSuffixDN();
        CCDropDownMenu filterCombobox = (CCDropDownMenu)getChild("ComboboxFilter");
        filterCombobox.setOptions(getComboFilterOptionList());
        // Clears the alert first, so only an image error from this render is shown.
        alert.setSummary(null);
        alert.setDetail(null);
        String filterComboValue = (String)filterCombobox.getValue();
        
        // The filter stays null both when nothing is selected and for
        // "simulatedtopology.allreplicas"; any other value is a host short display taken from the
        // replica option group.
        String filter = null;
        if (filterComboValue == null) {
            // do nothing...
        } else if (filterComboValue.equals("simulatedtopology.allreplicas")) {
            // pass a null filter
        } else {
            // pass the selected filter
            filter = filterComboValue;
        }
        
        CCRadioButton filteredRadio = (CCRadioButton)getChild("RadioFiltered");
        Object radioFilteredValue = filteredRadio.getValue();
        // Only the exact key "simulatedtopology.radiobutton.hidefiltered" hides filtered nodes;
        // any other value, or null, shows them.
        boolean hideFiltered = 
            "simulatedtopology.radiobutton.hidefiltered".equals(radioFilteredValue);
        
        CCCheckBox cbDomain = (CCCheckBox)getChild("CheckboxDomain");
        Object cbDomainValue = cbDomain.getValue();
        // Checkbox values are compared with the string "true", so null or any other value gives
        // false.
        boolean groupByDomain = 
            "true".equals(cbDomainValue);
                                                                                
        CCCheckBox cbGroup = (CCCheckBox)getChild("CheckboxGroup");
        Object cbGroupValue = cbGroup.getValue();
        boolean groupNodes = 
            "true".equals(cbGroupValue);
                        
	// A fresh identifier per render gives each drawn image its own cache key and image URL.
	String imageIdentifier = "clonedTopology" +
            HtmlUtil.getUniqueValue();
        // The cloned suffix DN is passed before the source suffix DN, and groupByDomain goes to
        // both the model and the image creator.
        MHCCloneTopologyModel model = 
            new MHCCloneTopologyModel(getTopologyCache(), clonedSuffixDn,
                suffixDn, i18n, getSession(), groupByDomain);
        ReplicationTopologyImageCreator imageCreator = 
            new ReplicationTopologyImageCreator(model);
        imageCreator.setGroupNodes(groupNodes);
        imageCreator.setGroupDomains(groupByDomain);
        imageCreator.setInstanceFilter(filter);
        imageCreator.setHideFiltered(hideFiltered);
                        
        // Don't create the delay image.
        imageCreator.setShowDelay(false);
        try {
            String extension = "png";
            byte[] imageBytes = imageCreator.getImageBytes(extension);
            // The ImageCache is created on first need and stored in the session under "Property
            // Image Cache", where later renders reuse it.
            ImageCache imageCache = 
                (ImageCache)getSession().getAttribute("Property Image Cache");
            if (imageCache == null) {
                imageCache = new ImageCache();
                getSession().setAttribute("Property Image Cache", imageCache);
            }
            imageCache.cacheImage(imageIdentifier, imageBytes, extension);
        } catch (IOException ioe) {
            ViewBeanUtils.debug("Exception creating bytes");
            ViewBeanUtils.debug(ioe);
            // The exception text becomes argument 0 of the detail message.
            String[] arg = new String [] { ioe.toString() };
            alert.setSummary(
                    i18n.getMessage("simulatedtopology.errorcreatingimage.summary"));
            alert.setDetail(
                    i18n.getMessage("simulatedtopology.errorcreatingimage.detail",
                            arg));
        }
        CCImageField image = (CCImageField)getChild("Image");
        // The image source is built from the same identifier the bytes were cached under and the
        // module URL.
        image.setValue(
            ReplicationTopologyImageServlet.getImageSrc(imageIdentifier, 
                getModuleURL()));
        image.setWidth(imageCreator.getImageWidth());
        image.setHeight(imageCreator.getImageHeight());
                                                                                
        // Bypass SimulatedTopologyViewBean.beginDisplay; the image has
        // already been built here from the cloned topology model.
        viewBeanBaseBeginDisplay(event);
    }
    
    /**
     * Gets the Replication Suffix DN from the wizard model instance.
     *
     * @return Replication Suffix DN.
     */
    protected String getClonedSuffixDN() {
                                                                                
        // The DN is whatever the wizard stored for its "ReplicationCombobox" field, cast to
        // String.
        String clonedSuffixDN = 
            (String)getWizardModel().getValue("ReplicationCombobox");
                                                                                
        return clonedSuffixDN;
    }
    /**
     * Built on the first call and reused afterwards. It stays empty when no suffix in the whole
     * topology is replicated. Otherwise it holds an "all replicas" option, a separator and a group
     * of the cloned suffix's replicated hosts. Example: two replicated replicas whose hosts share
     * one short display yield a single option, because the TreeSet removes duplicates and sorts
     * them.
     */
    protected OptionList getComboFilterOptionList() {
        if (_comboFilterOptionList == null) {
            _comboFilterOptionList = new OptionList();
            if (getSortedReplicatedSuffixes().size() > 0) {
                _comboFilterOptionList.add(
                    new CCOption("simulatedtopology.allreplicas",
                        "simulatedtopology.allreplicas"));
                _comboFilterOptionList.add(new CCOptionSeparator());
                CCOptionGroup replicaGroupOption = 
                    new CCOptionGroup(REPLICA_GROUP, "ReplicaFilter");
                // The replicas are read from the cloned suffix, not from the suffixes counted in
                // the size check above.
                SuffixCacheEntry suffix = 
                    ViewBeanUtils.getSuffixCacheEntryForDn(getClonedSuffixDN(),
                        getTopologyCache().getAllSuffixes());
                Iterator it = suffix.getReplicas().iterator();
                CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
                TreeSet displays = new TreeSet();
                while (it.hasNext()) {
                    ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                    boolean isReplicated = ViewBeanUtils.isReplicated(replica);
                    if (isReplicated) {
                        DSServerCacheEntry server = replica.getServer();
                        String instanceDisplay = 
                            ViewBeanUtils.getHostShortDisplay(server, i18n);
                        displays.add(instanceDisplay);
                    }
                }
                it = displays.iterator();
                while (it.hasNext()) {
                    String display = (String)it.next();
                    // Each option uses the host display as both label and value, which is why
                    // beginDisplay can pass the selected value straight on as the instance filter.
                    replicaGroupOption.add(new CCOption(display, display, false));
                }
                _comboFilterOptionList.add(replicaGroupOption);
            }                                                                                
        }
        return _comboFilterOptionList;
    }
    /**
     * Builds once a sorted set of the DNs of suffixes that have at least one replica with a role
     * other than ROLE_STANDALONE. The inner loop stops at the first such replica.
     */
    private SortedSet getSortedReplicatedSuffixes() {
        if (_sortedReplicatedSuffixes == null) {
            Set suffixes = getTopologyCache().getAllSuffixes();
            _sortedReplicatedSuffixes = new TreeSet();
                                                                                
            Iterator it = suffixes.iterator();
            while (it.hasNext()) {
                SuffixCacheEntry suffix = (SuffixCacheEntry)it.next();
                Set replicas = suffix.getReplicas();
                boolean isReplicated = false;
                Iterator it2 = replicas.iterator();
                while (it2.hasNext() && !isReplicated) {
                    ReplicaCacheEntry replica = (ReplicaCacheEntry)it2.next();
                    // a role of 0 marks a replica that takes no part in replication
                    isReplicated = replica.getRole() != ReplicaCacheEntry.ROLE_STANDALONE;
                }
                                                                                
                if (isReplicated) {
                    _sortedReplicatedSuffixes.add(suffix.getDN());
                }
            }
        }
        return _sortedReplicatedSuffixes;
    }
    
    /**
     * Key used as the label of the replica option group.
     */
    private static final String REPLICA_GROUP = "simulatedtopology.replicagroup";
    /**
     * Lazy cache for getComboFilterOptionList; null until the first call.
     */
    private OptionList _comboFilterOptionList;
    /**
     * Lazy cache for getSortedReplicatedSuffixes; null until the first call.
     */
    private SortedSet _sortedReplicatedSuffixes;
}
