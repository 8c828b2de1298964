package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.scm.manager.SCMIPQSInfo;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.symon.base.client.service.SMDatabaseException;
import com.sun.symon.base.mgmtservice.common.MSDB;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleTypes;

/**
 * Zone related operations for the Mgmt service. Retrieves and saves
 * information to the database.
 *
 */

public class SCMZoneManager
  extends SCMDB
	{

	/** Stored Procedure to get all zones for a Host */
	public static final String SP_GET_ZONES_BY_HOST =
		"{call sp_get_zones_by_hostid(?, ?)}";

	/** Index of the parameter used to pass in host ID */
	public static final int SP_GET_ZONES_BY_HOST_HID = 1;

	/** Index of the parameter used to retrieve the cursour containing results */
	public static final int SP_GET_ZONES_BY_HOST_CSR = 2;

	/** Stored Procedure to get all zones for a Pool */
	public static final String SP_GET_ZONES_BY_POOL =
		"{call sp_get_zones_by_poolid(?, ?)}";

	/** Index of the parameter used to pass in pool ID */
	public static final int SP_GET_ZONES_BY_POOL_PID = 1;

	/** Index of the parameter used to retrieve the cursour containing results */
	public static final int SP_GET_ZONES_BY_POOL_CSR = 2;


  /**
   * Parameter positions for sp_save_scm_zone. They must follow the procedure's argument order.
   * Position 1 is both an input (the current ID) and an output (the ID after the save).
   */
  static final int SP_SAVE_SCM_ZONE_ID            = 1;
  static final int SP_SAVE_SCM_ZONE_NAME          = 2;
  static final int SP_SAVE_SCM_ZONE_STATE         = 3;
  static final int SP_SAVE_SCM_IS_GLOBAL          = 4;
  static final int SP_SAVE_SCM_ZONE_PATH          = 5;
  static final int SP_SAVE_SCM_NETWORK_IP         = 6;
  static final int SP_SAVE_SCM_NETWORK_NAME       = 7;
  static final int SP_SAVE_SCM_POOL_ID            = 8;
  static final int SP_SAVE_SCM_CPU_SHARES         = 9;
  static final int SP_SAVE_SCM_MEMORY_CAP         = 10;
  static final int SP_SAVE_SCM_IPQS_ENABLE        = 11;
  static final int SP_SAVE_SCM_ZONE_INPUT__BANDWIDTH        = 12;
  static final int SP_SAVE_SCM_ZONE_OUTPUT_BANDWIDTH        = 13;
  static final int SP_SAVE_SCM_AUTOBOOT           = 14;
  static final int SP_SAVE_SCM_ZONE_HOSTNAME        = 15;
  static final int SP_SAVE_SCM_MAX_CPU_SHARES       = 16;

	/**
	 * The count passed here must cover every index above, up to SP_SAVE_SCM_MAX_CPU_SHARES (16).
	 */
	static final String SP_SAVE_SCM_ZONE =
		"{call sp_save_scm_zone(" + createParamString(16) + ")}";

	/** Stored proc to delete zone given it's id */
	public static final String SP_DELETE_ZONE = "{call sp_delete_scm_zone(?)}";

	/** Index of the parameter representing zone ID to be deleted */
	public static final int SP_DELETE_ZONE_ZID = 1;

	/** Stored procedure to get Zone info based on a zone ID */
	public static final String SP_GET_ZONE_BY_ZID_DEF =
		"{call sp_get_zone_by_id(?,?)}";

	/** Index to get ID of the zone being searched */
  public static final int SP_GET_ZONE_BY_ZID = 1;

	/** Index to get detailed zone information back */
	public static final int SP_GET_ZONE_BY_ZID_CSR = 2;

	public static final String AGENT_ZONE_MIB_URI =	"scm-container/Zones/ZoneTable/ZoneEntry/";
	/**
	 * Same path with "/mod/" in front, giving "/mod/scm-container/Zones/ZoneTable/ZoneEntry/".
	 */
	public static final String AGENT_ZONE_MIB_URL =	"/mod/" + AGENT_ZONE_MIB_URI;

  public static final String[] SYNC_AGENT_ZONE_MIB_COLUMNS =	
    {
      "zoneName", "zonePath", "zonePhysicalAddr",
      "zoneIPAddr", "zoneHostName",
      "cpuRes", "maxZoneCPUShares",
      "zoneState", "poolName",
      "ipqosEnabled", "ipBandWidth", "opBandWidth",
      "zoneAutoBoot", "extraZoneAttr"
    };

  /**
   * The same path as AGENT_ZONE_MIB_URI, without the trailing slash.
   */
  public static final String ZONETABLE = "scm-container/Zones/ZoneTable/ZoneEntry";

  /**
   * Persists a zone and its associated information in a database
   *
   * @param zone Zone to be persisted
   * @return ID of the persisted zone, or -1 if no connection is available
   */
  public static long persistZone (SCMZone zone)
    throws SMDatabaseException
    {
      // With no connection nothing is written and -1 is returned, so callers must treat -1 as "not
      // saved".
      Connection connection = MSDB.getConnection();
			if (connection == null)	{
				return -1;
			}
      long zoneId = -1;
      try {
        CallableStatement set = connection.prepareCall(SP_SAVE_SCM_ZONE);
        // The ID slot is registered as an output before it is filled as an input, so the procedure
        // can return the ID it assigned.
        set.registerOutParameter(SP_SAVE_SCM_ZONE_ID, java.sql.Types.NUMERIC);
        setNullable(set, SP_SAVE_SCM_ZONE_ID, zone.getID());
        set.setString(SP_SAVE_SCM_ZONE_NAME, zone.getZoneName());
        // The state is stored as a numeric code string. A null or unrecognised state is saved as
        // "0", the same code as INSTALLED.
        set.setString(SP_SAVE_SCM_ZONE_STATE, zoneState2DBState(zone.getState()));
        // Boolean flags go to the database as "T" or "F".
        set.setString(SP_SAVE_SCM_IS_GLOBAL, zone.isGlobal()?"T":"F");
        set.setString(SP_SAVE_SCM_ZONE_PATH, zone.getZonePath());
        set.setString(SP_SAVE_SCM_NETWORK_IP, zone.getZoneIP());
        set.setString(SP_SAVE_SCM_NETWORK_NAME, zone.getNetworkInterface());
        set.setLong(SP_SAVE_SCM_POOL_ID, zone.getPoolID());
        set.setLong(SP_SAVE_SCM_CPU_SHARES, zone.getCPUShare());
        set.setLong(SP_SAVE_SCM_MAX_CPU_SHARES, zone.getMaxCPUShares());
        set.setFloat(SP_SAVE_SCM_MEMORY_CAP, zone.getMemoryCAP());
        // getIPQSInfo() must be non-null, since it is dereferenced for three parameters.
        set.setString(SP_SAVE_SCM_IPQS_ENABLE, zone.getIPQSInfo().isIPQSEnabled()?"T":"F");
        set.setFloat(SP_SAVE_SCM_ZONE_INPUT__BANDWIDTH, zone.getIPQSInfo().getMaxInputBandWidth());
        set.setFloat(SP_SAVE_SCM_ZONE_OUTPUT_BANDWIDTH,
                     zone.getIPQSInfo().getMaxOutputBandWidth());
        set.setFloat(SP_SAVE_SCM_ZONE_INPUT__BANDWIDTH, zone.getIPQSInfo().getMaxInputBandWidth());

        set.setString(SP_SAVE_SCM_AUTOBOOT, zone.isAutoboot()?"T":"F");
        set.setString(SP_SAVE_SCM_ZONE_HOSTNAME, zone.getZoneHostName());
        set.execute();
        // Read the ID only after execute. JDBC getLong gives 0 if the procedure returned SQL NULL.
        zoneId = set.getLong(SP_SAVE_SCM_ZONE_ID);
        closeCall(set);
        // The commit happens only after every step succeeded. On SQLException the work is rolled
        // back, and the finally block closes the connection on every path.
        connection.commit();
      } catch (SQLException e) {
        e.printStackTrace(logWriter);
        MSDB.rollback(connection);
        throw getSMDatabaseException(e);
      } finally {
        MSDB.closeConnection(connection);
      }

      return zoneId;
    }

	/**
	 * Returns all zones configured on a Host
	 *
	 * @param hid - ID associated with the host
	 */
	public static SCMZone[] getZonesByHost (long hid)
		throws SMDatabaseException
		{
			Connection connection = MSDB.getConnection();
			try {
				CallableStatement set =
					connection.prepareCall(SP_GET_ZONES_BY_HOST);
				// The cursor output must be registered before execute. The rows are then read from
				// it through getObject.
				set.registerOutParameter(SP_GET_ZONES_BY_HOST_CSR, OracleTypes.CURSOR);
				set.setLong(SP_GET_ZONES_BY_HOST_HID, hid);
				set.execute();
				OracleResultSet resultSet =
					(OracleResultSet)set.getObject(SP_GET_ZONES_BY_HOST_CSR);
				Vector vecZones = new Vector();
				while (resultSet.next()) {
					vecZones.addElement(createZoneFromDBData(resultSet));
				}
				closeCall(set);
				// A host with no zones yields an empty array, not null.
				SCMZone[] zones = new SCMZone[vecZones.size()];
				vecZones.copyInto(zones);
				return zones;
			}	catch (SQLException e) {
        logWriter.println("getZonesByHost: Exception" + e);
				throw getSMDatabaseException(e);
			} finally {
        MSDB.closeConnection(connection);
      }
		}

	/**
	 * Returns all zones configured on a Pool
	 *
	 */
	public static SCMZone[] getZonesByPool (long pId)
		throws SMDatabaseException
		{
			Connection connection = MSDB.getConnection();
			try {
				CallableStatement set =
					connection.prepareCall(SP_GET_ZONES_BY_POOL);
				// Same steps as getZonesByHost, keyed by pool ID.
				set.registerOutParameter(SP_GET_ZONES_BY_POOL_CSR, OracleTypes.CURSOR);
				set.setLong(SP_GET_ZONES_BY_POOL_PID, pId);
				set.execute();
				OracleResultSet resultSet =
					(OracleResultSet)set.getObject(SP_GET_ZONES_BY_POOL_CSR);
				Vector vecZones = new Vector();
				while (resultSet.next()) {
					vecZones.addElement(createZoneFromDBData(resultSet));
				}
				closeCall(set);
				SCMZone[] zones = new SCMZone[vecZones.size()];
				vecZones.copyInto(zones);
				return zones;
			}	catch (SQLException e) {
        logWriter.println("getZonesByPool: Exception" + e);
				throw getSMDatabaseException(e);
			} finally {
        MSDB.closeConnection(connection);
      }
		}


  /**
   * Retrieves information about a Zone from a data base.
   *
   * @param zid Zone ID of the zone whose info is to be got
   * @return Extracted Zone info
   * @exception SMDatabaseException If any SQL operations fail
   */
	public static final SCMZone getZoneByID (long zid)
		throws SMDatabaseException
		{
	  	Connection connection = MSDB.getConnection();
			CallableStatement set = null;
      try
        {
					set = connection.prepareCall(SP_GET_ZONE_BY_ZID_DEF);
					set.registerOutParameter(SP_GET_ZONE_BY_ZID_CSR, OracleTypes.CURSOR);
					set.setLong(SP_GET_ZONE_BY_ZID, zid);
					set.execute();
          ResultSet zoneInfo = (ResultSet) set.getObject(SP_GET_ZONE_BY_ZID_CSR);
          // Exactly one row is expected. No row and a second row both raise SMDatabaseException
          // carrying the ID.
          boolean zExists = zoneInfo.next();
          if (zExists == false)
          {
            throw new SMDatabaseException("No Zone Found with ID:" + zid);
          }
          SCMZone zInfo = createZoneFromDBData(zoneInfo);
          if (zoneInfo.next() == true) {
            throw new SMDatabaseException
              ("Can't have more than one Zone with the same zone ID:" + zid);
          } else {
            return zInfo;
          }
				}	catch (SQLException e) {
        logWriter.println("getZonesByID: Exception" + e);
				throw getSMDatabaseException(e);
			} finally {
				// set is still null here if prepareCall threw, so closeCall receives null on that
				// path.
				closeCall(set);
        MSDB.closeConnection(connection);
      }
		}

	/**
	 * Create a SCMZone object given a ResultSet
	 *
	 * @param dbZoneRS ResultSet positioned on a zone row
	 * @return SCMZone built from data present in the ResultSet
	 */
	private static SCMZone createZoneFromDBData (ResultSet dbZoneRS)
		throws SQLException
		{
			// Reads only the row the cursor is on, so the caller must already have called next().
			// A null autoboot or is_global column throws NullPointerException, while a null
			// ipqos_enabled reads as false.
			return new SCMZone(dbZoneRS.getLong("zone_id"),
                         dbZoneRS.getString("zone_name"),
                         dbZoneRS.getString("zone_path"),
                         dbZoneRS.getString("autoboot").equals("T"),
                         dbZoneRS.getString("network_name"),
                         dbZoneRS.getString("network_ip"),
                         dbZoneRS.getString("zone_hostname"),
                         dbZoneRS.getLong("cpu_shares"),
                         dbZoneRS.getLong("max_cpushares"),
                         dbZoneRS.getLong("avl_cpushares"),
                         dbZoneRS.getLong("memory_cap"),
                         new SCMIPQSInfo(dbZoneRS.getFloat("ip_bandwidth"),
                                         dbZoneRS.getFloat("op_bandwidth"),
                                         "T".equals(dbZoneRS.getString("ipqos_enabled"))),
                         dbZoneRS.getString("zone_state"),
                         dbZoneRS.getString("is_global").equals("T"),
                         dbZoneRS.getLong("pool_id"),
                         dbZoneRS.getString("resource_pool_name"),
                         dbZoneRS.getLong("host_id"),
                         dbZoneRS.getString("host_name"), null);
		}

	/**
	 * Deletes a zone from the db.
	 *
	 * @param zid zone ID of the zone to be deleted
	 */
	public static void deleteZone(long zid)
		throws SMDatabaseException
		{
			Connection connection = MSDB.getConnection();
			CallableStatement set = null;
      try
        {
					set = connection.prepareCall(SP_DELETE_ZONE);
					set.setLong(SP_DELETE_ZONE_ZID, zid);
					set.execute();
          // The delete is committed at once on this connection.
          connection.commit();
				}	catch (SQLException e) {
        logWriter.println("getZonesByID: Exception" + e);
				throw getSMDatabaseException(e);
			} finally {
				closeCall(set);
        MSDB.closeConnection(connection);
      }
		}

  /**
   * Gets the DB code for a zone state.
   * @param state Zone state
   * @returns state code corresponding to DB code
   */
  private static String zoneState2DBState(String state)
  {
    // Codes: INSTALLED "0", RUNNING "1" through DELETING "9". Null and unknown states also give
    // "0", so they are stored the same as INSTALLED. Keep these codes in step with the database.
    if (state == null)
      {
        return "0";
      }

    if (state.equals(SCMZone.INSTALLED))
      {
        return "0";
      } else

        if (state.equals(SCMZone.RUNNING))
          {
            return "1";
          } else

            if (state.equals(SCMZone.READY))
              {
                return "2";
              } else

                if (state.equals(SCMZone.HALT))
                  {
                    return "3";
                  } else

                    if (state.equals(SCMZone.INCOMPLETE))
                      {
                        return "4";
                      } else

                        if (state.equals(SCMZone.UNINSTALL))
                          {
                            return "5";
                          } else

                            if (state.equals(SCMZone.REBOOT))
                              {
                                return "6";
                              } else

                                if (state.equals(SCMZone.CONFIGURED))
                                  {
                                    return "7";
                                  } else

                                    if (state.equals(SCMZone.BOOT))
                                      {
                                        return "8";
                                      } else{
                                        if (state.equals(SCMZone.DELETING))
                                          {
                                            return "9";
                                          } else {
                                            return "0";
                                          }
                                      }
  }
}
