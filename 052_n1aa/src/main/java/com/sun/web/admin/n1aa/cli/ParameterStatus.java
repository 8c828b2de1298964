package com.sun.web.admin.n1aa.cli;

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
 *  lookUp param1=1 param2=2 param3=3 -> optional with error
 *   (in contains param3 which are neither in level one or 2)
 *  lookUp param1=1 param2=2 -> ok
 *  lookUp param2=2 param3=33 -> ok
 *  lookUp param1=2 param2=2 param3=33 -> optional with an error
 *  lookUp param1=2 param1=2 param3=33 -> optional with an error
 *  lookUp param1=1 param4=2 param3=33 -> ok (here two valid lists)
 *  Missing errors are marked with an error 
 *  Parameter arent given from command line
 *  are neither ok or optional
 * The result are optional.
 * All results on the same nested-if level are ok. The full result
 * is ok.
 * If there is only one optional parameter, than is ok
 * If many parameters (or only one) are optional, and one
 * level is ok, all other parameter from other levels must
 * beong to the ok lever, if not parameter analyse error
 * occure
 */
public class ParameterStatus {
    /**
     * count always equals ok plus err, since every constructor and increment raises count together
     * with exactly one of them.
     */
    protected int count=0;
    protected int ok=0;
    protected int err=0;
    protected String text="";
    
    protected ParameterStatus() {
    }
    
    /**
     * Creates the tally for a level whose first required parameter was found.
     */
    protected ParameterStatus(int v) {
        count=v;
        ok=v;
    }
    
    /**
     * Creates the tally for a level whose first required parameter was missing, starting its error
     * text with that message.
     */
    protected ParameterStatus(int v,String t) {
        count=v;
        err=v;
        text=t+"\n";
    }

    protected void incErr(String t) {
        count++;
        err++;
        // Each missing parameter adds its own line, so the text lists all missing parameters of
        // the level.
        text=text+t+"\n";
    }

    protected void incOk() {
        count++;
        ok++;
    }

    protected String print() {
        return ""+
          "Count: "+count+
          " Ok: "+ok+
          "Err: "+err+
          " Text: "+text
        ;
    }
}
