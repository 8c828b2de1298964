package com.sun.mfwk.discovery;

import com.sun.mfwk.security.crypto.MfCrypto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

import javax.management.Notification;

/**
 * This class extends the <code>MfDiscoveryCommon</code>.
 * <code>applyProtocol</code> implements the listening mode (sleeps 
 * until a packet is received); it loops until stopListeningThread 
 * is set to true.
 */
public class MfDiscoveryActualClient extends MfDiscoveryCommon {
	
    /**
     * Set only by the three-argument constructor; used below as both the notification source and
     * the sender.
     */
    private MfDiscoveryService discoveryServiceRef = null;
    /**
     * Loaded on the first encrypted packet and kept for all later packets.
     */
    private PrivateKey encryptCredentialsKey   = null;


	/**
	 * Constructor
	 *
     * @throws IOException when problem occurs while creating MfDiscoveryActualClient
	 */
	public MfDiscoveryActualClient(String mcastGroup, int mcastGroupPort) throws IOException {

        super(mcastGroup, mcastGroupPort);

	    logger.entering("MfDiscoveryActualClient", "MfDiscoveryActualClient (after super())");
        logger.info("group = " + mcastGroup + ", port  = " + mcastGroupPort);
        logger.exiting("MfDiscoveryActualClient", "MfDiscoveryActualClient");

	}

	/**
	 * Constructor
	 *
	 * @exception IOException in case of failure
	 */
    public MfDiscoveryActualClient(
        String mcastGroup,
        int mcastGroupPort,
        MfDiscoveryService discoveryServiceRef) throws IOException{

        super(mcastGroup, mcastGroupPort);
        
        logger.entering("MfDiscoveryActualClient", "MfDiscoveryActualClient (after super())");
        logger.info("group = " + mcastGroup + ", port  = " + mcastGroupPort);
        this.discoveryServiceRef = discoveryServiceRef;
        logger.exiting("MfDiscoveryActualClient", "MfDiscoveryActualClient");
        
	}

        
    /**
     * load private key
     */
    private void loadDiscoveryKey() throws InvalidKeyException {
        logger.entering("MfDiscoveryActualClient", "loadDiscoveryKey");
        
        // A failure here leaves the key null, so the next encrypted packet tries the load again.
        encryptCredentialsKey = MfCrypto.loadPrivateKey();
        logger.info("Load Private Key");

        logger.exiting("MfDiscoveryActualClient", "loadDiscoveryKey");
    }
 
	/**
     * Implements Multicasting mode for MfDiscoveryClient (Listening)
	 *
	 */
    final void applyProtocol() {

        logger.entering("MfDiscoveryActualClient", "applyProtocol");

        DatagramPacket                 packet                  = null;                       
        MfMcastMessage                 responseMessage         = null;
        byte[]                         buffer                  = null;
        int                            packetLen               = 0;
        byte[]                         inputStreamByteArray    = null;       
        byte[]                         userData                = null;
        byte[]                         password                = null;
        byte[]                         keyStorePassword        = null;
        Notification                   notification            = null;
        String                         notificationId          = null;

        // The only exit is the return in the timeout handler. IOException and InvalidKeyException
        // drop the current packet and keep listening.
        while (true) {
        			 				
            try{
               
                // create packet to hold a datagram
                buffer = new byte[65536];
                // A fresh 65536-byte buffer per iteration holds any UDP datagram whole, so a
                // packet is never truncated.
                packet = new DatagramPacket(buffer, buffer.length);
                
                logger.finest("waiting for Packet");

                // receive() blocks until a datagram arrives; the timeout lets
                // the loop check the stopListeningThread flag regularly.
           
                // set Client Socket Option SO_TIMEOUT of 5 sec
                setSoTimeout(5000);
                
                // receive the package...
                receive(packet);

                logger.finer("Packet received");

                // get the next DatagramPacket ByteArray data
                packetLen = packet.getLength();
                logger.finer("Packet received length:" + packetLen);
                // Only the received bytes are copied, so the checks below never see leftover bytes
                // past the datagram's length.
                inputStreamByteArray = new byte[packetLen]; 

                System.arraycopy(packet.getData(), 0, inputStreamByteArray, 0, packetLen);

                // test packet validity and test content
                // mcast packet is a McastPacket...
                if(MfMcastMessage.isMcastMessage(inputStreamByteArray) == false)
                    continue;

                // ...and contains request responses or leave notification
                if( (MfMcastMessage.isResponsePacket(inputStreamByteArray) == false)
                    &&  (MfMcastMessage.isLeavePacket(inputStreamByteArray) == false))
                    continue;

                // Receive McastMessage
                responseMessage = new MfMcastMessage(inputStreamByteArray);

                logger.finer("Packet received content:\n" + responseMessage.printMcastMessage());

                // decrypt credential
                if((responseMessage.isResponseType() == true)
                && (responseMessage.isEncryptedCredentials() == true)) {
                        
                    logger.finer("Response packet credentials are crypted: decrypting them...");

                    // load Private key
                    if(encryptCredentialsKey == null)
                        loadDiscoveryKey();

                    // decrypt crypted credential
                    userData = responseMessage.getUserData(encryptCredentialsKey);
                    // Both the user data and the passwords are decrypted with the same private
                    // key.
                    password = responseMessage.getPassword(encryptCredentialsKey);
                    keyStorePassword = responseMessage.getKeystorePassword(encryptCredentialsKey);
                
                    // set userData, userDataSize (size changes while decrypting)
                    responseMessage.setUserData(userData);
                    // The (short) casts wrap lengths above 32767 to negative sizes.
                    if(userData != null)
                        responseMessage.setUserDataSize((short)userData.length);
                    else
                        responseMessage.setUserDataSize((short)0);

                    // set passwordSize, password (size changes while decrypting)
                    responseMessage.setPassword(password);
                    if(password != null)
                        responseMessage.setPasswordSize((short)password.length);
                    else
                        responseMessage.setPasswordSize((short)0);

                    // set keyStorePasswordSize, keyStorePassword (size changes while decrypting)
                    responseMessage.setKeystorePassword(keyStorePassword);
                    if(keyStorePassword != null)
                        responseMessage.setKeystorePasswordSize((short)keyStorePassword.length);
                    else
                        responseMessage.setKeystorePasswordSize((short)0);

                    // set encrypted flag to false
                    responseMessage.setEncryptedCredentials(false);

                }// if Response && encrypted

                // decrypt credential
                if((responseMessage.isLeaveType() == true)
                && (responseMessage.isEncryptedCredentials() == true)) {
           
                    // Leave packets carry only encrypted user data, so the password fields are
                    // left as received.
                    logger.finer("Leave packet credentials are crypted: decrypting them...");

                    // load Private key
                    if(encryptCredentialsKey == null)
                        loadDiscoveryKey();

                    // decrypt crypted credential
                    userData = responseMessage.getUserData(encryptCredentialsKey);
                
                    // set userData, userDataSize (size changes while decrypting)
                    responseMessage.setUserData(userData);
                    if(userData != null)
                        responseMessage.setUserDataSize((short)userData.length);
                    else
                        responseMessage.setUserDataSize((short)0);
        
                    // set encrypted flag to false
                    responseMessage.setEncryptedCredentials(false);

                }// if Leave && encrypted

                logger.finer("Packet that will be sent in notification:\n" + 
                    (responseMessage.printMcastMessage()));
        	     		
                // The type is built from product name, code name and collection id. Listeners
                // filter on it, so it must match the type they compute with the same method.
                notificationId = MfDiscoveryService.computeNotifType(responseMessage.getProductName(),
                    responseMessage.getProductCodeName(), 
                    responseMessage.getProductCollectionId());

                // Without a service there is nobody to notify, so the packet is dropped.
                if(discoveryServiceRef == null)
                    continue;

                // The sequence number is always 1.
                notification = new Notification(notificationId, discoveryServiceRef, 1);

                // The attached message has its credentials already decrypted and its encrypted
                // flag cleared.
                notification.setUserData(responseMessage);
                discoveryServiceRef.sendNotification(notification);
 
            }catch (SocketTimeoutException ste) {

                // The stop flag is checked only when a receive times out. A steady stream of
                // packets therefore delays stopping, and an idle socket stops within about 5
                // seconds.
                if(super.stopListeningThread == true) {

                    logger.fine("stopping listening thread");

                    // close discovery client multicast socket
                    close();
                    // The socket is closed before returning, so this client cannot receive again.
                    return;

                } else {
                    logger.finer("stopping listening thread is false!");

                }
            }catch (IOException ioex) {
                // The packet is dropped and the loop carries on with the next receive.
                logger.severe("Problem occured while receiving/sending/processing Mcast message, "
                    + "packet dropped: " + ioex.getMessage());
                
            }catch (InvalidKeyException ikex) {
                // Covers both key loading and decryption. Only this packet is lost.
                logger.severe("Problem occured while decrypting userData of Mcast message, "
                    + "packet dropped: " + ikex.getMessage());
                
            }

        }  // End while   

    }

}//end of MfDiscoveryActualClient class
