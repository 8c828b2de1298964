package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.ldapfilter.FilterParser;
import com.sun.directory.wps.registry.ldapfilter.FilterParserException;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.validators.SSDSCreationExpressionValidator;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;
import com.sun.directory.wps.util.ExceptionDumper;
import com.sun.directory.wps.util.Utils;
import com.sun.directory.wps.xml.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import netscape.ldap.util.DN;

/**
 * Model for a sync scope definition set.
 */
public class SyncScopeDefinitionSetModel extends CROMModel {

    /**
     * An empty Sun list means no RDN prefix is enforced for Sun creation expressions, because
     * checkForLegalRDN returns early on an empty list.
     */
    private static final String[] LEGAL_SUN_RDNS = new String[] {

    };

    /**
     * On the AD side the normalized creation expression must begin with this prefix.
     */
    private static final String[] LEGAL_AD_RDNS = new String[] { "cn=" };

    public static final int SYNC_SCOPE_DEFAULT_INDEX = -1;

    /** Typed reference to the bean. */
    private SyncScopeDefinitionSetBean m_typedDelegate = null;

    private String m_sulid = null;

    /**
     * Create a default model.
     * 
     * @see com.sun.directory.wps.ui.model.CROMModel#CROMModel()
     */
    protected SyncScopeDefinitionSetModel() {
    }

    protected SyncScopeDefinitionSetBean getTypedDelegate() {
        return m_typedDelegate;
    }

    /**
     * Create a model wrapping the given bean.
     * 
     * @param bean
     *            Bean to wrap
     */
    protected SyncScopeDefinitionSetModel(SyncScopeDefinitionSetBean bean) {
        super(bean);
        // A typed reference to the same bean is kept so that bean-specific accessors need no
        // casts.
        m_typedDelegate = bean;
    }

    /**
     * Obtain SSDS's parent.
     * 
     * @return this SSDS's parent if available, else null.
     */
    public DirectorySourceModel getDirectorySourceParent() {
        DirectorySourceBean bean = m_typedDelegate.getDirectorySourceParent();
        // The parent bean is wrapped into its model. The cast assumes the factory returns a
        // DirectorySourceModel for such a bean.
        return (DirectorySourceModel) ModelFactory.wrapBean(bean);
    }

    /**
     * Obtain SUL parent.
     * 
     * @return this sul's parent if available, else null.
     */
    public SynchronizationUserListModel getSULParent() {
        SynchronizationUserListBean sulb = m_typedDelegate.getSynchronizationUserListParent();

        return (SynchronizationUserListModel) ModelFactory.wrapBean(sulb);
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#setLocation
     */
    public void setLocation(String dn) throws InvalidValueException {
        // The value is validated before it is stored, so an invalid value never reaches the bean.
        checkValidity(this, "Location", dn);
        m_typedDelegate.setLocation(dn);
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#getLocation
     */
    public String getLocation() {
        return m_typedDelegate.getLocation();
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#setIndex
     */
    public void setIndex(int idx) {
        m_typedDelegate.setIndex(idx);
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#getIndex
     */
    public int getIndex() {
        return m_typedDelegate.getIndex();
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#setFilter
     */
    public void setFilter(String filt) throws InvalidValueException {
        checkValidity(this, "Filter", filt);
        m_typedDelegate.setFilter(filt);
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#getFilter
     */
    public String getFilter() {
        return m_typedDelegate.getFilter();
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#setCreationExpression
     */
    public void setCreationExpression(String ce) throws InvalidValueException {
        checkValidity(this, "CreationExpression", ce);

        m_typedDelegate.setCreationExpression(ce);
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#getCreationExpression
     */
    public String getCreationExpression() {
        return m_typedDelegate.getCreationExpression();
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#getDSCreationExpression
     */
    public String getDSCreationExpression() {
        return m_typedDelegate.getDSCreationExpression();
    }

    /**
     * @see com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean#setDSCreationExpression
     */
    public void setDSCreationExpression(String dsce) throws InvalidValueException {
        checkValidity(this, "DSCreationExpression", dsce);
        
        m_typedDelegate.setDSCreationExpression(dsce);
    }

    /**
     * Returns the SUL id. When none has been set, the display name of the SUL parent is returned
     * if there is one.
     */
    public String getSulid() {

        // When no id has been set, the parent SUL's display name is returned but not stored, so it
        // is looked up again on each call.
        if (m_sulid == null) {
            // check to see if we have any parents
            SynchronizationUserListModel parent = getSULParent();
            if (parent != null) {
                return parent.getDisplayName();
            }
        }

        return m_sulid;
    }

    public void setSulid(String m_sulid) throws InvalidValueException {
        // The id must be a Java identifier. A rejected value leaves the current id unchanged.
        if (!Utils.isJavaIdentifier(m_sulid)) {
            throw new InvalidValueException(ErrorID.CMM_INVALID_SUL_ID_1,
                    new Object[] { m_sulid });
        }

        this.m_sulid = m_sulid;
    }

    protected void innerResolve() {

        // Attaches this SSDS to the SUL looked up by getSulid, so an id or a SUL parent has to be
        // available before resolving.
        SynchronizationUserListModel sul = SynchronizationUserListModel.getSynchronizationUserList(getSulid());
        sul.addSyncScopeDefinitionSet(this);
    }

    /**
     * Check this model's validity.
     * <p>
     * Checks are made against the model's semantics.
     * 
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     * @throws InvalidValueException
     *             if any error or more severe validity condition occurred (aka if parsing should
     *             be stopped).
     */
    protected void checkValidity(ValidityInfoList infos) throws InvalidValueException {
        // The order is parents, then location, then creation expression. The creation-expression
        // step may clear the expression for NT sources.
        super.checkValidity(infos);

        checkForSULAndDSParent(infos);
        checkForPresenceOfLocation(infos);

        checkForValidCreationExpression(infos);
    }

    /**
     * Check this SSDS to make sure it has exactly one Sync User List parent and exactly one
     * Directory Source parent, else error accordingly.
     * 
     * @param infos
     *            a best-effort validity info list where (sub-)model validity info can be merged
     *            to.
     */
    public void checkForSULAndDSParent(ValidityInfoList infos) {
        // Only distinct parents are counted. Parents of other types are ignored. Exactly one
        // Directory Source parent and exactly one SUL parent are required.
        Set parents = getTypedDelegate().getUniqueParents();
        int sulParents = 0;
        int dsParents = 0;
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            Object o = iterator.next();
            if (o instanceof DirectorySourceBean) {
                dsParents++;
            } else if (o instanceof SynchronizationUserListBean) {
                sulParents++;
            }
        }

        // if neither one, or more than one, of the parents are present, then
        // set the error.

        if ((sulParents != 1) || (dsParents != 1)) {
            infos.addError(ErrorID.CMM_SSDS_REQUIRES_DS_AND_SSDS_PARENT_1, new Object[] { this });

        }
    }

    /**
     * Check this SSDS to make sure it does not have more than one Directory Source parent, else
     * warn accordingly.
     * 
     * @param infos
     *            a best-effort validity info list where (sub-)model validity info can be merged
     *            to.
     */
    public void checkForMultipleDirSourceParents(ValidityInfoList infos) {
        Set parents = getTypedDelegate().getUniqueParents();
        int count = 0;
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            Object o = iterator.next();
            if (DirectorySourceBean.class.isAssignableFrom(o.getClass())) {
                count++;
            }
        }

        if (count > 1) {
            infos.addWarning(ErrorID.CMM_SSDS_MULTIPLE_SULS_1, new Object[] { this });
        }

    }

    /**
     * Check this SSDS to see if it has more than one SUL beans as parents. If more than one parent
     * is present, create a warning. If no SUL parent is present, generate an error.
     * 
     * @param infos
     *            a best-effort validity info list where (sub-)model validity info can be merged
     *            to.
     */
    public void checkForMultipleSULParents(ValidityInfoList infos) {
        Set parents = getTypedDelegate().getUniqueParents();
        int count = 0;
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            Object o = iterator.next();
            if (SynchronizationUserListBean.class
                            .isAssignableFrom(o.getClass())) {
                count++;
            }
        }

        // More than one SUL parent is a warning, while none at all is an error.
        if (count > 1) {
            infos.addWarning(ErrorID.CMM_SSDS_MULTIPLE_SULS_1, new Object[] { this });
        } else if (count < 1) {
            infos.addError(ErrorID.CMM_SSDS_NO_SULS_1, new Object[] { this });
        }
    }

    /**
     * Check this SSDS to see that it has a "location" (base DN) set, if its DSource is an LDAP DS.
     * If the DSource is an LDAP DS, the location is required.
     * <p>
     * If the DSource is an NT DS, the location is not allowed.
     * 
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     */
    public void checkForPresenceOfLocation(ValidityInfoList infos) {

        DirectorySourceModel dsm = getDirectorySourceParent();

        // An NT source must not have a location, and any other source must have one. A null parent
        // falls into the AD/Sun branch.
        if (dsm instanceof NTDirectorySourceModel) {
            // if Location set for an NT side, its a no-no.

            if (getLocation() != null && !getLocation().equals("")) {
                infos.addError(ErrorID.CMM_SSDS_NT_LOCATION_NOT_VALID_1, new Object[] { this });
            }
        } else {
            // AD or Sun

            if (getLocation() == null || getLocation().equals("")) {
                infos.addError(ErrorID.CMM_SSDS_AD_SUN_LOCATION_REQUIRED_1,
                        new Object[] { this });

                // Without a location there is nothing to compare against the namespace.
                return;
            }

            // Without a directory source parent there is no namespace to compare against.
            if (dsm == null) {
                return;
            }

            // check if Location (base DN string) is in the namespace of
            // the dsource displayname associated with this portion of the
            // model.

            String displayNameDN = null;
            String baseDN = getLocation();

            // Is this an Active Directory source ?

            if (dsm instanceof ActiveDirectorySourceModel) {
                String displayName = dsm.getDisplayName();
                // An AD display name is a domain name rather than a DN, so it is converted to DN
                // form before the RDN comparison. A Sun display name is already used as a DN.
                displayNameDN = PSWUtilities.createDnFromDomain(displayName);
            } else {
                // must be a Sun Directory source
                displayNameDN = dsm.getDisplayName();
            }

            // break out the base DN DS portions

            DN baseRDN = new DN(baseDN);
            DN displayNameRDN = new DN(displayNameDN);

            String[] baseRDNValues = baseRDN.explodeDN(false);
            String[] displayNameRDNValues = displayNameRDN.explodeDN(false);

            // see if the base DN RDN's contain the list of displayname
            // rdn's
            // in lexical order

            boolean bFound = false;
            boolean bDone = false;
            // Slide the display-name RDN sequence along the base DN's RDNs and look for it as a
            // consecutive run, compared case-insensitively. Example: base
            // "ou=people,dc=example,dc=com" explodes to 3 RDNs and display "dc=example,dc=com" to
            // 2, so x runs over 0..1. At x=1 "dc=example" matches, and then "dc=com" matches too,
            // so bFound becomes true. When the display name has more RDNs than the base, the loop
            // bound is at most 0, so nothing runs and a warning follows.
            for (int x = 0; x < ((baseRDNValues.length - displayNameRDNValues.length) + 1); x++) {
                // is the base DN element == to display name element ?

                if (baseRDNValues[x].equalsIgnoreCase(displayNameRDNValues[0])) {
                    // if it is, see if the rest of the elements match
                    for (int y = 1; y < displayNameRDNValues.length; y++) {
                        // if we hit a mismatch, stop searching.

                        if (!baseRDNValues[x + y].equalsIgnoreCase(displayNameRDNValues[y])) {
                            // A mismatch after a matching first element ends the whole search, not
                            // just this starting position, so no later offset is tried.
                            bFound = false;
                            bDone = true;
                            break;
                        }
                    }
                    // bFound is set only when every display-name RDN matched after this start.
                    if (!bDone) {
                        bFound = true;
                    }
                }
                if (bDone) {
                    break;
                }
            }

            // if we didn't find the elements, spit out warning.

            if (!bFound) {
                // A location outside the source's namespace is only a warning, not an error.
                infos.addWarning(ErrorID.CMM_SSDS_LOCATION_NOT_IN_NAMESPACE_2, new Object[] {
                        baseDN, dsm.toString() });
            }

        }
    }

    /**
     * For an SSDS whose dsp (DirectorySource Parent) represents an AD/Sun Directory source, the
     * Creation Expression is required if the Globals is set to perform creates on this DSource;
     * when it is absent, no further checks are made.
     * <p>
     * If the Creation Expression is present, and this SSDS is attached to an NT Directory
     * Source, the creation expression is cleared.
     * <p>
     * If the Creation Expression is present, and this SSDS is attached to an LDAP Directory Source
     * performing creates, the DN in the CE must utilize valid attribute designators (namely cn)
     * <p>
     * If the Creation Expression is present, it had better be parsable and its attributes must be
     * mapped and be creation or significant attributes.
     * 
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     * @throws InvalidValueException
     *             if any error or more severe validity condition occurred.
     */
    public void checkForValidCreationExpression(ValidityInfoList infos)
        throws InvalidValueException {

        String ce = getCreationExpression();

        DirectorySourceModel dsp = getDirectorySourceParent();
        if (!(dsp instanceof NTDirectorySourceModel)) {

            try {
                DirectoryGlobalsModel globs = getGlobalsBySourceType(dsp);

                // creation expression is not present.

                if (ce == null || ce.equals("")) {
                    // if globals does creates over here, its a "no-no" not to
                    // have a ce defined

                    if (globs != null && globs.getFlowOutboundCreates()) {
                        // The message argument names the side that needs the expression: "AD" by
                        // default, "Sun" when the globals are Sun globals.
                        String[] args = new String[1];
                        args[0] = ErrorID.getResourceString("validations.ActiveDirectory", "AD");

                        if (globs instanceof SunDirectoryGlobalsModel) {
                            args[0] = ErrorID.getResourceString("validations.Sun", "Sun");
                        }

                        infos.addError(ErrorID.CMM_SSDS_CREATION_EXPRESSION_REQUIRED_1, args);
                    } // otherwise, its ok, creations are not done on this side. leave the ce
                    // set to whatever it is.

                    return;
                } else {
                    // creation expression is present.

                    if (globs != null && globs.getFlowOutboundCreates()) {
                        // ensure that the creation expression has a valid RDN set

                        LDAPDirectorySourceModel ldapDS = (LDAPDirectorySourceModel) dsp;

                        // The RDN check runs only when a creation expression is present and the
                        // globals for this side do outbound creates. This branch casts the source
                        // to an LDAP source.
                        checkForLegalRDN(ldapDS, infos);

                    }// otherwise, user may have just left it in the w/s

                }
            } catch (CROMModelException cme) {
                // A failure to look up the globals is recorded as an error entry, and validation
                // carries on.
                infos.addInfo(new ValidityInfo(ValidityCode.ERROR, cme));
            }
        }

        else {
            // NT dsource - clean out the CE
            if (ce != null && !ce.equals("")) {
                // For an NT source any creation expression is cleared. This setter runs its own
                // validity check on the null value.
                setCreationExpression(null);
            }

        }

        // The location value should be the tail end of the creation expression value.
        if (getLocation() != null && getCreationExpression() != null) {
            String location = getLocation();
            // Normalize requires replacing % with another value upon calling so
            // it must be replaced back.
            location = location.replaceAll("%", "ppercentt");
            location = getNormalizedCE(location);
            location = location.replaceAll("ppercentt", "%");

            // Both sides are normalized by DN and lowercased, so case and spacing differences do
            // not cause a mismatch in the suffix test.
            String lce = getNormalizedCE(getCreationExpression());
            // Do a easy check.. Ignore case and spaces..
            if (!(lce.endsWith(location))) {
                String[] args = new String[2];
                args[0] = ce;
                args[1] = getLocation();
                infos.addError(ErrorID.CMM_SSDS_CE_MUST_ENDWITH_LOCATION_2, args);
            }
        }

        checkFilterAttributesAgainstSchema(infos);

        Set ceAttrNames = checkCreationExpressionAttributesAgainstSchema(infos);

        try {
            if (dsp instanceof SunDirectorySourceModel) {
                SynchronizationUserListModel sul = getSULParent();
                // For a Sun-side SSDS the attribute maps are taken from the globals of the SUL's
                // Windows source, and the Sun half of each map is checked. Otherwise the parent's
                // own Windows globals are used with the Windows half.
                WindowsDirectorySourceModel wdsm = sul.getWindowsDirectorySource();
                WindowsDirectoryGlobalsModel globs = getGlobalsBySourceType(wdsm);
                checkThatAttrsAreMapped(globs, true, ceAttrNames, ce, infos);
            } else {
                WindowsDirectoryGlobalsModel globs = (WindowsDirectoryGlobalsModel) getGlobalsBySourceType(dsp);
                checkThatAttrsAreMapped(globs, false, ceAttrNames, ce, infos);
            }
            // Each creation-expression attribute must be a creation attribute or a significant
            // attribute of the parent source's globals.
            checkThatAllAttrsAreCAorCADSorSAs(ceAttrNames, infos);
        } catch (WPSyncException e) {
            infos.addInfo(new ValidityInfo(ValidityCode.ERROR, e));
        } catch (Exception ee) {
            // Any other exception during mapping checks, such as a failed cast or a null parent,
            // is reported as an invalid-structure error rather than propagated.
            infos.addInfo(new ValidityInfo(ValidityCode.ERROR, new InvalidValueException(ErrorID.CMM_INVALID_STRUCTURE, ee)));
            if (Flags.DBG && Log.debug != null) {
                Log.debug.severe(ExceptionDumper.getStackTrace(ee));
            }
        }

    }

    /**
     * Returns a lower case representation of a given DN as normalized by netscape.ldap.util.DN,
     * or null if the given string is null.
     * 
     * @see netscape.ldap.util.DN#toString
     * 
     * @param lce
     *            the LDAP attribute DN.
     * @return the normalized string.
     */
    public static String getNormalizedCE(String lce) {
        if (lce != null) {
            String retString = new DN(lce).toString();
            return retString.toLowerCase();
        }
        return null;

    }

    // check to see if the DN in the creation expression has a legal rdn
    // value set
    // based on the type of dsource. For Sun, its an empty list - so no
    // matter what,
    // we will not do a check for that rdn.

    /**
     * Check to see if the creation expression has a legal rdn prepended to location.
     * 
     * @param ldapDS
     *            the DSource portion of this SSDS
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     */
    private void checkForLegalRDN(LDAPDirectorySourceModel ldapDS,
                                  ValidityInfoList infos) {
        List legalVals = null;

        if (ldapDS instanceof SunDirectorySourceModel) {
            legalVals = Arrays.asList(LEGAL_SUN_RDNS);
        } else {
            legalVals = Arrays.asList(LEGAL_AD_RDNS);
        }

        // normalize the CE

        String lce = getNormalizedCE(getCreationExpression());

        // quick out if we dont have to check for the presence of an rdn

        if (lce == null || legalVals.size() == 0) {
            return;
        }

        // check to see if the CE's DN portion has an RDN identifier.
        // if not, set an error
        boolean found = false;

        for (int k = 0; (!found && k < legalVals.size()); k++) {
            String s = (String) legalVals.get(k);
            s = s.toLowerCase().trim();
            // The test is a plain prefix match on the lowercased, normalized expression. Any one
            // legal prefix is enough.
            if (lce.startsWith(s)) {
                found = true;
            }
        }

        // if not found, the set error

        if (!found) {
            String[] args = { getCreationExpression(), legalVals.toString() };
            infos.addError(ErrorID.CMM_SSDS_ILLEGAL_RDN_IN_CREATION_EXPRESSION_2, args);
        }

    }

    /**
     * Ensures that the attributes in the Creation expression are mapped on the given side.
     * Nothing is checked if the creation expression, the globals or the attribute names are
     * missing.
     * 
     * @param globs
     *            the SUSP globals.
     * @param sunSide
     *            true iff on the SUN side of the SUSP
     * @param attrNames
     *            the list of attribute names on which to check
     * @param ce
     *            the creation expression
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     */
    private void checkThatAttrsAreMapped(WindowsDirectoryGlobalsModel globs,
                                         boolean sunSide,
                                         Set attrNames,
                                         String ce,
                                         ValidityInfoList infos) {
        // if either one of these items are null, then we must have
        // had
        // no Creation expression to start off with.... nothing to do

        if (ce == null || globs == null || attrNames == null) {
            return;
        }

        // get out the currently define attr maps
        // the attrs name in the creation expression must be contained
        // in the
        // list, as an attr boilerplate value.

        AttributeMapModel maps[] = globs.getAttributeMapArray();

        for (Iterator i = attrNames.iterator(); i.hasNext();) {
            String attrName = (String) i.next();

            // search for it in the attribute maps.

            boolean mapped = false;
            for (int k = 0; k < maps.length; k++) {
                AttributeMapModel map = maps[k];
                AttributeDescriptionModel adm = null;

                // pick the side to check.

                adm = sunSide ? map.getSunAttribute()
                              : map.getWindowsAttribute();

                // if this attr map misses that side, then
                // we immediately know that its not mapped and
                // dont bother with the check

                if (adm != null) {
                    String admName = adm.getName();

                    // Names match case-insensitively. A map lacking the chosen side never counts
                    // as a match.
                    if (attrName.equalsIgnoreCase(admName)) {
                        mapped = true;
                    }
                }

            }

            // if attr name not found, then its not mapped.
            // do the error thingy

            if (!mapped) {
                // One error is added per unmapped attribute, so several unmapped attributes give
                // several errors.
                String[] args = { attrName, ce };
                infos.addError(ErrorID.CMM_SSDS_ATTR_IN_CE_MUST_BE_MAPPED_2, args);
            }

        }

    }

    /**
     * Get the Globals model associated with the given dsource. null means it does not have an
     * associated globals.
     * 
     * @param dsp
     *            dsource parent
     * @return the associated globals
     * @throws CROMModelException
     *             if an error or more severe validity condition occurred.
     */
    private DirectoryGlobalsModel getGlobalsBySourceType(DirectorySourceModel dsp)
        throws CROMModelException {

        DirectoryGlobalsModel globs;
        ActiveConfigurationModel acm = PSWConfigurationFacade.getConfig();

        if (dsp instanceof ActiveDirectorySourceModel) {
            globs = acm.findActiveDirectoryGlobals();
        } else if (dsp instanceof SunDirectorySourceModel) {
            globs = acm.findSunDirectoryGlobals();
        } else if (dsp instanceof NTDirectorySourceModel) {
            globs = acm.findNTDirectoryGlobals();
        } else {
            globs = null;
        }

        return globs;
    }

    /**
     * @param winModel
     *            the given windows dsource model
     * @return the associated globals, null if none
     * @throws CROMModelException
     *             if an error or more severe validity condition occurred.
     * @see #getGlobalsBySourceType
     */
    private WindowsDirectoryGlobalsModel getGlobalsBySourceType(WindowsDirectorySourceModel winModel)
        throws CROMModelException {
        DirectorySourceModel dsm = (DirectorySourceModel) winModel;
        return (WindowsDirectoryGlobalsModel) getGlobalsBySourceType(dsm);
    }

    /**
     * Find out if this SSDS is on the Windows side (i.e. is parented by a Windows directory
     * source, AD or NT).
     * 
     * @return true iff this SSDS is located on the Windows side
     * @throws InvalidValueException
     *             if there is no directory source parent.
     */
    private boolean isWindowsSide() throws InvalidValueException {

        DirectorySourceModel dsm = getDirectorySourceParent();

        if (dsm == null) {
            // An SSDS without a directory source parent cannot be placed on either side.
            throw new InvalidValueException(ErrorID.CMM_MISSING_WINDOWS_DS);
        }

        // Both AD and NT sources count as the Windows side.
        return WindowsDirectorySourceModel.class.isAssignableFrom(dsm.getClass());
    }

    /**
     * @return the DS class type if any or null if none
     */
    private Class findWindowsDSType() {

        DirectorySourceModel dsm = getDirectorySourceParent();

        if (dsm != null) {
            return dsm.getClass();
        } else {
            return null;
        }
    }

    /**
     * Check that all attributes in the LDAP filter are defined in the current side's schema.
     * 
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     * @return the list of attribute names in filter
     * @throws InvalidValueException
     *             if an error or more severe validity condition occurred.
     */
    private Set checkFilterAttributesAgainstSchema(ValidityInfoList infos)
        throws InvalidValueException {
        String filter = getFilter();
        if (filter == null || filter.equals("")) {
            return null;
        }

        String i15dName = CROMModel.ValidatorTuple.getI18NValue(getClass(),
                                                                "Filter");

        Set attributeNames = null;
        FilterParser filterParser = FilterParser.getInstance();

        try {
            // On a parse failure attributeNames stays null and an error is recorded. The schema
            // check that follows then does nothing, and null is returned.
            attributeNames = filterParser.getAttributesNamesInFilter(filter);
        } catch (FilterParserException e) {
            Object[] args = { i15dName, filter };
            infos.addError(ErrorID.CMM_INVALID_FILTER_2, args);
        }

        checkForAttributesInSchema(i15dName, filter, attributeNames, infos, true);
        return attributeNames;
    }

    /**
     * Check that all attributes in the creation expression are defined in the current side's
     * schema.
     * 
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     * @return the list of attribute names in creation expression
     * @throws InvalidValueException
     *             if an error or more severe validity condition occurred.
     */
    private Set checkCreationExpressionAttributesAgainstSchema(ValidityInfoList infos)
        throws InvalidValueException {
        String ce = getCreationExpression();
        Set attributeNames = null;
        if (ce != null) {
            String i15dName = CROMModel.ValidatorTuple.getI18NValue(getClass(),
                                                                    "CreationExpression");
            // The expression is parsed even if it is empty; only null skips the parse.
            attributeNames = SSDSCreationExpressionValidator.parseExpression(i15dName, ce);
            checkForAttributesInSchema(i15dName, ce, attributeNames, infos, false);
        }
        return attributeNames;

    }

    /**
     * Check that all attributes in the list of names are defined in the current side's schema.
     * 
     * @param i15dPropName
     *            the property name.
     * @param value
     *            the property value.
     * @param attributeNames
     *            the list of attributes names
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     * @param objectclassAttrCheck
     *            true iff objectclass attributes are to be accepted as well.
     * @throws InvalidValueException
     *             if an error or more severe validity condition occurred.
     */
    private void checkForAttributesInSchema(String i15dPropName,
                                            String value,
                                            Set attributeNames,
                                            ValidityInfoList infos,
                                            boolean objectclassAttrCheck)
        throws InvalidValueException {
        if (attributeNames != null) {
            String[] args = { i15dPropName, value };
            try {
                Class admClass = AttributeDescriptionModel.class;
                // The schema check needs a directory source parent. Without one, isWindowsSide
                // throws, and that exception propagates.
                if (!isWindowsSide()) { // Sun side
                    String oc = PSWUtilities.getCurrentlySelectedSunObjectClass();
                    String[] auxOcs = PSWUtilities.getCurrentlySelectedSunAdditionalObjectClasses();
                    SchemaLoaderFactory factory = SchemaLoaderFactory.getInstance();
                    SchemaLoader loader = null;
                    SchemaManagerDataSource schemaManagerDataSource = null;
                    SchemaManager schemaManager = null;
                    try {
                        loader = factory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
                    } catch (SchemaLoaderFactoryException slfe) {
                        // On the Sun side a loader failure is only printed, and the check is
                        // skipped without adding an error. The AD and NT branches do add an error
                        // in the same situation.
                        slfe.printStackTrace();
                    }
                    // Only do something if the default schema has been loaded.
                    if ((loader != null) && (loader.isDefaultSchemaLoaded())) {
                        schemaManagerDataSource = loader.getSchemaManagerDataSource();
                        schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                        for (Iterator i = attributeNames.iterator(); i.hasNext();) {
                            String name = (String) i.next();
                            AttributeDescriptionModel adm = (AttributeDescriptionModel) ModelFactory.createModelAndBean(admClass);

                            adm.setName(name.trim());

                            // An attribute is first checked against the selected structural object
                            // class, then against each additional class.
                            if (!schemaManager.isValidAttribute(oc, adm)) {
                                // look for the attribute in the additional object classes
                                boolean bFound = false;
                                for (int x = 0; x < auxOcs.length; x++) {
                                    if (schemaManager.isValidAttribute(auxOcs[x], adm)) {
                                        bFound = true;
                                        break;
                                    }
                                }

                                // objectclass attributes are accepted when requested.
                                if (objectclassAttrCheck && schemaManager.isObjectclassAttr(adm)) {
                                    bFound = true;
                                }
                                // if its not in any of the object classes, the attr
                                // isn't anywhere in the schema.
                                // that's an indication that they may have mistyped and shouldn't be
                                // ignored.
                                else if (!bFound) {
                                    // The same error entry is added once per unknown attribute.
                                    infos.addError(ErrorID.CMM_INVALID_FILTER_2, args);
                                }
                            }
                        }
                    }// else, just let user map whatever they have defined in their w/s
                } else { // Windows side (AD or NT)
                    Class dsClass = findWindowsDSType();
                    if (dsClass == null) {
                        // A missing Windows source is recorded here, and the code still continues
                        // on to the type test below.
                        infos.addError(ErrorID.CMM_MISSING_WINDOWS_DS);
                    }
                    if (ActiveDirectorySourceModel.class.isAssignableFrom(dsClass)) { //AD Side
                        String oc = PSWUtilities.getCurrentlySelectedADObjectClass();
                        String[] auxOcs = PSWUtilities.getCurrentlySelectedADAdditionalObjectClasses();
                        SchemaLoaderFactory factory = SchemaLoaderFactory.getInstance();
                        SchemaLoader loader = null;
                        SchemaManagerDataSource schemaManagerDataSource = null;
                        SchemaManager schemaManager = null;
                        try {
                            loader = factory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
                        } catch (SchemaLoaderFactoryException slfe) {
                            slfe.printStackTrace();
                            infos.addError(ErrorID.CMM_INVALID_FILTER_2, args);
                            loader = null;
                        }
                        // Only do something if the default schema has been loaded.
                        if ((loader != null) && (loader.isDefaultSchemaLoaded())) {
                            schemaManagerDataSource = loader.getSchemaManagerDataSource();
                            schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                            for (Iterator i = attributeNames.iterator(); i.hasNext();) {
                                String name = (String) i.next();
                                AttributeDescriptionModel adm = (AttributeDescriptionModel) ModelFactory.createModelAndBean(admClass);

                                adm.setName(name.trim());
                                if (!schemaManager.isValidAttribute(oc, adm)) {
                                    boolean bFound = false;
                                    for (int x = 0; x < auxOcs.length; x++) {
                                        if (schemaManager.isValidAttribute(auxOcs[x], adm)) {
                                            bFound = true;
                                            break;
                                        }
                                    }

                                    // objectclass attributes are accepted when requested.
                                    if (objectclassAttrCheck
                                            && schemaManager.isObjectclassAttr(adm)) {
                                        bFound = true;
                                    }

                                    // if its not in any of the object classes, the
                                    // attr isn't anywhere in the schema.
                                    // that's an indication that they may have mistyped and
                                    // shouldn't be ignored.
                                    else if (!bFound) {
                                        infos.addError(ErrorID.CMM_INVALID_FILTER_2, args);
                                    }
                                }
                            }
                        }
                    } else if (NTDirectorySourceModel.class.isAssignableFrom(dsClass)) {//NTSide
                        String oc = PSWUtilities.getCurrentlySelectedNTObjectClass();
                        SchemaLoaderFactory factory = SchemaLoaderFactory.getInstance();
                        SchemaLoader loader = null;
                        SchemaManagerDataSource schemaManagerDataSource = null;
                        SchemaManager schemaManager = null;
                        try {
                            loader = factory.getSchemaLoader(SchemaLoaderFactory.NT_SCHEMA_LOADER);
                        } catch (SchemaLoaderFactoryException slfe) {
                            slfe.printStackTrace();
                            infos.addError(ErrorID.CMM_INVALID_FILTER_2, args);
                            loader = null;
                        }
                        if (loader != null) {
                            // The NT side has no additional object classes. Its attributes are
                            // checked only when the default schema is loaded, otherwise they are
                            // accepted.
                            if (loader.isDefaultSchemaLoaded()) {
                                schemaManagerDataSource = loader.getSchemaManagerDataSource();
                                schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                            }
                            for (Iterator i = attributeNames.iterator(); i.hasNext();) {
                                String name = (String) i.next();
                                AttributeDescriptionModel adm = (AttributeDescriptionModel) ModelFactory.createModelAndBean(admClass);
                                adm.setName(name.trim());
                                if (loader.isDefaultSchemaLoaded() && !schemaManager.isValidAttribute(oc, adm)) {
                                    infos.addError(ErrorID.CMM_INVALID_FILTER_2, args);
                                }
                            }
                        }
                    } else {
                        infos.addError(ErrorID.CMM_MISSING_WINDOWS_DS);
                    }
                }
            } catch (ClassCastException e) {
                // A failed cast while building attribute models is reported as an internal error
                // and is thrown, unlike the other problems in this method, which are collected
                // into infos.
                throw new InvalidValueException(ErrorID.CROM_INTERNAL_ERROR, e);
            }
        }
    }

    /**
     * Check that all attributes in the creation expression are creation attributes or
     * significant attributes of the globals of the directory source parent.
     * 
     * @param ceAttrNames
     *            creation expression attribute names.
     * @param infos
     *            a validity info list where (sub-)model validity info can be merged to/
     */

    private void checkThatAllAttrsAreCAorCADSorSAs(Set ceAttrNames,
                                                   ValidityInfoList infos) {

        // There is nothing to check when the set is absent or empty, or when there is no list to
        // report into.
        if (ceAttrNames == null || infos == null || ceAttrNames.size() == 0) {
            return;
        }

        try {
            DirectorySourceModel dsm = getDirectorySourceParent();
            if (dsm != null) {
                DirectoryGlobalsModel globals = getGlobalsBySourceType(dsm);

                if (globals != null) {
                    Iterator iter = ceAttrNames.iterator();
                    while (iter.hasNext()) {
                        String attrName = (String) iter.next();

                        // if its not in creation or significant
                        // then set error

                        if (!checkForMembership(attrName, globals.getCreationAttributeArray()) && !checkForMembership(attrName,
                                                                                                                      globals.getSignificantAttributeArray())) {
                            String[] args = { getCreationExpression(), attrName };
                            infos.addError(ErrorID.CMM_SSDS_CE_CONTAINS_UNKNOWN_ATTRIBUTE_2,
                                           args);
                        }
                    }

                }
            }
        } catch (CROMModelException cme) {
            infos.addInfo(new ValidityInfo(ValidityCode.ERROR, cme));
        }

    }

    /**
     * Check if the attribute with the given name is in the given attributes.
     * 
     * @param attrname
     *            name of attribute to be checked.
     * @param mdls
     *            the attributes
     * @return true iff the attribute is present in the attributes
     */

    private boolean checkForMembership(String attrname, AttributeDescriptionModel[] mdls) {

        for (int k = 0; k < mdls.length; k++) {
            AttributeDescriptionModel mdl = mdls[k];
            // Attribute names are compared case-insensitively.
            if (attrname.equalsIgnoreCase(mdl.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the model in its string form
     */
    public String toString() {
        String s = "[SSDS:";

        if (m_typedDelegate != null) {
            // An index of -1, the value of SYNC_SCOPE_DEFAULT_INDEX, is left out of the string.
            // The sulid shown may be the parent's display name.
            s += (getSulid() != null ? (" sulid=" + getSulid()) : "")
                + ((getIndex() != -1) ? (" index=" + getIndex()) : "")
                + ((getLocation() != null) ? (" location=\"" + getLocation() + "\"") : "")
                + ((getCreationExpression() != null) ? (" creationExpression=\""
                                                        + getCreationExpression() + "\"")
                                                     : "");
        }

        s += "]";
        return s;
    }

    /**
     * Custom equality: two models are equal if they have exactly the same
     * getCreationExpression, getSulid, getFilter and getLocation, unless all of these are null
     * on both sides, in which case they are not equal.
     * 
     * @param o
     *            the object to compare with.
     * @return <tt>true</tt> if o is an instance of this class and has the same creation
     *         expression, sulid, filter and location.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SyncScopeDefinitionSetModel)) {
            return false;
        }

        final SyncScopeDefinitionSetModel to = (SyncScopeDefinitionSetModel) o;

        // Two distinct models with all four fields null compare unequal. Only the identity test
        // above makes such a model equal to itself.
        if (getCreationExpression() == null && getFilter() == null && getLocation() == null
                && getSulid() == null && to.getCreationExpression() == null
                && to.getFilter() == null && to.getLocation() == null && to.getSulid() == null) {
            return false;
        } else {
            // The comparison uses getSulid, so the SUL-parent fallback takes part in equality.
            if (getSulid() != null ? !getSulid().equals(to.getSulid()) : to.getSulid() != null) {
                return false;
            }
            if (getCreationExpression() != null ? !getCreationExpression().equals(to.getCreationExpression())
                                               : to.getCreationExpression() != null) {
                return false;
            }

            if (getFilter() != null ? !getFilter().equals(to.getFilter()) : to.getFilter() != null) {
                return false;
            }

            if (getLocation() != null ? !getLocation().equals(to.getLocation())
                                     : to.getLocation() != null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns a hash code value for the object.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        int result;
        // Combines the same four fields that equals compares, with multiplier 29, which keeps the
        // hash consistent with equals.
        result = (getLocation() != null ? getLocation().hashCode() : 0);
        result = (29 * result) + (getSulid() != null ? getSulid().hashCode() : 0);
        result = (29 * result) + (getFilter() != null ? getFilter().hashCode() : 0);
        result = (29 * result)
                + (getCreationExpression() != null ? getCreationExpression().hashCode() : 0);
        return result;
    }

}
