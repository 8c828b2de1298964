/*
 * Adds help output to the command-line parser. For a help request it prints either a short usage
 * page, or, when --verbose is among the root option arguments, wide tables of every option and
 * exit code across the command and its subcommands. Regular help reads the parser's option sets
 * and alias map, drops hidden entries unless --all is given, sorts them and prints them line by
 * line; --recursive then appends each subcommand's own help. Extended help gathers
 * OptionHelpRecord and ExitCodeHelpRecord objects from each FriendlySubcommand and from the global
 * options, sorts them and lays them out with TablePrinter. Subclasses supply the help text by
 * overriding the hooks that return null here.
 */
package com.sun.directory.clip;

import com.sun.directory.clip.util.TablePrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendlyParser
    extends ClipParser
{

    public FriendlyParser(ClipSubcommand[] subcommands)
    {
        super(subcommands);
    }

    // - display help
    protected void displayHelp()
    {
        // --verbose selects the table-based extended help; any other root arguments fall through
        // to the regular usage page.
        boolean full = getRootOptionArgs().contains("--verbose");
        if (full) {
            displayExtendedHelp();
        } else {
            displayRegularHelp();
        }

    }
    
    protected String getHelpDescription()
    {
        return "XXXX No command description";
    }

    // -- display error case messages

    protected void displayBuiltinErrorCaseMessage(
        int errorCaseId,
        String arg0,
        String arg1,
        String arg2)
    {
        // The base message is printed first; only ids 20, 21 and 22 then add a line telling the
        // user to run the command with --help.
        super.displayBuiltinErrorCaseMessage(
            errorCaseId, arg0, arg1, arg2);
        if (errorCaseId == 20 ||
            errorCaseId == 21 ||
            errorCaseId == 22) {
            System.out.println(I18N.getString2("clip-help-see-help", getCommandName(), "--help"));
        }
    }

    /**
     * Null suppresses the man page reference, both in this parser's help and in FriendlySubcommand
     * help; an override returning a section name turns it on.
     */
    protected String getHelpManPageSection()
    {
        return null;
    }

    /**
     * Null makes displayOptionHelp print a fixed undefined-description text, and makes extended
     * help carry a null description.
     */
    protected String getOptionHelpDescription(String optionName)
    {
        return null;
    }
    
    /**
     * Null makes displayOptionHelp print XXXX after non-boolean option names; boolean options
     * never ask for an argument.
     */
    protected String getOptionHelpArgument(String optionName)
    {
        return null;
    }
    
    private void displayRegularHelp()
    {
        // --recursive adds each subcommand's page after the command's own page, and the --all flag
        // is passed on to each of them.
        boolean recursive = getRootOptionArgs().contains("--recursive");
        boolean all = getRootOptionArgs().contains("--all");
        displayCommandHelp();
        if (recursive) {
            Iterator i = getSortedSubcommands(all).iterator();
            while (i.hasNext()) {
                ClipSubcommand subcmd = (ClipSubcommand) i.next();
                System.out.println("================================================================================");
                subcmd.executeHelp(all, this);
            }
        }
    }

    private void displayCommandHelp()
    {
        boolean all = getRootOptionArgs().contains("--all");
        // The option list is computed once, after hidden filtering, and it drives both the choice
        // of usage line and the global options section.
        List sortedOptionNames = getSortedOptionNames(all);
        System.out.println();
        
        // The usage variant that mentions global options is chosen only when at least one option
        // survives filtering. A command whose options are all hidden therefore shows the plain
        // usage unless --all is given.
        if (sortedOptionNames.size() >= 1) {
            System.out.println(I18N.getString1("clip-help-usage-with-global", getCommandName()));
        } else {
            System.out.println(I18N.getString1("clip-help-usage-without-global", getCommandName()));
        }
        System.out.println();
        System.out.println(getHelpDescription());
        System.out.println();
        System.out.println(I18N.getString("clip-help-subcmd-values"));
        System.out.println();
        Iterator i = getSortedSubcommands(all).iterator();
        // Each subcommand fills one table row with its name and description; hidden ones, listed
        // only under --all, get an extra marker cell.
        TablePrinter tb = new TablePrinter();
        while (i.hasNext()) {
            ClipSubcommand sc = (ClipSubcommand) i.next();
            tb.print(sc.getName());
            tb.print(sc.getHelpDescription());
            if (sc.isHidden()) {
                tb.print("   [HIDDEN SUBCMD]");
            }
            tb.println();
        }
        tb.flush();
        System.out.println();
        if (sortedOptionNames.size() >= 1) {
            System.out.println(I18N.getString("clip-help-global-opts-values"));
            System.out.println();
            i = sortedOptionNames.iterator();
            while (i.hasNext()) {
                displayOptionHelp((String) i.next());
            }
            System.out.println();
        }
        if (getHelpManPageSection() != null) {
            System.out.println(I18N.getString2("clip-help-see-manpage", getCommandName(), getHelpManPageSection()));
            System.out.println();
        }
    }

    private void displayOptionHelp(String optionName)
    {
        // Only the first alias found for this option is shown, even when the map holds several.
        String aliasName = (String) searchMapForKey(optionName, getAliasNames());
        String optionDesc = getOptionHelpDescription(optionName);
        // Boolean options take no value, so they print as alias,name. Other options show the
        // argument after both forms: alias -f, name --file and argument path give "-f path, --file
        // path".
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
        // The description goes on its own line, indented by two tabs under the option names.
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

    private List getSortedSubcommands(boolean all)
    {
        // The array is copied into an ArrayList because the list from Arrays.asList is fixed-size
        // and its iterator cannot remove; hidden subcommands are dropped unless all is true.
        List l = new ArrayList(Arrays.asList(getSubcommands()));
        if (!all) {
            Iterator i = l.iterator();
            while (i.hasNext()) {
                ClipSubcommand subcmd = (ClipSubcommand) i.next();
                if (subcmd.isHidden()) {
                    i.remove();
                }
            }
        }
        ClipSubcommand[] result = new ClipSubcommand[l.size()];
        l.toArray(result);
        // Names are compared with String.compareTo, which is case-sensitive, so "Zap" sorts before
        // "add" because uppercase letters come first.
        Arrays.sort(
            result,
            new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    ClipSubcommand subcmd1 = (ClipSubcommand) o1;
                    ClipSubcommand subcmd2 = (ClipSubcommand) o2;
                    return subcmd1.getName().compareTo(subcmd2.getName());
                }
            });
        return Arrays.asList(result);
    }

    /**
     * Names from the boolean, regular and collect sets are merged into one list and sorted in
     * String natural order; a name present in more than one set appears once per set.
     */
    private List getSortedOptionNames(boolean all)
    {
        List l = new ArrayList();
        l.addAll(getBooleanOptionNames());
        l.addAll(getRegularOptionNames());
        l.addAll(getCollectOptionNames());
        if (!all) {
            Iterator i = getHiddenOptionNames().iterator();
            while (i.hasNext()) {
                String optionName = (String) i.next();
                // indexOf returns -1 for an absent name and remove(-1) throws
                // IndexOutOfBoundsException, so every hidden name must also be a boolean, regular
                // or collect option.
                l.remove(l.indexOf(optionName));
            }
        }    
        String[] result = new String[l.size()];
        l.toArray(result);
        Arrays.sort(result);
        return Arrays.asList(result);
    }

    /**
     * Reverse lookup: returns the first key whose value equals the given value, or null when none
     * matches. With several matching keys the pick depends on the map's iteration order.
     * FriendlySubcommand uses it for alias display as well.
     */
    public static Object searchMapForKey(String value, Map map)
    {
        //
        // We do not check for multiple possible keys.
        //
        Object result = null;
        Iterator i = map.keySet().iterator();
        // The loop stops as soon as a matching key is found.
        while (i.hasNext() && result == null) {
            Object key = (String) i.next();
            if (map.get(key).equals(value)) {
                result = key;
            }
        }
        return result;
    }

    // -- new help system

    private void displayExtendedHelp()
    {
        ArrayList optionHelpRecordList = new ArrayList();
        ArrayList exitCodeHelpRecordList = new ArrayList();
        // Only subcommands that are FriendlySubcommand instances contribute records; any others
        // are left out of both tables.
        ClipSubcommand[] subcommands = getSubcommands();
        for (int i = 0; i < subcommands.length; i++) {
            //
            // If the subcommand is an instance of FriendlySubcommand,
            // get the option help records and exit code help records
            // for that subcommand and add them to the ArrayLists.
            //
            if (subcommands[i] instanceof FriendlySubcommand) {
                FriendlySubcommand sc = (FriendlySubcommand) subcommands[i];
                // The parser is handed to the subcommand before its option and exit code records
                // are collected.
                sc.setClipParser(this);
                optionHelpRecordList.addAll(sc.collectOptionHelpRecords());
                exitCodeHelpRecordList.addAll(sc.collectExitCodeHelpRecords());
            }
        }
        //
        // Get the help records for the global options and add them
        // to the list.
        //
        optionHelpRecordList.addAll(collectGlobalOptionHelpRecords());
        //
        // Print out a table of all the option descriptions.
        //
        OptionHelpRecord[] optionHelpRecordArray
            = new OptionHelpRecord[optionHelpRecordList.size()];
        optionHelpRecordList.toArray(optionHelpRecordArray);
        // Sorting uses OptionHelpRecord.compareTo: alias first, then name, then subcommand, all
        // ignoring case.
        Arrays.sort(optionHelpRecordArray);
        TablePrinter tp = new TablePrinter();
        for (int i = 0; i < optionHelpRecordArray.length; i++) {
            OptionHelpRecord r = optionHelpRecordArray[i];
            tp.print(r.getAlias());
            tp.print(r.getName());
            // The type cell joins the type letter (B boolean, R regular, C collect) with H when
            // hidden or - otherwise, so a hidden regular option shows RH.
            tp.print("" + r.getType() + (r.isHidden() ? 'H' : '-'));
            tp.print(getCommandName());
            tp.print(r.getSubcommand());
            tp.print(r.getArgument());
            tp.print(r.getDescription());
            tp.println();
        }
        // Compact layout with '|' as its mark is switched on only after all rows are queued and
        // before flush.
        if (getRootOptionArgs().contains("--compact")) {
            tp.setCompactLayoutEnabled(true);
            tp.setCompactLayoutMark('|');
        }
        tp.flush();
        //
        // Print out a table of all the exit code descriptions.
        //
        ExitCodeHelpRecord[] exitCodeHelpRecordArray
            = new ExitCodeHelpRecord[exitCodeHelpRecordList.size()];
        exitCodeHelpRecordList.toArray(exitCodeHelpRecordArray);
        Arrays.sort(exitCodeHelpRecordArray);
        tp = new TablePrinter();
        tp.setAlignment(0, 1);
        for (int i = 0; i < exitCodeHelpRecordArray.length; i++) {
            ExitCodeHelpRecord r = exitCodeHelpRecordArray[i];
            tp.print(r.getExitCode().toString());
            tp.print(getCommandName());
            tp.print(r.getSubcommand());
            tp.print(r.getDescription());
            tp.println();
        }
        if (getRootOptionArgs().contains("--compact")) {
            tp.setCompactLayoutEnabled(true);
            tp.setCompactLayoutMark('|');
        }
        tp.flush();
    }

    /**
     * Builds records for the command-level options, boolean first, then regular, then collect;
     * this order is lost because displayExtendedHelp sorts the merged list.
     */
    private ArrayList collectGlobalOptionHelpRecords()
    {
        ArrayList result = new ArrayList();
        //
        // Add a list of help records for each global boolean option.
        //
        Iterator it = getBooleanOptionNames().iterator();
        while (it.hasNext()) {
            String optionName = (String) it.next();
            result.addAll(makeGlobalOptionHelpRecords(optionName, 'B'));
        }
        //
        // Add a list of help records for each global regular option.
        //
        it = getRegularOptionNames().iterator();
        while (it.hasNext()) {
            String optionName = (String) it.next();
            result.addAll(makeGlobalOptionHelpRecords(optionName, 'R'));
        }
        //
        // Add a list of help records for each global collect option.
        //
        it = getCollectOptionNames().iterator();
        while (it.hasNext()) {
            String optionName = (String) it.next();
            result.addAll(makeGlobalOptionHelpRecords(optionName, 'C'));
        }
        return result;
    }

    private ArrayList makeGlobalOptionHelpRecords(
        String optionName,
        char optionType)
    {
        ArrayList result = new ArrayList();
        ArrayList aliasNames = collectAliasNames(getAliasNames(), optionName);
        //
        // If the option has no alias names, make one help record with
        // an empty alias; otherwise, make one option description for
        // each alias name.
        //
        if (aliasNames.size() == 0) {
            // An option with aliases -v and -V yields two rows, one per alias. One with no alias
            // yields a single row with an empty alias, which sorts ahead of aliased rows.
            result.add(makeGlobalOptionHelpRecord(optionName, "", optionType));
        } else {
            Iterator it = aliasNames.iterator();
            while (it.hasNext()) {
                String aliasName = (String) it.next();
                result.add(makeGlobalOptionHelpRecord(optionName, aliasName, optionType));
            }
        }
        return result;
    }
    
    private OptionHelpRecord makeGlobalOptionHelpRecord(
        String optionName,
        String aliasName,
        char optionType)
    {
        String argument;
        // Boolean options show - in the argument column; others take the overridable argument,
        // which is null by default.
        if (getBooleanOptionNames().contains(optionName)) {
            argument = "-";
        } else {
            argument = getOptionHelpArgument(optionName);
        }
        // The subcommand column is "-" to mark the record as global. Because '-' precedes letters,
        // a global row sorts before a subcommand row with the same alias and name.
        return new OptionHelpRecord(
            optionName,
            aliasName,
            argument,
            getOptionHelpDescription(optionName),
            optionType,
            "-",
            getHiddenOptionNames().contains(optionName));
    }
 
    /**
     * Scans every alias entry (alias name mapped to option name) and keeps all aliases of the
     * target, in the map's key order. Unlike searchMapForKey, it does not stop at the first match.
     */
    private ArrayList collectAliasNames(
        Map aliasNames,
        String targetOptionName)
    {
        ArrayList result = new ArrayList();
        Iterator it = aliasNames.keySet().iterator();
        while (it.hasNext()) {
            String aliasName = (String) it.next();
            String optionName = (String) aliasNames.get(aliasName);
            if (optionName.equals(targetOptionName)) {
                result.add(aliasName);
            }
        }
        return result;
    }

}
