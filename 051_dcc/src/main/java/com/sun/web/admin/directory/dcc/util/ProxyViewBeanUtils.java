package com.sun.web.admin.directory.dcc.util;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IPAddressPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IPAddressRangePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.OIDPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SizePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationProperties;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.dpcfg.UserMapping;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * This class contains various methods related to the UI's View Beans.
 */
public class ProxyViewBeanUtils {
    
    /**
     * The session and page-session attribute names below are shared by every save, retrieve and
     * remove helper in this class. Changing one of them orphans values that were stored under the
     * old name.
     */
    public static final String SESSION_CRITERIA_LIST = "CriteriaList";
    public static final String SESSION_CRITERIA_LIST_STRING = "CriteriaListString";
    public static final String SESSION_LOCAL_MAPPING_KEY = "LOCALMAPPINGKEY";
    public static final String SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY = "CERTIFICATEATTRIBUTEMAPPINGKEY";    
    
    /**
     * This is compared case-insensitively against the stored SSL criteria value in
     * saveCriteriaList. addCriteria stores Boolean.toString(true), so the two must keep producing
     * the same text.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";    
    
    /**
     * Construct the appropriate error message for the given exception.  It is
     * assumed that this error message will be displayed in a label above a
     * List View or an Edit page.
     */
    public static String getErrorMessageUpdatingServer(
            Exception e, String instanceName, CCI18N i18n) {

        // Dispatch goes from the most specific exception type to the least.
        // EntityPropertyDependencyException is tested first, so if it is a subclass of
        // PropertyException it still gets its own message. Anything unrecognised falls through to
        // the generic server-communication message.
        if (e instanceof EntityPropertyDependencyException) {
            EntityPropertyDependencyException entityPropertyDependencyException =
                (EntityPropertyDependencyException)e;
            return getErrorMessageUpdatingServer(
                    entityPropertyDependencyException, instanceName, i18n);
        }else if (e instanceof PropertyException) {
            PropertyException propertyException =
                (PropertyException)e;
            return getErrorMessageUpdatingServer(
                    propertyException, instanceName, i18n);
        } else if (e instanceof VersionException) {
            VersionException versionException =
                (VersionException)e;
            return getErrorMessageUpdatingServer(
                    versionException, instanceName, i18n);
        } else {
            return ViewBeanUtils.getErrorMessageCommunicatingWithServer(
                    e, instanceName, i18n);
        }
    }

    /**
     * Construct the appropriate error message for the given Property Dependency Exception.  It is
     * assumed that this error message will be displayed in a label above a
     * List View or an Edit page.
     */
    public static String getErrorMessageUpdatingServer(
            EntityPropertyDependencyException pe, String instanceName, CCI18N i18n) {

        // A null localized message becomes an empty string, so the message always has both
        // positional arguments.
        String cause = pe.getLocalizedMessage();
        if (cause == null) {
            cause = "";
        }
        String[] args = { instanceName, cause };
        return i18n.getMessage(
            "general.errorupdating.propertydependency", args);
    }
    
    
    /**
     * Construct the appropriate error message for the given Property Exception.  It is
     * assumed that this error message will be displayed in a label above a
     * List View or an Edit page.
     */
    public static String getErrorMessageUpdatingServer(
            PropertyException pe, String instanceName, CCI18N i18n) {

        String msg = null;
        // Without a property definition, the exception's own message is shown instead of a
        // type-specific one.
        PropertyDefinition pd = pe.getPropertyDefinition(); 
       
        if (pd != null) {

            String cause = pe.getLocalizedMessage();

            String propertyName = pd.getName();
           
            String key = ConfigurationProperties.getUiKeyForDpcfgPropertyName(
                    propertyName);
            // The UI label may end with a colon for form display. All colons are stripped so the
            // label reads naturally inside a sentence. When no label is found, the raw
            // configuration property name is used.
            String uiPropertyName = i18n.getMessage(key);
            if (uiPropertyName != null)
                uiPropertyName = uiPropertyName.replaceAll(":", "");
            else
                uiPropertyName = propertyName;
            
            //now we know what property failed
            //based on the property, we construct an error message
            
            if (pd instanceof BooleanPropertyDefinition) {

                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage("general.errorupdating.booleanproperty",
                        args);
            }
            else if (pd instanceof DNPropertyDefinition) {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage("general.errorupdating.dnproperty",
                        args);
            }
            else if (pd instanceof DNReferencePropertyDefinition) {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage(
                        "general.errorupdating.dnreferenceproperty",
                        args);
            }
            else if (pd instanceof DurationPropertyDefinition) {

                DurationPropertyDefinition dpd = 
                    (DurationPropertyDefinition)pd;
                
                DurationUnit durationUnit = dpd.getUnit();
                String unit = null;
                // An unrecognised unit leaves the unit argument empty rather than null.
                if (durationUnit == DurationUnit.MILLI_SECONDS) {
                    unit = i18n.getMessage("general.milliseconds").toLowerCase();
                } else if (durationUnit == DurationUnit.SECONDS) {
                    unit = i18n.getMessage("general.seconds").toLowerCase();
                } else if (durationUnit == DurationUnit.MINUTES) {
                    unit = i18n.getMessage("general.minutes").toLowerCase();
                } else if (durationUnit == DurationUnit.HOURS) {
                    unit = i18n.getMessage("general.hours").toLowerCase();
                } else if (durationUnit == DurationUnit.DAYS) {
                    unit = i18n.getMessage("general.days").toLowerCase();
                }else if (durationUnit == DurationUnit.WEEKS) {
                    unit = i18n.getMessage("general.weeks").toLowerCase();
                } else {
                    unit = "";
                }
                
                // A limit of -1 means "no limit" on that side. A property that allows unlimited
                // values is treated as having no upper bound, so only the lower bound (if any) is
                // reported. For example, lower=5 with unlimited allowed selects the "lowerlimit"
                // message with args {instance, label, "5", unit}.
                if (dpd.isUnlimitedAllowed() ||
                        dpd.getUpperLimit() == -1) {
                    
                    if (dpd.getLowerLimit() == -1) {
                        String[] args = { instanceName, uiPropertyName,
                          unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.durationproperty.nolimit",
                                args);
                    }
                    else {
                        String lowerLimit = String.valueOf(
                                dpd.getLowerLimit());
                        String[] args = { instanceName, uiPropertyName,
                            lowerLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.durationproperty.lowerlimit",
                                args);
                    }
                }
                else {
                    // With a real upper bound, the message depends on whether a lower bound
                    // exists. For example, lower=-1 and upper=60 selects "upperlimit" with "60".
                    if (dpd.getLowerLimit() == -1) {
                        String upperLimit = String.valueOf(dpd.getUpperLimit());
                        String[] args = { instanceName, uiPropertyName,
                          upperLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.durationproperty.upperlimit",
                                args);
                    } else {
                        String lowerLimit = String.valueOf(
                                dpd.getLowerLimit());
                        String upperLimit = String.valueOf(dpd.getUpperLimit());
                        String[] args = { instanceName, uiPropertyName,
                             lowerLimit, upperLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.durationproperty.bothlimit",
                                args);
                    }
                }
            }
            else if (pd instanceof EnumerationPropertyDefinition) {

                EnumerationPropertyDefinition epd = 
                    (EnumerationPropertyDefinition)pd;
                // The allowed values are listed as their LDAP forms, joined by ", ". For example,
                // values a, b and c yield "a, b, c". An enumeration with no values yields an empty
                // string.
                String enValues = "";
                AbstractEnumeration [] ens = 
                    epd.getEnumerationValues();
                for (int i=0;i<ens.length;i++){
                    if (i == 0){
                        enValues = ens[i].getLDAPValue();
                    }else{
                        enValues = enValues + ", " + ens[i].getLDAPValue();
                    }
                }
                String[] args = { instanceName, uiPropertyName, enValues };
                msg = i18n.getMessage(
                        "general.errorupdating.enumerationproperty",
                        args);
            }
            else if (pd instanceof IPAddressPropertyDefinition) {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage(
                        "general.errorupdating.ipaddressproperty",
                        args);
            }
            else if (pd instanceof IPAddressRangePropertyDefinition) {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage(
                        "general.errorupdating.ipaddressrangeproperty",
                        args);
            }
            else if (pd instanceof IntegerPropertyDefinition) {
                IntegerPropertyDefinition ipd =
                    (IntegerPropertyDefinition)pd;
                // For integers a missing bound is null rather than -1, so the checks here test for
                // null before calling toString.
                if (ipd.getUpperLimit() == null) {
                    if (ipd.getLowerLimit() == null) {
                        String[] args = { instanceName, uiPropertyName };
                        msg = i18n.getMessage(
                                "general.errorupdating.integerproperty.nolimit",
                                args);
                    }else {
                        String lowerLimit = ipd.getLowerLimit().toString();
                        String[] args = { instanceName, uiPropertyName,
                                lowerLimit };
                        msg = i18n.getMessage(
                                "general.errorupdating.integerproperty.lowerlimit",
                                args);
                    }
                } else {
                    if (ipd.getLowerLimit() == null) {
                        String upperLimit = ipd.getUpperLimit().toString();
                        String[] args = { instanceName, uiPropertyName,
                                upperLimit };
                        msg = i18n.getMessage(
                                "general.errorupdating.integerproperty.upperlimit",
                                args);
                    }else {
                        String lowerLimit = ipd.getLowerLimit().toString();
                        String upperLimit = ipd.getUpperLimit().toString();
                        String[] args = { instanceName, uiPropertyName,
                                lowerLimit, upperLimit };
                        msg = i18n.getMessage(
                                "general.errorupdating.integerproperty.bothlimit",
                                args);
                    }
                }
            }
            else if (pd instanceof SizePropertyDefinition) {

                SizePropertyDefinition spd = 
                    (SizePropertyDefinition)pd;

                SizeUnit sizeUnit = spd.getUnit();
                String unit = null;
                // Size units are shown as the localized short unit labels and, unlike duration
                // units, are not lower-cased.
                if (sizeUnit == SizeUnit.BYTES) {
                    unit = i18n.getMessage("general.b.unit");
                }
                else if (sizeUnit == SizeUnit.KILO_BYTES) {
                    unit = i18n.getMessage("general.kb.unit");
                }
                else if (sizeUnit == SizeUnit.MEGA_BYTES) {
                    unit = i18n.getMessage("general.mb.unit");
                }
                else if (sizeUnit == SizeUnit.GIGA_BYTES) {
                    unit = i18n.getMessage("general.gb.unit");
                }
                else if (sizeUnit == SizeUnit.TERA_BYTES) {
                    unit = i18n.getMessage("general.tb.unit");
                }
                else {
                    unit = "";
                }

                // As with durations, -1 marks an absent bound and "unlimited allowed" counts as no
                // upper bound. The upper value is still checked here, because it may be positive
                // even when unlimited is allowed.
                if (spd.isUnlimitedAllowed() ||
                        spd.getUpperLimit() == -1) {
                    if (spd.getLowerLimit() == -1) {
                        String[] args = { instanceName, uiPropertyName,
                         unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.sizeproperty.nolimit",
                                args);
                    }
                    else if (spd.getUpperLimit() > 0) {
                        String lowerLimit = String.valueOf(spd.getLowerLimit());
                        String upperLimit = String.valueOf(spd.getUpperLimit());
                        // The message arguments are placed upper before lower, so the "bothlimit"
                        // message text must refer to them in that positional order.
                        String[] args = { instanceName, uiPropertyName,
                            upperLimit, lowerLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.sizeproperty.bothlimit",
                                args);
                    }
                    else {
                        String lowerLimit = String.valueOf(
                                spd.getLowerLimit());
                        String[] args = { instanceName, uiPropertyName,
                                 lowerLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.sizeproperty.lowerlimit",
                                args);
                    }
                }
                else {
                    if (spd.getLowerLimit() == -1) {
                        String upperLimit = String.valueOf(spd.getUpperLimit());
                        String[] args = { instanceName, uiPropertyName,
                          upperLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.sizeproperty.upperlimit",
                                args);
                    } else {
                        String lowerLimit = String.valueOf(spd.getLowerLimit());
                        String upperLimit = String.valueOf(spd.getUpperLimit());
                        // The positional order here is upper, then lower, then unit, matching the
                        // other size "bothlimit" call.
                        String[] args = { instanceName, uiPropertyName,
                            upperLimit, lowerLimit, unit };
                        msg = i18n.getMessage(
                                "general.errorupdating.sizeproperty.bothlimit",
                                args);
                    }
                }
            }
                else if (pd instanceof PasswordPropertyDefinition) {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage("general.errorupdating.passwordproperty",
                        args);
            }
            else if (pd instanceof OIDPropertyDefinition) {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage("general.errorupdating.oidproperty",
                        args);
            }
            else {
                String[] args = { instanceName, uiPropertyName };
                msg = i18n.getMessage("general.errorupdating.genericproperty",
                        args);
            }

        } else {
            // Passing a null cause makes the helper fall back to the exception's getMessage().
            String[] args = getErrorMessageArgs(pe, instanceName, null);
            msg = i18n.getMessage("general.errorupdating.slapyexception", args);
        }
        return(msg);
    }
    
    /**
     * Construct the appropriate error message for the given 
     * Version Exception.  It is
     * assumed that this error message will be displayed in a label above a
     * List View or an Edit page.
     */
    public static String getErrorMessageUpdatingServer(VersionException ve,
            String instanceName, CCI18N i18n) {

        String msg = null;
        
        String[] args = { instanceName };
        
        // The exception id selects a specific message. Id 1 is unidentified, 2 is too old, 3 is
        // too recent and 4 is "notdps". Any other id gets the general version message.
        switch (ve.getExceptionId()) {

            case 1:
                msg = i18n.getMessage("general.errorupdating.versionexception.nonidentified",
                    args);
                break;

            case 2:
                msg = i18n.getMessage("general.errorupdating.versionexception.tooold",
                    args);
                break;

            case 3:
                msg = i18n.getMessage("general.errorupdating.versionexception.toorecent",
                    args);
                break;

            case 4:
                msg = i18n.getMessage("general.errorupdating.versionexception.notdps",
                    args);
                break;

            default:
                msg = i18n.getMessage("general.errorupdating.versionexception",
                    args);
        }

        return(msg);
    }

    /**
     * Private helper method. Returns an array containing two Strings
     * intended to be used as positional parameters in an I18N message.
     * The first String contains the instance name and the second String
     * contains an error message describing the exception.
     */
    private static String [] getErrorMessageArgs(Exception e,
            String instance, String cause) {
        
        // An explicit cause takes precedence over the exception message. Nulls become empty
        // strings, so the returned array always has exactly two non-null entries.
        if (cause == null) {
            cause = e.getMessage();
            if (cause == null) {
                cause = "";
            }
        }

        if (instance == null) {
            instance = "";
        }
        
        return new String [] { instance, cause };
    }
    
    /**
     * Used to generate an OptionList for the display of the criteria
     * options.
     */
    public static OptionList generateCriteriaOptionList(CCI18N i18n,
            Map criteriaMap) {

        //this option list can be used to populate the criteria options select list
        //each option has the displayed value as label and the criteria HashCode as value
        //we use the HashCode value to determine which list item was selected
        List optionsList = new ArrayList();
        Option[] list;
        String andString = i18n.getMessage("general.and");
        String orString = i18n.getMessage("general.or");

        if (criteriaMap != null) {
            if (criteriaMap.size() > 0) {
                // firstAndStatement turns false after the first non-empty type group. The first
                // criteria of each later group is then prefixed with AND, and later criteria
                // within any group with OR. For example, two IP addresses and a bind DN render as
                // "IP = a", "OR IP = b", "AND Bind DN = c".
                boolean firstAndStatement = true;
                for (int x = 0; x < ProxyViewBeanUtils.Criteria.TYPE_VALUES.length; x++) {
                    //currentType contains all of the same type of criteria or'd 
                    //together. We store the name and whether or not this is the 
                    //first occurance of this criteria.
                    List typeCriteria = (List)criteriaMap.get(
                            ProxyViewBeanUtils.Criteria.TYPE_VALUES[x]);

                    if (typeCriteria != null && typeCriteria.size() > 0) {

                        boolean firstOrStatement = true;
                        Iterator iterator = typeCriteria.iterator();
                        while (iterator.hasNext()) {
                            StringBuffer stringValue = new StringBuffer();
                            Criteria criteria = (Criteria)iterator.next();
                            String value = criteria.getValue();
                            String value2 = criteria.getValue2();
                            
                            // Criteria with a null first value are skipped. They produce no option
                            // and do not consume the OR position.
                            if (value != null) {
                                //display the criteria
                                String typeString = i18n.getMessage(
                                    ProxyViewBeanUtils.Criteria.TYPE_VALUES[x]);

                                if (!firstAndStatement && firstOrStatement) {
                                    //this is the AND operator
                                    stringValue.append(andString + " ");
                                }
                                else if (!firstOrStatement) {
                                    //this is the OR operator
                                    stringValue.append("\t " + orString + " ");
                                } 
                                stringValue.append(typeString);
                                stringValue.append(" = ");
                                // Authentication-method values are stored as message keys, so they
                                // are localized for display. All other values are shown verbatim.
                                if (ProxyViewBeanUtils.Criteria.TYPE_VALUES[x].equalsIgnoreCase(
                                        "authenticationmethod")) {
                                    //this is the criteria authentication method
                                    //we need to resolve the key to its pretty value
                                    //before passing it into the string buffer
                                    String iValue = i18n.getMessage(value);
                                    stringValue.append(iValue);
                                }else {
                                    stringValue.append(value);
                                }
                                if (value2 != null && ProxyViewBeanUtils.Criteria.TYPE_VALUES[x].equalsIgnoreCase("clientipaddressmask")) {
                                    stringValue.append(" / ");
                                    stringValue.append(value2);
                                }else if (value2 != null && !ProxyViewBeanUtils.Criteria.TYPE_VALUES[x].equalsIgnoreCase("clientipaddressmask")) {
                                    stringValue.append(" , ");
                                    stringValue.append(value2);
                                }

                                optionsList.add(new Option(stringValue.toString(),
                                        Integer.toString(criteria.hashCode())));
                                // firstOrStatement is cleared only after an option was actually
                                // added, so a skipped null-valued criteria does not cause an OR
                                // prefix.
                                firstOrStatement = false;
                            }
                        }

                        firstAndStatement = false;
                    }
                }
            }
        }
        //fixed separator entry appended at the end of the list
        optionsList.add(new Option("--------------------------------------------------------------------------------------", "ignore"));
        list = (Option[])optionsList.toArray(new Option[optionsList.size()]);
        return new OptionList(list);
    }
    
    /**
     * Used to generate a string representation of the criteria
     * passed in.
     */
    public static String generateCriteriaString(CCI18N i18n, Map criteriaMap) {

        StringBuffer buf = new StringBuffer();
        String andString = i18n.getMessage("general.and");
        String orString = i18n.getMessage("general.or");

        if (criteriaMap != null) {
            if (criteriaMap.size() > 0) {
                boolean firstAndStatement = true;
                for (int x = 0; x < ProxyViewBeanUtils.Criteria.TYPE_VALUES.length; x++) {
                    //currentType contains all of the same type of criteria or'd 
                    //together. We store the name and whether or not this is the 
                    //first occurance of this criteria.
                    List typeCriteria = (List)criteriaMap.get(
                            ProxyViewBeanUtils.Criteria.TYPE_VALUES[x]);

                    if (typeCriteria != null && typeCriteria.size() > 0) {

                        boolean firstOrStatement = true;
                        Iterator iterator = typeCriteria.iterator();
                        while (iterator.hasNext()) {
                            StringBuffer stringValue = new StringBuffer();
                            Criteria criteria = (Criteria)iterator.next();
                            String value = criteria.getValue();
                            String value2 = criteria.getValue2();
                            
                            if (value != null) {
                                //display the criteria
                                String typeString = i18n.getMessage(
                                    ProxyViewBeanUtils.Criteria.TYPE_VALUES[x]);

                                if (!firstAndStatement && firstOrStatement) {
                                    //this is the AND operator
                                    stringValue.append(andString + " ");
                                }
                                else if (!firstOrStatement) {
                                    //this is the OR operator
                                    stringValue.append("\t " + orString + " ");
                                }
                                stringValue.append(typeString);
                                stringValue.append(" = ");
                                if (ProxyViewBeanUtils.Criteria.TYPE_VALUES[x].equals(
                                        "authenticationmethod")) {
                                    //this is the criteria authentication method
                                    //we need to resolve the key to its pretty value
                                    //before passing it into the string buffer
                                    String iValue = i18n.getMessage(value);
                                    stringValue.append(iValue);
                                }else {
                                    stringValue.append(value);
                                }
                                if (value2 != null && ProxyViewBeanUtils.Criteria.TYPE_VALUES[x].equalsIgnoreCase("clientipaddressmask")) {
                                    stringValue.append(" / ");
                                    stringValue.append(value2);
                                }else if (value2 != null && !ProxyViewBeanUtils.Criteria.TYPE_VALUES[x].equalsIgnoreCase("clientipaddressmask")) {
                                    stringValue.append(" , ");
                                    stringValue.append(value2);
                                }

                                buf.append(stringValue.toString());
                                firstOrStatement = false;
                            }
                        }

                        firstAndStatement = false;
                        buf.append(" ; ");
                    }
                }
            }
        }

        return buf.toString();
    }
    
    /**
     * Allows the ability to add a criteria to list of Criteria
     */
    public static void addCriteria(Map criteriaMap, String type, String value) {
        //need to parse the string for any / in order to store
        //the ip address, mask value values.
        if (type.equals(ProxyViewBeanUtils.Criteria.TYPE_IP_MASK_VALUE)) {
            String value1 = value;
            String value2 = null;
            if (value != null && value.indexOf("/") > 0) {
                //contains a / as a separator
                value1 = value.substring(0, value.indexOf("/"));
                value2 = value.substring(value.indexOf("/") + 1, value.length());
            }
            addCriteria(criteriaMap, type, value1, value2);
        }
        else
            addCriteria(criteriaMap, type, value, null);

    }
    
    /**
     * Allows the ability to add a criteria to list of Criteria
     */
    public static void addCriteria(Map criteriaMap, String type, String value,
            String value2) {

        // Criteria of one type are kept as a list under the type string, so several values of the
        // same type accumulate in insertion order. A null criteriaMap is replaced only by a local
        // map, so the caller's map must be non-null for the added criteria to be seen.
        Criteria criteria = new Criteria(type, value, value2);
        if (criteriaMap == null) {
            criteriaMap = new HashMap();
        }
        List typeCriteria = (List)criteriaMap.get(type);
        if (typeCriteria == null)
            typeCriteria = new ArrayList();
        typeCriteria.add(criteria);

        criteriaMap.put(type, typeCriteria);
    }
    
    /**
     * Allows the ability to remove a criteria in our list of criteria given
     * the hashcode string
     */
    public static void removeCriteriaUsingHashCode(Map criteriaMap, String hashCode) {

        boolean bFound = false; 
        if (hashCode != null) {
            int iCode = Integer.parseInt(hashCode);
            int y = 0;
            
            for (int x = 0; x < ProxyViewBeanUtils.Criteria.TYPE_VALUES.length; x++) {
                List typeList = (List)criteriaMap.get(
                        ProxyViewBeanUtils.Criteria.TYPE_VALUES[x]);
                bFound = false;
                //we find the criteria we wish to remove
                if (typeList != null) {
                // y is declared outside this loop because, after the break, it holds the index to
                // remove.
                for (y = 0; y < typeList.size(); y++) {
                    Criteria candidateCriteria = (Criteria)typeList.get(y);
                    int candidateCode = candidateCriteria.hashCode();
                    if (candidateCode == iCode) {
                        bFound = true;
                        break;
                    }
                }
                }

                if (bFound) {
                    //remove the criteria
                    typeList.remove(y);
                    return;
                }
            }
        }
    }

    /**
     * Helper method used to store the current list of criteria objects
     * into the model
     */
    public static void saveCriteriaList(Model model, Map criteriaMap) {
        model.setValue(SESSION_CRITERIA_LIST, criteriaMap);
    }
    
    /**
     * Helper method used to store the current list of criteria objects
     * into the model as a string
     */
    public static void saveCriteriaString(Model model, String criteriaString) {
        model.setValue(SESSION_CRITERIA_LIST_STRING, criteriaString);
    }

    /**
     * Helper method used to retrieve a list of Criteria objects in map format.
     * To access a specific list of Criteria objects, the Map object method get
     * needs to be called with the parameter being a string defined in the
     * Criteria class.
     * @param connection the connection handler to read the criteria from
     * @return Map of Criteria lists keyed by type, or null if there are none
     */
    public static Map retrieveCriteriaList(ConnectionHandler connection) {
        
        if (connection == null) {
            return null;
        }
        // isSslMandatory returns a Boolean that may be null. It is checked for null before being
        // unboxed, to avoid a NullPointerException.
        if (connection.getUserFilter() != null || 
                connection.getAllowedAuthMethods() != null ||
                connection.getBindDNFilters() != null ||
                connection.getDomainNameFilters() != null ||
                connection.getIPAddressFilters() != null ||
                (connection.isSslMandatory() != null && connection.isSslMandatory())) {
    
            HashMap map = new HashMap();

            Set authMethods = connection.getAllowedAuthMethods();
            if (authMethods != null) {
                Iterator iterator = authMethods.iterator();
                while (iterator.hasNext()) {
                    String s = (String)iterator.next();
                    if (s != null) {
                        // Configured method names are mapped to the label keys the UI uses. Any
                        // name other than "anonymous" or "sasl" is treated as simple.
                        if (s.equalsIgnoreCase("anonymous")) {
                            addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_AUTHENTICATION_METHOD_VALUE,
                                 ProxyViewBeanUtils.Criteria.CRITERIA_AUTH_METHOD_ANONYMOUS_LABEL);
                        }
                        else if (s.equalsIgnoreCase("sasl")) {
                            addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_AUTHENTICATION_METHOD_VALUE, 
                                    ProxyViewBeanUtils.Criteria.CRITERIA_AUTH_METHOD_SASL_LABEL);
                        }
                        else {
                            addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_AUTHENTICATION_METHOD_VALUE,
                                    ProxyViewBeanUtils.Criteria.CRITERIA_AUTH_METHOD_SIMPLE_LABEL);
                        }
                    }
                }
            }
            String userFilter = connection.getUserFilter();
            if (userFilter != null) {
                addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE, userFilter);
            }
            Set ipAddresses = connection.getIPAddressFilters();
            if (ipAddresses != null) {
                Iterator iterator = ipAddresses.iterator();
                while (iterator.hasNext()) {
                    String s = (String)iterator.next();
                    if (s != null) {
                        // A '/' after the first character marks an address with a mask. The string
                        // is passed whole, and addCriteria splits it at the first slash.
                        if (s.lastIndexOf('/') > 0) {
                            addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_IP_MASK_VALUE, s);
                        }
                        else {
                            addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_IP_ADDRESS_VALUE, s);
                        }
                    }
                }
            }
            Set bindDNFilters = connection.getBindDNFilters();
            if (bindDNFilters != null) {
                Iterator iterator = bindDNFilters.iterator();
                while (iterator.hasNext()) {
                    String s = (String)iterator.next();
                    if (s != null) {
                        addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_BIND_DN_VALUE, s);
                    }
                }
            }
            Set domainNameFilters = connection.getDomainNameFilters();
            if (domainNameFilters != null) {
                Iterator iterator = domainNameFilters.iterator();
                while (iterator.hasNext()) {
                    String s = (String)iterator.next();
                    if (s != null) {
                        addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_DOMAIN_NAME_VALUE, s);
                    }
                }
            }
            if (connection.isSslMandatory() != null && connection.isSslMandatory()) {
                // Only a mandatory setting becomes a criteria. A false or unset SSL flag adds
                // nothing.
                addCriteria(map, ProxyViewBeanUtils.Criteria.TYPE_SSL_CONNECTION_VALUE,
                        new Boolean(true).toString());
            }
            return map;
        }
        
        return null;
    }

    /**
     * This is a helper method that allows the ability to retrieve out
     * the map of Criteria objects which is contained in the model session
     */
    public static Map retrieveCriteriaList(Model model) {

            Map map = (Map)model.getValue(SESSION_CRITERIA_LIST);
            if (map == null)
                map = new HashMap();

        return map;
    }
    
    /**
     * This is a helper method that allows the ability to retrieve out
     * the string representation of the Criteria objects which is contained 
     * in the model session
     */
    public static String retrieveCriteriaString(Model model) {

        String val = (String)model.getValue(SESSION_CRITERIA_LIST_STRING);

        return val;
    }
    
    /**
     * This is a helper method that allows the ability to save the map of
     * Criteria objects into the connection handler.
     */
    public static List saveCriteriaList(ConnectionHandler connection,
            Map criteriaMap) {
        
        //this is a convenience method which assumes the information we deal with is up to date.
        //therefore when saving the criteria we set any missing values to null as a part of this
        //process.
        
        ArrayList exceptionList = new ArrayList(); 
        //filter for user entry matches filter
        List userFilter = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE);
        try {
            // Only the first user-filter criteria is used, because a connection holds a single
            // filter. An absent filter clears it by setting null.
            if (userFilter != null && userFilter.size() > 0 &&
                    userFilter.get(0) != null) {
                Criteria criteria = (Criteria)userFilter.get(0);
                connection.setUserFilter(criteria.getValue());
            }
            else {
                connection.setUserFilter(null);
            }
        } catch (PropertyException pe) {
            exceptionList.add(pe);
        }
        
        //add filter for is ssl mandatory
        List ssl = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_SSL_CONNECTION_VALUE);
        // When no SSL criteria exists, SSL is no longer mandated for the connection.
        boolean sslMandatory = false;
        if (ssl != null && ssl.size() > 0 && ssl.get(0) != null) {
            Criteria criteria = (Criteria)ssl.get(0);
            String sslCriteriaValue = criteria.getValue();
            //we mandate ssl connection
            sslMandatory = sslCriteriaValue != null && sslCriteriaValue.equalsIgnoreCase(
                    ProxyViewBeanUtils.TRUE);
        }
        try {
            connection.setIsSslMandatory(new Boolean(sslMandatory));
        } catch (PropertyException pe) {
            exceptionList.add(pe);
        }

        //list of allowed authentication methods

        List authMethods = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_AUTHENTICATION_METHOD_VALUE);
        try {
            if (authMethods != null && authMethods.size() > 0) {
                Set authSet = new HashSet();
                for (int x = 0; x < authMethods.size(); x++) {
                    Criteria criteria = (Criteria)authMethods.get(x);
                    String authValue = criteria.getValue();
                    // Label keys are mapped back to the configuration names "anonymous", "sasl"
                    // and "simple". Using a Set collapses duplicates, and an empty list clears the
                    // allowed methods.
                    if (authValue.equalsIgnoreCase(Criteria.CRITERIA_AUTH_METHOD_ANONYMOUS_LABEL)) {
                        authSet.add("anonymous");
                    }else if (authValue.equalsIgnoreCase(Criteria.CRITERIA_AUTH_METHOD_SASL_LABEL)) {
                        authSet.add("sasl");
                    }else {
                        authSet.add("simple");
                    }
                }
                connection.setAllowedAuthMethods(authSet);
            }else {
                connection.setAllowedAuthMethods(null);
            }
        } catch (PropertyException pe) {
            exceptionList.add(pe);
        }
        
        //filter for bind dn
        List bindDN = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_BIND_DN_VALUE);
        try {
            if (bindDN != null && bindDN.size() > 0) {
                HashSet bindDNFilters = new HashSet();
                Iterator iterator = bindDN.iterator();
                while (iterator.hasNext()) {
                    Criteria criteria = (Criteria)iterator.next();
                    if (criteria != null) {
                        bindDNFilters.add(criteria.getValue());
                    }
                }
                connection.setBindDNFilters(bindDNFilters);
            }else {
                connection.setBindDNFilters(null);
            }
        } catch (PropertyException pe) {
            exceptionList.add(pe);
        }
       
        //filter for domain name
        List domainName = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_DOMAIN_NAME_VALUE);
        try {
            if (domainName != null && domainName.size() > 0) {
                HashSet domainNameFilters = new HashSet();
                Iterator iterator = domainName.iterator();
                while (iterator.hasNext()) {
                    Criteria criteria = (Criteria)iterator.next();
                    if (criteria != null) {
                        domainNameFilters.add(criteria.getValue());
                    }
                }
                connection.setDomainNameFilters(domainNameFilters);
            }else {
                connection.setDomainNameFilters(null);
            }
            } catch (PropertyException pe) {
                exceptionList.add(pe);
            }
        
        //filter for ip addresses
        List ipAddress = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_IP_ADDRESS_VALUE);
        List ipAddressRange = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_IP_MASK_VALUE);
        HashSet ipAddressFilters = new HashSet();
        if (ipAddress != null && ipAddress.size() > 0) {
            Iterator iterator = ipAddress.iterator();
            while (iterator.hasNext()) {
                Criteria criteria = (Criteria)iterator.next();
                if (criteria != null) {
                    ipAddressFilters.add(criteria.getValue());
                }
            }
        }
        if (ipAddressRange != null && ipAddressRange.size() > 0) {
            Iterator iterator = ipAddressRange.iterator();
            while (iterator.hasNext()) {
                Criteria criteria = (Criteria)iterator.next();
                if (criteria != null) {
                    ipAddressFilters.add(new String(criteria.getValue() + "/" + criteria.getValue2()));
                }
            }                
        }
        try {
            // An empty set is written as null rather than as an empty set, the same way the other
            // filters are cleared.
            if (ipAddressFilters.size() > 0) {
                connection.setIPAddressFilters(ipAddressFilters);
            }else {
                connection.setIPAddressFilters(null);
            }
        } catch (PropertyException pe) {
            exceptionList.add(pe);
        }
        
        return exceptionList;
            
    }
    /**
     * Helper method used to store the current list of criteria objects
     * into the page session
     */
    public static void saveCriteriaListToPageSession(ViewBeanBase viewBean, 
            Map criteriaMap) {
        // The cast requires the map to be a HashMap. Any other Map implementation throws
        // ClassCastException here.
        viewBean.setPageSessionAttribute(SESSION_CRITERIA_LIST,
                (HashMap)criteriaMap);
    }
    
    /**
     * Helper method used to store the current criteria string
     * into the page session
     */
    public static void saveCriteriaStringToPageSession(ViewBeanBase viewBean, 
            String criteriaString) {
        viewBean.setPageSessionAttribute(SESSION_CRITERIA_LIST_STRING, criteriaString);
    }
    
    /**
     * This is a helper method that allows the ability to retrieve out
     * the map of Criteria objects which is contained in the page session.
     * An empty map is returned if none is stored.
     */
    public static Map retrieveCriteriaListFromPageSession(ViewBeanBase viewBean) {

            // An empty map is returned when nothing is stored, so callers may add to it directly
            // but must save it back for the change to persist.
            Map map = (Map)viewBean.getPageSessionAttribute(SESSION_CRITERIA_LIST);
            if (map == null)
                map = new HashMap();

        return map;
    }
    
    /**
     * This is a helper method that allows the ability to retrieve out
     * the criteria string which is contained in the page session.
     */
    public static String retrieveCriteriaStringFromPageSession(ViewBeanBase viewBean) {

        return (String)viewBean.getPageSessionAttribute(SESSION_CRITERIA_LIST_STRING);

    }

    /**
     * Generate the list of criteria types that can still be added,
     * given the map of current criteria.
     */
    public static OptionList generateOptionList(Map criteriaMap) {

        List oList = new ArrayList();
        CCOption[] options = null;

        if (criteriaMap != null) {
            if (criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_AUTHENTICATION_METHOD_VALUE) != null) {
                List authMethods = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_AUTHENTICATION_METHOD_VALUE);
                //if the anonymous/simple/sasl have been added we can't select that option
                if (authMethods.size() < 3) {
                    CCOption authMethodOption = new CCOption(Criteria.TYPE_AUTHENTICATION_METHOD_LABEL,
                                Criteria.TYPE_AUTHENTICATION_METHOD_VALUE);
                    oList.add(authMethodOption);
                }
            }else {
                CCOption authMethodOption = new CCOption(Criteria.TYPE_AUTHENTICATION_METHOD_LABEL,
                            Criteria.TYPE_AUTHENTICATION_METHOD_VALUE);
                oList.add(authMethodOption);
            }
            if (criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE) != null) {
                List userFilter = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE);
                if (userFilter.size() < 1) {
                    CCOption userFilterOption = new CCOption(Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_LABEL,
                                Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE);
                    oList.add(userFilterOption); 
                }
            }else {
                CCOption userFilterOption = new CCOption(Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_LABEL,
                            Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE);
                oList.add(userFilterOption);
            }
            if (criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_SSL_CONNECTION_VALUE) != null) {
                List sslList = (List)criteriaMap.get(ProxyViewBeanUtils.Criteria.TYPE_SSL_CONNECTION_VALUE);
                if (sslList.size() < 1) {
                    CCOption sslOption = new CCOption(Criteria.TYPE_SSL_CONNECTION_LABEL,
                        Criteria.TYPE_SSL_CONNECTION_VALUE);
                    oList.add(sslOption);
                }
            }else {
                CCOption sslOption = new CCOption(Criteria.TYPE_SSL_CONNECTION_LABEL,
                            Criteria.TYPE_SSL_CONNECTION_VALUE);
                oList.add(sslOption);
            }

            CCOption clientIpAddressOption = new CCOption(Criteria.TYPE_IP_ADDRESS_LABEL,
                    Criteria.TYPE_IP_ADDRESS_VALUE);
            CCOption clientIpMaskOption = new CCOption(Criteria.TYPE_IP_MASK_LABEL,
                    Criteria.TYPE_IP_MASK_VALUE); 
            CCOption clientDomainOption = new CCOption(Criteria.TYPE_DOMAIN_NAME_LABEL,
                    Criteria.TYPE_DOMAIN_NAME_VALUE);
            CCOption bindDnOption = new CCOption(Criteria.TYPE_BIND_DN_LABEL,
                    Criteria.TYPE_BIND_DN_VALUE);
            oList.add(clientIpAddressOption);
            oList.add(clientIpMaskOption);
            oList.add(clientDomainOption);
            oList.add(bindDnOption);
        }else {
            //no previous criteria exists, we simply display the entire list of options
            CCOption clientIpAddressOption = new CCOption(Criteria.TYPE_IP_ADDRESS_LABEL,
                    Criteria.TYPE_IP_ADDRESS_VALUE);
            CCOption clientIpMaskOption = new CCOption(Criteria.TYPE_IP_MASK_LABEL,
                    Criteria.TYPE_IP_MASK_VALUE); 
            CCOption clientDomainOption = new CCOption(Criteria.TYPE_DOMAIN_NAME_LABEL,
                    Criteria.TYPE_DOMAIN_NAME_VALUE);
            CCOption bindDnOption = new CCOption(Criteria.TYPE_BIND_DN_LABEL,
                    Criteria.TYPE_BIND_DN_VALUE);
            CCOption userFilterOption = new CCOption(Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_LABEL,
                    Criteria.TYPE_USER_ENTRY_MATCHES_FILTER_VALUE);
            CCOption authMethodOption = new CCOption(Criteria.TYPE_AUTHENTICATION_METHOD_LABEL,
                    Criteria.TYPE_AUTHENTICATION_METHOD_VALUE);
            CCOption sslOption = new CCOption(Criteria.TYPE_SSL_CONNECTION_LABEL,
                    Criteria.TYPE_SSL_CONNECTION_VALUE);

            oList.add(clientIpAddressOption);
            oList.add(clientIpMaskOption);
            oList.add(clientDomainOption);
            oList.add(bindDnOption);
            oList.add(userFilterOption);
            oList.add(authMethodOption);
            oList.add(sslOption);
        }
        options = (CCOption[])oList.toArray(new CCOption[oList.size()]);
        OptionList optionList = new OptionList(options);
        return optionList;
    }
        
    /**
     * Create a list of options for the Allowed Authentication Method Criteria
     */
    public static OptionList createCriteriaAuthenticationMethodOptionList() {
        // Each option's value equals its label key. That key is what gets stored as the criteria
        // value and is localized again for display.
        CCOption[] options = new CCOption[3];
        options[0] = new CCOption(Criteria.CRITERIA_AUTH_METHOD_ANONYMOUS_LABEL,
                Criteria.CRITERIA_AUTH_METHOD_ANONYMOUS_VALUE);
        options[1] = new CCOption(Criteria.CRITERIA_AUTH_METHOD_SIMPLE_LABEL,
                Criteria.CRITERIA_AUTH_METHOD_SIMPLE_VALUE);
        options[2] = new CCOption(Criteria.CRITERIA_AUTH_METHOD_SASL_LABEL,
                Criteria.CRITERIA_AUTH_METHOD_SASL_VALUE);

        return new OptionList(options);
    }    

    /**
     * Relies on TYPE_VALUES and TYPE_LABELS being parallel arrays in the same order. Returns null
     * for an unknown type.
     */
    public static String getLabelForValue(String value) {
        String label = null;
        for (int x = 0; x < Criteria.TYPE_VALUES.length; x++) {
            if (Criteria.TYPE_VALUES[x].equals(value)) {
                label = Criteria.TYPE_LABELS[x];
                break;
            }
        }
        return label;
    }

//*************************************************************************
//
// Internal Classes
//
//*************************************************************************  
    /**
     * This is an object used for the creation of criteria. Each criteria
     * exposes its type and value(s) through a set of methods.
     */
    public static class Criteria implements Serializable {
        
    //Constants used for specifying the specific type of criteria being 
    //created. These Strings are used in conjunction with the property file
    //so that we can lookup the pretty label display string.
    
    public static final String TYPE_IP_ADDRESS_VALUE = "clientipaddress";
    public static final String TYPE_IP_MASK_VALUE = "clientipaddressmask";
    public static final String TYPE_DOMAIN_NAME_VALUE = "clientdomainname";
    public static final String TYPE_BIND_DN_VALUE = "binddn";
    public static final String TYPE_USER_ENTRY_MATCHES_FILTER_VALUE = "userentrymatchesfilter";
    public static final String TYPE_AUTHENTICATION_METHOD_VALUE = "authenticationmethod";
    public static final String TYPE_SSL_CONNECTION_VALUE = "sslconnection";
        
    //Constants used for specifying the specific type of criteria being
    //created. These strings are used to lookup the pretty display label
    //for the listed constants
    
    public static final String TYPE_IP_ADDRESS_LABEL =
        "proxygeneral.criteria.clientipaddress";
    public static final String TYPE_IP_MASK_LABEL =
        "proxygeneral.criteria.clientipaddressmask";
    public static final String TYPE_DOMAIN_NAME_LABEL =
        "proxygeneral.criteria.clientdomainname";
    public static final String TYPE_BIND_DN_LABEL =
        "proxygeneral.criteria.binddn";
    public static final String TYPE_USER_ENTRY_MATCHES_FILTER_LABEL =
        "proxygeneral.criteria.userentrymatchesfilter";
    public static final String TYPE_AUTHENTICATION_METHOD_LABEL =
        "proxygeneral.criteria.authenticationmethod";
    public static final String TYPE_SSL_CONNECTION_LABEL =
        "proxygeneral.criteria.sslconnection";
    
    /**
     * This array's order fixes the display order and the removal search order. TYPE_LABELS must
     * keep the same order, because getLabelForValue indexes both arrays with the same position.
     */
    public static final String[] TYPE_VALUES = {
        TYPE_IP_ADDRESS_VALUE, TYPE_IP_MASK_VALUE, 
        TYPE_DOMAIN_NAME_VALUE, TYPE_BIND_DN_VALUE,
        TYPE_USER_ENTRY_MATCHES_FILTER_VALUE, TYPE_AUTHENTICATION_METHOD_VALUE,
        TYPE_SSL_CONNECTION_VALUE
    };

    public static final String[] TYPE_LABELS = {
        TYPE_IP_ADDRESS_LABEL, TYPE_IP_MASK_LABEL, 
        TYPE_DOMAIN_NAME_LABEL, TYPE_BIND_DN_LABEL,
        TYPE_USER_ENTRY_MATCHES_FILTER_LABEL, TYPE_AUTHENTICATION_METHOD_LABEL,
        TYPE_SSL_CONNECTION_LABEL
    };
        
    public static final String CRITERIA_AUTH_METHOD_ANONYMOUS_LABEL =
        "proxygeneral.criteria.authenticationmethod.select.anonymous";
    public static final String CRITERIA_AUTH_METHOD_SIMPLE_LABEL =
        "proxygeneral.criteria.authenticationmethod.select.simple";
    public static final String CRITERIA_AUTH_METHOD_SASL_LABEL =
        "proxygeneral.criteria.authenticationmethod.select.sasl";
        
    /**
     * The values are the label keys themselves, so a stored criteria value can be passed straight
     * to i18n.getMessage.
     */
    public static final String CRITERIA_AUTH_METHOD_ANONYMOUS_VALUE =
        CRITERIA_AUTH_METHOD_ANONYMOUS_LABEL;
    public static final String CRITERIA_AUTH_METHOD_SIMPLE_VALUE =
        CRITERIA_AUTH_METHOD_SIMPLE_LABEL;
    public static final String CRITERIA_AUTH_METHOD_SASL_VALUE =
        CRITERIA_AUTH_METHOD_SASL_LABEL;
        
    //private variables used within this class
    private String _type      = null;
    private String _value     = null;
    private String _value2    = null;
        
    /**
     * Constructor for setting up a criteria value
     */
    public Criteria(String type, String value) {
    _type  = type;
    _value = value;
    }
        
    /**
     * Constructor for setting up a IP Mask Criteria value
     */
    public Criteria(String type, String value, String value2) {
    this(type, value);
    _value2 = value2;
    }
        
    /**
     * Gets the value of this criteria
     */
    public String getValue() {
    return _value;
    }
        
    /**
     * Returns the value2 of this criteria. this is constructed if it
     * is an IP Address Mask
     */
    public String getValue2() {
    return _value2;
    }
        
    /**
     * Gets the type of criteria.
     */
    public String getType() {
    return _type;
    }
        
    /**
     * Returns the hashcode of this object
     */
    public int hashCode() {
    // The hash is taken over type + value + value2 concatenated, with "null" text for a null
    // value. Values that concatenate to the same string, such as ("ab","c") and ("a","bc"),
    // therefore share a hash. The UI tolerates this because removal takes the first match.
    StringBuffer buf = new StringBuffer();
    buf.append(_type);
    buf.append(_value);
    if (_value2 != null)
        buf.append(_value2);
    return buf.toString().hashCode();
    }
        
    /**
     * Overide of the equals method.
     */
    public boolean equals(Object obj) {
    if (obj instanceof Criteria) {
        Criteria crit = (Criteria)obj;
        //check to see if our strings are equal
        if (crit._type.equals(_type) && crit._value.equals(_value)) {
        //if our value2's are not null, we check those and then exit
        if (_value2 != null && crit._value2 != null && crit._value2.equals(_value2))
            return true;
        if (_value2 == null && crit._value2 == null)
            return true;
        }
    }
    return false;
    }
    }
    
    /**
     * A client-to-mapped DN and password pair. equals compares only the name, while hashCode
     * covers the four credential fields, and the maps in this class are keyed by that hash string.
     */
    public static class LocalMapping implements Serializable {

        private String clientDn = null;
        private String clientPassword = null;
        private String mappedDn = null;
        private String mappedPassword = null;
        private String name = null;

        public LocalMapping(String name, String clientDn, String clientPassword, 
            String mappedDN, String mappedPassword) {
            this.name = name;
            this.clientDn = clientDn;
            this.clientPassword = clientPassword;
            this.mappedDn = mappedDN;
            this.mappedPassword = mappedPassword;
            // A missing mapped password defaults to the client password.
            if (this.mappedPassword == null){
               this.mappedPassword = clientPassword; 
            }
        }
        
        public LocalMapping(String clientDn, String clientPassword, 
        String mappedDN, String mappedPassword) {
        // The name is computed from the raw arguments, before any password defaulting. A null
        // mapped password therefore names the mapping with "null" text, while its hashCode uses
        // the defaulted password.
        this.name = generateName(clientDn, clientPassword, mappedDN, mappedPassword);
        this.clientDn = clientDn;
        this.clientPassword = clientPassword;
        this.mappedDn = mappedDN;
        this.mappedPassword = mappedPassword;
        if (this.mappedPassword == null){
           this.mappedPassword = clientPassword; 
        }
    }

        public String getName() {
            return name;
        }

        public String getMappedPassword() {
            return mappedPassword;
        }

        public String getMappedDN() {
            return mappedDn;
        }

        public String getClientDN() {
            return clientDn;
        }

        public String getClientPassword() {
            return clientPassword;
        }

        /**
         * Editing any DN or password changes this hash and hence the map key. Identity across
         * edits is tracked by name, not by key.
         */
        public int hashCode() {
            StringBuffer s = new StringBuffer();
            s.append(clientDn);
            s.append(clientPassword);
            s.append(mappedDn);
            s.append(mappedPassword);
            return s.toString().hashCode();
        }

        public boolean equals(Object obj) {
            if (obj instanceof LocalMapping) {
                LocalMapping lm = (LocalMapping) obj;
                // A null name throws NullPointerException here.
                return this.name.equals(lm.name);
            }
            return false;
        }

        /**
         * Generates a name which can be used to identify this 
         * particular mapping
         */
        protected String generateName(String localClientDN, 
            String localClientPassword, String localMappedDN, String localMappedPassword) {

            StringBuffer s = new StringBuffer();
            s.append(localClientDN);
            s.append(localClientPassword);
            s.append(localMappedDN);
            s.append(localMappedPassword);

            String str = s.toString();

            // A negative hash has its '-' moved to the end, so "-12345" becomes "12345-" and the
            // name never starts with '-'.
            String iStr = Integer.toString(str.hashCode());
            if (iStr.indexOf('-') == 0) {
                //make sure the name doesn't start with a -
                iStr = iStr.substring(1) + "-";
            }
            return iStr;
        }
    }
  
    /**
     * This is a convenience method which answers the question as to where
     * the system should get the list of local mappings from when starting up.
     * This routine will check several locations as follows: session, page 
     * session, config file. Any non-null entries are returned otherwise if all
     * entries return null then we simply return a new HashMap.
     */
    public static Map retrieveCurrentLocalMapping(DataFacade dataFacade, ViewBeanBase viewBean, 
        ServerConfiguration serverConfig) throws NamingException, VersionException {
        
        Map localMapping = null;

        //check the session to see if we have been set with a Map
        //of local mappings. If so we return that and remove it 
        //from the session.
        localMapping = retrieveLocalMappingFromSession(viewBean);
        if (localMapping == null) {
            //nope no session data supply is available so we search it in
            //the page session
            localMapping = retrieveLocalMappingFromPageSession(viewBean);
            if (localMapping == null) {
                //nope not available in page session, lets look
                //at the backend to see if we have anything
                localMapping = retrieveLocalMappingFromSystemConfiguration(dataFacade);
                if (localMapping == null) {
                    //We're desperate, return a Map regardless.
                    localMapping = new HashMap();
                }
            }
        }else {
            //We were able to pull session information so we remove that
            //information from the session.
            removeLocalMappingFromSession(viewBean);
        }

        return localMapping;
    }

        /**
     * Returns from the page session a map of hashed LocalMapping Objects.
     * The key for this map is a string representation of the hash code. 
     */
    public static Map retrieveLocalMappingFromPageSession(ViewBeanBase viewBean) {
        return (Map)viewBean.getPageSessionAttribute(SESSION_LOCAL_MAPPING_KEY);
    }

    /**
     * Returns from the session a map of hashed LocalMapping Objects.
     */
    public static Map retrieveLocalMappingFromSession(ViewBeanBase viewBean) {
        HttpSession session = (HttpSession)viewBean.getSession(); 
        Map m = (Map)session.getAttribute(SESSION_LOCAL_MAPPING_KEY);
        return m;
    }
    
    /**
     * Stores into the page session a map of hashed LocalMapping objects. The key for this 
     * map is a string representation of the hash code.
     */
    public static void saveLocalMappingIntoPageSession(ViewBeanBase viewBean, HashMap localMapping) {
        viewBean.setPageSessionAttribute(SESSION_LOCAL_MAPPING_KEY, localMapping);
    }

    /**
     * Stores into the session a map of hashed LocalMapping objects. The key for this 
     * map is a string respresentation of the hash code.
     */
    public static void saveLocalMappingIntoSession(ViewBeanBase viewBean, HashMap localMapping) {
        HttpSession session = (HttpSession)viewBean.getSession();
        session.setAttribute(SESSION_LOCAL_MAPPING_KEY, localMapping);
    }

    /**
     * Removes from the session the map of local mappings
     */
    public static void removeLocalMappingFromSession(ViewBeanBase viewBean) {
        HttpSession session = (HttpSession)viewBean.getSession();
        // The attribute is set to null; by the servlet API this has the same effect as removing
        // it.
        session.setAttribute(SESSION_LOCAL_MAPPING_KEY, null);
    }
    
    /**
     * Removes from the page session the map of local mappings
     */
    public static void removeLocalMappingFromPageSession(ViewBeanBase viewBean) {
        viewBean.removePageSessionAttribute(SESSION_LOCAL_MAPPING_KEY);
    }

    /**
     * Create a list of options for the local mappings
     */
    public static OptionList generateLocalMappingOptionList(Map localMapping) {
        if (localMapping == null)
            return null;


        //each option is labelled <clientDN>:<mappedDN> and has the HashCode as value
        //we use the HashCode value to determine which list item was selected
        List optionsList = new ArrayList();
        Iterator iterator = localMapping.keySet().iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            LocalMapping m = (LocalMapping)localMapping.get(key);
            optionsList.add(new Option(m.getClientDN() + ":" + m.getMappedDN(),
                  Integer.toString(m.hashCode())));
        }
        Option[] options = (Option[])optionsList.toArray(new Option[
                    optionsList.size()]);
        OptionList optionList = new OptionList(options);
        optionList.add(new Option("-------------------", "ignore"));

        return optionList; 
    }
    
    /**
     * Allows the ability to add a local mapping into our list of 
     * mappings
     */
    public static void addLocalMapping(Map localMapping, String clientDn, 
            String clientPassword, String mappedDN, String mappedPassword) {

        // The new mapping is keyed by its content hash. An identical mapping replaces the earlier
        // entry instead of adding a second one.
        LocalMapping m = new LocalMapping(clientDn, clientPassword, mappedDN,
            mappedPassword);

        localMapping.put(Integer.toString(m.hashCode()), m);
    }
    
    /**
     * Allows the ability to remove a local mapping from our map of mappings
     * given the hashcode string
     */
    public static void removeLocalMappingByHashCode(Map localMapping, String hashCode) {

        if (hashCode != null) {
            localMapping.remove(hashCode);
        }
    }
    
    /**
     * Retrieve the local mappings from the proxy system configuration
     * returning them into a hash map using the hash code string as key
     * and LocalMapping as a value
     */
    public static Map retrieveLocalMappingFromSystemConfiguration(DataFacade dataFacade) 
    throws NamingException, VersionException {

        HashMap map = null;

        Set userMappingNames = dataFacade.getUserMappingNames();
        if (userMappingNames != null) {
            map = new HashMap();
            Iterator iterator = userMappingNames.iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();

                UserMapping userMapping = dataFacade.getUserMapping(name);

                if (userMapping != null) {
                    LocalMapping local = new LocalMapping(userMapping.getName(),
                            userMapping.getClientDN(), 
                            userMapping.getClientPassword(),
                            userMapping.getMappedDN(),
                            userMapping.getMappedPassword());

                    map.put(Integer.toString(local.hashCode()), local);
                }
            }
        }

        return map;
    }

    /**
     * Synchronizes the configuration with the current map in three phases: create the new names,
     * delete the names no longer present, then rewrite every remaining mapping. Each change is
     * committed on its own, so a failure part-way leaves the earlier commits applied. The caller's
     * map is copied and not modified.
     */
    public static void saveLocalMappingIntoSystemConfiguration(DataFacade dataFacade, 
            Map currentLocalMappings) throws PropertyException, NamingException, IllegalNameException, 
            EntityPropertyDependencyException, VersionException {

        //iterate over the map. for each entry we will create / add the
        //version from the concrete list. finally we will perform removes
    
        Map oldMappings = retrieveLocalMappingFromSystemConfiguration(dataFacade);
        //For each entry in old mapping, we compare to the current mapping
        //      if there is a missing one in the current mapping then it is to 
        //      be removed
        //for each entry in the current mapping, we compare to the old mapping
        //      if there is a missing one in the old mapping, it is to be added
        //      otherwise an entry is to be modified
        
        // we want to identify the things that need to be removed adn added
        
        HashMap localMappings = new HashMap(currentLocalMappings);
        ArrayList adds = new ArrayList();
        if (localMappings != null) {
            Iterator iterator = localMappings.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                LocalMapping localMapping = (LocalMapping)localMappings.get(name);
                // Matching is by name, so an entry whose credentials changed but whose name is
                // kept counts as a modify, not an add.
                LocalMapping oldMapping = findLocalMapping(localMapping, oldMappings);
                if (oldMapping == null) {
                    //this is a new item for the addition list
                    adds.add(localMapping);

                }
            }
        }
        if (adds.size() > 0) {
            Iterator iterator = adds.iterator();
            while (iterator.hasNext()) {
                LocalMapping localMapping = (LocalMapping)iterator.next();

                //create it
                UserMapping userMapping = dataFacade.createUserMapping(localMapping.getName(), false);
                userMapping.setClientDN(localMapping.getClientDN());
                userMapping.setClientPassword(localMapping.getClientPassword());
                userMapping.setMappedPassword(localMapping.getMappedPassword());
                userMapping.setMappedDN(localMapping.getMappedDN());
                //commit it
                dataFacade.commit(userMapping);

                //remove it from our local copy
                removeLocalMappingByHashCode(localMappings, Integer.toString(localMapping.hashCode()));
            }
        }

        //iterate over the old mappings
        ArrayList removes = new ArrayList();
        if (oldMappings != null) {
            Iterator iterator = oldMappings.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                LocalMapping oldMapping = (LocalMapping)oldMappings.get(name);
                // The working copy lacks the just-added entries, but those names were not in
                // oldMappings, so this comparison is unaffected.
                LocalMapping localMapping = findLocalMapping(oldMapping, localMappings);
                if (localMapping == null) {
                    //record does not exist in the current mapping
                    removes.add(oldMapping);
                }
            }
        }
        if (removes.size() > 0) {
            Iterator iterator = removes.iterator();
            while (iterator.hasNext()) {
                LocalMapping localMapping = (LocalMapping)iterator.next();
                //remove it
                UserMapping userMapping = dataFacade.deleteUserMapping(localMapping.getName());
                //commit 
                dataFacade.commit(userMapping);
            }
        }

        //modifies
        if (localMappings != null) {
            Iterator iterator = localMappings.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                LocalMapping localMapping = (LocalMapping)localMappings.get(name);

                //figure out which name we are attempting to change
                String mappingName = localMapping.getName();
                //check to see if that mapping exists
                UserMapping userMapping = dataFacade.getUserMapping(mappingName);
                if (userMapping != null) {
                    userMapping.setClientDN(localMapping.getClientDN());
                    userMapping.setClientPassword(localMapping.getClientPassword());
                    userMapping.setMappedDN(localMapping.getMappedDN());
                    userMapping.setMappedPassword(localMapping.getMappedPassword());
                    dataFacade.commit(userMapping);
                }
            }
        }
    }

    /**
     * Linear search by name. Returns the first entry with the same name, or null, including when
     * the map is null.
     */
    private static LocalMapping findLocalMapping(LocalMapping localMapping, Map localMappings) {

        LocalMapping found = null;

        if (localMappings != null) {
            Iterator iterator = localMappings.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                LocalMapping lm = (LocalMapping)localMappings.get(name);
                if (lm.getName().equals(localMapping.getName())) {
                    found = lm;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * A pair of a certificate attribute and an entry attribute. The content hash is its map key
     * and option value, and it keeps the default identity-based equals.
     */
    public static class CertificateAttributeMapping implements Serializable {

        private String certificateAttribute = null;
        private String entryAttribute = null;

        public CertificateAttributeMapping(String certificateAttribute, 
            String entryAttribute) {
            this.certificateAttribute = certificateAttribute;
            this.entryAttribute = entryAttribute;
        }

        public String getCertificateAttribute() {
            return certificateAttribute;
        }

        public String getEntryAttribute() {
            return entryAttribute;
        }

        public int hashCode() {
            StringBuffer s = new StringBuffer();
            s.append(certificateAttribute);
            s.append(entryAttribute);
            return s.toString().hashCode();
        }
    }

    /**
     * This is a convenience method which answers the question as to where
     * the system should get the list of certificate attribute mappings from when 
     * starting up.
     * This routine will check several locations as follows: session, page 
     * session, config file. Any non-null entries are returned otherwise if all
     * entries return null then we simply return a new HashMap.
     */
    public static Map retrieveCurrentCertificateAttributeMapping(ViewBeanBase viewBean, 
        ServerConfiguration serverConfig) {
        
        Map certificateAttributeMapping = null;

        //check the session to see if we have been set with a Map
        //of certificate attribute mappings. If so we return that and remove it 
        //from the session.
        certificateAttributeMapping = retrieveCertificateAttributeMappingFromSession(viewBean);
        if (certificateAttributeMapping == null) {
            //nope no session data supply is available so we search it in
            //the page session
            certificateAttributeMapping = retrieveCertificateAttributeMappingFromPageSession(viewBean);
            if (certificateAttributeMapping == null) {
                //nope not available in page session, lets look
                //at the backend to see if we have anything
                certificateAttributeMapping = retrieveCertificateAttributeMappingFromSystemConfiguration(serverConfig);
                if (certificateAttributeMapping == null) {
                    //We're desperate, return a Map regardless.
                    certificateAttributeMapping = new HashMap();
                }
            }
        }else {
            //We were able to pull session information so we remove that
            //information from the session.
            removeCertificateAttributeMappingFromSession(viewBean);
        }

        return certificateAttributeMapping;
    }

        /**
     * Returns from the page session a map of hashed CertificateAttributeMapping Objects.
     * The key for this map is a string representation of the hash code. 
     */
    public static Map retrieveCertificateAttributeMappingFromPageSession(ViewBeanBase viewBean) {
        return (Map)viewBean.getPageSessionAttribute(SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY);
    }

    /**
     * Returns from the session a map of hashed CertificateAttributeMapping Objects.
     */
    public static Map retrieveCertificateAttributeMappingFromSession(ViewBeanBase viewBean) {
        HttpSession session = (HttpSession)viewBean.getSession(); 
        Map m = (Map)session.getAttribute(SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY);
        return m;
    }
    
    /**
     * Stores into the page session a map of hashed CertificateAttributeMapping objects. The key for this 
     * map is a string representation of the hash code.
     */
    public static void saveCertificateAttributeMappingIntoPageSession(ViewBeanBase viewBean, HashMap localMapping) {
        viewBean.setPageSessionAttribute(SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY, localMapping);
    }

    /**
     * Stores into the session a map of hashed CertificateAttributeMapping objects. The key for this 
     * map is a string respresentation of the hash code.
     */
    public static void saveCertificateAttributeMappingIntoSession(ViewBeanBase viewBean, HashMap localMapping) {
        HttpSession session = (HttpSession)viewBean.getSession();
        session.setAttribute(SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY, localMapping);
    }

    /**
     * Removes from the session the map of certificate attribute mappings
     */
    public static void removeCertificateAttributeMappingFromSession(ViewBeanBase viewBean) {
        HttpSession session = (HttpSession)viewBean.getSession();
        session.setAttribute(SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY, null);
    }
    
    /**
     * Removes from the page session the map of certificate attribute mappings
     */
    public static void removeCertificateAttributeMappingFromPageSession(ViewBeanBase viewBean) {
        viewBean.removePageSessionAttribute(SESSION_CERTIFICATE_ATTRIBUTE_MAPPING_KEY);
    }

    /**
     * Create a list of options for the certificate attribute mappings
     */
    public static OptionList generateCertificateAttributeMappingOptionList(Map certificateAttributeMapping) {

        if (certificateAttributeMapping == null)
            return null;


        //each option is labelled <certificateAttribute>:<entryAttribute> and has the HashCode as value
        //we use the HashCode value to determine which list item was selected
        List optionsList = new ArrayList();
        Iterator iterator = certificateAttributeMapping.keySet().iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            CertificateAttributeMapping m = (CertificateAttributeMapping)certificateAttributeMapping.get(key);
            optionsList.add(new Option(m.getCertificateAttribute() + ":" + m.getEntryAttribute(),
                  Integer.toString(m.hashCode())));
        }
        Option[] options = (Option[])optionsList.toArray(new Option[
                    optionsList.size()]);
        OptionList optionList = new OptionList(options);
        optionList.add(new Option("-------------------", "ignore"));

        return optionList; 
    }

    /**
     * Allows the ability to add a certificate attribute mapping into our
     * map of mappings
     */
    public static void addCertificateAttributeMapping(Map certificateAttributeMapping, String certificateAttribute, 
            String entryAttribute) {

        CertificateAttributeMapping m = new CertificateAttributeMapping(certificateAttribute, entryAttribute);

        // Keyed by the content hash, so adding an identical pair replaces the earlier entry.
        certificateAttributeMapping.put(Integer.toString(m.hashCode()), m);
    }

   /**
     * Allows the ability to remove a certificate attribute mapping from our
     * map of mappings given the hashcode string
     */
    public static void removeCertificateAttributeMappingByHashCode(Map localMapping, String hashCode) {

        if (hashCode != null) {
            localMapping.remove(hashCode);
        }
    }

    /**
     * Retrieve the certificate attribute mappings from the proxy system configuration
     * returning them into a hash map using the hash code string as key
     * and CertificateAttributeMapping as a value
     */
    public static Map retrieveCertificateAttributeMappingFromSystemConfiguration(ServerConfiguration serverConfig)  {

        Set currentSet = serverConfig.getCertificateAttributeMapping();
        HashMap map = null;

        // An empty configuration set returns null instead of an empty map, which lets the caller
        // fall back to a fresh map.
        if (currentSet != null && currentSet.size() > 0) {
            map = new HashMap();
            Iterator iterator = currentSet.iterator();
            while(iterator.hasNext()) {
                ServerConfiguration.CertificateAttributeMapping certMap = (ServerConfiguration.CertificateAttributeMapping)iterator.next();
                if (certMap != null) {
                    CertificateAttributeMapping certificateAttributeMap = 
                        new CertificateAttributeMapping(certMap.getCertificateAttribute(), certMap.getUserAttribute());
                    map.put(Integer.toString(certificateAttributeMap.hashCode()), certificateAttributeMap);
                    
                }
            }
        }

        return map;
    }

    public static void saveCertificateAttributeMappingIntoSystemConfiguration(ServerConfiguration serverConfig, 
            Map certificateAttributeMapping) throws PropertyException{

        //generate a Set which represents the current Mapping
        //and store it in the configuration
        if (certificateAttributeMapping != null && certificateAttributeMapping.size() > 0) {
            Set newSet = new HashSet();
            Iterator iterator = certificateAttributeMapping.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                CertificateAttributeMapping certMap = (CertificateAttributeMapping)certificateAttributeMapping.get(key);
                if (certMap != null) {
                    ServerConfiguration.CertificateAttributeMapping certificateAttributeMap =
                        new ServerConfiguration.CertificateAttributeMapping(certMap.getCertificateAttribute(), certMap.getEntryAttribute());
                    newSet.add(certificateAttributeMap);
                }
            }
            serverConfig.setCertificateAttributeMappings(newSet);
        }else {
            serverConfig.setCertificateAttributeMappings(null);
        }
    }
}
