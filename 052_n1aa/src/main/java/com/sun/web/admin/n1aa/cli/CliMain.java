package com.sun.web.admin.n1aa.cli;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Command line entry point to start functions. It
 * provides common methods to handle parameters.
 */
public class CliMain {

    /**
     * if a parameter not find in a function
     */
    public final static int NOT_FOUND = -1;

    /**
     * if a parameter has a false content
     */
    public final static int WRONG_CONTENT = -2;

    /**
     * if a optional parameter has a false content
     */
    public final static int WRONG_OPTIONAL_CONTENT = -3;

    /**
     * if a parameter is given more than once
     */
    public final static int PARAMETER_CLOSED = -4;

    /**
     * if a parameter has no content
     */
    public final static int NO_CONTENT = -5;

    /**
     * if a content of a parameter not a integer
     */
    public final static int NO_INTEGER = -6;

    /**
     * main method to start a function
     * @param args the commandline parameter
     */
    public static void main(String[] args) throws Exception {
        // The bundle is loaded before anything else because every help and error path below prints
        // text from it, and a missing bundle aborts the run here.
        ResourceBundle resource = ResourceBundle.getBundle("com/sun/web/admin/n1aa/resources/Resources");
        String contextPath = "./";

        // The database must be initialised before any help is printed, since both help listings
        // and the parameter check read function definitions from it.
        DatabaseManager.init(contextPath);

        //reroute Log-Output to stdout
        LogManager.getLogManager().setLogToStdout(true);

        // Each help branch calls System.exit, so control never falls through to class loading with
        // a missing or "help" first argument.
        if (args.length < 1) { //handle no parameter
            System.exit(printBasicHelp(resource));
        } else if (args[0].equalsIgnoreCase("help")) {
            if (args.length == 1) { //handle "help" parameter
                System.exit(printBasicHelp(resource));
            } else { //handle "help <Function>" parameter
                System.exit(printFunctionHelp(resource, args[1]));
            }
        }

        //load function class
        Class abstractFunctionSubClass = null;
        try {
            // The first argument is resolved relative to the n1sps package, so "Foo" loads
            // com.sun.web.admin.n1aa.n1sps.Foo and a dotted name adds subpackages.
            abstractFunctionSubClass = Class.forName("com.sun.web.admin.n1aa.n1sps."+args[0]);
        }catch (ClassNotFoundException e) {
            System.out.println(resource.getString( "cli.error.functionnotfound")+"\n");
            // printBasicHelp ends the process here, so abstractFunctionSubClass is never used
            // while still null.
            System.exit(printBasicHelp(resource));
        }

        //find super class
        Class abstractFunctionClass=null;

        // The superclass object is loaded once and kept in the static field; later calls in the
        // same JVM reuse it.
        if (spsAbstractFunctionClass == null) {
            spsAbstractFunctionClass = loadClass("com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction");
        }
        abstractFunctionClass = spsAbstractFunctionClass;

        //check super class
        if ( !abstractFunctionClass.isAssignableFrom( abstractFunctionSubClass ) ) {
           // This check runs before the cast on the new instance, so an unrelated class exits with
           // status 1 instead of a ClassCastException.
           System.out.println( args[0] + " must be a subclass of "+abstractFunctionClass.getName() );
           System.exit(1);
        }

        //create instance of the function class
        Constructor c = abstractFunctionSubClass.getConstructor(null);
        // The function class needs a public no-argument constructor; getConstructor throws
        // otherwise and main propagates the exception.
        SpsAbstractFunction abstractFunction = (SpsAbstractFunction) c.newInstance(null);

        //check parameters and execute function
        Map map = checkParameter(abstractFunction, args,1);

        // A null map means checkParameter already stored the reason in the function's error, so it
        // is printed before the function help.
        if (map == null) {
            System.out.println("Execution impossible!");
            System.out.println("Reason: "+abstractFunction.getError());
            System.exit(printFunctionHelp(resource, args[0]));
        }

        // The log level is applied before execute so that output produced during execution already
        // uses it.
        String level=(String)map.get(SpsIdentifier.PARAM_LOGLEVEL);

        if( level!=null ){
            LogManager.getLogManager().setLogLevel( level );
            LogManager.getLogManager().appendSystemLog(
                    LogManager.LOG_DEBUG,
                    SpsIdentifier.PARAM_LOGLEVEL+"="+level
            );
        }

        //check paramater und execute
        if (abstractFunction.execute(map)) {
            System.out.println("Execution succeeded!");
            System.out.println(abstractFunction.print());
        } else {
            System.out.println("Execution failed!");
            System.out.println("Reason: "+abstractFunction.getError());
            // A failed execution exits with status 1 without reaching DatabaseManager.destroy.
            System.exit(1);
        }
        // Only the success path releases the database before exiting with status 0.
        DatabaseManager.destroy();
        System.exit(0);
    }

    /**
     * convert the comand line parameters to a Map for
     * existing functions  
     * @param args the command line parameters
     * @param i start at index i
     * @return Map the pairs of parameters
     */
    public static Map convertParameter(String[] args,int i) {
        HashMap map = new HashMap();
        int j=0;
        String name=null;
        String value=null;
        
        // The null check runs after the map is created, so a null array yields null while an empty
        // range yields an empty map.
        if (args==null) {
            return null;
        }

        for(; i<args.length ;i++) {
            j=args[i].indexOf('=');
            // Only an '=' after the first character splits the argument; "=x" and "flag" both
            // become a name with a null value, and a later duplicate name overwrites the earlier
            // value.
            if(j>0){
                name=args[i].substring(0,j);
                value=args[i].substring(j+1);
            }else{
                name=args[i];
                value=null;
            }
            map.put(name,value);
        }
        return map;
    }

    /**
     * check command line parameter of a function
     * @param func the calling function object
     * @param args the command line parameters
     * @param i start at index i
     * @return Map the pairs of parameters
     */
    public static Map checkParameter(SpsAbstractFunction func,
        String[] args, int i)
    {
        ResourceBundle resource = ResourceBundle.getBundle("com/sun/web/admin/n1aa/resources/Resources");
        FunctionParameter[] parameter=null;
        HashMap map = new HashMap();
        int j=0;
        int paraNr=-1;
        String name=null;
        String value=null;

        // Dotted function names are shortened to their last two segments, so "a.b.c" is looked up
        // as "b.c"; one or two segments are used as given.
        String[] ffName=args[0].split("\\.");
        String functionName=args[0];

        if(ffName.length>2){
            functionName=ffName[ffName.length-2]+"."+ffName[ffName.length-1];
        }
        func.appendLog(LogManager.LOG_DEBUG,"CheckParameter "+functionName);

        try
        {
            ArrayList al=new ArrayList();

            ResultSet resultSet = DatabaseManager.getOSFunctionParameters(functionName);

            String Name=null;

            if (resultSet != null) {
                while (resultSet.next()) {
                    Name=resultSet.getString("Name");
                    try{
                        al.add(new FunctionParameter(
                            Name,
                            resultSet.getString("Type"),
                            resultSet.getString("Value"),
                            resultSet.getInt("level"),
                            resultSet.getBoolean("Required")));

                    }catch(java.lang.IllegalArgumentException e) {
                        // A database row with an unknown type aborts the check and names that
                        // row's parameter in the error.
                        func.setError( resource.getString( "cli.error.checkdbfunctionparametertype") +" "+Name+"\n" );
                        return null;
                    }
                }
            }

            parameter=new FunctionParameter[al.size()];

            for (int a=0;a<al.size();a++) {
                 parameter[a]=(FunctionParameter)al.get(a);
            }

            // resultSet is closed outside the null test, so a null result lands in the catch below
            // as a read error.
            resultSet.close();
        }catch (Exception e) {
            func.setError( resource.getString("cli.error.parameterread")
            );
            func.appendLog(LogManager.LOG_ERROR,
                resource.getString("cli.error.reason")+" "
                +e.getMessage()
            );
            return null;
        }

        if (args!=null) {
            for(; i<args.length ;i++) {
                j=args[i].indexOf('=');
                // paraNr is reset per argument so no result leaks from the previous argument.
                paraNr=-1;
                if(j>0){
                    name=args[i].substring(0,j);
                    value=args[i].substring(j+1);
                }else{
                    name=args[i];
                    value=null;
                }
                // Argument splitting matches convertParameter, so "name=" gives an empty value and
                // "name" a null value.
                paraNr=getParameter(parameter,name,value);
                switch ( paraNr ) {
                    case NO_INTEGER: //parameter no integer

                        func.setError( 
                              resource.getString("cli.error.nointeger")
                              +" \""+name+"\""
                        );

                    return null;
                    case NO_CONTENT: //parameter has no content

                        func.setError( 
                              resource.getString("cli.error.nocontent")
                              +" \""+name+"\""
                        );

                    return null;
                    case PARAMETER_CLOSED: //parameter is given more than once

                        func.setError( 
                              resource.getString("cli.error.doublepatameter")
                              +" \""+name+"\""
                        );

                    return null;
                    case WRONG_OPTIONAL_CONTENT: //optiona parameter has no valid content

                        func.appendLog(LogManager.LOG_INFO,
                              resource.getString("cli.error.optionalwrong")
                              +" \""+args[i]+"\""
                        );

                        // An optional value that does not match is only logged and skipped; it is
                        // neither stored nor marked found.
                        break;
                    case WRONG_CONTENT: //required parameter has no valid content

                        func.setError( 
                              resource.getString("cli.error.requiredwrong")
                              +" \""+args[i]+"\""
                        );

                    return null;
                    case NOT_FOUND: //unknown parameter

                        func.appendLog(LogManager.LOG_WARNING,
                              resource.getString("cli.error.ignoreparameter")
                              +" \""+args[i]+"\""
                        );

                        // Unknown names are logged as ignored and never stop the run.
                        break;
                    default: //known parameter

                        // Marking the definition found makes a second occurrence of the same name
                        // fail with PARAMETER_CLOSED.
                        parameter[paraNr].setValue(value);
                        // The map keeps the name as typed, while matching against definitions
                        // ignored case.
                        map.put(name,value);
                    break;
                }
            }
        }

        /*
         * Hier entsteht die eigentliche mehrstufige loesung,
         * mit ParameterStatus wird bestimmt ob jeder
         * Level parameter aktzeptiert wurde, jedoch
         * ohne fehler. Count ist hierbei die Summe aller
         * aktzeptierten und nicht aktzeptierten parameter
         */

        HashMap m_level=new HashMap();
        String s_level=null;
        String level=null;

        // Only required parameters are counted per level; optional ones never enter m_level.
        for(i=0;i<parameter.length;i++) {
            func.appendLog(LogManager.LOG_DEBUG,parameter[i].print());
            s_level=""+parameter[i].getLevel();

            if(parameter[i].getRequired()) {
                if(parameter[i].getFound()) {
                    if(m_level.containsKey(s_level)){
                        ((ParameterStatus)m_level.get(s_level)).incOk();
                    }else{
                        m_level.put(s_level,new ParameterStatus(1));
                        // level remembers the last level key created, which is the single key when
                        // m_level ends up with one entry.
                        level=s_level;
                    }
                }else{

                    String err=resource.getString("cli.error.requirednotfound")+" "+
                    parameter[i].getName()+"="+parameter[i].getValue();

                    if(m_level.containsKey(s_level)){
                        ((ParameterStatus)m_level.get(s_level)).incErr(err);
                    }else{
                        m_level.put(s_level,new ParameterStatus(1,err));
                        level=s_level;
                    }
                }
            }
        }

        ParameterStatus stat=null;

        // With several levels exactly one must have all its required parameters found and every
        // other level must have none found.
        if(m_level.size()>1){
            /*
             * a.) wenn mehr als eine level erfolgreich
             *      war, ist die Auswahl nicht eindeutig (error)
             * b.) wenn nur auf einem level kein fehler
             *      vorliegt wird dieser genommen
             * c.) wenn alle level fehler enthalten werden
             *      die Parameter nicht genommen (error)
             * d.) wenn ein optionaler parameter
             *      gefunden wird, der nicht zum erfolgreichen
             *      letzt definierten level gehoert (error)
             */

            Object[] keys=m_level.keySet().toArray();

            int count_ok=0;
            int count_err=0;
            int last_level=0;

            for(i=0;i<keys.length;i++){
              stat=(ParameterStatus)m_level.get(keys[i]);
              // A level is fully satisfied when all of its required parameters were found; its
              // numeric key becomes last_level.
              if(stat.count==stat.ok) {
                  count_ok++;
                  last_level=new Integer( (String)keys[i] ).intValue();
              }
              if(stat.count==stat.err) {
                  count_err++;
              }
            }

            if( count_ok>1 ) {
                func.setError(
                    resource.getString("cli.error.alternateparameter")
                );
                map=null;
            }else if( (count_ok+count_err)!=keys.length ) {
                func.setError(
                    resource.getString("cli.error.nouniqueparameter")
                );
                map=null;
            }else if(count_ok==0){
                func.setError(
                    resource.getString("cli.error.missingparameter")
                );
                map=null;
            }

            // last_level stays 0 when no level was fully satisfied.
            func.appendLog( LogManager.LOG_DEBUG,
                resource.getString("cli.info.usingset")+" "+last_level
            );

            // Optional parameters with a level above zero must belong to the selected level; level
            // 0 optionals are always allowed.
            for(i=0;i<parameter.length;i++) {

                if(
                 parameter[i].getFound() &&
                 !parameter[i].getRequired() &&
                 parameter[i].getLevel()>0 &&
                 parameter[i].getLevel()!=last_level
                ){
                  func.setError( resource.getString("cli.error.wrongoptional")
                      + " " + parameter[i].getName()
                  );
                  map=null;
                }
            }

        }else if(m_level.size()==1){
            // With one level every required parameter must be found, and the collected messages
            // for the missing ones become the error.
            stat=(ParameterStatus)m_level.get(level);
            if(stat!=null && stat.err>0) {
                func.setError(stat.text);
                map=null;
            }
        }
        // An empty m_level means there are no required parameters and the map is returned
        // unchanged.
        return map;
    }
    
    /**
     * compare a  parameter given by the user with the parameter
     * supported by a function
     * @param parameter the parameter in the database for a function
     * @param name the name of the given parameter
     * @param value the value of the given parameter
     * @return the index of the matching database parameter if the
     * given parameter is in the database parameter list and the value
     * matches the expected value in the database, otherwise one of
     * NOT_FOUND, WRONG_CONTENT, WRONG_OPTIONAL_CONTENT,
     * PARAMETER_CLOSED, NO_CONTENT or NO_INTEGER
     */
    private static int getParameter(FunctionParameter[] parameter, String name, String value) {
        boolean ok=false;
        int ret_val = NOT_FOUND;

        for(int i=0; i<parameter.length ;i++) {
          // Names compare ignoring case, and several definitions may share a name; the first one
          // that accepts the value wins.
          if(parameter[i].getName().equalsIgnoreCase(name)) {
              try {
                  ok = parameter[i].checkValue(value);
              }catch (ParameterClosedException e) {
                  // A definition already filled by an earlier argument ends the search at once.
                  return PARAMETER_CLOSED;
              } catch (java.lang.NullPointerException e) {
                  // A null value, from an argument without '=', reaches checkValue, and the
                  // resulting NullPointerException is reported as missing content.
                  return NO_CONTENT;
              } catch (java.lang.NumberFormatException e) {
                  // An int parameter whose given value or stored bound is not a number is reported
                  // as not an integer.
                  return NO_INTEGER;
              }
              if (ok)
                  return i;
              // If any same-named definition is required, a rejection is reported as
              // WRONG_CONTENT, taking priority over the optional result.
              if (parameter[i].getRequired())
                  ret_val=WRONG_CONTENT;
              else if (ret_val == NOT_FOUND)
                  ret_val=WRONG_OPTIONAL_CONTENT;
          }
        }
        return ret_val;
    }

    /**
     * print help to a function
     * @param resource the languages
     * @param functionName name of a function
     */
    private static int printFunctionHelp(
      ResourceBundle resource ,String functionName
    ) {
        int ret_val = 0;
        int old_level=0;
        int new_level=0;
        String name=null;

        try {
            // The function is looked up by the name as given, and an empty result ends with status
            // 1 before any parameters are listed.
            ResultSet resultSet = DatabaseManager.getOSFunction(functionName);
            if (resultSet != null) {
                if( resultSet.next() ) {
                    do {
                        name=resultSet.getString("Name");
                        printFunctionLine( resource, name );
                    } while (resultSet.next());
                }else{
                    resultSet.close();
                    System.out.println(
                        functionName+" - "+
                        resource.getString("cli.error.unkownfunction")
                    );
                return 1;
                }
                resultSet.close();
            }

            resultSet = DatabaseManager.getOSFunctionParameters(functionName);
            System.out.println( resource.getString("cli.help.headparameter") );
            if (resultSet != null) {
                while (resultSet.next()) {
                    name=resultSet.getString("Name");

                    new_level=resultSet.getInt("level");

                    // Parameters are assumed to come ordered by level; an "or" separator is
                    // printed whenever the level rises past the previous positive level.
                    if( new_level>0 ) {
                        if(new_level>old_level) {

                            System.out.println((old_level>0)?" "+
                                resource.getString( "cli.help.parameter.or" ):""
                            );
                            old_level=new_level;
                        }
                    }

                    try {
                        // The parameter help key uses the parameter ID and only the first
                        // space-separated word of the name.
                        String[] analyserName=name.split(" ");
                        System.out.println(
                            ( (resultSet.getBoolean("Required")) ? "* " : "  " )
                            +name+
                            " - "+
                            resource.getString(
                              "cli.help.parameter."+
                              "" +
                              resultSet.getInt("ID_FunctionParameterName")+
                              "."+
                              analyserName[0]
                            )
                        );
                    }catch( MissingResourceException e ) {
                        System.out.println(
                            ( (resultSet.getBoolean("Required")) ? "* " : "  " )
                            +name+
                            " - cli.help.parameter."+
                            resultSet.getInt("ID_FunctionParameterName")+
                            "."+
                            name
                        );
                    }
                }
            }
            // resultSet is closed outside the null test; a null result ends in the catch and
            // returns status 1.
            resultSet.close();
            System.out.println( resource.getString("cli.help.required") );
            ret_val = 0;
        } catch (Exception e) {
            System.out.println( resource.getString("cli.error.readhelp") );
            ret_val = 1;
        }
        return ret_val;
    }

    /**
     * print one function with its help text, or with its help key when the text is missing
     * @param resource the languages
     * @param name the function name
     */
    private static void printFunctionLine( ResourceBundle resource, String name ) {
        try {
            System.out.println(
                name + " - " +
                resource.getString("cli.help.function."+name)
            );
        }catch( MissingResourceException e ) {
            System.out.println(
                name + " - cli.help.function."+name
            );
        }
    }

    /**
     * print available functions
     * @param resource the languages
     */
    private static int printBasicHelp( ResourceBundle resource ) {

        int ret_val = 0;

        String name=null;

        try {
            ResultSet resultSet = DatabaseManager.getOSFunctions();
            if (resultSet != null) {
                while (resultSet.next()) {
                    name=resultSet.getString("Name");
                    printFunctionLine( resource, name );
                }
            }
            resultSet.close();
            System.out.println( resource.getString( "cli.help.morehelp" ) );
        }catch( MissingResourceException e ) {
                System.out.println(
                    name + " - cli.help.function." + name
                );
        } catch (Exception e) {
            System.out.println( resource.getString("cli.error.readhelp") );
            ret_val=1;
        }

        return ret_val;
    }

    /**
     * cached class object of SpsAbstractFunction
     */
    static Class spsAbstractFunctionClass;

    /**
     * this method loads a class
     */
    static Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing base class is rethrown as an Error with the original cause attached.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
