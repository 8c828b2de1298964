package com.sun.directory.proxy.server;
import com.sun.directory.proxy.aci.UserAndGroupMembershipCache;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import java.util.Vector;


/**
 * Listens for changes to configuration entries and their children. Every registry array here is
 * replaced by a longer or shorter copy, never changed in place, so code still holding the old
 * array reference sees it unchanged.
 */
public class DistributionServer implements ConfigChangeListener,ConfigChildChangeListener {

    BackendSet[] backendSets;
    LDAPServer[] ldapServers;
    JdbcServer[] jdbcServers;

    UserMappingCfg[] userMappings;
    AttributeRule[] attributeRules;
    boolean lookUpMappedDN;
    boolean startupInProgress;
      
    private DistributionTree distributionTree;
    private ProxiedAuthControl _defaultMappedControl;
    private BindRequest defaultMappedBindRequest;
    
    public String anonymousMappedDN = "";
    public String anonymousMappedPW = "";
    private ProxiedAuthControl anonymousMappedProxiedControl;
    private BindRequest anonymousMappedBindRequest;
    
    String configBaseDN;
    String defaultMappedDN;
    String defaultMappedPW;
    String mappedDNAttr;
    String[] mappedDNAttrs;
    
      
    NetworkGroupManager networkGroupManager;
    Vector<ClientListener> clientListeners;  
    boolean enableUserAndGroupMembershipCache;
    int maxUserAndGroupMembershipCacheSize;
    int userAndGroupMembershipCacheTimeout;
    
    DistributionTree[] distributionTrees;

    DataView[] dataViews;
    JdbcTable[] jdbcTables;

    /*
     * sets the maximum size of the MembershipCache (see UserAndGroupMembershipCache) for the
     *  default distribution tree and the distribution trees of all network groups
     */  
    private void setMaxUserAndGroupMembershipCacheSize(){
		// A missing tree or a tree without a membership cache is skipped rather than treated as an
		// error.
		DistributionTree dt = distributionTree;
		if(dt != null){
		     UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
		     if(ugmc != null)
			 ugmc.setMaxSize(maxUserAndGroupMembershipCacheSize);
		}

		// Each network group has its own distribution tree with its own cache, so the limit must
		// be pushed to every one as well as to the default tree.
		if(networkGroupManager != null){
		    NetworkGroup[] networkGroups = networkGroupManager.getNetworkGroups();
		    if(networkGroups != null){
			for(NetworkGroup networkGroup : networkGroups){
			    dt = networkGroup.getDistributionTree();
			    if(dt != null)
				{
				    UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
				    if(ugmc != null)
					ugmc.setMaxSize(maxUserAndGroupMembershipCacheSize);
				}
			}
		    }
		}
     }



    /*
     *  sets the map timeout (see UserAndGroupMembershipCache) for the
     *  default distribution tree and the distribution trees of all network groups
     */
    private void setUserAndGroupMembershipCacheTimeout(){
		DistributionTree dt = distributionTree;
		if(dt != null){
		    UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
		    if(ugmc != null){
			ugmc.setMapTimeout(userAndGroupMembershipCacheTimeout);
		    }
		}

		// Network group trees keep separate caches, so each needs the same timeout as the default
		// tree.
		if(networkGroupManager != null){
			NetworkGroup[] networkGroups = networkGroupManager.getNetworkGroups();
			if(networkGroups != null){
            	for(NetworkGroup networkGroup : networkGroups){
                	dt = networkGroup.getDistributionTree();
                		if (dt != null){
							UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
							if(ugmc != null){
								ugmc.setMapTimeout(userAndGroupMembershipCacheTimeout);
							}
						}
				}                                       	
			}
			
		}
     }


	
	/*
	 *  enable or disable MembershipCache (see UserAndGroupMembershipCache) for the
	 *  default distribution tree and the distribution trees of all network groups
	 */ 
	private void setEnableUserAndGroupMembershipCache (){
		DistributionTree dt = distributionTree;
		if(dt != null){
	    	UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
	    	if (ugmc != null){
				ugmc.setCacheEnabled(enableUserAndGroupMembershipCache);
			}
		}

		
		// Every network group tree's cache is switched along with the default tree, so all caches
		// share one enabled state.
		if(networkGroupManager != null){
			NetworkGroup[] networkGroups = networkGroupManager.getNetworkGroups();
			if(networkGroups != null){
            	for(NetworkGroup networkGroup : networkGroups){
                	dt = networkGroup.getDistributionTree();
                		if (dt != null){
							UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
							if(ugmc != null){
								ugmc.setCacheEnabled(enableUserAndGroupMembershipCache);							
							}
						}
				}                                       	
			}
			
		}	    
	}



    /**
     * Reads the user mapping parent entry. With checkOnly set it only validates and may throw
     * ConfigException; no field changes. Each DN, password and mappedDNAttribute must be
     * single-valued.
     */
    public void handleUserMapParentUpdate(ConfigEntry e, boolean checkOnly) throws ConfigException {
        ConfigAttribute ca = e.getAttribute("anonymousUserMapDN");
        String[] s = null;
        String umDN = null;
        String umPW = null;
        
        // A missing anonymousUserMapDN gives an empty DN and an empty password.
        if (ca==null) {
            umDN = "";
            umPW = "";
        } else {
            s = ca.getValues();
            if (s!=null && s.length > 1) {
                throw new ConfigException("Attribute anonymousUserMapDN in user mapping " +
                                          "entry " + e.getDN() +
                                          " must be single-valued.");
            } else {
                umDN = s[0];
            }
            
            // An empty anonymous DN forces an empty password, and anonymousUserMapPW is then not
            // read at all.
            if (umDN==null || umDN.length()==0) {
                umDN = "";
                umPW = "";
            } else {
                ca = e.getAttribute("anonymousUserMapPW");
                if (ca==null) {
                    umPW = "";
                } else {
                    s = ca.getValues();
                    if (s!=null && s.length > 1) {
                        throw new ConfigException("Attribute " +
                                                  "anonymousUserMapPW in user mapping " +
                                                  "entry " + e.getDN() +
                                                  " must be single-valued.");
                    } else {
                        umPW = s[0];
                    }
                    if (umPW==null || umPW.length()==0) {
                        umPW = "";
                    } else {
                        // A non-empty anonymous password goes through the password manager's
                        // decrypt before it is stored.
                        umPW = getPasswordManager().decrypt(umPW, null);
                    }
                }
            }
        }

        ca = e.getAttribute("defaultUserMapDN");
        String defDN = null;
        String defPW = null;

        if (ca==null) {
            defDN = "";
            defPW = "";
        } else {
            s = ca.getValues();
            if (s!=null && s.length > 1) {
                throw new ConfigException("Attribute defaultUserMapDN in " +
                                          "user mapping entry " + e.getDN() +
                                          " must be single-valued.");
            } else {
                defDN = s[0];
            }
            // An empty default DN also forces an empty password, so defaultUserMapPW is ignored.
            if (defDN==null || defDN.length()==0) {
                defDN = "";
                defPW = "";
            } else {
                ca = e.getAttribute("defaultUserMapPW");
                if (ca==null) {
                    defPW = "";
                } else {
                    s = ca.getValues();
                    if (s!=null && s.length > 1) {
                        throw new ConfigException("Attribute defaultUserMapPW in " +
                                                  "user mapping entry " + e.getDN() +
                                                  " must be single-valued.");
                    } else {
                        defPW = s[0];
                    }
                    if (defPW==null || defPW.length()==0) {
                        defPW = "";
                    }
                }
            }
        }

        ca = e.getAttribute("useLookUpMappedDN");
        boolean lookMap = false;

        if (ca==null) {
            lookMap = false;
        } else {
            // The value is parsed with false as the default.
            lookMap = ca.getBooleanValue(false);
        }

        ca = e.getAttribute("mappedDNAttribute");
        String mDNAttr = null;
        if (ca==null) {
            mDNAttr = null;
        } else {
            s = ca.getValues();
            if (s!=null && s.length > 1) {
                throw new ConfigException("Attribute mappedDNAttribute in " +
                                          "user mapping entry " + e.getDN() +
                                          " must be single-valued.");
            } else {
                mDNAttr = s[0];
            }
        }
        
        // An absent mappedDNAttribute with lookup on is rejected here. An empty value still passes
        // and is handled below by turning lookup off with a warning.
        if (lookMap && mDNAttr==null) {
            throw new ConfigException("Attribute mappedDNAttribute in " +
                                      "user mapping entry " + e.getDN() +
                                      " required when DN lookup enabled.");
        }
        
        // All fields are assigned together, only after every check above has passed, so a failed
        // update leaves the old mapping in place.
        if (!checkOnly) {
            anonymousMappedDN = umDN;
            anonymousMappedPW = umPW;
            anonymousMappedBindRequest = new BindRequest(3, anonymousMappedDN, anonymousMappedPW); 
            anonymousMappedProxiedControl = new ProxiedAuthControl(anonymousMappedDN);

            defaultMappedDN = defDN; 
            defaultMappedPW = defPW;
            defaultMappedBindRequest = new BindRequest(3,defDN, defPW);
            _defaultMappedControl = new ProxiedAuthControl(defaultMappedDN);

            lookUpMappedDN = lookMap;
            // One-element form of mappedDNAttr. It holds null when the attribute is absent.
            mappedDNAttrs = new String[1];
            mappedDNAttrs[0] = mDNAttr;
            mappedDNAttr = mDNAttr;

            // Lookup can only be on here if the attribute was given but empty. It is turned off
            // instead of failing the update.
            if (lookUpMappedDN && (mappedDNAttr==null ||
                mappedDNAttr.length()==0)) {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "useLookUpMappedDN is set to true in entry " + e.getDN() +
                                  ", but no value has been provided for " + "mappedDNAttribute" +
                                  " -- disabling mapped DN lookups.");                
                lookUpMappedDN = false;
            }            
        }
    }
    
    /**
     * The parent's normalized DN decides how a new child entry is handled. Each branch builds and
     * validates the object with checkOnly, and it registers or starts it only when checkOnly is
     * false. Entries under any other parent, or with no parent, are ignored.
     */
    public void handleChildAdded(ConfigEntry e, boolean checkOnly) throws ConfigException {
        ConfigEntry parent = e.getParentEntry();
       
        if (parent==null) {
            return;
        }

        String theParentDN = parent.getNormalizedDN();

        if (theParentDN.equals("cn=user mapping,"+configBaseDN)) {
            UserMappingCfg theNewUserMapping = new UserMappingCfg(this, e);
            theNewUserMapping.handleConfigUpdate(e, checkOnly);

            if (!checkOnly) {
                UserMappingCfg[] newUserMappings;
                // userMappings must already be non-null, since its length is read. The new mapping
                // goes at the end.
                newUserMappings = new UserMappingCfg[userMappings.length+1];
                System.arraycopy(userMappings, 0, newUserMappings, 0, userMappings.length);
                newUserMappings[userMappings.length] = theNewUserMapping;
                userMappings = newUserMappings;
            }
        } else  if (theParentDN.equals("cn=attribute rules,"+configBaseDN)) {
            AttributeRule  aRule = new AttributeRule(this);
            aRule.handleConfigUpdate(e, checkOnly);

            if (!checkOnly) {
                AttributeRule[] newAttribueRules;
                // attributeRules must already be non-null. The new rule is appended last.
                newAttribueRules = new AttributeRule[attributeRules.length+1];
                System.arraycopy(attributeRules, 0, newAttribueRules, 0, attributeRules.length);
                newAttribueRules[attributeRules.length] = aRule;
                attributeRules = newAttribueRules;
            }            
        } else if (theParentDN.equals("cn=client listeners,"+configBaseDN)) {

            ClientListener clientListener = createClientListener(e, checkOnly);
            
            if(!checkOnly){
                clientListeners.addElement(clientListener);
                // The listener is registered first and then started.
                clientListener.start();
            }
        } else if (theParentDN.equals("cn=datasource pools,"+configBaseDN)) {
            // Entries under the pools container that are not ldapDataSourcePool are ignored.
            SearchFilter ldapDsPoolFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSourcePool");
            if (e.matchesFilter(ldapDsPoolFilter, null)){
                // The current count is the position addBackendSet will append the new set at. For
                // example, with 3 sets the new one gets 3.
                BackendSet theNewSet = new BackendSet(this, backendSets.length, e, checkOnly);
                if (!checkOnly) {
                    addBackendSet(theNewSet);
                    theNewSet.start();
                }
            }

        } else if (theParentDN.equals("cn=data sources,"+configBaseDN)) {

            SearchFilter ldapDsFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSource");
            SearchFilter jdbcDsFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSource");
            // The LDAP class is tested first. An entry matching neither filter is ignored.
            if (e.matchesFilter(ldapDsFilter, null)){
                LDAPServer theNewLdapServer = new LDAPServer(this, e);
        	theNewLdapServer.handleConfigUpdate(e, checkOnly);
                if (!checkOnly) {
                    // The referral bind policy is checked before the server joins ldapServers.
                    checkAnonymousReferralBindPolicy(theNewLdapServer);
                    addLdapServer(theNewLdapServer);
                }
            } else if (e.matchesFilter(jdbcDsFilter, null)){
            	JdbcServer theNewJdbcServer = new JdbcServer(this, e);
            	theNewJdbcServer.handleConfigUpdate(e, checkOnly);
            	if (!checkOnly) {
            		addJdbcServer(theNewJdbcServer);
            	}
            }

        } else if (theParentDN.equals("cn=jdbc tables,"+configBaseDN)) {

        	JdbcTable jt = new JdbcTable(this);
        	jt.handleConfigUpdate(e, checkOnly);
          if (!checkOnly) {
      		    addJdbcTable(jt);
      	  }

        } else if (theParentDN.equals("cn=data views,"+configBaseDN)) {

            DataView dataView = createDataView(e, checkOnly);
            DistributionTree oldDistributionTree = null;
            DistributionTree newDistributionTree = null;
            if (!checkOnly) {
                // The view is registered before the new tree is built, so initFromAll sees it.
                addDataView(dataView);

		//build a new tree instead of modifying the old one
		oldDistributionTree = distributionTree;
		newDistributionTree = new DistributionTree(this,"all@newDataView");
		// checkOnly is always false inside this block.
		newDistributionTree.initFromAll(checkOnly);
		// The field points to the new tree before replaceDistributionTree gets the old and new
		// trees.
		distributionTree = newDistributionTree;
		replaceDistributionTree(oldDistributionTree,newDistributionTree);
	    }
	}
    }
    
    /**
     * A null array is replaced by a one-element array. Otherwise the server is appended to a copy
     * one longer.
     */
    public void addLdapServer(LDAPServer server) {
        if (ldapServers==null) {
            ldapServers = new LDAPServer[1];
            ldapServers[0] = server;
        } else {
            LDAPServer[] newBackendSets = new LDAPServer[ldapServers.length+1];
            System.arraycopy(ldapServers, 0, newBackendSets, 0, ldapServers.length);
            newBackendSets[ldapServers.length] = server;
            ldapServers = newBackendSets;
        }
    }

    public void addJdbcServer(JdbcServer server) {
            if (jdbcServers==null) {
                    jdbcServers = new JdbcServer[1];
                    jdbcServers[0] = server;
            } else {
                JdbcServer[] newJdbcServers = new JdbcServer[jdbcServers.length+1];
                System.arraycopy(jdbcServers, 0, newJdbcServers, 0, jdbcServers.length);
                newJdbcServers[jdbcServers.length] = server;
                jdbcServers = newJdbcServers;
        }
    }


    /**
     * Duplicates are detected by reference only, so two distinct but equal trees are both kept. A
     * refresh happens only when asked for and when startup is not in progress.
     */
    public void addDistributionTree(DistributionTree tree, boolean refresh) {
	if (distributionTrees==null) {
	    distributionTrees = new DistributionTree[1];
	    distributionTrees[0] = tree;
	    // The first tree is stored and the method returns before the refresh check.
	    return;
	} else {
	    for (int i=0; i<distributionTrees.length; i++) {
		if (distributionTrees[i]==tree) {
		    return;
		}
	    }
	    DistributionTree[] newTrees =
		new DistributionTree[distributionTrees.length+1];
	    System.arraycopy(distributionTrees,
			     0,newTrees,0,distributionTrees.length);
	    newTrees[distributionTrees.length] = tree;
	    distributionTrees = newTrees;
	}
        if (refresh && !startupInProgress()) {
            refreshDistributionTrees(null);
        }
    }

    private void addJdbcTable(JdbcTable table) {
            if (jdbcTables==null) {
                    jdbcTables = new JdbcTable[1];
                    jdbcTables[0] = table;
            } else {
                JdbcTable[] newTables = new JdbcTable[jdbcTables.length+1];
                System.arraycopy(jdbcTables, 0, newTables, 0, jdbcTables.length);
                newTables[jdbcTables.length] = table;
                jdbcTables = newTables;
        }
    }

	/**
	 * Each view's path index is its position in dataViews. With 2 views, the new one is given 2,
	 * before the array is swapped.
	 */
	public void addDataView(DataView dv) {
		if (dataViews==null) {
		    dataViews = new DataView[1];
		    dataViews[0] = dv;
		    dv.setPathString(0);
		} else {
		    DataView[] newDataViews = new DataView[dataViews.length+1];
		    System.arraycopy(dataViews, 0, newDataViews, 0, dataViews.length);
		    newDataViews[dataViews.length] = dv;
		    dv.setPathString(dataViews.length);
		    dataViews = newDataViews;
		}
    }

    public void addBackendSet(BackendSet theNewSet) {
        if (backendSets==null) {
            backendSets = new BackendSet[1];
            backendSets[0] = theNewSet;
        } else {
            BackendSet[] newBackendSets = new BackendSet[backendSets.length+1];
            System.arraycopy(backendSets, 0, newBackendSets, 0, backendSets.length);
            newBackendSets[backendSets.length] = theNewSet;
            backendSets = newBackendSets;
        }
    }

    public void removeBackendSet(BackendSet theNewSet) {
    }

    void removeLdapServer(LDAPServer theNewSet) {
        if (theNewSet == null) {
            return;
        }
        // ldapServers must be non-null. Only the first element equal to the argument is removed,
        // and the order of the rest is kept. For example, [a,b,c] without b becomes [a,c]. If
        // nothing matches, the array is left as it was.
        for (int i = 0; i < ldapServers.length; i++) {
            if (ldapServers[i].equals(theNewSet)) {
                LDAPServer[] newLDAPServers = new LDAPServer[ldapServers.length - 1];
                for (int j = 0; j < i; j++) {
                    newLDAPServers[j] = ldapServers[j];
                }
                for (int j = i; j < newLDAPServers.length; j++) {
                    newLDAPServers[j] = ldapServers[j + 1];
                }
                ldapServers = newLDAPServers;
                return;
            }
        }

    }


    public void removeJdbcServer(JdbcServer server) {
            if (server == null)
                    return;
            // jdbcServers must be non-null. The first equal entry is dropped, the others keep
            // their order, and a server not found changes nothing.
            for (int i = 0; i < jdbcServers.length; i++) {
                    if (jdbcServers[i].equals(server)) {
                            JdbcServer[] newJdbcServers = new JdbcServer[jdbcServers.length-1];
                            for (int j = 0; j < i ; j++) {
                                    newJdbcServers[j] = jdbcServers[j];
                            }
                            for (int j = i ; j < newJdbcServers.length; j++) {
                                    newJdbcServers[j] = jdbcServers[j+1];
                            }
                            jdbcServers = newJdbcServers;
                            return;
                    }
            }
    }


    public void removeDataView(DataView theNewSet) {
    if (theNewSet == null) {
        return;
    }
    // dataViews must be non-null. Renaming mode is refreshed only when a view was actually
    // removed.
    for (int i = 0; i < dataViews.length; i++) {
        if (dataViews[i].equals(theNewSet)) {
            DataView[] newViews = new DataView[dataViews.length - 1];
            for (int j = 0; j < i; j++) {
                newViews[j] = dataViews[j];
            }
            for (int j = i; j < newViews.length; j++) {
                newViews[j] = dataViews[j + 1];
            }
            dataViews = newViews;
            refreshRenamingMode();
                return;
        }
    }
        
    }

    private void removeJdbcTable(JdbcTable table) {
        if (table == null)
                return;
        // jdbcTables must be non-null. The first equal table is removed, and the order of the
        // remaining tables is kept.
        for (int i = 0; i < jdbcTables.length; i++) {
                if (jdbcTables[i].equals(table)) {
                        JdbcTable[] newTables = new JdbcTable[jdbcTables.length-1];
                        for (int j = 0; j < i ; j++) {
                                newTables[j] = jdbcTables[j];
                        }
                        for (int j = i ; j < newTables.length; j++) {
                                newTables[j] = jdbcTables[j+1];
                        }
                        jdbcTables = newTables;
                        return;
                }
        }
    }

    

}
