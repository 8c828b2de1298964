/*
 * Gives a subcommand a help page and structured help records. displayHelp prints synopsis lines,
 * the description, sorted options, operands, exit codes and an optional man page reference, with
 * text taken from overridable hooks that default to null or fixed fallbacks. For the parser's
 * extended help, collectOptionHelpRecords and collectExitCodeHelpRecords turn the subcommand's
 * option sets, alias map and exit codes into records tagged with the subcommand's name.
 * displayHelp calls getClipParser().getCommandName(), so a parser must be attached before help is
 * shown.
 */
package com.sun.directory.clip;

import com.sun.directory.clip.util.TablePrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class FriendlySubcommand
    extends ClipSubcommand
{

    // -- display error case messages
    protected void displayBuiltinErrorCaseMessage(
        int errorCaseId,
        String arg0,
        String arg1,
        String arg2)
    {
        super.displayBuiltinErrorCaseMessage(
            errorCaseId, arg0, arg1, arg2);
        // After the base message, ids 30 through 36 also print every synopsis line as a usage
        // hint.
        if (errorCaseId == 30 ||
            errorCaseId == 31 ||
            errorCaseId == 32 ||
            errorCaseId == 33 ||
            errorCaseId == 34 ||
            errorCaseId == 35 ||
            errorCaseId == 36) {
            // Synopsis lines are indexed from 0 and the first null ends the list, so an override
            // must return null after its last line or this loop never stops.
            for (int i = 0; getHelpSynopsis(i) != null; i++) {
                System.out.println(I18N.getString1("clip-help-usage-with-synopsis",
                                                   getHelpSynopsis(i)));
            }
        }
    }

    public int execute(String[] args, ClipParser parser)
    {
        return super.execute(args, parser);
    }

    // - display help
    protected void displayHelp()
    {
        // --all is read from this subcommand's own boolean options and decides whether hidden
        // options are listed.
        boolean all = getBooleanOptionArg("--all");
        System.out.println();
        int i;
        for (i = 0; getHelpSynopsis(i) != null; i++) {
            System.out.println(I18N.getString1("clip-help-usage-with-synopsis",
                                               getHelpSynopsis(i)));
        }
        System.out.println();
        System.out.print(getHelpDescription());
        if (isHidden()) {
            System.out.print("   [HIDDEN SUBCMD]");
        }
        System.out.println();
        System.out.println();
        Set sortedOptionNames = getSortedOptionNames(all);
        // The heading is singular for exactly one listed option and plural for more.
        if (sortedOptionNames.size() >= 1) {
            if (sortedOptionNames.size() == 1) {
                System.out.println(I18N.getString("clip-help-option-value1"));
            } else {
                System.out.println(I18N.getString("clip-help-option-values"));
            }
            System.out.println();
            Iterator it = sortedOptionNames.iterator();
            while (it.hasNext()) {
                displayOptionHelp((String) it.next());
            }
            System.out.println();
        }
        System.out.println(I18N.getString2("clip-help-see-mainhelp", getClipParser().getCommandName(), "--help"));
        System.out.println();
        //
        // Print out a table of operand descriptions.
        //
        i = 0;
        // Operands are read by index until getOperandHelpArgument returns null; the table and its
        // blank line appear only if at least one operand exists.
        TablePrinter tb = new TablePrinter();
        while (getOperandHelpArgument(i) != null) {
            String d = getOperandHelpDescription(i);
            tb.print(getOperandHelpArgument(i));
            tb.print((d == null)? "XXX Operand description missing" : d);
            tb.println();
            i++;
        }
        if (i >= 1) {
            tb.flush();
            System.out.println();
        }
        //
        // Print out a table of all the exit codes.
        //
        
        Integer[] sortedExitCodes;
        getExitCodes();
        // Exit codes are copied into an Integer array and sorted numerically before printing, so
        // {125, 0, 1} prints as 0, 1, 125.
        if (getExitCodes().size() >= 1) {
            sortedExitCodes = new Integer[getExitCodes().size()];
            if (getExitCodes().size() == 1) {
                System.out.println(I18N.getString("clip-help-exit-code1"));
            } else {
                System.out.println(I18N.getString("clip-help-exit-codes"));
            }
            System.out.println();
            tb = new TablePrinter();
            tb.setAlignment(0, 1);
            getExitCodes().toArray(sortedExitCodes);
            Arrays.sort(sortedExitCodes);
            for (i = 0; i < sortedExitCodes.length; i++) {
                // The Integer is unboxed to int for the lookup; a code without a description shows
                // a fixed missing-description text.
                String d = getExitCodeHelpDescription(sortedExitCodes[i]);
                tb.print(sortedExitCodes[i].toString());
                tb.print((d == null)? "XXX Exit code description missing" : d);
                tb.println();
            }
            tb.flush();
            System.out.println();
        }
        // The man page reference comes from the parser, and appears only when that parser is a
        // FriendlyParser returning a non-null section.
        if (getClipParser() instanceof FriendlyParser) {
            FriendlyParser fp = (FriendlyParser) getClipParser();
            if (fp.getHelpManPageSection() != null) {
                System.out.println(I18N.getString2("clip-help-see-manpage", fp.getCommandName(), fp.getHelpManPageSection()));
                System.out.println();
            }
        }
    }

    /**
     * The default gives one line for index 0 and null for every other index, so displayHelp prints
     * a single synopsis line.
     */
    protected String getHelpSynopsis(int i)
    {
        String result;
        if (i == 0) {
            result = "XXXX No synopsis available";
        } else {
            result = null;
        }
        return result;
    }
    
    protected String getOptionHelpDescription(String optionName)
    {
        return null;
    }
    
    protected String getOptionHelpArgument(String optionName)
    {
        return null;
    }
    
    protected String getOperandHelpArgument(int i)
    {
        return null;
    }

    protected String getOperandHelpDescription(int i)
    {
        return null;
    }

    /**
     * Descriptions exist only for exit codes 0, 1 and 125; any other code returns null, which
     * displayHelp replaces with a fallback text. Overrides can add codes and delegate to this
     * method for these three.
     */
    protected String getExitCodeHelpDescription(int exitCode)
    {
        String result;
        switch (exitCode) {
        case 0:
            result = I18N.getString("clip-help-exit-code-success");
            break;
        case 1:
            result = I18N.getString("clip-help-exit-code-syntax-error");
            break;
        case 125:
            result = I18N.getString("clip-help-exit-code-internal-error");
            break;
        default:
            result = null;
            break;
        }
        return result;
    }

    // -- new help system
    
    ArrayList collectOptionHelpRecords()
    {
        // Records are built per option set and tagged with a type letter: B for boolean, R for
        // regular, C for collect.
        ArrayList result = new ArrayList();
        //
        // Add a list of OptionHelpRecords for each boolean option.
        //
        Iterator it = getBooleanOptionNames().iterator();
        while (it.hasNext()) {
            String optionName = (String) it.next();
            result.addAll(makeOptionHelpRecords(optionName, 'B'));
        }
        //
        // Add a list of OptionHelpRecords for each regular option.
        //
        it = getRegularOptionNames().iterator();
        while (it.hasNext()) {
            String optionName = (String) it.next();
            result.addAll(makeOptionHelpRecords(optionName, 'R'));
        }
        //
        // Add a list of OptionHelpRecords for each collect option.
        //
        it = getCollectOptionNames().iterator();
        while (it.hasNext()) {
            String optionName = (String) it.next();
            result.addAll(makeOptionHelpRecords(optionName, 'C'));
        }
        return result;
    }
    
    ArrayList makeOptionHelpRecords(String optionName, char optionType)
    {
        ArrayList result = new ArrayList();
        // Each alias found gets its own record, and an option without aliases gets one record with
        // an empty alias.
        ArrayList aliasNames = findAllAliasesForOptionName(optionName);
        //
        // If the option has no alias names, make one help record with
        // an empty alias; otherwise, make one option description for
        // each alias name.
        //
        if (aliasNames.size() == 0) {
            result.add(makeOptionHelpRecord(optionName, "", optionType));
        } else {
            Iterator it = aliasNames.iterator();
            while (it.hasNext()) {
                String aliasName = (String) it.next();
                result.add(makeOptionHelpRecord(optionName, aliasName, optionType));
            }
        }
        return result;
    }

    OptionHelpRecord makeOptionHelpRecord(
        String optionName,
        String aliasName,
        char optionType)
    {
        String argument;
        // Boolean options show - as the argument. The record's subcommand column holds this
        // subcommand's name, which separates it from global records marked with -.
        if (getBooleanOptionNames().contains(optionName)) {
            argument = "-";
        } else {
            argument = getOptionHelpArgument(optionName);
        }
        return new OptionHelpRecord(
            optionName,
            aliasName,
            argument,
            getOptionHelpDescription(optionName),
            optionType,
            getName(),
            getHiddenOptionNames().contains(optionName));
    }

    /**
     * Creates one record per exit code, in the collection's iteration order, each carrying the
     * subcommand name and a description that may be null.
     */
    ArrayList collectExitCodeHelpRecords()
    {
        ArrayList result = new ArrayList();
        //
        // Add a list of ExitCodeHelpRecord for each possible exit code.
        //
        Iterator it = getExitCodes().iterator();
        while (it.hasNext()) {
            Integer exitCode = (Integer) it.next();
            ExitCodeHelpRecord record = new ExitCodeHelpRecord(
                exitCode,
                getExitCodeHelpDescription(exitCode),
                getName());
            result.add(record);
        }
        return result;
    }

    /**
     * Same layout as FriendlyParser.displayOptionHelp, but it reads this subcommand's option sets,
     * aliases and hooks.
     */
    private void displayOptionHelp(String optionName)
    {
        String aliasName = (String) FriendlyParser.searchMapForKey(optionName, getAliasNames());
        String optionDesc = getOptionHelpDescription(optionName);
        if (getBooleanOptionNames().contains(optionName)) {
            if (aliasName != null) {
                System.out.print(aliasName + ",");
            }
            System.out.println(optionName);
        } else {
            String argName = getOptionHelpArgument(optionName);
            if (argName == null) {
                argName = "XXXX";
            }
            if (aliasName != null) {
                System.out.print(aliasName + " " + argName + ", ");
            }
            System.out.println(optionName + " " + argName);
        }
        System.out.print("\t\t");
        if (optionDesc == null) {
            System.out.print("XXXX Option description undefined");
        } else {
            System.out.print(optionDesc);
        }
        if (getHiddenOptionNames().contains(optionName)) {
            System.out.print("   [HIDDEN OPTION]");
        }
        System.out.println();
    }

    /**
     * TreeSet keeps the names in String natural order and merges a name present in several sets;
     * removing a hidden name that is not present has no effect.
     */
    private Set getSortedOptionNames(boolean all)
    {
        TreeSet result = new TreeSet();
        result.addAll(getBooleanOptionNames());
        result.addAll(getRegularOptionNames());
        result.addAll(getCollectOptionNames());
        if (!all) {
            Iterator i = getHiddenOptionNames().iterator();
            while (i.hasNext()) {
                String optionName = (String) i.next();
                result.remove(optionName);
            }
        }
        return result;
    }

}
