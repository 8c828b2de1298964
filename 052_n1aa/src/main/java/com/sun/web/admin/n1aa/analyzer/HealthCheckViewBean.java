/*
 * Builds a health-check table for the physical hosts of one server group. For each host flagged
 * for data-import analysis it runs a configured remote command that reads the last line of a data
 * file on that host, and compares the timestamp in that line with the current time. It also
 * reports the start, end and gaps of the consumption data stored in the database. beginDisplay
 * runs loadModels, which keeps per-group results in a session cache of five parallel vectors.
 * handleEmbeddedAction1Request toggles a host between a gap count and a full gap list, then
 * redisplays the page.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.HeartBeat;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alarm.CCAlarmObject;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;

public class HealthCheckViewBean extends AppViewBeanBase {
        public static final String PAGE_NAME = "HealthCheck";
        public static final String DEFAULT_DISPLAY_URL = "/jsp/analyzer/HealthCheck.jsp";
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
        public static final String CHILD_PAGETITLE = "PageTitle";
        public static final String CHILD_STATICTEXT = "StaticText";
        public static final String CHILD_TABLE = "ActionTable";
        public static final String CHILD_FILTERHREF = "FilterMenuHref";
        public static final String TABLE_CHILD_COL = "Col";
        public static final String TABLE_CHILD_TEXT = "Text";
        public static final String TABLE_CHILD_ALARM = "Alarm";
        public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
        /**
         * Used as a request parameter name and a page-session key. SESS_CACHE is joined with
         * PAGE_NAME and the group ID to form the session key of the cache, e.g. group 7 gives
         * "HealthCheckcache7".
         */
        public static final String SESS_SERVER_GROUP = "serverGroup";
        public static final String SESS_GAPSOPEN = "gaps";
        public static final String SESS_CACHE = "cache";

        private CCBreadCrumbsModel breadCrumbsModel = null;
        private CCPageTitleModel pageTitleModel = null;
        private CCActionTableModel actionTableModel = null;

        public HealthCheckViewBean() {
                super(PAGE_NAME);
                setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		// initModels must run first, because registerChildren calls registerChildren on the
		// page-title and table models, which are only assigned here.
		initModels();
		registerChildren();
        }

	/**
	 * Fetches each model from the model manager under a name prefixed with the page name. It binds
	 * the table to its XML layout and puts localized header text in columns Col1 to Col3.
	 */
	protected void initModels() {
		CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

		breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.getRequestContext().getModelManager().getModel(CCBreadCrumbsModel.class, PAGE_NAME + "BreadCrumb");
		breadCrumbsModel.setCurrentPageLabel("analyzer.healthcheck.title");

		pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext().getModelManager().getModel(CCPageTitleModel.class, PAGE_NAME + "PageTitle");
		
                actionTableModel = (CCActionTableModel)RequestManager.getRequestContext().getModelManager().getModel(CCActionTableModel.class, PAGE_NAME + "ActionTable");
		actionTableModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/analyzer/HealthCheckTable.xml");
		actionTableModel.setActionValue(TABLE_CHILD_COL+"1", i18n.getMessage("analyzer.healthcheck.physicalhost"));
		actionTableModel.setActionValue(TABLE_CHILD_COL+"2", i18n.getMessage("analyzer.healthcheck.state"));
		actionTableModel.setActionValue(TABLE_CHILD_COL+"3", i18n.getMessage("analyzer.healthcheck.databasis"));
	}

        public void loadModels() throws ModelControlException {
                // Clearing first stops rows from a previous load of the same model from staying in
                // front of the new ones.
                actionTableModel.clear();

                // Server Group ID.
		Integer serverGroup = null;
                // A group passed in the request replaces the stored one and drops that group's
                // cache, so a fresh selection forces new remote queries. Without the parameter the
                // page-session value is used; if that is null too, no rows are built.
                if (RequestManager.getRequest().getParameter(SESS_SERVER_GROUP) != null) {
                        serverGroup = new Integer(RequestManager.getRequest().getParameter(SESS_SERVER_GROUP));
                        setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
                        getSession().setAttribute(PAGE_NAME + SESS_CACHE + serverGroup, null);
                } else {
                        serverGroup = (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
                }

                // Hosts whose gaps are shown in detail.
                Vector gapsOpen = (Vector)getPageSessionAttribute(SESS_GAPSOPEN);
                // Created once per page session; handleEmbeddedAction1Request later changes this
                // same Vector in place.
                if (gapsOpen == null) {
		        gapsOpen = new Vector();
                        setPageSessionAttribute(SESS_GAPSOPEN, gapsOpen);
                }

		// Cache.
		Vector[] cache = (Vector[])getSession().getAttribute(PAGE_NAME + SESS_CACHE + serverGroup);
		// A host's position in cache[0] is its index into the other four vectors, so all five must
		// always grow together. A newly built cache reaches the session only at the end of a
		// successful load.
		if (cache == null) {
			cache = new Vector[5];
			cache[0] = new Vector();	//Last Resource Consumption Data import : Physical HOSTs.
			cache[1] = new Vector();	//Last Resource Consumption Data import : Last update timestamps.
			cache[2] = new Vector();	//Last Resource Consumption Data import : Gaps.
			cache[3] = new Vector();	//Last Resource Consumption Data : Start date.
			cache[4] = new Vector();	//Last Resource Consumption Data : End date.
		}
		
		// Data.
                if (serverGroup != null) {
			CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

			SimpleDateFormat dateFormat = Util.getDateTimeFormat();
			Date updatedDate,
			     firstDate,
			     lastDate;

			// Parallel lists for this request, one entry per analyzed host. A process entry stays
			// null when the host was already cached or launching the command failed.
			Vector physicalHosts = new Vector();
			Vector physicalHostIDs = new Vector();
			Vector processes = new Vector();

                        try {
				ResultSet resultSet = DatabaseManager.getPhysicalHosts(serverGroup.intValue());

	                        if (resultSet != null) {
					while (resultSet.next()) {
						// Hosts without AnalyseDataImport set are left out of the table entirely.
						if (resultSet.getBoolean("AnalyseDataImport")) {
							String physicalHost = resultSet.getString("Name");

							physicalHosts.add(physicalHost);
							physicalHostIDs.add(new Integer(resultSet.getInt("ID_PhysicalHost")));
							processes.add(null);

							// Query the host remotely with the configured communication command.
							if (!cache[0].contains(physicalHost)) {
								cache[0].add(physicalHost);
								cache[1].add(null);
								cache[2].add(null);
								cache[3].add(null);
								cache[4].add(null);

								try {
									String serverGroupText = "None";

									// The group name, lowercased, prefixes the configuration key,
									// e.g. "Prod" gives "prod.general.n1aa.communication". When
									// that key has no value, the "none." key is used, which is
									// also what the default name "None" yields.
									ResultSet rs2 = DatabaseManager.getServerGroup((Integer)getPageSessionAttribute(SESS_SERVER_GROUP));

									if (rs2 != null) {
										if (rs2.next()) {
											serverGroupText = rs2.getString(1);
										}

										rs2.close();
									}

									String command = DatabaseManager.getConfigurationValue(serverGroupText.toLowerCase() + ".general.n1aa.communication");
									if (command == null) {
										command = DatabaseManager.getConfigurationValue("none.general.n1aa.communication");
									}

									if (command != null) {
										command = command.trim();
									}

		
									// Read the last data line written on the host.
									if (physicalHost.startsWith("-")) {
										throw new Exception("Invalid host name.");
									}

									// The command is split on whitespace, then the host, "tail",
									// "-1l" and the file path are appended. For example, "ssh -q"
									// becomes [ssh, -q, host, tail, -1l, path]. exec with an array
									// runs the program directly, without a shell.
									Vector commandArgs = new Vector();
									StringTokenizer commandTokens = new StringTokenizer(command);
									while (commandTokens.hasMoreTokens()) {
										commandArgs.add(commandTokens.nextToken());
									}
									commandArgs.add(physicalHost);
									commandArgs.add("tail");
									commandArgs.add("-1l");
									commandArgs.add("/var/opt/SUNWn1aa/n1data");

									// The process replaces the null just appended for this host,
									// which is the last element of the list.
									processes.set(processes.size() - 1,
  										Runtime.getRuntime().exec((String[])commandArgs.toArray(new String[commandArgs.size()]), null));
								}
								catch (Exception e) {}
							}
						}
					}

					resultSet.close();
				}

                                // Wait up to 30 seconds for every process to produce output.
				for (int j = 0; j < 30; j++) {
					boolean test = false;

                                        for (int i = 0; i < processes.size(); i++) {
		                                Process process = (Process)processes.get(i);

						if ((process != null) && (process.getInputStream().available() == 0)) {
							// Wait one more second.
							test = true;
							break;
						}
	                                }

					if (!test) {
						break;
					}

					Thread.sleep(1000);
                                }

				// Consumes the three parallel lists from their heads in step, producing one table
				// row per host in query order.
				while (physicalHosts.size() > 0) {
                                        String physicalHost = (String)physicalHosts.get(0);
					physicalHosts.remove(0);

					Integer physicalHostID = (Integer)physicalHostIDs.get(0);
					physicalHostIDs.remove(0);

					Process process = (Process)processes.get(0);
                                        processes.remove(0);

                                        actionTableModel.appendRow();
	                                actionTableModel.setValue(TABLE_CHILD_TEXT + "1", physicalHost);

					// Get data import status.
					updatedDate = null;
					firstDate = null;
					lastDate = null;

					// Cached start and end dates are used only when both are present. Otherwise
					// they are queried and stored, and a null result is queried again on the next
					// load.
					if ((cache[3].get(cache[0].indexOf(physicalHost)) != null) &&
					    (cache[4].get(cache[0].indexOf(physicalHost)) != null)) {
						firstDate = (Date)cache[3].get(cache[0].indexOf(physicalHost));
						lastDate = (Date)cache[4].get(cache[0].indexOf(physicalHost));
					} else {
						ResultSet timeFrameResult = DatabaseManager.getResourceConsumptionTimeFrame(physicalHostID.intValue());
                	                	if (timeFrameResult != null) {
							if (timeFrameResult.next()) {
								firstDate = DatabaseManager.parseDateTimestamp(timeFrameResult.getString(1), "yyyy-MM-dd HH:mm");
								lastDate = DatabaseManager.parseDateTimestamp(timeFrameResult.getString(2), "yyyy-MM-dd HH:mm");
							}

							timeFrameResult.close();
                        	        	}

		                        	cache[3].set(cache[0].indexOf(physicalHost), firstDate);
						cache[4].set(cache[0].indexOf(physicalHost), lastDate);
					}

					// Output still empty after the wait counts as down. The line is split on
					// commas and its fourth field is parsed with the pattern yyyyMMddHHmm. The
					// result is cached, so later loads without a process can reuse it.
					try {
						if (process != null) {
							if (process.getInputStream().available() == 0) {
								throw new Exception("Host is down.");
							}

							BufferedReader in = new BufferedReader(
								new InputStreamReader(process.getInputStream()));
			                                String line = in.readLine();
							in.close();

							StringTokenizer tokenline = new StringTokenizer(line, ",", false);
							tokenline.nextElement();
							tokenline.nextElement();
							tokenline.nextElement();
							updatedDate = DatabaseManager.getDateTimestampFormat("yyyyMMddHHmm").parse((String)tokenline.nextElement());

							cache[1].set(cache[0].indexOf(physicalHost), updatedDate);
						} else {
                                                        // A cached host with no process falls back to its
                                                        // last read update time; null means it was never
                                                        // read successfully.
                                                        if (cache[1].get(cache[0].indexOf(physicalHost)) == null)
							{
								throw new Exception("Host is down.");
							}
							updatedDate = (Date)cache[1].get(cache[0].indexOf(physicalHost));
						}

						// 1200000 ms is 20 minutes; an older update is critical. A fresh update is
						// major when it is more than 87600000 ms (24 h 20 min) past the end of the
						// stored data, OK otherwise, and minor when no stored end exists.
						if (System.currentTimeMillis() - updatedDate.getTime() > 1200000) {
		                                        actionTableModel.setValue(TABLE_CHILD_TEXT + "2",
								i18n.getMessage("analyzer.healthcheck.notupdatedsince") + " " + dateFormat.format(updatedDate));
                		                        actionTableModel.setValue(TABLE_CHILD_ALARM + "1", new CCAlarmObject(CCAlarmObject.SEVERITY_CRITICAL));
						} else {
	                                                actionTableModel.setValue(TABLE_CHILD_TEXT + "2",
								i18n.getMessage("analyzer.healthcheck.updated") + " " + dateFormat.format(updatedDate));

							if (lastDate != null) {
                                                                actionTableModel.setValue(TABLE_CHILD_ALARM + "1", (updatedDate.getTime() - lastDate.getTime() > 87600000) ? new CCAlarmObject(CCAlarmObject.SEVERITY_MAJOR) : new CCAlarmObject(CCAlarmObject.SEVERITY_OK));
							} else {
	                                                        actionTableModel.setValue(TABLE_CHILD_ALARM + "1", new CCAlarmObject(CCAlarmObject.SEVERITY_MINOR));
							}

	                	                }
					} catch (Exception e) {
                                               	actionTableModel.setValue(TABLE_CHILD_TEXT + "2",
							i18n.getMessage("analyzer.healthcheck.unknown"));
                                 		actionTableModel.setValue(TABLE_CHILD_ALARM + "1", new CCAlarmObject(CCAlarmObject.SEVERITY_DOWN));
					}

					// Export gaps status.
					long last = 0;
					long test = 0;
					int count = 0;
					String gaps = "";

					if ((firstDate != null) && (lastDate != null)) {
						// Gap timestamps are queried by host ID and lastDate once, then cached for
						// later loads.
						Vector times = (Vector)cache[2].get(cache[0].indexOf(physicalHost));
						if (times == null) {
							times = new Vector();
		
							ResultSet gapsResult = DatabaseManager.getResourceConsumptionGaps(physicalHostID, lastDate);
                	                		if (gapsResult != null) {
								while (gapsResult.next()) {
									times.add(gapsResult.getString(1));
								}

								gapsResult.close();
                        	        		}

		                        		cache[2].set(cache[0].indexOf(physicalHost), times);
						}

						for (int i = 0; i < times.size(); i++) {
							test = DatabaseManager.parseDateTimestamp((String)times.get(i), "yyyy-MM-dd HH:mm").getTime();

							if ((firstDate.getTime() <= test) && (lastDate.getTime() >= test)) {
								if (test != last + 900000) {
									if (last > 0) {
										gaps = gaps + " " + i18n.getMessage("analyzer.healthcheck.to")
											+ " " + dateFormat.format(new Date(last)) + "<br/>";
									}
									last = test;

									gaps = gaps + i18n.getMessage("analyzer.healthcheck.gapfrom")
										+ " " + dateFormat.format(new Date(last));
									count++;
								} else {
									last = test;
								}
							}
						}

						if (last > 0) {
							gaps = gaps + " " + i18n.getMessage("analyzer.healthcheck.to") + " " + dateFormat.format(new Date(last));
						}
					}

					// Text.
					String start = (firstDate != null) ? (i18n.getMessage("analyzer.healthcheck.startat") + " " + dateFormat.format(firstDate)) : "";
					String end = (lastDate != null) ? (i18n.getMessage("analyzer.healthcheck.endat") + " " + dateFormat.format(lastDate)) : "";
					// The start text gets a trailing break when anything follows it, and the end
					// text a leading break when anything comes before it.
					if (!start.equals("") && (!gaps.equals("") || !end.equals(""))) {
						start = start + "<br/>";
					}

					if (!end.equals("") && (!gaps.equals("") || !start.equals(""))) {
						end = "<br/>" + end;
					}

		                        // The host name becomes the embedded action's value, which
		                        // handleEmbeddedAction1Request reads back to know which row was
		                        // clicked.
		                        actionTableModel.setValue(TABLE_CHILD_ACTION + "1", physicalHost);
		
					// Hosts not expanded show only the count, e.g. 2 followed by the gapsbetween
					// message, or nothing when there are no gaps. Expanded hosts keep the full
					// range list.
					if (!gapsOpen.contains(physicalHost)) {
						gaps = (count == 0) ? "" : (count + " " + i18n.getMessage("analyzer.healthcheck.gapsbetween"));
					}

                                        // The second alarm is critical whenever any gap text is
                                        // shown, whether it is the count or the full list.
                                        actionTableModel.setValue(TABLE_CHILD_ALARM + "2", gaps.equals("") ? new CCAlarmObject(CCAlarmObject.SEVERITY_OK) : new CCAlarmObject(CCAlarmObject.SEVERITY_CRITICAL));
				        actionTableModel.setValue(TABLE_CHILD_TEXT + "3", start);
                                        actionTableModel.setValue(TABLE_CHILD_TEXT + "4", gaps);
                                        actionTableModel.setValue(TABLE_CHILD_TEXT + "5", end);
				}
	                } catch (Exception e) {
				// Any database or stream error aborts the whole load. The session write below is
				// then skipped, so a newly built cache is not kept.
				throw new ModelControlException(e.toString());
	                }

			// Update cache.
			getSession().setAttribute(PAGE_NAME + SESS_CACHE + serverGroup, cache);
                }
        }

	protected void registerChildren() {
		registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
		registerChild(CHILD_PAGETITLE, CCPageTitle.class);
		registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
		registerChild(CHILD_TABLE, CCActionTable.class);
		registerChild(CHILD_FILTERHREF, CCHref.class);

		pageTitleModel.registerChildren(this);
  		actionTableModel.registerChildren(this);
	}

	/**
	 * Explicit names are checked first, but the page-title and table models get a chance at their
	 * own child names in between. Any name none of them claims throws.
	 */
	protected View createChild(String name) {
		if (name.equals(CHILD_BREADCRUMB)) {
			return new CCBreadCrumbs(this, breadCrumbsModel, name);
		} else if (name.equals(CHILD_PAGETITLE)) {
			return new CCPageTitle(this, pageTitleModel, name);
		} else if (pageTitleModel.isChildSupported(name)) {
			return pageTitleModel.createChild(this, name);
		} else if (name.equals(CHILD_STATICTEXT)) {
			return new CCStaticTextField(this, name, null);
		} else if (name.equals(CHILD_TABLE)) {
			CCActionTable child = new CCActionTable(this, actionTableModel, name);

			try {
				// Restores the table's saved state when possible; failures are ignored so the
				// table still renders.
				child.restoreStateData();
			} catch (Exception e) {
				// do nothing
			}

			return child;
		} else if (actionTableModel.isChildSupported(name)) {
			return actionTableModel.createChild(this, name);
		} else if (name.equals(CHILD_FILTERHREF)) {
			return new CCHref(this, name, null);
		}

		throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}

	 /**
	  * The HeartBeat is started before loadModels and stopped in the finally block, so it also
	  * stops when loading throws.
	  */
	 public void beginDisplay(DisplayEvent event) throws ModelControlException {
        	super.beginDisplay(event);

		HeartBeat h = new HeartBeat();

	        try {
        	 	h.start();
		 	loadModels();
		 } finally {
			h.stop();
			h = null;
		 }
  	}


        /**
         * Adds the clicked host to gapsOpen or removes it, relying on loadModels having created
         * the list. forwardTo then redisplays the page, which runs loadModels again with the
         * server group from the page session. Hosts already in the cache are not queried remotely
         * again.
         */
        public void handleEmbeddedAction1Request(RequestInvocationEvent event) throws ServletException, IOException, ModelControlException {
		String physicalHost = getDisplayFieldStringValue("EmbeddedAction1");
	
		Vector gapsOpen = (Vector)getPageSessionAttribute(SESS_GAPSOPEN);
		if (gapsOpen.contains(physicalHost)) {
			gapsOpen.remove(physicalHost);
		} else {
			gapsOpen.add(physicalHost);
		}

                forwardTo(getRequestContext());
        }
}
