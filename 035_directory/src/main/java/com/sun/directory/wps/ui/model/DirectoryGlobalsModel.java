package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;
import com.sun.directory.wps.util.CreationExpressionException;
import com.sun.directory.wps.util.DefaultAttributeCreationExpression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import netscape.ldap.LDAPAttribute;

public abstract class DirectoryGlobalsModel
            extends    CROMModel
            implements UserObjectClassModel, OtherObjectClassModel{
    
    /**
     * Attribute name matched, case-sensitively, when the objectclass entry is looked up among the
     * creation defaults.
     */
    static final String LDAP_OBJECT_CLASS_STR = "objectclass";
    /**
     * Tags which attribute list a map check is about. It is an inner class, so each instance
     * belongs to an enclosing model. Equality and hash code depend only on the type string, so the
     * tags of two different models still compare equal. The string must not be null, because
     * equals and hashCode dereference it.
     */
    public class MapType {
        private String type = null;	
        public MapType(String s) {type = s;}

    	public boolean equals(Object o) {
    		if (o instanceof MapType) {
    			MapType m = (MapType)o;
    			return (m.type.equals(type)); 
    		} else {
    			return false;
    		}
    	}
    	public int hashCode() {
			return type.hashCode(); 
    	}
    	public String toString() {
    		return type;
    	}
    	public String toIntlString() {
    		return type;
    	}    	    	
    }
    
    /**
     * Per-instance tags passed to the abstract map check to say whether creation or significant
     * attributes are being checked.
     */
    public MapType MAPTYPE_CREATION    = new MapType("Creation");   
    public MapType MAPTYPE_SIGNIFICANT = new MapType("Significant");
    

    /**
     * Leaves m_typedDelegate null. Every delegate-backed method below dereferences it, so only
     * instances built with the other constructor can use them.
     */
    protected DirectoryGlobalsModel() {}
    
    /**
     * Same bean handed to CROMModel, kept with its concrete type so DirectoryGlobalsBean accessors
     * can be called without casting.
     */
    private DirectoryGlobalsBean m_typedDelegate=null;
    
    protected DirectoryGlobalsModel(DirectoryGlobalsBean delegate) {
        super(delegate);
        m_typedDelegate=delegate;
    }
    
    /**
     * Wraps the delegate's active configuration; both realign methods stop early when the result
     * is null.
     */
    public ActiveConfigurationModel getActiveConfiguration() {
        ActiveConfigurationBean bean = m_typedDelegate.getActiveConfiguration();
        return (ActiveConfigurationModel) ModelFactory.wrapBean(bean);
    }
    
    public AttributeDescriptionModel[] getSignificantAttributeArray(){
        CROMBean[] beans = m_typedDelegate.getSignificantAttributeArray();
        // The target array is sized to the bean count so that wrapBeans can hand back an array
        // whose runtime type makes the cast to AttributeDescriptionModel[] hold.
        AttributeDescriptionModel[] models = 
            new AttributeDescriptionModel[beans.length];
        return (AttributeDescriptionModel[])
            ModelFactory.wrapBeans(beans,models);
    }
    
    
    /**
     * This defaults list is separate from the editable significant list; addSignificantAttribute
     * consults it to skip names already present here.
     */
    public AttributeDescriptionModel[] getSignificantAttributeDefaultArray() {
        CROMBean[] beans = m_typedDelegate.getSignificantAttributeDefaultArray();
        AttributeDescriptionModel[] models = new AttributeDescriptionModel[beans.length];
        models = (AttributeDescriptionModel[]) ModelFactory.wrapBeans(beans,models);
        return models;
    }

    /**
     * Null is ignored. An attribute whose name already appears among the significant defaults is
     * not added, so a default never also lands in the editable list. The name comparison is exact,
     * as done by isInArrayOfAttrs.
     */
    public void addSignificantAttribute(AttributeDescriptionModel ad) {
        if (ad != null) {
            if (!isSignificantAttributeDefault(ad)) {
                m_typedDelegate.addSignificantAttribute(ad.getTypedDelegate());
            }
        }
    }
    
    /**
     * Null is ignored; otherwise the unwrapped bean is passed straight to the delegate.
     */
    public void removeSignificantAttribute(AttributeDescriptionModel ad) {
        if (ad != null) {
            m_typedDelegate.removeSignificantAttribute(ad.getTypedDelegate());
        }
    }
    
    public void deleteAllSignificantAttributes() {
        // Takes a snapshot of the list first and then removes entries one at a time, so the loop
        // is not affected by the list shrinking as it runs.
        AttributeDescriptionModel[] atts = getSignificantAttributeArray();
        if (atts != null) {
            for (int i=0; i < atts.length; i++) {
                removeSignificantAttribute(atts[i]);
            }
        }        
    }
    
    
    /**
     * get the creation attributes for this directory
     */
    public AttributeDescriptionModel[] getCreationAttributeArray() {
        // Collects the beans into a HashSet, so entries that the beans' equals and hashCode treat
        // as duplicates appear only once. HashSet iteration order is unspecified, so the returned
        // order need not match the delegate's order.
        Set attSet = new HashSet();
        CROMBean[] mappedAttBeans =
            m_typedDelegate.getCreationAttributeArray();
        for(int i=0; i < mappedAttBeans.length; i++) {
            CROMBean mappedAttBean = mappedAttBeans[i];
            attSet.add(mappedAttBean);
        }            
        CROMBean[] beans = (CROMBean[])attSet.toArray(new CROMBean[0]);
        AttributeDescriptionModel[] models =
                new AttributeDescriptionModel[beans.length];
        return (AttributeDescriptionModel[])
        ModelFactory.wrapBeans(beans, models);
    }

    
    
    
    
    public void addCreationAttribute(AttributeDescriptionModel ad) {
        if (ad != null) {
            // Null is ignored, and a name already in the creation list is not added again. This is
            // what lets realignment call this method for every mandatory attribute without
            // creating repeats.
            if (!isCreationAttribute(ad))
            {
                m_typedDelegate.addCreationAttribute(ad.getTypedDelegate());
            }
        }
    }
    
    // this will not remove from the significantAttributeDefault list.
    public void removeCreationAttribute(AttributeDescriptionModel ad) {
        // Null is ignored.
        if (ad != null) {
            m_typedDelegate.removeCreationAttribute(ad.getTypedDelegate());
        }
    }
    
    public void deleteAllCreationAttributes() {
        // Takes the same snapshot-then-remove approach as deleteAllSignificantAttributes, working
        // on the deduplicated creation array.
        AttributeDescriptionModel[] atts = getCreationAttributeArray();
        for (int i=0; i < atts.length; i++) {
            removeCreationAttribute(atts[i]);
        }
        
    }
    
    
    protected void checkValidity(ValidityInfoList infos)
    throws InvalidValueException {
        
        // The base-class checks always run first. The map and creation-default checks are added
        // only when isActive reports true, so an inactive directory is validated by CROMModel
        // rules alone.
        super.checkValidity(infos);
        
        if (this.isActive()) {
            
            checkAttributesHaveMaps(infos);
            checkCreationAttributeDefaults(infos);

        }
    }


    
    /**
     * Parses every value of every creation attribute as a creation expression. It reports an error
     * when the expression refers to attributes that are neither creation nor significant
     * attributes. A parse failure is reported instead with the exception's own error id and
     * arguments.
     */
    private void checkCreationAttributeDefaults(ValidityInfoList infos) throws InvalidValueException{

        AttributeDescriptionModel[] creationAttrs = getCreationAttributeArray();
        AttributeDescriptionModel[] significantAttrs = getSignificantAttributeArray();

        // Combined lookup list: creation attributes fill the first slots and significant
        // attributes follow. With 2 creation and 3 significant attributes the array has 5 entries,
        // with creation at indexes 0 and 1 and significant at indexes 2 to 4.
        LDAPAttribute[] crAndSigAttrs = new LDAPAttribute[creationAttrs.length + significantAttrs.length];
        
        for (int i=0; i < creationAttrs.length; i++) {
            crAndSigAttrs[i] = new LDAPAttribute(creationAttrs[i].getName(),creationAttrs[i].getValueArray());
        }
        // i carries on from where the creation entries ended, so the significant attributes are
        // appended rather than written over them.
        int i=creationAttrs.length;
        for (int j=0; j < significantAttrs.length; j++) {
            crAndSigAttrs[i] = new LDAPAttribute(significantAttrs[j].getName(),significantAttrs[j].getValueArray());
            i++;
        }

        // A second copy of the creation attributes, handed to each expression as the set of
        // defaults it may refer to.
        LDAPAttribute[] creationAttributeDefaults = new LDAPAttribute[creationAttrs.length];
        
        for (int k=0; k < creationAttrs.length; k++) {
            creationAttributeDefaults[k] = new LDAPAttribute(creationAttrs[k].getName(),creationAttrs[k].getValueArray());
        }
        
        for(int k = 0; k < creationAttributeDefaults.length; k++) {
            String[] values = creationAttributeDefaults[k].getStringValueArray();
            for (int j=0; j < values.length; j++) {
                try {
                    // Each expression gets a value-less attribute carrying only the target name,
                    // the raw value string and the full defaults array.
                    DefaultAttributeCreationExpression acx =
                        new DefaultAttributeCreationExpression(
                                new LDAPAttribute(creationAttributeDefaults[k].getName()),
                                values[j],
                                creationAttributeDefaults);
                    LDAPAttribute[] unmappedAttrs = acx.getUnmappedAttributes(crAndSigAttrs);
                    if (unmappedAttrs.length > 0) {
                        // Builds a comma-separated list of the unmapped names. For example, two
                        // unmapped attributes a and b give "a, b". This becomes the third message
                        // argument, after the attribute name and the offending value.
                        String msg = unmappedAttrs[0].getName();
                        for (int p=1; p < unmappedAttrs.length; p++) {
                            msg = msg + ", " + unmappedAttrs[p].getName();
                        }
                        infos.addError(ErrorID.CMM_ATTRIBUTES_IN_CREATION_EXPRESSION_NOT_MAPPED_3,
                                new Object[] {creationAttributeDefaults[k].getName(), values[j], msg });
                    }
                } catch (CreationExpressionException e) {
                    // A parse error does not stop the loop, so the remaining values are still
                    // checked.
                    infos.addError(e.getId(), e.getMessageArguments());
                }
            }            
        }
    }
    
    /**
     * Checks if all the significant and creation attributes
     * have Maps for our children.
     */    
    public void checkAttributesHaveMaps(ValidityInfoList infos) 
                throws InvalidValueException {
    
        // The return values of both checks are discarded; the results are carried only by what the
        // checks add to infos.
        checkCreationAttributesHaveMaps(infos);    
        checkSignificantAttributesHaveMaps(infos);
        
    }
    
    public boolean checkCreationAttributesHaveMaps(ValidityInfoList infos)
    throws InvalidValueException {
        // When outbound creates are off, no creation-attribute maps are needed. The check is
        // skipped and false is returned without touching infos.
        boolean copy = getFlowOutboundCreates();
        if (!copy) {
            return false;
        }
        
        AttributeDescriptionModel[] creationAttrs = getCreationAttributeArray();

        return checkAttributesHaveMaps(infos, creationAttrs, MAPTYPE_CREATION);
    }
    
    public boolean checkSignificantAttributesHaveMaps(ValidityInfoList infos)
    throws InvalidValueException {
        
        // Unlike the creation check, this check runs whatever the flow flags are set to.
        AttributeDescriptionModel[] significantAttrs = getSignificantAttributeArray();

        return checkAttributesHaveMaps(infos, significantAttrs, MAPTYPE_SIGNIFICANT);
    }

    
    // return true if we have valid maps (or no attrs to check against)
    // we have attrs to check against
    //     (creation and significant attributes)
    // return false if we don't have valid maps
    //
    // we willl check against creationAttributes and fill in errors if appropriate
    // we will check against significantAttributes and fill in errors if appropriate

    abstract boolean checkAttributesHaveMaps(ValidityInfoList infos, AttributeDescriptionModel[] attributes, 
    		MapType mapType)
    					throws InvalidValueException;
    
    
    
    
    public TopologyHostModel[] getHostsTopologyConfigurationArray() {
        // Wraps the beans the same way as the attribute arrays, producing TopologyHostModel
        // elements.
        CROMBean[] beans = m_typedDelegate.getHostsTopologyConfigurationArray();
        TopologyHostModel[] models = new TopologyHostModel[beans.length];
        return (TopologyHostModel[])
                    ModelFactory.wrapBeans(beans, models);
    }
    
    public void addHostsTopologyConfiguration(TopologyHostModel tph) {
        // Null is ignored.
        if (tph != null) {
            m_typedDelegate.addHostsTopologyConfiguration(tph.getTypedDelegate());
        }
    }
    
    public void removeHostsTopologyConfiguration(TopologyHostModel tph) {
        // Null is ignored.
        if (tph != null) {
            m_typedDelegate.removeHostsTopologyConfiguration(tph.getTypedDelegate());
        }
    }
    
    public TopologyHostModel getSchemaLocation() {
        // Wraps whatever bean setSchemaLocation last stored in the delegate.
        TopologyHostModel host = (TopologyHostModel)
                ModelFactory.wrapBean(m_typedDelegate.getSchemaLocation());
        return host;
    }
    
    public void setSchemaLocation(TopologyHostModel host)
        throws CROMModelException {
        
        // A non-null host is first added to the topology hosts. The list is then read again, and
        // the schema location is set only if some entry equals the host. If none does,
        // CROMModelException is thrown, but the earlier add is not undone. A null host clears the
        // schema location without touching the topology list.
        if (host != null) {
            addHostsTopologyConfiguration(host);
            
            boolean isConfigHost = false;
            
            TopologyHostModel[] tphs = getHostsTopologyConfigurationArray();
            // The null check allows for the array being null. The break stops at the first equal
            // entry, so the location is set only once.
            for (int i=0; tphs!=null && i < tphs.length; i++) {
                if (tphs[i].equals(host)) {
                    isConfigHost = true;
                    m_typedDelegate.setSchemaLocation(host.getTypedDelegate());
                    break;
                }
            }
            if (!isConfigHost) {
                throw new CROMModelException(ErrorID.CMM_SCHEMA_LOCATION_NOT_CONFIG_DIR);
            }

        } else {
            m_typedDelegate.setSchemaLocation(null);
        }
    }
    
    public void setUserObjectClass(String userObjectClass) {
        // A null argument is ignored entirely. Otherwise the new class is compared
        // case-insensitively with the stored one: "person" against "Person" counts as unchanged,
        // while any other difference, or no stored class at all, counts as a change.
        boolean classChanged = false;
    	
        if (userObjectClass != null) {
            String currentUserObjectClass = m_typedDelegate.getUserObjectClass();
            if ( null == currentUserObjectClass ) {
                classChanged = true;                
            } else if (!currentUserObjectClass.equalsIgnoreCase(userObjectClass)) {
                classChanged = true;
            }
            
            // First remove the old objectclasses from creation attributes.
            AttributeDescriptionModel model =
            	getLdapObjectClassAttributeDescriptionModelFromSystemDependantArray();
			// The objectclass entry of the creation defaults is fetched once. It is used both to
			// strip the user-defined classes before the delegate changes and to add them back
			// afterwards. The same list method is called at each step, so an override that derives
			// the list from the current object classes strips the old set and adds the new one.
			// With no objectclass entry, both steps do nothing.
			removeAllLdapUserDefinedObjectClassesFromAttributeDescriptionModel(model);
			
			// Next set the new ones
            m_typedDelegate.setUserObjectClass(userObjectClass);

			// Next update the model to contain the objectclasses.
			updateLdapObjectClassAttributeDescriptionInSystemDependantArray(model);
            
            // realign
            if (classChanged) {
                // Realignment runs only on a real change, because it can remove creation
                // attributes, significant attributes and attribute maps that the new classes no
                // longer allow.
                realignCreationAttributesAndMapsAgainstSchema();
                realignSignificantAttributesAndMapsAgainstSchema();
            }
        }
    }
    
    public String getUserObjectClass() {
        String oc = m_typedDelegate.getUserObjectClass();
        return oc;
    }
    
    public void addOtherObjectClass(String otherObjectClass) {
        // Null is ignored. Unlike setOtherObjectClass, this neither rewrites the objectclass
        // values nor realigns.
        if (otherObjectClass != null) {
            m_typedDelegate.addOtherObjectClass(otherObjectClass);
        }
    }
    
    public void setOtherObjectClass(String[] otherObjectClasses) {
        // Null is ignored. A change is detected without regard to order or case. With stored {a,
        // b}, the new array {B, A} has the same length and every stored name is found in it, so
        // nothing is realigned. The array {a, c}, or an array of a different length, counts as a
        // change. A missing stored array also counts as a change.
        boolean classChanged = false;

        if (otherObjectClasses != null) {
            
            // check for difference of length first.
            String[] currentOtherObjectClasses = m_typedDelegate.getOtherObjectClassArray();
            if ( null == currentOtherObjectClasses ) {
                classChanged = true;
            } else if (currentOtherObjectClasses.length == otherObjectClasses.length) {
                for (int x=0; x < currentOtherObjectClasses.length; x++) {
                    boolean bFound = false;
                    for (int z = 0; z < otherObjectClasses.length; z++) {
                        if (otherObjectClasses[z].equalsIgnoreCase(currentOtherObjectClasses[x])) {
                            bFound = true;
                            break;
                        }
                    }
                    if (!bFound) {
                        classChanged = true;
                        break;
                    }
                }
            } else {
                classChanged = true;
            }
            
            // First remove the old objectclasses from creation attributes.
            AttributeDescriptionModel model =
            	getLdapObjectClassAttributeDescriptionModelFromSystemDependantArray();
			// Follows the same strip, store and re-add sequence as setUserObjectClass, so the
			// objectclass values track the new other classes.
			removeAllLdapUserDefinedObjectClassesFromAttributeDescriptionModel(model);
			
			// Next set the new ones
            m_typedDelegate.setOtherObjectClassArray(otherObjectClasses);

			// Next update the model to contain the objectclasses.
			updateLdapObjectClassAttributeDescriptionInSystemDependantArray(model);
    
            // realign
            if (classChanged) {
                realignCreationAttributesAndMapsAgainstSchema();
                realignSignificantAttributesAndMapsAgainstSchema();
            }
        }
    }
    
    public String[] getOtherObjectClass() {
        return m_typedDelegate.getOtherObjectClassArray();
    }
    
    /**
     * The flow flags are plain pass-throughs to the delegate. Outbound creates is the one read in
     * this class, where it decides whether creation-attribute maps are checked.
     */
    public boolean getFlowOutboundModifies() {
        return m_typedDelegate.getFlowOutboundModifies();
    }
    
    public void setFlowOutboundModifies(boolean flowOutboundModifies)
        throws InvalidValueException {
            m_typedDelegate.setFlowOutboundModifies(flowOutboundModifies);
    }
    
    public boolean getFlowOutboundCreates() {
        return m_typedDelegate.getFlowOutboundCreates();
    }
    
    public boolean getFlowOutboundDeletes() {
        return m_typedDelegate.getFlowOutboundDeletes();
    }
    
    public void setFlowOutboundCreates(boolean flowOutboundCreates)
        throws InvalidValueException {
            m_typedDelegate.setFlowOutboundCreates(flowOutboundCreates);
    }
    
    public void setFlowOutboundDeletes(boolean flowOutboundDeletes)
        throws InvalidValueException {
            m_typedDelegate.setFlowOutboundDeletes(flowOutboundDeletes);
    }
    
    public boolean getFlowInboundModifies() {
        return m_typedDelegate.getFlowInboundModifies();
    }
    
    public void setFlowInboundModifies(boolean flowInboundModifies)
        throws InvalidValueException {
            m_typedDelegate.setFlowInboundModifies(flowInboundModifies);
    }
    
    public boolean getFlowInboundCreates() {
        return m_typedDelegate.getFlowInboundCreates();
    }
    
    public boolean getFlowInboundDeletes() {
        return m_typedDelegate.getFlowInboundDeletes();
    }
    
    public void setFlowInboundCreates(boolean flowInboundCreates)
        throws InvalidValueException {
            m_typedDelegate.setFlowInboundCreates(flowInboundCreates);
    }
    
    public void setFlowInboundDeletes(boolean flowInboundDeletes)
        throws InvalidValueException {
            m_typedDelegate.setFlowInboundDeletes(flowInboundDeletes);
    }
    
    public boolean getSynchronizeDisables() {
        return m_typedDelegate.getSynchronizeDisables();
    }

    /**
     * Protected pass-throughs, so only subclasses and the package can read or change the
     * create/modify substitution flags.
     */
    protected boolean getCreatesAsModifies() {
        return m_typedDelegate.getCreatesAsModifies();
    }
    
    protected void setCreatesAsModifies(boolean createsAsModifies)
        throws InvalidValueException {
        m_typedDelegate.setCreatesAsModifies(createsAsModifies);
    }

    protected boolean getModifiesAsCreates() {
        return m_typedDelegate.getModifiesAsCreates();
    }
    
    protected void setModifiesAsCreates(boolean modifiesAsCreates)
        throws InvalidValueException {
        m_typedDelegate.setModifiesAsCreates(modifiesAsCreates);
    }
    
    public String getPasswordAttributeName() {
        return m_typedDelegate.getPasswordAttributeName();
    }

    protected void setPasswordAttributeName(String passwordAttributeName) {
        // Null is ignored, leaving the current name in place.
        if (passwordAttributeName != null) {
            m_typedDelegate.setPasswordAttributeName(passwordAttributeName);
        }
    }

    protected String getLocalRepositoryKey() {
        return m_typedDelegate.getLocalRepositoryKey();
    }

    protected void setLocalRepositoryKey(String key) {
        // Null is ignored, leaving the current key in place.
        if (key != null) {
            m_typedDelegate.setLocalRepositoryKey(key);
        }
    }

    protected void addRemoteRepositoryKey(String key) {
        // Null is ignored; each call adds one key to the delegate's remote keys.
        if (key != null) {
            m_typedDelegate.addRemoteRepositoryKey(key);
        }
    }
    
    /**
     * Gates the extra validation in checkValidity.
     */
    public abstract boolean isActive();
    

    private void addMetaAttributeDefault(AttributeDescriptionModel attr) {
        // Null is ignored.
        if (attr != null) {
             m_typedDelegate.addMetaAttributeDefault(attr.getTypedDelegate());
        }
    }

    private void addSignificantAttributeDefault(AttributeDescriptionModel attr) {
        // Null is ignored.
        if (attr != null) {
             m_typedDelegate.addSignificantAttributeDefault(attr.getTypedDelegate());
        }
    }

    
    public boolean isSignificantOrCreationAttributeDefault(AttributeDescriptionModel adm) {
        // Answers from the significant defaults list only.
        return isSignificantAttributeDefault(adm);
    }
    
    public boolean isSignificantAttributeDefault(AttributeDescriptionModel adm) {
        // Null yields false. Otherwise the attribute is matched by name against the significant
        // defaults.
        if (adm == null) {
            return false;
        }
        DirectoryGlobalsBean dgb = m_typedDelegate ;
        return isInArrayOfAttrs(dgb.getSignificantAttributeDefaultArray(), adm.getTypedDelegate());
    }

    public boolean isCreationAttribute(AttributeDescriptionModel adm) {
        // Null yields false. The creation list is read from the delegate directly, without the
        // deduplication in getCreationAttributeArray, which the name matching makes unnecessary.
        if (adm == null) {
            return false;
        }
        DirectoryGlobalsBean dgb = m_typedDelegate ;
        return isInArrayOfAttrs(dgb.getCreationAttributeArray(), adm.getTypedDelegate());
    }
    
    /**
     * Matches by name only, using String equality. Two beans with the same name count as the same
     * attribute whatever their values, while names that differ only in case do not match. The
     * names are put into a HashSet first, which costs one pass over the array per call.
     */
    private boolean isInArrayOfAttrs(AttributeDescriptionBean[] beans, AttributeDescriptionBean attr) {
        Set attrs = new HashSet();
        for (int i=0; i < beans.length; i++) {
            AttributeDescriptionBean bean = beans[i];
            attrs.add(bean.getName());
        }
        return attrs.contains(attr.getName());
    }

    
    

    /**
     * Brings the creation list and the AD and NT attribute maps back in line with the schema in
     * three steps. First it drops creation attributes the schema no longer allows, then it adds
     * any mandatory attribute that is missing, and finally it removes AD and NT maps whose
     * attribute is not allowed. Nothing happens without an active configuration.
     */
    protected void realignCreationAttributesAndMapsAgainstSchema() {
        ActiveConfigurationModel activeConfig = getActiveConfiguration();
        if (activeConfig == null) {
            return;
        }
        SunDirectoryGlobalsModel dsGlobals = null;
        NTDirectoryGlobalsModel ntGlobals = null;
        ActiveDirectoryGlobalsModel adGlobals = null;

        // A failed lookup is swallowed. The lookups run in order, so if one throws, that globals
        // reference and every later one stays null, and their map pruning is skipped.
        try {
            dsGlobals = activeConfig.findSunDirectoryGlobals();
            ntGlobals = activeConfig.findNTDirectoryGlobals();
            adGlobals = activeConfig.findActiveDirectoryGlobals();
        } catch (CROMModelException cme) {
        }
        
        // creation attributes
        AttributeDescriptionModel[] globalCreationAttributes = getCreationAttributeArray();
        // Computed once and reused by the map pruning below. Throughout this method, two
        // attributes are equal when compareTo returns 0.
        AttributeDescriptionModel[] allPossibleAttributes = getAllPossibleAttributes();
            
        // remove creation attributes not in objectclass
        for (int x=0; x < globalCreationAttributes.length; x++) {
            boolean bFound = false;
            for (int z=0; z < allPossibleAttributes.length; z++) {
                if (globalCreationAttributes[x].compareTo(allPossibleAttributes[z]) == 0) {
                    bFound=true;
                    break;
                }
            }
            if (!bFound) {
                removeCreationAttribute(globalCreationAttributes[x]);
            }
        }

        // add mandatory attributes not in the creation attributes
        AttributeDescriptionModel[] mandatoryAttributes = getMandatoryAttributes();
        // Read again after the removals above, so the mandatory check sees the current list.
        globalCreationAttributes = getCreationAttributeArray();

        for (int x=0; x < mandatoryAttributes.length; x++) {
            boolean bFound = false;
            for (int z=0; z < globalCreationAttributes.length; z++) {
                if (mandatoryAttributes[x].compareTo(globalCreationAttributes[z]) == 0) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                // addCreationAttribute repeats a name check, so a mandatory attribute that the
                // schema reports twice is still added only once.
                addCreationAttribute(mandatoryAttributes[x]);
            }
        }
        
        // AD
        if (adGlobals != null) {        
            // The map array is a snapshot, so removing maps inside the loop does not shift later
            // indexes. Each map's attribute is resolved by this model's getAttributeFromMap, not
            // by the AD globals.
            AttributeMapModel[] adMaps = adGlobals.getAttributeMapArray();
            for (int z=0; z < adMaps.length; z++) {
                AttributeDescriptionModel att = getAttributeFromMap(adMaps[z]);
                boolean bFound = false;

                for (int zz=0; zz < allPossibleAttributes.length; zz++) {
                    if (att.compareTo(allPossibleAttributes[zz]) == 0) {
                        bFound =true;
                    }
                }

                if (!bFound) {
                    adGlobals.removeAttributeMap(adMaps[z]);
                }
            }
        }
        
        if (ntGlobals != null) {
            // Prunes the NT globals' maps the same way as the AD maps above.
            AttributeMapModel[] ntMaps = ntGlobals.getAttributeMapArray();
            for (int z=0; z < ntMaps.length; z++) {
                AttributeDescriptionModel att = getAttributeFromMap(ntMaps[z]);
                boolean bFound = false;

                for (int zz=0; zz < allPossibleAttributes.length; zz++) {
                    if (att.compareTo(allPossibleAttributes[zz]) == 0) {
                        bFound =true;
                    }
                }

                if (!bFound) {
                    ntGlobals.removeAttributeMap(ntMaps[z]);
                }
            }
        }            
    }
    
    /**
     * Works like the creation realignment but without the mandatory-attribute step. Significant
     * attributes the schema does not allow are removed, then the AD and NT maps are pruned the
     * same way.
     */
    protected void realignSignificantAttributesAndMapsAgainstSchema() {
        ActiveConfigurationModel activeConfig = getActiveConfiguration();
        if (activeConfig == null) {
            return;
        }
        SunDirectoryGlobalsModel dsGlobals = null;
        NTDirectoryGlobalsModel ntGlobals = null;
        ActiveDirectoryGlobalsModel adGlobals = null;

        try {
            dsGlobals = activeConfig.findSunDirectoryGlobals();
            ntGlobals = activeConfig.findNTDirectoryGlobals();
            adGlobals = activeConfig.findActiveDirectoryGlobals();
        } catch (CROMModelException cme) {
        }
        
        // significant attributes
        AttributeDescriptionModel[] globalSignificantAttributes = getSignificantAttributeArray();
        // The schema's allowed attributes, used both for pruning the significant list and for
        // pruning the maps below.
        AttributeDescriptionModel[] allPossibleAttributes = getAllPossibleAttributes();
            
        // remove significant attributes not in objectclass
        for (int x=0; x < globalSignificantAttributes.length; x++) {
            boolean bFound = false;
            for (int z=0; z < allPossibleAttributes.length; z++) {
                if (globalSignificantAttributes[x].compareTo(allPossibleAttributes[z]) == 0) {
                    bFound=true;
                    break;
                }
            }
            if (!bFound) {
                removeSignificantAttribute(globalSignificantAttributes[x]);
            }
        }

        // AD
        if (adGlobals != null) {        
            AttributeMapModel[] adMaps = adGlobals.getAttributeMapArray();
            for (int z=0; z < adMaps.length; z++) {
                AttributeDescriptionModel att = getAttributeFromMap(adMaps[z]);
                boolean bFound = false;

                for (int zz=0; zz < allPossibleAttributes.length; zz++) {
                    if (att.compareTo(allPossibleAttributes[zz]) == 0) {
                        bFound =true;
                    }
                }

                if (!bFound) {
                    adGlobals.removeAttributeMap(adMaps[z]);
                }
            }
        }
        
        if (ntGlobals != null) {
            AttributeMapModel[] ntMaps = ntGlobals.getAttributeMapArray();
            for (int z=0; z < ntMaps.length; z++) {
                AttributeDescriptionModel att = getAttributeFromMap(ntMaps[z]);
                boolean bFound = false;

                for (int zz=0; zz < allPossibleAttributes.length; zz++) {
                    if (att.compareTo(allPossibleAttributes[zz]) == 0) {
                        bFound =true;
                    }
                }

                if (!bFound) {
                    ntGlobals.removeAttributeMap(ntMaps[z]);
                }
            }
        }            
    }



    /**
     * Returns the attribute a map refers to on this directory's side. The realign methods call
     * compareTo on the result, so it must not return null.
     */
    protected abstract AttributeDescriptionModel getAttributeFromMap(AttributeMapModel map);
    
    // get mandatory attributes for our children only
    // directories provide their own implementation
    protected abstract AttributeDescriptionModel[] getMandatoryAttributes();
    
    /**
     * Every attribute the configured object classes allow. Creation attributes, significant
     * attributes and maps outside this set are removed during realignment.
     */
    protected abstract AttributeDescriptionModel[] getAllPossibleAttributes();
    
    
    protected AttributeDescriptionModel[] getSunMandatoryAttributes() {
        
        // Returns the mandatory attributes of the user object class followed by those of each
        // other object class, read from the Sun schema loader. The entries are concatenated, so an
        // attribute that is mandatory in two classes appears twice.
        String sunPrimaryObjectClass = m_typedDelegate.getUserObjectClass();
        String[] sunAdditionalObjectClasses = m_typedDelegate.getOtherObjectClassArray();

        ArrayList mandatoryAttributes = new ArrayList();
        try {
            SchemaLoader tempSchemaLoader = 
                        SchemaLoaderFactory.getInstance().getSchemaLoader(
                                SchemaLoaderFactory.SUN_SCHEMA_LOADER);
            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();
                AttributeDescriptionModel[] attrs = 
                            data.getMandatoryAttributesForObjectClass(sunPrimaryObjectClass);
                for (int x=0; x < attrs.length; x++) {
                    mandatoryAttributes.add(attrs[x]);
                }
                for (int z=0; z < sunAdditionalObjectClasses.length; z++) {
                        AttributeDescriptionModel[] attrs2
                                    =  data.getMandatoryAttributesForObjectClass(sunAdditionalObjectClasses[z]) ;
                    for (int zz=0; zz < attrs2.length; zz++) {
                        mandatoryAttributes.add(attrs2[zz]);
                    }
                }
                                    

                return (AttributeDescriptionModel[])
                        mandatoryAttributes.toArray(new AttributeDescriptionModel[mandatoryAttributes.size()]);
            }

        } catch (com.sun.directory.wps.ui.task.SchemaLoaderFactoryException slfe) {
            // what do we do with this.
            slfe.printStackTrace();
        }
        // Returned when the default schema is not loaded or the factory throws. In that case
        // realignment adds no mandatory attributes.
        return new AttributeDescriptionModel[0];        
    }




    protected AttributeDescriptionModel[] getAdMandatoryAttributes() {
        // Same as the Sun version, but reads the AD schema loader.
        String adPrimaryObjectClass = m_typedDelegate.getUserObjectClass();
        String[] adAdditionalObjectClasses = m_typedDelegate.getOtherObjectClassArray();
        
        ArrayList mandatoryAttributes = new ArrayList();
        try {
            SchemaLoader tempSchemaLoader = 
                        SchemaLoaderFactory.getInstance().getSchemaLoader(
                            SchemaLoaderFactory.AD_SCHEMA_LOADER);
            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data =
                                    tempSchemaLoader.getSchemaManagerDataSource();
                AttributeDescriptionModel[] attrs = 
                                            data.getMandatoryAttributesForObjectClass(adPrimaryObjectClass);
                for (int x=0; x < attrs.length; x++) {
                    mandatoryAttributes.add(attrs[x]);
                }
                for (int z=0; z < adAdditionalObjectClasses.length; z++) {
                    AttributeDescriptionModel[] attrs2
                                =  data.getMandatoryAttributesForObjectClass(adAdditionalObjectClasses[z]) ;
                    for (int zz=0; zz < attrs2.length; zz++) {
                        mandatoryAttributes.add(attrs2[zz]);
                    }
                }
                                    
                return (AttributeDescriptionModel[])
                mandatoryAttributes.toArray(new AttributeDescriptionModel[mandatoryAttributes.size()]);
            }
        } catch (com.sun.directory.wps.ui.task.SchemaLoaderFactoryException slfe) {
            // what do we do with this.
            slfe.printStackTrace();
        }
        return new AttributeDescriptionModel[0];
    }
    
    protected AttributeDescriptionModel[] getNtMandatoryAttributes() {
        // The NT version reads only the user object class. The other object classes are not
        // consulted, so only the primary class's mandatory attributes are returned.
        String adPrimaryObjectClass = m_typedDelegate.getUserObjectClass();
        ArrayList mandatoryAttributes = new ArrayList();
        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.NT_SCHEMA_LOADER);
            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();
                AttributeDescriptionModel[] attrs =
                    data.getMandatoryAttributesForObjectClass(adPrimaryObjectClass);
                for (int x = 0; x < attrs.length; x++) {
                    mandatoryAttributes.add(attrs[x]);
                }

                return (AttributeDescriptionModel[])
                        mandatoryAttributes.toArray(new AttributeDescriptionModel[mandatoryAttributes.size()]);
            }
        } catch (com.sun.directory.wps.ui.task.SchemaLoaderFactoryException slfe) {
            // what do we do with this.
            slfe.printStackTrace();
        }
        return new AttributeDescriptionModel[0];
    }
    

    
    protected AttributeDescriptionModel[] getSunAllPossibleAttributes() {
        // Allowed attributes of the user and other object classes from the Sun schema. The lists
        // are concatenated without removing repeats, which the compareTo-based membership checks
        // tolerate.
        String sunPrimaryObjectClass = m_typedDelegate.getUserObjectClass();
        String[] sunAdditionalObjectClasses = m_typedDelegate.getOtherObjectClassArray();

        ArrayList allAttributes = new ArrayList();
        try {
            SchemaLoader tempSchemaLoader =
                        SchemaLoaderFactory.getInstance().getSchemaLoader(
                            SchemaLoaderFactory.SUN_SCHEMA_LOADER);

            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data =
                                    tempSchemaLoader.getSchemaManagerDataSource();
                AttributeDescriptionModel[] attrs =
                            data.getAttributesForObjectClass(sunPrimaryObjectClass);
                // problem with dups
                for (int x=0; x < attrs.length; x++) {
                    allAttributes.add(attrs[x]);
                }
                for (int z=0; z < sunAdditionalObjectClasses.length; z++)  {
                    AttributeDescriptionModel[] attrs2 =
                                    data.getAttributesForObjectClass(sunAdditionalObjectClasses[z]);
                    for (int zz=0; zz < attrs2.length; zz++) {
                        allAttributes.add(attrs2[zz]);
                    }
                }                    
                return (AttributeDescriptionModel[])
                        allAttributes.toArray(new AttributeDescriptionModel[allAttributes.size()]);
            }

        } catch (com.sun.directory.wps.ui.task.SchemaLoaderFactoryException slfe) {
            // what do we do with this.
            slfe.printStackTrace();
        }
        // If a subclass returns this empty array from getAllPossibleAttributes, realignment finds
        // no attribute allowed. It then removes every creation and significant attribute and every
        // AD and NT map.
        return new AttributeDescriptionModel[0];        
    }



    protected AttributeDescriptionModel[] getAdAllPossibleAttributes() {
        // AD counterpart of getSunAllPossibleAttributes, with the same empty result when the
        // schema is not loaded.
        String adPrimaryObjectClass = m_typedDelegate.getUserObjectClass();
        String[] adAdditionalObjectClasses = m_typedDelegate.getOtherObjectClassArray();
        
        ArrayList allAttributes = new ArrayList();
        try {
            SchemaLoader tempSchemaLoader =
                        SchemaLoaderFactory.getInstance().getSchemaLoader(
                            SchemaLoaderFactory.AD_SCHEMA_LOADER);
            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = 
                                    tempSchemaLoader.getSchemaManagerDataSource();
                AttributeDescriptionModel[] attrs = 
                                            data.getAttributesForObjectClass(adPrimaryObjectClass);
                // problem with dups
                for (int x=0; x < attrs.length; x++) {
                    allAttributes.add(attrs[x]);
                }
                for (int z=0; z < adAdditionalObjectClasses.length; z++)  {
                    AttributeDescriptionModel[] attrs2 =
									data.getAttributesForObjectClass(adAdditionalObjectClasses[z]);
                    for (int zz=0; zz < attrs2.length; zz++) {
                                allAttributes.add(attrs2[zz]);
                    }
                }                    
                return (AttributeDescriptionModel [])
                allAttributes.toArray(new AttributeDescriptionModel[allAttributes.size()]);
            }
        } catch (com.sun.directory.wps.ui.task.SchemaLoaderFactoryException slfe) {
            // what do we do with this.
            slfe.printStackTrace();
        }
        return new AttributeDescriptionModel[0];

    }

    protected AttributeDescriptionModel[] getNtAllPossibleAttributes() {
        // NT counterpart. Unlike getNtMandatoryAttributes, it does include the other object
        // classes.
        String adPrimaryObjectClass = m_typedDelegate.getUserObjectClass();
        String[] adAdditionalObjectClasses = m_typedDelegate.getOtherObjectClassArray();
        
        ArrayList allAttributes = new ArrayList();
        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.NT_SCHEMA_LOADER);
            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();
                AttributeDescriptionModel[] attrs = data.getAttributesForObjectClass(adPrimaryObjectClass);
                // problem with dups
                for (int x = 0; x < attrs.length; x++) {
                    allAttributes.add(attrs[x]);
                }
                for (int z = 0; z < adAdditionalObjectClasses.length; z++) {
                    AttributeDescriptionModel[] attrs2 = data.getAttributesForObjectClass(
                            adAdditionalObjectClasses[z]);
                    for (int zz = 0; zz < attrs2.length; zz++) {
                        allAttributes.add(attrs2[zz]);
                    }
                }
                return (AttributeDescriptionModel []) allAttributes.toArray(
						new AttributeDescriptionModel[allAttributes.size()]);
            }
        } catch (com.sun.directory.wps.ui.task.SchemaLoaderFactoryException slfe) {
            // what do we do with this.
            slfe.printStackTrace();
        }
        return new AttributeDescriptionModel[0];
    }

    /**
     * Returns an empty list here, so stripping and re-adding objectclass values does nothing
     * unless a subclass overrides this method. A fresh list is built on every call.
     */
    List getAllLdapUserDefinedObjectClassesForCreate()
    { return new ArrayList(); }

    
	/**
	 * Looks for an entry named exactly "objectclass" in the creation defaults, not in the editable
	 * creation list, and returns the first match or null.
	 */
	AttributeDescriptionModel getLdapObjectClassAttributeDescriptionModelFromSystemDependantArray() {
		//  get the objectclass attribute from the creationAttributes
		AttributeDescriptionModel[] cads = getSystemDependantCreationAttributeArray();
		for ( int k = 0; k < cads.length; k++ ) {
			AttributeDescriptionModel cad = cads[k];
			String cadName = cad.getName();
			if ( null != cadName  && cadName.equals(LDAP_OBJECT_CLASS_STR) ) {
				return cad;
			}
		}
		return null;
	}
    
	void removeAllLdapUserDefinedObjectClassesFromAttributeDescriptionModel(AttributeDescriptionModel model) {
		// Null means there is no objectclass entry, so there is nothing to strip.
		if ( model == null ) {
			return;
		}
		
		// get rid of all the object classes!
		List allUserObjectClasses = getAllLdapUserDefinedObjectClassesForCreate();
		for ( int i=0; i < allUserObjectClasses.size(); i++ ) {
			String objectclass = (String)allUserObjectClasses.get(i);
			model.removeValue(objectclass);
		}
    }
    
	void updateLdapObjectClassAttributeDescriptionInSystemDependantArray(AttributeDescriptionModel model) {
        // Null means there is no objectclass entry to update.
        if ( model == null ) {
            return;
        }
        
        // Add all the user object classes back in.
        List allUserObjectClasses = getAllLdapUserDefinedObjectClassesForCreate();
        for ( int i=0; i < allUserObjectClasses.size(); i++ ) {
            String objectclass = (String)allUserObjectClasses.get(i);
            // Removing each class before adding it keeps a class already in the value list from
            // being added a second time alongside itself.
            model.removeValue(objectclass);
            model.addValue(objectclass);
        }
	}

    
    
    private AttributeDescriptionModel[] getSystemDependantCreationAttributeArray(){
        // Reads the creation defaults array, which is the one that holds the objectclass entry.
        CROMBean[] beans = m_typedDelegate.getCreationAttributeDefaultArray();
        AttributeDescriptionModel[] models =
            new AttributeDescriptionModel[beans.length];
        return (AttributeDescriptionModel[])
            ModelFactory.wrapBeans(beans,models);
    }
}
