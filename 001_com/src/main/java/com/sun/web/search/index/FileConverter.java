package com.sun.web.search.index;

/**
 * Conversion utility.
*/
public class FileConverter {
  public FileConverter(IndexDirectory theDirectory) {
    directory = theDirectory;
  }

  /*
    this method assumes that the converter -  htmlconv - is in the
    plugins/search/filters directory under the install root.
  */
  public String convert(String sourceFile) {
    String htmlfile = null; // returned value

    // get a temp file to write the file to - this is where we will
    // index from.
    try {
      htmlfile = directory.getTempConversionFilename();
    } catch (Exception e) {
      return null;	// return null on failure, not an exception.
    }

    // build execution pathname for system call
    String filtersDirectory = System.getProperty("com.sun.web.installRoot") +
      "/plugins/search/filters/";

    String htmlconv_string = filtersDirectory + "htmlconv";
    String htmlconv_template = filtersDirectory + "htmlconv.template";

    // Arguments are passed as an array, so paths with spaces are not split by a shell.
    String[] cmdArr = {htmlconv_string, sourceFile, htmlfile, htmlconv_template};
    Process p = null;
    try {

      IndexingLog.log("Converting " + sourceFile + " to html.");
      p = Runtime.getRuntime().exec(cmdArr);
      // Waits for the converter to finish. A nonzero exit code leaves the temp file in place and
      // returns null.
      p.waitFor();
      int rc = p.exitValue();
      if (rc == 0) {
        return htmlfile;
      } else {
	return null;		// returning null on failure.
      }
    } catch (Exception e) {
      e.printStackTrace();
      IndexingLog.log(e.getMessage());
      return null;		// returning null on failure.
    }
  }

  private IndexDirectory directory;

}
