/*
 * Edits one listen socket of a server instance inside the configuration tree returned by
 * AdminConfig. init finds the socket's element by id and, if it has an SSLPARAMS child, parses
 * that child's two cipher attributes into Ciphers objects. The getters and setters then read and
 * write attributes directly on the socket element or on its SSLPARAMS child, so changes land in
 * that shared tree rather than in fields here. The SSL accessors need sslNode_, which exists only
 * after init found SSLPARAMS or after setSecurityEnabled(true) created it. The cipher methods keep
 * each Ciphers object and its attribute string in step.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

public class ListenSocket {

  private static final String defaultServerCertNickname_ = "Server-Cert";
  /**
   * Reference lists used only to decide whether a cipher name is known. They hold the same strings
   * that setDefaultSsl2Ciphers and setDefaultSsl3TlsCiphers write, so each must stay identical to
   * its literal there.
   */
  private static final Ciphers defaultSsl2Ciphers = new Ciphers( "-rc4,-rc4export,-rc2,-rc2export,-desede3,-des" );
  private static final Ciphers defaultSsl3TlsCiphers = new Ciphers( "-rsa_rc4_128_sha,-rsa_rc4_128_md5,-rsa_rc4_56_sha,-rsa_rc4_40_md5,+rsa_3des_sha,-rsa_des_sha,-rsa_des_56_sha,-rsa_rc2_40_md5,-rsa_null_md5,-fortezza,-fortezza_rc4_128_sha,-fortezza_null,+fips_3des_sha,-fips_des_sha" );

  private XmlNodeWrapper wrapperXmlNode_;
  private String serverRoot_;
  private String instanceName_;
  private String lsId_;
  /**
   * lsNode_ stays null when no socket has lsId_. sslNode_ stays null while the socket has no
   * SSLPARAMS child, and the two Ciphers fields are only built alongside it.
   */
  private XmlNode lsNode_;
  private XmlNode sslNode_;
  private Ciphers ssl2Ciphers_;
  private Ciphers ssl3TlsCiphers_;

  public ListenSocket() {
    wrapperXmlNode_ = null;
    serverRoot_ = null;
    instanceName_ = null;
    lsId_ = null;
    lsNode_ = null;
    sslNode_ = null;
    ssl2Ciphers_ = null;
    ssl3TlsCiphers_ = null;
  }

  /**
   * Every argument must be non-null because each is trimmed. A missing socket is not an error
   * here: lsNode_ is left null and exists() then returns false.
   */
  public void init( String serverRoot, String instanceName, String lsId )
    throws Exception
  {
    serverRoot_ = serverRoot.trim();
    instanceName_ = instanceName.trim();
    lsId_ = lsId.trim();
    XmlNode configNode = AdminConfig.getInstance(serverRoot_, instanceName_);
    wrapperXmlNode_ = new XmlNodeWrapper( configNode );
    lsNode_ = wrapperXmlNode_.getLSNode( lsId_ );

    if ( lsNode_ != null ){
      sslNode_ = lsNode_.findChildNode("SSLPARAMS");
      // Ciphers are parsed only when SSL parameters already exist. Otherwise they stay null until
      // setSecurityEnabled(true) installs the defaults.
      if ( sslNode_ != null ){
        ssl2Ciphers_ = new Ciphers( sslNode_.getString( "ssl2ciphers", null ) );
        ssl3TlsCiphers_ = new Ciphers( sslNode_.getString( "ssl3tlsciphers", null ) );
      }
    }
  }

  public boolean exists(){
    return ( lsNode_ != null );
  }

  public String getId(){
    return lsId_;
  }

  /**
   * Each attribute getter supplies its own fallback when the attribute is absent: ip becomes
   * "any", while port, family, servername and defaultvs become an empty string. All of them
   * dereference lsNode_, so they assume exists() is true.
   */
  public String getIp(){
    return lsNode_.getString( "ip", "any" );
  }

  public void setIp( String ip ){
    lsNode_.setAttribute( "ip", ip );
  }

  public String getPort(){
    return lsNode_.getString( "port", "" );
  }

  public void setPort( String port ){
    lsNode_.setAttribute( "port", port );
  }

  public String getFamily() {
    return lsNode_.getString( "family", "" );
  }

  /**
   * A null or empty family removes the entry instead of writing an empty value.
   */
  public void setFamily( String family ){
    if ( family != null && family.length() >= 1 )
      lsNode_.setAttribute( "family", family );
    else
      lsNode_.removeChild( "family" );
  }

  /**
   * Falls back to 1 both when the attribute is absent and when it is not an integer, so "abc"
   * yields 1.
   */
  public int getNumAcceptorThreads(){
    int n = 1;
    try{
      n = Integer.parseInt( lsNode_.getString( "acceptorthreads", "1" ) );
    }catch ( NumberFormatException e ){
      // keep default of 1
    }

    return n;
  }

  /**
   * Zero or negative counts are not stored; removeChild is called with the attribute name instead.
   */
  public void setNumAcceptorThreads( int n ){
    if ( n > 0 )
      lsNode_.setAttribute( "acceptorthreads", Integer.toString( n ) );
    else 
      lsNode_.removeChild( "acceptorthreads" );
  }

  public String getServerName(){
    return lsNode_.getString( "servername", "" );
  }

  public void setServerName( String serverName ){
    lsNode_.setAttribute( "servername", serverName );
  }

  public String getDefaultVsId(){
    return lsNode_.getString( "defaultvs", "" );
  }

  public void setDefaultVsId( String vsId ){
    lsNode_.setAttribute( "defaultvs", vsId );
  }

  /**
   * Security counts as enabled only when the SSLPARAMS child is present and the security attribute
   * also passes ValidateUtil.isTrue. Either condition alone gives false.
   */
  public boolean isSecurityEnabled(){
    return( sslNode_ != null &&
	    ValidateUtil.isTrue( lsNode_.getString( "security", "false" )
				 )
	    );
  }

  /**
   * Enabling writes security=on and, only if no SSLPARAMS child exists yet, creates one filled
   * with defaults; an existing child keeps its settings. Disabling writes security=off and drops
   * the whole child, so a later enable starts again from the defaults.
   */
  public void setSecurityEnabled( boolean enable ){
    if ( enable ){
      lsNode_.setAttribute( "security", "on" );

      // SSLPARAMS child node
      if ( sslNode_ == null ){
        // sslNode_ must be assigned before the setters below run, since each of them writes into
        // it.
        sslNode_ = lsNode_.addChild( "SSLPARAMS" );

        // server cert nickname
        setServerCertNickname( defaultServerCertNickname_ );
        
        // turn on tls and set other related properties
        setSsl2Enabled( false );
        // Besides writing the attribute, this replaces ssl2Ciphers_, which is still null when
        // SSLPARAMS was created just above.
        setDefaultSsl2Ciphers();
        setSsl3Enabled( false );
        setTlsEnabled( true );
        setDefaultSsl3TlsCiphers();
        setTlsRollbackEnabled( true );

        // client auth
        setClientAuthEnabled( false );
      }
    } else {
      lsNode_.setAttribute( "security", "off" );
      if ( sslNode_ != null ){
        lsNode_.removeChild( sslNode_ );
        sslNode_ = null;
      }
    }
  }

  /**
   * An absent nickname reads as "Server-Cert", the same default that setSecurityEnabled writes.
   */
  public String getServerCertNickname(){
    return sslNode_.getString( "servercertnickname", defaultServerCertNickname_ );
  }

  public void setServerCertNickname( String nickname ){
    sslNode_.setAttribute( "servercertnickname", nickname );
  }

  // ssl2
  public boolean isSsl2Enabled(){
    // A missing ssl2 attribute reads as off, while missing ssl3, tls and tlsrollback attributes
    // read as on.
    return( ValidateUtil.isTrue( sslNode_.getString( "ssl2", "false" ) ) );
  }

  public void setSsl2Enabled( boolean enable ){
    sslNode_.setAttribute( "ssl2", ( enable ? "on" : "off" ) );
  }

  /**
   * ssl2Ciphers_ is non-null only once SSL parameters exist, so the SSL2 cipher methods need
   * security enabled first.
   */
  public boolean isSsl2CipherEnabled( String cipher ){
    return ( ssl2Ciphers_.isCipherEnabled( cipher ) );
  }

  /**
   * A name not known to defaultSsl2Ciphers gives false and changes nothing. Otherwise the method
   * returns true, and it rewrites the attribute from ssl2Ciphers_.toString() only when the cipher
   * was not already reported enabled, keeping the object and the stored string in step.
   */
  public boolean enableSsl2Cipher( String cipher ){
    if ( ! defaultSsl2Ciphers.isCipherKnown( cipher ) )
      return( false );

    if ( ! ssl2Ciphers_.isCipherEnabled( cipher ) ){
      ssl2Ciphers_.enableCipher( cipher );
      sslNode_.setAttribute( "ssl2ciphers", ssl2Ciphers_.toString() );
    }

    return( true );
  }

  /**
   * Mirrors enableSsl2Cipher: an unknown name gives false, and the attribute is rewritten only
   * when isCipherDisabled reported the cipher as not yet disabled.
   */
  public boolean disableSsl2Cipher( String cipher ){
    if ( ! defaultSsl2Ciphers.isCipherKnown( cipher ) )
      return( false );

    if ( ! ssl2Ciphers_.isCipherDisabled( cipher ) ){
      ssl2Ciphers_.disableCipher( cipher );
      sslNode_.setAttribute( "ssl2ciphers", ssl2Ciphers_.toString() );
    }

    return( true );
  }

  /**
   * Writes the attribute and rebuilds ssl2Ciphers_ from the same string, so the object and the
   * stored text match after the call.
   */
  public void setDefaultSsl2Ciphers(){
    sslNode_.setAttribute( "ssl2ciphers", "-rc4,-rc4export,-rc2,-rc2export,-desede3,-des" );
    ssl2Ciphers_ = new Ciphers( "-rc4,-rc4export,-rc2,-rc2export,-desede3,-des" );
  }

  // ssl3
  public boolean isSsl3Enabled(){
    return ( ValidateUtil.isTrue( sslNode_.getString( "ssl3", "true" ) ) );
  }

  public void setSsl3Enabled( boolean enable ){
    sslNode_.setAttribute( "ssl3", ( enable ? "on" : "off" ) );
  }

  // tls
  public boolean isTlsEnabled(){
    return( ValidateUtil.isTrue( sslNode_.getString( "tls", "true" ) ) );
  }

  public void setTlsEnabled( boolean enable ){
    sslNode_.setAttribute( "tls", ( enable ? "on" : "off" ) );
  }

  public boolean isSsl3TlsCipherEnabled( String cipher ){
    return ( ssl3TlsCiphers_.isCipherEnabled( cipher ) );
  }

  /**
   * Same flow as enableSsl2Cipher, checked against defaultSsl3TlsCiphers and written to the
   * ssl3tlsciphers attribute.
   */
  public boolean enableSsl3TlsCipher( String cipher ){
    if ( ! defaultSsl3TlsCiphers.isCipherKnown( cipher ) )
      return( false );

    if ( ! ssl3TlsCiphers_.isCipherEnabled( cipher ) ){
      ssl3TlsCiphers_.enableCipher( cipher );
      sslNode_.setAttribute( "ssl3tlsciphers", ssl3TlsCiphers_.toString() );
    }

    return( true );
  }

  /**
   * Same flow as disableSsl2Cipher, for the SSL3/TLS list.
   */
  public boolean disableSsl3TlsCipher( String cipher ){
    if ( ! defaultSsl3TlsCiphers.isCipherKnown( cipher ) )
      return( false );

    if ( ! ssl3TlsCiphers_.isCipherDisabled( cipher ) ){
      ssl3TlsCiphers_.disableCipher( cipher );
      sslNode_.setAttribute( "ssl3tlsciphers", ssl3TlsCiphers_.toString() );
    }

    return( true );
  }

  /**
   * As with the SSL2 defaults, this string must match defaultSsl3TlsCiphers, which the enable and
   * disable methods use to decide which names are known.
   */
  public void setDefaultSsl3TlsCiphers(){
    sslNode_.setAttribute( "ssl3tlsciphers", "-rsa_rc4_128_sha,-rsa_rc4_128_md5,-rsa_rc4_56_sha,-rsa_rc4_40_md5,+rsa_3des_sha,-rsa_des_sha,-rsa_des_56_sha,-rsa_rc2_40_md5,-rsa_null_md5,-fortezza,-fortezza_rc4_128_sha,-fortezza_null,+fips_3des_sha,-fips_des_sha" );
    ssl3TlsCiphers_ = new Ciphers( "-rsa_rc4_128_sha,-rsa_rc4_128_md5,-rsa_rc4_56_sha,-rsa_rc4_40_md5,+rsa_3des_sha,-rsa_des_sha,-rsa_des_56_sha,-rsa_rc2_40_md5,-rsa_null_md5,-fortezza,-fortezza_rc4_128_sha,-fortezza_null,+fips_3des_sha,-fips_des_sha" );
  }

  public boolean isTlsRollbackEnabled(){
    return( ValidateUtil.isTrue( sslNode_.getString( "tlsrollback", "true" ) ) );
  }

  public void setTlsRollbackEnabled( boolean enable ){
    sslNode_.setAttribute( "tlsrollback", ( enable ? "on" : "off" ) );
  }

  /**
   * A missing clientauth attribute reads as off.
   */
  public boolean isClientAuthEnabled(){
    return( ValidateUtil.isTrue( sslNode_.getString( "clientauth", "false" ) ) );
  }

  public void setClientAuthEnabled( boolean enable ){
    sslNode_.setAttribute( "clientauth", ( enable ? "on" : "off" ) );
  }
}
