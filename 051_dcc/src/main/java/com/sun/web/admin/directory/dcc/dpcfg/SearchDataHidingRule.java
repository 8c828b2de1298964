package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

import java.util.Set;

/**
 * A rule that hides attributes or whole entries in search results for its target DNs, DN patterns
 * and attribute value assertions.
 */
public interface SearchDataHidingRule extends ProxyConfigurationObject {

    /**
     * Null: no dedicated editor class is given for this rule type.
     */
    static final public Class EDITOR = null;

    /**
     * String used to denote the absence of a limit
     */
    final public static String NO_LIMIT = "unlimited";

    /**
     * Integer used to denote the absence of a limit (Integer version)
     * @see #NO_LIMIT
     */
    static public final Integer INT_NO_LIMIT = new Integer(-1);
    
    /**
     * Action strings used with setRuleAction and getRuleAction; the show action's text is
     * "RULE_SHOW", not "SHOW_ATTRIBUTES", so match on the constant rather than its name.
     */
    static final public String RULE_HIDE_ATTRIBUTES_ACTION = "HIDE_ATTRIBUTES";
    static final public String RULE_HIDE_ENTRY_ACTION = "HIDE_ENTRY";
    static final public String RULE_SHOW_ATTRIBUTES_ACTION = "RULE_SHOW";

    /*
    * Get set of target DNs for this object.
    * @return set of target DNs
    */
    public Set/*(TargetDN)*/ getTargetDNS();

    /*
    * Set set of target DNs for this object.
    * @param dns new value
    */
    public void setTargetDNS(Set/*(TargetDN)*/ dns) throws PropertyException;

    /*
    * Get set of regular expressions used for target DNs for this object.
    * @return set of regular expressions
    */
    public Set/*(TargetDNRegularExpression)*/ getTargetDNSRegularExpressions();

    /*
    * Set set of regular expressions used for target DNs for this object.
    * @param dnRegExp new value
    */
    public void setTargetDNSRegularExpressions(Set/*(TargetDNRegularExpression)*/ dnRegExp) throws PropertyException;

    /*
    * Get set of TargetAttributeValueAssertions for this object.
    * @return set of TargetAttributeValueAssertions
    */
    public Set/*(TargetAttributeValueAssertion)*/ getTargetAttributeValueAssertions();

    /*
    * Set set of TargetAttributeValueAssertions for this object.
    * @param assertions new value
    */
    public void setTargetAttributeValueAssertions(Set/*(TargetAttributeValueAssertion)*/ assertions) throws PropertyException;

    /**
     * Set the new action for this rule.
     * @param newAction    the new value.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setRuleAction(String newAction) throws PropertyException;

    /**
     *  Get action for this rule.
     *  @return   action
     */
    String getRuleAction();

    /*
    * Get the set of *hidden* attributes for this object.
    * @return set of ttributes hidden for operations over this rule's targets
    */
    public Set/*<String>*/ getAttributes();

    /*
    * Set set of *hidden* attributes for this object.
    * @param attributes    the new set of hidden attributes
    * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
    */
    void setAttributes(Set/*<String>*/ attributes) throws PropertyException;
}
