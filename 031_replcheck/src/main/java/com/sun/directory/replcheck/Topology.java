package com.sun.directory.replcheck;

import com.sun.directory.clip.util.PasswordUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This class is responsible for the part of finding the "defective" servers.
 */
public class Topology {

	/** The set of known servers */
	private static ArrayList serversSet;

	private String srcClass = new String("replck.Topology");

	/** Wait for a number of seconds
	 *  @param	number of seconds to wait
	 */
	private void wait(int duration) {
		try {
			for (int i=0; i < duration; i++) {
				Thread.sleep(1000);
				Logging.displayMsg(Logging.DISPLAY_CONSOLE, ".");
			}

			Logging.displayMsg(Logging.DISPLAY_CONSOLE, "\n");
		}
		catch (InterruptedException ex) {}
	} // End wait


	/**
	 * This function parses a config file given in argument (topologyFile)
	 * and attempt sequentially to connect to each server as
	 * CmdCheck.rootDn using the passwords already known,
	 * and then up to three interactively input passwords.
	 * For each success it creates an instance of the class Host
	 * and stores the result.
	 *
	 * This function has the side effect of printing
	 * the servers that are skipped, either because they can not
	 * be reached or because they are not a replica.
	 *
	 * @param	f	The configuration file to parse
	 */
	private void getServersByParsingConfigFile(File f) {
		StringTokenizer st = null;

		try {
			BufferedReader br=new BufferedReader(new FileReader(f));
			// read the line in buffer
			String line;
			while ((line = br.readLine()) != null) {
				//extract the tokens in the line
				st = new StringTokenizer(line, ":");

				//host:port:suffix_dn[:label]
				if ((st.countTokens() >= 3)
				&&  (st.countTokens() <= 4)) {
					String host = st.nextToken();
					String port = st.nextToken();
					String suffix_dn = st.nextToken();
					//label is optional
					String label;
					try{label = st.nextToken();}
					catch(NoSuchElementException ex){label = null;}
					//add a server only if it is not commented out with #
					if(!line.startsWith("#")){
						Host server = null;
						String bindPwd;
						// Try several passwords already asked
						for (int i=0; i < CmdCheck.knownPassword.size(); i++)
						{
							bindPwd = (String) CmdCheck.knownPassword.get(i);
							server = new Host(
								host, Integer.parseInt(port),
								CmdCheck.rootDn, bindPwd, suffix_dn,
								label
							);
							if (server.isReachable())
							{
								break;
							}
						}

						// Try to prompt
						if (server == null || server.isReachable() == false)
						{
							// Up to three prompted attempts; an IOException from reading the
							// password uses one attempt.
							for (int i=0; i < 3; i++) {
							try{
								// none of the known passwords works:
								// prompt the client to enter the password
								String prompt = "\tPlease provide \""
										+ CmdCheck.rootDn + "\" password on "
										+ host + ":" + port + " : ";

								bindPwd= PasswordUtils.getPassword(prompt);

								// Remember if not already known
								if (!CmdCheck.knownPassword.contains(bindPwd)) {
									CmdCheck.knownPassword.add(bindPwd);
								}
								server = new Host(
									host, Integer.parseInt(port),
									CmdCheck.rootDn, bindPwd, suffix_dn,
									label
								);
								if (server.isReachable())
								{
									break;
								}
							}
							catch(IOException ex){
								ex.printStackTrace();
							}}
						}


						// Ok we can reach it, let's see if we can use it
						if (server != null && server.isReachable())
						{
							if (server.isReplica())
							{
								serversSet.add(server);
							}
							else
							{
								System.err.println("Skip "
									+ host + ":" + port
								+ " : because it is not a replica of "
										+ server.getSuffixDN()
								);
							}
						}
						else
						{
							System.err.println("Skip "
								+ host + ":" + port
								+ " : because it is unreachable as \"" + CmdCheck.rootDn + "\""
							);
						}
					} // End if (!line.startsWith("#"))
				}
			} // End while ((line=br.readLine())!=null)
		}
		catch(IOException e){
			System.out.println(
				"Error when trying to open configuration file. "
				+ "Printing stack trace."
			);
			e.printStackTrace();
			// Any read error of the topology file ends the process with exit status 2.
			System.exit(2);
		}
	} // End getServersByParsingConfigFile



	// : print the set
	private void printServersSet() {
		int loglvl;

		loglvl = Logging.DISPLAY_LOGFILE;
	        if (CmdCheck.verbose)	{
			loglvl = Logging.DISPLAY_ALL;
	        }

		Logging.displayMsg(
			loglvl, 
			"\nThe set of "
			+ Integer.toString(serversSet.size()) + " servers\n"
		);
		for (int i=0; i < serversSet.size(); i++){
			Host server = (Host)serversSet.get(i);
			Logging.displayMsg(
				loglvl, 
				"\t" + Integer.toString(i) + "\t" + server.toString() + "\n"
			);

		}
		Logging.displayMsg(loglvl, "\n\n");

	} // End printServersSet

	/**
	 *  This method looks among the suppliers of the given server
	 *  for one that knows the given CSN.
	 *  It returns the first one that also knows an update after it,
	 *  otherwise the last one that knows the CSN.
	 *
	 *  @return  :		a server or null
	 *  @param targetServer:	the target host we are currently interested with
	 *  @param	targetCsn	its current brokenUpdate
	 *
	 */
	private Host findCurrentSupplier
	(
		Host targetServer, Csn targetCsn
	)
	{
		// Stays null if no supplier knows targetCsn
		Host 		oneSupplier = null;
		Host 		possibleSupplier;	
		ReplAgreement	Ra;
		NextUpdate nextUpdate;

		for (int j = 0; j < serversSet.size(); j++){
			possibleSupplier = (Host)serversSet.get(j);
			if (!possibleSupplier.equals(targetServer )
			    && possibleSupplier.isSupplier()
			) {
				Ra = new ReplAgreement(possibleSupplier, targetServer);
				if (Ra.isSupplierOf()) {

					nextUpdate = possibleSupplier.findNextUpdate(targetCsn);

					if (nextUpdate != null && nextUpdate.getIsValidCSN()) {

						oneSupplier = possibleSupplier;

						if (nextUpdate.getNextCSN() != null) {
							break;
						}
					}
				} // End if (Ra.isSupplierOf())
			} // End if (!possibleSupplier.equals(targetServer))
		} // End for j from 0 to ServersSet.size()

		return oneSupplier;
	} // End findCurrentSupplier


	/**
	 *  This method looks among the suppliers that have no replication
	 *  agreement towards the given server for one that knows the
	 *  given CSN and an update after it.
	 *
	 *
	 *  @return  :                  a server or null
	 *  @param targetServer:        the target host we are currently interested with
	 *  @param	targetCsn	its current brokenUpdate
	 *
	 */
	public static Host findNewSupplier
	(
		Host targetServer, Csn targetCsn
	)
	{
		Host 		newSupplier = null;
		Host 		possibleSupplier;	
		ReplAgreement	Ra;
		NextUpdate nextUpdate;
		int j;

		for (j = 0; j < serversSet.size(); j++){
			possibleSupplier = (Host)serversSet.get(j);
			if (!possibleSupplier.equals(targetServer ) 
			    && possibleSupplier.isSupplier()
			) {
				Ra = new ReplAgreement(possibleSupplier, targetServer);
				// Only servers without an agreement towards the target qualify, since these are
				// candidates for a new agreement.
				if (!Ra.isSupplierOf()) {
					nextUpdate = possibleSupplier.findNextUpdate(targetCsn);

					if (nextUpdate != null && nextUpdate.getIsValidCSN()) { 
						newSupplier = possibleSupplier;
						if (nextUpdate.getNextCSN() != null) {
							return newSupplier;
						}
					}
				} // End if (!Ra.isSupplierOf)

			} 
		} // End for j = 0 to ServersSet.size()

		// Only a supplier knowing an update after targetCsn is returned
		return null;
	} // End of findNewSupplier

	/**
	 *  This method identifies the first server whose last received
	 *  update is after the specified update.
	 *
	 *  @return  :                  a server or null
	 *  @param updateCsn:	update to check for
	 *
	 */
	public Host getFirstSupplierUpToDate
	(
		Csn updateCsn
	)
	{
		Host 		possibleSupplier = null;
		Host 		upToDateSupplier = null;
		RUVComparison	RUV;
		Csn		lastUpdate;
		int j;

		// Without a broken update there is nothing to be ahead of, so no server is chosen.
		if (updateCsn == null) {
			return upToDateSupplier;
		}

		for (j = 0; j < serversSet.size(); j++){
			possibleSupplier = (Host)serversSet.get(j);

			RUV = new RUVComparison(possibleSupplier, null);
			lastUpdate = RUV.lastUpdateReceivedBySource();
				
			// Strictly after updateCsn: a server whose last update equals it is not up to date.
			if ((lastUpdate != null) && (lastUpdate.compareTo(updateCsn) > 0)) {
				upToDateSupplier = possibleSupplier;
				break;
			}
		} // End for j = 0 to ServersSet.size()

		return upToDateSupplier;
	} // End of getFirstSupplierUpToDate : 




	/**
	 *  This method identifies the failing update between source and consumer target
	 *
	 *  We check each update known by source till one that is unknown by target
	 *
	 *  @param source	a supplier known of the broken servers
	 *  @param target	the broken server; its brokenUpdate is moved
	 *  			forward over the updates it already knows
	 *
	 *  @return	the "candidate last update that may have failed" or null
	 */
	private NextUpdate identifyFailingUpdate
	(
		Host source, Host target
	) 
	{		
		RUVComparison RUV;
		NextUpdate nextUpdate;
		Csn	   nextCsn;
		boolean      found;

		found  = false;
		RUV    = new RUVComparison(source, target);


		Logging.displayMsg(
			Logging.DISPLAY_LOGFILE, 
			"Try to identify the failing update after " 
			+ target.getBrokenUpdate().getCsn() 
			+"(asking "   + target.getLabel() + ")\n\n"
		);		

		// Each round moves the target's broken update one step forward over updates it already
		// holds, so the target is changed even when no failing update is found.
		while(!found) {
			nextUpdate = source.findNextUpdate(target.getBrokenUpdate());

			// nextUpdate is used without a null check here, unlike in findCurrentSupplier.
			if (!nextUpdate.getIsValidCSN()) {
				Logging.displayMsg(
					Logging.DISPLAY_LOGFILE, 
					"Can not retrieve " + target.getBrokenUpdate().getCsn() 
					+ " from " + source.getLabel() + "\n"
				);		
				break;
			}

			nextCsn = nextUpdate.getNextCSN();
			if (nextCsn != null) {
				if (RUV.ruvCovers(target, nextCsn)) {
					Logging.displayMsg(
						Logging.DISPLAY_LOGFILE, 
						"\t" + target.getLabel() + " already knows " 
						+ nextCsn.getCsn() + ": skip it " + "\n"
					);
					target.setBrokenUpdate(nextCsn);
					continue;
				}
				else {
					Logging.displayMsg(
						Logging.DISPLAY_LOGFILE, 
						"\t" + target.getLabel() + " does not knows " 
						+ nextCsn.getCsn() + ": this is the failing update " 
						+ "\n"
					);
					return (nextUpdate);
				}
			}
			else {
				Logging.displayMsg(
					Logging.DISPLAY_LOGFILE, 
					"source " + source.getLabel() 
					+ "does not know additional update after " 
					+ target.getBrokenUpdate().getCsn() + "\n"
				);
				break;
			}
		}
		return null;
	} // identifyFailingUpdate




	/*
	 * Checks the topology and tries to repair it.
	 * monitoringType:
	 * 0 : identify but do not repair
	 * 2 : keep monitoring while no problem is detected
	 */
	public int doMonitor(int monitoringType)
	{
		ArrayList serversForDiagnosis;
		Host targetForDiagnosis;
		Host oneSupplier;
		int rc = 0;
		String descDoRepair;
		DiagNeedNewSupplier caseNeedNewSupplier = null;
		DiagMissingEntry   missingEntry = null;
		Csn   nextCsn = null;
		NextUpdate nextUpdate = null;
		Servers2Diagnose s2d_object = null;
		long	lastModificationTime = 0L;
		Host source;
		int  countOK = 0;
		boolean     allInSync = false;
		ReplAgreement Ra;

		while (true)
		{
			// The file is the only way we have to control list of replicas tested
			if (CmdCheck.topologyFile.lastModified() > lastModificationTime)
			{
				lastModificationTime = CmdCheck.topologyFile.lastModified();

				// servers are not discovered dynamically
				serversSet = new ArrayList();
				this.getServersByParsingConfigFile(CmdCheck.topologyFile);
				this.printServersSet();
				s2d_object = new Servers2Diagnose(serversSet);
			}

			if (allInSync) {
				serversForDiagnosis = s2d_object.identifyTargetsForDiagnosis("Confirm");
			}
			else {
				serversForDiagnosis = s2d_object.identifyTargetsForDiagnosis("Check");
			}
		

			// An empty result must be seen on two passes in a row before the topology is reported
			// in sync.
			if (serversForDiagnosis.size() == 0) {
				// A clean pass has to be confirmed by a second one
				if (allInSync == false) {
					allInSync = true;
					continue;
				}

				Logging.displayMsg(
					Logging.DISPLAY_ALL, 
					"No replication problem could be detected" + "\n"
				);

				switch( monitoringType ){
					case CmdCheck.MONITORING_NEVER_EXIT :
					   // Type 2 keeps checking forever after a clean confirmation; other types end
					   // with rc 0.
					   continue;

					default : 
					   break;
					}

					break;
			}
			else {
				allInSync = false;
			}


			// Be able to identify our target to diagnose                                    
			targetForDiagnosis = s2d_object.selectTarget(serversForDiagnosis);
			
			Logging.displayMsg(
				Logging.DISPLAY_LOGFILE, 
				"Server to fix -> " + targetForDiagnosis.getLabel() + "\n"
			);		
			if (targetForDiagnosis.getBrokenUpdate() != null) {
				Logging.displayMsg(
					Logging.DISPLAY_LOGFILE, "Last update it received:  " 
					+ targetForDiagnosis.getBrokenUpdate().getCsn() + "\n"
				);		
			}
			
			// With no broken update recorded on the target, findNextUpdate is called with null.
			oneSupplier = findCurrentSupplier(targetForDiagnosis, targetForDiagnosis.getBrokenUpdate()); 
	                if (oneSupplier != null) {
				Logging.displayMsg(
					Logging.DISPLAY_LOGFILE, 
					"One of its supplier is " + oneSupplier.getLabel() + "\n"
				);
			}		

			// DiagNeedNewSupplier is tried first; only when it does not apply is the failing
			// update looked for through oneSupplier.
			caseNeedNewSupplier = 
				new DiagNeedNewSupplier(oneSupplier, targetForDiagnosis);

			if (caseNeedNewSupplier.doDiag()) { 
				Logging.displayMsg(
					Logging.DISPLAY_ALL, 
					"\nDiagnostic:" 
					+ "\n" + "\t" + caseNeedNewSupplier.descriptionDoDiag() 
					+ "\n"					
				);

				if (caseNeedNewSupplier.isRepairPossible()){ 

					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"\nRecommandation:" 
						+ "\n" + "\t" 
						+ caseNeedNewSupplier.descriptionPossibleRepair() + "\n"
					);					

					if (caseNeedNewSupplier.acceptRecommandation(monitoringType) == true) { 
						descDoRepair = 
							"\nAction:"                            
							+ "\n" + "\t" + caseNeedNewSupplier.descriptionDoRepair(); 
						// Type 0 only reports the action and stops at the first diagnosed problem.
						if (monitoringType == CmdCheck.MONITORING_EXIT_FIRST_DIAG) {
							rc=CmdCheck.RESULT_SUCCESS;
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								descDoRepair + "(skipped) " + "\n"
							);
							break;
						}
						else {
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								descDoRepair + "\n"
							);
							if (caseNeedNewSupplier.doRepair() == 0) { 
								Logging.displayMsg(
									Logging.DISPLAY_ALL, 
									"\nAction result:" + "\n\t" 
									+ "Successfully completed"
								);
							}
							else {
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								"Failure to repair... abort" + "\n"
							);
							   rc=CmdCheck.RESULT_REPAIR_FAILURE;
							   break;
							}
						}
                                        }
					else { 
						Logging.displayMsg(
							Logging.DISPLAY_ALL, 
							"\nAction result:" 
							+ "\n" + "\t" 
							+ "Skipped by user. No further action... exit" + "\n"
						);
						rc=CmdCheck.RESULT_NO_FURTHER_ACTION;
						break;
					}
				}
				else {
					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"\nRecommandation:" 
						+ "\n" + "\t" 
						+ "Can not find any repair action... exit" + "\n"
					);
					rc=CmdCheck.RESULT_UNKNOWN_ACTION;
					break;
				}
			}
			else {
				
				// Let's identify which update went wrong and repair it.

				nextUpdate = identifyFailingUpdate(oneSupplier, targetForDiagnosis);
				if (nextUpdate == null) {
					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"Fail to identify the failing update... abort"
					);		
					rc=CmdCheck.RESULT_INCONSISTENCY;
					break;
				}

				nextCsn = nextUpdate.getNextCSN();
				// nextCsn is read before the validity check and is only used after it passes.
				if (nextUpdate.getIsValidCSN() == false) {
					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"Fail to retrieve the last update... abort"
					);		
					rc=CmdCheck.RESULT_INCONSISTENCY;
					break;
				}
				else if (!nextCsn.isValidCsn()) {
					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"Fail to retrieve a valid next update... abort"
					);		
					rc=CmdCheck.RESULT_INCONSISTENCY;
					break;
				}
				// We have succeded in retrieving the next update

				source  = getFirstSupplierUpToDate(targetForDiagnosis.getBrokenUpdate());

				nextUpdate.logit(targetForDiagnosis.getBrokenUpdate());

				missingEntry = new DiagMissingEntry(source, targetForDiagnosis, nextUpdate);

				if (missingEntry.doDiag() == true) {
					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"\nDiagnostic:" 
						+ "\n" + "\t" + missingEntry.descriptionDoDiag() + "\n"
					);		
					if (missingEntry.isRepairPossible() == true) {
						Logging.displayMsg(
							Logging.DISPLAY_ALL, 
							"\nRecommandation:" 
							+ "\n" + "\t" 
							+ missingEntry.descriptionPossibleRepair() + "\n"
						);
						if (missingEntry.acceptRecommandation(monitoringType) == true ) {
							descDoRepair = 
								"\nAction:" 
								+ "\n" + "\t" + missingEntry.descriptionDoRepair();
							if (monitoringType == CmdCheck.MONITORING_EXIT_FIRST_DIAG) {
								rc=CmdCheck.RESULT_SUCCESS;
								Logging.displayMsg(
									Logging.DISPLAY_ALL, 
									descDoRepair + "(skipped) " + "\n"
								);
								missingEntry.finalize();
								break;

							}
							else {
								Logging.displayMsg(
									Logging.DISPLAY_ALL, 
									descDoRepair + "\n"
								);
								if (missingEntry.doRepair() == 0) {
									Logging.displayMsg(
										Logging.DISPLAY_ALL, 
										"\nAction result:" + "\n\t" 
										+ "Successfully completed" + "\n"
									);
									missingEntry.finalize();
		
									// We should try to immediatly restart replication
									Ra = new ReplAgreement(oneSupplier, targetForDiagnosis); 
									Ra.sendUpdatesNow();
									// Gives the restarted agreement 10 seconds before the next
									// check pass.
									wait(10);
			
									// Remember the repaired update
									// to avoid spinning on the same update
									targetForDiagnosis.setLastFixedUpdate(
										targetForDiagnosis.getBrokenUpdate()
									);
								}
								else {
									Logging.displayMsg(
										Logging.DISPLAY_ALL, 
										"Failure to repair a missing entry... " 
										+ "abort" + "\n"
									);
									rc=CmdCheck.RESULT_REPAIR_FAILURE;
									break;
								}
							}
						}
						else {
							Logging.displayMsg(
								Logging.DISPLAY_ALL, 
								"\nAction result:\n\tSkipped by user. " 
								+ "No further action... exit" + "\n"
							);		
							rc = CmdCheck.RESULT_NO_FURTHER_ACTION;
							break;
						}
					}
					else {
						Logging.displayMsg(
							Logging.DISPLAY_ALL, 
							"\nRecommandation:" 
							+ "\n" + "\t" + "Can not find any repair action... exit" 
							+ "\n"
						);	
						rc=CmdCheck.RESULT_UNKNOWN_ACTION;
						break;
	
					}
				}
				else {
					Logging.displayMsg(
						Logging.DISPLAY_ALL, 
						"Sorry do not know how to repair... abort"
					);
					rc=CmdCheck.RESULT_UNKNOWN_ACTION;
					break;
				}
			}

		} // End while (true)
		
		return(rc);
	} // End doMonitor




	/** 
	 * call to destroy the object.
	 * The call ensures closing the ldap connexions that may be still opened
	 */
	@Override
	protected void finalize() {
		Host	our_host;
		DirContext ctx;
		int j;
		String  msg = null;
		String	srcMethod = new String("finalmize");

		// Closes every known connection; a close failure is logged and the loop continues with the
		// next server.
		for (j = 0; j < serversSet.size(); j++) {
			our_host = (Host) serversSet.get(j);			
			ctx = our_host.getConnection();

			try {			
				ctx.close();
			}
			catch(NamingException e) {
				msg = new String("Error: " + e.getMessage());
				Logging.displayMsg(Logging.DISPLAY_ALL, msg);
			}
		} // End for j = 0 to ServersSet.size()
	} // End finalize

} // End Topology

// EOF
