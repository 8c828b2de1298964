/*
 * Builds the rows of a servers table. A subclass supplies the server set and a message-section
 * prefix, and repopulateData filters the servers, then fills seven columns per row through the
 * column methods. Each column method writes a display value into ColTextN, plus hidden fields for
 * the page. Status is computed fresh from live checks for every server, reduced to one priority
 * status for display, and written back to ServerStatusCache, whose cached REQUIRES_RESTART flag is
 * read again the next time. A filter other than allItemsOption names a server group and limits the
 * rows to its members.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

abstract public class ServersTableModel extends ActionTableModel {

	// Filter State
	private String _filter;

	//
	// Prototypes
	//
	abstract String getSection(); 
	
	/**
	 * Supplies every server before filtering; getFilteredServers narrows this set and drops ADS
	 * servers.
	 */
	abstract Set getServers();

	//
	// Construction / initialization
	//
	public ServersTableModel(ServletContext sc, String fileName) {
		super(sc, fileName);

		// Sets the header and button message keys, built from the subclass's getSection prefix.
		initModel();
	}
	
	//
	// Filter for server list
	//
	public void setFilter(String filter) {
		_filter = filter;
	}
	
	public String getFilter() {
		return _filter;
	}

	//
	// Sort
	//
	public void sort() {
		// Use the server name column as secondary sort unless it is already the primary sort
		if (!getPrimarySortName().equals("ColText1")) {
			// Rows with equal primary values are then ordered by server name; this is skipped when
			// ColText1 is already primary, so the same column is not used twice.
			setSecondarySortName("ColText1");
		}

		super.sort();
	}

	//
	// Server Name column information
	//
	protected void setServerNameColumnInformation(ServerCacheEntry server, int col) {
		String instanceDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
		setValue("ColText" + col, instanceDisplay);
		setValue("ServerNameHidden", instanceDisplay);
		setValue("ServerName2Hidden", ViewBeanUtils.getHostShortDisplay(server, null, false));
		String instanceId = ViewBeanUtils.getServerID(server);
		try {
	    	// The ID is URL-encoded because it becomes a link value; ServersTiledView decodes it
	    	// with the same charset before looking the server up.
	    	instanceId = URLEncoder.encode(instanceId, "UTF-8");      
		} catch (UnsupportedEncodingException e) {
			ViewBeanUtils.debug("UTF-8 encoding is not supported.");
			ViewBeanUtils.debug(e);
			// There is a problem if we get here so just keep the value 
		}
		setValue("ServerIDHidden", instanceId);
		setValue("DirectoryInstanceHref", instanceId);
		boolean isOrphan = ViewBeanUtils.isOrphanServer(server);
		// Flags go into the model as the strings true and false, not as booleans.
		String orphanValue = isOrphan ? "true" : "false";
		setValue("IsServerOrphanHidden", orphanValue);
	}

	//
	// Status column information
	//
	// TODO: Look at moving ServerStatus class to wrapper around ServerCacheEntry...
	static Set getStatusSet(ServerCacheEntry server, HttpSession session) {
		// The set always holds exactly one of STARTED or STOPPED, so priorityServerStatus never
		// returns null for it.
		Set statusSet = new HashSet();

		boolean isServerRunning = ViewBeanUtils.isServerRunning(server, true, session);
		if (isServerRunning) {
			statusSet.add(ServerStatus.STARTED);
		} else {
			statusSet.add(ServerStatus.STOPPED);
		}

		boolean isOrphan = ViewBeanUtils.isOrphanServer(server);
		// The error, access, compatibility, frozen and read-only checks run only for a running,
		// non-orphan server. A stopped or orphan server gets only STARTED or STOPPED, plus
		// possibly REQUIRES_RESTART.
		if ((isServerRunning)&&(!isOrphan)) {
			// Generic Error status?
			boolean unexpectedError = false;
			ServerCacheException ex = server.getLastLoadException();
			if (ex != null) {
				ViewBeanUtils.debug(ex);
				// Only the unexpected-failure code marks ERROR; any other load exception is logged
				// and otherwise ignored.
				unexpectedError = (ex.getErrorCode() == ServerCacheException.ERROR_UNEXPECTED_FAILURE);
			}
			if (unexpectedError) {
				statusSet.add(ServerStatus.ERROR);
			}

			// Only check for error conditions if the server is a DPS node
			if (server instanceof DPSServerCacheEntry) {
				String errorMessage = ViewBeanUtils.getServerError(server, session);
				if (null != errorMessage) {
					statusSet.add(ServerStatus.DEGRADED);
				}
			}
		
			boolean isAccessible = ViewBeanUtils.isServerAccessible(server, session);
			if (!isAccessible) {
				statusSet.add(ServerStatus.INACCESSIBLE);
			}

			boolean isIncompatible = ViewBeanUtils.isServerIncompatible(server);
			if (isIncompatible) {
				statusSet.add(ServerStatus.INCOMPATIBLE);
			}
	
			boolean isFrozen = ViewBeanUtils.isFrozen(server);
			if (isFrozen) {
				statusSet.add(ServerStatus.FROZEN);
			}
	
			boolean isServerReadOnly = ViewBeanUtils.isReadOnly(server);
			if (isServerReadOnly) {
				statusSet.add(ServerStatus.READ_ONLY);
			}
		}
		
		// Check if restart is required
		if (serverRequiresRestart(server)) {
			// Checked even for stopped servers, so the restart hint does not depend on the running
			// state.
			statusSet.add(ServerStatus.REQUIRES_RESTART);
		}
		
		return statusSet;
	}
	
	protected void setStatusColumnInformation(ServerCacheEntry server, int col) {

		Set statusSet = getStatusSet(server, getSession());

		boolean isServerRunning = (statusSet.contains(ServerStatus.STARTED));
		setValue("IsServerStartedHidden", isServerRunning ? "true" : "false");
		boolean isOrphan = ViewBeanUtils.isOrphanServer(server);
		if ((isServerRunning)&&(!isOrphan)) {
			// These hidden flags are written only for running, non-orphan servers, the same case
			// in which getStatusSet runs these checks.
			setValue("IsServerAccessibleHidden", (statusSet.contains(ServerStatus.INACCESSIBLE) ? "false" : "true"));
			setValue("IsServerIncompatibleHidden", (statusSet.contains(ServerStatus.INCOMPATIBLE) ? "true" : "false"));
			setValue("IsServerFrozenHidden", (statusSet.contains(ServerStatus.FROZEN) ? "true" : "false"));
		}
		
		// Never null here, because the set always contains STARTED or STOPPED.
		ServerStatus priorityStatus = ServerStatus.priorityServerStatus(statusSet);
		String statusMsg = priorityStatus.toString(getI18n());
		
		setValue("ColText" + col, statusMsg);
		setValue("StatusImage", priorityStatus.getImagePath());
		// Prefixing the severity makes a string sort group rows by severity first. For example, a
		// stopped server gives "3" plus its label and sorts before a started one with "5".
		setValue("SortString", priorityStatus.getSeverity() + statusMsg);
		
		// Update cache
		ServerStatusCache.setStatus(server, statusSet);
	}

	//
	// Version column information
	//
	protected void setServerVersionColumnInformation(ServerCacheEntry server, int col) {
		String versionNumber;
		// Check if full status is available
		// TODO: Should this really even be possible?
		Set statusSet = getStatusSet(server, getSession());
		// Recomputes the full status set, repeating the live checks already made for the status
		// column of the same row.
		boolean isServerRunning = (statusSet.contains(ServerStatus.STARTED));
		if (isServerRunning) {
			versionNumber = server.getVersionNumber();
			if (null == versionNumber) {
				// A running server with no known version shows ?, and a stopped one gets an empty
				// cell.
				versionNumber = "?";
			}
		} else {
			versionNumber = "";	// empty cell 
		}

		setValue("ColText" + col, versionNumber);
	}

	//
	// Server Groups column information
	//
	protected void setServerGroupColumnInformation(ServerCacheEntry server, int col) {
		Set serverGroups = ViewBeanUtils.getServerGroupNamesForServer(server, getServerGroups());
		String listOfServerGroups;
		// Null is shown as the section's noServerGroup message; an empty but non-null set yields
		// an empty cell instead.
		if (serverGroups == null) {
			listOfServerGroups = getI18n().getMessage(getSection() + ".noServerGroup");
		} else {
			listOfServerGroups = "";
			Iterator it2 = serverGroups.iterator();
			while (it2.hasNext()) {
				// Joins the names with a comma and a space; for example, groups g1 and g2 give
				// "g1, g2".
				listOfServerGroups += it2.next().toString();
				if (it2.hasNext()) {
					listOfServerGroups +=  ", ";
				}
			}
		}

		setValue("ColText" + col, listOfServerGroups);
	}

	//
	// Description column information
	//
	protected void setDescriptionColumnInformation(ServerCacheEntry server, int col) {
		String description = null;
		if (server.getADSEntry() != null) {
			description = (String) ViewBeanUtils.getFirstValue(server.getADSEntry().getProperties(), "description");
		}
		// A server without an ADS entry, or without a description value, gets the section's
		// noDescription message.
		if (description == null) {
			description = getI18n().getMessage(getSection() + ".noDescription");
		}

		setValue("ColText" + col, description);
	}

	//
	// Instance Path column information
	//
	protected void setInstancePathColumnInformation(ServerCacheEntry server, int col) {
		String path = ViewBeanUtils.getPath(server);
		if (path == null) {
			path = getI18n().getMessage(getSection() + ".noPath");
		}

		setValue("ColText" + col, path);
	}

	//
	// Secure port column information
	//
	protected void setServerSecurePortColumnInformation(ServerCacheEntry server, int col) {
		String s = null;
		// An orphan server shows its port only if it is secure; otherwise s stays null and falls
		// through to notavailable.
		if (ViewBeanUtils.isOrphanServer(server)) {
			if (ViewBeanUtils.isOrphanSecure(server)) {
				s = String.valueOf(ViewBeanUtils.getPortOfOrphan(server));
			}
		} else {
			s = (String)ViewBeanUtils.getBestEffortFirstValue(server, "ldap-secure-port");
			// A missing, empty or 0 secure port counts as disabled. A real port with SSL not
			// configured is shown through general.portdisabled, with the port number as its
			// argument.
			if (null == s || "".equals(s) || "0".equals(s)) {
				s = getI18n().getMessage("general.disabled");
			} else if (!ViewBeanUtils.isSSLConfigured(server)) {
				s = getI18n().getMessage("general.portdisabled", new String[]{s});
			}
		}
		if (null == s) {
			s = getI18n().getMessage("general.notavailable");
		}
		setValue("ColText" + col, s);
	}

	//
	// Populate table
	//
	// Retrieve filtered list of servers to display
	protected ArrayList getFilteredServers() {
		// Returns an empty list when there is no topology cache.
		ArrayList filteredServers = new ArrayList();
		TopologyCache cache = getTopologyCache();
		if (cache != null) {
			// Retrieve needed information
			Set allServers = getServers();
			String filter = getFilter();
			// Handle filter if necessary
			if ((filter != null)&&(!filter.equals("allItemsOption"))) {

				// The filter is the name of a server group
				ServerGroupCacheEntry serverGroup = ViewBeanUtils.getServerGroupByName(getFilter(), getServerGroups());
				// An unknown group name leaves the list empty rather than showing all servers.
				if (serverGroup != null) {
					// Look for intersecting servers to add to filtered list
					Iterator it = allServers.iterator();
					while (it.hasNext()) {
						ServerCacheEntry server = (ServerCacheEntry) it.next();
						if (serverGroup.getMembers().contains(server)) {
							filteredServers.add(server);
						}
					}
				}
			} else {
				// No filter... just add everything
				filteredServers.addAll(allServers);
			}
			// Remove ADS from the list
			Iterator it = filteredServers.iterator();
			while (it.hasNext()) {
				ServerCacheEntry server = (ServerCacheEntry) it.next();
				// ADS servers are dropped after filtering, through the iterator, so the list can
				// be changed while walking it.
				if (ViewBeanUtils.isADSServer(server)) {
					it.remove();
				}
			}
		}
		return filteredServers;
	}

	/**
	 * Registers message keys Col1 to Col7 and TableButton1 to TableButton3 from the section
	 * prefix; the seven headings match the seven columns that repopulateData fills.
	 */
	protected void initModel() {
		// Setup table header values
		int nCols = 7;
		for (int i=1; i<=nCols; i++) {
			setActionValue("Col"+i, getSection() + ".heading" + i);
		}
		// Add action buttons
		int nButtons = 3;
		for (int i=1; i<=nButtons; i++) {
			setActionValue("TableButton"+i, getSection() + ".TableButton"+i);
		}
	}

	/**
	 * Clears the model, writes one row per filtered server, then sets the empty-table message,
	 * using the filter variant whenever a group filter is active.
	 */
	public void repopulateData() {

		// Clear model data (fresh start)
		clearModelData();

		// Display all filtered servers except ADS
		ArrayList filteredServers = getFilteredServers();
		Iterator it = filteredServers.iterator();
		int instanceIndex = 0;
		while (it.hasNext()) {
			ServerCacheEntry server = (ServerCacheEntry)it.next();

			// Only add if needed
			if (instanceIndex > 0) {
				appendRow();	// The model already holds the first row
			}

			int nCol = 1;	// start at 1 to match column names

			// Server Name
			setServerNameColumnInformation(server, nCol++);

			// Secure Port
			setServerSecurePortColumnInformation(server, nCol++);

			// Status
			setStatusColumnInformation(server, nCol++);

			// Version
			setServerVersionColumnInformation(server, nCol++);

			// Server Groups
			setServerGroupColumnInformation(server, nCol++);

			// Description
			setDescriptionColumnInformation(server, nCol++);

			// Instance Path
			setInstancePathColumnInformation(server, nCol++);

			instanceIndex++;
		}

		// No servers
		String filter = getFilter();
		if ((filter != null)&&(!filter.equals("allItemsOption"))) {
			setEmpty(getI18n().getMessage(getSection() + ".tableEmpty.filter"));
		} else {
			setEmpty(getI18n().getMessage(getSection() + ".tableEmpty"));
		}
	}
	
	//
	// Utility - restart required?
	//
	private static boolean serverRequiresRestart(ServerCacheEntry server) {
		// True when the server's own properties hold requiresrestart equal to true, ignoring case.
		// Otherwise it falls back to the cached REQUIRES_RESTART, which setStatusColumnInformation
		// stores back, so the flag stays set across refreshes until the cache entry is removed.
		boolean restartRequired = false;
		Map adsProps = server.getProperties();
		
		if (adsProps != null) {
			String v = (String) adsProps.get("requiresrestart");
			restartRequired = "true".equalsIgnoreCase(v);
		}

		if (!restartRequired) {
			restartRequired = ServerStatusCache.serverHasStatus(server, ServerStatus.REQUIRES_RESTART); 
		}

		return restartRequired;
	}
}
