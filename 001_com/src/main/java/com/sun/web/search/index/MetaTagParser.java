/*
 * Scans at most the first 4096 characters of a file with a table-driven state machine from
 * FSMElement. It collects name/content pairs from meta tags into a map that also records the
 * encoding in use under charset. When a content value without a name yields a charset different
 * from the current encoding, the map is cleared, the file is reopened with that charset and
 * scanning restarts. charSetFound then makes the encoding compare equal, so at most one restart
 * happens.
 */
package com.sun.web.search.index;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MetaTagParser {

  private File file;
  private String encoding;
  private InputStreamReader reader;
  private FileInputStream fileIn;
  private FSMElement      fsm;
  private int bufferPos = 0;
  private final static int MAX_BUFFER = 4096;
  private int fileSize = 0;
  private char[] buffer;
  private HashMap metaHash = new HashMap();
  private boolean charSetFound  = false;

  private MetaTagParser(File file, String encoding) throws IOException {
    this.file = file;
    this.encoding = encoding;
    fileIn =  new FileInputStream(file);
    // Caps the buffer at MAX_BUFFER characters: a 10,000-byte file still yields a 4096-char
    // buffer, and a 100-byte file yields a 100-char one.
    fileSize = new Long(file.length()).intValue();
    if (fileSize > MAX_BUFFER) {
      fileSize = MAX_BUFFER;
    }
    buffer = new char[fileSize];


    reader = new InputStreamReader(fileIn, this.encoding);
    fsm = FSMElement.getFSM();
    metaHash.put("charset",this.encoding);
  }

  /**
   * Reopens the file from the start with the new encoding and records it under charset, so the
   * recursive getMeta reads fresh text into the same buffer.
   */
  private void rewind() throws IOException {
    reader.close();
    metaHash.put("charset",encoding);
    fileIn =  new FileInputStream(file);
    reader = new InputStreamReader(fileIn, encoding);
  }

  /**
   * Loops because read may return fewer characters than requested; it stops when the buffer is
   * full or the stream returns -1.
   */
  private void readFile() throws IOException {
    int val = 0;
    int bufPos = 0;
    while (bufPos < fileSize && val >= 0) {
      val = reader.read(buffer, bufPos, fileSize-bufPos);
      if (val > 0) bufPos += val;
    }
  }

  /**
   * Each step loads the current state's target character and transitions from the FSMElement
   * tables. A nonzero attrType records whether the text being scanned is a name or a content
   * value. Characters consumed by a wildcard target are counted from bufStart into bufSize, so the
   * attribute text is later copied as a slice of buffer.
   */
  private HashMap getMeta() {
    // 0: no attribute, 1: name attribute, 2: content attribute
    int attributeType = 0;
    int nextState = 0;
    int bufferPos = 0;
    int bufStart = 0;
    int bufSize  = 0;

    StringBuffer key = new StringBuffer();
    StringBuffer value = new StringBuffer();

    boolean keyFound = false;
    boolean valueFound = false;
    try {
      readFile();
      char thisChar = fileSize > 0 ? buffer[bufferPos++] : '\0';
      while (bufferPos < fileSize) {
        fsm.setVal(FSMElement.TOKEN[nextState],
                   FSMElement.MFA[nextState][0],
                   FSMElement.MFA[nextState][1],
                   FSMElement.MFA[nextState][2]);

        if (fsm.attrType != 0) {
          attributeType = fsm.attrType;
        }
        char tokenChar = fsm.target;
        // a '\0' target accepts any character
        if (tokenChar == '\0') {
          if (nextState != 20) {
            if (bufStart == 0) {
              bufStart = bufferPos-1;
            }
            bufSize +=1;
          }
          thisChar = buffer[bufferPos++];
          nextState = fsm.onMatch;
        } else if (tokenChar == Character.toLowerCase(thisChar)) {
          thisChar = buffer[bufferPos++];
          nextState = fsm.onMatch;
          // -1 marks the final state
          if (nextState == -1) {
            if (attributeType == 1) {
              keyFound = true;
              key.append(buffer, bufStart, bufSize);
            }
            if (attributeType == 2) {
              valueFound = true;
              value.append(buffer, bufStart, bufSize);
            }
            // A pair is stored only when both name and content were seen and both are non-blank
            // after trimming; a later tag with the same name overwrites the earlier value.
            if (keyFound && valueFound) {
              if (key.toString().trim().length() > 0 &&
                  value.toString().trim().length() > 0) {
                metaHash.put(key.toString().trim(), value.toString().trim());
              }
              keyFound = false;
              valueFound = false;
              key.delete(0,key.length());
              value.delete(0,value.length());
            }
            // A content value seen without a name is passed to getCharSet; a result that is
            // non-empty and differs from the current encoding triggers the restart.
            if (!keyFound && valueFound) {
              // Set the charset attribute
              String encodingFound = null;
              if ( !charSetFound ) {
                encodingFound = FSMElement.getCharSet(value.toString());
              } else {
                encodingFound = encoding;
              }
              if (encodingFound != null &&
                  encodingFound.length() > 0 &&
                  !encodingFound.equalsIgnoreCase(encoding)) {
                metaHash.clear();
                encoding = encodingFound;
                charSetFound = true;
                rewind();
                return getMeta();

              }
              valueFound = false;
              value.delete(0,value.length());
            }
            attributeType = 0;
            bufStart = 0;
            bufSize = 0;
            // After a final state, the slice bounds are cleared and scanning resumes at state 12.
            nextState = 12;

          }
        } else if (fsm.onFail == -1) {
            thisChar = buffer[bufferPos++];
        } else {
            nextState = fsm.onFail;
        }
      }
      reader.close();
    } catch (IOException e) {
      IndexingLog.log( "Error in reading the file :" + file.getName() + " with encoding "+ encoding);
    }
    return metaHash;
  }

  public static HashMap parse(String fileName, String enc) throws IOException {
    return parse(new File(fileName), enc);
  }

  public static HashMap parse(File file, String encoding) throws IOException {
    if (encoding == null) {
      // A null encoding defaults to 8859_1.
      encoding = "8859_1";
    }
    MetaTagParser mtp = new MetaTagParser(file, encoding);
    return mtp.getMeta();
  }
}
