/*
 * Wraps a Windows directory-globals bean and keeps its Sun-to-Windows attribute maps consistent.
 * Explicit maps live in the bean's attribute-map list; default maps come from a separate list and
 * are only read here. Adding a significant or creation attribute pairs it through
 * conditionallyMapAttributes, which checks explicit maps, then default maps, before it wraps a new
 * AttributeMapBean and stores it. Removing a significant or creation attribute also drops the
 * non-default maps that name it. checkValidity reports duplicate pairings, overlaps with default
 * maps and flow mismatches with the Sun side into a ValidityInfoList instead of throwing.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.WindowsDirectoryGlobalsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**  The CROM model class that corresponds to the windows directory source globals data structure */

public abstract class
WindowsDirectoryGlobalsModel extends DirectoryGlobalsModel
{

    /**
     * Object cache type value for which resolve writes the object cache params file through its
     * setter.
     */
    private static final String PTBS = "PTBS";

    /**
     * Holds the same bean that the one-argument constructor passes to the superclass, typed as the
     * Windows bean so the map, cache and domain-name calls need no cast. It stays null after the
     * no-argument constructor, so those calls would then throw NullPointerException.
     */
    WindowsDirectoryGlobalsBean m_typedDelegate = null;

    public
    /* methods */
    void
    conditionallyMapAttributes(AttributeDescriptionModel sunAtt,
        AttributeDescriptionModel winAtt)
        throws CROMModelException
    {
        // Non-forcing form: any explicit map that conflicts with the new pair makes the
        // three-argument version throw instead of replacing that map.
        conditionallyMapAttributes(sunAtt, winAtt, false);
    }
    public

    /** ensure attributes are mapped.  If they are already mapped this
        routine does nothing.  However if one of the two attributes are mapped but
        it is a different map (one in which the other attributes is mapped) then
        if "force" is false, throw an CROMModelException, if true, then remove the
        existing map and put in the new one. */
    void
    conditionallyMapAttributes(AttributeDescriptionModel sunAtt,
        AttributeDescriptionModel winAtt,
        boolean force)
        throws CROMModelException
    {
        // Explicit maps are checked first. getAttributeMapArray builds a fresh model array, so
        // removing a map inside the loop does not shift the entries still to be visited.
        AttributeMapModel[] maps = getAttributeMapArray();
        AttributeMapModel map = null;

        for (int k=0; k < maps.length; k++)
        {
            map = maps[k];
            AttributeDescriptionModel winMapAtt = map.getWindowsAttribute();
            AttributeDescriptionModel sunMapAtt = map.getSunAttribute();

            // A conflict is a map that shares exactly one side with the new pair. Example: an
            // existing Windows cn to Sun uid map against a new cn to mail pair has matching
            // Windows names and differing Sun names. With force the map is removed; otherwise the
            // exception carries all four names.
            if ((winMapAtt.getName().equals(winAtt.getName())
                    && !sunMapAtt.getName().equals(sunAtt.getName()))
                || (!winMapAtt.getName().equals(winAtt.getName())
                    && sunMapAtt.getName().equals(sunAtt.getName())) )
            {
                if (force)
                {
                    // Every conflicting map is removed, including a second one that conflicts
                    // on the other side.
                    removeAttributeMap(map);
                    continue;
                }
                Object[] args = {winMapAtt.getName(), sunMapAtt.getName(),
                                 winAtt.getName(), sunAtt.getName()};
                throw new CROMModelException(ErrorID.CMM_ATTRIBUTES_ALREADY_MAPPED_4,
                                             args);
            }
            else if (winMapAtt.getName().equals(winAtt.getName())
                && sunMapAtt.getName().equals(sunAtt.getName()))
            {
                // The exact pair is already mapped explicitly, so nothing is added and the default
                // maps are never consulted.
                return;
            }
        }

        // if two attributes are default mapped, then if they are mapped they should be mapped
        // in the same way or an error is generated
        maps = getDefaultAttributeMapArray();
        // Default maps are never removed here, so a one-sided match always throws, even with force
        // set. Only the default map's two names go into the message.
        for (int k=0; k < maps.length; k++) {
            map = maps[k];
            AttributeDescriptionModel winMapAtt = map.getWindowsAttribute();
            AttributeDescriptionModel sunMapAtt = map.getSunAttribute();

            if ( ((winMapAtt.getName().equals(winAtt.getName())
                   && !sunMapAtt.getName().equals(sunAtt.getName()))
                   || (!winMapAtt.getName().equals(winAtt.getName())
                      && sunMapAtt.getName().equals(sunAtt.getName())))) {

                Object [] args = {winMapAtt.getName(),sunMapAtt.getName()};
                throw new CROMModelException(ErrorID.CMM_ATTRIBUTES_DEFAULT_MAPPED_2,args);

            } else if (winMapAtt.getName().equals(winAtt.getName())
                   && sunMapAtt.getName().equals(sunAtt.getName())){

                // if there is an existing default mapping with the correct pair of attributes then
                // do nothing
                return;
            }
        }

        // Reached only when no explicit or default map holds the exact pair. The bean class is
        // looked up once through classForName and then cached in the static field.
        CROMBean bean = CROMBeanFactory.getInstance().
            createBean(attributeMapBeanClass == null ? (attributeMapBeanClass = WindowsDirectoryGlobalsModel.classForName("com.sun.directory.wps.registry.model.AttributeMapBean")) : attributeMapBeanClass);
        // The new bean is wrapped so that both attributes can be set through the model before it
        // is appended to the delegate's explicit list.
        map = (AttributeMapModel) ModelFactory.wrapBean(bean);
        map.setSunAttribute(sunAtt);
        map.setWindowsAttribute(winAtt);
        addAttributeMap(map);
    }


    public

    /** find the attributemap corresponding to sunattr and winattr. */
    AttributeMapModel
    findAttributeMap(AttributeDescriptionModel sunattr, AttributeDescriptionModel winattr)
    {
        // Matches by attribute name on both sides, not by object identity, and returns the first
        // explicit map found. Default maps are never searched.
        AttributeMapModel[] maps = getAttributeMapArray();
        for (int i=0; i < maps.length; i++)
        {
            AttributeMapModel map = maps[i];
            if (map.getSunAttribute().getName().equals(sunattr.getName())
                && map.getWindowsAttribute().getName().equals(winattr.getName()))
            {
                return map;
            }
        }
        // Null means that no explicit map pairs these two names.
        return null;
    }
    public

    /** get array of the AttributeMaps of this */
    AttributeMapModel[]
    getAttributeMapArray()
    {
        // Wraps the delegate's map beans into a new model array of the same length; default maps
        // are not part of it.
        CROMBean[] beans = m_typedDelegate.getAttributeMapArray();
        AttributeMapModel[] models = new AttributeMapModel[beans.length];
        return (AttributeMapModel[])ModelFactory.wrapBeans(beans, models);
    }

    public
    /** test that attribute is in some map */

    boolean
    isSunAttributeInAttributeMapArray(AttributeDescriptionModel attr)
    {
        AttributeMapModel[] maps = getAttributeMapArray();
        for (int i=0; i < maps.length; i++)
        {
            AttributeMapModel map = maps[i];

            // Maps missing either side are skipped, so a half-filled map never counts as
            // containing the attribute.
            if(map.getWindowsAttribute() == null || map.getSunAttribute() == null){
                continue;
            }
            if (map.getSunAttribute().getName().equals(attr.getName()))
            {
                return true;
            }
        }
        return false;
    }

    public
    AttributeMapModel[]
    getMapsInvolvingSunAttribute(AttributeDescriptionModel attr)
    {
        // Collects every explicit map whose Sun side has the attribute's name. A Sun attribute can
        // appear in several maps, and the result is an empty array, not null, when none match.
        ArrayList array = new ArrayList();
        AttributeMapModel[] maps = getAttributeMapArray();
        for (int i=0; i < maps.length; i++)
        {
            AttributeMapModel map = maps[i];

            if(map.getWindowsAttribute() == null || map.getSunAttribute() == null){
                continue;
            }
            if (map.getSunAttribute().getName().equals(attr.getName()))
            {
                array.add(map);
            }
        }
        return (AttributeMapModel[])array.toArray(new AttributeMapModel[array.size()]);
    }

    public
    AttributeMapModel[]
    getMapsInvolvingWindowsAttribute(AttributeDescriptionModel attr)
    {
        // Windows-side counterpart of getMapsInvolvingSunAttribute, with the same skipping of
        // half-filled maps and the same empty result.
        ArrayList array = new ArrayList();
        AttributeMapModel[] maps = getAttributeMapArray();
        for (int i=0; i < maps.length; i++)
        {
            AttributeMapModel map = maps[i];

            if(map.getWindowsAttribute() == null || map.getSunAttribute() == null){
                continue;
            }
            if (map.getWindowsAttribute().getName().equals(attr.getName()))
            {
                array.add(map);
            }
        }
        return (AttributeMapModel[])array.toArray(new AttributeMapModel[array.size()]);
    }

    public
    /** test that attribute is in some map */

    boolean
    isWindowsAttributeInAttributeMapArray(AttributeDescriptionModel attr)
    {
        AttributeMapModel[] maps = getAttributeMapArray();
        for (int i=0; i < maps.length; i++)
        {
            AttributeMapModel map = maps[i];
            if(map.getWindowsAttribute() == null || map.getSunAttribute() == null){
                continue;
            }

            if (map.getWindowsAttribute().getName().equals(attr.getName()))
            {
                return true;
            }
        }
        return false;
    }

    public AttributeMapModel[] getDefaultAttributeMapArray() {
        // Unlike getAttributeMapArray, this wraps the beans one at a time and passes a null bean
        // array through as null instead of as an empty array.
        AttributeMapBean[] mapbeans = getTypedDelegate().getDefaultAttributeMapArray();

        if (mapbeans == null) {
            return null;
        }
        AttributeMapModel[] maps = new AttributeMapModel[mapbeans.length];
        for (int i=0; i < maps.length; i++)
        {
           maps[i] = (AttributeMapModel) ModelFactory.wrapBean(mapbeans[i]);
        }
        return maps;
    }

    public boolean isWindowsAttributeInDefaultAttributeMapArray(AttributeDescriptionModel attr) {

        // A null attribute returns false without reading the default maps at all.
        if (attr != null) {
            AttributeMapModel[] maps = getDefaultAttributeMapArray();
            for (int i=0; i< maps.length; i++) {
                AttributeMapModel map = maps[i];
                if(map.getWindowsAttribute() == null || map.getSunAttribute() == null){
                    continue;
                }
                if (map.getWindowsAttribute().getName().equals(attr.getName())){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSunAttributeInDefaultAttributeMapArray(AttributeDescriptionModel attr) {

        // Sun-side counterpart of the Windows default-map test; a null attribute likewise yields
        // false.
        if (attr != null) {
            AttributeMapModel[] maps = getDefaultAttributeMapArray();

            for (int i=0; i< maps.length; i++) {
               AttributeMapModel map = maps[i];
               if(map.getWindowsAttribute() == null || map.getSunAttribute() == null){
                    continue;
               }
               if (map.getSunAttribute().getName().equals(attr.getName())){
                    return true;
               }
           }
        }
        return false;
    }

    protected
    /** add an AttributeMap to this */
    void
    addAttributeMap(AttributeMapModel map)
    {
        // Adds the map's underlying bean to the delegate's explicit list; the model wrapper itself
        // is not kept.
        m_typedDelegate.addAttributeMap(map.getTypedDelegate());
    }

    public
    /** remove an AttributeMap from this */
    void
    removeAttributeMap(AttributeMapModel map)
    {
        // Removal also works through the underlying bean, so the map passed in must wrap a bean
        // the delegate holds.
        m_typedDelegate.removeAttributeMap(map.getTypedDelegate());
    }

    private
    void
    addDefaultAttributeMap(AttributeMapModel map) {
        // Adds to the delegate's default map list instead of the explicit one.
        m_typedDelegate.addDefaultAttributeMap(map.getTypedDelegate());
    }

    /**  access the delegate */
    protected
    WindowsDirectoryGlobalsBean
    getTypedDelegate()
    {
        return m_typedDelegate;
    }

    protected WindowsDirectoryGlobalsModel()
    {
    }

    protected WindowsDirectoryGlobalsModel(WindowsDirectoryGlobalsBean b)
    {
        super(b);
        m_typedDelegate = b;
    }

    /**
     * Get the object cache params file.
     */
    public String getObjectCacheParamsFile() {
        return m_typedDelegate.getObjectCacheParamsFile();
    }

    /**
     * Set the object cache params file.
     */
    protected void setObjectCacheParamsFile( String objectCacheParamsFile ) {
        m_typedDelegate.setObjectCacheParamsFile(objectCacheParamsFile);
    }

    /**
     * Get the object cache type.
     */

    public String getObjectCacheType() {
        return m_typedDelegate.getObjectCacheType();
    }

    /**
     * Set the object cache type.
     */

    protected void setObjectCacheType( String objectCacheType ){
        m_typedDelegate.setObjectCacheType( objectCacheType );
    }


    public
    void
    addSignificantAttributeMapping(AttributeDescriptionModel sunAtt,
        AttributeDescriptionModel winAtt)
        throws CROMModelException
    {
        // by default, do not force, so we don't screw up anything.
        addSignificantAttributeMapping(sunAtt, winAtt, false);
    }

    public
    void
    addSignificantAttributeMapping(AttributeDescriptionModel sunAtt,
        AttributeDescriptionModel winAtt, boolean force)
        throws CROMModelException
    {
        // Both sides are required here, unlike addCreationAttributeMapping, where only the Windows
        // attribute is.
        if (sunAtt == null || winAtt == null)
        {
            throw new CROMModelException(ErrorID.CMM_NULL_ARGUMENT);
        }

        // Mapping comes first, so a conflict exception leaves the significant-attribute list
        // unchanged.
        conditionallyMapAttributes(sunAtt, winAtt, force);

        // only add the windows attribute if it is not a default significant attribute
        if (!isSignificantAttributeDefault(winAtt)) {
            addSignificantAttribute(winAtt);
        }
    }

    public
    void
    addCreationAttributeMapping(AttributeDescriptionModel sunAtt,
        AttributeDescriptionModel winAtt)
        throws CROMModelException
    {
        // by default, do not force, so we don't screw up anything.
        addCreationAttributeMapping(sunAtt, winAtt, false);
    }

    public
    void
    addCreationAttributeMapping(AttributeDescriptionModel sunAtt,
        AttributeDescriptionModel winAtt, boolean force)
        throws CROMModelException
    {
        // The Sun attribute may be null; the Windows attribute is then added as a creation
        // attribute with no map.
        if(winAtt == null)
        {
            throw new CROMModelException(ErrorID.CMM_NULL_ARGUMENT);
        }

        boolean addIt = true;
        // Creation attributes are matched by Windows name. A match merges values instead of adding
        // a second entry: existing {a,b} plus new {b,c} become {a,b,c} in HashSet order. In that
        // case no map is checked or created.
        AttributeDescriptionModel[] currentCreationAtts = getCreationAttributeArray();
        for(int i=0; i<currentCreationAtts.length; i++)
        {
            AttributeDescriptionModel currentCreationAtt = currentCreationAtts[i];
            if(currentCreationAtt.getName().equals(winAtt.getName()))
            {
                // merge the values of the existing creation attribute with the new ones
                HashSet valuesSet = new HashSet();
                String[] currentCreationAttValues = currentCreationAtt.getValueArray();
                if(currentCreationAttValues != null)
                {
                    for(int j=0; j<currentCreationAttValues.length; j++)
                    {
                        valuesSet.add(currentCreationAttValues[j]);
                    }
                }
                String[] winAttValues = winAtt.getValueArray();
                if(winAttValues != null)
                {
                    for(int j=0; j<winAttValues.length; j++)
                    {
                        valuesSet.add(winAttValues[j]);
                    }
                }
                String[] valuesArray = (String[])valuesSet.toArray(new String[0]);
                currentCreationAtt.setValueArray(valuesArray);
                addIt = false;
                break;
            }
        }

        // Only a new creation attribute gets mapped. A failed mapping throws before
        // addCreationAttribute, so nothing is added.
        if(addIt)
        {
            if(sunAtt != null)
            {
                // conditionally map attributes if there is a sun attribute.
                conditionallyMapAttributes(sunAtt, winAtt, force);
            }
            addCreationAttribute(winAtt);
        }
    }

    public
    void
    resolve()
    {
        // Superclass resolution runs before the object cache type is read.
        super.resolve();

        String ocType = getObjectCacheType();

        /* Whenever a PTBS file is selected simultaneously set the
           object cache params file too */

        if (PTBS.equals(ocType)){
            // Passes the current params file back through its setter whenever the cache type
            // equals PTBS.
            setObjectCacheParamsFile(getObjectCacheParamsFile());
        }
    }

    protected
    void
    checkValidity(ValidityInfoList infos)
        throws InvalidValueException
    {
        // The three checks below add their findings to infos instead of throwing, so a single call
        // reports every map and flow problem together.
        super.checkValidity(infos);
        checkMapsAreOneToOne(infos);
        checkMapsAreNotDefaultMaps(infos);
        checkFlows(infos);
    }

    public
    void
    checkMapsAreNotDefaultMaps(ValidityInfoList infos) {

        // Flags an explicit map whose Sun or Windows name matches the same side of any default
        // map. Example: explicit uid to cn against default uid to name adds one error listing all
        // four attributes. An explicit map with a null side is skipped.
        AttributeMapModel[] maps = getAttributeMapArray();
        for (int i=0; i < maps.length; i++) {
            AttributeMapModel map = maps[i];
            AttributeMapModel[] defaultmaps = getDefaultAttributeMapArray();
            for (int j=0; j < defaultmaps.length; j++) {
                AttributeMapModel defaultmap = defaultmaps[j];
                // skip if one of the attributes in the map to be tested is null
                if (map.getSunAttribute() == null || map.getWindowsAttribute() == null){
                    continue;
                }
                 if (map.getSunAttribute().getName().equals(defaultmap.getSunAttribute().getName())
                    || map.getWindowsAttribute().getName().equals(defaultmap.getWindowsAttribute().getName()))
                {
                        Object[] args = { map.getSunAttribute(),map.getWindowsAttribute(),
                                defaultmap.getSunAttribute(), defaultmap.getWindowsAttribute()};
                        infos.addError(ErrorID.CMM_DEFAULT_MAP_CONFLICT_4,args);
               }
            }
        }
    }

    public
    AttributeMapModel[]
    getAllMaps() {
        // Explicit maps come first, then default maps, so checkMapsAreOneToOne compares explicit
        // against default and default against default as well.
        List allMaps = new ArrayList(Arrays.asList(getAttributeMapArray()));
        allMaps.addAll(Arrays.asList(getDefaultAttributeMapArray()));
        return (AttributeMapModel[])allMaps.toArray(new AttributeMapModel[allMaps.size()]);
    }

    public
    void
    checkMapsAreOneToOne(ValidityInfoList infos){
        AttributeMapModel[] maps = getAllMaps();
        for (int i=0; i < maps.length; i++) {

            AttributeMapModel map = maps[i];
            AttributeMapModel [] compareMaps = maps;
            // j starts at i and the case i equals j is skipped, so each unordered pair is compared
            // once. A shared Sun name and a shared Windows name are reported as separate errors,
            // each listing the matching side and the two differing partners.
            for (int j= i; j < compareMaps.length; j++) {
                AttributeMapModel compareMap = compareMaps[j];
                if (i !=j && (map.getSunAttribute() != null) &&
                (map.getSunAttribute().getName().equals(compareMap.getSunAttribute().getName()))) {
                     Object[] args = {ErrorID.getResourceString("validations.Sun","Sun"),
                        map.getSunAttribute(),
                        ErrorID.getResourceString("validations.Windows","Windows"),
                        map.getWindowsAttribute(),
                        compareMap.getWindowsAttribute()};
                    infos.addError(ErrorID.CMM_MAP_CONFLICT_5,args);
               }
               if (i !=j && (map.getWindowsAttribute() != null) &&
               (map.getWindowsAttribute().getName().equals(compareMap.getWindowsAttribute().getName()))) {
                     Object[] args2 = {ErrorID.getResourceString("validations.Windows","Windows"),
                         map.getWindowsAttribute(),
                         ErrorID.getResourceString("validations.Sun","Sun"),
                         map.getSunAttribute(),
                         compareMap.getSunAttribute()};
                    infos.addError(ErrorID.CMM_MAP_CONFLICT_5,args2);
                }
            }
        }
    }
    public
    void
    removeCreationAttribute(AttributeDescriptionModel ad)
    {
        // The attribute is removed from the superclass list first, then from every non-default map
        // that names it, so no explicit map is left pointing at it.
        super.removeCreationAttribute(ad);
        removeNonDefaultMapsContainingAttribute(ad);
    }

    public
    void
    removeSignificantAttribute(AttributeDescriptionModel ad)
    {
        // Same two-step removal as for creation attributes, applied to the significant-attribute
        // list.
        super.removeSignificantAttribute(ad);
        removeNonDefaultMapsContainingAttribute(ad);
    }


    private
    boolean
    isDefaultMap(AttributeMapModel map){

       // Compares with equals on the wrapped models, so whether a map counts as default depends on
       // AttributeMapModel.equals and not on attribute names.
       AttributeMapModel[] defaultMaps = getDefaultAttributeMapArray();
       for (int k=0; k < defaultMaps.length; k++) {
            AttributeMapModel defaultMap = defaultMaps[k];
            if (defaultMap.equals(map)) {
                return true;
            }
        }
        return false;
    }
    private
    void
    removeNonDefaultMapsContainingAttribute(AttributeDescriptionModel ad){

        // Starts from the maps the attribute reports as its parents. It removes only those that
        // match no default map and name the attribute on either side, so default pairings survive.
        AttributeMapModel[] maps = ad.findAttributeMapParents();
        for (int k=0; k < maps.length; k++) {
            AttributeMapModel map = maps[k];
            if (!isDefaultMap(map)) {
                if(map.getSunAttribute().getName().equals(ad.getName()) ||
                        map.getWindowsAttribute().getName().equals(ad.getName())){
                            removeAttributeMap(map);
                        }
            }
        }
    }

    /**
     * Checks the flow creation and modification attributes
     * @param infos the list the detected errors are added to
     */
    protected void checkFlows(ValidityInfoList infos)
    {
        // flow checks only apply when this directory source is active
        if(this.isActive())
        {
            // Each direction on this side is compared with the opposite direction on the Sun side.
            // Sun inbound creates without outbound creates here, or Sun outbound without inbound
            // here, yields one error, labelled by whether this is an ActiveDirectoryGlobalsModel.
            SunDirectoryGlobalsModel sunGlobals = this.getActiveConfiguration().getSunDirectoryGlobals();
            // detect differences in preference between creates flows in each direction.
            if((sunGlobals.getFlowInboundCreates() && !this.getFlowOutboundCreates()) ||
                    (sunGlobals.getFlowOutboundCreates() && !this.getFlowInboundCreates()))
            {
                ValidityInfo vi =
                        new ValidityInfo(
                                ValidityCode.ERROR,
                                new WPSyncException(ErrorID.CMM_FLOW_CREATES_MISMATCH_1,
                                        new Object[] {this instanceof ActiveDirectoryGlobalsModel ? "Active Directory" : "NT"}));
                infos.addInfo(vi);
            }
            // detect differences in preference between modifies flows in each direction.
            if((sunGlobals.getFlowInboundModifies() && !this.getFlowOutboundModifies()) ||
                    (sunGlobals.getFlowOutboundModifies() && !this.getFlowInboundModifies()))
            {
                // Same pairing rule applied to modifies, reported as a separate error so both
                // mismatches can appear together.
                ValidityInfo vi =
                        new ValidityInfo(
                                ValidityCode.ERROR,
                                new WPSyncException(ErrorID.CMM_FLOW_MODIFIES_MISMATCH_1,
                                        new Object[] {this instanceof ActiveDirectoryGlobalsModel ? "Active Directory" : "NT"}));
                infos.addInfo(vi);
            }
        }
    }

    public
    String
    syntheticDomainNameAttributeName()
    {
        // The name comes straight from the delegate bean; nothing is computed here.
        return m_typedDelegate.syntheticDomainNameAttributeName();
    }

    /**
     * Lazily filled cache of the AttributeMapBean class, set when conditionallyMapAttributes first
     * creates a map.
     */
    static Class attributeMapBeanClass;

	/**
	 * Rethrows the checked ClassNotFoundException as a NoClassDefFoundError with the original as
	 * its cause, so callers need not declare it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
