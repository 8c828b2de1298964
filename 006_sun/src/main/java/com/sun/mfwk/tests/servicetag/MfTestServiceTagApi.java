/*
 * Registers, unregisters and lists service tags for installed products through a ServiceTagHelper
 * bound to a ServiceTagEnv that the constructor initializes. If that setup throws, stActivated
 * turns false and register and unregister only print a message. Both methods share one rule for
 * choosing the product URN, and both call isRegistered. It fetches every instance under that URN
 * and matches on name, version, product-defined id and URN. register adds a tag only when no match
 * exists, while unregister deletes the match it finds.
 */
package com.sun.mfwk.tests.servicetag;

import com.sun.mfwk.MfAgentNode;
import com.sun.mfwk.servicetag.MfSwordFishID;
import com.sun.mfwk.servicetag.MfSwordFishIdConfiguration;
import com.sun.servicetag.ServiceTag;
import com.sun.servicetag.ServiceTagEnv;
import com.sun.servicetag.ServiceTagException;
import com.sun.servicetag.ServiceTagHelper;

public class MfTestServiceTagApi {

	/**
	 * Gates register and unregister; it is cleared only when the env setup throws.
	 */
	private boolean stActivated=true;
	private ServiceTagEnv stEnv=null;
	private ServiceTagHelper stHelper=null;
	/**
	 * Fetched again from getService on every register and unregister call, not in the constructor.
	 */
	private MfSwordFishIdConfiguration swConfig=null;

	public MfTestServiceTagApi ()
	{
		stActivated= (true);

		if (stActivated)
		{
			// Construct the ServiceTagEnv representing the OS instance
			//
			stEnv = new ServiceTagEnv();
			// The helper and the env must both exist before initServiceTagEnv, and every later
			// helper call passes this same stEnv.
			stHelper = new ServiceTagHelper();
			try {

				// initialize ServiceTagEnv object
				//

				stHelper.initServiceTagEnv(stEnv);
			}
			catch (ServiceTagException e) 
			{
				e.printStackTrace();
				System.out.println("ServiceTag: ST helper cannot be initialized  "+e.getMessage());
				// A setup failure is recorded instead of thrown, so the object still builds but
				// registers nothing.
				stActivated= (false);
			}
		}
		else System.out.println("ServiceTag: ST helper not loaded");
	}

	public void register (String productCodeName, MfInstalledProduct  installedProduct)
	{ 
		if (stActivated==false) { System.out.println("ServiceTag: Not activated Product not registered");
		return;
		}
		if ( stActivated){ 
			// productCodeName is required here because it keys the id lookup and may form the tag
			// source.
			if ((productCodeName == null ) || (installedProduct == null))
			{
				System.out.println("ServiceTag: Invalid parameters");
				return;
			}
			String swordId= null;
			String releaseVersion=null;
			String searchURN=null;
			String searchPid=null;
			String productName=installedProduct.getProductName();
			String productVersion= installedProduct.getProductVersion();
			String containerId= installedProduct.getProductId();
			String installDate =installedProduct.getInstallDate();
			String productDefinedId =installedProduct.getInstallLocation();
			String manufacturer= installedProduct.getProductVendor();
			// Product id and vendor are not checked; only name, version and install location must
			// be non-empty.
			if ((productName == null)|| (productName.length()==0) || 
					(productVersion == null)|| (productVersion.length()==0) ||
					(productDefinedId == null)|| (productDefinedId.length()==0) )  
			{
				System.out.println("ServiceTag: productName/productVersion/installLocation is not valid");
				return ;
			}
			ServiceTag stInstance= new ServiceTag();			
			// Picks the URN and source. Example: code name "ws", configured id "X" with release
			// "R". A product id of "X" gives URN "X" and source "ws/R". A product id of "Y" gives
			// URN "X" and source "mfwk/R". With no configured entry, a product id that passes
			// isASwordFidhId is used with source "ws/unknown". Otherwise the URN is "Unknown".
			swConfig = MfSwordFishIdConfiguration.getService();
			MfSwordFishID swId =swConfig.getSwordFishID(productCodeName, productVersion);
			if ((swId!=null) && (swId.getSwordFishID().equals(containerId)) )
			{
				stInstance.setProductURN(containerId);
				stInstance.setSource( productCodeName+"/"+ swId.getReleaseVersion());
			}
			else if ((swId!=null) && (!swId.getSwordFishID().equals(containerId)) )
			{
				stInstance.setProductURN(swId.getSwordFishID());
				stInstance.setSource("mfwk/"+ swId.getReleaseVersion());
			}
			else if ((swId==null)  && (MfSwordFishID.isASwordFidhId(containerId)))
			{
				stInstance.setProductURN(containerId);
				stInstance.setSource( productCodeName+"/unknown");
			}
			else{
				stInstance.setProductURN("Unknown");
				stInstance.setSource("mfwk/unkown");
			}

			// The duplicate check uses the URN just chosen, so a second call with the same name,
			// version and install location adds nothing.
			if (isRegistered(productName,  productVersion,
					productDefinedId, stInstance.getProductURN())== null)
			{
				try {
					stInstance.setProductName(productName);
					stInstance.setProductVersion(productVersion);				
					stInstance.setContainer("Not mapped");
					stInstance.setProductVendor(manufacturer);
					// A fresh instance URN is generated for each tag added.
					stInstance.setInstanceURN(stHelper.generateURN("mfwk"));
					stInstance.setProductDefinedInstanceID(productDefinedId);
					stInstance.setPlatformArch(MfAgentNode.getOSArch());
					stInstance.setProductParent("Not mapped");
					stInstance.setProductParentURN("Not mapped");			

					System.out.println("ServiceTag: add "+stInstance.toString());
					// A failure to add is only printed; register still returns normally.
					stHelper.addServiceTag( stInstance, stEnv);

				} catch (ServiceTagException e) {
					e.printStackTrace();
				}			
			}
			else System.out.println("ServiceTag: Already registered "+stInstance.toString());
			

		}

	}
	public void unregister ( String productCodeName, MfInstalledProduct  installedProduct )
	{        
		// Unlike register, a null productCodeName is not rejected; it goes straight into the id
		// lookup.
		if (stActivated == false) { System.out.println("ServiceTag: ST not activated product not unregistered");
		return;
		}
		if ( stActivated){

			if ( installedProduct == null)
			{
				System.out.println("ServiceTag: installedProduct is null");
				return;
			}
			String swordId= null;
			String releaseVersion=null;
			String searchURN=null;
			String searchPid=null;
			String productName=installedProduct.getProductName();
			String productVersion= installedProduct.getProductVersion();
			String containerId= installedProduct.getProductId();
			String instanceId = installedProduct.getInstallLocation();
			if ((productName == null)|| (productName.length()==0)  ||
					(productVersion == null)|| (productVersion.length()==0)  ||
					(instanceId ==null) || (instanceId.length()==0)	) 
			{
				System.out.println("ServiceTag: productName/productVersion/installLocation is mot valid");
				return ;
			}
			String productUrn=null;

			// Uses the same four-way URN choice as register, so the lookup finds the tag register
			// created under that URN.
			swConfig = MfSwordFishIdConfiguration.getService();
			MfSwordFishID  swId= swConfig.getSwordFishID(productCodeName, productVersion);
			if ((swId!=null) && (swId.getSwordFishID().equals(containerId)) )
			{
				productUrn=containerId;
			}
			else if ((swId!=null) && (!swId.getSwordFishID().equals(containerId)) )
			{
				productUrn =swId.getSwordFishID();
			}
			else if ((swId==null) && ( MfSwordFishID.isASwordFidhId(containerId)))
			{
				productUrn =containerId;

			}
			else {
				productUrn ="Unknown";
			}
			//Look up the Service Tag corresponding to the service tagged product
			//
			ServiceTag stInstance = isRegistered( productName,  productVersion,
					instanceId, productUrn);

			//if already exist unregister it
			//
			if (stInstance==null)
			{System.out.println("ServiceTag: "+productName+" does not exist");
			return;
			}
			else {
				try { 
					// Deletes the fully fetched instance returned by isRegistered, which carries
					// its instance URN.
					stHelper.deleteServiceTag(stInstance, stEnv); 
				}
				catch (ServiceTagException e) 
				{
					e.printStackTrace();
					System.out.println("ServiceTag: "+productName+" cannot be deleted");
					return ;
				}

			}

		}
	}

	/**
	 * Returns the first stored tag whose name, version, product-defined id and URN all equal the
	 * arguments. It returns null when none matches, when no instances exist, or when listing them
	 * throws.
	 */
	public ServiceTag isRegistered( String productName, String productVersion,
			                        String instanceId, String productUrn)

	{
		String[] instances;
		boolean found =false;
		int i=0; 
		ServiceTag stInstance =null;
		try {
			instances = stHelper.getProductInstances(productUrn, stEnv);
		}
		catch (ServiceTagException e) 
		{
			e.printStackTrace();
			return null;
		}
		if (instances.length == 0)
		{
			return null;
		}
		while(found == false && i < instances.length)
		{
			stInstance= new ServiceTag();
			stInstance.setInstanceURN(instances[i]);

			try {
				// A fetch failure is only printed, and the comparison below still runs on this
				// instance.
				stHelper.getServiceTag (stInstance,stEnv);
			}
			catch (ServiceTagException e) 
			{
				e.printStackTrace();
			}
			if ((stInstance.getProductName().equals(productName)) &&
					(stInstance.getProductVersion().equals(productVersion)) &&
					(stInstance.getProductDefinedInstanceID().equals(instanceId)) &&
					(stInstance.getProductURN().equals(productUrn)) ) found=true;
			i++;
		}
		// The loop exits as soon as found is set, so stInstance still holds the matching tag.
		if (found) return  stInstance;
		else return null;


	}
	public void printServiceTag ()
	{

		System.out.println ( "Entering in printServiceTag ");
		try {
			// Fetches each listed instance by its instance URN and prints it; any exception in the
			// listing or fetching is reduced to a single message.
			String[] serviceTags =stHelper.getProductInstances("", 
					stEnv);
			if ((serviceTags ==null) || serviceTags.length==0)
			{
				System.out.println("Nothing retreived");
			}
			for (int i=0; i< serviceTags.length;i++){
				//Get all the services tags of the active JVM
				//
				ServiceTag stInstance = new ServiceTag();
				stInstance.setInstanceURN(serviceTags[i]);
				stHelper.getServiceTag (stInstance,stEnv);
				System.out.println( "ServiceTag : \n "+stInstance.toString());
			}
		}
		catch (Exception e) { System.out.println("Servicd tag Error");}

	}
	/**
	 * Constructing the API initializes the env. The product record is built, and then every stored
	 * tag is printed.
	 */
	public static void main(String[] args) {
		MfTestServiceTagApi stApi=null;
		MfInstalledProduct  product=null;

		stApi = new MfTestServiceTagApi();
		product= new MfInstalledProduct ("Directory Server", "6.0",
                "fdfdfdfdfdf", "this date",
                "/opt/4 - Namespace for ", "Example Vendor");
		stApi.printServiceTag();	
	}

}
