package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;

/**
 * Class object for storing OS Profiles
 */
public class OSProfile {

    /** the componentSummary */
    SummaryComponent componentSummary;

    /** the variable settings array */
    ComponentVariableSettings[] varSetArray;

    /**
     * constructor
     *
     * @param sps_summary_component
     *                      the summary component
     */
    public OSProfile(SummaryComponent sps_summary_component) {
  // The variable settings array stays null until setVarSetArray is called.
  this.componentSummary = sps_summary_component;
    }

    /**
     * constructor
     *
     * @param sps_summary_component
     *                      the summary component
     * @param varset_array
     *                      the variable settings array
     */
    public OSProfile(SummaryComponent sps_summary_component,
         ComponentVariableSettings[] varset_array) {
  this.componentSummary = sps_summary_component;
  this.varSetArray = varset_array;
    }

    /**
     * returns the name
     */
    public String getName() {
  // Only the full name is returned; the description fetched here is not used.
  String descr = this.componentSummary.getDescription();
  String name = this.componentSummary.getFullName();
  return name;
    }

    /**
     * returns the Description
     */
    public String getDescription() {
  String descr = this.componentSummary.getDescription();
  return(descr);
    }

    /**
     * returns the OS Profile type
     */
    public String getType() {
  // The type is the name of the component type this profile extends; ProvisionOS expects it to
  // start with "com.sun.n1osp#".
  String type = this.componentSummary.getExtendsTypeName();
  return(type);
    }

    /**
     * returns the variable settings array
     */
    public ComponentVariableSettings[] getVarSetArray() {
  return(this.varSetArray);
    }

    /**
     * sets the variable settings array
     */
    public void setVarSetArray(ComponentVariableSettings[] varSetArray) {
  this.varSetArray = varSetArray;
    }

    /**
     * returns the names of the variable settings as string array
     */
    public String[] getVarSetNames() {
  // Throws NullPointerException when built with the one-argument constructor and no array has been
  // set yet; an empty array yields an empty name list.
  String[] nameArray = new String[this.varSetArray.length];
  for (int i = 0; i < nameArray.length; i++) {
      nameArray[i]  = this.varSetArray[i].getName();
  }
  return(nameArray);
    }

}
