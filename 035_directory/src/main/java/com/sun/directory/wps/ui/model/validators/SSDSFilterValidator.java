/*
 * Checks a filter string for two things: that it parses as a filter and that it names none of the
 * configured forbidden attributes. A null or empty value passes at once. Otherwise `FilterParser`
 * extracts the attribute names. A name that matches any entry of `illegalNames`, ignoring case,
 * fails with a three-argument error. A parse failure gives a two-argument error, and a non-String
 * value gives an internal error.
 */
package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.ldapfilter.FilterParser;
import com.sun.directory.wps.registry.ldapfilter.FilterParserException;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.util.StructuredProperties;

import java.util.Iterator;
import java.util.Set;

/**
 * This class is a special validator for SSDS filter values
 * as it does not just perform validation based on basic
 * LDAP filter validity. It also allows particular attributes
 * to be specified that cannot be contained within
 * the filter.
 *
 */
public class
SSDSFilterValidator extends BasicValidator
{
  protected Object[] getErrorArgs(CROMModel.ValidatorTuple vt)
  {
    return null;
  }

  /**
   * Starts empty, so every attribute is allowed until the constructor replaces it with the
   * "illegalNames" list from the properties.
   */
  protected String[] illegalNames = new String[0];

  public
  SSDSFilterValidator(StructuredProperties props)
  {
    super(props);
    this.illegalNames = props.getSimpleList("illegalNames");
  }

  public void
  checkValidity(CROMModel.ValidatorTuple vt, CROMModel model, Object value)
      throws InvalidValueException
  {
    // Built before the `try` so the parse-failure handler can report the field label and the raw
    // value.
    Object[] args = new Object[2];
    args[0] = vt.getI18NValue();
    args[1] = value;
    try {
      // A value that is not a String throws `ClassCastException` here, which the last `catch`
      // turns into an internal error.
      String sval = (String)value;
      if (sval == null || sval.equals(""))
        return;
      FilterParser fp = FilterParser.getInstance();
      Set names = fp.getAttributesNamesInFilter(sval);
      for(int i=0; i<this.illegalNames.length; i++)
      {
        Iterator itr = names.iterator();
        while (itr.hasNext()) {
          String name = (String)itr.next();
          // Example: with `illegalNames` {"objectClass"} and the filter "(objectclass=person)",
          // the names match ignoring case, so the error carries the label, "objectClass" and the
          // whole filter.
          if (name.equalsIgnoreCase(this.illegalNames[i]))
          {
            args = new Object[3];
            args[0] = vt.getI18NValue();
            args[1] = this.illegalNames[i];
            args[2] = value;
            throw new
                InvalidValueException(ErrorID.CMM_ILLEGAL_ATTR_IN_FILTER_3, args);
          }
        }
      }
    } catch (FilterParserException fpe) {
      throw new
        InvalidValueException(ErrorID.CMM_INVALID_FILTER_2, args, fpe);
    } catch (ClassCastException cce) {
      throw new
        InvalidValueException(ErrorID.CROM_INTERNAL_ERROR, cce);
    }
  }
}
