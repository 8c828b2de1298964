/*
 * Connects to a Windows domain's information host over LDAP, lists the computer entries directly
 * under the domain's "ou=domain controllers" container, and turns each one that is not a Windows
 * NT machine into a synchronization host model kept in adHosts. doExecute fills that list and
 * reports progress through task status events. getAdHosts then matches the list against the global
 * catalog task's source entries for the same domain name, so it returns nothing useful until
 * doExecute has run.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SslPolicyActionListener;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

import java.util.ArrayList;
import java.util.List;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Retrieves all the Active Directory Domain controllers within a specified domain
 *  
 *
 */
public class GetAdControllersForDomain extends AbstractTask {
	
	public static final int LDAP_CONNECTION_TIMEOUT = 5000;
	
	/**
	 * isAdControllerEntry compares this with the first operatingSystem value, ignoring case, and
	 * rejects entries that match.
	 */
	public static final String WINDOWS_NT_OS = "Windows NT"; 
	/**
	 * the failure message
	 */
	private String failureMessage = null;

	/**
	 * The returnCode code 
	 */
	private int returnCode = 0;
	/**
	 * Holds the hosts found by the latest doExecute; it is emptied at the start of each run and
	 * read by getAdHosts.
	 */
	private List adHosts = null;
	private SynchronizationHostModel informationHost = null;
	private WindowsDomainInformation windowsDomainInformation;
	private CredentialsModel creds = null;
	private GetGlobalCatalogInfo globalCatalog;
	
	/**
	 * Creates the task.
	 * @param globalCatalog The global catalog task whose source information is reconciled with the retrieved controllers
	 * @param informationHost The host where the Windows domain information is located
	 * @param credentials The credentials to connect with; the host's own credentials are used when null
	 * @param info The Windows domain whose domain controllers are retrieved
	 */
	public GetAdControllersForDomain(GetGlobalCatalogInfo globalCatalog, SynchronizationHostModel informationHost, CredentialsModel credentials, WindowsDomainInformation info)
	{
		super(true);
		this.informationHost = informationHost;
		adHosts = new ArrayList();
		windowsDomainInformation = info;
		this.setExecutable(true);
		this.creds = credentials;
		// The host's own credentials are the fallback; if those are also null, doExecute opens the
		// connection without a user name and password.
		if (creds == null)
		{
			creds = informationHost.getCredentials();
		}
		this.globalCatalog = globalCatalog;
		
	}
	
	/**
	 * retrieve the name of the task
	 */
	public String getName() {
		return PSWResourceSet.getString("taskAdOnlyInfo", "NAME");
	}
	
	/**
	 * Retrieve the description 
	 */
	public String getDescription()
	{
		return "";
	}
	
	/**
	 * retrieve the execution failure message.
	 */
	public String getExecutionFailureMessage() {
		return this.failureMessage;
	}
	
	/**
	 * Returns the adHosts.
	 * @return SynchronizationHostModel[] The list of Active Directory domain controller servers that were retrieved in this task.
	 */
	public SynchronizationHostModel[] getAdHosts() { 
		SynchronizationHostModel[] ret = new SynchronizationHostModel[adHosts.size()];
		// Because ret is sized exactly to the list, toArray fills ret itself.
		SynchronizationHostModel[] filteredList = (SynchronizationHostModel[]) adHosts.toArray(ret);
		SynchronizationHostModel[] unfiletered = globalCatalog.getSourceInformationByListName(
			windowsDomainInformation.getName()); 
		// Keeps only the catalog's entries that match a retrieved host, in retrieved order;
		// trailing slots stay null when fewer matches are found than hosts retrieved.
		SynchronizationHostModel[] returnedList = reconcileLists(unfiletered, filteredList);
		
		return returnedList; 
	}
	
	/**
	 * Return the code of the background search
	 * @return returnCode 2 when the search succeeded, 3 when it failed.
	 */
	protected int doExecute() throws TaskExecutionException
	{
		Debug.println(7, "Beginning execution of filtation task");
		// This local hides the returnCode field, and its start value never leaves the method
		// because any value other than 3 becomes 2 at the end.
		int returnCode = 5;
		// Clearing first keeps repeated runs from piling up hosts.
		adHosts.removeAll(adHosts);
		this.fireTaskStatusChanged(PSWResourceSet.getString("taskGcInfo", "CONTACTING",
				informationHost.getHostname() + ":" + informationHost.getPort()));
		 
		LDAPConnection ldc = null;

		try {
			Debug.println(7, "Filtration host=" + this.informationHost.getHostname());
			Debug.println(7, "Filtration port=" + this.informationHost.getPreferredPort());

			if (creds == null)
			{
				Debug.println(7, "Credentials are null");
				ldc = PSWUtilities.createLdapConnection(this.informationHost);
			}
			else
			{
				Debug.println(7, "Credentials non null connecting as user [ " 
						+ creds.getUserName() + " ]");
				ldc = PSWUtilities.createLdapConnection(this.informationHost, creds.getUserName(), 
						creds.getCleartextPassword().toCharArray());
			}

			
			// A connection that is not established throws no exception, so the failure code is set
			// in the else branch.
			if (ldc.isConnected())
			{
				Debug.println(7, "Connected To Host - beginning query");
				
				this.fireTaskStatusChanged(PSWResourceSet.getString("taskAdOnlyInfo", "DISCOVERING", 
						"" + windowsDomainInformation.getDistinguishedName()));
				
				String filter = "(objectclass=computer)";
				
				String[] attrs = {"distinguishedName",
						"dNSHostName",
						"name",
						"operatingSystem",
						"operatingSystemVersion"}; 
				
				LDAPSearchResults results = null;
				// SCOPE_ONE returns only the direct children of the container, and false asks for
				// attribute values as well as names; for a domain DN "dc=example,dc=com" the
				// search base is "ou=domain controllers,dc=example,dc=com".
				results = ldc.search("ou=domain controllers," + windowsDomainInformation.getDistinguishedName(), LDAPConnection.SCOPE_ONE, filter, attrs, false);
				
				Debug.println(7, "Ldap search [ ou=domain controllers," + 
						windowsDomainInformation.getDistinguishedName() + " ]");
				if (results.hasMoreElements())
				{
					Debug.println(7, "Examing responses from query");
					while (results.hasMoreElements()) {
						// A fresh info object per entry, since each becomes the source info of its
						// own host model.
						DomainControllerInfo domainControllerInfo = new DomainControllerInfo();
						LDAPEntry domainControllerEntry = results.next();
						domainControllerInfo.setWindowsDomain(windowsDomainInformation);
	
						if ( isAdControllerEntry( domainControllerEntry ) ) {
							String fqdn;
							domainControllerInfo.setDistinguishedName(domainControllerEntry.getDN());
							LDAPAttribute controllerNameAttr = domainControllerEntry.getAttribute("name");
							if (controllerNameAttr != null ) {
								String[] controllerName = controllerNameAttr.getStringValueArray();
								if (controllerName != null && controllerName.length > 0 ) {
									// The host name is built from the entry's first "name" value
									// and the domain's string form, then lowercased; "DC1" in a
									// domain shown as "Example.com" gives "dc1.example.com".
									fqdn = controllerName[0] + "." + domainControllerInfo.getWindowsDomain();
									fqdn = fqdn.toLowerCase();
									domainControllerInfo.setFullyQualifiedHostName(fqdn);
								}
							}
							SynchronizationHostModel hostModel = null;
							// Hosts are looked up or created by name on the standard LDAP port
							// 389, with 636 as the secure port.
							hostModel = ModelFactory.createOrFindSynchronizationHostModelAndBean(domainControllerInfo.getFullyQualifiedHostName(), 389);
							hostModel.setSecurePort(636);
	
							hostModel.setSourceInfo(domainControllerInfo);
							// The OR only ever turns SSL on: an earlier choice is kept, and the
							// policy can force it for Active Directory.
							hostModel.setPortSSLOption(hostModel.getPortSSLOption() || SslPolicyActionListener.isSslRequiredForAd());
							hostModel.resolve();
							Debug.println(7, " adding domain controller:" + hostModel.getHostname() + " port:" + hostModel.getPort() +
									" for the following domain:" + windowsDomainInformation.getDistinguishedName());
							adHosts.add(hostModel);
						}
					}
				}
				else
				{
					Debug.println(7, "No results received");
				}
			}
			else
			{
				Debug.println(7, "could not connect to " + 
						this.informationHost.getHostname() + ":" + this.informationHost.getPort());
			    returnCode = 3;

			}
			
		} catch (LDAPException lde) {
			PSWDebug.logUnexpectedException(lde, getClass());
			fireTaskStatusChanged(PSWResourceSet.getString("error", "TASK_ERROR", ExceptionMessageInterpreter.getFullLocalizedMessage(lde)));
	    	returnCode = 3;
		} catch(Exception e){
			//catch all
			fireTaskStatusChanged(PSWResourceSet.getString("error", "TASK_ERROR", e.toString()));
			PSWDebug.logUnexpectedException(e, getClass());
			returnCode = 3;
		} finally
		{
			// The connection is closed whether the search succeeded or threw, and a failure to
			// disconnect leaves the return code unchanged.
			if (ldc != null)
			{
				try {
					ldc.disconnect();
				} catch (LDAPException e) {
					; // ignore connection failures to disconnect.
				}
			}
		}
		// anything but the failure code means success
		if (returnCode != 3)
		{
			returnCode = 2;
		}
		return returnCode;
	}
	
	/**
	 * Accepts an entry unless it is null or its first operatingSystem value equals WINDOWS_NT_OS;
	 * an entry with no operatingSystem attribute counts as a controller.
	 */
	protected boolean isAdControllerEntry(LDAPEntry domainController) {
		boolean ret = true;
		if ( null == domainController ) {
			ret = false;
		}
		else {
			LDAPAttribute attr = domainController.getAttribute("operatingSystem");
			String[] operatingSystems = (attr == null) ? null : attr.getStringValueArray();
			if ( operatingSystems != null && operatingSystems.length > 0 ) {
				String operatingSystem = operatingSystems[0];
				if ( operatingSystem.equalsIgnoreCase( WINDOWS_NT_OS ) ) {
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * A null filtered list returns the unfiltered list as given; otherwise each filtered host is
	 * compared with every unfiltered one using equalsIgnoreSSLOption, so the SSL setting does not
	 * affect the match, and the matching unfiltered objects are the ones returned.
	 */
	protected SynchronizationHostModel[] reconcileLists(
		SynchronizationHostModel[] unFilteredList, SynchronizationHostModel[] filteredList)
	{
		if (filteredList == null)
		{
			return unFilteredList;
		
		}
		// The result is sized to the filtered list, not to the number of matches.
		SynchronizationHostModel[] returnedList = new SynchronizationHostModel[filteredList.length];
		int x = 0;
		int y = 0;
		int count = 0;
		for (x = 0; x < filteredList.length; x++)
		{
			for (y = 0; y < unFilteredList.length; y++)
			{
				if (unFilteredList[y].equalsIgnoreSSLOption(filteredList[x]))
				{
					returnedList[count++] = unFilteredList[y];
				}
			}
		}
		return returnedList;
	}
}
