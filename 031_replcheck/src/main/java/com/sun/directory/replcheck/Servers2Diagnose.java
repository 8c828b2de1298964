package com.sun.directory.replcheck;

import java.util.ArrayList;

/**
 * This class is responsible for identifying the servers that are out of sync
 * with the rest of the topology. 
 * 
 * It also identifies a target server that we should try to diagnose.
 */
public class Servers2Diagnose {
	
	private String srcClass;


	/** The time to wait between subsequent proves in order to stabilize the replicas*/
	private final int DELAY_BETWEEN_MEASURING_RUV = 5000;

	/** the number of time we are going to check the CSN before deciding */
	private final int WAIT_CHANGE_MAXLOOP = 12;
	
	/**  The servers known */
	private ArrayList serversSet;

	/**
	 * @param set:	the set of servers known
	 */
	public Servers2Diagnose(ArrayList set) {
		serversSet = set;
		srcClass = new String("replck.Servers2Diagnosticate");
	}

	/**
	 * selectTarget:	select a target amongst the servers known as
	 * 			being possibly out of sync with their suppliers
	 * 
	 * @param	serversForDiagnosis	the set of servers possibly
	 * 					out of sync with their suppliers
	 * 
	 * @return	a server (class Host) or null
	 * 		null is returned when the set is empty
	 *
	 */
	public Host selectTarget(
		ArrayList serversForDiagnosis
	) {
		int				i;
		Host				target;
		int				loglvl;

		if (serversForDiagnosis.size() == 0) {
			return null;
		}

		loglvl = Logging.DISPLAY_LOGFILE;
		if (CmdCheck.verbose)	{
			loglvl = Logging.DISPLAY_ALL;
		}

		{
			Logging.logDate(3); 		
			Logging.displayMsg(
				loglvl, 
				"Set of " 
				+ Integer.toString(serversForDiagnosis.size()) 
				+ " server(s) out of sync:\n"
			);
			for (i=0; i < serversForDiagnosis.size(); i++) {
				Host onServer = (Host) serversForDiagnosis.get(i);
				Logging.displayMsg(loglvl, onServer.toString() + "\n");
			}
		}

		/* - Prefer connecting to master	*/
		/* - Prefer connecting to hub	*/
		/* - Otherwise take the first one	*/

		for (i=0; i < serversForDiagnosis.size(); i++) {
			target = (Host) serversForDiagnosis.get(i);
			if (target.isMaster())
				return target;
		}

		for (i=0; i < serversForDiagnosis.size(); i++) {
			target = (Host) serversForDiagnosis.get(i);
			if (target.isHub())
				return target;
		}

		target = (Host) serversForDiagnosis.get(0);
		return target;
	}


	
	/**
	 * checks if a server is consistent with its suppliers
	 * and put them on a list if they are not !
	 */
	public ArrayList identifyTargetsForDiagnosis(String verb){
		String msg = new String("identifyTargetsForDiagnosis");

		int loglvl;
		int k;

		loglvl = Logging.DISPLAY_LOGFILE;
		if (CmdCheck.verbose) {
			loglvl = Logging.DISPLAY_ALL;
		}

		ArrayList serversForDiagnosis = new ArrayList();  // Servers  
		Host     srcObject;
		Host     targetObject;
		Csn      lastKnownCsn;      // last known by target
		Csn      last_fixed_update; // last fixed update for target
		ReplAgreement Ra;
		NextUpdate nextUpdate;
		Csn      current_update; // last known by target

		boolean wasAlreadyBroken;

		{
			Logging.displayMsg(
				Logging.DISPLAY_ALL, 
				"\n\n\t" + verb + " replication status for the " 
				+ serversSet.size() 
				+ " servers\n"
			);
			Logging.displayMsg(
				Logging.DISPLAY_ALL,
				"\t--------------------------------------------\n\n"
			);
		}

		// Every server is checked as a target against every other server that holds an agreement
		// towards it, so the cost grows with the square of the set size.
		for	(int i = 0; i < serversSet.size(); i++){
			targetObject = (Host)serversSet.get(i);
			lastKnownCsn = null;
			// Clears the result of the previous pass; a target never found behind ends the pass
			// with a null broken update.
			targetObject.setBrokenUpdate(null);

			for(int j = 0; j < serversSet.size(); j++){	
				if (i == j) {
					continue;
				}

				srcObject = (Host) serversSet.get(j);

				Ra = new ReplAgreement(srcObject, targetObject);
				if (!Ra.isSupplierOf()) {
					continue;
				}

				{
					RUVComparison rc_object = new RUVComparison(srcObject, targetObject);
					lastKnownCsn = rc_object.nextUpdateNotInSync();

					if (lastKnownCsn == null) {
						continue;
					}

					{
						Logging.displayMsg(Logging.DISPLAY_CONSOLE, ".");
						Logging.logLine();
					}

					// wasAlreadyBroken means an earlier supplier of this target already found it
					// behind and kept it listed; the removal branches below only drop targets that
					// are not in that state.
					if (serversForDiagnosis.contains(targetObject)) {
						wasAlreadyBroken = true;
						Logging.displayMsg(
							Logging.DISPLAY_LOGFILE, 
							targetObject.getLabel() + "already diagnose due to" 
							+ targetObject.getBrokenUpdate().getCsn() + "\n"
						);
					}
					else {
						wasAlreadyBroken = false;
						targetObject.setBrokenUpdate(lastKnownCsn);
						serversForDiagnosis.add(targetObject);
						Logging.displayMsg(
							Logging.DISPLAY_LOGFILE, 
							targetObject.getLabel() + " added to diagnose " 
							+ "due to" + lastKnownCsn.getCsn() + "\n"
						);
					}

					last_fixed_update = targetObject.getLastFixedUpdate();
					// Matching the update repaired in a previous pass means the repair did not
					// restart replication, so the target is dropped to keep the monitor from
					// repairing the same update forever.
					if (lastKnownCsn.equals(last_fixed_update)) {
						msg = new String(
							last_fixed_update.getCsn() + " for "
							+ targetObject.getLabel() + " has been previously repaired " 
							+ "but the halt still persists\n"
						);
						targetObject.setBrokenUpdate(null);
						serversForDiagnosis.remove(targetObject);
						Logging.displayMsg(
							Logging.DISPLAY_LOGFILE, 
							targetObject.getLabel() + " removed from diagnose " 
							+ "because " + lastKnownCsn.getCsn() + "already repaired\n"
						);

						Logging.displayMsg(Logging.DISPLAY_ALL, msg);
						// Stops checking the other suppliers of this target once it has been
						// dropped for a repeated halt.
						break;
					}

					try {
						// A null result is taken as a supplier without latency control; an invalid
						// CSN means the supplier no longer knows the target's last update.
						nextUpdate = srcObject.findNextUpdate(lastKnownCsn);
						if (nextUpdate == null) {
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								"\n\tBroken replication between: " + srcObject.getLabel() 
								+ " --> " + targetObject.getLabel() + "\n"
							);
							Logging.displayMsg(
								loglvl, 
								srcObject.getLabel() + "does not support latency control" 
								+ "\n"
							);
						}
						else if (!nextUpdate.getIsValidCSN()) { 
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								"\n\tBroken replication between: " + srcObject.getLabel() 
								+ " --> " + targetObject.getLabel() + "\n"
							);
							Logging.displayMsg(
								loglvl, 
								"\t" + srcObject.getLabel() 
								+ " does not know lastKnownCsn " 
								+ lastKnownCsn.getCsn()
								+ " => skip sendupdate & check ruv" + "\n"
							);
						}
						else if (nextUpdate.getNextCSN() == null) {
							// The source does not know additional update so
							// we can not yet determine if replication is broken
	
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								"\n\tBroken replication between: " 
								+ srcObject.getLabel() + " --> " 
								+ targetObject.getLabel() + "\n"
							);
							Logging.displayMsg(
								loglvl, 
								srcObject.getLabel() + " knows lastKnownCsn " 
								+ lastKnownCsn.getCsn() + " but it is the last update " 
								+ "it knows => skip sendupdate & check ruv" + "\n"
							);

							// allow removal from array if we never failed to sendupdates
							if (wasAlreadyBroken == false) {
								Logging.displayMsg(
									Logging.DISPLAY_LOGFILE, 
									targetObject.getLabel() + " removed from diagnose " 
									+ "because supplier " +  srcObject.getLabel() 
									+ " does not know something after " 
									+ targetObject.getBrokenUpdate().getCsn() + "\n"
								);
								targetObject.setBrokenUpdate(null);
								serversForDiagnosis.remove(targetObject);
							}
						}
						else {	

							// If we can sendupdatenow we may be in a normal problem
							// 1) trigger send update now
							// 2) each 5 second check RUV and CSN
							// 3) consider that a change has occured
	
							if (Ra.sendUpdatesNow() != 0) {
								Logging.displayMsg(
									Logging.DISPLAY_ALL, 
									"Updates sending from " + srcObject.getLabel() 
									+ " to " + targetObject.getLabel() + " impossible..." 
									+ "\n" + "Possible causes: disabled replication, " 
									+ "scheduled or fractional replication"
								);
								Logging.displayMsg(
									Logging.DISPLAY_ALL, 
									"\n\tBroken replication between: " 
									+ srcObject.getLabel() + " --> " 
									+ targetObject.getLabel() + "\n"
								);
								Logging.displayMsg(loglvl, "we failed to do a sendupdatenow" + "\n");

								// allow removal from array if we never failed to send updates
								if (wasAlreadyBroken == false) {
									Logging.displayMsg(
										Logging.DISPLAY_LOGFILE, 
										targetObject.getLabel() + " removed from diagnose " 
										+ "because supplier " +  srcObject.getLabel() 
										+ " fails to do send updates\n"
									);
									targetObject.setBrokenUpdate(null);
									serversForDiagnosis.remove(targetObject);
								}
							}
							else {
								// Updates sending will effectively start in some short time
								// We need to wait for it here to start.
								// If we get a change of RUV or CSN during the loop
								// then an update has been processed by the replica.
								rc_object.initTargetRuvChanging();

								k = 0;
								// Polls at most WAIT_CHANGE_MAXLOOP times
								// DELAY_BETWEEN_MEASURING_RUV, that is 12 x 5000 ms = 60 s per
								// supplier and target pair.
								while (k < WAIT_CHANGE_MAXLOOP) {
									Thread.sleep(DELAY_BETWEEN_MEASURING_RUV);
									Logging.displayMsg(Logging.DISPLAY_CONSOLE, ".");

									if (rc_object.isTargetRuvChanging()) {
										Logging.displayMsg(
											loglvl, 
											"RUV on " + targetObject.getLabel() + " changed: " 
											+ "Replication was not broken\n"
										);
										Logging.displayMsg(
											Logging.DISPLAY_LOGFILE, 
											targetObject.getLabel() + " removed from diagnose " 
											+ "because RUV changed\n"
										);
										targetObject.setBrokenUpdate(null);
										serversForDiagnosis.remove(targetObject);
										break;
									}

									current_update = rc_object.nextUpdateNotInSync();
									// Only an unchanged CSN counts toward the grace delay; any
									// other value, null included, shows the target moved on.
									if (lastKnownCsn.equals(current_update)) {
										k++;
										continue;
									}
									else {
										String msgCsnNotInSync = new String();
										if (current_update != null) {
											msgCsnNotInSync  = new String(
												" to " + current_update.getCsn()
											);
										}
										Logging.displayMsg(
											loglvl, 
											"Last update on " + targetObject.getLabel() 
											+ " changed: " + lastKnownCsn.getCsn() 
											+ msgCsnNotInSync + "\n"
											+ "Replication was not broken" + "\n"
										);

										{
											Logging.displayMsg(
												Logging.DISPLAY_LOGFILE, 
												targetObject.getLabel() + " removed " 
												+ "from diagnose because RUV changed\n"
											);
											targetObject.setBrokenUpdate(null);
											serversForDiagnosis.remove(targetObject);
										}
										break;
									}
								}

								// Grace delay expired without any change
								if (k == WAIT_CHANGE_MAXLOOP) {
									Logging.displayMsg(
										Logging.DISPLAY_ALL, 
										"\n\tBroken replication between: " 
										+ srcObject.getLabel() + " --> " 
										+ targetObject.getLabel() + "\n"
									);
									Logging.displayMsg(
										loglvl, 
										"After grace delay.. replication is definitly broken" 
										+ "\n"
									);
									// Once a supplier has proven the halt, no other supplier of
									// this target is checked.
									break;
								}

								// End else sendupdate OK
							}
						} 
					}
					catch(InterruptedException  ex) {
					}
				} 
			} 
			// End for srcObject = a server other than currently processed target	
		}
		// End for target = all the servers in our list
		Logging.displayMsg(Logging.DISPLAY_CONSOLE, "\n");

		return(serversForDiagnosis);
	}				

} // End Servers2Diagnose
// EOF
