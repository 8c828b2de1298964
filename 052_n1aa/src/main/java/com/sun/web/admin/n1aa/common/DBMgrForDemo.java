/*
 * Stores and reads demo resources, resource groups and their SAP server groups in the
 * Demo_Resource, Demo_ResourceGroup and Demo_SAP_ServerGroup tables, using helpers inherited from
 * DatabaseManager (getConnection, execute, executeQuery, escape, getResourceState,
 * getResourceGroupState). Most SQL is built by concatenating values passed through escape.
 * saveResource and saveResourceGroup run several statements on one connection with auto-commit
 * off, so those statements commit or roll back together. Read methods either return raw ResultSets
 * or build Resource, ResourceGroup and SAPInstance objects, then overlay status from
 * getResourceState or getResourceGroupState. A resource belongs to a group both by
 * ID_ResourceGroup and by a ComponentID of the form groupComponentID + "." + resource ID, and
 * several queries match on that prefix.
 */
package com.sun.web.admin.n1aa.common;

import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceCache;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;
import com.sun.web.admin.n1aa.n1sps.deployment.SAPInstance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * This class provides persistance functions for demo
 * resources
 *
 */

public class DBMgrForDemo
	extends DatabaseManager
{


	/**
	* Save or update a resource record
	* If ID is null then a new row is saved
	* else the existing resource is updated using ID
	*
	* logon and rfc arrays can be null
	* 
	* @param ID
	* @param name
	* @param resourceType
	* @param srmProject
	* @param SID
	* @param sysNum
	* @param interfaceType
	* @param interfaceName
	* @param resourceGroupID
	* @param status
	* @param logon
	* @param rfc
	*/

	public static void
		saveResource(
				Integer ID,
				String name,
				String resourceType,
				String srmProject,
				String SID,
				Integer sysNum,
				String interfaceType,
				String interfaceName,
				int resourceGroupID,
				int status,
				String[] logon,
				String[] rfc )
			throws SQLException
	{
		String insert;
		String u;
		String d;
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		int nextVal = 0;
		String env = null;
		String rgCompID = null;
		int hostID = 0;

		// The group row is read before the transaction starts, through a separate executeQuery
		// call. Its environment, ComponentID and host are copied into the resource, so the caller
		// cannot set them. If several rows come back, the last row wins. If none come back, env
		// and rgCompID stay null and hostID stays 0, and Java concatenation then produces a
		// ComponentID of "null.<id>".
		resultSet = getResourceGroup(""+resourceGroupID);
		if (resultSet != null) {
			while (resultSet.next()) {
				env = resultSet.getString("EnvironmentType");
				rgCompID = resultSet.getString("ComponentID");
				hostID = resultSet.getInt("ID_PhysicalHost");
			}
			resultSet.close();
		}
		try {
			connection = getConnection();
			// Auto-commit is off so the resource write and the replacement of its server-group
			// rows commit together at the end, or roll back together in the catch block.
			connection.setAutoCommit(false);
			statement = connection.createStatement();

			// For a new resource, the ID comes from the ID_Resource sequence through the inherited
			// executeQuery, not through this connection's statement.
			if (ID == null) {
				//get the next resourceID
				resultSet = executeQuery(
					"select nextval('\"ID_Resource\"')");
				resultSet.next();
				nextVal = resultSet.getInt(1);
				resultSet.close();

				// This is a positional insert, so the value order must match the table's column
				// order: ID, Name, ResourceType, SRMProject, EnvironmentType, ComponentID, SID,
				// SysNum, InterfaceType, Interface, ID_ResourceGroup, ID_PhysicalHost, Status.
				// Example: group ComponentID "ID7" and sequence value 42 give ComponentID
				// "ID7.42". A null sysNum is concatenated as the text null, which SQL reads as
				// NULL.
				insert =
					"insert into \"Demo_Resource\" values (" +
					nextVal + ", " +
					escape(name) + "," +
					escape(resourceType) + "," +
					escape(srmProject) + "," +
					escape(env) + "," +
					escape(rgCompID+"."+nextVal) + "," +
					escape(SID) + "," +
					sysNum + "," +
					escape(interfaceType) + "," +
					escape(interfaceName) + "," +
					resourceGroupID + "," +
					hostID + "," +
					status + ")";
				statement.execute(insert);
			}
			else {
				// On update, ComponentID is rebuilt from the group's ComponentID, so a resource that
				// moves to another group takes that group's prefix.
				nextVal = ID.intValue();
				u =
					"update \"Demo_Resource\" set " +
					"\"Name\"=" + escape(name) + "," +
					"\"ResourceType\"=" + escape(resourceType) + "," +
					"\"SRMProject\"=" + escape(srmProject) + "," +
					"\"EnvironmentType\"=" + escape(env) + "," +
					"\"ComponentID\"=" + escape(rgCompID+"."+nextVal) + "," +
					"\"SID\"=" + escape(SID) + "," +
					"\"SysNum\"=" + sysNum + "," +
					"\"InterfaceType\"=" + escape(interfaceType) + "," +
					"\"Interface\"=" + escape(interfaceName) + "," +
					"\"ID_ResourceGroup\"=" + resourceGroupID + "," +
					"\"ID_PhysicalHost\"=" + hostID + "," +
					"\"Status\"=" + status +
					" where \"ID_Resource\"=" + nextVal;
				statement.execute(u);
			}

			//remove any existing logon and rfc groups
			d =
				"delete from \"Demo_SAP_ServerGroup\" " +
				"where \"ID_Resource\"=" + nextVal;
			// Server groups are replaced as a whole on both insert and update. All existing rows
			// for the resource are deleted first. A null logon or rfc array therefore leaves the
			// resource with no groups of that kind.
			statement.execute(d);

			//create logon group
			if (logon != null) {
				// Logon groups are tagged 'L'. DEFAULT lets the table fill the first column. Each
				// name is inserted with its own statement, and an empty array inserts nothing.
				insert =
				"insert into \"Demo_SAP_ServerGroup\" " +
				"values (DEFAULT, " +
				nextVal + ", 'L', ";
				for (int i = 0; i < logon.length; i++) {
					statement.execute(insert + escape(logon[i]) + ")");
				}
			}

			//create rfc group
			if (rfc != null) {
				// RFC groups are tagged 'S'. getLogonGroup and getSAPServerGroupsforDemo filter on
				// these same letters.
				insert =
				"insert into \"Demo_SAP_ServerGroup\" " +
				"values (DEFAULT, " +
				nextVal + ", 'S', ";
				for (int i = 0; i < rfc.length; i++) {
					statement.execute(insert + escape(rfc[i]) + ")");
				}
			}

			statement.close();
			// The commit happens only after every statement above has succeeded.
			connection.commit();
			connection.close();
		}
		catch(SQLException e) {
			// Each cleanup step has its own try block, so a failing close or rollback does not
			// skip the others. If getConnection itself threw, the null statement and connection
			// just trip these empty catch blocks. The original SQLException is rethrown.
			try { statement.close(); } catch(Exception e_) {}
			try { connection.rollback(); } catch(Exception e_) {}
			try { connection.close(); } catch(Exception e_) {}
			throw e;
		}
	}


	/**
	* Save or update a resource group record
	* If ID is null then a new row is saved
	* else the existing resource group is updated using ID
	* 
	* @param ID
	* @param name
	* @param env
	*/

	public static int
		saveResourceGroup(
				Integer ID,
				String name,
				String env,
				boolean removeable,
				int hostID )
			throws SQLException
	{
		String insert;
		String updateR;
		String updateRg;
		String nextID = 
			"select nextval('\"ID_ResourceGroup\"')";

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		int nextVal = 0;

		// Both update strings are built even on the insert path. There a null ID concatenates as
		// null, but these strings only run when ID is non-null. updateR moves every resource of
		// the group onto the group's new host, keeping the ID_PhysicalHost values in Demo_Resource
		// and Demo_ResourceGroup in step.
		updateR = "update \"Demo_Resource\" set \"ID_PhysicalHost\"=" + hostID + " where \"ID_ResourceGroup\"=" + ID;
		updateRg =
			"update \"Demo_ResourceGroup\" set " +
			"\"Name\"=" + escape(name) + ", " +
			"\"EnvironmentType\"=" + escape(env) + ", " +
			"\"Removeable\"=" + removeable + ", " +
			"\"ID_PhysicalHost\"=" + hostID + " where \"ID_ResourceGroup\"=" + ID;
		try {
			connection = getConnection();
			statement = connection.createStatement();

			if (ID == null) {
				connection.setAutoCommit(false);
				resultSet = statement.executeQuery(nextID);
				resultSet.next();
				nextVal = resultSet.getInt(1);
				resultSet.close();

				// The group's ComponentID is "ID" plus the new ID, for example 7 gives "ID7".
				// saveResource later uses that as the prefix of each member resource's
				// ComponentID. The boolean removeable is concatenated as true or false.
				insert =
					"insert into \"Demo_ResourceGroup\" " +
					"values (" + nextVal + ", " +
					escape(name) + ", " +
					escape(env) + ", " +
					escape("ID"+nextVal) + ", " +
					removeable + ", " +
					hostID + ")";
				statement.execute(insert);
			}
			else {
				// Auto-commit is switched off on both paths; here the resource and group updates
				// commit or roll back as one unit.
				connection.setAutoCommit(false);
				statement.execute(updateR);
				statement.execute(updateRg);
			}
			statement.close();
			connection.commit();
			connection.close();
			// Returns the new group ID after an insert. After an update it returns 0, because
			// nextVal is never set on that path.
			return nextVal;
		}
		catch(SQLException e) {
			try { statement.close(); } catch(Exception e_) {}
			try { connection.rollback(); } catch(Exception e_) {}
			try { connection.close(); } catch(Exception e_) {}
			throw e;
		}
	}


	/**
	* Delete a resource
	* 
	* @param resourceID
	*/

	public static void
		deleteResource(
				String resourceID )
			throws SQLException
	{
		String d;
		// Server-group rows are removed before the resource row they refer to. The two deletes are
		// separate execute calls rather than one connection-managed transaction.
		d =
			"delete from \"Demo_SAP_ServerGroup\" " +
			"where \"ID_Resource\"=" + escape(resourceID);
		execute(d);

		String delete =
			"delete from \"Demo_Resource\" where \"ID_Resource\"=" +
			escape(resourceID);
		execute(delete);
	}

	/**
	* Delete a resource group by its component ID
	* 
	* @param componentID
	*/

	public static void
		deleteResourceGroupByCompID(
				String componentID )
			throws SQLException
	{
		String d;
		// LIKE with componentID + ".%" matches resources whose ComponentID starts with the group
		// ID and a dot. Example: "ID7" matches "ID7.42" but not "ID70.3". Any % or _ inside
		// componentID also acts as a wildcard. Deletion runs from server groups, to resources, to
		// the group.
		d =
			"delete from \"Demo_SAP_ServerGroup\" " +
			"where \"ID_Resource\" in (select \"ID_Resource\" " +
			"from \"Demo_Resource\" " +
			"where \"ComponentID\" like " + escape(componentID+".%") + ")";
		execute(d);

		String delete =
			"delete from \"Demo_Resource\" where \"ComponentID\" like "+
			escape(componentID+".%");
		execute(delete);

		delete =
			"delete from \"Demo_ResourceGroup\" where \"ComponentID\"="+
			escape(componentID);
		execute(delete);
	}

	/**
	* Delete a resource group
	* 
	* @param resourceGroupID
	*/

	public static void
		deleteResourceGroup(
				String resourceGroupID )
			throws SQLException
	{
		String d;
		// This is the same three-step cascade as deleteResourceGroupByCompID, but it selects
		// members by the numeric ID_ResourceGroup instead of the ComponentID prefix.
		d =
			"delete from \"Demo_SAP_ServerGroup\" " +
			"where \"ID_Resource\" in (select \"ID_Resource\" " +
			"from \"Demo_Resource\" " +
			"where \"ID_ResourceGroup\"=" + escape(resourceGroupID) + ")";
		execute(d); 

		String delete =
			"delete from \"Demo_Resource\" where \"ID_ResourceGroup\"=" +
			escape(resourceGroupID);
		execute(delete); 

		delete =
			"delete from \"Demo_ResourceGroup\" where \"ID_ResourceGroup\"=" +
			escape(resourceGroupID);
		execute(delete); 
	}

	/**
	* Get rows for given resourceID from Demo_SAP_ServerGroup
	*
	* @param resourceID
	* @param type
	*/

	public static ResultSet 
		getLogonGroup(
				String resourceID, char type )
			throws SQLException 
	{
		// type is 'L' or 'S', matching the tags saveResource writes.
		String Query =
		"select * from \"Demo_SAP_ServerGroup\" where \"ID_Resource\" = " +
		escape(resourceID) +
		" and \"Type\" = " + escape(String.valueOf(type));

	    return executeQuery(Query);
	}

	/**
	* Get rows for given resourcegroupID from Demo_Resource
	*
	* @param resourceGroupID
	*/

	public static ResultSet 
		getResources(
				String resourceGroupID )
			throws SQLException 
	{
		// Returns the caller-owned ResultSet unchanged, so the caller must close it.
		String Query =
		"select * from \"Demo_Resource\" where \"ID_ResourceGroup\" = " +
		escape(resourceGroupID);

	    return executeQuery(Query);
	}

	/**
	* Get a row for given resourceID from Demo_Resource
	*
	* @param resourceID
	*/

	public static ResultSet 
		getResource(
				String resourceID )
			throws SQLException 
	{
		// resourceID is matched against the numeric ID_Resource, not ComponentID.
		String Query =
		"select \"Demo_Resource\".* from \"Demo_Resource\" where \"Demo_Resource\".\"ID_Resource\" = " +
		escape(resourceID);

	    return executeQuery(Query);
	}

	/**
	* Get a row for given componentID from Demo_Resource
	*
	* @param componentID
	*/

	public static ResultSet 
		getResourceByCompID(
				String componentID )
			throws SQLException 
	{
		// componentID is matched exactly, for example "ID7.42".
		String Query =
		"select \"Demo_Resource\".* from \"Demo_Resource\" where \"Demo_Resource\".\"ComponentID\" = " +
		escape(componentID);

	    return executeQuery(Query);
	}

	/**
	* Get a row for given resourcegroupID from Demo_ResourceGroup
	*
	* @param resourceGroupID
	*/

	public static ResultSet 
		getResourceGroup(
				String resourceGroupID )
			throws SQLException 
	{
		// This is an inner join with PhysicalHost, so a group whose host ID has no PhysicalHost
		// row returns nothing. saveResource relies on this query for env, ComponentID and host.
		String Query =
		"select \"Demo_ResourceGroup\".*,\"PhysicalHost\".\"Name\" as \"Host\" " +
		"from \"Demo_ResourceGroup\",\"PhysicalHost\" " +
		"where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"  and \"Demo_ResourceGroup\".\"ID_ResourceGroup\" = " + escape(resourceGroupID);

	    return executeQuery(Query);
	}

	/**
	* Get a row for given resourcegroupID from Demo_ResourceGroup
	*
	* @param resourceGroupID
	*/

	public static ResultSet 
		getCustResourceGroup(
				String resourceGroupID )
			throws SQLException 
	{
		// The second branch returns the same group with an empty Host. UNION only drops identical
		// rows, so a group with a known host yields two rows, one with the host name and one with
		// ''. A group without a host yields only the '' row.
		String Query =
		"select \"Demo_ResourceGroup\".*,\"PhysicalHost\".\"Name\" as \"Host\" " +
		"from \"Demo_ResourceGroup\",\"PhysicalHost\" " +
		"where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"  and \"Demo_ResourceGroup\".\"ID_ResourceGroup\" = " + escape(resourceGroupID) +
		" union " +
		"select \"Demo_ResourceGroup\".*, '' as \"Host\" " +
		"from \"Demo_ResourceGroup\" " +
		"       where \"Demo_ResourceGroup\".\"ID_ResourceGroup\" = " + escape(resourceGroupID);

	    return executeQuery(Query);
	}

	/**
	* Get rows for serverGroup from Demo_ResourceGroup
	*
	* @param serverGroup
	*/

	public static ResultSet 
		getResourceGroups(
				int serverGroup )
			throws SQLException 
	{
		// serverGroup is wrapped in quotes and compared as a literal to
		// PhysicalHost.ID_ServerGroup. Groups are found only through their host's server group.
		String Query =
		"select \"Demo_ResourceGroup\".*,\"PhysicalHost\".\"Name\" as \"Host\" " +
		"from \"Demo_ResourceGroup\",\"PhysicalHost\" " +
		"where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"  and \"PhysicalHost\".\"ID_ServerGroup\" = '" + serverGroup + "'";

	    return executeQuery(Query);
	}

	/**
	* Get rows for serverGroup from Demo_ResourceGroup
	*
	* @param serverGroup
	*/

	public static ResultSet 
		getCustResourceGroups(
				int serverGroup )
			throws SQLException 
	{
		// The union adds every group whose ID_PhysicalHost matches no PhysicalHost row, with an
		// empty Host. This part is not limited to serverGroup.
		String Query =
		"select \"Demo_ResourceGroup\".*,\"PhysicalHost\".\"Name\" as \"Host\" " +
		"from \"Demo_ResourceGroup\",\"PhysicalHost\" " +
		"where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"  and \"PhysicalHost\".\"ID_ServerGroup\" = '" + serverGroup + "'" +
		" union " +
		"select \"Demo_ResourceGroup\".*, '' as \"Host\" " +
		"from \"Demo_ResourceGroup\" " +
		"       where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" not in (select \"ID_PhysicalHost\" from \"PhysicalHost\")";

	    return executeQuery(Query);
	}


	/**
	* Get groups for resourceID from Demo_SAP_ServerGroup
	*
	* @param resourceID
	* @param groupType
	*/

	public static ResultSet 
		getSAPServerGroupsforDemo(
				String resourceID,
				char groupType )
			throws SQLException 
	{
		// The parameter is compared to Demo_Resource.ComponentID, not ID_Resource, so callers pass
		// a component ID such as "ID7.42". Only the group names are returned.
		String Query =
		"select \"Demo_SAP_ServerGroup\".\"Name\" " +
		"from \"Demo_SAP_ServerGroup\", \"Demo_Resource\" " +
		"where \"Demo_SAP_ServerGroup\".\"ID_Resource\" = \"Demo_Resource\".\"ID_Resource\" " +
		"and \"Demo_Resource\".\"ComponentID\" = " + escape(resourceID) +
		" and \"Type\" = " + escape(String.valueOf(groupType));

	    return executeQuery(Query);
	}



	/**
	* Get resource groups for a server group
	*
	* @param serverGroup
	* @param removeable
	*/

    public static ResourceGroup[] 
		getResourceGroupsforDemo(
				String serverGroup, 
				Boolean removeable  )
			throws SQLException 
	{
		ResultSet resultSet;
		ArrayList al = null;
		ResourceGroup[] rg = null;
		ResourceCache rc;
		Resource[] r;
		Date date = new Date(System.currentTimeMillis());

		// Groups are limited to those whose host belongs to the given server group. A null
		// removeable applies no filter. Otherwise " and Removeable=true" or "=false" is appended.
		String Query =
		"select \"Demo_ResourceGroup\".*,\"PhysicalHost\".\"Name\" as \"Host\" " +
		"from \"Demo_ResourceGroup\",\"PhysicalHost\" " +
		"where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"  and \"PhysicalHost\".\"ID_ServerGroup\" = " + escape(serverGroup);

		if (removeable != null) {
			Query += " and \"Demo_ResourceGroup\".\"Removeable\"=" + removeable.toString();
		}

		resultSet = executeQuery(Query);

		// Each group starts with status 0 and the current time. A null ResultSet makes the method
		// return null. A query with no rows returns an empty array.
		if (resultSet != null) {
			if (al == null) al = new ArrayList();
			while (resultSet.next()) {
				al.add(
					new ResourceGroup(
						resultSet.getString("Name"),
						0, // status
						date,
						resultSet.getString("Host"),
						resultSet.getString("EnvironmentType"),
						resultSet.getString("ComponentID")
					)
				);
			}
			resultSet.close();
		}
		if (al != null) {
			rc = null;
			r = null;
			rg = new ResourceGroup[al.size()];
			for (int i = 0; i < al.size(); i++) {
				rg[i] = (ResourceGroup)(al.get(i));
				//get mon status from cache
				r = getResourcesforDemo(rg[i].getComponentID());
				if (r != null && r.length > 0) {	
					rc = getResourceGroupState(r);
					if (rc != null) {
						rg[i].setStatus(rc.status, rc.lastUpdate);
						rc = null;
					}
				}
			}
		}
		return rg;
	}

	/**
	* Get a resource group by its component ID
	*
	* @param resourceGroupID
	*/

    public static ResourceGroup
		getResourceGroupforDemo(
				String resourceGroupID )
			throws SQLException 
	{
		ResultSet resultSet;
		ResourceGroup rg = null;
		Date date = new Date(System.currentTimeMillis());

		// Despite its name, resourceGroupID is compared to the group's ComponentID, for example
		// "ID7". If several rows match, the last one is kept.
		String Query =
		"select \"Demo_ResourceGroup\".*,\"PhysicalHost\".\"Name\" as \"Host\" " +
		"from \"Demo_ResourceGroup\",\"PhysicalHost\" " +
		"where \"Demo_ResourceGroup\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"  and \"Demo_ResourceGroup\".\"ComponentID\" = " + escape(resourceGroupID);

		resultSet = executeQuery(Query);

		if (resultSet != null) {
			while (resultSet.next()) {
				rg = (new ResourceGroup(
						resultSet.getString("Name"),
						0, // status
						date,
						resultSet.getString("Host"),
						resultSet.getString("EnvironmentType"),
						resultSet.getString("ComponentID")
					)
				);
			}
			resultSet.close();
		}
		if (rg != null) {
			ResourceCache rc = null;
			Resource[] r = getResourcesforDemo(rg.getComponentID());
			// Unlike getResourceGroupsforDemo, this has no length check. An empty resource array
			// is still passed to getResourceGroupState.
			if (r != null) {
				rc = getResourceGroupState(r);
				if (rc != null) {
					rg.setStatus(rc.status, rc.lastUpdate);
				}
			}
		}
		return rg;
	}

	/**
	* Get resources for resourcegroup
	*
	* @param resourceGroupID
	*/

	public static Resource[] 
		getResourcesforDemo(
				String resourceGroupID )
			throws SQLException 
	{
		ResultSet resultSet;
		ArrayList al = null;
		Resource[] r = null;
		ResourceCache rc;
		Date date = new Date(System.currentTimeMillis());

		// This three-way inner join drops resources whose host or group row is missing. The group
		// is selected by its ComponentID, and RGName carries the group's name into each Resource.
		String Query =
		"select \"Demo_Resource\".*,\"PhysicalHost\".\"Name\" as \"Host\",\"Demo_ResourceGroup\".\"Name\" as \"RGName\" " +
		"from \"Demo_Resource\",\"PhysicalHost\",\"Demo_ResourceGroup\" " +
		"where \"Demo_Resource\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"and \"Demo_Resource\".\"ID_ResourceGroup\" = \"Demo_ResourceGroup\".\"ID_ResourceGroup\" " +
		"and \"Demo_ResourceGroup\".\"ComponentID\" = " + escape(resourceGroupID);

		resultSet = executeQuery(Query);

		if (resultSet != null) {
			if (al == null) al = new ArrayList();
			while (resultSet.next()) {
				al.add(
					new Resource(
						resultSet.getString("Name"),
						resultSet.getString("RGName"),
						resultSet.getString("ResourceType"),
						0, // status
						date,
						resultSet.getString("Host"),
						resultSet.getString("EnvironmentType"),
						resultSet.getString("ComponentID")
					)
				);
			}
			resultSet.close();
		}
		// Each resource's status starts at 0 and is replaced from getResourceState, keyed by
		// ComponentID and host name, when that returns an entry.
		if (al != null) {
			rc = null;
			r = new Resource[al.size()];
			for (int i = 0; i < al.size(); i++) {
				r[i] = (Resource)(al.get(i));
				//get mon status from cache
				rc = getResourceState(r[i].getComponentID(),r[i].getPhysicalHost());
				if (rc != null) {
					r[i].setStatus(rc.status,rc.lastUpdate);
				}
			}
		}
		return r;
	}

	/**
	* Update status and physical host of a row in Demo_Resource
	*
	* @param r
	*/

    public static void 
		updateResourceforDemo(
				Resource r )
			throws SQLException 
	{
		// The host is stored by ID, resolved from the Resource's host name through a scalar
		// subquery. If no PhysicalHost has that name, the subquery yields NULL and NULL is
		// written. More than one matching name makes the statement fail. Rows are matched on
		// ComponentID.
		String Query =
			"update \"Demo_Resource\" set \"Status\"=" +
			r.getStatus() +
			", \"ID_PhysicalHost\"=" +
			"(select \"ID_PhysicalHost\" from \"PhysicalHost\" " +
			"where \"Name\"=" + escape(r.getPhysicalHost()) + ")" +
			" where \"ComponentID\"=" + escape(r.getComponentID());
		execute(Query);
	}

	/**
	* Update the physical host of a row in Demo_ResourceGroup
	*
	* @param rg
	*/

    public static void 
		updateResourceGroupforDemo(
				ResourceGroup rg )
			throws SQLException 
	{
		// Only the group's host is changed here. Its resources' ID_PhysicalHost values are left
		// alone, unlike the update path in saveResourceGroup.
		String Query =
			"update \"Demo_ResourceGroup\" set " +
			"\"ID_PhysicalHost\"=" +
			"(select \"ID_PhysicalHost\" from \"PhysicalHost\" " +
			"where \"Name\"=" + escape(rg.getPhysicalHost()) + ")" +
			" where \"ComponentID\"=" + escape(rg.getComponentID());
		execute(Query);
	}

	/**
	* Get a resource by its component ID
	*
	* @param resourceID
	* @param cache
	*/

	public static Resource 
		getResourceforDemo(
				String resourceID,
				boolean cache )
			throws SQLException 
	{
		ResultSet resultSet;
		Resource r = null;
		ResourceCache rc;
		Date date = new Date(System.currentTimeMillis());

		// Unlike the list methods, the stored Status column seeds the Resource. When cache is true
		// and a state entry exists, that entry replaces the status.
		String Query =
		"select \"Demo_Resource\".*,\"PhysicalHost\".\"Name\" as \"Host\",\"Demo_ResourceGroup\".\"Name\" as \"RGName\" " +
		"from \"Demo_Resource\",\"PhysicalHost\",\"Demo_ResourceGroup\" " +
		"where \"Demo_Resource\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"and \"Demo_Resource\".\"ID_ResourceGroup\" = \"Demo_ResourceGroup\".\"ID_ResourceGroup\" " +
		"and \"Demo_Resource\".\"ComponentID\" = " + escape(resourceID);

		resultSet = executeQuery(Query);

		if (resultSet != null) {
			while (resultSet.next()) {
				r = (new Resource(
						resultSet.getString("Name"),
						resultSet.getString("RGName"),
						resultSet.getString("ResourceType"),
						resultSet.getInt("Status"),
						date,
						resultSet.getString("Host"),
						resultSet.getString("EnvironmentType"),
						resultSet.getString("ComponentID")
					)
				);
			}
			resultSet.close();
		}
		if (r != null && cache) {
			rc = getResourceState(r.getComponentID(),r.getPhysicalHost());
			if (rc != null) {
				r.setStatus(rc.status,rc.lastUpdate);
			}
		}
		return r;
	}

	/**
	* Get the details of a resource as properties
	*
	* @param resourceID
	*/

	public static Properties 
		getResourceDetailsforDemo(
				String resourceID )
			throws SQLException 
	{
		ResultSet resultSet;
		ResultSetMetaData rsmd;
		Properties p = null;

		// The selected columns are listed explicitly, with the group and host names given aliases
		// so they can be told apart from the resource's own Name.
		String Query =
		"select \"Demo_Resource\".\"Name\",\"Demo_Resource\".\"ResourceType\",\"Demo_Resource\".\"EnvironmentType\",\"Demo_Resource\".\"ComponentID\",\"Demo_Resource\".\"SID\",\"Demo_Resource\".\"SysNum\",\"Demo_Resource\".\"InterfaceType\",\"Demo_Resource\".\"Interface\",\"Demo_ResourceGroup\".\"Name\" as \"ResourceGroupName\",\"PhysicalHost\".\"Name\" as \"PhysicalHost\" " +
		"from \"Demo_Resource\",\"PhysicalHost\",\"Demo_ResourceGroup\" " +
		"where \"Demo_Resource\".\"ID_PhysicalHost\" = \"PhysicalHost\".\"ID_PhysicalHost\" " +
		"and \"Demo_Resource\".\"ID_ResourceGroup\" = \"Demo_ResourceGroup\".\"ID_ResourceGroup\" " +
		"and \"Demo_Resource\".\"ComponentID\" = " + escape(resourceID);

		resultSet = executeQuery(Query);

		String value = null;
		if (resultSet != null) {
			// The Properties object is created whenever a ResultSet is returned, so an unmatched
			// component ID yields an empty object rather than null. Each key is the metadata
			// column name for its column.
			if (p == null) p = new Properties();
			while (resultSet.next()) {
				rsmd = resultSet.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					value = resultSet.getString(i);
					// Null column values are skipped because Properties, as a Hashtable, rejects
					// null values.
					if (value != null) {
						p.put(rsmd.getColumnName(i),value);
					}
				}
			}
			resultSet.close();
		}
		return p;
	}

	/**
	* Get SAP CIs
	*
	* @param serverGroup
	*/

	public static SAPInstance[] 
		getSAPCIsforDemo(
				int serverGroup )
			throws SQLException 
	{
		ResultSet resultSet;
		ArrayList al = null;
		SAPInstance[] s = null;
		ResourceCache rc = null;
		Date date = new Date(System.currentTimeMillis());

		// Each SAP CI resource is paired with any logical-host resource in the same group. A group
		// with two logical hosts therefore yields each CI twice, and a CI with no logical host in
		// its group is not returned. The server group is bound as a parameter.
		String Query =
		"select CI.\"ID_Resource\", CI.\"Name\", CI.\"ComponentID\", CI.\"SID\", " +
		"CI.\"SysNum\",Host.\"Name\" as LogicalHost, " +
		"RG.\"Name\" as ResourceGroup, PH.\"Name\" as PhysicalHost " +
		"from ( select * from \"Demo_Resource\" where " +
		"\"ResourceType\" = '" + Resource.RESOURCE_TYPE_SAPCI + "' ) as CI," +
		"( select * from \"Demo_Resource\" where "+
		"\"ResourceType\" = '" + Resource.RESOURCE_TYPE_LOGICALHOST + "' ) as Host," +
		"\"Demo_ResourceGroup\" as RG, \"PhysicalHost\" as PH " +
		"where CI.\"ID_ResourceGroup\" = Host.\"ID_ResourceGroup\" " +
		"and CI.\"ID_ResourceGroup\" = RG.\"ID_ResourceGroup\" " +
		"and RG.\"ID_PhysicalHost\" = PH.\"ID_PhysicalHost\" " +
		"and PH.\"ID_ServerGroup\" = ?";

		Connection connection = getConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(Query);
			statement.setInt(1, serverGroup);
			// The rows are copied into a CachedRowSet so the connection can be closed in the
			// finally block before the rows are read below.
			CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
			rowSet.populate(statement.executeQuery());
			resultSet = rowSet;
		} finally {
			connection.close();
		}

		if (resultSet != null) {
			if (al == null) al = new ArrayList();
			while (resultSet.next()) {

				// The state is looked up per CI by ComponentID and physical host name. If no entry
				// exists, the instance gets status 0 and the current time.
				rc = getResourceState(
					resultSet.getString("ComponentID"),
					resultSet.getString("PhysicalHost"));

				al.add(
					(new SAPInstance(
						resultSet.getString("ComponentID"),
						resultSet.getString("Name"),
						resultSet.getString("ResourceGroup"),
						((rc == null) ? 0 : rc.getStatus()),
						((rc == null) ? date : rc.getLastUpdate()),
						resultSet.getString("SID"),
						resultSet.getString("SysNum"),
						resultSet.getString("LogicalHost")
					))
				);
			}
			resultSet.close();
		}
		// The list is copied into a typed array. The result is empty when nothing matches.
		if (al != null) {
			s = new SAPInstance[al.size()];
			for (int i = 0; i < al.size(); i++) {
				s[i] = (SAPInstance)(al.get(i));
			}
		}
		return s;
	}

}
