package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.EncryptedAttributeCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Defines a table model for the encrypted attributes page.
 */
public class EncryptedAttributesTableModel
extends ActionTableModel {

    private static final String SECTION = "encryptedattributes";
    private ReplicaCacheEntry _replica;


    /**
     * Constructs an empty model.
     */
    public EncryptedAttributesTableModel() {
        // Uses the request context of the current thread, so this constructor only works while a
        // request is being handled.
        this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() +  "/encryptedattributestable.xml");
    }

    /**
     * Constructor, initializes through call to parent constructor.
     * @param context servlet context
     * @param xmlFileURL  The path to the XML file.
     */
    public EncryptedAttributesTableModel(ServletContext context, String xmlFileURL){
        super(context, xmlFileURL);
        initModel();
    }

    /**
     * Initialize the model with data from the resource bundle
     */
    public void initModel(){
        // The column and button counts must match the Col and TableButton entries in the table
        // XML; keys are built as, for example, "encryptedattributes.heading2".
        int nCols = 3;
        for(int i=1; i<=nCols; i++) {
            setActionValue("Col"+i, SECTION+".heading"+i);
        }

        int nButtons = 2;
        for(int i=1; i<=nButtons; i++) {
            setActionValue("TableButton"+i, SECTION+".TableButton"+i);
        }
    }

    /**
     * Set the replica.
     */
    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }

    /**
     * Insert data into the table by iterating over the encrypted attributes
     * of the replica and adding a row to the table (except for the
     * first time when there is already a prepared blank row).
     */
    @Override
    public void repopulateData(){

        // Remove existing data
        clearModelData();

        // get rows for existing data
        Set encryptedAttributes = getEncryptedAttributes();

        // Add new rows
        Iterator it = encryptedAttributes.iterator();
        for(int i=0; it.hasNext(); i++) {

            EncryptedAttributeCacheEntry attr =
                    (EncryptedAttributeCacheEntry)it.next();
            // The model arrives with one blank row already prepared, so only the second and later
            // attributes need a row appended; appending on the first pass would leave an empty
            // leading row.
            if (i > 0) {
                appendRow();
            }
            setValue("AttributeName", attr.getAttrName());
            setValue("AttributeNameHidden", attr.getAttrName());
            setValue("EncryptionScheme", getEncryptionScheme(attr));
            setValue("Description", getDescription(attr));
        }

    }

    /**
     * Returns a set of EncryptedAttributesCacheEntry objects to use as data in
     * the table model.
     * @return A set of EncryptedAttributesCacheEntry representing the encrypted
     *         attributes used to populate the table model.
     */
    private Set getEncryptedAttributes() {

        Set attrsToDisplay = new HashSet();

        // With no replica set the table is shown empty rather than failing.
        if (_replica != null) {

            // Remove clear text attributes
            Iterator it = _replica.getEncryptedAttributes().iterator();
            while(it.hasNext()) {

                EncryptedAttributeCacheEntry encrAttr =
                        (EncryptedAttributeCacheEntry)it.next();
                // Clear-text entries are excluded, so only attributes that are actually encrypted
                // are shown; the result is a HashSet, so row order is not stable between
                // refreshes.
                if (ViewBeanUtils.isClearText(encrAttr) == false) {
                    attrsToDisplay.add(encrAttr);
                }
            }
        }

        return attrsToDisplay;
    }



    /**
     * Returns the algorithm for the attribute.
     * @param attr The attribute to get the algorithm from.
     * @return The label of the algorithm for the attribute;
     *         "general.notavailable", if it cannot be found.
     */
    private String getEncryptionScheme(EncryptedAttributeCacheEntry attr) {

        String value = null;
        String v = (String)ViewBeanUtils.getFirstValue(attr.getProperties(),
                                                       "algorithm");
        if (v != null) {

            OptionList options = NewEncryptedAttributesViewBean.OPTIONS;
            // The loop stops at the first option whose value matches, so with duplicate values the
            // earliest label wins; matching ignores case, so "AES" and "aes" pick the same option.
            for(int i=0; (i<options.size()) && (value==null); i++) {
                if (options.get(i).getValue().equalsIgnoreCase(v)) {
                    value = options.get(i).getLabel();
                }
            }
        }

        // Covers both a missing algorithm property and an algorithm that matches no option.
        if (value == null) {
            value = "general.notavailable";
        }

        return value;
    }

    /**
     * Returns the description for the attribute.
     * @param attr The attribute to get the description from.
     * @return The description for the attribute; "general.notavailable", if
     *         the description is missing or empty.
     */
    private String getDescription(EncryptedAttributeCacheEntry attr) {

        String value = (String)ViewBeanUtils.getFirstValue(attr.getProperties(),
                                                           "desc");
        // An empty description is treated the same as a missing one.
        if ((value == null) || (value.length() == 0)) {
            value = "general.notavailable";
        }

        return value;
    }


}
