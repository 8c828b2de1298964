/*
 * Wraps an AttachedLDAPDataSourceEntity, the attachment of an LDAP data source to a data source
 * pool, together with the pool's name, which is given at construction and held separately. Seven
 * operation weights (bind, compare, search, add, delete, modify and modify DN) are read and
 * written as strings. Each weight is translated at the boundary: the interface uses "0" where the
 * entity stores "disabled", and every other string passes through unchanged. Each setter writes
 * through to the entity and then calls changed().
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.AttachedLDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;

import java.util.Set;

/**
* provides an encapsulation for an AttachedLDAPDataSourceEntity and the name
* of the dataSourcePool item to which the entity is attached.
*/
public class LdapDataSourceDataSourcePoolAssocationEntityWrapper
  extends AbstractEntityWrapper
  implements LdapDataSourceDataSourcePoolAssociation {

  /**
   * Set only by the constructors and never derived from the entity; the data source name, by
   * contrast, is read from the entity each time.
   */
  String poolName = null;
  AttachedLDAPDataSourceEntity entity = null;
  
  /**
   * Entity-side form of a zero weight; the two transform methods map between it and "0".
   */
  public final static String DISABLED = "disabled";

  public LdapDataSourceDataSourcePoolAssocationEntityWrapper
    (AttachedLDAPDataSourceEntity entity, String poolName, boolean newEntity,
     DataFacade facade) {
    super(entity, newEntity, facade);
    this.poolName = poolName;
    this.entity = entity;
  }

  public LdapDataSourceDataSourcePoolAssocationEntityWrapper(
         AttachedLDAPDataSourceEntity entity,
         String poolName, 
         boolean newEntity,
         Set propertyExceptions, 
         DataFacade facade) {
   super(entity, newEntity, propertyExceptions, facade);
    this.poolName = poolName;
    this.entity = entity;
  }

  public Class getEditorClass() {
    return null;
  }

  public String getDataSourcePoolName() {
    return poolName;
  }

  public String getDataSourceName() {
    // The attached entity's own name is the data source's name.
    return entity.getName();
  }

  public String getBindWeight() {
    return transformWeightDpcfgToUi(entity.getBindWeight());
  }

  public void setBindWeight(String weight) throws PropertyException {
    entity.setBindWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  public String getCompareWeight() {
    return transformWeightDpcfgToUi(entity.getCompareWeight());
  }

  public void setCompareWeight(String weight) throws PropertyException {
    entity.setCompareWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  public String getSearchWeight() {
    return transformWeightDpcfgToUi(entity.getSearchWeight());
  }

  public void setSearchWeight(String weight) throws PropertyException {
    entity.setSearchWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  public String getAddWeight() {
    return transformWeightDpcfgToUi(entity.getAddWeight());
  }

  public void setAddWeight(String weight) throws PropertyException {
    entity.setAddWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  public String getDeleteWeight() {
    return transformWeightDpcfgToUi(entity.getDeleteWeight());
  }

  public void setDeleteWeight(String weight) throws PropertyException {
    entity.setDeleteWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  public String getModifyWeight() {
    return transformWeightDpcfgToUi(entity.getModifyWeight());
  }

  public void setModifyWeight(String weight) throws PropertyException {
    entity.setModifyWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  public String getModifyDnWeight() {
    return transformWeightDpcfgToUi(entity.getModifyDNWeight());
  }

  public void setModifyDnWeight(String weight) throws PropertyException {
    entity.setModifyDNWeight(transformWeightUiToDpcfg(weight));
    changed();
  }

  /**
   * Only the exact string "0" becomes "disabled", so "00" or " 0" pass through unchanged; a null
   * weight throws NullPointerException.
   */
  private String transformWeightUiToDpcfg(String uiWeight) {
    String dpcfgWeight = null;

    if (uiWeight.equals("0")) {
      dpcfgWeight = DISABLED;
    } else {
      dpcfgWeight = uiWeight;
    }  

   return dpcfgWeight;
  }

  private String transformWeightDpcfgToUi(String dpcfgWeight) {
    String uiWeight = null;

    // Inverse of the mapping above, so a weight set as "0" reads back as "0"; a null weight from
    // the entity throws NullPointerException.
    if (dpcfgWeight.equals(DISABLED)) {
      uiWeight = "0";
    } else {
      uiWeight = dpcfgWeight;
    }  

    return uiWeight;
  }

}
