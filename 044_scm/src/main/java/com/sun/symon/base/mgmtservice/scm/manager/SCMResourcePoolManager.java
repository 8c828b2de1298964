/*
 * Reads and writes Solaris resource pool records through Oracle stored procedures and turns their
 * cursor rows into SCMResourcePool objects or into host, pool and zone tree nodes. The public
 * lookups, the save and the delete each take their own connection from MSDB, run one procedure,
 * and close the statement and connection in finally. getAllResourcePools instead works on a
 * connection its caller owns and leaves it open. Every pool object is built from a cursor row by
 * createResourcePool, so all read paths depend on the same column names. The public methods log a
 * database failure and rethrow it as SMDatabaseException; persistResourcePool returns -1 instead,
 * and the tree builders let SQLException through.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMZoneTree;
import com.sun.symon.base.client.service.SMDatabaseException;
import com.sun.symon.base.mgmtservice.common.MSDB;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public final class SCMResourcePoolManager extends SCMDB
{

	/**
	 * Passed to Vector.toArray so the result is typed SCMResourcePool[]; when there are no rows,
	 * toArray hands back this shared zero-length instance itself.
	 */
	private static final SCMResourcePool[] EMPTY_RESOURCE_POOL_ARRAY = new SCMResourcePool[0];

	static final String DEFAULT_RESOURCE_POOL_NAME = "pool_default";

	static final String AGENT_RESOURCE_POOL_MIB_COLUMN_NAME = "poolName";
	static final String AGENT_RESOURCE_POOL_MIB_URL = "/mod/scm-container/Pools/PoolTable/PoolEntry/";

	/**
	 * Five agent MIB column names; the trailing comma adds no element, so only indices 0 to 4 are
	 * valid.
	 */
	static final String[] AGENT_RESOURCE_POOL_MIB_COLUMNS = new String[] {
      "schedClass", "mincpus", "maxcpus",
      "maxCPUShares", "objectives", 
      
	};

	static final String AGENT_RESOURCE_POOL_CURRENT_CPU_URL	= "/mod/scm-container/Pools/PoolTable/PoolEntry/cpus#";

	/**
	 * Seven names in order: the pool name column, the five attribute columns, then "default". It
	 * reads AGENT_RESOURCE_POOL_MIB_COLUMNS by index, so that array must keep five entries in this
	 * order and stay declared above, since static fields initialize in text order.
	 */
	static final String[] SYNC_AGENT_RESOURCE_POOL_MIB_COLUMNS = new String[] {
      AGENT_RESOURCE_POOL_MIB_COLUMN_NAME,
      AGENT_RESOURCE_POOL_MIB_COLUMNS[0], AGENT_RESOURCE_POOL_MIB_COLUMNS[1],
      AGENT_RESOURCE_POOL_MIB_COLUMNS[2], AGENT_RESOURCE_POOL_MIB_COLUMNS[3],
      AGENT_RESOURCE_POOL_MIB_COLUMNS[4], "default"};

	/**
	 * Takes the host ID at position 1 and returns a cursor at position 2; some callers below use
	 * the literal 2 for the cursor.
	 */
	private static final String SP_GET_HOST_RESOURCEPOOLS = "{call sp_get_resource_pools(?, ?)}";
	private static final int SP_GET_HOST_RESOURCEPOOLS_HOST_ID = 1;

	private static final String SP_GET_HOST_DEFAULT_RESOURCEPOOL = "{call sp_get_default_resource_pool(?, ?)}";
	private static final int SP_GET_HOST_DEFAULT_RESOURCEPOOL_HOST_ID = 1;
	private static final int SP_GET_HOST_DEFAULT_RESOURCEPOOL_CSR = 2;

	private static final String SP_GET_RESOURCEPOOL = "{call sp_get_resource_pool(?, ?)}";
	private static final int SP_GET_RESOURCEPOOL_ID = 1;
	private static final int SP_GET_RESOURCEPOOL_CSR = 2;

	/**
	 * Takes an Oracle collection of pool IDs at position 1 and returns a cursor at position 2.
	 */
	private static final String SP_GET_RESOURCEPOOLS = "{call sp_get_resource_pools_info(?, ?)}";

	private static final int SP_GET_RESOURCEPOOLS_ID = 1;
	private static final int SP_GET_RESOURCEPOOLS_CSR = 2;

	/**
	 * Pool name and host name go in at positions 1 and 2; the pool ID comes back at position 3.
	 */
	private static final String SP_GET_RESOURCEID = "{call sp_get_poolid_by_names(?, ?, ?)}";

  private static final int SP_GET_RESOURCEID_POOLNAME = 1;
  private static final int SP_GET_RESOURCEID_HOSTNAME = 2;
  private static final int SP_GET_RESOURCEID_ID = 3;

	//
	// Save resource pool constants
	//

	static final String SP_SAVE_RESOURCE = "{call sp_save_scm_resource_pool(" + createParamString(11) + ")}";

	/**
	 * Parameter positions 1 to 11 for SP_SAVE_RESOURCE, whose placeholder list comes from
	 * createParamString(11); position 1 is both bound as input and read back as output.
	 */
	static final int P_SAVE_RESOURCE_ID                  =  1;
  static final int P_SAVE_RESOURCE_NAME                =  2;
  static final int P_SAVE_RESOURCE_DESC                =  3;
  static final int P_SAVE_RESOURCE_SCHED_CLASS         =  4;
  static final int P_SAVE_RESOURCE_MIN_CPU             =  5;
  static final int P_SAVE_RESOURCE_MAX_CPU             =  6;
  static final int P_SAVE_RESOURCE_MEMSET              =  7;
  static final int P_SAVE_RESOURCE_HOST_ID             =  8;
  static final int P_SAVE_RESOURCE_IS_DEFAULT          =  9;
  static final int P_SAVE_RESOURCE_OBJECTIVE           = 10;
  static final int P_SAVE_RESOURCE_MAX_CPU_SHARES      = 11;

	//
	// Delete resource pool constants
	//

	static final int SP_DELETE_RESOURCE_ID = 1;

	/**
	 * One placeholder, bound from SP_DELETE_RESOURCE_ID.
	 */
	static final String SP_DELETE_RESOURCE = "{call sp_delete_resource_pool(" +	createParamString(1) + ")}";

	/**
	 * Save the values contained in a resource pool object to the database.
	 *
	 * @return the saved pool ID, or -1 on a database error
  */
	static long persistResourcePool(SCMResourcePool p) throws SMDatabaseException {
		long poolID = p.getResourcePoolID();
		String poolName = p.getResourcePoolName();
		String poolDescription = p.getResourcePoolDescription();
		// String concatenation turns the scheduler class into text whatever its declared type, so
		// it can be bound with setString.
		String poolSchedulerClass = "" + p.getSchedulerClass();

		long poolMinCPU = p.getMinCPU();
		long poolMaxCPU = p.getMaxCPU();

		long poolMemory = p.getMemory();
		long poolHostID = p.getHostID();
		// The default flag travels as "1" or "0"; the readers below treat only "1" as default, so
		// a saved flag reads back unchanged.
		String poolIsDefault = (p.isDefault() ? "1" : "0");
		String poolObjectives = p.getObjectives();
		long poolMaxCPUShares = p.getMaxCPUShares();

		Connection conn = MSDB.getConnection();
		CallableStatement call = null;

		long resourceID = 0;

    try {
      call = conn.prepareCall(SP_SAVE_RESOURCE);
      // Registering position 1 as OUT as well as binding it lets the procedure hand back the ID it
      // saved the pool under.
      call.registerOutParameter(P_SAVE_RESOURCE_ID, Types.NUMERIC);

			// An ID of 0 is bound as SQL NULL rather than 0; any other value is sent as the pool
			// ID to save under.
			if (poolID == 0) {
        call.setNull(P_SAVE_RESOURCE_ID, Types.NUMERIC);
      } else {
        call.setLong(P_SAVE_RESOURCE_ID, poolID);
      }

      call.setString(P_SAVE_RESOURCE_NAME, poolName);
      call.setString(P_SAVE_RESOURCE_DESC, poolDescription);
      call.setString(P_SAVE_RESOURCE_SCHED_CLASS, poolSchedulerClass);
      call.setLong  (P_SAVE_RESOURCE_MIN_CPU, poolMinCPU);
      call.setLong  (P_SAVE_RESOURCE_MAX_CPU, poolMaxCPU);
      call.setLong  (P_SAVE_RESOURCE_MEMSET, poolMemory);
      call.setLong  (P_SAVE_RESOURCE_HOST_ID, poolHostID);
      call.setString(P_SAVE_RESOURCE_IS_DEFAULT, poolIsDefault);
      // Binding order does not matter because each value goes to an explicit position, so position
      // 11 may be set before 10.
      call.setLong(P_SAVE_RESOURCE_MAX_CPU_SHARES, poolMaxCPUShares);
      call.setString(P_SAVE_RESOURCE_OBJECTIVE, poolObjectives);

			call.execute();

			// JDBC getLong yields 0 if the procedure leaves the OUT value NULL.
			resourceID = call.getLong(P_SAVE_RESOURCE_ID);

	  // The save is committed only here, after the ID has been read; an exception before this line
	  // skips the commit.
	  conn.commit();

		} catch (SQLException e) {
			logWriter.println("saveResource: Exception: " + e);
      e.printStackTrace(logWriter);
		  // The SQLException is logged with its stack trace and not rethrown, so callers must
		  // check for -1 rather than catch an exception.
		  return -1;
		} finally {
			closeCall(call);
		  MSDB.closeConnection(conn);
		}

    return resourceID;

  } // persistResourcePool

  /**
   * Delete the resource pool with the given resource ID.
   *
   * @param resourceID ID of resource to delete
   * @exception SMDatabaseException error in delete
   */
	public static void deleteResource(long resourceID) throws SMDatabaseException {
		CallableStatement call = null;
		Connection conn = MSDB.getConnection();
		try {
			call = conn.prepareCall(SP_DELETE_RESOURCE);
			call.setLong(SP_DELETE_RESOURCE_ID, resourceID);
			call.execute();

			conn.commit();
		} catch (SQLException e) {
			// Changes from the failed call are rolled back before the connection is closed in
			// finally.
			MSDB.rollback(conn);
			logWriter.println("deleteResource: Exception: " + e);
			// The SQLException is wrapped by getSMDatabaseException and thrown after finally has
			// closed the statement and connection.
			throw getSMDatabaseException(e);
		} finally {
			closeCall(call);
			closeConnection(conn);
		}
	}

  /**
   * Return the array of resource pool objects for the given list of resource ids.
   *
   * @param resourceIDs in long[]
   * @return SCMResourcePool[].
   */
  public static SCMResourcePool[] getResourcePools(long resourceIDs[]) throws SMDatabaseException{
		Vector v = new Vector();
	  Connection conn = MSDB.getConnection();
		CallableStatement call = null;
		try {
			call = conn.prepareCall(SP_GET_RESOURCEPOOLS);
			call.registerOutParameter(SP_GET_RESOURCEPOOLS_CSR, oracle.jdbc.driver.OracleTypes.CURSOR);
      // The cast needs a statement from the Oracle driver; setARRAY passes the whole ID list as
      // one collection parameter.
      OracleCallableStatement ocall = (OracleCallableStatement) call;
      // Descriptor for the database collection type SCM.TYPE_POOLIDS, looked up on this
      // connection; new ARRAY converts the long[] into an instance of it.
      ArrayDescriptor arrayd = ArrayDescriptor.createDescriptor("SCM.TYPE_POOLIDS", conn);
      ocall.setARRAY(SP_GET_RESOURCEPOOLS_ID, new ARRAY(arrayd, conn, resourceIDs));

			call.execute();

			ResultSet rs = (ResultSet)call.getObject(SP_GET_RESOURCEPOOLS_CSR);

			// Builds one pool per cursor row, in the order the procedure returns them; the result
			// length is the row count, which need not equal resourceIDs.length.
			while (rs.next()) {
				SCMResourcePool port = createResourcePool(rs);
				v.addElement(port);
			}
			conn.commit();

      // copyInto fills an array sized to the row count, so zero rows give a zero-length array, not
      // null.
      SCMResourcePool [] resources = new SCMResourcePool[v.size()];
      v.copyInto(resources);

      return resources;
		} catch (SQLException e){
			logWriter.println("getResourcePools: Exception: " + e);
			throw getSMDatabaseException(e);
		} finally{
			closeCall(call);
			closeConnection(conn);
		}
  }// getResourcePools

  /**
   * Looks up a pool ID by pool name and host name through an OUT parameter. It returns whatever
   * the procedure writes at position 3, with NULL mapped to 0 by getLong. Any SQLException becomes
   * SMDatabaseException.
   */
  public static long getResourcePoolID(String poolName, String hostName)
    throws SMDatabaseException {

    Connection conn = MSDB.getConnection();
    CallableStatement call = null;

    long returnID = -1;

    try {

      call = conn.prepareCall(SP_GET_RESOURCEID);

      call.setString(SP_GET_RESOURCEID_POOLNAME, poolName);
      call.setString(SP_GET_RESOURCEID_HOSTNAME, hostName);
      call.registerOutParameter(SP_GET_RESOURCEID_ID, Types.NUMERIC);
      call.execute();

      returnID = call.getLong(SP_GET_RESOURCEID_ID);

    } catch (SQLException e) {
      logWriter.println("getResourceID: Exception: " + e);
      throw getSMDatabaseException(e);
    } finally {
      closeCall(call);
      closeConnection(conn);
    }

    return returnID;

  } // getResourceID

  /**
   * Return the array of resource pool objects for the given host.
   *
   * @param hostID is the ID of the host whose pools should be returned
   * @return an array of resource pool objects.
	 */
	public static SCMResourcePool[] getResourcePools(long hostID)
			throws SMDatabaseException {

		Vector v = new Vector();

		Connection conn = MSDB.getConnection();
		CallableStatement call = null;

		try {

			call = conn.prepareCall(SP_GET_HOST_RESOURCEPOOLS);
			// Literal positions 2 (cursor) and 1 (host ID) match SP_GET_HOST_RESOURCEPOOLS and
			// SP_GET_HOST_RESOURCEPOOLS_HOST_ID.
			call.registerOutParameter(2, oracle.jdbc.driver.OracleTypes.CURSOR);
			call.setLong(1, hostID);

			call.execute();

			ResultSet rs = (ResultSet)call.getObject(2);

			while (rs.next()) {
				SCMResourcePool port = createResourcePool(rs);
				v.addElement(port);
			}

			return (SCMResourcePool[])v.toArray(EMPTY_RESOURCE_POOL_ARRAY);

		} catch (SQLException e) {
			logWriter.println("getResourcePools: Exception: " + e);
			throw getSMDatabaseException(e);
		} finally {
			closeCall(call);
			closeConnection(conn);
		}
	}

	/**
	* Return the default resource pool object for the given host.
	*
	* @param hostID is the ID of the host whose default pool should be returned
	* @return the default resource pool object.
	*/
	public static SCMResourcePool getDefaultResourcePool(long hostID) throws SMDatabaseException {
		Connection conn = MSDB.getConnection();
		CallableStatement call = null;
		try {
			call = conn.prepareCall(SP_GET_HOST_DEFAULT_RESOURCEPOOL);
			call.registerOutParameter(SP_GET_HOST_DEFAULT_RESOURCEPOOL_CSR, oracle.jdbc.driver.OracleTypes.CURSOR);
      call.setLong(SP_GET_HOST_DEFAULT_RESOURCEPOOL_HOST_ID, hostID);
			call.execute();
			ResultSet rs = (ResultSet)call.getObject(SP_GET_HOST_DEFAULT_RESOURCEPOOL_CSR);

      // Only the first row is read. An empty cursor and a first row not flagged default are both
      // raised as SQLException, so the catch below logs them and converts them to
      // SMDatabaseException like driver errors.
      if(rs.next() == false){
        throw new SQLException("In consistant Database - Default Resource Pool is not present for the host ID: " + hostID);
      }
      SCMResourcePool pool =  createResourcePool(rs);
      if(pool.isDefault() == false){
        throw new SQLException("Either SQL Procedure is fetching non-default pool or some thing is wrong in setting the isDefault() values of Resource Pool Object, read pool name:" + pool.getResourcePoolName());
      }
      return pool;
		} catch (SQLException e) {
			logWriter.println("getDefaultResourcePool: Exception: " + e);
			throw getSMDatabaseException(e);
		} finally {
			closeCall(call);
			closeConnection(conn);
		}
	}

	/**
	 * Return the resource pool object for a given resource
	 * pool ID.
	 *
	 * @param resourcePoolID is the ID of the resource pool to retrieve
	 * @return the resource pool object
	 */
	public static SCMResourcePool getResourcePool(long resourcePoolID) throws SMDatabaseException {
		Connection conn = MSDB.getConnection();
		CallableStatement call = null;
		try {
			SCMResourcePool resource = null;
			call = conn.prepareCall(SP_GET_RESOURCEPOOL);
			call.registerOutParameter(SP_GET_RESOURCEPOOL_CSR, oracle.jdbc.driver.OracleTypes.CURSOR);
			call.setLong(SP_GET_RESOURCEPOOL_ID, resourcePoolID);
			call.execute();
			// Literal 2 is the same position as SP_GET_RESOURCEPOOL_CSR.
			ResultSet rs = (ResultSet)call.getObject(2);
			// Each row overwrites resource, so with several rows the last one wins and with none
			// the method returns null.
			while (rs.next()) {
				resource = createResourcePool(rs);
			}
      return resource;
		} catch (SQLException e) {
			logWriter.println("getResourcePool: Exception: " + e);
			throw getSMDatabaseException(e);
		} finally {
			closeCall(call);
			closeConnection(conn);
		}
	}

	/**
	 * Creates a pool tree node, given hostNode, for each pool row of that host, and on Solaris 10
	 * hosts also creates zone nodes for each pool. It uses the caller's connection without
	 * committing or closing it and lets SQLException propagate. A null connection or host node
	 * makes it return without querying.
	 */
	static void getAllResourcePools(Connection conn, SCMHostTree hostNode)
		throws SQLException
	{
		if (conn == null || hostNode == null) {
			return;
		}

		CallableStatement call = conn.prepareCall(SP_GET_HOST_RESOURCEPOOLS);
		call.registerOutParameter(2, oracle.jdbc.driver.OracleTypes.CURSOR);

		call.setLong(SP_GET_HOST_RESOURCEPOOLS_HOST_ID, hostNode.getHostID());

		call.execute();
		ResultSet rs = (ResultSet)call.getObject(2);

		while (rs.next()) {
			// Example: pool ID 7 gets tree node ID 20007, while 7 itself is passed as the last
			// constructor argument.
			long id = rs.getLong("resource_pool_id");
			String name = rs.getString("resource_pool_name");
			// tree node IDs for pools are offset by 20000
			SCMResourcePoolTree poolNode = new SCMResourcePoolTree(id + 20000L, hostNode, name, hostNode.getPort(), hostNode.getHostID(), id);
			boolean is_default_int = false;
			String is_default = rs.getString("is_default");
			// Only the exact string "1" marks the default pool, matching the encoding
			// persistResourcePool writes.
			if (is_default.equals("1"))	is_default_int = true;
			poolNode.setIsDefault(is_default_int);

			// The pool node copies the host's version string. isSolaris10 on it decides whether
			// the pool becomes a folder and gets its zones loaded, so pools on other versions stay
			// leaves with no zone query.
			String version = hostNode.getVersion();
			poolNode.setVersion (version);
			if (isSolaris10(version)) {
				poolNode.setIsFolder(true);
				getAllZoneNode(conn, poolNode);
			}
		}
		// The result set and statement are closed only after the loop, including the nested zone
		// queries, which open their own statements on the same connection.
		rs.close();
		closeCallableStmt(call);
	}

	/**
	 * Creates a zone tree node, given poolNode, for each zone row the procedure returns for that
	 * pool's ID. It follows the same connection and error rules as getAllResourcePools.
	 */
	private static void getAllZoneNode(Connection conn, SCMResourcePoolTree poolNode)
		throws SQLException
	{
		if (conn == null || poolNode == null) {
			return;
		}

		CallableStatement call = conn.prepareCall("{call sp_get_zones_by_poolid(?, ?)}");
		call.registerOutParameter(2, oracle.jdbc.driver.OracleTypes.CURSOR);

		call.setLong(1, poolNode.getResourcePoolID());

		call.execute();
		ResultSet rs = (ResultSet)call.getObject(2);

		while (rs.next()) {
			// Example: zone ID 3 gets tree node ID 40003, while its zone ID and pool ID are passed
			// unchanged.
			long zoneID = rs.getLong("zone_id");
			String zoneName = rs.getString("zone_name");

			// tree node IDs for zones are offset by 40000
			new SCMZoneTree(zoneID + 40000L, poolNode, zoneName, poolNode.getPort(), poolNode.getHostID(), poolNode.getResourcePoolID(), zoneID);

		}
	  rs.close();
    closeCallableStmt(call);
	}

	/**
	 * Builds one SCMResourcePool from the current cursor row. Every pool read path above goes
	 * through it, so each procedure's cursor must supply all the columns named here.
	 */
	private static final SCMResourcePool createResourcePool(ResultSet rs)
		throws SQLException
	{
  	long poolID = rs.getLong("resource_pool_id");
	  String poolName = rs.getString("resource_pool_name");
  	String poolDescription = rs.getString("description");
	  String poolSchedulerClass = rs.getString("sched_class");

		// CPU and memory columns are read as float and truncated toward zero by intValue, so 1.75
		// becomes 1; only avail_cpu keeps its fraction.
		int poolMinCPU = new Float(rs.getFloat("mincpu")).intValue();
		int poolMaxCPU = new Float(rs.getFloat("maxcpu")).intValue();

		float currentCPU = rs.getFloat("avail_cpu");

		int poolMemory = new Float(rs.getFloat("memory")).intValue();
		int currentMemory = new Float(rs.getFloat("avail_mem")).intValue();

		String poolHostName = rs.getString("host_name");

  	long poolHostID = rs.getLong("host_id");
	  String poolObjectives = rs.getString("objectives");
  	long poolMaxCPUShares = rs.getLong("maxcpushares");

		// Always passed as 0; the available amounts come from avail_cpu and avail_mem.
		int poolCurrentMemory = 0;

		// set this flag in pool object...
		boolean isDefault = false;
		String is_default = rs.getString("is_default");
		// Same "1"-only rule as in getAllResourcePools.
		if (is_default.equals("1"))	isDefault = true;

		// Arguments follow the constructor's order, which differs from the read order above: max
		// CPU shares and objectives come right after the CPU limits.
		SCMResourcePool pool = new SCMResourcePool(poolID,
                                               poolName,
                                               poolDescription,
                                               poolSchedulerClass,
                                               poolMinCPU,
                                               poolMaxCPU,
                                               poolMaxCPUShares,
                                               poolObjectives,
                                               poolMemory,
                                               isDefault,
                                               poolHostID,
                                               poolHostName,
                                               poolCurrentMemory,
                                               currentCPU,
                                               currentMemory);
		return pool;
	}
}
