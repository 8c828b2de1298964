/*
 * Maps the container manager's hosts, tree nodes, projects, container masters and containers to
 * stored procedure calls named by the SCMDBProcedures constants. Reads go through query, which
 * reads the cursor a procedure returns and turns each row into an object through readRow. Writes
 * go through update, which binds the parameters, reads back one numeric out value (usually the
 * saved row's id), commits, and rolls back on failure. The tree readers keep one connection for a
 * whole recursive walk, and the protected helpers at the end are open to subclasses and package
 * classes.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMReferenceExistsException;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.service.SMDatabaseException;
import com.sun.symon.base.mgmtservice.common.MSDB;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Data access for the container manager's hosts, tree nodes, projects, container masters and
 * containers through the stored procedures of SCMDBProcedures; each public method opens its own
 * connection and always closes it.
 */
public class SCMDB implements SCMDBProcedures {

    /**
     * Picks the service controller's writer if the controller exists when this class loads, and
     * the info writer otherwise. The choice is made once, at class load.
     */
    protected static MSLogPrintWriter logWriter = SCMServiceController.getInstance() != null
        ? SCMServiceController.getInstance().getLogWriter() : MSLogPrintWriter.getInfoWriter();

    /** Topology types of the two trees kept in the node table. */
    public static final int HOST_TOPOLOGY = 1;
    /**
     * The topology number is passed to the node procedures so that both trees can share one node
     * table.
     */
    public static final int CONTAINER_TOPOLOGY = 2;

    /** Node types: a folder (group), a host, a container master. */
    public static final String FOLDER_NODE = "F";
    /**
     * A host node's row carries its host id, while a master node's row carries its master id (see
     * fillTree).
     */
    public static final String HOST_NODE = "H";
    public static final String MASTER_NODE = "M";

    /** Row kinds read by readRow. */
    private static final int HOST = 0, PROJECT = 1, MASTER = 2, CONTAINER = 3, VALUE = 4, NODE = 5;

    /**
     * Parameter list for procedures whose only parameter is the result cursor.
     */
    private static final Object[] NONE = new Object[0];

    // ------------------------------------------------------------------ hosts

    public static SCMHost getHost(long hostID) throws SMDatabaseException {
        // Each single-object lookup returns the first row, and an empty result becomes an
        // SMDatabaseException rather than null.
        Vector v = query(SP_GET_HOST, SP_GET_HOST_CSR, new Object[] {new Long(hostID)}, HOST);
        if (v.isEmpty()) throw new SMDatabaseException("No host found with ID:" + hostID);
        return (SCMHost) v.get(0);
    }

    public static long getHostID(String hostName) throws SMDatabaseException {
        // A lookup done through update: the procedure writes the id into its out parameter. If it
        // leaves that parameter NULL, getLong yields 0.
        return update(SP_GET_HOSTID, new Object[] {hostName}, SP_GET_HOSTID_ID);
    }

    public static SCMHost[] searchHosts(String name, String address, String ver, int cpus, int mem, int sortBy)
        throws SMDatabaseException {
        // Bound in this order around the cursor index. Positions 3, 6 and 7 are passed as SQL
        // NULL.
        Vector v = query(SP_SEARCH_HOSTS, SP_SEARCH_HOSTS_CSR, new Object[] {name, ver, null, new Integer(cpus),
            new Integer(mem), null, null, address, new Integer(sortBy)}, HOST);
        return (SCMHost[]) v.toArray(new SCMHost[v.size()]);
    }

    /** Saves the host (a new one when its id is 0) and, when new, places it at the top of the host tree. */
    public static void addHost(SCMHost host) throws SMDatabaseException {
        // Newness must be read here, because setHostID below replaces the id with the one the
        // procedure returns.
        boolean isNew = host.getHostID() == 0;
        long id = update(SP_SAVE_HOST, new Object[] {new Long(host.getHostID()), host.getHostName(),
            new Integer(host.getPort()), host.getVersion(), host.getPlatform(), new Integer(host.getProcessors()),
            new Integer(host.getMemory()), new Integer(host.getFrequency())}, SP_SAVE_HOST_HOSTID);
        host.setHostID(id);
        if (isNew) {
            // Node id 0 asks for a new node, and parent id 0 puts it at the top of the host tree.
            // The master id is left NULL.
            update(SP_SAVE_NODE, new Object[] {new Long(0), host.getHostName(), HOST_NODE, new Long(id), null,
                new Long(0), new Integer(HOST_TOPOLOGY)}, SP_SAVE_NODE_NODEID);
        }
    }

    public static void deleteHost(long hostID) throws SMDatabaseException {
        // If the database refuses the delete because rows still refer to the host, this surfaces
        // as SCMReferenceExistsException.
        update(SP_DELETE_HOST, new Object[] {new Long(hostID)}, 0);
    }

    public static String[] getListValues(String title) throws SMDatabaseException {
        // Rows of kind VALUE fall to readRow's default, so each entry is the row's first column as
        // a String.
        Vector v = query(SP_GET_LIST_VALUES, SP_GET_LIST_VALUES_OUT, new Object[] {title}, VALUE);
        return (String[]) v.toArray(new String[v.size()]);
    }

    // ------------------------------------------------------------------ trees

    public static SCMHostTree getHostTree() throws SMDatabaseException {
        // The root is an unsaved folder with id 0; fillTree reads its children as the nodes whose
        // parent id is 0.
        SCMHostTree root = new SCMHostTree(0, null, "Hosts", 0, 0);
        root.setIsFolder(true);
        Connection conn = connect();
        try {
            fillTree(conn, root, HOST_TOPOLOGY, true);
            return root;
        } catch (SQLException e) {
            throw getSMDatabaseException(e);
        } finally {
            closeConnection(conn);
        }
    }

    public static SCMContainerTree getContainerTree() throws SMDatabaseException {
        SCMContainerTree root = new SCMContainerTree(0, null, "Containers", true);
        Connection conn = connect();
        try {
            fillTree(conn, root, CONTAINER_TOPOLOGY, true);
            return root;
        } catch (SQLException e) {
            throw getSMDatabaseException(e);
        } finally {
            closeConnection(conn);
        }
    }

    public static SCMTreeNode[] getChildNodes(SCMTreeNode node) throws SMDatabaseException {
        Connection conn = connect();
        try {
            // Clears the children first so the read replaces them instead of adding to them. With
            // deep false, only one level is read.
            node.getChildren().clear();
            fillTree(conn, node, topology(node), false);
            return (SCMTreeNode[]) node.getChildren().toArray(new SCMTreeNode[node.getChildren().size()]);
        } catch (SQLException e) {
            throw getSMDatabaseException(e);
        } finally {
            closeConnection(conn);
        }
    }

    public static SCMTreeNode getAllChildNodes(SCMTreeNode node) throws SMDatabaseException {
        Connection conn = connect();
        try {
            node.getChildren().clear();
            fillTree(conn, node, topology(node), true);
            return node;
        } catch (SQLException e) {
            throw getSMDatabaseException(e);
        } finally {
            closeConnection(conn);
        }
    }

    public static long saveTreeNode(SCMTreeNode node) throws SMDatabaseException {
        SCMTreeNode parent = node.getParent();
        Long hostID = node instanceof SCMHostTree ? new Long(((SCMHostTree) node).getHostID()) : null;
        // A non-zero host id makes a host node, and otherwise the folder flag decides between
        // folder and master. For example, an SCMHostTree with host id 12 is saved as "H", and a
        // container-tree node that is not a folder is saved as "M", with its own id sent as the
        // master id.
        String type = hostID != null && hostID.longValue() != 0 ? HOST_NODE : node.isFolder() ? FOLDER_NODE : MASTER_NODE;
        // A node without a parent is saved under parent id 0, the top of its tree.
        long id = update(SP_SAVE_NODE, new Object[] {new Long(node.getID()), node.getName(), type, hostID,
            MASTER_NODE.equals(type) ? new Long(node.getID()) : null, new Long(parent == null ? 0 : parent.getID()),
            new Integer(topology(node))}, SP_SAVE_NODE_NODEID);
        // The returned id is written back so the next save of this node updates the same row.
        node.setID(id);
        return id;
    }

    public static void deleteTreeNode(long nodeID) throws SMDatabaseException {
        update(SP_DELETE_NODE, new Object[] {new Long(nodeID)}, 0);
    }

    private static int topology(SCMTreeNode node) {
        return node instanceof SCMHostTree ? HOST_TOPOLOGY : CONTAINER_TOPOLOGY;
    }

    /** Adds the node's children (and theirs, when deep) as read from the node table. */
    private static void fillTree(Connection conn, SCMTreeNode node, int topology, boolean deep) throws SQLException {
        // Each row is the Object[] that readRow builds for NODE: node id, name, type, host id,
        // master id, port and version, at indexes 0 to 6.
        Vector rows = cursor(conn, SP_GET_CHILD_NODES, SP_GET_CHILD_NODES_CSR,
            new Object[] {new Long(node.getID()), new Integer(topology)}, NODE);
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = (Object[]) rows.get(i);
            long id = ((Long) r[0]).longValue();
            String name = (String) r[1];
            SCMTreeNode child;
            if (topology == HOST_TOPOLOGY) {
                // A host-tree node takes its port from r[5] and its host id from r[3]; folder rows
                // read 0 for both when the columns are NULL.
                SCMHostTree h = new SCMHostTree(id, node, name, ((Integer) r[5]).intValue(), ((Long) r[3]).longValue());
                h.setVersion((String) r[6]);
                if (HOST_NODE.equals(r[2])) {
                    // Host nodes get their resource pools loaded on the same connection, and every
                    // other row becomes a folder.
                    SCMResourcePoolManager.getAllResourcePools(conn, h);
                } else {
                    h.setIsFolder(true);
                }
                child = h;
            } else {
                // In the container tree a master row takes its master id as the node's id, while
                // folders and other rows keep the node id. For example, a row with node_id 7, type
                // "M" and master_id 3 gives a child with id 3.
                child = new SCMContainerTree(MASTER_NODE.equals(r[2]) ? ((Long) r[4]).longValue() : id, node, name,
                    FOLDER_NODE.equals(r[2]));
            }
            // Only folder rows are walked further, on the same connection. Host and master nodes
            // are not searched for children here.
            if (deep && FOLDER_NODE.equals(r[2])) fillTree(conn, child, topology, true);
        }
    }

    // ------------------------------------------------------------------ projects

    public static SCMProject getProject(long projectID) throws SMDatabaseException {
        Vector v = query(SP_GET_PROJECTS, SP_GET_PROJECTS_CSR, new Object[] {new Long(projectID)}, PROJECT);
        if (v.isEmpty()) throw new SMDatabaseException("No project found with ID:" + projectID);
        return (SCMProject) v.get(0);
    }

    public static long saveProject(SCMProject p) throws SMDatabaseException {
        // The id is written back so later saves of the same object update its row.
        long id = update(SP_SAVE_PROJECT, projectParams(p), SP_SAVE_PROJECT_ID);
        p.setProjectID(id);
        return id;
    }

    public static void addSystemProject(SCMProject p) throws SMDatabaseException {
        // Sends the same parameter list as saveProject, but through the system-project procedure.
        p.setProjectID(update(SP_ADD_SYS_PROJECT, projectParams(p), SP_ADD_SYS_PROJECT_ID));
    }

    public static void deleteProject(long projectID) throws SMDatabaseException {
        update(SP_DELETE_PROJECT, new Object[] {new Long(projectID)}, 0);
    }

    /**
     * The order must match the parameters the project procedures declare, since setParams binds by
     * position.
     */
    private static Object[] projectParams(SCMProject p) {
        return new Object[] {new Long(p.getProjectID()), p.getProjectName(), p.getType(), p.getMatchExpression(),
            p.getPrimaryUsers(), p.getPrimaryGroup(), p.getOtherUsers(), p.getOtherGroups()};
    }

    // ------------------------------------------------------------------ container masters

    public static SCMContainerMaster[] getContainerMasters() throws SMDatabaseException {
        // Only the cursor is bound, at index SP_GET_MASTERS_CSR.
        Vector v = query(SP_GET_MASTERS, SP_GET_MASTERS_CSR, NONE, MASTER);
        return (SCMContainerMaster[]) v.toArray(new SCMContainerMaster[v.size()]);
    }

    public static SCMContainerMaster getContainerMaster(long masterID) throws SMDatabaseException {
        Vector v = query(SP_GET_MASTER, SP_GET_MASTER_CSR, new Object[] {new Long(masterID)}, MASTER);
        if (v.isEmpty()) throw new SMDatabaseException("No container master found with ID:" + masterID);
        return (SCMContainerMaster) v.get(0);
    }

    public static long saveContainerMaster(SCMContainerMaster m) throws SMDatabaseException {
        long id = update(SP_SAVE_MASTER, new Object[] {new Long(m.getMasterID()), m.getMasterName(), m.getDescription(),
            new Long(m.getProjectID())}, SP_SAVE_MASTER_ID);
        m.setMasterID(id);
        return id;
    }

    /** Saves a new master and places it in the container tree under the group node groupID. */
    public static long addContainerMaster(SCMContainerMaster m, long groupID) throws SMDatabaseException {
        long id = saveContainerMaster(m);
        // Node id 0 creates a new node, the host id is NULL, and the saved master id goes in the
        // master-id slot.
        update(SP_SAVE_NODE, new Object[] {new Long(0), m.getMasterName(), MASTER_NODE, null, new Long(id),
            new Long(groupID), new Integer(CONTAINER_TOPOLOGY)}, SP_SAVE_NODE_NODEID);
        return id;
    }

    /** A master still in use as the default container of a host is not deleted. */
    public static void deleteContainerMaster(long masterID) throws SMDatabaseException {
        // A non-zero out value means the master is a default container. The check and the delete
        // run as two separate calls, each with its own connection and commit.
        if (update(SP_GET_MASTER_DEFAULT_STATUS, new Object[] {new Long(masterID)}, SP_GET_MASTER_DEFAULT_STATUS_IS_DEFAULT) != 0) {
            throw new SCMReferenceExistsException("Container master " + masterID + " is a default container");
        }
        update(SP_DELETE_MASTER, new Object[] {new Long(masterID)}, 0);
    }

    // ------------------------------------------------------------------ containers

    public static SCMContainer getContainer(long containerID) throws SMDatabaseException {
        Vector v = query(SP_GET_CONTAINER, SP_GET_CONTAINER_CSR, new Object[] {new Long(containerID)}, CONTAINER);
        if (v.isEmpty()) throw new SMDatabaseException("No container found with ID:" + containerID);
        return (SCMContainer) v.get(0);
    }

    /** The containers of the tree node nodeID (a container master or a resource pool), active ones or inactive ones. */
    public static SCMContainer[] getContainers(long nodeID, boolean status) throws SMDatabaseException {
        // The status flag is passed as the string "1" for true and "0" for false.
        return containers(SP_GET_CONTAINER_INFO, SP_GET_CONTAINER_INFO_CSR, new Object[] {new Long(nodeID), status ? "1" : "0"});
    }

    public static SCMContainer[] getContainersByHost(long hostID) throws SMDatabaseException {
        return containers(SP_GET_CONTAINERS_BY_HOST, SP_GET_CONTAINERS_BY_HOST_CSR, new Object[] {new Long(hostID)});
    }

    public static SCMContainer[] getContainersByPool(long poolID) throws SMDatabaseException {
        return containers(SP_GET_CONTAINERS_BY_POOL, SP_GET_CONTAINERS_BY_POOL_CSR, new Object[] {new Long(poolID)});
    }

    public static SCMContainer[] getContainersByZone(long zoneID) throws SMDatabaseException {
        return containers(SP_GET_CONTAINERS_BY_ZONE, SP_GET_CONTAINERS_BY_ZONE_CSR, new Object[] {new Long(zoneID)});
    }

    public SCMContainer[] getContainersByProjectHost(long projectID, long hostID) throws SMDatabaseException {
        // Binds hostID first and projectID second, the reverse of the argument order.
        return containers(SP_GET_CNTNRS_BY_PRJ_HOST, SP_GET_CNTNRS_BY_PRJ_HOST_CSR, new Object[] {new Long(hostID), new Long(projectID)});
    }

    public static boolean isProjectOnHost(long hostID, long projectID) throws SMDatabaseException {
        // Zone id 0 is passed to mean the whole host.
        return isProjectOnZone(hostID, 0, projectID);
    }

    /** With zoneID 0, whether the project has a container anywhere on the host. */
    public static boolean isProjectOnZone(long hostID, long zoneID, long projectID) throws SMDatabaseException {
        return update(SP_GET_IS_PROJECT_ON_HOST, new Object[] {new Long(hostID), new Long(zoneID), new Long(projectID)},
            SP_GET_IS_PROJECT_ON_HOST_IS_PRESENT) != 0;
    }

    public static long saveContainer(SCMContainer c) throws SMDatabaseException {
        // A container without a master is saved with master id 0, and the status goes in as "1" or
        // "0".
        long id = update(SP_SAVE_CONTAINER, new Object[] {new Long(c.getContainerID()),
            new Long(c.getMaster() == null ? 0 : c.getMaster().getMasterID()), new Long(c.getResourceID()),
            new Long(c.getCPUShares()), new Integer(c.getMemory()), c.getStatus() ? "1" : "0", new Long(c.getZoneID()),
            new Long(c.getMaxSHMemory())}, SP_SAVE_CONTAINER_ID);
        c.setContainerID(id);
        return id;
    }

    public static void deleteContainer(long containerID) throws SMDatabaseException {
        update(SP_DELETE_CONTAINER, new Object[] {new Long(containerID)}, 0);
    }

    public static void setDefaultContainer(long containerID, boolean enable) throws SMDatabaseException {
        // enable is sent as "1", and otherwise "0".
        update(SP_SET_DEFAULT_CONTAINER, new Object[] {new Long(containerID), enable ? "1" : "0"}, 0);
    }

    /**
     * Shared by all the container list readers: every row is read as CONTAINER, and the rows come
     * back in the order the procedure returns them.
     */
    private static SCMContainer[] containers(String sql, int csr, Object[] params) throws SMDatabaseException {
        Vector v = query(sql, csr, params, CONTAINER);
        return (SCMContainer[]) v.toArray(new SCMContainer[v.size()]);
    }

    // ------------------------------------------------------------------ calls

    /**
     * Runs a procedure whose parameters are params in order (null ones as SQL NULL) and returns the
     * number it writes at outParam (0 for none), which may also be an input; commits.
     */
    private static long update(String sql, Object[] params, int outParam) throws SMDatabaseException {
        Connection conn = connect();
        CallableStatement call = null;
        try {
            call = conn.prepareCall(sql);
            // setParams is given skip 0, so params fill indexes 1 to n with no gap. An outParam of
            // 0 registers nothing and makes the method return 0.
            if (outParam > 0) call.registerOutParameter(outParam, Types.NUMERIC);
            setParams(call, params, 0);
            call.execute();
            // The out value is read before the commit and before the statement closes.
            long out = outParam > 0 ? call.getLong(outParam) : 0;
            conn.commit();
            return out;
        } catch (SQLException e) {
            logWriter.println("SCMDB " + sql + ": " + e);
            // Any failure up to and including the commit is logged and rolled back before it is
            // rethrown as SMDatabaseException.
            MSDB.rollback(conn);
            throw getSMDatabaseException(e);
        } finally {
            // The statement is closed before the connection, whatever the outcome.
            closeCall(call);
            closeConnection(conn);
        }
    }

    private static Vector query(String sql, int csr, Object[] params, int kind) throws SMDatabaseException {
        Connection conn = connect();
        try {
            // Reads only: no commit or rollback is done on this connection.
            return cursor(conn, sql, csr, params, kind);
        } catch (SQLException e) {
            logWriter.println("SCMDB " + sql + ": " + e);
            throw getSMDatabaseException(e);
        } finally {
            closeConnection(conn);
        }
    }

    /** Runs a procedure that returns a cursor at index csr (params fill the other indexes) and reads each row as kind. */
    private static Vector cursor(Connection conn, String sql, int csr, Object[] params, int kind)
        throws SQLException {
        Vector v = new Vector();
        CallableStatement call = conn.prepareCall(sql);
        try {
            // The procedure must return an Oracle REF CURSOR at index csr, the cursor type of the
            // Oracle JDBC driver.
            call.registerOutParameter(csr, oracle.jdbc.driver.OracleTypes.CURSOR);
            // Parameters flow around the cursor index. With two params, csr 1 puts them at 2 and
            // 3, csr 2 puts them at 1 and 3, and csr 3 puts them at 1 and 2.
            setParams(call, params, csr);
            call.execute();
            // Every row is read into the Vector before returning, because the statement is closed
            // in finally.
            ResultSet rs = (ResultSet) call.getObject(csr);
            while (rs.next()) v.add(readRow(kind, rs));
            rs.close();
        } finally {
            closeCall(call);
        }
        return v;
    }

    private static void setParams(CallableStatement call, Object[] params, int skip) throws SQLException {
        for (int i = 0, index = 1; i < params.length; i++, index++) {
            if (index == skip) index++;
            Object p = params[i];
            // Every null is bound as a VARCHAR NULL whatever the column type. Long values use
            // setLong, Integer values use setInt, and anything else is bound through toString as a
            // string.
            if (p == null) call.setNull(index, Types.VARCHAR);
            else if (p instanceof Long) call.setLong(index, ((Long) p).longValue());
            else if (p instanceof Integer) call.setInt(index, ((Integer) p).intValue());
            else call.setString(index, p.toString());
        }
    }

    private static Object readRow(int kind, ResultSet rs) throws SQLException {
        switch (kind) {
        case HOST:
            // Columns are read by name, so the cursor must expose these exact column names.
            return new SCMHost(rs.getLong("host_id"), rs.getString("host_name"), rs.getInt("port"), rs.getString("version"),
                rs.getString("platform"), rs.getInt("processors"), rs.getInt("memory"), rs.getInt("frequency"));
        case PROJECT:
            return new SCMProject(rs.getLong("project_id"), rs.getString("project_name"), rs.getString("project_type"),
                rs.getString("match_expression"), rs.getString("primary_users"), rs.getString("primary_group"),
                rs.getString("other_users"), rs.getString("other_groups"));
        case MASTER:
            return new SCMContainerMaster(rs.getLong("master_id"), rs.getString("master_name"), rs.getLong("project_id"),
                rs.getString("description"));
        case CONTAINER:
            // A container row also carries its master's columns, which are read by recursing with
            // MASTER on the same row. is_default is true only for "1", so NULL reads as false.
            SCMContainer c = new SCMContainer(rs.getLong("container_id"), (SCMContainerMaster) readRow(MASTER, rs),
                rs.getLong("resource_pool_id"), rs.getLong("cpu_shares"), rs.getInt("memory"), rs.getLong("max_shm_memory"),
                "1".equals(rs.getString("is_default")));
            // status, like is_default, is true only when the column holds "1".
            c.setStatus("1".equals(rs.getString("status")));
            c.setZoneID(rs.getLong("zone_id"));
            c.setZoneName(rs.getString("zone_name"));
            c.setHostID(rs.getLong("host_id"));
            c.setHostName(rs.getString("host_name"));
            c.setPort(rs.getInt("port"));
            c.setResourceName(rs.getString("resource_pool_name"));
            c.setProjectID(rs.getLong("project_id"));
            c.setProjectName(rs.getString("project_name"));
            return c;
        case NODE:
            // getLong and getInt return 0 for SQL NULL, so folder rows carry host id 0 and master
            // id 0.
            return new Object[] {new Long(rs.getLong("node_id")), rs.getString("node_name"), rs.getString("node_type"),
                new Long(rs.getLong("host_id")), new Long(rs.getLong("master_id")), new Integer(rs.getInt("port")),
                rs.getString("version")};
        default:
            // Used for VALUE: the first column as a string.
            return rs.getString(1);
        }
    }

    // ------------------------------------------------------------------ helpers for the managers

    private static Connection connect() throws SMDatabaseException {
        Connection conn = MSDB.getConnection();
        // A null from MSDB becomes an exception, so callers never get a null connection.
        if (conn == null) throw new SMDatabaseException("No database connection");
        return conn;
    }

    /** "?,?,...": count placeholders for a procedure call string. */
    protected static String createParamString(int count) {
        // For example, 3 gives "?,?,?" and 0 gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /** An id of 0 (not saved yet) goes in as SQL NULL. */
    protected static void setNullable(CallableStatement call, int index, long id) throws SQLException {
        // An unsaved id of 0 is bound as a NUMERIC NULL; any other value is bound as given.
        if (id == 0) call.setNull(index, Types.NUMERIC);
        else call.setLong(index, id);
    }

    protected static boolean isSolaris10(String version) {
        // A prefix test: "5.10" and "5.10.1" pass, while "5.9" and null do not.
        return version != null && version.startsWith("5.10");
    }

    /** ORA-02292 (child record found) becomes SCMReferenceExistsException. */
    protected static SMDatabaseException getSMDatabaseException(SQLException e) {
        // Any other error code becomes a plain SMDatabaseException that carries the driver's
        // message.
        if (e.getErrorCode() == 2292) return new SCMReferenceExistsException(e.getMessage());
        return new SMDatabaseException(e.getMessage());
    }

    protected static void closeCall(CallableStatement call) {
        try {
            // Close errors are ignored, so a failed close cannot replace an exception that is
            // already being thrown.
            if (call != null) call.close();
        } catch (SQLException e) {
        }
    }

    protected static void closeCallableStmt(CallableStatement call) {
        // Same as closeCall; it exists under a second name.
        closeCall(call);
    }

    protected static void closeConnection(Connection conn) {
        // Hands the connection back through MSDB instead of closing it directly.
        MSDB.closeConnection(conn);
    }
}
