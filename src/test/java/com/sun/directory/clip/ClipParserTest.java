/*
 * Exercises the option parser with one subcommand, greet, which records what it received. The
 * tests also check syntax error results, help output, and the table printer's demo main. Output
 * tests swap System.out to capture what is printed.
 */
package com.sun.directory.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.clip.util.TablePrinter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class ClipParserTest {

    /**
     * Registers --name as a regular option (mandatory, as a test below shows), --loud as an
     * optional boolean, and -n as an alias of --name.
     */
    static class Greet extends FriendlySubcommand {
        String seen;
        Greet() {
            registerRegularOption("--name", true);
            registerBooleanOption("--loud", false);
            registerAliasOption("-n", "--name");
        }
        public String getName() { return "greet"; }
        protected int perform() {
            // For -n ann --loud x y this builds "ann" + "!" + "[x, y]", the last being the
            // operands in list form.
            seen = getRegularOptionArg("--name") + (getBooleanOptionArg("--loud") ? "!" : "")
                + getOperands();
            return 0;
        }
    }

    private static String captureOut(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Restored in finally, so a run that throws doesn't leave System.out redirected for other
        // tests.
        System.setOut(new PrintStream(bytes));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    @Test
    public void subcommandGetsItsOptionsAliasesAndOperands() {
        Greet greet = new Greet();
        FriendlyParser parser = new FriendlyParser(new ClipSubcommand[] { greet });
        // -n resolves to --name, and the options come before the operands x and y.
        int rc = parser.execute(new String[] { "greet", "-n", "ann", "--loud", "x", "y" });
        assertEquals(ClipParser.RESULT_SUCCESS, rc);
        assertEquals("ann![x, y]", greet.seen);
    }

    @Test
    public void syntaxErrorsAreReported() {
        FriendlyParser parser = new FriendlyParser(new ClipSubcommand[] { new Greet() });
        // No arguments at all, and a subcommand name that isn't registered, are both syntax
        // errors.
        assertEquals(ClipParser.RESULT_SYNTAX_ERROR, parser.execute(new String[0]));
        assertEquals(ClipParser.RESULT_SYNTAX_ERROR, parser.execute(new String[] { "nosuch" }));
        // --name is mandatory
        assertEquals(ClipParser.RESULT_SYNTAX_ERROR, parser.execute(new String[] { "greet" }));
        // An option that takes a value fails when none follows, and an unregistered option fails
        // even after valid ones.
        assertEquals(ClipParser.RESULT_SYNTAX_ERROR,
            parser.execute(new String[] { "greet", "--name" }));
        assertEquals(ClipParser.RESULT_SYNTAX_ERROR,
            parser.execute(new String[] { "greet", "--name", "a", "--bad" }));
        // a repeated root option stays an error whatever follows it
        assertEquals(ClipParser.RESULT_SYNTAX_ERROR, new FriendlyParser(new ClipSubcommand[] { new Greet() })
            .execute(new String[] { "-V", "--version", "--help" }));
    }

    @Test
    public void helpListsTheSubcommands() {
        final FriendlyParser parser = new FriendlyParser(new ClipSubcommand[] { new Greet() });
        // --help is registered on the parser itself, not on greet.
        parser.registerBooleanOption("--help", false);
        String out = captureOut(new Runnable() {
            public void run() { parser.execute(new String[] { "--help" }); }
        });
        assertTrue(out, out.contains("greet"));
    }

    @Test
    public void tablePrinterMainPrintsAlignedSortedTables() {
        String out = captureOut(new Runnable() {
            public void run() { TablePrinter.main(new String[0]); }
        });
        // A row from the demo table, with its columns padded with spaces to fixed widths.
        assertTrue(out, out.contains("Smith         Alice  10001"));
        // Only the part after this heading is checked for sort order.
        String sorted = out.substring(out.indexOf("Table with column headers\n"));
        assertTrue(sorted.indexOf("Du Bois") < sorted.indexOf("Smith"));
        // The dashed rule must be a whole output line, trailing spaces included.
        assertTrue(Arrays.asList(out.split("\n")).contains("------------  ------  ---------  "));
    }
}
