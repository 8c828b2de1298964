package com.sun.web.admin.n1aa.cli;

/**
 * The object FunctionParameter storing all user settings
 * of a parameter for a function.Possible parameter are definied
 * via the directory OS_FunctionParameter, which information
 * are needed for FunctionParameter
 */
public class FunctionParameter {

    /**
     * A String parameter is accepted if the given content is
     * not empty
     */
    public final static String TYPE_STRING="string";

    /**
     * A enum parameter is accepted if the given content
     * match any of the defined values. The enum values
     * are  seperated by '|'
     */
    public final static String TYPE_ENUM="enum";

    /**
     * A list parameter is accepted if the given content
     * is not empty. The list entries are separated by ','.
     */
    public final static String TYPE_LIST="list";

    /**
     * A int parameter is accepted if the given content
     * is between the lower limit and the upper limit of the
     * paramter value. The value saperated via "..". The
     * boundary areas are accepted.
     */
    public final static String TYPE_INT="int";

    /**
     * A boolean parameter is accepted if the given content
     * match one of the boolean match. The value is saperated by '|'
     */
    public final static String TYPE_BOOLEAN="boolean";

    /**
     * name, type and value come straight from one database row; value holds the allowed values or
     * range, and later the user value.
     */
    private String name=null;
    private String type=null;
    private String value=null;

    /**
     * a level is support "nested-if"-structure among the function
     * parameters. The default is zero (no nested-if, all other >0).
     * If a level more than zero, then the result of a parameter
     * must be unique. That means there is no parameter with the
     * same name on the same level. Ommited parameter in one level
     * must have no side effects on other nested-if level, mean
     * if one level was ok, the parameter can be omitted, level with
     * other optional parameter or no level can not save the omitted
     * parameter
     * Example for two level list:
     * <ul>
     *   <li><code>lookUp param1=1 param2=2 param3=3</code> yield optional
     *  with error since param3 occure which is neither in level one
     *  nor in level 2</li>
     *  <li><code>lookUp param1=1 param2=2</code> yield ok</li>
     *  <li><code>lookUp param2=2 param3=33</code> yield ok</li>
     *  <li><code>lookUp param1=2 param2=2 param3=33</code> yield optional
     *  with an error</li>
     *  <li><code>lookUp param1=2 param1=2 param3=33</code> yield optional
     *  with an error</li>
     *  <li><code>lookUp param1=1 param4=2 param3=33</code> yield ok since
     *  param4 is not in the list and both lists are Ok</li>
     *  <li><code>Missing errors</code> are marked with an error</li>
     *  <li><code>Parameter arent given from command line</code> yield
     *  error neither ok or optional status result</li>
     * </ul>
     * The result are optional.
     * All results on the same nested-if level are ok. The full result
     * is ok.
     * If there is only one optional parameter, than is ok
     * If many parameters (or only one) are optional, and one
     * level is ok, all other parameter from other levels must
     * beong to the ok lever, if not parameter analyse error
     * occure.
     * <b>Default:</b> 0 no if level
     */
    private int level=0;

    /**
     * define by the user, a required parameter is a mandatory
     * parameter, every unknown parameter ignored.
     * <b>Default:</b> false optional
     */
    private boolean required=false;
    /**
     * define the search result. If the user has
     * given the parameter then found is true.
     * <b>Default:</b> false parameter is not given by user
     */
    private boolean found=false;

    /**
     * Create a new parameter object for a function.
     * All default values expected to be used for functions
     * @param name name of the parameter
     * @param type type of parameter. Possible values: boolean, list, string, int, enum
     * @param value value(s) of a parameter for different type if a parameter
     * @param level level of this parameter in related to nested-if structures
     * @param required parameter is mandatory or optional
     * @throws IllegalArgumentException if type isnt a valid type value
     * @see <code>FunctionParameter::TYPE_BOOLEAN</code> a boolean
     * @see <code>FunctionParameter::TYPE_LIST</code> a list
     * @see <code>FunctionParameter::TYPE_STRING</code> a string
     * @see <code>FunctionParameter::TYPE_INT</code> a int
     * @see <code>FunctionParameter::TYPE_ENUM</code> a enum string
     */
    public FunctionParameter(String name,String type,String value,int level,boolean required)
      throws IllegalArgumentException
    {
        this.name=name;
        if(
         type.equalsIgnoreCase( TYPE_BOOLEAN ) ||
         type.equalsIgnoreCase( TYPE_ENUM ) ||
         type.equalsIgnoreCase( TYPE_INT ) ||
         type.equalsIgnoreCase( TYPE_LIST ) ||
         type.equalsIgnoreCase( TYPE_STRING )
        ) { //is known type
            // The type is matched case-insensitively here and kept in lower case, since
            // checkValue compares it with equals against the lower-case constants.
            this.type=type.toLowerCase(java.util.Locale.ENGLISH);
        }else{ //is unknow type

            throw new IllegalArgumentException(
              "Type: "+type+" are unkown"
            );
        }
        this.value=value;
        this.level=level;
        this.required=required;
    }

    /**
     * if a user has given a parameter then
     * he set this this to true.
     */
    public void setFound() {
       found=true;
    }

    /**
     * this method returns of the user
     * given a parameter or not
     * @return true if the user given the parameter, false if the parameter is not given
     */
    public boolean getFound() {
        return this.found;
    }

    /**
     * Return the level from this parameter
     * @return int option levels are a->0,b->1,...,n->n
     */
    public int getLevel() {
        return level;
    }

    /**
     * Retunr the status of this parameter related if it is
     * optional or required.
     * @see <code>FunctionParameter::required</code>
     * @return optional or required a->false,m->true
     */
    public boolean getRequired() {
        return required;
    }

    /**
     * Return the name of this parameter
     * @return name of this parameter
     */
    public String getName() {
        return name;
    }
    
    /**
     * set a new value to a parameter and mark the
     * parameter as found
     * @see <code>FunctionParameter::checkValue()</code> for the check of a value
     * @param newValue the new value of this parameter
     */
    public void setValue(String newValue) {
        // After this call value holds the user input instead of the definition, so later checks
        // would read the new text.
        this.value=newValue;
        this.found=true;
    }

    /**
     * Retunr the value of this parameter
     * @return value of this parameter
     */
    public String getValue() {
        return value;
    }

    /**
     * Chrck a value dependinf on the definiton of this parameter
     * @param inputValue check this string value if is match the parameter definitions
     * @return true if the value of this parameter is valid
     * @exception ParameterClosedException if the paramter is filled more than once
     */
    public boolean checkValue(String inputValue)
      throws
        NumberFormatException,
        IllegalArgumentException,
        ParameterClosedException
    {
        boolean ret_val=false;
        String[] v=null;

        // Any second check on an already found parameter throws, whatever the value.
        if(found){
            throw new ParameterClosedException();
        }

        if(type.equals(TYPE_BOOLEAN)){

            // Allowed values are trimmed and compared ignoring case, so "yes | no" accepts "YES".
            v=value.split("\\|");

            for(int i=0;i<v.length;i++){
                ret_val|=v[i].trim().equalsIgnoreCase(inputValue);
            }
        }else if(type.equals(TYPE_INT)){

            // The range "1..10" accepts 1 through 10 inclusive; a value without ".." has no upper
            // bound and fails with ArrayIndexOutOfBoundsException, which no caller here catches.
            v = value.split("\\.\\.");
            if (v.length>2) {
                throw new IllegalArgumentException(
                  "more than upper and lower Limit in value: "+value
                );
            }

            // A non-numeric input or bound throws NumberFormatException rather than returning
            // false.
            ret_val = (
             (Integer.parseInt(v[0]) <= Integer.parseInt(inputValue)) &&
             (Integer.parseInt(inputValue) <= Integer.parseInt(v[1]))
            );

        }else if(type.equals(TYPE_LIST)) {

            v = inputValue.split(",");
            // Only the empty string is rejected; "," alone splits into no entries and is rejected
            // too, while "a,,b" is accepted.
            if(v.length>0 && inputValue.length()>0) {
                ret_val = true;
            }
        }else if(type.equals(TYPE_ENUM)) {
            v=value.split("\\|");

            for(int i=0; i<v.length ;i++){
                ret_val|=v[i].trim().equalsIgnoreCase(inputValue);
            }

        }else if(type.equals(TYPE_STRING)) {
            // A string parameter rejects only an empty value; a null value throws
            // NullPointerException.
            if(inputValue.length()>0) {
                ret_val = true;
            }
        }
        // An unmatched type yields false, so such a parameter can never be accepted.
        return ret_val;
    }

    /**
     * Print all values of this object including the user
     * given value
     * @return string collection of all variable contents
     */
    public String print() {
        return ""+
          "Name: \""+name+"\""+
          " Type: \""+type+"\""+
          " Value: \""+value+"\""+
          " Level: "+level+
          " Required: "+required+
          " Found: "+found
        ;
    }


}
