package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Virtual attribute values are expressed by this class. A variable is written
 * as ${name} and may be mixed with static text. Examples:
 * virtualAttr1: myorg:${firstname}
 * virtualAttr2: ${dc}.suffix
 * virtualAttr3: myorg
 * virtualAttr4: func(${userPassword}, val_1)
 *
 * A function expression takes the variable as its first argument, the
 * remaining arguments are passed to the function. The names increment,
 * decrement, substring and split select built-in functions, any other
 * name is loaded as a class.
 *
 * For simplicity it is asssumed that there will not more than one
 * possible virtual to physical mapping for a given expression.
 *
 * There is no way to express * in this syntax.
 *
 * expression can be of type
 *   func(${var}, ..)
 *   ${var}
 *   ${var}suffix
 *   prefix${var}suffix
 *   prefix${var}
 */
public class ValueExpression {

  private enum ValueExpressionType {
    STATIC, // fully static collapse to single string
    SINGLE, // ${var}
    SINGLE_STATIC, // prefix${var}suffix
    MULTI, // ${var1}${var2}
    MULTI_STATIC, // prefix${var1}midfix${var2}midfix${var3}
    FUNCTION_SINGLE // func(${var},args)
  }

  public static final String START_VARIABLE_TOKEN = "${";
  public static final String END_VARIABLE_TOKEN = "}";

  // original expression string supplied by the user
  String stringExpression;
  // static content supplied in config
  private String staticContent;
  private String []  staticContentAsArray;

  // variables used in expression
  private ExpressionVariable []  variables;
  // general type of expression
  private ValueExpressionType expressionType;
  private LinkedList<ExpressionComponent>  componentList;

  private TransformFunction function;

  private DistributionServer distributionServer;

  private String [][] builtInFunctions={ // function name, full class name
     {"increment", "com.sun.directory.proxy.extensions.IncrementTransformFunction"},
     {"decrement", "com.sun.directory.proxy.extensions.DecrementTransformFunction"},
     {"substring", "com.sun.directory.proxy.extensions.SubstringTransformFunction"},
     {"split", "com.sun.directory.proxy.extensions.SplitTransformFunction"},
  };

  /**
   * Parses the input supplied in configuration.
   *
   * @param stringExpression
   */
  public ValueExpression(DistributionServer distributionServer, String stringExpression, StringBuffer errorBuffer) {
    
    this.stringExpression = stringExpression;

    componentList=new LinkedList<ExpressionComponent>();

    String input = stringExpression;

    int pos_start_attribute_token = 0;
    int pos_end_attribute_token = 0;
    int pos=0;

    int numStaticContent = 0;

    /*
     * Check if this is an expression for a function
     */      
    if (input.contains("(") && input.trim().endsWith(")")) { 
       // A function form needs a "(" anywhere and a trimmed value ending in ")". The text before
       // the first "(" is the function name. For "func(${userPassword}, val_1)" that name is
       // "func".
       String functionName = input.substring(0, input.indexOf("("));
       String className = functionName.trim();
       // Built-in names match without regard to case. Any other name is used, trimmed, as a class
       // name to load.
       for (int i=0; i<builtInFunctions.length; i++) {            
            if (builtInFunctions[i][0].equalsIgnoreCase(functionName)) {
                className = builtInFunctions[i][1]; 
                break;
            }
       }
       
       function = null;
       try {
            // Any failure to load, instantiate or cast the class leaves function null. The whole
            // input is then parsed below as ordinary static text and variables.
            function = (TransformFunction) distributionServer.loadClass(className).newInstance();
       }  catch (Exception e) {
            function = null;
       }
       
       if (function != null) {
            // This keeps the text between the first "(" and the final character. For
            // "func(${userPassword}, val_1)" it gives "${userPassword}, val_1".
            String argsAsString = input.substring(input.indexOf("(")+1, input.length()-1);
            // first argument must be variable
            int commaIndex = argsAsString.indexOf(",");
            // The first argument must be followed by a comma, so a function with only a variable
            // argument is rejected here.
            if (commaIndex == -1 || commaIndex == argsAsString.length()) {
                errorBuffer.append("Function args invalid.");
                return;
            }
            // Only the text before the first comma is searched for the variable. Any static text
            // around it in that argument is not kept.
            input = argsAsString.substring(0, commaIndex);
            pos_start_attribute_token =0;
            pos_end_attribute_token =0;
            if ((pos_start_attribute_token = input.indexOf(START_VARIABLE_TOKEN, pos)) == -1) {
                errorBuffer.append("Variable expected in function args.");
                return;
            }
            if ((pos_end_attribute_token = input.indexOf(END_VARIABLE_TOKEN, pos_start_attribute_token)) == -1) {
                errorBuffer.append("\"}\"" + " missing.");
                return;
            }
            variables = new ExpressionVariable[1];
            // END_VARIABLE_TOKEN is one character long, so the end index works out to
            // pos_end_attribute_token. For "${cn}" that is substring(2, 4), which gives "cn".
            variables[0]=new ExpressionVariable(input.substring(
                    pos_start_attribute_token+START_VARIABLE_TOKEN.length(),
                    pos_end_attribute_token-END_VARIABLE_TOKEN.length()+1));
            // Everything after the first comma goes to init as is, including any leading space.
            // For " val_1" the space is passed along.
            if (!function.init(argsAsString.substring(commaIndex+1),errorBuffer)) {
                // function not properly declared
                return;
            }
            
            // A function expression always has exactly one component and one variable.
            componentList.addLast(new FunctionComponent(function, variables[0]));            
       }
    }
    
    // Each pass takes at most one variable, plus the static text just before it, and cuts input to
    // what follows the closing brace. pos is 0 at the start of every pass.
    if (function == null) {                                         
        while(input != null && input.length()>0){

            // Only the first "}" after "${" closes a variable, so a variable name cannot contain
            // "}".
            if ((pos_start_attribute_token = input.indexOf(START_VARIABLE_TOKEN, pos)) != -1) {

                // get the index of next END_VARIABLE_TOKEN
                if ((pos_end_attribute_token = input.indexOf(END_VARIABLE_TOKEN, pos_start_attribute_token)) != -1) {
                    // The array grows by one for each variable found, in the order the variables
                    // appear.
                    if (variables==null) {
                        variables = new ExpressionVariable[1];
                    } else {
                        ExpressionVariable [] variables2 = new ExpressionVariable[variables.length + 1];
                        System.arraycopy(variables, 0, variables2, 0, variables.length);
                        variables = variables2;
                    }
                    variables[variables.length-1]=new ExpressionVariable(input.substring(
                            pos_start_attribute_token+START_VARIABLE_TOKEN.length(),
                            pos_end_attribute_token-END_VARIABLE_TOKEN.length()+1));

                    // The variable starts the remaining text, so there is no static component
                    // before it.
                    if (pos==pos_start_attribute_token){
                        // pure variable
                        componentList.addLast(new VariableComponent(variables[variables.length-1]));
                        // If "}" is the last character, nothing is left to parse and the loop
                        // ends.
                        if (pos_end_attribute_token < input.length()-1) {
                            // there is something to read after the variable
                            input=input.substring(pos_end_attribute_token + 1);
                        } else {
                            // variable is the last term
                            input=null;
                        }
                    } else {
                        // mixed with static
                        componentList.addLast(new StaticComponent(input.substring(pos,pos_start_attribute_token)));
                        componentList.addLast(new VariableComponent(variables[variables.length-1]));
                        if (pos_end_attribute_token < input.length()-1) {
                            // there is something left in the value expression
                            input=input.substring(pos_end_attribute_token + 1);
                        } else {
                            // variable is the last term
                            input=null;
                        }
                        // Every static piece is counted, and that count selects SINGLE versus
                        // SINGLE_STATIC and MULTI versus MULTI_STATIC. For example,
                        // "myorg:${firstname}" becomes [Static "myorg:", Var firstname] with count
                        // 1.
                        numStaticContent++;
                        pos = 0;
                    }

                } else {
                    // Parsing stops on an unclosed "${". The expression type is left unset in that
                    // case.
                    errorBuffer.append("\"}\"" + " missing.");
                    return;
                }
            } else {
                // pure static
                componentList.addLast(new StaticComponent(input.substring(pos)));
                // Text with no further "${" becomes the trailing static component. For
                // "${dc}.suffix" this gives [Var dc, Static ".suffix"].
                numStaticContent++;
                input = null;
            }
        }
    }
    
    // now optimize to determine the expression type
    if (function != null) {
        // contains a function
        expressionType=ValueExpressionType.FUNCTION_SINGLE;
    } else if ( variables == null) {
        // no variables, only single static component
        expressionType=ValueExpressionType.STATIC;
        // A STATIC expression keeps the whole original string, so eval always returns this single
        // value.
        staticContent=stringExpression;
        staticContentAsArray = new String[1];
        staticContentAsArray[0] = staticContent;
    } else if ( variables.length == 1) {
        // For a single variable the component list has 1, 2 or 3 entries. Size 3 means both a
        // prefix and a suffix are present, for example "a${x}b". The SINGLE_STATIC code below
        // relies on this.
        if (numStaticContent == 0) {
            // single variable and no other content
            expressionType=ValueExpressionType.SINGLE;
        } else {
            // single variable with static content
            expressionType=ValueExpressionType.SINGLE_STATIC;
        }
    } else {
        // more than one variable
        if(numStaticContent==0) {
            // only defined variables
            expressionType=ValueExpressionType.MULTI;
        } else {
            // variables combined with static
            expressionType=ValueExpressionType.MULTI_STATIC;
        }
    }

  }

  /**
   * Determines if the value expression is a static.
   */
  
  public boolean hasStaticContent() {
    // Only a fully static expression counts here. A prefix or suffix around a variable does not.
    if ( expressionType == ValueExpressionType.STATIC ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * To get the types and actual variables.
   */
  
  public ExpressionVariable [] getExpressionVariables() {
      return variables;
  }

  /**
   * To get the variables used within the expression.
   */
  
  public String [] getVariables() {
    // Returns null rather than an empty array when the expression has no variables.
    String [] newVar=null;
    if ( variables != null) {
      newVar=new String [variables.length];
      for ( int i=0; i < newVar.length; i++) {
        newVar[i]=variables[i].getName();
      }
    }
    return newVar;
  }

  /**
   * Returns names of the variables having given prefix used in the expression.
   */
  
  public String [] getVariables( String prefix ) {

     if ( variables != null ) {
       // The set drops duplicate names and does not keep the order of the expression.
       HashSet <String> hSet = new HashSet <String> ();

       for ( int i=0; i < variables.length; i++) {
         // A null prefix selects only variables that have no prefix. A non-null prefix must match
         // exactly, case included.
         if ( prefix != null ) {
           if ( prefix.equals(variables[i].getPrefix()) ) {
             hSet.add(variables[i].getName());
           }
         } else {
           if ( variables[i].getPrefix() == null ) {
             hSet.add(variables[i].getName());
           }
         }
       }

       if ( hSet.size() != 0) {
        // Returns null when no variable matches, never an empty array.
        return hSet.toArray(JoinSource.STRING_ARRAY);
       }

     }

     return null;
  }

  /**
   * Get the physical value from a virtual value for an expression.
   *
   * @param attrValue
   * @return the physical value, or null if it can't be determined
   */
  
  public String reverseValue(String attrValue) {
    return reverseValue(attrValue, 0);
  }

  public String reverseValue(String attrValue, int ctxIndex) {

    // The expression type decides whether a virtual value can be turned back into a physical one.
    // Only SINGLE, SINGLE_STATIC and FUNCTION_SINGLE ever give a non-null result.
    switch (expressionType) {
        case SINGLE:
            /* format of expression is:
             * src_attribute: $va
             * src_value: <source_value>
             */
            return attrValue;
        case SINGLE_STATIC:
            // extract static content
        {
            String prefix = null;
            String suffix = null;
            StringBuffer aBuffer = new StringBuffer();
            // Static components ignore the context, so a null context is enough to read their
            // text.
            if (componentList.get(0) instanceof StaticComponent ) {
                componentList.get(0).evalToBuffer((VariableContext) null, ctxIndex, aBuffer, (StringBuffer) null);
                prefix = aBuffer.toString();
                aBuffer.setLength(0);
                if ( componentList.size() == 3) {
                    componentList.get(2).evalToBuffer((VariableContext) null, ctxIndex, aBuffer, (StringBuffer) null);
                    suffix = aBuffer.toString();
                }
            } else if (componentList.get(1) instanceof StaticComponent ) {
                componentList.get(1).evalToBuffer((VariableContext) null, ctxIndex, aBuffer, (StringBuffer) null);
                suffix = aBuffer.toString();
            }
           if (prefix != null ){
               // Prefix and suffix are compared without regard to case, and each is stripped by
               // its own length. With prefix "myorg:", the value "MYORG:John" gives "John". A
               // value that does not match gives null.
               if (attrValue.toLowerCase().startsWith(prefix.toLowerCase())) {
                   attrValue = attrValue.substring(prefix.length());
               } else {
                   return null;
               }
           }
           if (suffix != null) {
               if (attrValue.toLowerCase().endsWith(suffix.toLowerCase())) {
                   attrValue = attrValue.substring(0, attrValue.length() - suffix.length());
               } else {
                   return null;
               }
           }
           return attrValue;
        }
        case FUNCTION_SINGLE:
        {
            // get the reverse value
            return function.reverseValue(attrValue);
        }
        // MULTI falls through to MULTI_STATIC and then to default, so both multi-variable types
        // return null.
        case MULTI:
        {
           /* format of expression (ex) is:
            * $src_va.$src_vb
            * src_value: <source_value>
            */
        }
        case MULTI_STATIC:
        {
            /* format of expression (ex) is:
             * sub: $src_va
             * dom: $src_vb
             * src_value: <source_value>
             */
             // do nothing
            }
        default:
        {
            return null;
        }
    }
  } 

  
  /**
   * Changes the attr to virtual value point of view.
   */
  
  public boolean adjustAddRequest(String sourcePrefix,
        AddRequest request, String attributeName, StringBuffer errorBuffer) {
      return adjustAddRequest(sourcePrefix, request, 0, attributeName, errorBuffer);
  }
  
  public boolean adjustAddRequest(String sourcePrefix,
        AddRequest request, int ctxIndex, String attributeName, StringBuffer errorBuffer) {
    // A STATIC expression has no source attribute to rename, so the request is left unchanged.
    if ( variables == null ) {
      return false;
    }
    boolean addChanged=false;
    AttributeList attrList=request.getAttributeList();
    Attribute attr=attrList.getAttribute(attributeName);
    if (attr == null ) {
      return false;
    }
    switch ( expressionType ) {
      case SINGLE:
        /* format of expression is:
        * src_attribute: $va
        * src_attribute: <source_value>
        */

        // it must match the VA attribute
        String attrName=variables[0].getName();

        // This source-prefix check appears in every case. A null sourcePrefix accepts only an
        // unprefixed variable. Otherwise the prefix must match without regard to case.
        if ( sourcePrefix == null ) {
          if (variables[0].hasPrefix() ) {
            return false;
          }
        } else {
          if ( !sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }
        
        // The attribute is replaced under the variable's name with the same values. Nothing
        // changes when the names differ only in case.
        if (!attributeName.equalsIgnoreCase(attrName) ) {
          attrList.removeAttribute(attributeName);
          attrList.addAttribute(new Attribute(attrName,attr.getStringValues()));
          addChanged=true;
        }
      break;

      case SINGLE_STATIC:
        /* format of expression is:
        * src_attribute: $va
        * src_attribute: $prefix$${va}{sufix}
        *
        * assumption is that attrname to set is va and is definitely required.
        */

        //it must match src
        if ( sourcePrefix == null ) {
          if (variables[0].hasPrefix() ) {
            return false;
          }
        } else {
          if ( !sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }

        // get the prefix and sufix
        String originalValue=(attr).getStringValue();
        // Only the single value returned by getStringValue is stripped. Other values are copied
        // unchanged into the renamed attribute.
        String attrValue=originalValue;

        String prefix=null;
        String suffix=null;
        boolean prefixNoMatch = false;
        boolean suffixNoMatch = false;

        if (componentList.get(0) instanceof StaticComponent ) {
          prefix = componentList.get(0).
                  evalSingle((VariableContext) null, ctxIndex, (StringBuffer)null);

          if ( componentList.size() == 3) {
            suffix = componentList.get(2).
                    evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);
          }
        } else if (componentList.get(1) instanceof StaticComponent ) {
          suffix = componentList.get(1).
                  evalSingle((VariableContext) null,(StringBuffer) null);
        }

        if ( prefix != null ) {
          if ( attrValue.toLowerCase().startsWith(prefix.toLowerCase()) ) {
            attrValue = attrValue.substring(prefix.length());
          } else {
            prefixNoMatch = true;
          }
        }

        if ( suffix != null ) {
          if ( attrValue.toLowerCase().endsWith(suffix.toLowerCase()) ) {
            attrValue = attrValue.substring(0,(attrValue.length()-suffix.length()));
          } else {
            suffixNoMatch = true;
          }
        }

        // The rename happens even when the prefix or suffix did not match. In that case the value
        // is kept as given.
        attrName=variables[0].getName();
        if (!attributeName.equalsIgnoreCase(attrName) ) {
          attrList.removeAttribute(attributeName);
          attrList.addAttribute(new Attribute(attrName, attr.getStringValues()));
          addChanged = true;
        }

        // The value is rewritten only when every static part matched and something was actually
        // stripped.
        if (!originalValue.equals(attrValue) && !prefixNoMatch && !suffixNoMatch) {
          // has to be this attr
          attrList.getAttribute(attrName).setValue(attrValue);
          addChanged=true;
        }
        break;

      case FUNCTION_SINGLE:
          // The local flag "changed" is not used. addChanged is the result that is returned.
          boolean changed = false;
          attrName=variables[0].getName();
          if (sourcePrefix == null) {
              // A prefix mismatch only leaves the switch, so the request is returned unchanged
              // with false.
              if (variables[0].hasPrefix())
                  break;
          }
          else if (!sourcePrefix.equalsIgnoreCase(variables[0].getPrefix()))
              break;
          boolean deleted = false;
          if (!attributeName.equalsIgnoreCase(attrName) ) {
            attrList.removeAttribute(attributeName);
            deleted = true;
            addChanged = true;
          }     
          String[] values = attr.getStringValues();
          // Each value is reversed in place. A value that cannot be reversed is kept as is and
          // reported in errorBuffer.
          for (int i=0; i<values.length; i++) {
              String t = function.reverseValue(values[i]);
              if (t == null) {
                  errorBuffer.append("Unable to reverse value " + values[i]);
              } else {
                  values[i] = t;
              }
          }
          // The reversed values are written to the original attribute. If it was removed by the
          // rename, a new attribute under the variable name carries them.
          attr.setValues(values);
          if (deleted)
                attrList.addAttribute(new Attribute(attrName, values));
          // The request counts as changed even if no value could be reversed.
          addChanged = true;
          break;
      case MULTI:
        errorBuffer.append("Don't know how to split data.");
        break;

      // This walks the components from left to right, giving each variable the text up to the next
      // static separator. The leftover text goes to the last variable.
      case MULTI_STATIC:

        // if the attr has static content, chop it off
        originalValue=(attr).getStringValue();
        attrValue=originalValue; //Attribute Value

        String nextVal =null;
        int componentIndex=0;

        // The leading static text is cut off by its length only, without checking that the value
        // actually starts with it.
        if (componentList.get(0) instanceof StaticComponent ) {
          // starts with static data
          attrValue=attrValue.substring(componentList.get(0).
                  evalSingle((VariableContext) null, ctxIndex, (StringBuffer) null).length());

          componentIndex=1; // we've eaten up the prefix
        }

        int varIndex=0;
        // Example: with "${a}.${b}" and value "x.y", "." is found at index 1, so a gets "x" and
        // "y" remains. The next static is then missing, so b gets "y".
        while (componentIndex < componentList.size()) {
          // attrValue shrinks on every role

          int j=componentIndex+1;
          while (true) {

            // This branch always returns, so the outer loop never runs past the final variable.
            if (j >= componentList.size()) {
              // no static content left, the rest of the value belongs to the current variable
              if ( attrValue != null && attrValue.length() != 0 && varIndex < variables.length ) {
                // This passes when both prefixes are null or when they match without regard to
                // case. On a mismatch, whatever was added so far is returned.
                if ( sourcePrefix != variables[varIndex].getPrefix() &&
                        ( sourcePrefix == null ||
                        !sourcePrefix.equalsIgnoreCase(variables[varIndex].getPrefix()))) {
                  return addChanged;
                }
                if (!attr.getName().equalsIgnoreCase(variables[varIndex].getName())) {
                  attrList.removeAttribute(attr.getName());
                }
                attrList.addAttribute(new Attribute(variables[varIndex].getName(), attrValue));
                addChanged = true;
              }
              return addChanged;
            }

            if (componentList.get(j) instanceof StaticComponent ) {

              nextVal=componentList.get(j).
                      evalSingle((VariableContext) null,ctxIndex, (StringBuffer) null);
              // The first occurrence of the separator decides the split, so a variable value that
              // contains the separator is cut short.
              int idx=attrValue.indexOf(nextVal);
              int laxtIdx=attrValue.lastIndexOf(nextVal);

              if ( idx !=-1 ) {
                String fVal=attrValue.substring(0, idx);

                // A split is only possible when exactly one variable lies between the current
                // position and the separator. Otherwise the rule is reported as ambiguous.
                if ( (j -componentIndex) == 1) {
                  // only one variable in between

                  if ( sourcePrefix == variables[varIndex].getPrefix() ||
                          ( sourcePrefix != null &&
                          sourcePrefix.equalsIgnoreCase(variables[varIndex].getPrefix()))) {
                    if (!attr.getName().equalsIgnoreCase(variables[varIndex].getName())) {
                      attrList.removeAttribute(attr.getName());
                    }
                    attrList.addAttribute(new Attribute(variables[varIndex].getName(),
                            fVal));
                    addChanged = true;
                  }
                  varIndex++;
                  attrValue=attrValue.substring(idx + nextVal.length());
                  componentIndex=componentIndex+1;
                  break;
                }
                // decide on anything !!
                errorBuffer.append("Ambiguous rule for "+attr.getName());
              }
              // Reached when the separator is not in the value, or after an ambiguity. Either way
              // the walk stops here.
              return addChanged;
            }
            componentIndex++;
            j++;
          }
        }

        break;

      default:
        // do nothing
    }
    return addChanged;
  }

  public void extractVariablesFromVirtualValues(VariableContext ctx, String value) {
      extractVariablesFromVirtualValues(ctx, 0, value);
  }
  
  public void extractVariablesFromVirtualValues(VariableContext ctx, int ctxIndex, String value) {

    // A STATIC expression has no variables to fill.
    if ( variables == null ) {
      // do nothing
      return;
    }

    switch ( expressionType ) {

      // If the value cannot be reversed, the case falls through to SINGLE, which puts the raw
      // value for the variable.
      case FUNCTION_SINGLE:
          //TODO
          //revert function to get actual value
          String v = function.reverseValue(value);
          if (v != null) {
              ctx.put(variables[0].variable, v, ctxIndex);
              break;
          }
      case SINGLE:
        /* format of value expression (ex) is:
        * src_attribute: $va
        * src_attribute: <source_value>
        */
        // only one value
        ctx.put(variables[0].variable, value, ctxIndex);
        
        break;
      // The variable is filled only if both the prefix and the suffix matched, without regard to
      // case. A non-matching value leaves the context untouched.
      case SINGLE_STATIC:
        /* format of expression is:
        * src_attribute: $va
        * src_attribute: $prefix$${va}{sufix}
        *
        * assumption is that attrname to set is va and is definitely required.
        */

        // get the prefix and sufix
        String prefix=null;
        String suffix=null;

        if (componentList.get(0) instanceof StaticComponent ) {
          prefix = componentList.get(0).
                  evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);

          if ( componentList.size() == 3) {
            suffix = componentList.get(2).
                    evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);
          }
        } else if (componentList.get(1) instanceof StaticComponent ) {
          suffix = componentList.get(1).evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);
        }

        boolean prefixNoMatch = false;
        boolean suffixNoMatch = false;

        if ( prefix != null ) {
          if ( value.toLowerCase().startsWith(prefix.toLowerCase()) ) {
            value = value.substring(prefix.length());
          } else {
            prefixNoMatch = true;
          }
        }

        if ( suffix != null ) {
          if ( value.toLowerCase().endsWith(suffix.toLowerCase()) ) {
            value = value.substring(0,(value.length()-suffix.length()));
          } else {
            suffixNoMatch = true;
          }
        }
        if (!suffixNoMatch && !prefixNoMatch) {
          // found what needs to be found
          ctx.put(variables[0].variable, value, ctxIndex);
        }
        break;
      case MULTI:
        /* TODO find out what to do
        */
        break;
      // Variables are assigned from left to right, split at each static separator. The remainder
      // goes to the last variable.
      case MULTI_STATIC: 

        String nextVal =null;
        int componentIndex=0;
        
        // The leading static text is removed by length, without comparing its content.
        if (componentList.get(0) instanceof StaticComponent ) {
          // starts with static data
          value=value.substring(componentList.get(0).
                  evalSingle((VariableContext) null,ctxIndex, (StringBuffer) null).length());
          componentIndex=1; // we've eaten up the prefix
        }

        int varIndex=0;
        while (componentIndex < componentList.size()) {

          // value shrinks on every round
          int j=componentIndex+1;
          // When no component follows, the loop ends and the remaining value goes to the last
          // variable below.
          if (j >= componentList.size()) {
            break;
          }

          if (componentList.get(j) instanceof StaticComponent ) {
            // found static component
            nextVal=componentList.get(j).evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);
            int idx=value.indexOf(nextVal);
            int laxtIdx=value.lastIndexOf(nextVal);

            if ( idx !=-1) {
              // A variable is assigned only when its separator occurs exactly once in the rest of
              // the value. The value is still consumed past the first occurrence either way.
              if ( laxtIdx == idx) {
                // means only one patch is there.
                String fVal=value.substring(0, idx);
                // With two or more variables in a row before a separator, none of them is
                // assigned, but varIndex is not advanced either.
                if ( (j -componentIndex ) == 1) {
                  // only one variable hanging in between
                  ctx.put(variables[varIndex].variable, fVal, ctxIndex);
                  varIndex ++;
                }
              }

              value=value.substring(idx + nextVal.length());
              componentIndex=componentIndex+1;

            } else {
              // didn't find anything
              break;
            }
            continue;
          }
          componentIndex++;
        }

        // An empty remainder leaves the last variable unset.
        if ( value.length() ==0 ) {
          // do nothing
        } else {
          // will be storing the rest of the value
          ctx.put(variables[variables.length-1].variable, value, ctxIndex);
        }
        break;

      default:
        // do nothing
    }

  }

  public void extractVariablesFromPhysicalValues (VariableContext ctx, String value) {
      extractVariablesFromPhysicalValues(ctx, value, 0);
  }
  
  public void extractVariablesFromPhysicalValues (VariableContext ctx, String value, int ctxIndex) {

    if ( variables == null ) {
      // do nothing
      return;
    }

    switch ( expressionType ) {
      // A physical value maps one to one onto the variable.
      case SINGLE:
        /* format of value expression (ex) is:
        * src_attribute: $va
        * src_attribute: <source_value>
        */
        // only one value
        ctx.put(variables[0].variable, value, ctxIndex);
        break;

      case SINGLE_STATIC:
        /* format of expression is:
        * src_attribute: $va
        * src_attribute: $prefix$${va}{sufix}
        *
        * assumption is that attrname to set is va and is definitely required.
        */

        // get the prefix and sufix
        String prefix=null;
        String suffix=null;

        if (componentList.get(0) instanceof StaticComponent ) {
          prefix = componentList.get(0).evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);

          if ( componentList.size() == 3) {
            suffix = componentList.get(2).evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);
          }
        } else if (componentList.get(1) instanceof StaticComponent ) {
          suffix = componentList.get(1).evalSingle((VariableContext) null, ctxIndex,(StringBuffer) null);
        }

        boolean prefixNoMatch=false;
        boolean suffixNoMatch=false;

        if ( prefix != null ) {
          if ( value.toLowerCase().startsWith(prefix.toLowerCase()) ) {
            value = value.substring(prefix.length());
          } else {
            prefixNoMatch = true;
          }
        }

        if ( suffix != null ) {
          if ( value.toLowerCase().endsWith(suffix.toLowerCase()) ) {
            value = value.substring(0,(value.length()-suffix.length()));
          } else {
            suffixNoMatch = true;
          }
        }

        if (!suffixNoMatch && !prefixNoMatch) {
          // found what needs to be found
          ctx.put(variables[0].variable, value, ctxIndex);
        }
        break;

      // The function is applied to the values already in the context, and only its first result
      // replaces the variable.
      case FUNCTION_SINGLE:
          /* format of value expression (ex) is:
          * targetAttr: func(${srcAttr},...)
          * srcAttr: 1
          */
          StringBuffer errorBuffer = new StringBuffer();
          // A null or empty result leaves the context unchanged.
          String [] vals = this.componentList.get(0).eval(ctx, ctxIndex, errorBuffer);
          if (vals != null && vals.length !=0)
            ctx.put(variables[0].variable, vals[0], ctxIndex); 
          break;
      case MULTI:
        /* format of value expression (ex) is:
        * src_attva: $src$
        * src_vb:    $src$.$src_vb$
        *
        * src_attva
        */

        //cant extract expression here

        break;

      // This uses the same left-to-right split as extractVariablesFromVirtualValues: a variable is
      // assigned only when its separator occurs exactly once.
      case MULTI_STATIC:

        /* format of expression is:
        * sub: $src_va
        * dom: $src_vb
        * src_attr: $sub.$sub_value
        */

        String nextVal =null;
        int componentIndex=0;
        
        if (componentList.get(0) instanceof StaticComponent ) {
          // starts with static data
          value=value.substring(componentList.get(0).
                  evalSingle((VariableContext) null,ctxIndex, (StringBuffer) null).length());
          componentIndex=1; // we've eaten up the prefix
        }

        int varIndex=0;
        while (componentIndex < componentList.size()) {

          // value shrinks on every round
          int j=componentIndex+1;
          if (j >= componentList.size()) {
            break;
          }

          if (componentList.get(j) instanceof StaticComponent ) {
            // found static component
            nextVal=componentList.get(j).
                    evalSingle((VariableContext) null,ctxIndex, (StringBuffer) null);
            int idx=value.indexOf(nextVal);
            int laxtIdx=value.lastIndexOf(nextVal);

            if ( idx !=-1) {
              if ( laxtIdx == idx) {
                // means only one patch is there.
                String fVal=value.substring(0, idx);
                if ( (j -componentIndex ) == 1) {
                  // only one partch hanging in between
                  ctx.put(variables[varIndex].variable, fVal, ctxIndex);
                  varIndex ++;
                }
              }

              value=value.substring(idx +
                      nextVal.length());
              componentIndex=componentIndex+1;

            } else {
              // didn't find anything
              break;
            }
            continue;
          }
          componentIndex++;
        }

        if ( value.length() ==0 ) {
          // do nothing
        } else {
          ctx.put(variables[variables.length-1].variable, value, ctxIndex);
        }
        break;

      default:
        // do nothing
    }

  }

  /**
   * Rewrites a filter component from the virtual to the physical point of view.
   *
   * @param sourcePrefix
   * @param inputFilter
   * @return true if the filter was changed
   */
  
  public boolean adjustFilter(String sourcePrefix, SearchFilter inputFilter ) {

    // The filter's assertion value is read before the null-variable check, so the filter is
    // touched even when nothing is rewritten.
    String originalFilterValue=inputFilter.getAssertionValue();

    if ( variables == null ) {
      // do nothing, cant help in this case
      return false;
    }

   boolean filterChanged=false;

    switch ( expressionType ) {
      case SINGLE:

        /* format of expression is:
        * src_attr: $va
        * src_attr: <source_value>
        */
        // only one value
        // check if it is src of va
        String attrName=variables[0].getName();

        // A null sourcePrefix accepts only an unprefixed variable. Otherwise the prefix must match
        // without regard to case. A mismatch leaves the filter alone.
        if ( sourcePrefix == null ) {
          if (variables[0].getPrefix()==null ) {
            // do nothing
          } else {
            // sorry cant help
            return false;
          }
        } else {
          if ( ! sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }

        // check if the filter component is for this attr
        if (!inputFilter.getAttributeName().equalsIgnoreCase(attrName) ) {

          inputFilter.setAttributeName(attrName);
          return true;
        }

      break;


      case SINGLE_STATIC:
        /* format of expression is:
        * va: $ou
        * ou: $prefix$${va}{sufix}
        *
        */
        // source filter is for src
        if ( sourcePrefix == null ) {
          if (variables[0].getPrefix()==null ) {
            // do nothing
          } else {
            // sorry cant help
            return false;
          }
        } else {
          if ( ! sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }

          String originalValue=inputFilter.getAssertionValue();
          String attrValue=originalValue;

          // get the prefix and sufix of the expression
          String prefix=null;
          String suffix=null;

          // Static components ignore the context, so null is enough to read the prefix and suffix.
          if (componentList.get(0) instanceof StaticComponent ) {
            prefix = componentList.get(0).evalSingle((VariableContext) null, (StringBuffer) null);

            if ( componentList.size() == 3) {
              suffix = componentList.get(2).evalSingle((VariableContext) null, (StringBuffer) null);
            }
          } else if (componentList.get(1) instanceof StaticComponent ) {

            suffix = componentList.get(1).evalSingle((VariableContext) null, (StringBuffer) null);
          }

          boolean prefixNoMatch=false;
          boolean suffixNoMatch=false;

          // check if it has the atte
          if ( prefix != null ) {
            if ( attrValue.toLowerCase().startsWith(prefix.toLowerCase()) ) {
              attrValue = attrValue.substring(prefix.length());
            } else {
              prefixNoMatch=true;
            }
          }

          if ( suffix != null ) {
            if ( attrValue.toLowerCase().endsWith(suffix.toLowerCase()) ) {
              attrValue = attrValue.substring(0,(attrValue.length()-suffix.length()));
            } else {
              suffixNoMatch=true;
            }
          }

          // The filter is renamed to the source attribute whether or not the value matched.
          attrName=variables[0].getName();
          if (!attrName.equalsIgnoreCase(inputFilter.getAttributeName())) {
            inputFilter.setAttributeName(attrName);
            filterChanged=true;
          }

          // Nothing beyond the rename happens when no static text was stripped from the value.
          if (!originalValue.equals(attrValue)) {

            if ( !prefixNoMatch && !suffixNoMatch ) {
              inputFilter.setAssertionValue(attrValue);
              filterChanged=true;
            } else if (inputFilter.getTypeWithoutFlags() != 3) {
              // cant do anything in this situation
              break;
            }

            if ( prefixNoMatch ) {
              SearchFilter newFilter;
              // Example with prefix "myorg:": for "myorg:John" the filter becomes firstname=John.
              // If the value lacks the prefix but ends in the suffix, the stripped value becomes
              // the substring's final part. If both mismatch, it becomes an "any" part.
              if ( suffixNoMatch ) {
                // neither prefix nor suffix matched, search for the value anywhere
                // caution could have many values returned if prefix and suffix are not unique

                String [] attrValueArrray=new String[1];
                attrValueArrray[0]=attrValue;
                newFilter=SearchFilter.createSubstringFilter(
                              variables[0].getName(), null, attrValueArrray, null);
              } else {
                // prefix didn't match
                newFilter = SearchFilter.createSubstringFilter(
                              variables[0].getName(), null, null, attrValue);
              }
              inputFilter.copyFrom(newFilter);
              filterChanged=true;
              break;
            }

            // The prefix matched but the suffix did not, so the remaining value becomes the
            // substring's initial part.
            inputFilter.copyFrom(SearchFilter.createSubstringFilter(variables[0].getName(),
                    attrValue, null, null));
            filterChanged=true;
          }

        break;
        
        case FUNCTION_SINGLE:

         // Unlike the other cases, this returns directly. The function's reverse filter, when
         // there is one, replaces the whole filter.
         boolean changed = false;

         attrName=variables[0].getName();
           
         if ( sourcePrefix == null ) {
          if (variables[0].getPrefix()==null ) {
            // do nothing
          } else {
            // sorry cant help
            return false;
          }
        } else {
          if ( ! sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }

        // check if the filter component is for this attr
        if (!inputFilter.getAttributeName().equalsIgnoreCase(attrName) ) {

          inputFilter.setAttributeName(attrName);
          changed = true;
        }
        
        SearchFilter nFilter = function.getReverseFilter(inputFilter);
        if (nFilter != null) {
            inputFilter.copyFrom(nFilter);
            changed = true;
        } else {
            // TODO print to error buffer or throw exception ??
        }
 
        return changed;
        
      case MULTI:
        // Only type 3 filters are split for MULTI. Other types are left unchanged.
        if (inputFilter.getTypeWithoutFlags() != 3){
          break;
        }

        attrValue=inputFilter.getAssertionValue();

        // Example: for the value "ab", the first variable must start with "a" and the last must
        // end with "b". The two are combined with AND. Values shorter than two characters fall
        // through to MULTI_STATIC.
        if ( attrValue.length() >= 2 ) {
          // will always use the prefix used in the beginning
          if ( sourcePrefix == null
                  && variables[0].getPrefix()==null && variables[variables.length-1].getPrefix()==null
                  || sourcePrefix != null
                  && sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())
                  && sourcePrefix.equalsIgnoreCase(variables[variables.length-1].getPrefix())) {
            // Both ends must match sourcePrefix: both unprefixed for a null sourcePrefix, or both
            // equal to it without regard to case.
            SearchFilter [] filters=new SearchFilter[2];
            filters[0]=SearchFilter.createSubstringFilter(variables[0].getName(),
                    attrValue.substring(0,1),null, null);
            filters[1]=SearchFilter.createSubstringFilter(variables[variables.length-1].getName(),
                    null,null, attrValue.substring(attrValue.length()-1));
            inputFilter.copyFrom(SearchFilter.createAndFilter(filters));
            filterChanged=true;
          }
          break;
        }
        // shorter values are handled like MULTI_STATIC
      case MULTI_STATIC:
        /* format of expression is:
        * $sub
        * $dom
        */

        originalValue=inputFilter.getAssertionValue();
        attrValue=originalValue;
        String nextVal =null;
        int componentIndex=0;

        // The leading static text is removed by its length, without comparing content.
        if (componentList.get(0) instanceof StaticComponent ) {
          // starts with static data
          attrValue=attrValue.substring(componentList.get(0).
                   evalSingle((VariableContext) null, (StringBuffer) null).length());
          componentIndex=1; // we've eaten up the prefix
        }

        int varIndex=0;
        LinkedList<SearchFilter> filterList=new LinkedList<SearchFilter>();

        nextComponent:
        while (componentIndex < componentList.size()) {
           // attrValue shrinks on every role
         for (int j=componentIndex+1 ;j < componentList.size(); j ++) {
            if (componentList.get(j) instanceof StaticComponent ) {
              // found static component
              nextVal=componentList.get(j).evalSingle((VariableContext) null, (StringBuffer) null);
              int idx=attrValue.indexOf(nextVal);
              int laxtIdx=attrValue.lastIndexOf(nextVal);

              if ( idx !=-1) {
                String fVal=attrValue.substring(0, idx);

                // With a single variable before the separator, the text before the separator is
                // that variable's exact value.
                if ( (j -componentIndex ) == 1) {
                  // only one partch hanging in between so filter is value only
                  if ( sourcePrefix == null && variables[varIndex].getPrefix()==null
                          || sourcePrefix != null && sourcePrefix.equalsIgnoreCase(variables[varIndex].getPrefix())) {
                    filterList.add(SearchFilter.createEqualityFilter(variables[varIndex].getName(),fVal));
                  }
                  varIndex ++;
                } else {
                  //first value is the subtring value
                  if ( sourcePrefix == null && variables[varIndex].getPrefix()==null
                          || sourcePrefix != null && sourcePrefix.equalsIgnoreCase(variables[varIndex].getPrefix())) {
                    
                    // With several variables before the separator, the first must start with the
                    // first character of the text. The variable just before the separator must end
                    // with the rest of the value from the separator on.
                    filterList.add(SearchFilter.createSubstringFilter(variables[varIndex].getName(),
                            fVal.substring(0,1), null, null));
                  }
                  // now ${varIndex+j-componentIndex}$ = attrvalue.substring(idx)
                  if ( (sourcePrefix == null &&
                          variables[varIndex+j-componentIndex].getPrefix()==null)
                        || (sourcePrefix != null &&
                        sourcePrefix.equalsIgnoreCase(
                          variables[varIndex+j-componentIndex].getPrefix())) ) {
                    // matches either of the prefixes

                    filterList.add(SearchFilter.createSubstringFilter(
                            variables[varIndex+j-componentIndex].getName(), null, null,
                            attrValue.substring(idx)));
                  }
                }

                attrValue=attrValue.substring(idx + nextVal.length());
                componentIndex=componentIndex+1;
                // Restarts the scan after the separator. A separator that is not found ends the
                // walk, and whatever text remains goes to the last variable.
                continue nextComponent;
              }

              // didn't find anything
              break;
            }
            componentIndex++;
          }

          break;
        }

        // An empty remainder adds no filter for the last variable.
        if ( attrValue.length() ==0 ) {
          // no data here
        } else {          
          // Only variables whose prefix matches contribute. If none match, the filter is left
          // unchanged.
          if ( sourcePrefix == null && variables[variables.length-1].getPrefix()==null
                   || sourcePrefix != null && sourcePrefix.equalsIgnoreCase(variables[variables.length-1].getPrefix()) ) {
              // matches either of the prefixes
              filterList.add(SearchFilter.createEqualityFilter(
                    variables[variables.length-1].getName(), attrValue));
          }
        }

        // end of MULTI cases, time to populate the filter.
        if (filterList.size() > 0) {

            // All collected parts are combined with AND, even when there is only one.
            SearchFilter [] newList=filterList.toArray(new SearchFilter[1]);

            // TODO minimize if the list is just one entry
            SearchFilter newFilter=SearchFilter.createAndFilter(newList);
            inputFilter.copyFrom(newFilter);
            filterChanged=true;
        }

        break;

      default:
        // do nothing
    }
    
    return filterChanged;

  }

  
  /**
   * Evaluates the expression against the given context.
   *
   * @param ctx
   * @param errorBuffer
   * @return the values of the expression
   */
  
  public String [] eval(VariableContext ctx, StringBuffer errorBuffer){
    return eval(ctx, 0, errorBuffer);
  }
  
  public String [] eval(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer){
    
    // Evaluation returns all values for single-variable kinds and one concatenated value for
    // multi-variable kinds.
    switch ( expressionType ) {
      case SINGLE:
      case FUNCTION_SINGLE:
        return componentList.get(0).eval(ctx, ctxIndex, errorBuffer);
        
      case SINGLE_STATIC:
        //TODO not necessarily be using the first value
        int i=0;
        
        while ( i< componentList.size()) {
          if ( componentList.get(i) instanceof StaticComponent ) {
            i++;
          } else {
            // found the varible
            
            StringBuffer buffer=new StringBuffer();
            String [] values=componentList.get(i).eval(ctx, ctxIndex, errorBuffer);
            
            // Prefix and suffix are added only when errorBuffer is empty after the lookup. Any
            // earlier error in the buffer leaves the raw values unwrapped.
            if ( errorBuffer.length() == 0) {
              // found the value
             
              // add the prefix and suffix around every variable value
              for (int j=0;j<values.length;j++) {
                
                // The prefix is always component 0 and the suffix is always the last component.
                // They are added only if the variable is not already at that position. With prefix
                // "myorg:", values [a, b] become ["myorg:a", "myorg:b"].
                if ( i != 0 ) {
                  componentList.get(0).evalToBuffer(ctx, ctxIndex, buffer, errorBuffer);
                }
                
                buffer.append(values[j]);
                
                if ( i != componentList.size() -1) { //suffix
                  componentList.get(componentList.size()-1).evalToBuffer(ctx, ctxIndex, buffer, errorBuffer);
                }
                
                // The result is written back into the array returned by the component.
                values[j]=buffer.toString();
                buffer.setLength(0);
                
              }
            }
            
           return values;
          }
        }
        
        // static expressions should have been collapsed
        // still handled to be complete
        return null;
        
      case STATIC:
          return staticContentAsArray;
      default:
        // MULTI and MULTI_STATIC produce one value built from the first value of each variable. A
        // missing variable adds nothing and is reported in errorBuffer.
        StringBuffer buffer=new StringBuffer();        
        for (i=0;i< componentList.size();i++) {
          componentList.get(i).evalToBuffer(ctx, ctxIndex, buffer, errorBuffer);
        }
        String [] values=new String[1];
        values[0]=buffer.toString();
        return values;
    }
    
  }

  
  /**
   * Evaluates the expression against the given context to a single value.
   *
   * @param ctx
   * @param errorBuffer
   * @return the value of the expression
   */
  
  public String evalSingle(VariableContext ctx, StringBuffer errorBuffer){
    return evalSingle(ctx, 0, errorBuffer);
  }
  
  public String evalSingle(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer){
    
    // For SINGLE, only one value is produced, even when the variable has several.
    switch ( expressionType ) {
      case SINGLE:
      case FUNCTION_SINGLE:
        StringBuffer buffer=new StringBuffer();
        componentList.get(0).evalToBuffer(ctx, ctxIndex, buffer, errorBuffer);  
        return buffer.toString();
      case STATIC:
        return staticContent;
    }
    
    int i=0;
    
    StringBuffer buffer=new StringBuffer();
    for (i=0;i< componentList.size();i++) {
      componentList.get(i).evalToBuffer(ctx, ctxIndex, buffer, errorBuffer);
    }
    
    return buffer.toString();
  }

  /**
   * Represents a single component within a attr expression.
   */
  private abstract class ExpressionComponent  {

      /*
       * Used to evaluate the component. If it is a static then it emits it as is,
       * for a variable it asks the VariableContext for the values.
       */
      public String[] eval(VariableContext ctx, StringBuffer errorBuffer){
	  // The overloads without an index use context index 0.
	  return eval(ctx, 0, errorBuffer);
      }

      public String evalSingle(VariableContext ctx, StringBuffer errorBuffer){
	  return evalSingle(ctx, 0, errorBuffer);
      }

      public abstract String[] eval(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer);
      public abstract String evalSingle(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer);

    public void evalToBuffer ( VariableContext ctx, StringBuffer buffer, StringBuffer errorBuffer) {
	evalToBuffer(ctx, 0, buffer, errorBuffer);
    }

    public abstract void evalToBuffer ( VariableContext ctx, int ctxIndex, StringBuffer buffer, StringBuffer errorBuffer);

  }

  /*
   * Static text within the expression.
   */
  private class StaticComponent extends ExpressionComponent {
    String content;
    String [] contentAsArray;

    public StaticComponent(String content) {
      this.content=content;
      contentAsArray = new String[1];
      contentAsArray[0] = content;
    }

    public String[] eval(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer){
      return contentAsArray;
    }

    public String evalSingle(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer){
      return contentAsArray[0];
    }

    public void evalToBuffer ( VariableContext ctx, int ctxIndex, StringBuffer buffer, StringBuffer errorBuffer) {
	buffer.append(content);
    }

    public String eval (AddRequest searchEntry, StringBuffer errorBuffer) {
        return content;
    }

    public String eval (SearchResultEntry searchEntry, StringBuffer errorBuffer) {
        return content;
    }

    public void evalToBuffer (AddRequest addRequest, StringBuffer buffer, StringBuffer errorBuffer) {
	buffer.append(content);
    }

    public void evalToBuffer (SearchResultEntry searchEntry, StringBuffer buffer, StringBuffer errorBuffer) {
	buffer.append(content);
    }

    public boolean isResolved(AddRequest addRequest) {
      return true;
    }
  }

  /*
   * A ${<var_name>} reference within the expression.
   */
  private class VariableComponent extends ExpressionComponent {
    ExpressionVariable variable;

    public VariableComponent(ExpressionVariable variable) {
      this.variable=variable;
    }

    /**
     * Returns every value of the variable. A null result is reported as unresolved, but an empty
     * array is returned as is.
     */
    public String[] eval(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer){
      String [] values=ctx.getValues(variable, ctxIndex);
      if ( values == null) {
        errorBuffer.append("Variable "+variable.toString()+" not resolved.");
        return null;
      }

      return values;
    }

    /**
     * An empty value array counts as unresolved here, unlike in eval.
     */
    public String evalSingle(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer) {
      String [] values=ctx.getValues(variable, ctxIndex);
      if ( values != null) {
        if ( values.length != 0) {
          return values[0];
        }
      }
      
      errorBuffer.append("Variable "+variable.toString()+" not resolved.");
      return null;
    }

    public void evalToBuffer ( VariableContext ctx, int ctxIndex, StringBuffer buffer,
                                  StringBuffer errorBuffer) {

      String [] values=ctx.getValues(variable, ctxIndex);
      if ( values == null || values.length < 1) {
        errorBuffer.append("Variable "+variable.toString()+" not resolved.");
        return;
      } else if (values.length == 1) {
	buffer.append(values[0]);
      }
      else { //more than one value, prefer the one matching the entry's RDN
	try {
	    SearchResultEntry entry =ctx.getEntry(null, ctxIndex);
	    if (entry != null) {
		String rdn = entry.getNormalizedDN().split(",")[0].split("=")[1];
		if (rdn.compareTo("") != 0) {
		    for (String value : values) {
			if (rdn.compareTo(value) == 0) {
			    buffer.append(value);
			    return;
			}
		    }
		}
	    }
	}
	catch(Exception e) { }
	buffer.append(values[0]);
	return;
      }

    }

    /**
     * These overloads read the attribute directly from an add request or a search entry instead of
     * a context. Only the single value returned by getStringValue is used.
     */
    public String eval (AddRequest addRequest, StringBuffer errorBuffer) {
      Attribute attribute=addRequest.getAttribute(variable.getName());

      if ( attribute == null ) {
        errorBuffer.append("Variable "+variable.toString()+" can't be resolved.");
        return null;
      }

      return (attribute).getStringValue();
    }

    public boolean isResolved(AddRequest addRequest) {

      Attribute attribute=addRequest.getAttribute(variable.getName());
      
      if (attribute == null ) {
        return false;
      }

      return true;
    }

    public void evalToBuffer (AddRequest addRequest, StringBuffer buffer, StringBuffer errorBuffer) {
      Attribute attribute=addRequest.getAttribute(variable.getName());

      if ( attribute == null ) {
        errorBuffer.append("Variable "+variable.toString()+" can't be resolved.");
        return;
      }

      buffer.append((attribute).getStringValue());
    }

    public void evalToBuffer (SearchResultEntry searchEntry, StringBuffer buffer, StringBuffer errorBuffer) {
      Attribute attribute=searchEntry.getAttribute(variable.getName());

      if ( attribute == null ) {
        errorBuffer.append("Variable "+variable.toString()+" can't be resolved.");
        return;
      }

      buffer.append((attribute).getStringValue());
    }

    public String eval (SearchResultEntry searchEntry, StringBuffer errorBuffer) {
      Attribute attribute=searchEntry.getAttribute(variable.getName());

      if ( attribute == null ) {
        errorBuffer.append("Variable "+variable.toString()+" can't be resolved.");
        return null;
      }

      return (attribute).getStringValue();
    }

  }
  
  /**
   * Applies the transform function to all values of its single variable.
   */
  private class FunctionComponent extends ExpressionComponent {
    TransformFunction function;
    ExpressionVariable variable;

    public FunctionComponent(TransformFunction function, ExpressionVariable variable) {
      this.function=function;
      this.variable=variable;
    }

    public String[] eval(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer){
      String [] values=ctx.getValues(variable, ctxIndex);
      if ( values == null) {
        errorBuffer.append("Variable "+variable.toString()+" not resolved.");
        return null;
      }
      return function.eval(values);
    }

    public String evalSingle(VariableContext ctx, int ctxIndex, StringBuffer errorBuffer) {
      String [] values=ctx.getValues(variable, ctxIndex);
      if ( values == null) {
        errorBuffer.append("Variable "+variable.toString()+" not resolved.");
        return null;
      }
      String[] result = function.eval(values);
      // Only the first function result is used. A null result gives null without an error message.
      if (result != null) return result[0];
      return null;
    }

    public void evalToBuffer ( VariableContext ctx, int ctxIndex, StringBuffer buffer,
                                  StringBuffer errorBuffer) {

      String [] values=ctx.getValues(variable, ctxIndex);
      if ( values == null ) {
        errorBuffer.append("Variable "+variable.toString()+" not resolved.");
        return;
      }
      String [] result = function.eval(values);
      // A null function result adds nothing to the buffer and reports no error.
      if (result != null) buffer.append(result[0]);
    }

  }

  /**
   * Rewrites a modification from the virtual attribute to its source attribute. Returns true if
   * the modification was changed.
   */
  public boolean adjustMod(String sourcePrefix, Modification currentMod, String attributeName, StringBuffer errorBuffer) {
    if ( variables == null ) {
      return false;
    }
    
    boolean changed = false;
    String attrName = null;
    switch (expressionType) {
        case SINGLE:
        /* format of expression is:
        * src_attribute: $va
        * src_attribute: <source_value>
        */

        // it must match the VA attribute
        attrName=variables[0].getName();

        if ( sourcePrefix == null ) {
          if (variables[0].hasPrefix() ) {
            return false;
          }
        } else {
          if ( !sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }

        // The existing attribute is renamed in place and set back, so the modification records the
        // update.
        if (!attributeName.equalsIgnoreCase(attrName) ) {
            Attribute attr = currentMod.getAttribute();
            attr.setName(attrName);
            currentMod.setAttribute(attr);
            currentMod.indicateAttributeUpdated();
            changed = true;
        }
        break;
        
        case SINGLE_STATIC:
        /* format of expression is:
        * src_attribute: $va
        * src_attribute: $prefix$${va}{sufix}
        *
        * assumption is that attrname to set is va and is definitely required.
        */

        //it must match src
        if ( sourcePrefix == null ) {
          if (variables[0].hasPrefix() ) {
            return false;
          }
        } else {
          if ( !sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }

        // get the prefix and sufix
        Attribute attr = currentMod.getAttribute();
        String originalValue = attr.getStringValue();

        String attrValue=originalValue;
        String prefix=null;
        String suffix=null;
      
        boolean prefixNoMatch = false;
        boolean suffixNoMatch = false;
      
        if (componentList.get(0) instanceof StaticComponent ) {
            prefix = componentList.get(0).
                  evalSingle((VariableContext) null, (StringBuffer) null);

            if ( componentList.size() == 3) {
                suffix = componentList.get(2).
                    evalSingle((VariableContext) null, (StringBuffer) null);
            }
        } else if (componentList.get(1) instanceof StaticComponent ) {
            suffix = componentList.get(1).
                  evalSingle((VariableContext) null, (StringBuffer) null);
        }

        if ( prefix != null ) {
          if ( attrValue.toLowerCase().startsWith(prefix.toLowerCase()) ) {
            attrValue = attrValue.substring(prefix.length());
          } else {
            // A value that does not fit the pattern rejects the modification with an error, unlike
            // the add path, which keeps the value.
            errorBuffer.append("Attribute value does not match virtual pattern");
            prefixNoMatch = true;
            return false;
          }
        }

        if ( suffix != null ) {
          if ( attrValue.toLowerCase().endsWith(suffix.toLowerCase()) ) {
            attrValue = attrValue.substring(0,(attrValue.length()-suffix.length()));
          } else {
            errorBuffer.append("Attribute value does not match virtual pattern");
            suffixNoMatch = true;
            return false;
          }
        }
        attrName=variables[0].getName();
        if (!attributeName.equalsIgnoreCase(attrName) ) {
            attr.setName(attrName);
            currentMod.setAttribute(attr);
            currentMod.indicateAttributeUpdated();
            changed = true;
        }

        String aValue = null;
        if (!originalValue.equals(attrValue) && !prefixNoMatch && !suffixNoMatch) {
            aValue = attr.getStringValue();
            // An empty value is renamed but not rewritten.
            if (aValue != null && aValue.length()!= 0) {
                attr.setValue(attrValue);
                currentMod.setAttribute(attr);
                currentMod.indicateAttributeUpdated();
                changed = true;
            }
        }
        break;
        
        case FUNCTION_SINGLE:
            // it must match the VA attribute
        attrName=variables[0].getName();

        if ( sourcePrefix == null ) {
          if (variables[0].hasPrefix() ) {
            return false;
          }
        } else {
          if ( !sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }
        boolean deleted = false;
        attr = currentMod.getAttribute();
        if (!attributeName.equalsIgnoreCase(attrName) ) {
            attr.setName(attrName);
            changed = true;
        }  
        String[] values = attr.getStringValues();
        // Values that cannot be reversed are kept as is and reported. The modification counts as
        // changed whenever values exist.
        if (values != null) {
            for (int i=0; i<values.length; i++) {
              String t = function.reverseValue(values[i]);
              if (t == null) {
                  errorBuffer.append("Unable to reverse "+values[i]);
              } else {
                  values[i] = t;
              }
            }
       
            attr.setValues(values);
            changed = true;
        }
        if (changed) {
            currentMod.setAttribute(attr);
            currentMod.indicateAttributeUpdated();
        } 
        break;
          
      case MULTI:
        errorBuffer.append("Don't know how to split data.");
        break;

      case MULTI_STATIC:

        // For MULTI_STATIC only the first variable's prefix is checked. The modification itself is
        // never rewritten.
        if ( sourcePrefix == null ) {
          if (variables[0].hasPrefix() ) {
            return false;
          }
        } else {
          if ( !sourcePrefix.equalsIgnoreCase(variables[0].getPrefix())) {
            return false;
          }
        }
        break;

      default:
        // do nothing
    }
    return changed;
  }


  /**
   * Turns a filter component into a wildcard form. STATIC expressions are left unchanged.
   */
  public void wildcardizeFilterComponent ( SearchFilter inputFilter) {
    switch (expressionType) {
      case SINGLE:
      case FUNCTION_SINGLE:
      case MULTI:
      case MULTI_STATIC: // Don't understand this filter. So simply convert to pres.
        inputFilter.copyFrom(SearchFilter.createPresenceFilter(inputFilter.getAttributeName()));
        break;
      case SINGLE_STATIC:
        String originalValue = inputFilter.getAssertionValue();
        String attrValue = originalValue;
        String prefix = null;
        String suffix = null;

        if (componentList.get(0) instanceof StaticComponent ) {
            prefix = componentList.get(0).
                  evalSingle((VariableContext) null, (StringBuffer) null);

            if ( componentList.size() == 3) {
                suffix = componentList.get(2).
                    evalSingle((VariableContext) null, (StringBuffer) null);
            }
        } else if (componentList.get(1) instanceof StaticComponent ) {
            suffix = componentList.get(1).
                  evalSingle((VariableContext) null, (StringBuffer) null);
        }
        
        // For SINGLE_STATIC the filter becomes prefix*suffix. For example, "myorg:${firstname}"
        // gives "myorg:*". A missing prefix or suffix is passed as null.
        inputFilter.copyFrom(SearchFilter.createSubstringFilter(inputFilter.getAttributeName(), prefix, null, suffix));
    }
  }
  
  public void resolveFilterComponent ( SearchFilter inputFilter, VariableContext aContext, StringBuffer errorBuffer) {
      resolveFilterComponent(inputFilter, aContext, 0, errorBuffer);
  }
  
  /**
   * Replaces the assertion value with the expression evaluated against the context. STATIC
   * expressions are left unchanged.
   */
  public void resolveFilterComponent ( SearchFilter inputFilter, VariableContext aContext, int cxtIndex, StringBuffer errorBuffer) {
    switch (expressionType) {
      case SINGLE:
      case SINGLE_STATIC:
      case FUNCTION_SINGLE:
      case MULTI:
      case MULTI_STATIC:
          String val = "";
          for (int i=0; i<this.componentList.size(); i++) {
            String newVal = componentList.get(i).evalSingle(aContext, cxtIndex, errorBuffer);
            // Stops at the first unresolved component, or at any text already in errorBuffer, and
            // leaves the filter untouched.
            if (newVal == null || errorBuffer.length() != 0) {
                return; // assume errorBuffer is set
            }
            // Each component contributes only its first value. For "${dc}.suffix" with dc=example,
            // the value becomes "example.suffix".
            val = val+newVal;
          }
          inputFilter.setAssertionValue(val);
          break;
    }
  }
 }
