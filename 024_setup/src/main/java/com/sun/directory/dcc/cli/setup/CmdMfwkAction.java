/*
 * Shared helpers for the commands that register DS in JESMF. Tool and template paths come from
 * system-style properties, with fixed defaults. Module presence is tested by searching cacaoadm
 * listing output for the module names. The DS deployment descriptor is built from an XML template
 * with three placeholders substituted. generateMfwkDesc writes the descriptor into a new temporary
 * directory, and callers pair it with removeMfwkDesc to delete the file and that directory.
 */
package com.sun.directory.dcc.cli.setup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * Abstract superclass for DCC actions relative to MFWK.
 */
abstract class CmdMfwkAction extends CmdCacaoAction
{ 

  /**
   * These names are matched as substrings in module listings, and the DS name also names the
   * descriptor file and fills its modulename placeholder.
   */
  public static final String MFWK_CORE_MODULE_NAME = "com.sun.mfwk";
  public static final String MFWK_DS_MODULE_NAME = "com.sun.cmm.ds";
  
  
  protected String getMfwkSetupPath()
  {
    return getProperty("sun.directory.dcc.path.mfwksetup",
                     "/opt/SUNWmfwk/bin/mfwksetup");
  }

  protected String getDirectoryUnitPath()
  {
    return getProperty("sun.directory.dcc.path.directory" , "/opt/SUNWdsee/ds6");
  }

  protected String getMfwkCoreXmlTmplPath()
  {
    return getProperty("sun.directory.dcc.path.mfwkxml" , 
                       "/etc/opt/SUNWmfwk/xml/com.sun.mfwk.xml");
  }

  /**
   * The template lives under the directory unit path; with the default it resolves to
   * /opt/SUNWdsee/ds6/etc/tmpl_com.sun.cmm.ds.xml.
   */
  protected String getMfwkDSXmlTmplPath()
  {
    return getDirectoryUnitPath() + "/etc/" + "tmpl" +
      "_" + MFWK_DS_MODULE_NAME + ".xml";
  }

  
  protected int execMfwkSetup(String subcmd, String arg)
    throws IOException
  {
    return execCmd(getMfwkSetupPath(), subcmd, arg, new StringBuffer());
  }

  /**
   * A plain substring test: any occurrence of the name anywhere in the output counts as the module
   * being listed.
   */
  protected boolean mfwkIsDisplayed(StringBuffer listModuleOutput)
  {
    return listModuleOutput.indexOf(MFWK_CORE_MODULE_NAME) != -1;
  }

  protected boolean dsIsDisplayed(StringBuffer listModuleOutput)
  {
    return listModuleOutput.indexOf(MFWK_DS_MODULE_NAME) != -1;
  }
  
  
  //______________________________
  // to create the descriptor
  //______________________________

  protected String mfwkXmlDescString()
    throws IOException
  {
    String result;
    Date now = new Date();
    // The install date is written as milliseconds since the epoch, in decimal.
    String installDate = String.valueOf(now.getTime());
    
    // The template is read whole and decoded as UTF-8, then each placeholder is replaced at its
    // first occurrence only.
    result = new String(readBytesFromFile(getMfwkDSXmlTmplPath()),
                        "UTF-8");
    result = cheapReplaceFirst(result, 
                    "modulename-string", MFWK_DS_MODULE_NAME);
    result = cheapReplaceFirst(result, 
                    "installpath-string", getDirectoryUnitPath());
    result = cheapReplaceFirst(result, 
                    "installdate-string", installDate);

    return result;
  }

  /**
   * The file is named com.sun.cmm.ds.xml inside a freshly created temporary directory and holds
   * the result of mfwkXmlDescString.
   */
  protected File generateMfwkDesc()
    throws IOException
  {
    // Get the XML template and build the deployment descriptor
    File result = new File(createTmpDir().getPath() + File.separator +
                         MFWK_DS_MODULE_NAME + ".xml");
    
    writeStringToFile(mfwkXmlDescString(), result, "UTF-8");

    return result;
  }

  /**
   * Deleting the file first leaves the parent directory empty, which lets the directory delete
   * succeed.
   */
  protected void removeMfwkDesc(File mfwkDescFile)
  {
    mfwkDescFile.delete();
    mfwkDescFile.getParentFile().delete();
  }
  
  
  //_________________________________________________________
  // low-level utilites
  //_________________________________________________________

  protected byte[] readBytesFromFile(String path)
    throws IOException
  {
    File file = new File(path);
    InputStream inputStream = new FileInputStream(file);
    // The buffer is sized to the file length and filled with a single read; a short read raises an
    // IOException naming the expected and actual counts.
    byte result[] = new byte[(int)file.length()];
    int count = inputStream.read(result);
    if (count < result.length)
      throw new IOException("Expected " + result.length
                            + " but read only " + count + " from " + path);
    return result;
  }

  protected void writeStringToFile(String data, File path, String charset)
    throws IOException
  {
    OutputStreamWriter fileWriter = 
      new OutputStreamWriter(new FileOutputStream(path), charset);
    fileWriter.write(data);
    fileWriter.close();
  }

  /**
   * Rebuilds the string around the first match of pattern. For "x modulename-string y", the match
   * is at index 2, so the result is "x " plus the replacement plus " y". If the pattern is absent,
   * the input is returned unchanged.
   */
  private String cheapReplaceFirst(String str, String pattern,
                                   String replacement)
  {
    StringBuffer result = new StringBuffer();
    int i = str.indexOf(pattern);

    if (i == -1)
      result.append(str);
    else
    {
      int beforeIndex = i - 1;
      int afterIndex = i + pattern.length();

      if (beforeIndex >= 0)
        result.append(str.substring(0, beforeIndex+1));
 
      result.append(replacement);

      if (afterIndex < str.length())
        result.append(str.substring(afterIndex, str.length()));
    }
    
    return result.toString();
  }

}
