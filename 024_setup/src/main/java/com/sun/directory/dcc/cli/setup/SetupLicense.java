/*
 * Shows the product license and records the user's acceptance with a marker file. All state is
 * held in static fields set by validate, so validate must run before the other methods give useful
 * paths. validate passes at once if there is no license file or a marker already exists. In
 * non-interactive mode it writes the marker without asking. Otherwise it pages the license text
 * and asks for yes or no.
 */
package com.sun.directory.dcc.cli.setup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SetupLicense {
  private static String installPath = null;
  private static String approvalPath = null;
  private static String productRelease = null;
  private static File licFile = null;
  static int window_width = 30;
  static int window_height = 25;
  static boolean nointer = false;

  private static String getName() {
    return installPath + File.separator + "Legal" + File.separator + "LICENSE.txt";
  }

  /**
   * The File is cached on first use. A later validate call with another install path still uses
   * the first license file.
   */
  private static File getFile() {
    if (licFile==null)
      licFile=new File(getName());
    return licFile;
  }

  public static boolean exists() {
    return getFile().exists();
  }

  public static boolean needsApproval() {
    return exists();
  }

  private static String getApprovalFileName() {
    // productRelease is appended directly to the marker name, with no separator.
    return approvalPath + File.separator + "license_approved" + productRelease;
  }

  public static boolean isApproved() {
    return (new File(getApprovalFileName())).exists();
  }

  public static void markApproved() {
    // If the marker cannot be created, the failure is ignored. The user will then be asked again
    // on the next run.
    try {
    (new File(getApprovalFileName())).createNewFile();
    } catch (IOException ioe) {
    }
  }

  public static boolean approveLicense() {
    FileReader freader = null;
    try {
      freader = new FileReader(getFile());
    } catch (FileNotFoundException fnf) {
      return false;
    }
    BufferedReader bufreader = new BufferedReader(freader);

    String file_line, line_to_print;
    int last_index, length;
    int window_lines = 0;
    while (true) {
      try {
        file_line = bufreader.readLine();
      } catch (IOException ioe) {
        return false;
      }
      if (file_line==null)
        break;
      length = file_line.length();
      // wrap long lines at the last space within the window width
      do {
        if (length > window_width) {
          last_index = file_line.lastIndexOf(' ', window_width - 1);
          last_index++;
          if (last_index == 0)
            last_index = window_width;
          line_to_print = file_line.substring(0, last_index);
          file_line = file_line.substring(last_index);
          length -= last_index;
        } else {
          line_to_print = file_line;
          length = 0;
        }
        window_lines++;
        System.out.println(line_to_print);
      } while (length > 0);
      // The check runs only after a whole file line is printed, so a wrapped line can push past
      // the limit. With height 25, the pause comes once 23 or more lines have been printed.
      if (window_lines>=window_height-2) {
        System.out.println();
        System.out.print("Type return to continue");
        try {
          System.in.read();
          // Drops whatever else was typed, so one return press does not skip several pages.
          System.in.skip(System.in.available());
        } catch (IOException ioe) {
        }
        window_lines = 0;
      }
    }
    boolean lic_accepted = false;
    // The user gets ten tries. Matching is case-sensitive, so "Yes" counts as a bad answer.
    int nbbadanswers = 10;
    BufferedReader answerreader = new BufferedReader(new InputStreamReader(System.in));
    String answer = "";
    do {
      System.out.print("\nDo you accept the license terms ? <yes/no> : ");
      try {
        answer=answerreader.readLine();
      } catch (IOException ioe) {
      }
      // End of input counts as a refusal.
      if (answer==null) {
        System.out.println("End of stream reached: cannot read answer");
        return lic_accepted;
      }
      if (answer.equals("yes")) {
        lic_accepted = true;
        nbbadanswers = 0;
      } else if (answer.equals("no")) {
        lic_accepted = false;
        nbbadanswers = 0;
      } else if (--nbbadanswers==0) {
        System.out.println("Too many bad answers");
        return lic_accepted;
      } else
        System.out.println("Please reply yes or no.");
    } while (nbbadanswers>0);
    return lic_accepted;
  }

  public static boolean validate(String p_installPath, int win_width, int win_height, String p_approvalPath, String p_productRelease, boolean p_nointer) {
    window_width = win_width;
    window_height = win_height;
    nointer = p_nointer;
    installPath = p_installPath;
    approvalPath = p_approvalPath;
    productRelease = p_productRelease;
    // Order matters: no license file means nothing to approve, and an existing marker skips both
    // the notice and the prompt.
    if (!needsApproval())
      return true;
    if (isApproved())
      return true;
    if (nointer) {
      System.out.println ("\n\nBy using the non-interactive mode, you have implicitly accepted the license\n");
      System.out.println ("The license file can be consulted at " + getName() + "\n\n");
      markApproved();
      return true;
    }
    if (approveLicense()) {
      markApproved();
      return true;
    }
    return false;
  }

  public static void main(String argv[]) {
    // Non-interactive mode is chosen only when exactly five arguments are given. Any extra
    // argument makes the run interactive.
    if (validate(argv[0], Integer.parseInt(argv[1]), Integer.parseInt(argv[2]), argv[3], argv[4], argv.length==5)) {
      System.out.println("License approved");
    } else
      System.out.println("License rejected");
  }

}
