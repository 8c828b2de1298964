/* Stand-in for JavaHelp (javax.help): the help broker of a help servlet (the help pages keep one per session;
   the navigator here reads the help set through Help2Utils instead). */
package javax.help;

/**
 * This stub is empty. JavaHelp's ServletHelpBroker holds the help set and the current page.
 */
public class ServletHelpBroker {
}
