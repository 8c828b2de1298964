/*
 * Wraps an account-lockout parameter bean for the UI and keeps the active configuration's lockout
 * attribute map in step with it. The enabled flag and mapping type pass straight through to the
 * bean. performAttributeMap builds a Sun-side and a Windows-side lockout attribute and pairs them
 * into an attribute map. It then either adds both as significant attributes and maps them, or
 * removes both and the map, depending on whether the map already exists and whether lockout is on.
 * The Sun attribute chosen depends on isDirectorySource52, which reads pwdcompat from cn=config on
 * each Sun source host.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import java.util.Arrays;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv2;

public class AccountLockoutParamModel extends CROMModel {
  /**
   * Holds the same bean given to the superclass, kept with its own type so the accessors need no
   * cast; it stays null after the no-arg constructor, and every accessor below would then throw
   * NullPointerException.
   */
  private AccountLockoutParamBean m_typedDelegate = null;

  protected AccountLockoutParamModel() {
    super();
  }

  protected AccountLockoutParamBean getTypedDelegate() {
    return m_typedDelegate;
  }

  protected AccountLockoutParamModel(AccountLockoutParamBean delegate) {
    super(delegate);
    m_typedDelegate = delegate;
  }

  public CROMModel getParent() {
    // The parent bean is wrapped through ModelFactory on every call; no wrapper is cached here.
    return ModelFactory.wrapBean(m_typedDelegate.getParent());
  }

  public boolean getAcctLockoutEnabled() {
    return m_typedDelegate.getAcctLockoutEnabled();
  }

  public void setAcctLockoutEnabled(boolean acctVal) {
    m_typedDelegate.setAcctLockoutEnabled(acctVal);
  }

  public String getAcctLockoutMapping() {
    return m_typedDelegate.getAcctLockoutMapping();
  }

  public void setAcctLockoutMapping(String mappingType) {
    m_typedDelegate.setAcctLockoutMapping(mappingType);
  }

  /**
   * Attribute read from the password policy entry by isLockoutEnabledAtDataSource.
   */
  private final static String ACCOUNT_STATUS = "pwdLockout";

  /**
   * Four cases: map present and lockout on returns unchanged; map present and lockout off removes
   * the Sun attribute, the AD attribute and the map; map absent and lockout off returns unchanged;
   * map absent and lockout on sets both user object classes, adds both attributes and maps them.
   */
  public void performAttributeMap(boolean isLockoutEnabled)
      throws CROMModelException, RegistryFacadeException {
    ActiveConfigurationModel acModel = getActiveConfiguration();
    assert acModel != null;
    ActiveDirectoryGlobalsModel adModel = acModel.findActiveDirectoryGlobals();
    SunDirectoryGlobalsModel sunModel = acModel.findSunDirectoryGlobals();
    assert adModel != null && sunModel != null;

    // The Sun attribute chosen here (accountunlocktime or pwdaccountlockedtime) is part of the map
    // compared below, and choosing it can open an LDAP connection to every Sun source host.
    AttributeDescriptionModel sunAttrModel = createSUNAttribute(isDirectorySource52(acModel));
    AttributeDescriptionModel adAttrModel = createADAttribute();
    AttributeMapModel map = createAttributeMap(sunAttrModel, adAttrModel);
    AttributeMapModel[] amModel = adModel.getAllMaps();
    // map is a fresh object never stored in the configuration, so this test relies on
    // AttributeMapModel equality rather than identity.
    if (Arrays.asList(amModel).contains(map)) {
      if (isLockoutEnabled) {
        //everything is setup, so just return.
        return;
      }

      //"De-synch" the attribute-map
      //look for AttributeDescription in SunDS-SignificantAttributes, and remove it.
      int count = 0;
      int length = 0;
      AttributeDescriptionModel[] arrADModel = sunModel.getSignificantAttributeArray();

      // Only the first equal significant attribute is removed; the break ends the scan, so a
      // second equal entry would stay.
      for (count = 0, length = arrADModel.length; count < length; count++) {
        if (arrADModel[count].equals(sunAttrModel)) {
          sunModel.removeSignificantAttribute(arrADModel[count]);
          break;
        }
      }

      arrADModel = adModel.getSignificantAttributeArray();
      for (count = 0, length = arrADModel.length; count < length; count++) {
        if (arrADModel[count].equals(adAttrModel)) {
          adModel.removeSignificantAttribute(arrADModel[count]);
          break;
        }
      }

      for (count = 0, length = amModel.length; count < length; count++) {
        if (amModel[count].equals(map)) {
          adModel.removeAttributeMap(amModel[count]);
          break;
        }

      }
      // The edited globals are added back to the active configuration only after all three
      // removals are done.
      acModel.addSunDirectoryGlobals(sunModel);
      acModel.addActiveDirectoryGlobals(adModel);
    } else {
      //make sure we have lockout option selected.
      if (!isLockoutEnabled) {
        return;
      }

      sunModel.setUserObjectClass("inetorgperson");
      sunModel.addSignificantAttribute(sunAttrModel);
      acModel.addSunDirectoryGlobals(sunModel);
      adModel.setUserObjectClass("user");
      adModel.addSignificantAttribute(adAttrModel);
      acModel.addActiveDirectoryGlobals(adModel);

      // The map built above is not added directly; the attribute pair is handed to
      // conditionallyMapAttributes on the AD globals.
      adModel.conditionallyMapAttributes(sunAttrModel, adAttrModel, true);
    }
  }


  /*
   Returns true (DS 5.2) unless a Sun directory host reports a DS 6
   pwdcompat value.
   */
  private boolean isDirectorySource52(ActiveConfigurationModel active)
      throws CROMModelException {
    // Outcomes: no sources gives true; a host with no pwdcompat attribute or no values returns
    // true at once; a parsed value of 0, 2 or 4 sets foundDS6, any other value or text clears it,
    // and later hosts are still read, so the last host that reports a value decides.
    SunDirectorySourceModel[] dsSource = active.getSunDirectorySources();
    boolean foundDS6 = false;
    if(dsSource == null || dsSource.length == 0){
      return (foundDS6==false);//if no sources, assume DS 5.2.
    }
    //read pwdcompat from "cn=config"
    final String[] attrs = {"pwdcompat"};

    for (int source = 0; source < dsSource.length; source++) {
      SunDirectorySourceModel dirSource = dsSource[source];
      SynchronizationHostModel[] hostModels = dirSource.getHostsArray();
      if(hostModels != null && hostModels.length != 0){
        for(int i=0; i< hostModels.length; i++){
          SynchronizationHostModel syncHostModel = hostModels[i];
          LDAPConnection ldc = null;
          try {
            // A new connection per host; the finally block disconnects it whether the read
            // succeeds, skips the host, returns early or throws.
            ldc = PSWUtilities.createLdapConnection(syncHostModel);
            if(ldc == null){
              //best effort only: skip hosts that cannot be connected.
              Log.audit.warning(new StringBuffer().append("unable to connect '")
                  .append(syncHostModel).append("'.").toString());
              continue;
            }
            LDAPEntry entry = ldc.read("cn=config", attrs);
            // A missing entry skips this host and leaves foundDS6 as the previous host set it.
            if(null == entry){
              continue;
            }
            LDAPAttribute attr = entry.getAttribute(attrs[0]);
            if(attr == null){
              //couldn't find the attribute hence not DS 6.*.
              //assume its 5.2 by default and return true.
              return true;
            }
            String[] vals = attr.getStringValueArray();
            if(vals == null || vals.length == 0){
              return true;
            }
            try{
              // Only the first value is used; for example "2" parses to 2 and sets foundDS6, while
              // "7" logs a warning and clears it.
              int pwdcompat = Integer.parseInt(vals[0]);
              switch(pwdcompat){
                case 0:
                case 2:
                case 4:
                  foundDS6=true;
                  break;
                default:
                  //any other value is treated as DS 5.2
                  Log.audit.warning(new StringBuffer().append("invalid pwdcompat value : ").
                      append(pwdcompat).toString());
                  foundDS6 = false;
              }
            }catch(NumberFormatException nfe){
              //not a number: treat as DS 5.2 and continue on.
              Log.debug.info(new StringBuffer().append("pwdcompat value is not a integer : ")
                  .append(vals[0]).toString());
              foundDS6 = false;
            }
          } catch (LDAPException e) {
           // One LDAP failure on any host aborts the whole check; the result code and the host go
           // into the error arguments.
           throw new CROMModelException(ErrorID.CMM_LDAP_EXCEPTION_2,
           new Object []{ new Integer(e.getLDAPResultCode()),syncHostModel},e);
          }finally{
            if (ldc != null){
              try{
                ldc.disconnect();
              }catch(LDAPException le){
                  //ignore
              }
            }
          }
        }//end hostmodels loop
      } //end if
    }//end for loop.
    //foundDS6 == true => DS 6.* exists hence pwdcompat flag should not be set to DS52
    //foundDS6 == false => DS 5.2 exists hence return true.
    return (foundDS6==false);
  }

  //checks whether "cn=Password Policy, cn=config".pwdLockout=on
  public boolean isLockoutEnabledAtDataSource(LDAPConnection con) {
    boolean enabled = false;
    try {
      assert (con != null && con.isAuthenticated());
      LDAPSearchResults results = con.search("cn=Password Policy, cn=config",
                                             LDAPv2.SCOPE_BASE, "(objectclass=*)",
                                             new String[] {ACCOUNT_STATUS}, false);
      LDAPEntry entry = results.next();
      LDAPAttribute attrStatus = entry.getAttribute(ACCOUNT_STATUS);
      if ( (attrStatus != null && attrStatus.getStringValueArray().length != 0
            && attrStatus.getStringValueArray()[0] != null)
          && attrStatus.getStringValueArray()[0].equalsIgnoreCase("on")) {
        enabled = true;
      }
    }
    catch (LDAPException ldEx) {
      //lockout is treated as not enabled.
    }
    return enabled;
  }

  //creates the Active Directory attribute "lockoutTime".
  private AttributeDescriptionModel createADAttribute() {
    // Built fresh on each call, so it is compared with configured attributes by equality, never by
    // identity.
    AttributeDescriptionBean ad = CROMBeanFactory.getInstance().createAttributeDescriptionBean();
    ad.setName("lockoutTime");
    ad.setSyntax("1.2.840.113556.1.4.906");
    return (AttributeDescriptionModel) ModelFactory.wrapBean(ad);
  }

  //creates a attribute "accountunlocktime" for DS 5.2 or
  //"pwdaccountlockedtime" otherwise
  private AttributeDescriptionModel createSUNAttribute(final boolean isDS52) {
    // Built fresh on each call; isDS52 picks one of two fixed name and syntax pairs, so the same
    // flag always yields an equal attribute.
    AttributeDescriptionBean sun = CROMBeanFactory.getInstance().
        createAttributeDescriptionBean();
    if (isDS52) {
      sun.setName("accountunlocktime");
      sun.setSyntax("2.16.840.1.113730.3.1.95");
    }
    else {
      sun.setName("pwdaccountlockedtime");
      sun.setSyntax("1.3.6.1.4.1.1466.115.121.1.24");
    }
    return (AttributeDescriptionModel) ModelFactory.wrapBean(sun);
  }

  /**
   * Loaded by name on the first createAttributeMap call and reused after that.
   */
  private static Class attributeMapBeanClass;

  private AttributeMapModel createAttributeMap(AttributeDescriptionModel sun,
                                               AttributeDescriptionModel ad) {
    CROMBean bean = CROMBeanFactory.getInstance().createBean( attributeMapBeanClass == null
        ? attributeMapBeanClass = AccountLockoutParamModel.classForName("com.sun.directory.wps.registry.model.AttributeMapBean")
        : attributeMapBeanClass);
    AttributeMapModel map = null;
    map = (AttributeMapModel) ModelFactory.wrapBean(bean);
    // Sun side first, Windows side second; performAttributeMap compares maps built this way with
    // the configured ones.
    map.setSunAttribute(sun);
    map.setWindowsAttribute(ad);
    return map;
  }

  /**
   * A ClassNotFoundException becomes a NoClassDefFoundError with it as cause, and rethrowUnchecked
   * lets any Throwable leave without a throws clause, so a missing class reaches the caller as an
   * Error.
   */
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError().initCause(cnfe);
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * The cast to T is unchecked and erased, so the given Throwable is thrown unchanged; the
   * RuntimeException return type only lets callers write throw.
   */
  private static <T extends Throwable>RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
