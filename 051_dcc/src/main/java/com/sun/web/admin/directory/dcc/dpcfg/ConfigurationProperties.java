/*
 * Provides a fixed, one-way lookup from configuration property names, such as listen-port, to the
 * label keys used by the configuration pages, answered through one static method. A static
 * initializer fills a single private map once, when the class is first loaded, so no setup call is
 * needed before a lookup. Some names are stored with a null label, and some names are put more
 * than once; because a map keeps one value per key, the last put for a name is the one a lookup
 * sees. getUiKeyForDpcfgPropertyName returns the stored label key, or null when the name is null,
 * unknown, or stored with a null label.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a list that associates the SDK configuration property
 * names to the configuration GUI UI labels.
 *
 */
public class ConfigurationProperties {

	/**
	 * Raw-typed map whose keys are property name strings and whose values are label key strings or
	 * null. The static block is its only writer and getUiKeyForDpcfgPropertyName is its only
	 * reader, so its contents stay as the initializer left them. Several names share one label
	 * key, so the map is many-to-one and cannot be inverted to find a property from a label.
	 */
	private static Map dpcfgNameToUiLabel = new HashMap();
	
    static {
    	// Entries are put in source order, and for a name that appears more than once the last put
    	// replaces any earlier value. Moving, deleting or adding a duplicate put changes which
    	// label a lookup returns.
    	dpcfgNameToUiLabel.put("is-restart-required", "warning.restartrequired");
    	dpcfgNameToUiLabel.put("allow-ldapv2-clients", "proxyinstancegeneralconfiguration.ldapv2connectionsallow");
    	dpcfgNameToUiLabel.put("allow-persistent-searches", "proxyinstancegeneralconfiguration.persistentsearch");
    	dpcfgNameToUiLabel.put("use-external-schema", "proxyinstancegeneralconfiguration.proxyschema.use");
    	// Stored with a null value, so a lookup returns null exactly as it would for a name
    	// missing from the map. A caller of getUiKeyForDpcfgPropertyName cannot tell these two
    	// cases apart.
    	dpcfgNameToUiLabel.put("encrypt-configuration", null);
    	dpcfgNameToUiLabel.put("allowed-ldap-controls", "proxyinstancegeneralconfiguration.controlsallowed");
    	dpcfgNameToUiLabel.put("connection-pool-wait-timeout", "proxyinstanceperformanceconfiguration.connectiontimeout");
    	dpcfgNameToUiLabel.put("data-source-read-timeout", "proxyinstanceperformanceconfiguration.readtimeout");
    	dpcfgNameToUiLabel.put("search-wait-timeout", "proxyinstanceperformanceconfiguration.searchthreadtimeout");
    	dpcfgNameToUiLabel.put("number-of-search-threads", "proxyinstanceperformanceconfiguration.searchthreads");
    	dpcfgNameToUiLabel.put("number-of-worker-threads", "proxyinstanceperformanceconfiguration.workerthreads");
    	dpcfgNameToUiLabel.put("search-mode", "proxyinstanceperformanceconfiguration.searchmode");
    	dpcfgNameToUiLabel.put("configuration-manager-bind-dn", "proxyinstanceadministrationconfiguration.dn");
    	dpcfgNameToUiLabel.put("configuration-manager-bind-password", "proxyinstanceadministrationconfiguration.password");
    	dpcfgNameToUiLabel.put("enabled-admin-alerts", "proxyinstanceadministrationconfiguration.alerts");
    	dpcfgNameToUiLabel.put("email-alerts-enabled", "proxyinstanceadministrationconfiguration.actions.email");
    	dpcfgNameToUiLabel.put("email-alerts-message-subject-includes-alert-code", "proxyinstanceadministrationconfiguration.includealert");
    	dpcfgNameToUiLabel.put("email-alerts-smtp-host", "proxyinstanceadministrationconfiguration.mailhost");
    	dpcfgNameToUiLabel.put("email-alerts-smtp-port", "proxyinstanceadministrationconfiguration.mailport");
    	dpcfgNameToUiLabel.put("email-alerts-message-subject", "proxyinstanceadministrationconfiguration.emailsubject");
    	dpcfgNameToUiLabel.put("email-alerts-message-from-address", "proxyinstanceadministrationconfiguration.emailfromaddress");
    	dpcfgNameToUiLabel.put("email-alerts-message-to-address", "proxyinstanceadministrationconfiguration.emailtoaddress");
    	dpcfgNameToUiLabel.put("scriptable-alerts-enabled", "proxyinstanceadministrationconfiguration.actions.script");
    	dpcfgNameToUiLabel.put("scriptable-alerts-command", "proxyinstanceadministrationconfiguration.scriptcommand");
    	dpcfgNameToUiLabel.put("syslog-alerts-enabled", "proxyinstanceadministrationconfiguration.syslogalerts");
    	dpcfgNameToUiLabel.put("syslog-alerts-host", "proxyinstanceadministrationconfiguration.syslogalerts.host");
    	// Another name kept with a null label. A lookup for syslog-alerts-facility returns null,
    	// the same result as for an unknown name.
    	dpcfgNameToUiLabel.put("syslog-alerts-facility", null);
    	dpcfgNameToUiLabel.put("allow-unauthenticated-operations", "proxyinstanceclientauthenticationconfiguration.anonymousconnections");
    	dpcfgNameToUiLabel.put("allow-certificate-based-authentication", "proxyinstanceclientauthenticationconfiguration.clientcerts");
    	dpcfgNameToUiLabel.put("allow-sasl-external-authentication", "proxyinstanceclientauthenticationconfiguration.saslexternal");
    	dpcfgNameToUiLabel.put("use-certificate-subject-as-bind-dn", "proxyinstanceclientauthenticationconfiguration.userdn");
    	dpcfgNameToUiLabel.put("certificate-data-view-routing-policy", "proxyinstanceclientauthenticationconfiguration.dataviews.all");
    	dpcfgNameToUiLabel.put("certificate-data-view-routing-custom-list", "proxyinstanceclientauthenticationconfiguration.dataviews.label");
    	dpcfgNameToUiLabel.put("certificate-search-bind-dn", "proxyinstanceclientauthenticationconfiguration.userdn.binddn");
    	dpcfgNameToUiLabel.put("certificate-search-bind-password", "proxyinstanceclientauthenticationconfiguration.userdn.bindpassword");
    	dpcfgNameToUiLabel.put("certificate-search-base-dn", "proxyinstanceclientauthenticationconfiguration.userdn.basedn");
    	dpcfgNameToUiLabel.put("certificate-search-attribute-mappings", "proxyinstanceclientauthenticationconfiguration.userdn.attrmappings");
    	dpcfgNameToUiLabel.put("verify-certificates", "proxyinstanceclientauthenticationconfiguration.certverif.require");
    	dpcfgNameToUiLabel.put("certificate-search-user-attribute", "proxyinstanceclientauthenticationconfiguration.certverif.attr");
    	dpcfgNameToUiLabel.put("enable-user-mapping", "proxyinstanceclientauthenticationconfiguration.usermapping.enable");
    	dpcfgNameToUiLabel.put("user-mapping-anonymous-bind-dn", "proxyinstanceclientauthenticationconfiguration.anonusers.altdn");
    	dpcfgNameToUiLabel.put("user-mapping-anonymous-bind-password", "proxyinstanceclientauthenticationconfiguration.anonusers.password");
    	dpcfgNameToUiLabel.put("user-mapping-default-bind-dn", "proxyinstanceclientauthenticationconfiguration.altdn.altdn");
    	dpcfgNameToUiLabel.put("user-mapping-default-bind-password", "proxyinstanceclientauthenticationconfiguration.altdn.password");
    	// Null label, so a lookup returns null for this name just as for one that was never put.
    	dpcfgNameToUiLabel.put("remote-user-mapping-bind-dn-attribute", null);
    	dpcfgNameToUiLabel.put("supported-ssl-cipher-suites", "encryption.supportedciphers");
    	dpcfgNameToUiLabel.put("supported-ssl-protocols", "encryption.supportedprotocols");
    	dpcfgNameToUiLabel.put("enabled-ssl-cipher-suites", "encryption.enabledciphers");
    	dpcfgNameToUiLabel.put("enabled-ssl-protocols", "encryption.enabledprotocols");
    	dpcfgNameToUiLabel.put("ssl-server-certificate-nickname", "encryption.servercertificatelabel");
    	dpcfgNameToUiLabel.put("ssl-client-certificate-nickname", "encryption.clientcertificatelabel");
    	// Ends the group of entries before the connection handler names. All entries up to here
    	// use distinct property names, so none of their values is replaced later.
    	dpcfgNameToUiLabel.put("data-view-automatic-routing-mode", "proxydataviewsadvancedoptions.implicitroutingmode");
    	// connection handler ui label key
    	dpcfgNameToUiLabel.put("listen-address", "proxyinstancegeneralconfiguration.host");
    	dpcfgNameToUiLabel.put("listen-port", "proxyinstancegeneralconfiguration.port");
    	// First of four puts for is-enabled; the later puts in the connection, data source and
    	// data view groups each replace it, so this value is never returned by a lookup.
    	dpcfgNameToUiLabel.put("is-enabled", "proxyinstancegeneralconfiguration.service");
    	// Replaced by the later put for use-tcp-no-delay in the data source group, so a lookup
    	// returns the data source tcpnodelay label, not this one.
    	dpcfgNameToUiLabel.put("use-tcp-no-delay", "proxyinstanceperformanceconfiguration.tcpnodelay");
    	dpcfgNameToUiLabel.put("number-of-threads", "proxyinstanceperformanceconfiguration.connectionhandlers");
    	dpcfgNameToUiLabel.put("max-connection-queue-size", "proxyinstanceperformanceconfiguration.backlogsize");
    	dpcfgNameToUiLabel.put("connection-idle-timeout", "proxyinstanceperformanceconfiguration.idletimeout");
    	dpcfgNameToUiLabel.put("max-ldap-message-size", "proxyinstanceperformanceconfiguration.maxbersize");
    	// This name and connection-request-wait-timeout on the next line map to the same label
    	// key. A lookup by either name gives that key, but the key alone does not show which name
    	// produced it.
    	dpcfgNameToUiLabel.put("connection-read-data-timeout", "proxyinstanceperformanceconfiguration.maxreadwaittime");
    	dpcfgNameToUiLabel.put("connection-request-wait-timeout", "proxyinstanceperformanceconfiguration.maxreadwaittime");
    	dpcfgNameToUiLabel.put("connection-write-data-timeout", "proxyinstanceperformanceconfiguration.maxwriteblocktime");

    	// log publisher ui label key
    	dpcfgNameToUiLabel.put("default-log-level", "proxyinstanceerrorlogconfiguration.logleveldefault");
    	// The log entries use label keys with more than one prefix: errorlog, logconfiguration and
    	// accesslog. Each name still maps to exactly one of them.
    	dpcfgNameToUiLabel.put("log-file-name", "proxyinstanceerrorlogconfiguration.filelocation");
    	dpcfgNameToUiLabel.put("max-log-files", "proxyinstanceerrorlogconfiguration.maxfiles");
    	dpcfgNameToUiLabel.put("log-rotation-policy", "proxyinstancelogconfiguration.rotation.policy");
    	dpcfgNameToUiLabel.put("log-rotation-size", "proxyinstancelogconfiguration.rotation.policy.size");
    	dpcfgNameToUiLabel.put("log-rotation-frequency", "proxyinstancelogconfiguration.rotation.policy.time");
    	dpcfgNameToUiLabel.put("log-rotation-start-time", "proxyinstancelogconfiguration.rotation.policy.time.timeofday");
    	dpcfgNameToUiLabel.put("log-rotation-start-day", "proxyinstancelogconfiguration.rotation.policy.time.dayofweek");
    	dpcfgNameToUiLabel.put("log-file-perm", "proxyinstancelogconfiguration.filepermissions");
    	dpcfgNameToUiLabel.put("log-buffer-size", "proxyinstanceaccesslogconfiguration.buffersize");
    	dpcfgNameToUiLabel.put("log-search-filters", "proxyinstanceaccesslogconfiguration.searchfilters");
    	dpcfgNameToUiLabel.put("log-level-client-connections", "proxyinstanceaccesslogconfiguration.categoryconnect");
    	dpcfgNameToUiLabel.put("log-level-client-disconnections", "proxyinstanceaccesslogconfiguration.categorydisconnect");
    	dpcfgNameToUiLabel.put("log-level-client-operations", "proxyinstanceaccesslogconfiguration.categoryoperation");
    	dpcfgNameToUiLabel.put("log-level-connection-handlers", "proxyinstanceaccesslogconfiguration.categoryprofile");
    	dpcfgNameToUiLabel.put("log-level-data-sources", "proxyinstanceaccesslogconfiguration.categoryserverop");
    	dpcfgNameToUiLabel.put("log-level-data-sources-detailed", "proxyinstanceaccesslogconfiguration.categoryserveropdetail");
    	// Three names kept with null labels. A lookup for any of them returns null, the same
    	// result as for an unknown name.
    	dpcfgNameToUiLabel.put("aci-manager-bind-dn", null);
    	dpcfgNameToUiLabel.put("aci-manager-bind-password", null);
    	dpcfgNameToUiLabel.put("aci-data-view", null);

	// ui lable keys for error log fields   	
    	dpcfgNameToUiLabel.put("log-level-configuration", "proxyinstanceerrorlogconfiguration.loglevel");
    	// The error log level names each get their own label key. Their names differ from
    	// log-level-data-sources in the access log group, so neither group replaces entries in the
    	// other.
    	dpcfgNameToUiLabel.put("log-level-operation-decode", "proxyinstanceerrorlogconfiguration.logleveldecode");
    	dpcfgNameToUiLabel.put("log-level-plugin", "proxyinstanceerrorlogconfiguration.loglevelplugin");
    	dpcfgNameToUiLabel.put("log-level-operation-processing", "proxyinstanceerrorlogconfiguration.loglevelprocessing");
    	dpcfgNameToUiLabel.put("log-level-data-source", "proxyinstanceerrorlogconfiguration.loglevelbackend");
    	dpcfgNameToUiLabel.put("log-level-startup", "proxyinstanceerrorlogconfiguration.loglevelstartup");
    	dpcfgNameToUiLabel.put("log-level-shutdown", "proxyinstanceerrorlogconfiguration.loglevelshutdown");
    	dpcfgNameToUiLabel.put("log-level-internal", "proxyinstanceerrorlogconfiguration.loglevelinternal");
    	
    	//error log
    	dpcfgNameToUiLabel.put("log-min-size", "proxyinstancelogconfiguration.rotation.policy.time.onlyifsize");
    	
    	// generic fields
    	dpcfgNameToUiLabel.put("description", "general.description"); 
    	// Start of the generic criteria names. Each one maps to a label under the proxygeneral
    	// criteria prefix.
    	dpcfgNameToUiLabel.put("allowed-auth-methods", "proxygeneral.criteria.authenticationmethod"); 
    	dpcfgNameToUiLabel.put("bind-dn-filters", "proxygeneral.criteria.binddn");
    	dpcfgNameToUiLabel.put("domain-name-filters", "proxygeneral.criteria.clientdomainname");
    	dpcfgNameToUiLabel.put("ip-address-filters", "proxygeneral.criteria.clientipaddressmask");
    	dpcfgNameToUiLabel.put("allowed-ldap-ports", "proxygeneral.criteria.clientipaddress"); 
    	// Null label, so a lookup returns null for this name.
    	dpcfgNameToUiLabel.put("is-ssl-mandatory", null);
    	dpcfgNameToUiLabel.put("user-filter", "proxygeneral.criteria.userentrymatchesfilter");
    	// Replaces the is-enabled value put with the connection handler names; it is itself
    	// replaced by the data source and data view puts below.
    	dpcfgNameToUiLabel.put("is-enabled", "proxyinstanceeditconnection.connection.enabled.label");
    	dpcfgNameToUiLabel.put("priority", "proxyinstanceeditconnection.section.evaluationorder.label");
    	dpcfgNameToUiLabel.put("data-view-routing-policy", "proxyinstanceeditconnection.section.dataviews.label");
    	dpcfgNameToUiLabel.put("data-view-routing-custom-list", "proxyinstanceeditconnection.dataviews.radio.list");
    	dpcfgNameToUiLabel.put("enable-data-view-affinity", "proxyinstanceeditdatasourcepool.section.affinity.affinity.route");
    	dpcfgNameToUiLabel.put("request-filtering-policy", "proxyinstanceeditconnection.requestpolicies.label");
    	// resource-limits-policy is put again in the intermediate group with the identical value,
    	// so the second put leaves the lookup result unchanged.
    	dpcfgNameToUiLabel.put("resource-limits-policy", "proxyinstanceeditconnection.resourcepolicies.label");
    	
    	// generic fields (intermediate)
    	dpcfgNameToUiLabel.put("aci-source", null);
    	dpcfgNameToUiLabel.put("schema-check-enabled", null);
    	// Same value as the earlier put for this name. The map still holds one entry for it.
    	dpcfgNameToUiLabel.put("resource-limits-policy", "proxyinstanceeditconnection.resourcepolicies.label");
    	
    	// request filtering
    	dpcfgNameToUiLabel.put("allow-add-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.add");
    	// The allow-*-operations names each map to a distinct permitted-operations label key.
    	dpcfgNameToUiLabel.put("allow-compare-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.compare");
    	dpcfgNameToUiLabel.put("allow-delete-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.delete");
    	dpcfgNameToUiLabel.put("allow-extended-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.extendedoperation");
    	dpcfgNameToUiLabel.put("allow-modify-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.modify");
    	dpcfgNameToUiLabel.put("allow-rename-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.modifydn");
    	dpcfgNameToUiLabel.put("allow-search-operations", "proxyinstanceeditrequestfilteringpolicy.policy.permittedoperations.search");
    	// The label key for inequality search ends in shortname, unlike the label-suffixed keys
    	// around it; the value is stored exactly as written.
    	dpcfgNameToUiLabel.put("allow-inequality-search-operations", "proxyinstanceeditrequestfilteringpolicy.policy.inequalitysearch.shortname");
    	dpcfgNameToUiLabel.put("allowed-search-scopes", "proxyinstanceeditrequestfilteringpolicy.policy.searchscope.label");
    	dpcfgNameToUiLabel.put("allowed-comparable-attributes", "proxyinstanceeditrequestfilteringpolicy.policy.attributes.label");
    	dpcfgNameToUiLabel.put("prohibited-comparable-attributes", "proxyinstanceeditrequestfilteringpolicy.policy.options.radiobutton.options.disallowonlyinlist");
    	dpcfgNameToUiLabel.put("allowed-subtrees", "proxyinstanceeditrequestfilteringpolicy.policy.minimumbase.label");
    	dpcfgNameToUiLabel.put("prohibited-subtrees", "proxyinstanceeditrequestfilteringpolicy.policy.subtreehiding.label");
    	dpcfgNameToUiLabel.put("search-data-hiding-rule", "proxyinstanceeditrequestfilteringpolicy.policy.attributeentryhidingrule.label");
    	// This name and the four names below it all map to the same hiding-rule label key as
    	// search-data-hiding-rule. Together that makes six names with one label key.
    	dpcfgNameToUiLabel.put("target-dns", "proxyinstanceeditrequestfilteringpolicy.policy.attributeentryhidingrule.label");
    	dpcfgNameToUiLabel.put("target-dn-regular-expressions", "proxyinstanceeditrequestfilteringpolicy.policy.attributeentryhidingrule.label");
    	dpcfgNameToUiLabel.put("target-attribute-value-assertions", "proxyinstanceeditrequestfilteringpolicy.policy.attributeentryhidingrule.label");
    	dpcfgNameToUiLabel.put("rule-action", "proxyinstanceeditrequestfilteringpolicy.policy.attributeentryhidingrule.label");
    	// The plain name attributes is also a key; it does not clash with lexicographic-attributes
    	// or numeric-attributes because only exact string matches are found.
    	dpcfgNameToUiLabel.put("attributes", "proxyinstanceeditrequestfilteringpolicy.policy.attributeentryhidingrule.label");

    	// resource limiting policy
    	dpcfgNameToUiLabel.put("max-connections", "proxyinstanceeditresourcelimitingpolicy.policy.maxconnections.label");
    	dpcfgNameToUiLabel.put("max-client-connections", "proxyinstanceeditresourcelimitingpolicy.policy.maxconnectionssingleip.label");
    	dpcfgNameToUiLabel.put("max-simultaneous-operations-per-connection", "proxyinstanceeditresourcelimitingpolicy.policy.maxsimuloperations.label");
    	dpcfgNameToUiLabel.put("max-total-operations-per-connection", "proxyinstanceeditresourcelimitingpolicy.policy.maxoperations.label");
    	// Replaced six lines later by the put of search-size-limit with a customsearchsize label,
    	// so this value is never returned.
    	dpcfgNameToUiLabel.put("search-size-limit", "proxyinstanceeditresourcelimitingpolicy.policy.defaultsearchsize.label");
    	dpcfgNameToUiLabel.put("search-time-limit", "proxyinstanceeditresourcelimitingpolicy.policy.maxsearchtime.label");
    	// Placed with the resource limiting names, but its label key uses the request filtering
    	// prefix.
    	dpcfgNameToUiLabel.put("minimum-search-filter-substring-length", "proxyinstanceeditrequestfilteringpolicy.policy.minimumsize.label");
    	dpcfgNameToUiLabel.put("referral-hop-limit", "proxyinstanceeditresourcelimitingpolicy.policy.maxhops.label");
    	dpcfgNameToUiLabel.put("referral-bind-policy", "proxyinstanceeditresourcelimitingpolicy.policy.referralbindpolicy.label");
    	dpcfgNameToUiLabel.put("referral-policy", "proxyinstanceeditresourcelimitingpolicy.policy.referralpolicy.label");
    	// Final value for search-size-limit: a lookup returns this customsearchsize label, not the
    	// resource limiting one put above.
    	dpcfgNameToUiLabel.put("search-size-limit","customsearchsize.sizelimit.label");
    	dpcfgNameToUiLabel.put("one-level-search-base-dn","customsearchsize.onelevelsearch");
    	dpcfgNameToUiLabel.put("subtree-search-base-dn","customsearchsize.subtreesearch");

    	// DataSource TAB General Fields
    	dpcfgNameToUiLabel.put("ldap-address", "proxyinstanceeditdatasource.general.hostname.label");
    	dpcfgNameToUiLabel.put("ldap-port", "proxyinstanceeditdatasource.general.port.label");
    	dpcfgNameToUiLabel.put("ldaps-port", "proxyinstanceeditdatasource.general.secure.port");
    	// Replaces the is-enabled value from the generic group; the data view put further down
    	// replaces this one in turn.
    	dpcfgNameToUiLabel.put("is-enabled", "proxyinstanceeditdatasource.general.enabled.label");
    	// First put for is-read-only; the data view group puts it again, so a lookup returns the
    	// data view readwritestate label.
    	dpcfgNameToUiLabel.put("is-read-only", "proxyinstanceeditdatasource.general.readwrite.readonly");
    	dpcfgNameToUiLabel.put("ssl-policy", "proxyinstanceeditdatasource.general.secure.policy");
    	// Final value for use-tcp-no-delay, replacing the connection handler label put earlier.
    	dpcfgNameToUiLabel.put("use-tcp-no-delay", "proxyinstanceeditdatasource.general.tcpnodelay");
    	
    	// DataSource TAB Client Credentials fields
    	dpcfgNameToUiLabel.put("client-cred-mode", "proxyinstanceeditdatasource.section.clientcredentials.label");
    	dpcfgNameToUiLabel.put("bind-dn", "proxyinstanceeditdatasource.clientcredentials.binddn.label");
    	dpcfgNameToUiLabel.put("bind-password", "proxyinstanceeditdatasource.clientcredentials.password.label");
    	dpcfgNameToUiLabel.put("proxied-auth-use-v1", "proxyinstanceeditdatasource.clientcredentials.version1.label");
    	// Null label, so a lookup returns null for this name.
    	dpcfgNameToUiLabel.put("proxied-auth-check-timeout",null);

    	// DataSource TAB Connection from Server Fields
    	dpcfgNameToUiLabel.put("connect-timeout", "proxyinstanceeditdatasource.coonectionsfromserver.timeout.label");
    	// Each of the bind, read and write pools has three names, init, incr and limit, with one
    	// label key apiece. That gives nine distinct entries.
    	dpcfgNameToUiLabel.put("num-bind-init", "proxyinstanceeditdatasource.coonectionsfromserver.bindinitial.label");
    	dpcfgNameToUiLabel.put("num-bind-incr", "proxyinstanceeditdatasource.coonectionsfromserver.bindincrement.label");
    	dpcfgNameToUiLabel.put("num-bind-limit", "proxyinstanceeditdatasource.coonectionsfromserver.bindmax.label");
    	dpcfgNameToUiLabel.put("num-read-init", "proxyinstanceeditdatasource.coonectionsfromserver.readinitial.label");
    	dpcfgNameToUiLabel.put("num-read-incr", "proxyinstanceeditdatasource.coonectionsfromserver.readincrement.label");
    	dpcfgNameToUiLabel.put("num-read-limit", "proxyinstanceeditdatasource.coonectionsfromserver.readmax.label");
    	dpcfgNameToUiLabel.put("num-write-init", "proxyinstanceeditdatasource.coonectionsfromserver.writeinitial.label");
    	dpcfgNameToUiLabel.put("num-write-incr", "proxyinstanceeditdatasource.coonectionsfromserver.writeincrement.label");
    	dpcfgNameToUiLabel.put("num-write-limit", "proxyinstanceeditdatasource.coonectionsfromserver.writemax.label");

    	// DataSource TAB Monitoring Fields
    	dpcfgNameToUiLabel.put("monitoring-mode", "proxyinstanceeditdatasource.monitoring.monitoringmode.label");
    	dpcfgNameToUiLabel.put("monitoring-interval", "proxyinstanceeditdatasource.monitoring.interval.label");
    	dpcfgNameToUiLabel.put("monitoring-bind-timeout", "proxyinstanceeditdatasource.monitoring.connectiontimeout.label");
    	dpcfgNameToUiLabel.put("monitoring-entry-timeout", "proxyinstanceeditdatasource.monitoring.entryretrievaltimeout.label");
    	dpcfgNameToUiLabel.put("monitoring-entry-dn", "proxyinstanceeditdatasource.monitoring.entry.label");
    	dpcfgNameToUiLabel.put("monitoring-search-filter", "proxyinstanceeditdatasource.monitoring.searchfilter.label");
    	// Shares its label key with monitoring-bind-timeout above, so two monitoring names yield
    	// the same key.
    	dpcfgNameToUiLabel.put("monitoring-inactivity-timeout", "proxyinstanceeditdatasource.monitoring.connectiontimeout.label");  


        // DataSourcePool cfg ui labels  		
    	dpcfgNameToUiLabel.put("ldap-data-source", "adddatasourcepooldatasources.datasources");
    	// The heading numbers in these weight labels follow their own order, for example
    	// bind-weight maps to heading2 and add-weight to heading5. They are not in source order.
    	dpcfgNameToUiLabel.put("add-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading5");
    	dpcfgNameToUiLabel.put("bind-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading2");
    	dpcfgNameToUiLabel.put("compare-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading3");
    	dpcfgNameToUiLabel.put("delete-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading6");
    	dpcfgNameToUiLabel.put("modify-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading7");
    	dpcfgNameToUiLabel.put("modify-dn-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading8");
    	dpcfgNameToUiLabel.put("search-weight", "proxyinstanceeditdatasourcepool.seciton.sources.table.heading4");
    	dpcfgNameToUiLabel.put("load-balancing-algorithm", "proxyinstanceeditdatasourcepool.section.sources.algorithm");
    	dpcfgNameToUiLabel.put("enable-client-affinity", "proxyinstanceeditdatasourcepool.section.affinity.affinity");
    	dpcfgNameToUiLabel.put("client-affinity-policy", "proxyinstanceeditdatasourcepool.section.affinity.policy");
    	dpcfgNameToUiLabel.put("client-affinity-timeout", "proxyinstanceeditdatasourcepool.section.affinity.duration");

    	
    	// DataView cfg ui labels 
    	dpcfgNameToUiLabel.put("is-enabled", "proxydataviewgeneral.enabledstate.label");
    	// Last put for is-read-only, replacing the data source label put earlier.
    	dpcfgNameToUiLabel.put("is-read-only", "proxydataviewgeneral.readwritestate.label");
    	// Null label, so a lookup returns null for this name.
    	dpcfgNameToUiLabel.put("is-routable", null);
    	dpcfgNameToUiLabel.put("base-dn", "proxydataviewgeneral.viewbasedn.label");
    	dpcfgNameToUiLabel.put("alternate-search-base-dn", "proxydataviewgeneral.alternates.label");
    	dpcfgNameToUiLabel.put("excluded-subtrees", "proxydataviewgeneral.excludeddn.label");  

    	dpcfgNameToUiLabel.put("distribution-algorithm", "proxydataviewdistribution.data.algorithm");
    	dpcfgNameToUiLabel.put("pattern-matching-dn-regular-expression", "proxydataviewdistribution.data.algorithm.regex.dnpattern");
    	dpcfgNameToUiLabel.put("pattern-matching-base-object-search-filter", "proxydataviewdistribution.data.algorithm.regex.basefilter");
    	dpcfgNameToUiLabel.put("pattern-matching-one-level-search-filter", "proxydataviewdistribution.data.algorithm.regex.onefilter");
    	dpcfgNameToUiLabel.put("pattern-matching-subtree-search-filter", "proxydataviewdistribution.data.algorithm.regex.subfilter");
    	dpcfgNameToUiLabel.put("lexicographic-lower-bound", "proxydataviewdistribution.data.algorithm.lowerbound");
    	dpcfgNameToUiLabel.put("lexicographic-upper-bound", "proxydataviewdistribution.data.algorithm.upperbound");
    	dpcfgNameToUiLabel.put("lexicographic-attributes", "proxydataviewdistribution.data.algorithm.attributes");
    	dpcfgNameToUiLabel.put("numeric-lower-bound", "proxydataviewdistribution.data.algorithm.numerical");
    	// Upper and lower numeric bounds share one label key. numeric-attributes below shares its
    	// key with lexicographic-attributes.
    	dpcfgNameToUiLabel.put("numeric-upper-bound", "proxydataviewdistribution.data.algorithm.numerical");
    	dpcfgNameToUiLabel.put("numeric-attributes", "proxydataviewdistribution.data.algorithm.attributes");
    	dpcfgNameToUiLabel.put("numeric-default-data-view", "proxydataviewdistribution.data.algorithm.nonumerical.allow");
    	// Null label, so a lookup returns null for this name.
    	dpcfgNameToUiLabel.put("replication-role", null);

    	dpcfgNameToUiLabel.put("dn-mapping-source-base-dn", "proxydataviewgeneral.dnmapping.label");
    	dpcfgNameToUiLabel.put("dn-mapping-attributes", "proxydataviewgeneral.dnmapping.dnattributes.label");
    	dpcfgNameToUiLabel.put("attribute-name-mappings", "proxydataviewgeneral.attributemapping.label");
    	// These four attribute-visibility names all have null labels, so a lookup for any of them
    	// returns null.
    	dpcfgNameToUiLabel.put("non-viewable-attr", null);
    	dpcfgNameToUiLabel.put("viewable-attr", null);
    	dpcfgNameToUiLabel.put("non-writable-attr", null);
    	dpcfgNameToUiLabel.put("writable-attr", null);

    	// Null labels continue for process-bind and the three data-view-specific names after it.
    	// Only mapping and ldap-data-source-pool in that group have label keys.
    	dpcfgNameToUiLabel.put("process-bind", null);
    	// dataview specific
    	dpcfgNameToUiLabel.put("contains-shared-entries", null);
    	dpcfgNameToUiLabel.put("dn-join-rule", null);
    	dpcfgNameToUiLabel.put("filter-join-rule", null);
    	dpcfgNameToUiLabel.put("mapping", "proxydataviewgeneral.attributemapping.rules");
    	dpcfgNameToUiLabel.put("ldap-data-source-pool", "proxydataviewgeneral.viewbase.pool");

    // ldif data view
    	dpcfgNameToUiLabel.put("ldif-data-source", "proxyldifdataviewldif.ldif.path");
    	dpcfgNameToUiLabel.put("bind-password-attribute", "proxyldifdataviewldif.ldif.attribute");
    	dpcfgNameToUiLabel.put("bind-password-encryption", "proxyldifdataviewldif.ldif.encryption");

    // Local mapping info fields
    	dpcfgNameToUiLabel.put("user-bind-dn", "localmapping.clientdn.label");
    	dpcfgNameToUiLabel.put("user-bind-password", "localmapping.clientpassword.label");
    	dpcfgNameToUiLabel.put("mapped-bind-dn", "localmapping.mappeddn.label");
    	dpcfgNameToUiLabel.put("mapped-bind-password", "localmapping.mappedpassword.label");
    }
    
    
    /**
     * Looks up the label key for one property name by exact, case-sensitive match against the map
     * filled in the static block. For example, listen-port returns
     * proxyinstancegeneralconfiguration.port. is-enabled returns
     * proxydataviewgeneral.enabledstate.label, the value put last. encrypt-configuration returns
     * null, as does any name never put.
     */
    public static String getUiKeyForDpcfgPropertyName(String dpcfgPropertyName) {
    	String uiKey = null;
    	
    	// A null name skips the lookup, and the method returns the initial null without reading
    	// the map.
    	if (dpcfgPropertyName != null) {
    		// Every stored value is a String or null, so the cast succeeds. A name absent from the
    		// map and a name stored with a null value both leave uiKey null here.
    		uiKey = (String) dpcfgNameToUiLabel.get(dpcfgPropertyName);
    	}
    	
    	// Callers must handle null, which covers a null argument, an unknown name and a name
    	// stored without a label.
    	return uiKey;
    }
	
}
