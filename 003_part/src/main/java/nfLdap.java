/*
 * Command-line client that queries the directory through NameFinderLdap. It prints a title row,
 * then one comma-separated line per hit with last name, first name, upper-cased location and
 * email. main checks getErrno and connect, reads the four field indexes, builds the table layout,
 * joins the arguments into one query, runs search and closes the connection.
 */
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import namefinder.NameFinderLdap;

public class nfLdap {
    /**
     * Shared writer for the helpers, created in main before any of them runs.
     */
    static OutputStreamWriter output;
    static final String lineEnd = System.getProperty("line.separator");

    /**
     * Flush command line output.
     */
    public static void flushStdout() {
	try {
	    output.flush();
	} catch (IOException e) {
	}
    }

    /**
     * Write output to command line.
     *
     * @param outputLine the line to print
     */
    public static void writeStdout(String outputLine) {
	try {
	    output.write(outputLine);
	} catch (IOException e) {
	}
    }

    /**
     * Write output to command line.
     *
     * @param outputLine the line to print
     */
    public static void writelnStdout(String outputLine) {
	try {
	    output.write(outputLine);
	    output.write(lineEnd);
	    output.flush();
	} catch (IOException e) {
	}
    }

    /**
     * Main.
     *
     * @param args the command arguments
     * @exception IOException if the output encoding is not supported
     */
    public static void main(String[] args) throws IOException {
	// -1 marks an index that is not known yet. Result rows print only when all four indexes are
	// non-negative.
	int lastNameField = -1;
	int firstNameField = -1;
	int locationField = -1;
	int emailField = -1;

	String query = "";
	ArrayList data = null;

	output = new OutputStreamWriter(System.out, "ISO-8859-1");

	NameFinderLdap ldap = new NameFinderLdap("sunEmployees");

	try {
	    // When the error check or the connection fails, the program ends without any output.
	    if(ldap.getErrno() == 0) {
		if(ldap.connect()) {
		    int[] tableFieldList = null;

		    firstNameField = ldap.getFirstNameField();
		    lastNameField = ldap.getLastNameField();
		    locationField = ldap.getLocationField();
		    emailField = ldap.getEmailField();

		    // Table columns: last name, first name, location, email
		    String tableFields = "nfle";
		    tableFieldList = ldap.createTableFieldList(tableFields);
		    ldap.setTableFieldList(tableFieldList);

		    ArrayList titleTableStrings = ldap.getTitleTableStrings(tableFieldList);

		    int tmpLimit = titleTableStrings.size();
		    String separator = ", ";
		    // Prints the separator between titles but not after the last one.
		    for(int tmp=0; tmp<tmpLimit; tmp++) {
			writeStdout((String)titleTableStrings.get(tmp));
			if(tmp+1<tmpLimit) {
			    writeStdout(separator);
			}
		    }
		    writelnStdout("");

		    // Joins the arguments with single spaces; with no arguments the query is empty.
		    for (int tmp=0; tmp<args.length; tmp++) {
			if (tmp == 0) {
			    query = args[tmp];
			} else {
			    query = query + " " + args[tmp];
			}
		    }
		    writelnStdout("query=" + query);

		    data = ldap.search(query);

		    if(firstNameField >=0 && lastNameField >=0 && locationField >=0 && emailField >=0) {
			for(int tmp=0; tmp<data.size(); tmp++) {
			    ArrayList inList = (ArrayList)data.get(tmp);

			    // The row is read positionally using the indexes above. A null location throws
			    // here, and the outer catch reports it.
			    String location = (String)inList.get(locationField);
			    writelnStdout((String)inList.get(lastNameField) + separator
					  + (String)inList.get(firstNameField) + separator
					  + location.toUpperCase() + separator
					  + (String)inList.get(emailField)
					  );
			}
		    }
		    // Timing goes to stderr so that stdout carries only the title row and data lines.
		    System.err.println("Time used = " + ldap.getTimeUsed());
		    flushStdout();

		    ldap.close();
		}
	    }
	} catch(Exception e) {
	    // Any failure, including one in close, ends the run with this message; close is skipped
	    // when an earlier step threw.
	    System.err.println("Oops = " + e);
	}
    }
}
