/*
 * Holds six string attributes of an installed product: name, version, id, install date, install
 * location and vendor. The full constructor sets them through the setters, the no-argument one
 * leaves them all null, and getters read them back. MfTestServiceTagApi reads this record when
 * registering: the product id is compared with the configured id to pick the product URN, and the
 * install location becomes the product-defined instance id that tells installs of one version
 * apart.
 */
package com.sun.mfwk.tests.servicetag;

public class MfInstalledProduct {

	String productName=null;
	String productVersion=null;
	String productId=null;
	String installDate=null;
	String installLocation = null;
	String productVendor  = null;
	
	
	/**
	 * Each argument goes through its setter, so a setter change also applies here; null or empty
	 * values are stored as given and are checked only by the service-tag code.
	 */
	public MfInstalledProduct( String productName, String productVersion,
			                   String productId,   String installDate,
			                   String installLocation, String productVendor) {
		super();
		setProductName(productName);
		setProductVersion(productVersion);
		setProductId(productId);
		setInstallDate(installDate);
		setInstallLocation( installLocation);
		setProductVendor (productVendor);
		
	}
	
	public MfInstalledProduct() {
		super();
	}
	
	public void setProductName(String productName)
	{
		this.productName=productName;
	}
	public void setProductVersion(String productVersion)
	{
		this.productVersion=productVersion;
	}
	
	public void setProductId(String productId)
	{
		this.productId=productId;
	}
	
	public void setInstallDate(String installDate)
	{
		this.installDate= installDate;
	}
	
	public void setInstallLocation(String installLocation)
	{
		this.installLocation = installLocation;
	}
	
	public void setProductVendor(String productVendor)
	{
		this.productVendor = productVendor;
	}
	
	
	public String getProductName ()
	{
		return productName;
	}
	public String getProductVersion()
	{
		return productVersion;
	}
	
	public String getProductId ()
	{
		return productId;
	}
	
	public String getInstallDate()
	{
		return installDate;
	}
	
	public String getInstallLocation ()
	{
		return installLocation;
	}
	
	public String getProductVendor ()
	{
		return productVendor;
	}
}
