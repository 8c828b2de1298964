/*
 * Records how far a migration from an old instance to a new one has progressed in four areas:
 * schema, config, security and data. Each area is held as a small bit set of pending work. Bits
 * 0x01 and 0x02 mark replication and netscaperoot work still left, 0x04 marks the area as not
 * done, and zero means done. The paths and the four flag values live in static fields, so every
 * instance reads and writes the same values, and constructing an instance resets all four areas to
 * not done. toString and toFile write a labelled report, and getInstance parses such a report back
 * by searching for the same labels.
 */
package com.sun.directory.slapw.cli;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MigrationStatus {
  /** Indicates the areas that need to be migrated */
  public static final int MIGRATE_SCHEMA= 0x01; 
  /**
   * Each area is a distinct bit, but getStatusFlags and setStatusFlags match only a single exact
   * value, so combined areas are not accepted.
   */
  public static final int MIGRATE_CONFIG= 0x02; 
  public static final int MIGRATE_SECURITY= 0x08; 
  public static final int MIGRATE_DATA= 0x04;  

  //General statuses that may be used.
  public static final String STATUS_DONE = "DONE"; //NOI18N
  public static final String STATUS_NOT_DONE = "NOT DONE"; //NOI18N
  public static final String STATUS_REPLICATION_LEFT = "REPLICATION LEFT"; //NOI18N
  public static final String STATUS_NETSCAPEROOT_LEFT = "NETSCAPEROOT LEFT"; //NOI18N
  public static final String UNKNOWN = "UNKNOWN"; //NOI18N

  /**
   * FLAG_DONE is zero, the absence of every other bit, so it cannot be detected with a bitwise
   * and; flagsIsMigrationDone tests for it instead.
   */
  public static final int FLAG_DONE = 0X00;
  public static final int FLAG_REPLICATION_LEFT = 0X01;
  public static final int FLAG_NETSCAPEROOT_LEFT = 0X02;
  public static final int FLAG_NOT_DONE = 0X04;
  
  public static String _oldInstancePath;
  public static String _newInstancePath;
  public static int    _schemaMigrationStatus; 
  public static int    _configMigrationStatus; 
  public static int    _securityMigrationStatus; 
  public static int    _dataMigrationStatus;

  /**
   * The paths are stored before the reset, so a new object always starts with every area not done,
   * whatever an earlier instance had set.
   */
  public MigrationStatus (String oldInstancePath, String newInstancePath) {
     setOldInstancePath(oldInstancePath);
     setNewInstancePath(newInstancePath);
     resetMigrationStatus();
  }

  public String getOldInstancePath () {
     return _oldInstancePath;
  }

  public String getNewInstancePath () {
     return _newInstancePath;
  }

  public void setOldInstancePath (String path) {
     _oldInstancePath = path;
  }

  public void setNewInstancePath (String path) {
     _newInstancePath = path;
  }

  public int getSchemaMigrationStatus () {
     return _schemaMigrationStatus;
  }

  public int getConfigMigrationStatus () {
     return _configMigrationStatus;
  }

  public int getSecurityMigrationStatus () {
     return _securityMigrationStatus;
  }

  public int getDataMigrationStatus () {
     return _dataMigrationStatus;
  }

  public void setSchemaMigrationStatus (int status) {
     _schemaMigrationStatus = status;
  }

  public void setConfigMigrationStatus (int status) {
     _configMigrationStatus = status;
  }

  public void setSecurityMigrationStatus (int status) {
     _securityMigrationStatus = status;
  }

  public void setDataMigrationStatus (int status) {
     _dataMigrationStatus  = status;
  }

  /**
   * Provides a method taking as input the migration area and returning
   * its flag status
   *
   * @param area Indicating migration area [int]
   *
   * @return int 
   */
  public int getStatusFlags(int area) {
    // An area value that matches no case, including a combination such as MIGRATE_SCHEMA |
    // MIGRATE_DATA, returns 0, which the flag tests read as done.
    int statusFlags = 0;
    
    switch (area) {
        case MIGRATE_SCHEMA:
            statusFlags = getSchemaMigrationStatus();
        break;
        case MIGRATE_CONFIG:
            statusFlags = getConfigMigrationStatus();
        break;
        case MIGRATE_DATA:
            statusFlags = getDataMigrationStatus();
        break;
        case MIGRATE_SECURITY:
            statusFlags = getSecurityMigrationStatus();
        break;
    }
    
    return statusFlags;
  }

  /**
   * Provides a method taking as input the migration area and setting its flag status
   *
   * @param area migration area
   * @param statusFlags flag status to set
   *
   */
  public void setStatusFlags(int area, int statusFlags) {     
    // An area value that matches no case is ignored and nothing is stored.
    switch (area) {
        case MIGRATE_SCHEMA:
            setSchemaMigrationStatus(statusFlags);
        break;
        case MIGRATE_CONFIG:
            setConfigMigrationStatus(statusFlags);
        break;
        case MIGRATE_DATA:
            setDataMigrationStatus(statusFlags);
        break;
        case MIGRATE_SECURITY:
            setSecurityMigrationStatus(statusFlags);
        break;
    }
  }

  /**
   * Provides a method taking as input the migration area and testing
   * Returns true if the associated Status is DONE
   *
   * @param area Indicating migration area 
   *
   * @return boolean
   */
  
  public boolean isMigrationDone(int area) {
    boolean status = true;
    
    int flags = getStatusFlags(area);
    status = flagsIsMigrationDone(flags);
    
    return status;
  }
  
  public boolean flagsIsMigrationDone(int flags) {    
    // Done means none of the three pending bits is set: 0 is done, while 0x01, 0x02 or 0x04 each
    // count as not done on their own.
    return (flags & (FLAG_NOT_DONE | FLAG_REPLICATION_LEFT | FLAG_NETSCAPEROOT_LEFT)) == 0;
  }
  
  public boolean isReplicationDone(int area) {
    boolean status = true;
    
    int flags = getStatusFlags(area);
    status = flagsIsReplicationDone(flags);
    
    return status;
  }
  
  public boolean flagsIsReplicationDone(int flags) {
    return (flags & FLAG_REPLICATION_LEFT) == 0;
  }
  
  public boolean isNetscaperootDone(int area) {
    boolean status = true;
    
    int flags = getStatusFlags(area);
    status = flagsIsNetscaperootDone(flags);
    
    return status;
  }
  
  public boolean flagsIsNetscaperootDone(int flags) {
    return (flags & FLAG_NETSCAPEROOT_LEFT) == 0;
  }

  /**
   * Sets the flag status of every migration area to NOT DONE
   */
  public void resetMigrationStatus() {
    setSchemaMigrationStatus(FLAG_NOT_DONE);
    setConfigMigrationStatus(FLAG_NOT_DONE);
    setSecurityMigrationStatus(FLAG_NOT_DONE);
    setDataMigrationStatus(FLAG_NOT_DONE);
  }

  /**
   * Clears every bit at once, including any replication or netscaperoot work still marked.
   */
  public void migrationDone(int area) {
    setStatusFlags(area, FLAG_DONE);
  }

  /**
   * Clears only the replication bit and keeps the others, e.g. 0x03 becomes 0x02; a set not-done
   * bit stays set.
   */
  public void replicationMigrationDone(int area) {
    int flags = getStatusFlags(area);
    flags &= ~FLAG_REPLICATION_LEFT;
    setStatusFlags(area, flags);
  }

  /**
   * Clears only the netscaperoot bit, e.g. 0x03 becomes 0x01.
   */
  public void netscaperootMigrationDone(int area) {
    int flags = getStatusFlags(area);
    flags &= ~FLAG_NETSCAPEROOT_LEFT;
    setStatusFlags(area, flags);
  }

  /**
   * Pending work is listed first: 0x03 gives REPLICATION LEFT NETSCAPEROOT LEFT, and 0x01 gives
   * REPLICATION LEFT with a trailing space. Only when nothing is pending does the text become DONE
   * (0) or NOT DONE (0x04).
   */
  public String statusFlagsToString(int flags) {
    String status = "";
    
    if (!flagsIsReplicationDone(flags)) {
        status += STATUS_REPLICATION_LEFT + " ";
    }
    
    if (!flagsIsNetscaperootDone(flags)) {
        status += STATUS_NETSCAPEROOT_LEFT;
    }
    
    if (status.equals("")) {
      if (flagsIsMigrationDone(flags)) {
        status += STATUS_DONE;
      } else {
        status += STATUS_NOT_DONE;
      }  
    }
    
    return status;
  }
  
  /**
   * Reverses statusFlagsToString by substring search. NOT DONE, when present, replaces any bits
   * found earlier with 0x04 alone. Text that names no status, such as DONE or UNKNOWN, gives 0.
   */
  public static int stringToStatusFlags(String statusString) {
    int statusFlags = 0;
    
    if(statusString.indexOf(STATUS_REPLICATION_LEFT) != -1) {
        statusFlags |= FLAG_REPLICATION_LEFT;
    }
    
    if(statusString.indexOf(STATUS_NETSCAPEROOT_LEFT) != -1) {
        statusFlags |= FLAG_NETSCAPEROOT_LEFT;
    }
    
    if(statusString.indexOf(STATUS_NOT_DONE) != -1) {
        statusFlags = FLAG_NOT_DONE;
    }
    
    return statusFlags;
  }
  
  /**
   * The label texts ending in a colon are the keys getInstance searches for, so renaming any of
   * them breaks the reading of saved reports.
   */
  public String toString() {
    String statusString = "";
    
    String oldInstancePath = getOldInstancePath();
    String newInstancePath = getNewInstancePath(); 
    String schemaMigrationStatus = statusFlagsToString(getSchemaMigrationStatus());
    String configMigrationStatus = statusFlagsToString(getConfigMigrationStatus());
    String securityMigrationStatus = statusFlagsToString(getSecurityMigrationStatus());
    String dataMigrationStatus = statusFlagsToString(getDataMigrationStatus());

    if (oldInstancePath == null ) 
        oldInstancePath = UNKNOWN;

    statusString += "   MIGRATION STATUS\n";
    statusString += "   ================\n";
    statusString += "\n";
    statusString += "   Old instance:  " + oldInstancePath + "\n";
    statusString += "   New instance:  " + newInstancePath + "\n";
    statusString += "\n";

    statusString += "   Schema Migration:    " + schemaMigrationStatus + "\n";
    statusString += "   Security Migration:  " + securityMigrationStatus + "\n";
    statusString += "   Config Migration:    " + configMigrationStatus + "\n";
    statusString += "   Data Migration:      " + dataMigrationStatus + "\n";
    statusString += "\n";

    return statusString;
  }

  /**
   * Encodes with the platform default charset, the same one getInstance uses to decode; the stream
   * is flushed but left open for the caller.
   */
  public void toFile(FileOutputStream fileOutput) throws IOException {
    String statusString = toString();
    byte[] statusBytes = statusString.getBytes();

    fileOutput.write(statusBytes);
    fileOutput.flush();
  }

  /**
   * Reads the bytes currently available from the stream as the whole report. For each label it
   * then takes the text after the label's colon up to the next newline and trims it. Returns null
   * when no newline follows a field; otherwise the stream is closed before returning.
   */
  public static MigrationStatus getInstance (FileInputStream fileInput) throws IOException {
    MigrationStatus status = null;
    byte[] statusBytes = new byte[fileInput.available()];
    fileInput.read(statusBytes);
    String statusString = new String(statusBytes);

    String oldInstancePath = null;
    String newInstancePath = null;
    String value = null;
    int statusFlags = 0;

    // Variables used to parse the string stored in the statusBytes array
    int startIndex = 0;
    int endIndex = 0;

    startIndex = statusString.indexOf("Old instance:");
    startIndex = statusString.indexOf(':', startIndex) + 1;
    endIndex = statusString.indexOf('\n', startIndex);

    if ((startIndex == -1) || (endIndex == -1)) {
        return null;
    }

    oldInstancePath = statusString.substring(startIndex, endIndex).trim();

    startIndex = statusString.indexOf("New instance:");
    startIndex = statusString.indexOf(':', startIndex) + 1;
    endIndex = statusString.indexOf('\n', startIndex);

    if ((startIndex == -1) || (endIndex == -1)) {
        return null;
    }

    newInstancePath = statusString.substring(startIndex, endIndex).trim();

    // Construction resets all four areas to not done; each area is then overwritten with the value
    // parsed from the report.
    status = new MigrationStatus(oldInstancePath, newInstancePath);

    startIndex = statusString.indexOf("Schema Migration:");
    startIndex = statusString.indexOf(':', startIndex) + 1;
    endIndex = statusString.indexOf('\n', startIndex);

    if ((startIndex == -1) || (endIndex == -1)) {
        return null;
    }

    value = statusString.substring(startIndex, endIndex).trim();
    // A status line that names neither pending work nor NOT DONE parses as 0, which the flag tests
    // read as done.
    statusFlags = MigrationStatus.stringToStatusFlags(value);
    status.setSchemaMigrationStatus(statusFlags);

    startIndex = statusString.indexOf("Config Migration:");
    startIndex = statusString.indexOf(':', startIndex) + 1;
    endIndex = statusString.indexOf('\n', startIndex);

    if ((startIndex == -1) || (endIndex == -1)) {
        return null;
    }

    value = statusString.substring(startIndex, endIndex).trim();
    statusFlags = MigrationStatus.stringToStatusFlags(value);
    status.setConfigMigrationStatus(statusFlags);

    startIndex = statusString.indexOf("Security Migration:");
    startIndex = statusString.indexOf(':', startIndex) + 1;
    endIndex = statusString.indexOf('\n', startIndex);

    if ((startIndex == -1) || (endIndex == -1)) {
        return null;
    }

    value = statusString.substring(startIndex, endIndex).trim();
    statusFlags = MigrationStatus.stringToStatusFlags(value);
    status.setSecurityMigrationStatus(statusFlags);

    startIndex = statusString.indexOf("Data Migration:");
    startIndex = statusString.indexOf(':', startIndex) + 1;
    endIndex = statusString.indexOf('\n', startIndex);

    if ((startIndex == -1) || (endIndex == -1)) {
        return null;
    }

    value = statusString.substring(startIndex, endIndex).trim();
    statusFlags = MigrationStatus.stringToStatusFlags(value);
    status.setDataMigrationStatus(statusFlags);

    fileInput.close();
    return status;
  }

}
