package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.util.CaseInsensitiveStringSet;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Class to retrieve schema from a domain controller in Windows AD.
 */
public class GetNtSchemaInfo extends AbstractGetSchemaInfo {
    /**
     * The user object class reported for the NT directory. It is public and not final, so other
     * code can change it.
     */
    public static String HARDWIRED_USER_OBJECT_CLASS = new String("User");
    
    public static String[] MANDATORY_ATTRIBUTES_LIST = new String[] { "user_name" };
    
    /**
     * Names that getMandatoryUserAttributes compares against, ignoring case. It is built once from
     * the list above, so later changes to that array are not reflected here.
     */
    public static CaseInsensitiveStringSet MANDATORY_ATTRIBUTES = 
        new CaseInsensitiveStringSet(Arrays.asList(MANDATORY_ATTRIBUTES_LIST));
    
    /**
     * Lazily filled on the first call and reused afterwards. It is not synchronized.
     */
    private HashSet mandAtts = null;
    
    /**
     * Creates a new instance of <code>GetNtSchemaInfo</code> and initializes it to execute.
     */
    public GetNtSchemaInfo() {
        super(null, false);
    }
    
    /**
     * Creates a new instance of <code>GetNtSchemaInfo</code> bound to a specific primary domain
     * controller.
     * 
     * @param host
     *            The primary domain controller to be polled.
     */
    public GetNtSchemaInfo(TopologyHostModel host) {
        super(host, false);       
        
    }
    
    /**
     * Creates a new instance of GetNtSchemaInfo bound to a specific primary domain controller.
     * 
     * @param host
     *            The primary domain controller to be polled.
     * @param useAnonymousConnection
     *            <code>true</code> to only connect anonymously to this host, <code>false</code>
     *            otherwise.
     */
    public GetNtSchemaInfo(TopologyHostModel host, boolean useAnonymousConnection) {
        super(host, useAnonymousConnection);       
    
    }
    
    /**
     * Gets the name of the objectclass of the user in this directory.
     * 
     * @return A one element array containing the name of the objectclass of the user in this
     *         directory. This is "User"
     */
    public String[] getUserObjectClasses() {
        return new String[] { HARDWIRED_USER_OBJECT_CLASS };
    }
    
    /**
     * The NT schema does not support additional objectclasses.
     * 
     * @param oc
     *            Not used.
     * @return An empty array.
     */
    public String[] getAdditionalObjectClassesForPrimaryClass(String oc) {
        return new String[0];
    }
    
    /**
     * Nothing is fetched. It always reports code 2, the success value.
     */
    protected int doExecute() throws TaskExecutionException, MQClientException {
       return 2;

    }
    
    /**
     * This method returns all of the attributes for the NT domain.
     * 
     * @param oc
     *            The Object class (this parameter is ignored for the NT schema).
     * @return All available attributes in the Windows NT namespace.
     */
    public AttributeDescriptionModel[] getUserAttributes(String oc) {
        // The set drops duplicate attribute models. The returned order is not defined.
        HashSet allAtts = new HashSet();
        allAtts.addAll(Arrays.asList(NTDirectoryGlobalsModel.getAttributes()));
        return (AttributeDescriptionModel[]) allAtts.toArray(new AttributeDescriptionModel[0]);
    }
    
    /**
     * This method returns the mandatory attributes for user accounts in NT.
     * 
     * @param oc
     *            The Object class (this parameter is ignored for the NT schema).
     * @return The mandatory attributes in the Windows NT namespace.
     */
    public AttributeDescriptionModel[] getMandatoryUserAttributes(String oc) {
        // Built once per instance. Later changes to the global attributes are not picked up.
        if (mandAtts == null) {
            mandAtts = new HashSet();
            AttributeDescriptionModel[] attrs = NTDirectoryGlobalsModel.getAttributes();
            for (int y = 0; y < attrs.length; y++) {
                if (MANDATORY_ATTRIBUTES.contains(attrs[y].getName())) {
                    mandAtts.add(attrs[y]);
                }
                
            }
        }
        return (AttributeDescriptionModel[]) mandAtts.toArray(new AttributeDescriptionModel[mandAtts.size()]);
    }
    
    /**
     * The NT schema does not support object class hierarchy.
     * 
     * @param objectClassName
     *            Not used.
     * @return null.
     */
    public String getParentObjectClass(String objectClassName) {
        return null;
    }
    
}
