package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.topology.MHCTopologyCacheModel;
import com.sun.web.admin.directory.dcc.topology.ReplicationTopologyImageCreator;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * Main topology visualization page.
 */
public class ReplicationTopologyViewBean extends ViewBeanBase
        implements IViewBeanConstants {

    /**
     * A sorted set of replicated suffixes.
     */
    private SortedSet _sortedReplicatedSuffixes;

    /**
     * Options List for the suffix combobox.
     */
    private OptionList _comboSuffixOptionList;

    /**
     * Options List for the filter combobox.
     */
    private OptionList _comboFilterOptionList;

    /**
     * Options List for the delay combobox.
     */
    private OptionList _comboDelayOptionsList;

    /*
     * Page title model.
     */
    private CCPageTitleModel _pageTitleModel;

    /*
     * Drop down for the suffix.
     */
    private CCDropDownMenu _comboboxSuffix;

    /**
     * Error refreshing.
     */
    private String _errorRefreshing;

    /**
     * Forms.
     */
    private static final String CHILD_FORM = "Form";

    /**
     * Masthead container view bean.
     */
    private static final String CHILD_MASTHEAD = "Masthead";

    /**
     * Page Title.
     */
    private static final String CHILD_PAGE_TITLE = "PageTitle";

    /**
     * Combo box to select the suffix.
     */
    private static final String CHILD_COMBOBOX_SUFFIX = "ComboboxSuffix";

    /**
     * HREF that redisplays the page for the selected suffix.
     */
    private static final String CHILD_HREF_COMBOBOX_SUFFIX =
            "ComboboxSuffixHref";

    /**
     * Text of the customize href.
     */
    private static final String CHILD_HREF_TO_CUSTOMIZE_TEXT =
            "HrefToCustomizeText";

    /**
     * HREF for the "customize" section.
     */
    private final static String CHILD_HREF_TO_CUSTOMIZE = "HrefToCustomize";

    /**
     * CC Inline alert to output error messages.
     */
    private final static String CHILD_ALERT = "Alert";

    /**
     * Image field where cc topology rendering is displayed.
     */
    private final static String CHILD_IMAGE = "Image";

    /**
     * Labels.
     */
    private final static String CHILD_LABEL_SUFFIX = "LabelSuffix";
    private final static String CHILD_LABEL_CUSTOMIZE = "LabelCustomize";
    private final static String CHILD_LABEL_SHOW = "LabelShow";
    private final static String CHILD_LABEL_GROUPING = "LabelGrouping";

    /**
     * Combo box and radio button to filter the replicas.
     */
    private final static String CHILD_COMBOBOX_FILTER = "ComboboxFilter";
    private final static String CHILD_RADIO_FILTERED = "RadioFiltered";

    // check boxes.
    /**
     * Checkbox to group by domain.
     */
    private final static String CHILD_CHECKBOX_DOMAIN = "CheckboxDomain";
    /**
     * Checkbox to group the nodes.
     */
    private final static String CHILD_CHECKBOX_GROUP = "CheckboxGroup";

    /*
     * "Close" and "Update view" buttons.
     */
    private final static String CHILD_CLOSE_BUTTON = "CloseButton";
    private final static String CHILD_UPDATE_VIEW_BUTTON = "UpdateViewButton";

    /**
     * Combo box and check box to show delays.
     */
    private final static String CHILD_COMBOBOX_DELAY = "ComboboxDelay";
    private final static String CHILD_CHECKBOX_DELAY = "CheckboxDelay";


    /*
     * URL to JSP.
     */
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ReplicationTopology.jsp";

    private static final String TITLE_MODEL_XML =
            ViewBeanUtils.getXMLPath() + "/replicationtopologytitle.xml";

    private static final String SECTION = "replicationtopology";

    private static final String COMBOBOX_SUFFIX_DEFAULT_VALUE_SET =
            "ComboboxSuffixDefaultValueSet";
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    private static final String SHOW_ALL = SECTION + ".allreplicas";
    private static final String NO_REPLICATED_SUFFIXES =
            SECTION + ".noreplicatedsuffixes";
    private static final String NO_REPLICAS = SECTION + ".noreplicas";
    private static final String NO_MASTERS = SECTION + ".nomasters";
    private static final String GLOBAL_DELAY = SECTION + ".globaldelay";
    private static final String MASTER_DELAY = SECTION + ".mastergroup";

    private static final String HIDE = SECTION + ".radiobutton.hidefiltered";
    private static final String FADE = SECTION + ".radiobutton.fadefiltered";

    private final OptionList RADIO_BUTTON_OPTIONS =
            new OptionList(new String[]{
                    HIDE,
                    FADE
            },
                    new String[]{
                            HIDE,
                            FADE
                    });

    /**
     * Constant for the option group replica filter.
     */
    private static final String REPLICA_FILTER = "ReplicaFilter";
    public static final String DEFAULT_SUFFIX = "DefaultSuffix";

    /**
     * Default Constructor.
     */
    public ReplicationTopologyViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));

        // register children.
        registerChildren();
    }

    /**
     * Return the default display URL.
     *
     * @return the default display url.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Recomputes replication state only for the selected suffix, not the whole topology, then
     * redisplays the page. If no suffix is selected or its DN is no longer in the cache, nothing
     * is refreshed and the page is just redisplayed.
     */
    public void handleUpdateViewButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        SuffixCacheEntry suffix = null;
        String suffixDN = getSelectedSuffixDN();
        if (suffixDN != null) {
            suffix = ViewBeanUtils.getSuffixCacheEntryForDn(suffixDN,
                    getTopologyCache().getAllSuffixes());
        }
        // Refresh the suffix
        if (suffix != null) {
            Set suffixes = new HashSet();
            suffixes.add(suffix);            
            getTopologyCache().computeReplStateInfos(suffixes);            
        }
        forwardTo(event.getRequestContext());
    }
    
    public void handleCloseButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Nothing to do.
    }

    public void handleComboboxSuffixHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // redisplay the page.
        forwardTo(event.getRequestContext());
    }

    /**
     * Called right before the page is transfered to the jsp. i.e the
     * page was recreated from stateless. So we can take the appopriate
     * decisions in here as to what to display.
     *
     * @param event the display event
     * @throws ModelControlException
     */
    @Override
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // get the alert.
        CCAlertInline alert =
                (CCAlertInline) getChild(CHILD_ALERT);
        // Get resource bundle
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

        // Defaults.
        String suffixDn = getSelectedSuffixDN();
        // A null selection means the drop-down has no submitted or default value yet. The first
        // option is used because the suffix list is sorted, so the page opens on the lowest DN.
        // When there are no replicated suffixes, the only option is the NO_REPLICATED_SUFFIXES
        // placeholder, and that key must not be passed on as a DN.
        if (suffixDn == null) {
            // Not set yet. Use the first suffix unless there
            // is no replicated suffix.
            Option option = getComboSuffixOptionList().get(0);
            String optionValue = option.getValue();
            if (optionValue.equals(NO_REPLICATED_SUFFIXES)) {
                suffixDn = null;
            } else {
                suffixDn = optionValue;
            }
        }

        CCDropDownMenu filterCombobox =
                (CCDropDownMenu) getChild(CHILD_COMBOBOX_FILTER);
        // The filter and delay option lists are built only once per bean instance. They use
        // whichever suffixDn is current on that first call, so a later change of suffix in the
        // same instance does not rebuild them.
        filterCombobox.setOptions(getComboFilterOptionList(suffixDn));

        // update the "delay" combobox
        CCDropDownMenu delayCombobox =
                (CCDropDownMenu) getChild(CHILD_COMBOBOX_DELAY);
        delayCombobox.setOptions(getComboDelayOptionList(suffixDn));


        // The order of these checks sets which message wins. A refresh error comes first, then the
        // empty topology. The image is built only in the final branch, so no image is produced
        // when either of the first two applies.
        if (_errorRefreshing != null) {
            alert.setValue("error");
            alert.setSummary(i18n.getMessage("general.error.summary"));
            alert.setDetail(_errorRefreshing);
        } else if (getSortedReplicatedSuffixes().size() == 0) {
            // There is no list of replicated suffixes.
            alert.setValue("warning");
            alert.setSummary(i18n.getMessage(
                    SECTION + ".noreplicatedsuffixes.summary"));
            alert.setDetail(i18n.getMessage(
                    SECTION + ".noreplicatedsuffixes.detail"));
        } else {
            // Is information incomplete?
            if (isInformationIncomplete(suffixDn)) {
                // warn Admin
                alert.setValue("warning");
                alert.setSummary(i18n.getMessage(
                        SECTION + ".informationincomplete.summary"));
                alert.setDetail(i18n.getMessage(
                        SECTION + ".informationincomplete.detail"));
            } else {
                alert.setSummary(null);
                alert.setDetail(null);
            }
            // Defaults.
            // If SHOW_ALL
            // then set to null.
            String filterComboValue =
                    (String) filterCombobox.getValue();
            // The "all replicas" entry maps to a null filter. Any other value is a host display
            // string taken from the filter list and matched by the image creator.
            String filter = null;
            if (filterComboValue != null) {
                if (!filterComboValue.equals(SHOW_ALL)) {
                    filter = filterComboValue;
                }
            }
            CCRadioButton filteredRadio =
                    (CCRadioButton) getChild(CHILD_RADIO_FILTERED);
            Object radioFilteredValue = filteredRadio.getValue();
            boolean hideFiltered =
                    HIDE.equals(radioFilteredValue);

            CCCheckBox cbDomain =
                    (CCCheckBox) getChild(CHILD_CHECKBOX_DOMAIN);
            Object cbDomainValue = cbDomain.getValue();
            boolean groupByDomain = TRUE.equals(cbDomainValue);

            CCCheckBox cbDelay =
                    (CCCheckBox) getChild(CHILD_CHECKBOX_DELAY);
            Object cbDelayValue = cbDelay.getValue();
            boolean showDelay = TRUE.equals(cbDelayValue);

            String masterOfReference = null;
            // masterOfReference stays null for the global delay, and whenever the delay checkbox
            // is unchecked. Otherwise it holds the server ID that the delay list uses as its
            // option value, not the display name.
            if (showDelay) {
                String delayComboValue =
                        (String) delayCombobox.getValue();
                if (!GLOBAL_DELAY.equals(delayComboValue)) {
                    masterOfReference = delayComboValue;
                }
            }
            CCCheckBox cbGroup =
                    (CCCheckBox) getChild(CHILD_CHECKBOX_GROUP);
            Object cbGroupValue = cbGroup.getValue();
            boolean groupNodes = TRUE.equals(cbGroupValue);
            // Unique name
            String imageIdentifier =
                    "replicationTopology" + HtmlUtil.getUniqueValue();
            // build a model
            MHCTopologyCacheModel model =
                    new MHCTopologyCacheModel(getTopologyCache(),
                            suffixDn, i18n, getSession(),
                            groupByDomain, masterOfReference);

            // ready to create the image creator
            ReplicationTopologyImageCreator imageCreator =
                    new ReplicationTopologyImageCreator(model);
            // Apply the display options.
            imageCreator.setGroupNodes(groupNodes);
            imageCreator.setGroupDomains(groupByDomain);
            imageCreator.setInstanceFilter(filter);
            imageCreator.setHideFiltered(hideFiltered);
            imageCreator.setShowDelay(showDelay);

            // save png representation in the session's image cache.
            try {
                // ask to send as a png.
                String extension = "png";
                byte[] imageBytes =
                        imageCreator.getImageBytes(extension);
                // The cache lives in the HTTP session under this exact attribute name. It is
                // created lazily, on the first render in a session, so the image servlet has to
                // read the same key.
                ImageCache imageCache =
                        (ImageCache) getSession().
                                getAttribute("Property Image Cache");
                // not found?
                if (imageCache == null) {
                    // create a new one
                    imageCache = new ImageCache();
                    // save it.
                    getSession().setAttribute(
                            "Property Image Cache", imageCache);
                }
                // The identifier stored here must match the one encoded into the image src below,
                // or the servlet will not find the bytes.
                imageCache.cacheImage(imageIdentifier, imageBytes,
                        extension);
            } catch (IOException ioe) {
                // Tell Admin about the error
                ViewBeanUtils.debug("Exception creating bytes");
                ViewBeanUtils.debug(ioe);
                // The exception text is passed as the message argument so the detail can show it.
                // The image src and dimensions are still set afterwards.
                String[] arg = {ioe.toString()};
                // set the alert message
                alert.setSummary(i18n.getMessage(SECTION +
                        ".errorcreatingimage.summary"));
                alert.setDetail(i18n.getMessage(SECTION +
                        ".errorcreatingimage.detail", arg));
            }
            // the source url should also include the identifier.
            CCImageField image = (CCImageField) getChild(CHILD_IMAGE);
            // The src is set even if caching failed. In that case the identifier has no stored
            // bytes.
            image.setValue(ReplicationTopologyImageServlet.getImageSrc(
                    imageIdentifier, getModuleURL()));
            // set the dimensions of the image so the rendering is quick.
            // No need for client to calculate endlessly heights
            // and widths.
            image.setWidth(imageCreator.getImageWidth());
            // Width and height come from the same creator that produced the bytes, so they match
            // the cached PNG.
            image.setHeight(imageCreator.getImageHeight());
        }
        // Pass the event along.
        super.beginDisplay(event);
    }

    /**
     * Register children.
     */
    protected void registerChildren() {
        // Every name registered here must be handled in createChild, or that method throws
        // IllegalArgumentException.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_COMBOBOX_SUFFIX, CCDropDownMenu.class);
        registerChild(CHILD_HREF_COMBOBOX_SUFFIX, CCHref.class);

        registerChild(CHILD_HREF_TO_CUSTOMIZE, CCHref.class);
        registerChild(CHILD_HREF_TO_CUSTOMIZE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_IMAGE, CCImageField.class);
        registerChild(CHILD_LABEL_SUFFIX, CCLabel.class);
        registerChild(CHILD_LABEL_CUSTOMIZE, CCLabel.class);
        registerChild(CHILD_LABEL_SHOW, CCLabel.class);
        registerChild(CHILD_LABEL_GROUPING, CCLabel.class);
        registerChild(CHILD_COMBOBOX_FILTER, CCDropDownMenu.class);
        registerChild(CHILD_RADIO_FILTERED, CCRadioButton.class);

        registerChild(CHILD_CHECKBOX_DELAY, CCCheckBox.class);
        registerChild(CHILD_COMBOBOX_DELAY, CCDropDownMenu.class);

        registerChild(CHILD_CHECKBOX_DOMAIN, CCCheckBox.class);
        registerChild(CHILD_CHECKBOX_GROUP, CCCheckBox.class);

        registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
        registerChild(CHILD_UPDATE_VIEW_BUTTON, CCButton.class);

        // Add children from page title model.
        getPageTitleModel().registerChildren(this);
    }

    /**
     * Create children.
     *
     * @param name the child name
     * @return the created child
     */
    @Override
    protected View createChild(String name) {
        View view;
        if (name.equals(CHILD_MASTHEAD)) {
            view = new CCSecondaryMasthead(this, name);
        } else if (name.equals(CHILD_FORM)) {
            view = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            view = new CCPageTitle(this, getPageTitleModel(), name);
        } else if (name.equals(CHILD_HREF_TO_CUSTOMIZE_TEXT)) {
            view = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_HREF_TO_CUSTOMIZE) ||
                name.equals(CHILD_HREF_COMBOBOX_SUFFIX)) {
            view = new CCHref(this, name, null);
        } else if (name.equals(CHILD_ALERT)) {
            view = new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_IMAGE)) {
            view = new CCImageField(this, name, null);
        } else if (name.equals(CHILD_LABEL_SUFFIX) ||
                name.equals(CHILD_LABEL_CUSTOMIZE) ||
                name.equals(CHILD_LABEL_SHOW) ||
                name.equals(CHILD_LABEL_GROUPING)) {
            view = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_COMBOBOX_FILTER)) {
            view = new CCDropDownMenu(this, name, null);
        } else if (name.equals(CHILD_COMBOBOX_DELAY)) {
            view = new CCDropDownMenu(this, name, null);
        } else if (name.equals(CHILD_RADIO_FILTERED)) {
            // The filtered radio starts on FADE, so filtered replicas are faded rather than hidden
            // unless the user picks HIDE.
            view = new CCRadioButton(this, name, FADE);
            ((CCRadioButton) view).setOptions(RADIO_BUTTON_OPTIONS);
        } else if (name.equals(CHILD_CHECKBOX_GROUP)) {
            // The last argument is the initial checked state. Grouping nodes starts unchecked,
            // while grouping by domain and showing delays start checked.
            view = new CCCheckBox(this, name, TRUE,
                    FALSE, false);
        } else if (name.equals(CHILD_CHECKBOX_DOMAIN)) {
            view = new CCCheckBox(this, name, TRUE,
                    FALSE, true);
        } else if (name.equals(CHILD_CHECKBOX_DELAY)) {
            view = new CCCheckBox(this, name, TRUE,
                    FALSE, true);
        } else if (name.equals(CHILD_UPDATE_VIEW_BUTTON) ||
                name.equals(CHILD_CLOSE_BUTTON)) {
            view = new CCButton(this, name, null);
        } else if (name.equals(CHILD_COMBOBOX_SUFFIX)) {
            // The suffix drop-down is reused rather than created anew, so the instance that
            // getSelectedSuffixDN reads is the one that is rendered.
            view = getComboBoxSuffix();
        } else if (getPageTitleModel().isChildSupported(name)) {
            view = getPageTitleModel().createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                    "ReplicationTopologyViewBean.createChild " +
                            "Invalid child name [" + name + "]");
        }
        return view;
    }


    /**
     * Return the title model.
     *
     * @return the page title model
     */
    private CCPageTitleModel getPageTitleModel() {
        if (_pageTitleModel == null) {
            _pageTitleModel =
                    new CCPageTitleModel(
                            RequestManager.getRequestContext().getServletContext(),
                            TITLE_MODEL_XML);
        }
        return _pageTitleModel;
    }

    /**
     * Get combosuffix optionlist.
     *
     * @return the suffix options
     */
    private OptionList getComboSuffixOptionList() {
        // Just once.
        if (_comboSuffixOptionList == null) {
            // Built once and shared by the drop-down. When there are no replicated suffixes, it
            // holds a single placeholder whose value is the message key, so the list is never
            // empty and get(0) in beginDisplay is safe.
            _comboSuffixOptionList = new OptionList();
            // Do we have anything.
            if (getSortedReplicatedSuffixes().size() > 0) {
                Iterator it = getSortedReplicatedSuffixes().iterator();
                while (it.hasNext()) {
                    String suffixDn = (String) it.next();
                    _comboSuffixOptionList.add(
                            new CCOption(suffixDn, suffixDn));
                }
            } else {
                _comboSuffixOptionList.add(
                        new CCOption(NO_REPLICATED_SUFFIXES,
                                NO_REPLICATED_SUFFIXES));
            }
        }
        return _comboSuffixOptionList;
    }

    /**
     * Get comboFilter optionList.
     *
     * @return the filter options
     */
    private OptionList getComboFilterOptionList(String suffixDn) {
        // Just once.
        if (_comboFilterOptionList == null) {
            _comboFilterOptionList = new OptionList();
            // This depends only on whether any replicated suffix exists. If the entry for suffixDn
            // is not in the cache, the replica group is left without replica options.
            if (getSortedReplicatedSuffixes().size() > 0) {
                // Add "All Replicas" at the beginning.
                _comboFilterOptionList.add(
                        new CCOption(SHOW_ALL, SHOW_ALL));
                _comboFilterOptionList.add(new CCOptionSeparator());
                // Add replicas in suffix.
                CCOptionGroup replicaGroupOption =
                        new CCOptionGroup(
                                "replicationtopology.replicagroup",
                                REPLICA_FILTER);

                // May be null if the DN is no longer in the cache.
                SuffixCacheEntry suffix =
                        ViewBeanUtils.getSuffixCacheEntryForDn(
                                suffixDn,
                                getTopologyCache().getAllSuffixes());
                // Add all replicated servers.
                Iterator it = (suffix != null) ?
                        suffix.getReplicas().iterator() : new HashSet().iterator();
                CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
                // The TreeSet sorts the host display strings and removes duplicates, so two
                // replicas that show the same short host name produce a single option.
                TreeSet displays = new TreeSet();
                while (it.hasNext()) {
                    ReplicaCacheEntry replica =
                            (ReplicaCacheEntry) it.next();
                    boolean isReplicated =
                            ViewBeanUtils.isReplicated(replica);
                    if (isReplicated) {
                        DSServerCacheEntry directoryServer =
                                replica.getServer();
                        // Add an option
                        String instanceDisplay =
                                ViewBeanUtils.getHostShortDisplay(
                                        directoryServer, i18n);
                        displays.add(instanceDisplay);
                    }
                }
                it = displays.iterator();
                while (it.hasNext()) {
                    String display = (String) it.next();
                    // The display string is also the option value. This is what the filter passed
                    // to the image creator is compared with.
                    replicaGroupOption.add(
                            new CCOption(
                                    display, // display
                                    display, // value
                                    false));

                }
                _comboFilterOptionList.add(replicaGroupOption);
            } else {
                _comboFilterOptionList.add(
                        new CCOption(NO_REPLICAS, NO_REPLICAS));
            }
        }
        return _comboFilterOptionList;
    }

    /**
     * Get combobox delay optionList.
     *
     * @param suffixDn the selected suffix DN, or null
     * @return the delay options
     */
    private OptionList getComboDelayOptionList(String suffixDn) {
        // Just once.
        if (_comboDelayOptionsList == null) {
            // Add the global delay at the beginning.
            _comboDelayOptionsList = new OptionList();
            _comboDelayOptionsList.add(
                    new CCOption(GLOBAL_DELAY, GLOBAL_DELAY));

            _comboDelayOptionsList.add(new CCOptionSeparator());
            // Add masters in suffix.
            CCOptionGroup masterGroupOption =
                    new CCOptionGroup(MASTER_DELAY,
                            MASTER_DELAY);

            // Masters are sorted by display string. hmIDS maps each display string back to the
            // server ID used as the option value. If two masters share a display string, only one
            // option remains and it carries the ID put last.
            TreeSet masters = new TreeSet();
            HashMap hmIDS = new HashMap();

            SuffixCacheEntry suffix = null;
            // A null suffixDn, meaning no replicated suffix, leaves the group holding only the
            // NO_MASTERS placeholder.
            if (suffixDn != null) {
                // Cannot return null because by choosing a
                // suffixDN, that suffix is available.
                suffix = ViewBeanUtils.getSuffixCacheEntryForDn(
                        suffixDn,
                        getTopologyCache().getAllSuffixes());
            }

            if (suffix != null) {
                // Add all master servers.
                Iterator it = suffix.getReplicas().iterator();
                CCI18N i18n = ViewBeanUtils.get18N(
                        getRequestContext());
                while (it.hasNext()) {
                    ReplicaCacheEntry replica =
                            (ReplicaCacheEntry) it.next();
                    // Only add masters (role 1).
                    boolean isMaster =
                            replica.getRole() == ReplicaCacheEntry.ROLE_MASTER;
                    if (isMaster) {
                        DSServerCacheEntry server =
                                replica.getServer();
                        // Add an option
                        String instanceDisplay =
                                ViewBeanUtils.getHostShortDisplay(
                                        server, i18n);
                        masters.add(instanceDisplay);
                        // add it to the mapping.
                        hmIDS.put(instanceDisplay,
                                ViewBeanUtils.getDirectoryServerID(
                                        server));
                    }
                }
            }
            // The placeholder keeps the option group non-empty when the suffix has no masters.
            if (masters.size() == 0) {
                masterGroupOption.add(
                        new CCOption(NO_MASTERS, NO_MASTERS, false));
            } else {
                Iterator it = masters.iterator();
                while (it.hasNext()) {
                    String display = (String) it.next();
                    String id = (String) hmIDS.get(display);
                    masterGroupOption.add(
                            new CCOption(display, // display
                                    id, // value
                                    false));
                }
            }
            _comboDelayOptionsList.add(masterGroupOption);
        }
        return _comboDelayOptionsList;
    }


    /**
     * Get the topology cache.
     *
     * @return the topology cache stored in the session
     */
    private TopologyCache getTopologyCache() {
        // Returns whatever the session holds under "Topology Cache". Every caller dereferences it
        // directly, so the session must already have it set.
        return (TopologyCache)
                getSession().getAttribute("Topology Cache");
    }


    /**
     * Filter suffixes that are replicated and sort them.
     *
     * @return the sorted DNs of the replicated suffixes
     */
    private SortedSet getSortedReplicatedSuffixes() {
        // Computed once per bean instance from the topology cache. The TreeSet orders DNs by plain
        // string comparison, and that order drives the suffix drop-down and the default selection.
        if (_sortedReplicatedSuffixes == null) {
            Set suffixes =
                    getTopologyCache().getAllSuffixes();
            _sortedReplicatedSuffixes = new TreeSet();
            Iterator it = suffixes.iterator();
            while (it.hasNext()) {
                SuffixCacheEntry suffix =
                        (SuffixCacheEntry) it.next();
                // Get its replicas
                Set replicas = suffix.getReplicas();
                boolean isReplicated = false;
                // Run thru the replicas. If any one replica has a
                // role other than 0 (not replicated), then it is.
                Iterator replicaIterator = replicas.iterator();
                // Stops at the first replica with a non-zero role. Role 0 means not replicated, so
                // a suffix whose replicas are all role 0, or that has no replicas, is left out.
                while (replicaIterator.hasNext() && !isReplicated) {
                    // fetch the replica.
                    ReplicaCacheEntry replica =
                            (ReplicaCacheEntry) replicaIterator.next();
                    isReplicated = (replica.getRole() != ReplicaCacheEntry.ROLE_STANDALONE);
                }
                // Is it replicated?
                if (isReplicated) {
                    _sortedReplicatedSuffixes.add(suffix.getDN());
                }
            }
        }
        return _sortedReplicatedSuffixes;
    }

    /**
     * Returns null when nothing has been chosen and no default hint applied.
     */
    private String getSelectedSuffixDN() {
        // Fetch the selected suffix DN if any.
        String selectedSuffixDN =
                (String) getComboBoxSuffix().getValue();
        return selectedSuffixDN;
    }

    /**
     * @return combo box suffix.
     */
    private CCDropDownMenu getComboBoxSuffix() {
        // Only once.
        if (_comboboxSuffix == null) {
            // default
            String value = null;
            // Is the default value set?
            boolean comboSuffixDefaultValueSet =
                    TRUE.equals(
                            getPageSessionAttribute(
                                    COMBOBOX_SUFFIX_DEFAULT_VALUE_SET));
            // No value set?
            if (!comboSuffixDefaultValueSet) {
                // Are we given a hint from main page?
                String defaultSuffix =
                        (String) getPageSessionAttribute(
                                DEFAULT_SUFFIX);
                // The DEFAULT_SUFFIX hint from the page session is used only the first time the
                // drop-down is built in that page session, and only if it names a replicated
                // suffix. The flag set below keeps it from overriding the user's later choices.
                if (defaultSuffix != null &&
                        getSortedReplicatedSuffixes().contains(
                                defaultSuffix)) {
                    // Use it as the default.
                    value = defaultSuffix;
                }
                // Remember that we have done something.
                setPageSessionAttribute(
                        COMBOBOX_SUFFIX_DEFAULT_VALUE_SET, TRUE);
            }
            // new Object
            _comboboxSuffix = new CCDropDownMenu(
                    this, CHILD_COMBOBOX_SUFFIX, value);
            // Set the options.
            _comboboxSuffix.setOptions(getComboSuffixOptionList());
        }
        return _comboboxSuffix;
    }

    /**
     * Determine if the information about the replicas of the suffix
     * is incomplete.
     *
     * @param suffixDn the suffix DN
     * @return true if a replicated server is not accessible, not running
     *         or orphan
     */
    private boolean isInformationIncomplete(String suffixDn) {
        // Returns false when the DN is null or unknown. The loop stops at the first replicated
        // server that is inaccessible, not running, or orphaned.
        boolean isInformationIncomplete = false;
        SuffixCacheEntry suffix =
                ViewBeanUtils.getSuffixCacheEntryForDn(
                        suffixDn,
                        getTopologyCache().getAllSuffixes());
        // Do we have a valid suffix
        if (suffix != null) {
            // Iterate thru all replicas in the suffix.
            Iterator it = suffix.getReplicas().iterator();
            while (it.hasNext() && !isInformationIncomplete) {
                ReplicaCacheEntry replica =
                        (ReplicaCacheEntry) it.next();

                boolean isReplicated =
                        ViewBeanUtils.isReplicated(replica);
                if (isReplicated) {
                    DSServerCacheEntry server =
                            replica.getServer();
                    // Any one of the three conditions is enough. Evaluation short-circuits, so
                    // later checks are skipped once an earlier one is true.
                    isInformationIncomplete =
                            // is server NOT accessible?
                            !(ViewBeanUtils.isServerAccessible(server)) ||
                                    // is server NOT running?
                                    !(ViewBeanUtils.isServerRunning(
                                            replica.getServer(),
                                            true,
                                            getSession())) ||
                                    // is server orphan?
                                    ViewBeanUtils.isOrphanServer(server);
                }
            }
        }
        return isInformationIncomplete;
    }

}
