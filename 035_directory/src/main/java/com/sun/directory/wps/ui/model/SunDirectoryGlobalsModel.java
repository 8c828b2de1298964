package com.sun.directory.wps.ui.model;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.util.KeyGenerator;
import com.sun.directory.wps.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SunDirectoryGlobalsModel extends DirectoryGlobalsModel {

        //
        // Constants for LDAP Object Class String values
        //
        private static final String LDAP_OBJECT_CLASS_STR = "objectclass";

        private GetSunDirectoryInfo task = null;

	public static final String CONFIGURATION_DIRECTORY = "ConfigurationDirectory";


    private SunDirectoryGlobalsBean m_typedDelegate = null;

    public SunDirectoryGlobalsModel() {
    }

    protected SunDirectoryGlobalsBean getTypedDelegate() { return m_typedDelegate; }

	protected SunDirectoryGlobalsModel(SunDirectoryGlobalsBean bean) {
		super(bean);
                m_typedDelegate = bean;
	}


    // this is a helper method that determines whether there are values in the attrs that do not have 
    // a map.  If an attr value is not present and it is not required, an attr map is not required
    boolean checkAttributesHaveMaps(CROMModel.ValidityInfoList infos, AttributeDescriptionModel[] attrs, MapType mapType) throws InvalidValueException {
        
        // Every unmapped attribute is reported before returning, rather than stopping at the
        // first.
        boolean allMapsExist = true;
            
        //for every attribute in this list, we must have a mapping from either AD or NT   
        for (int i = 0; i < attrs.length; i++) {
            AttributeDescriptionModel adAttr = attrs[i];
            
            //get the NT Globs
            NTDirectoryGlobalsModel ntglobs = (NTDirectoryGlobalsModel)getActiveConfiguration().getDirectoryGlobals(ActiveConfigurationModel.DirectoryGlobalsType.NT);

            //if there is no value for the attr and it is required, we must have a map
            if( adAttr.getValueArray().length < 1 && adAttr.isMapRequired() &&  
                    (
                     ntglobs == null ||   // no nt globs
                     !ntglobs.isActive() ||    // or not active 
                     (
                      !ntglobs.isSunAttributeInAttributeMapArray(adAttr) &&  // or it has no map for attr
                      !ntglobs.isSunAttributeInDefaultAttributeMapArray(adAttr)
                     )
                    )
                   ) 
            {


                // check ADGlobs
                ActiveDirectoryGlobalsModel adglobs	= (ActiveDirectoryGlobalsModel)getActiveConfiguration().getDirectoryGlobals(ActiveConfigurationModel.DirectoryGlobalsType.ACTIVE_DIRECTORY);

                if (
                    adglobs == null ||  // does not exist
                    !adglobs.isActive() ||   // or is not active
                    (  // or there is no map for the attr
                       !adglobs.isSunAttributeInAttributeMapArray(adAttr) &&
                       !adglobs.isSunAttributeInDefaultAttributeMapArray(adAttr)
                    )
                   )
                {

                    // if we dont have one, thats bad - and we should report the errors

                    Object[] args = new Object[2];
                    // The error arguments are the map type and then the attribute name, in that
                    // order.
                    args[0] = mapType.toString();
                    args[1] = adAttr.getName();

                    infos.addError(ErrorID.CMM_AD_NT_TO_SUN_MAP_NOT_FOUND_2, args);
                    allMapsExist = false;

                }
            }
        }

        return allMapsExist;
    
    }


    /**
         * The Sun directory globals are always active
         */
        public boolean isActive() {
            // Overrides the parent to return true unconditionally, so the Sun globals are treated
            // as active no matter what the delegate holds.
            return true;
        }

        /**
         * Sets whether disabled state is synchronized; the delegate is only
         * updated when the value changes.
         *
         * @param synchronizeDisables true to start flowing disabled state, false otherwise
         */
        public void setSynchronizeDisables( boolean synchronizeDisables) throws InvalidValueException{
            // The delegate is written only when the value actually changes.
            boolean oldSyncronizeDisables = getSynchronizeDisables();

            if (oldSyncronizeDisables != synchronizeDisables){
                getTypedDelegate().setSynchronizeDisables(synchronizeDisables);
            }

        }



        private Set getAttributeNames(AttributeDescriptionModel[] attributeDescriptionModels){

            Set attributeNames = new HashSet();
            for( int i = 0; i < attributeDescriptionModels.length; i++ ){
                AttributeDescriptionModel attributeDescriptionModel = attributeDescriptionModels[i];
                // Names are lower-cased so the set comparisons in checkAllSignificantAttributes
                // ignore case.
                attributeNames.add(attributeDescriptionModel.getName().toLowerCase());
            }
            return attributeNames;
        }


        private AttributeDescriptionModel getSunAttribute(AttributeDescriptionModel winAttr,
                                                          AttributeMapModel[] attrMap){


            // Returns null when either argument is null or when the map holds no entry whose
            // Windows attribute name matches, ignoring case; the first matching entry wins.
            if( (attrMap == null) || (winAttr == null)){
                return null;
            }


            String winAttrName = winAttr.getName();

            for( int i = 0; i < attrMap.length; i++ ){
                AttributeMapModel attributeMapModel = attrMap[i];

                String mapWinAttrName = attributeMapModel.getWindowsAttribute().getName();

                if (winAttrName.equalsIgnoreCase(mapWinAttrName)){
                    return attributeMapModel.getSunAttribute();
                }


            }
            return null;

        }


        private AttributeDescriptionModel[] getSignificantAttrsAsSunAttrs(WindowsDirectoryGlobalsModel windowsGlobals){


            // Null globals mean that side has no significant attributes, so an empty array is
            // returned.
            if( windowsGlobals == null){
                return new AttributeDescriptionModel[0];
            }

            List sunAttrs = new ArrayList();

            AttributeDescriptionModel[] sigAttrs = windowsGlobals.getSignificantAttributeArray();

            for( int i = 0; i < sigAttrs.length; i++ ){
                AttributeDescriptionModel winAttr = sigAttrs[i];
                AttributeDescriptionModel sunAttr = getSunAttribute(winAttr, windowsGlobals.getAttributeMapArray());
                if( sunAttr != null){
                    sunAttrs.add(sunAttr);
                }

            }

            return (AttributeDescriptionModel[])sunAttrs.toArray(new AttributeDescriptionModel[sunAttrs.size()]);

        }

        private void addSignificantAttributeValidation(Set missingAttrNames,
                                                       ErrorID errorID,
                                                       CROMModel.ValidityInfoList infos){



            Iterator attrIter = missingAttrNames.iterator();

            while(attrIter.hasNext()){

                String missingAttrName = (String)attrIter.next();

                infos.addError(errorID , new Object[]{missingAttrName});

            }


        }

        private void checkAllSignificantAttributes(CROMModel.ValidityInfoList infos){


            //get the significant attributes and map them to sun
            ActiveConfigurationModel activeConfig = getActiveConfiguration();
            // With no active configuration there is nothing to compare against, so no errors are
            // added.
            if( activeConfig == null){
                return;
            }

            SunDirectoryGlobalsModel dsGlobals = this;
            NTDirectoryGlobalsModel ntGlobals = activeConfig.getNTDirectoryGlobals();//NT significant attributes
            ActiveDirectoryGlobalsModel adGlobals = activeConfig.getActiveDirectoryGlobals();//AD significant attributes


            // All three sets hold lower-cased Sun attribute names, so the comparisons below ignore
            // case. Windows significant attributes with no entry in their attribute map are
            // dropped and never reported.
            Set dsSigAttrsAsSunAttrs = getAttributeNames(dsGlobals.getSignificantAttributeArray());
            Set ntSigAttrsAsSunAttrs = getAttributeNames(getSignificantAttrsAsSunAttrs(ntGlobals));
            Set adSigAttrsAsSunAttrs = getAttributeNames(getSignificantAttrsAsSunAttrs(adGlobals));



            //now compute the significant attributes missing on either side
            Set missingNTAttrs = new HashSet(ntSigAttrsAsSunAttrs);
            missingNTAttrs.removeAll(dsSigAttrsAsSunAttrs);

            Set missingADAttrs = new HashSet( adSigAttrsAsSunAttrs );
            missingADAttrs.removeAll(dsSigAttrsAsSunAttrs);

            Set missingDSAttrs = new HashSet(dsSigAttrsAsSunAttrs);
            missingDSAttrs.removeAll( ntSigAttrsAsSunAttrs );
            missingDSAttrs.removeAll( adSigAttrsAsSunAttrs );

            addSignificantAttributeValidation(missingNTAttrs, ErrorID.CMM_MISSING_WINDOWS_SIG_ATTR_1, infos);
            addSignificantAttributeValidation(missingADAttrs, ErrorID.CMM_MISSING_WINDOWS_SIG_ATTR_1, infos);
            addSignificantAttributeValidation(missingDSAttrs, ErrorID.CMM_MISSING_SUN_SIG_ATTR_1, infos);


        }


        private void checkDisableSettings(CROMModel.ValidityInfoList infos)
        {
            boolean flowingDisables = getSynchronizeDisables();

            // When disabled state is flowing, exactly one of the three modes must be recognised;
            // an unset or unknown mode string matches none of them.
            if( flowingDisables  && !isDisableModeNsAccountLockout() && !isDisableModeRoleBased() && !isDisableModeCustom())
                infos.addError( ErrorID.CMM_DISABLES_MODE_NOT_SET );
            
            if(flowingDisables  && isDisableModeCustom()) 
            {

                // Which list must be non-empty depends on the default: if no value means disabled,
                // at least one enabled value is needed, and if no value means enabled, at least
                // one disabled value is needed.
                if( !getNoValueMeansEnabledInbound() && getValueMeaningEnabledInboundArray().length == 0)
                    infos.addError( ErrorID.CMM_NO_ENABLE_VALUES );
                if( getNoValueMeansEnabledInbound() && getValueMeaningDisabledInboundArray().length == 0)
                    infos.addError(ErrorID.CMM_NO_DISABLE_VALUES );

                // In custom mode, a value written to mark an account enabled must also be one that
                // reads back as enabled; otherwise an outbound enable could not be recognised
                // inbound. The disabled check below follows the same rule.
                if ( getValueToSetForEnabled() != null &&
                     !(Arrays.asList( getValueMeaningEnabledInboundArray() ).contains( getValueToSetForEnabled() ) ) )
                    infos.addError(ErrorID.CMM_ENABLE_VALUE_TO_SET_NOT_DETECTABLE );

                if ( getValueToSetForDisabled() != null &&
                     !(Arrays.asList( getValueMeaningDisabledInboundArray() ).contains( getValueToSetForDisabled() ) ) )
                    infos.addError(ErrorID.CMM_DISABLE_VALUE_TO_SET_NOT_DETECTABLE );

                // Custom mode needs at least one value to write, either for enabled or for
                // disabled.
                if( getValueToSetForEnabled() == null && getValueToSetForDisabled() == null)
                    infos.addError(ErrorID.CMM_ENABLE_AND_DISABLE_VALUE_CAN_NOT_BOTH_BE_NULL);
            }

        }

        
        
        

	/**
	 * Adds the host and resets the Sun Directory info task
	 * @param tph
	 */
	public void addHostsTopologyConfiguration(TopologyHostModel tph)
	{
		// The host list is updated before the reset, so the task picks up the change.
		super.addHostsTopologyConfiguration(tph);
		resetSunDirectoryInfoTask();
	}

	/**
	 * Removes the host and resets the Sun Directory info task
	 * @param tph
	 */
	public void removeHostsTopologyConfiguration(TopologyHostModel tph)
	{
		// As with adding, the host is removed before the task is reset so it sees the reduced
		// list.
		super.removeHostsTopologyConfiguration(tph);
		resetSunDirectoryInfoTask();
	}

	/**
	 * Return an array of Sun Directory hosts
	 * @return an array of Sun Directory hosts
	 */
	public TopologyHostModel[] getConfigurationDirectories()
	{
		TopologyHostModel[] hosts = getHostsTopologyConfigurationArray();
		return hosts;
	}

	/**
	 * Add a configuration directory to the provisioning directory
	 * @param host
	 */
	public void addConfigurationDirectory(TopologyHostModel host) throws CROMModelException	{
		if( host != null )	{
			// The host is swapped for its equivalent model before it is stored.
			host = (TopologyHostModel)ModelFactory.exchangeModelForEquivalent(host);
			addHostsTopologyConfiguration(host);
		}
	}

	/**
	 * Remove a configuration directory from the provisioning directory
	 * @param host
	 */
	public void removeConfigurationDirectory(TopologyHostModel host)	{
		if( host != null )
			removeHostsTopologyConfiguration(host);
	}

    /**
     * get's the password key
     */
    public String getAndDecodePasswordKey(){
        return m_typedDelegate.getAndDecodePasswordKey();
    }

    /**
     * sets the password key
     */
    public void setAndEncodePasswordKey(String passwordKey){
        m_typedDelegate.setAndEncodePasswordKey(passwordKey);
    }

    /** get's the password iv
     */
    public  String getAndDecodePasswordIV(){
        return m_typedDelegate.getAndDecodePasswordIV();
    }

    /**
     * sets the password iv
     */
    public  void setAndEncodePasswordIV( String passwordIV){
        m_typedDelegate.setAndEncodePasswordIV(passwordIV);
    }


    /**
     * returns the identifier to use to check to see if an object has been disabled
     */
    public String getDisableAttributeIdentifier(){
        return m_typedDelegate.getDisableAttributeIdentifier();
    }

    /**
     * sets the identifier to use to check to see if an object has been disabled
     */
    public void setDisableAttributeIdentifier(String disableAttributeIdentifier){
        m_typedDelegate.setDisableAttributeIdentifier( disableAttributeIdentifier);
    }


    /**
     * return's if having no value in dsablement attribute means enabled
     */
    public boolean getNoValueMeansEnabledInbound(){
        return m_typedDelegate.getNoValueMeansEnabledInbound();
    }

    /**
     * sets whether having no value in disablement attribute means enabled
     */
    public void setNoValueMeansEnabledInbound( boolean noValueMeansEnabled){
        m_typedDelegate.setNoValueMeansEnabledInbound( noValueMeansEnabled );
    }

    /**
     * return's whether having other values in disablement attribute means enabled
     */
    public boolean getOtherValuesMeanEnabledInbound(){
        return m_typedDelegate.getOtherValuesMeanEnabledInbound();
    }


    /**
     * sets whether having other values in disablement attribute means enabled
     */
    public void setOtherValuesMeanEnabledInbound( boolean otherValuesMeanEnabled){
        m_typedDelegate.setOtherValuesMeanEnabledInbound( otherValuesMeanEnabled);
    }

    /**
     * get's the value that of meaning this object is enabled
     */
    public String[] getValueMeaningEnabledInboundArray(){
        return m_typedDelegate.getValueMeaningEnabledInboundArray();
    }

    /**
     * add's a value meaning this object is enabled
     */
    public void addValueMeaningEnabledInbound( String value ){
        // A value may mean enabled or disabled but not both, so adding it here first removes it
        // from the disabled list.
        removeValueMeaningDisabledInbound( value );
        m_typedDelegate.addValueMeaningEnabledInbound( value );
    }


    /**
     * remove all values that mean enabled
     */
    public void removeAllValuesMeaningEnabledInbound(){
        String[] enabledInbound = getValueMeaningEnabledInboundArray();
        if( enabledInbound != null){
            for( int x =0; x < enabledInbound.length; x++){
                removeValueMeaningEnabledInbound(enabledInbound[x] );
            }
        }
    }


    /**
     * remove's a vlaue that means the object is enabled
     */
    public void removeValueMeaningEnabledInbound( String value ){
        m_typedDelegate.removeValueMeaningEnabledInbound( value );
    }

    /**
     * returns an array of values that correspond to the directory object being disabled
     */
    public String[] getValueMeaningDisabledInboundArray(){
        return m_typedDelegate.getValueMeaningDisabledInboundArray();
    }

    /**
     * adds a value meaning disabled
     */
    public void addValueMeaningDisabledInbound( String value ){
        // Mirrors addValueMeaningEnabledInbound: the value is first removed from the enabled list
        // so the two lists never share a value.
        removeValueMeaningEnabledInbound( value );
        m_typedDelegate.addValueMeaningDisabledInbound( value );
    }


    /**
     * removes all value meaning disabled
     */
    public void removeAllValuesMeaningDisabledInbound(){
        String[] disabledInbound = getValueMeaningDisabledInboundArray();
        if( disabledInbound != null){
            for( int x =0; x < disabledInbound.length; x++){
                removeValueMeaningDisabledInbound(disabledInbound[x] );
            }
        }
    }


    /**
     * removes a value meaning disabled
     */
    public void removeValueMeaningDisabledInbound( String value ){
        m_typedDelegate.removeValueMeaningDisabledInbound( value );
    }


    /**
     * returns the rdn of the disable role
     */
    public String getDisabledRoleRDN(){
        return m_typedDelegate.getDisabledRoleRDN();
    }

    /**
     * sets the  rdn of the disable role
     */
    public void setDisabledRoleRDN( String disabledRoleRDN){
        m_typedDelegate.setDisabledRoleRDN( disabledRoleRDN );
    }


    /**
     * returns the disable mode being used
     */
    public String getDisableMode(){
        return m_typedDelegate.getDisableMode();
    }

    /**
     * The mode checks ignore case; setDisableMode stores only the three canonical spellings.
     */
    public boolean isDisableModeNsAccountLockout(){
        return "nsaccountlockout".equalsIgnoreCase(getDisableMode());
    }

    public boolean isDisableModeRoleBased(){
        return "disabledRoleRDN".equalsIgnoreCase(getDisableMode());
    }

    public boolean isDisableModeCustom(){
        return "custom".equalsIgnoreCase(getDisableMode());
    }

    /**
     * sets the disable mode being used
     */
    public void setDisableMode( String mode ) throws InvalidValueException{
        // Any other string, including null, is rejected so the stored mode always matches one of
        // the checks above. The setters below write the canonical spellings directly.
        if( "nsaccountlockout".equalsIgnoreCase( mode ) )
            m_typedDelegate.setDisableMode( "nsaccountlockout" );
        else if( "disabledRoleRDN".equalsIgnoreCase( mode ))
            m_typedDelegate.setDisableMode( "disabledRoleRDN" );
        else if( "custom".equalsIgnoreCase( mode ))
            m_typedDelegate.setDisableMode( "custom");
        else 
            throw new InvalidValueException(ErrorID.CMM_INVALID_DISABLE_MODE);
    }

    /**
     * sets the disable mode to custom
     */
    public void setDisableModeCustom(){
        m_typedDelegate.setDisableMode( "custom" );
    }

    /**
     * sets the disable mode to nsaccountlockout
     */
    public void setDisableModeNsAccountLockout(){
        m_typedDelegate.setDisableMode( "nsaccountlockout" );
    }

    /**
     * sets the disable mode to the Disabled Role
     */
    public void setDisableModelNsDisabledRole(){
        m_typedDelegate.setDisableMode( "disabledRoleRDN" );
    }


    /**
     * returns the value to set in the disable attribute when the user should be enabled
     */
    public String getValueToSetForEnabled(){
        return m_typedDelegate.getValueToSetForEnabled();
    }

    /**
     * sets the value to set in the disable attribute when the user should be enabled
     */
    public void setValueToSetForEnabled(String value ){
        m_typedDelegate.setValueToSetForEnabled( value );
    }


    /**
     * returns the value to set in the disable attribute when the user should be disabled
     */
    public String getValueToSetForDisabled(){
        return m_typedDelegate.getValueToSetForDisabled();
    }

    /**
     * sets the value to set in the disable attribute when the user should be disabled
     */
    public void setValueToSetForDisabled(String value ){
        m_typedDelegate.setValueToSetForDisabled( value );
    }

	/**
	*	Make sure the Sun Directory info task is running against the most recent resolved
	*	connections
	*/
	public void resetSunDirectoryInfoTask()	{
		// The task is created on first use. Its hosts are then refreshed from the current
		// configuration directories, and it runs only when it reports itself executable. An
		// execution failure is only logged and does not stop the host change that triggered it.
		GetSunDirectoryInfo task = getSunDirectoryInfoTask();
		if( task != null )	{
			TopologyHostModel[] hosts = getConfigurationDirectories();
			if( hosts != null )	{
				task.setHosts(hosts);
				if( task.isExecutable() )	{
					try	{
						task.execute();
					}
					catch( TaskExecutionException e )	{
								Debug.println(0, "ERROR: TASK EXECUTION EXCEPTION - " + e.getMessage());
					}
				}
			}
		}
	}

	public GetSunDirectoryInfo getSunDirectoryInfoTask()	{
		if( task == null )	{
			task = new GetSunDirectoryInfo(getConfigurationDirectories());
		}
		return task;
	}

	/**
	 * Overrides the DirectoryGlobals implementation by updating the objectclass:newvalue
	 * entry in the CreationAttributes list (if necessary)
	 * @param userObjectClass
	 */
	public void setUserObjectClass( String userObjectClass )	{
		String oldUserObjectClass = this.getUserObjectClass();
		// A null class is passed through without touching the creation attributes, and an
		// unchanged class (ignoring case) is a no-op, so the objectclass values are rewritten only
		// on a real change.
		if( userObjectClass == null )
			super.setUserObjectClass(null);
		else if( !userObjectClass.equalsIgnoreCase(oldUserObjectClass) )	{
			super.setUserObjectClass(userObjectClass);
			AttributeDescriptionModel[] cads = this.getCreationAttributeArray();
			AttributeDescriptionModel cad = null;
			// Only a creation attribute named exactly "objectclass" (case-sensitive) is updated;
			// an old class that differs from the new one is dropped, and the new value is removed
			// before it is added so it ends up present exactly once.
			for( int k = 0; k < cads.length; k++ )	{
				cad = cads[k];
				String cadName = cad.getName();
				if( cadName != null && cadName.equals(LDAP_OBJECT_CLASS_STR) )	{
					if( oldUserObjectClass!= null && !oldUserObjectClass.equalsIgnoreCase(userObjectClass) )	{
						cad.removeValue(oldUserObjectClass);
					}
					cad.removeValue(userObjectClass);
					cad.addValue(userObjectClass);
				}
			}
		}
	}

	/**
	 * Convenience method which updates both the SunDirGlobals and associated WinDirGlobals if the winAd
	 * is non-null
	 */
	public void addCreationAttributeMapping(WindowsDirectoryGlobalsModel winGlobals,
											AttributeDescriptionModel sunAd,
											AttributeDescriptionModel winAd)
	throws CROMModelException	{
		addCreationAttributeMapping(winGlobals, sunAd, winAd, false);
	}

	/**
	 * Convenience method which updates both the SunDirGlobals and associated WinDirGlobals if the winAd
	 * is non-null
	 * @param force - whether or not to force the mapping in the WindowsDirectoryGlobalsModel
	 */
	public void addCreationAttributeMapping(WindowsDirectoryGlobalsModel winGlobals,
											AttributeDescriptionModel sunAd,
											AttributeDescriptionModel winAd,
											boolean force)
	throws CROMModelException	{

		if (sunAd == null)
		{
			throw new CROMModelException(ErrorID.CMM_NULL_ARGUMENT);
		}

		boolean addIt = true;
		AttributeDescriptionModel[] currentCreationAtts = null;

				currentCreationAtts = getCreationAttributeArray();

				for (int i = 0; i < currentCreationAtts.length; i++)
				{
					AttributeDescriptionModel currentCreationAtt = currentCreationAtts[i];

					// The name comparison is case-sensitive. When the attribute already exists,
					// its values and the new values are merged through a set, so duplicates
					// collapse and the original order is not kept.
					if (currentCreationAtt.getName().equals(sunAd.getName()))
					{
						HashSet valuesSet = new HashSet();

						String[] currentCreationAttValues = currentCreationAtt.getValueArray();
						if (currentCreationAttValues != null){
							for (int j = 0; j < currentCreationAttValues.length; j++)
							{
								valuesSet.add(currentCreationAttValues[j]);
							}
						}

						String[] sunAttValues = sunAd.getValueArray();
						if (sunAttValues != null)
						{
							for (int j = 0; j < sunAttValues.length; j++)
							{
								valuesSet.add(sunAttValues[j]);
							}
						}

						String [] valuesArray = (String[])valuesSet.toArray(new String[0]);

						currentCreationAtt.setValueArray(valuesArray);

						addIt = false;
						break;
					}

				}

		// Only a Sun attribute with no existing entry of the same name is added as a new creation
		// attribute.
		if (addIt){
			addCreationAttribute(sunAd);
		}

		// The Windows side is updated only when both the globals and the Windows attribute are
		// given; otherwise just the Sun creation attribute changes.
		if ((winGlobals != null) && (winAd != null))
		{
			winGlobals.conditionallyMapAttributes(sunAd, winAd, force);
		}
	}

	/**
	 * Convenience method which updates both the SunDirGlobals and associated WinDirGlobals.
	 * A CROMModelException is thrown if any argument is null.
	 */
	public void addSignificantAttributeMapping(WindowsDirectoryGlobalsModel winGlobals,
											   AttributeDescriptionModel sunAd,
											   AttributeDescriptionModel winAd)
	throws CROMModelException
	{
		addSignificantAttributeMapping(winGlobals, sunAd, winAd, false);
	}

	/**
	 * Convenience method which updates both the SunDirGlobals and associated WinDirGlobals.
	 * The mapping is added to the WinDirGlobals significant attributes and the Sun attribute
	 * is added to the SunDirectoryGlobalsModel significant attributes.
	 * A CROMModelException is thrown if any argument is null.
	 */
	public void addSignificantAttributeMapping(WindowsDirectoryGlobalsModel winGlobals,
											   AttributeDescriptionModel sunAd,
											   AttributeDescriptionModel winAd,
											   boolean force)
	throws CROMModelException	{
		// All three arguments are required here, unlike addCreationAttributeMapping, which accepts
		// a null Windows side.
		if( winGlobals == null || sunAd == null || winAd == null )
			throw new CROMModelException(ErrorID.CMM_INVALID_STRUCTURE);
		else
		{
			// The Windows mapping is added before the Sun significant attribute, so if it throws,
			// the Sun list stays unchanged.
			winGlobals.addSignificantAttributeMapping(sunAd, winAd, force);
			addSignificantAttribute(sunAd);
		}
	}

	/**
	 * Generates the password key and IV when missing and clears the delete
	 * settings when no Active Directory sources exist
	 */
	protected void innerResolve()
	{
		super.innerResolve();

        // Keys and IVs are generated only when absent, so existing encoded values survive every
        // resolve. Regenerating them would change the stored key and IV.
        if( getTypedDelegate().getAndDecodePasswordKey() == null ){
            setAndEncodePasswordKey(Utils.base64EncodeToString( KeyGenerator.generateKey() ));
        }

        if( getTypedDelegate().getAndDecodePasswordIV() == null ){
            setAndEncodePasswordIV(Utils.base64EncodeToString( KeyGenerator.generateIV() ));
        }

        // Deletes can only flow when at least one Active Directory source exists; otherwise delete
        // flow is switched off both here and on the AD globals. Exceptions raised while doing this
        // are ignored.
        if(!canDeletesBeSynchronized()) {
            try{
                clearActiveDirectoryDeleteSettings();
                setFlowInboundDeletes(false);
                setFlowOutboundDeletes(false);
            }  catch( InvalidValueException ive ){
            }
        }
	}

        private void clearActiveDirectoryDeleteSettings() {
            PSWConfigurationFacade facade = PSWConfigurationFacade
                .getInstance();
            ActiveConfigurationModel config = facade.getConfiguration();
            ActiveDirectoryGlobalsModel model = config.getActiveDirectoryGlobals();
            if(model != null) {
                try {
                    model.setFlowInboundDeletes(false);
                    model.setFlowOutboundDeletes(false);

                } catch(CROMModelException cme) {}
            }
        }
        
        private boolean canDeletesBeSynchronized() {
            return getActiveDirectorySources().length > 0;
        }
        
        /**
         * A failed lookup is treated as having no sources, which in turn disables delete flow.
         */
        private ActiveDirectorySourceModel [] getActiveDirectorySources() {
            PSWConfigurationFacade facade = PSWConfigurationFacade
                .getInstance();
            ActiveConfigurationModel config = facade.getConfiguration();
            try {
                return config.getActiveDirectorySources();
            } catch (CROMModelException e) {
                return new ActiveDirectorySourceModel[0];
            }
        }       

    private void addLinkAttribute( AttributeDescriptionModel attr ){
		if( attr != null )
			m_typedDelegate.addLinkAttribute(attr.getTypedDelegate() );
	}



	/**
	 * In addition to what DirectoryGlobals does, make sure all significant attributes exist
	 * and the disable settings are consistent
	 * @param infos
	 * @throws com.sun.directory.wps.ui.model.InvalidValueException
	 */
    protected void checkValidity(CROMModel.ValidityInfoList infos)
    throws InvalidValueException
    {
        // Parent checks run first, then significant-attribute and disable checks, all adding to
        // the same list.
        super.checkValidity(infos);

        checkAllSignificantAttributes(infos);

        checkDisableSettings(infos);
    }


    static public SunDirectoryGlobalsModel getCurrentGlobals()
    {

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
	ActiveConfigurationModel config = facade.getConfiguration();
        SunDirectoryGlobalsModel sunGlobals = null;
        
        try{
            // A lookup failure is logged and null is returned, so callers must handle a null
            // result.
            sunGlobals = config.findSunDirectoryGlobals();
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException( e,ActiveDirectorySourceModel.class); 
        }  
        return sunGlobals;
    }

	protected AttributeDescriptionModel[] getMandatoryAttributes()
	{
		return getSunMandatoryAttributes();
	}

	protected AttributeDescriptionModel[] getAllPossibleAttributes()
	{
		return getSunAllPossibleAttributes();
	}

	protected AttributeDescriptionModel getAttributeFromMap(AttributeMapModel att)
	{
		return att.getSunAttribute();
	}

	List getAllLdapUserDefinedObjectClassesForCreate()
	{
		List allUserDefinedObjectClasses = new ArrayList();

		String userObjectClass = getUserObjectClass();
		// A null user object class is left out; the other object classes follow it in their given
		// order.
		if (userObjectClass != null) {
			allUserDefinedObjectClasses.add(userObjectClass);
		}
		allUserDefinedObjectClasses.addAll(Arrays.asList(getOtherObjectClass()));
		return allUserDefinedObjectClasses;
	}
}
