/*
 * A wizard page where the user picks a registered host from a list or types a new one, gives a
 * server path, and chooses the default or another CACAO port. Pairs of radio buttons pick between
 * the host list and the host field, and between the default and the other port. createChild builds
 * children on demand and splits each radio group into single-option buttons, using an index suffix
 * on the child name. getErrorMsg checks host, path and port, then uses the topology cache to
 * reject a host and path that are already registered. beginComponentDisplay fills the default-port
 * label and, for servers not marked as DS, a warning text.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 *
 * View class for RegisterServerHostPathCacaoPort.jsp.
 */
public class RegisterServerHostPathCacaoPortView extends AbstractWizardPage {

    // Labels
    private static final String CHILD_LABEL_HOST =
            "HostLabel"; //NOI18N
    static final String CHILD_LABEL_PATH =
            "PathLabel"; //NOI18N
    private static final String CHILD_LABEL_DESCRIPTION =
            "DescriptionLabel"; //NOI18N
    
    private static final String CHILD_LABEL_CACAO_PORT =
            "CacaoPortLabel"; //NOI18N
    
    private static final String CHILD_LABEL_CACAO_DEFAULT_PORT =
            "CacaoDefaultPortLabel"; //NOI18N
    
    private static final String CHILD_LABEL_CACAO_OTHER_PORT =
            "CacaoOtherPortLabel"; //NOI18N

    static final String CHILD_RADIO_HOST = "RadioButtonHost"; //NOI18N
    static final String CHILD_RADIO_CACAO_PORT = "RadioCacaoPort"; //NOI18N
    static final String CHILD_COMBOBOX_HOST = "ComboboxHost";   //NOI18N

    // Text Fields
    static final String CHILD_TEXTFIELD_HOST = "TextfieldHost"; //NOI18N
    static final String CHILD_TEXTFIELD_PATH = "TextfieldPath"; //NOI18N
    static final String CHILD_TEXTFIELD_DESCRIPTION = "TextfieldDescription"; //NOI18N
    static final String CHILD_TEXTFIELD_CACAO_PORT = "TextfieldCacaoPort"; //NOI18N

    // Warning Area (Data Proxy Mode only)
    static final String CHILD_WARNING_IMAGE =
            "WarningImage"; //NOI18N
    static final String CHILD_WARNING_TEXT =
            "WarningText"; //NOI18N

    /* The path of the pagelet jsp file. */
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/RegisterServerHostPathCacaoPort.jsp"; //NOI18N

    private static final String SECTION =
            "registerserverhostpathcacaoport"; //NOI18N

    /**
     * Resource Keys used with HOST_RADIO_BUTTON_OPTIONS
     */
    static final String REGISTERED =
            SECTION + "." + "registered"; //NOI18N
    static final String NOT_REGISTERED =
            SECTION + "." + "notregistered"; //NOI18N
    
    static final String DEFAULT_PORT =
            SECTION + "." + "defaultport"; //NOI18N
    
    static final String NOT_DEFAULT_PORT =
            SECTION + "." + "otherport"; //NOI18N


    // Allowed range of CACAO port number
    static final int MIN_CACAO_PORT = 1;
    /**
     * Inclusive bounds checked in getErrorMsg: 1 and 65535 pass, while 0 and 65536 fail.
     */
    static final int MAX_CACAO_PORT = 65535;

    /**
     * Supported Radio Button options
     */
    private final OptionList HOST_RADIO_BUTTON_OPTIONS =
            new OptionList(new String[]{REGISTERED,
                NOT_REGISTERED},
                new String[]{REGISTERED, NOT_REGISTERED});

    /**
     * Constructor function
     */
    public RegisterServerHostPathCacaoPortView(View parent, Model model) {
        super(parent, ViewBeanUtils.getPageName(
            RegisterServerHostPathCacaoPortView.class));
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Returns the pagelet URL
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns null when everything passes. Otherwise it returns the host, path and port messages
     * joined by backslash-n, or a single "already registered" message.
     */
    public String getErrorMsg() {

        String errorMessage = null;
        CCI18N i18n = getI18n();
        DefaultModel model = (DefaultModel) getDefaultModel();
        String hostValue = null;
        // The host label flag is cleared first and set again only in the typed-host branch, so
        // switching to the list clears a stale highlight.
        setShowLabelError(CHILD_LABEL_HOST, false);

        String newHost = (String)
                model.getValue(CHILD_RADIO_HOST);

        // The model must hold a value for the host radio group, because equals is called on it
        // directly.
        if (newHost.equals(NOT_REGISTERED)) {
            hostValue = (String)
                    model.getValue(CHILD_TEXTFIELD_HOST);

            if (!ViewBeanUtils.isValidHostValue(hostValue)) {
                errorMessage =
                        ViewBeanUtils.addToErrorMessage(errorMessage,
                        i18n.getMessage(SECTION + "." + "invalidhostname"),
                        "\\n");
                setShowLabelError(CHILD_LABEL_HOST, true);
            }
        } else {
            // Registered: Need to get the host value from combobox
            hostValue = (String)
                    model.getValue(CHILD_COMBOBOX_HOST);
        }

        String path =
                (String)model.getValue(
                        CHILD_TEXTFIELD_PATH);


        if (!ViewBeanUtils.isValidPath(path)) {
            setShowLabelError(CHILD_LABEL_PATH, true);
            errorMessage =
                    ViewBeanUtils.addToErrorMessage(errorMessage,
                    i18n.getMessage(SECTION + "." + "invalidpath"),
                    "\\n");
        } else {
           setShowLabelError(CHILD_LABEL_PATH, false);
        }
          
        // Cleared up front because the port is checked only when "other port" is chosen; with the
        // default port, the text field is ignored.
        setShowLabelError(CHILD_LABEL_CACAO_PORT, false);
          
        String radioPort = (String) 
                model.getValue(CHILD_RADIO_CACAO_PORT);
          
        if (radioPort.equals(NOT_DEFAULT_PORT)) {
            String portValue =  (String) 
                model.getValue(CHILD_TEXTFIELD_CACAO_PORT);
        
            boolean isValidPort = false;
            
            try {
                // Any parse failure leaves isValidPort false: "8080" passes, "abc" throws and is
                // rejected, and "0" parses but falls outside the range.
                int port = Integer.parseInt(portValue);
                
                if ((port >= MIN_CACAO_PORT) && (port <= MAX_CACAO_PORT)) {
                    isValidPort = true;
                }
            } catch (Exception ex) {
            }

            if (!isValidPort) {
                errorMessage = ViewBeanUtils.addToErrorMessage(
                    errorMessage,
                    i18n.getMessage(SECTION + "." + "invalidport"),
                    "\\n");
            }
            
            // The label flag follows the check result, so a valid port clears an earlier
            // highlight.
            setShowLabelError(CHILD_LABEL_CACAO_PORT, !isValidPort);
        }
          
        // The duplicate check runs only when no earlier error was found. It builds a server ID
        // from the host and path, and if a server with that ID is in the cache, the message
        // reports the host and path.
        if (errorMessage == null) {
            // hostValue is now the target string
            String id = ViewBeanUtils.getServerID(hostValue, path);
            Object server =
                    ViewBeanUtils.getServerForID(id,
                    getTopologyCache().getAllServers());
            if (server != null) {
                String[] args = {hostValue, path};
                errorMessage =
                        i18n.getMessage(SECTION + "." + "alreadyregistered",
                        args);
            }
        }

        return errorMessage;
    }

    /**
     * Register as child of the view
     */
    protected void registerChildren() {
        registerChild(CHILD_LABEL_HOST, CCLabel.class);
        registerChild(CHILD_LABEL_CACAO_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_CACAO_DEFAULT_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_CACAO_OTHER_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_PATH, CCLabel.class);
        registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
        registerChild(CHILD_TEXTFIELD_HOST, CCTextField.class);
        registerChild(CHILD_TEXTFIELD_CACAO_PORT, CCTextField.class);
        registerChild(CHILD_TEXTFIELD_PATH, CCTextField.class);
        registerChild(CHILD_TEXTFIELD_DESCRIPTION, CCTextField.class);
        registerChild(CHILD_RADIO_HOST, CCRadioButton.class);
        registerChild(CHILD_RADIO_CACAO_PORT, CCRadioButton.class);
        registerChild(CHILD_COMBOBOX_HOST, CCDropDownMenu.class);
        registerChild(CHILD_WARNING_IMAGE, CCImageField.class);
        registerChild(CHILD_WARNING_TEXT, CCStaticTextField.class);
    }


    @Override
    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {
        // Get the CacaoDefaultPortLabel content (default CACAO port)
        CCI18N i18n = this.getI18n();
        // The default CACAO port number is passed as the argument of the "defaultportnum" message,
        // which becomes the label text.
        String[] arg = { String.valueOf(11162)};
        String label = i18n.getMessage(
            SECTION + "." + "defaultportnum", arg);
        setDisplayFieldValue(CHILD_LABEL_CACAO_DEFAULT_PORT, label);

        // Show warning for DPS only
        if (!isDS()) {
            setDisplayFieldValue(
                CHILD_WARNING_TEXT, SECTION + ".warning.text." + "dps");
        }
        super.beginComponentDisplay(event);
    }


    /**
     * Create a View child
     */
    @Override
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_LABEL_HOST) ||
                name.equals(CHILD_LABEL_CACAO_PORT) ||
                name.equals(CHILD_LABEL_PATH) ||
                name.equals(CHILD_LABEL_DESCRIPTION) ||
                name.equals(CHILD_LABEL_CACAO_DEFAULT_PORT) ||
                name.equals(CHILD_LABEL_CACAO_OTHER_PORT)) {
            child = new CCLabel(this, name,  null);
        } else if (name.equals(CHILD_TEXTFIELD_HOST) ||
                name.equals(CHILD_TEXTFIELD_CACAO_PORT) ||
                name.equals(CHILD_TEXTFIELD_PATH) ||
                name.equals(CHILD_TEXTFIELD_DESCRIPTION)) {
            child = new CCTextField(this, name,  null);
        } else if (name.startsWith(CHILD_RADIO_HOST)) {

            // The index suffix of the child name selects the single
            // option shown by this radio button
            String modelValue = ((String) getDefaultModel().
                    getValue(CHILD_RADIO_HOST));
            if (modelValue == null) {
                modelValue = REGISTERED;
            }

            // Every button is created under the base name, so all of them bind to the same model
            // value. That value defaults to REGISTERED when the model holds none.
            CCRadioButton rb = new CCRadioButton(
                this, CHILD_RADIO_HOST, null);
            OptionList options = null;
            String index = name.substring(CHILD_RADIO_HOST.length());

            if ("1".equals(index)) {
                options = new OptionList(new String[]{REGISTERED},
                    new String[]{REGISTERED});
            } else if ("2".equals(index)) {
                options = new OptionList(new String[]{NOT_REGISTERED},
                    new String[]{NOT_REGISTERED});
            } else {
                if (index.length() > 0) {
                    throw new IllegalStateException("Unknown index: "
                                                    + index);
                }
            }

            rb.setOptions(options);
            rb.setValue(modelValue);
            child = rb;
        } else if (name.startsWith(CHILD_RADIO_CACAO_PORT)) {
            
            // When the model holds no value, it defaults to the same key as DEFAULT_PORT, so the
            // default-port button starts selected.
            String modelValue = ((String) getDefaultModel().
                    getValue(CHILD_RADIO_CACAO_PORT));
            if (modelValue == null) {
                modelValue = 
                    SECTION + "." + "defaultport";
            }
            
            CCRadioButton rb = new CCRadioButton(
                this, CHILD_RADIO_CACAO_PORT, null);
            
            OptionList optionsRadioButton = null;
            String index = null;
            // Uses the same suffix scheme as the host radio group: "1" is the default port, "2" is
            // another port, no suffix gives null options, and anything else throws.
            index = name.substring(CHILD_RADIO_CACAO_PORT.length());

            if ("1".equals(index)) {
                // Empty option labels leave the visible text to the separate default-port and
                // other-port labels.
                optionsRadioButton = new OptionList(new String[]{""},
                    new String[]{SECTION + "." + "defaultport"});
            } else if ("2".equals(index)) {
                optionsRadioButton = new OptionList(new String[]{""},
                    new String[]{SECTION + "." + "otherport"});
            } else {
                if (index.length() > 0) {
                    throw new IllegalStateException("Unknown index: "
                        + index);
                }
            }

            rb.setOptions(optionsRadioButton);
            rb.setValue(modelValue);
            child = rb;
        } else if (name.equals(CHILD_COMBOBOX_HOST)) {
            // Creating combobox for host names
            child = new CCDropDownMenu(this, name, null);
            // The host list is rebuilt from the topology cache each time this child is created.
            OptionList options = createComboHostOptionList();
            ((CCDropDownMenu)child).setOptions(options);
        } else if (name.equals(CHILD_WARNING_IMAGE)) {
            CCImageField image = null;
            image = new CCImageField(this, name, CCImage.ALERT_WARNING_SMALL);
            // The warning icon is sized to 11 by 11 pixels.
            image.setHeight(Integer.parseInt("11"));
            image.setWidth(Integer.parseInt("11"));
            child = image;
        } else if (name.equals(CHILD_WARNING_TEXT)) {
            child = new CCStaticTextField(this, name,  null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Create OptionList for the Host Combo box
     * Obtain host names from the ServerCacheEntry objects of the
     * topology cache and builds the OptionList, ordered alphabetically.
     *
     */
    private OptionList createComboHostOptionList() {
        // The cache is read from the session attribute "Topology Cache", whereas getErrorMsg goes
        // through getTopologyCache().
        TopologyCache cache = (TopologyCache)
                getSession().getAttribute(
                "Topology Cache");

        Set allServers = cache.getAllServers();
        Iterator it = allServers.iterator();

        // The TreeSet removes duplicates and sorts: servers on hosts "b", "a" and "b" yield the
        // options "a" and "b", in case-sensitive String order.
        TreeSet orderedHostNames = new TreeSet(); // Alphabetically ordered
        CCOption[] options;

        while (it.hasNext()) {
            ServerCacheEntry server = 
                (ServerCacheEntry) it.next();
            String hostName = ViewBeanUtils.getHostName(server);
            orderedHostNames.add(hostName);
        }

        // The array is sized to the set, so the fill loop's index always stays within bounds.
        options = new CCOption[orderedHostNames.size()];
        it = orderedHostNames.iterator();

        int i = 0;

        while (it.hasNext()) {
            String hostName = (String) it.next();
            // The label and the value are both the host name, and no option is preselected.
            options[i] = new CCOption(hostName, hostName, false);
            i++;
        }

        return new OptionList(options);
    }

    /*
     * Return true if the model marks the server as a Directory Server
     */
    private boolean isDS() {
        return Boolean.TRUE.equals(getDefaultModel().getValue("Is DS"));
    }
}
