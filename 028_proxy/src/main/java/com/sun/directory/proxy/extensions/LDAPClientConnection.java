package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.ldap.AbandonRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.BindOperation;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientListener;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.CompareOperation;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ExtendedOperation;
import com.sun.directory.proxy.server.ModifyDNOperation;
import com.sun.directory.proxy.server.ModifyOperation;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.server.PersistentSearchThread;
import com.sun.directory.proxy.server.SASLExternalResult;
import com.sun.directory.proxy.server.SearchOperation;
import com.sun.directory.proxy.util.SystemMonitorThread;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * LDAPClientConnection represents a client connection to the
 * directory proxy server.
 * 
 */
public class LDAPClientConnection extends ClientConnection {

  public LDAPConnectionHandler connectionHandler;
  
  /**
   * partialDataAvailable is true while an element spans chunks. partialLengthAvailable is also
   * true while its length bytes are incomplete.
   */
  boolean partialDataAvailable;
  boolean partialLengthAvailable;
  byte type;
  int lengthBytesNeeded;
  int valueBytesNeeded;

  int valueLength;
  /**
   * value holds the element being assembled across calls. currentValuePos is the next index to
   * fill.
   */
  byte[] value;
  int currentValuePos;
  long maxWriteBlockTime;
  Object writeMutex;
  protected ByteBuffer requestBB;

  /* SSL variables */
  private int netBBSize;
  private int appBBSize;
  private ByteBuffer inNetBB;
  private ByteBuffer outNetBB;
  private static ByteBuffer hsBB = java.nio.ByteBuffer.allocate(0);
  private SSLEngineResult.HandshakeStatus currentHSStatus;
  private boolean currentHSComplete;
  private boolean startTLS;
  private SSLEngine sslEngine;
  private boolean sslInitialized;
  private int handshakeCount;
  X509Certificate clientCertificate;

  /**
   * Creates a new LDAPClientConnection
   * 
   * @param distributionServer
   * @param clientListener
   * @param connectionHandler
   * @param clientSocketChannel
   * @param connectionID
   * @param useSSL
   */
  public LDAPClientConnection(DistributionServer distributionServer,
			      ClientListener clientListener,
			      LDAPConnectionHandler connectionHandler,
			      SocketChannel clientSocketChannel,
			      int connectionID,
			      boolean useSSL) {
    super(distributionServer, clientListener, clientSocketChannel, connectionID);
    
    this.connectionHandler = connectionHandler;
    // An empty array, not null, until an element's value buffer is allocated.
    value     = ASN1Element.EMPTY_BYTES;
    partialDataAvailable = false;
    partialLengthAvailable = false;
    type=-1;
    lengthBytesNeeded = 0;
    valueBytesNeeded  = 0;
    valueLength = 0;
    maxWriteBlockTime = connectionHandler.getMaxWriteBlockTime();
    this.useSSL = useSSL;
    writeMutex = new Object();
    // closing also tells a writer waiting for the handshake to give up.
    closing = false;
  }

  /**
   * Returns true if the connection is protected with TLS.
   * @return true if the connection is protected with TLS.
   */
  public boolean isStartTLS() {
    return startTLS;
  }

  /**
   * Initialize the SSL engine and handshaking buffers.
   * 
   * @throws IOException
   */
  public void initializeSSL(boolean startTLS) throws IOException {

    // The StartTLS flag is recorded even when SSL is already initialized. A repeated call changes
    // nothing else.
    if (startTLS) {
      this.startTLS = true;
    }
    if (sslInitialized) {
      return;
    }

    // Only a secured connection may be initialized here
    if(!useSSL && !startTLS) 
      throw new IOException("Invalid connection mode.");
    // get SSLContext
    SSLContext theSSLContext = distributionServer.getSSLContext();
    if (theSSLContext == null) {
      throw new IOException("Unable to set up a secure " +
				    "connection: No SSL context available.");
    }
    // we already have an sslEngine object, can't allow to proceed
    if(sslEngine != null) 
      throw new IOException("Can't initialize SSL twice on the same connection.");

    // get sslEngine
    sslEngine = theSSLContext.createSSLEngine();
    if(sslEngine == null) 
      throw new IOException("Can't instantiate SSL engine.");

    // set client mode
    sslEngine.setUseClientMode(false);
    // set options on the engine
    sslEngine.setEnableSessionCreation(true);

    /* configure protocols based on listener - SSLv2Hello, TLSv1 etc */
    ExtendedTCPClientListener listener = (ExtendedTCPClientListener) getClientListener();

    if (listener.supportedProtocols != null) {
      sslEngine.setEnabledProtocols(listener.supportedProtocols);
    }

    /* configure cipher suites based on listener */
    if(listener.supportedCiphers != null) {
      sslEngine.setEnabledCipherSuites(listener.supportedCiphers);
    } else {
      String [] supp = sslEngine.getEnabledCipherSuites();
      sslEngine.setEnabledCipherSuites(supp);
    }

    /* Client authentication requirements based on listener settings */
    if(listener.requireClientAuthentication) {
      sslEngine.setNeedClientAuth(listener.requireClientAuthentication);
    } else if (listener.allowClientAuthentication) {
      sslEngine.setWantClientAuth(listener.allowClientAuthentication);
    } else {
      sslEngine.setNeedClientAuth(listener.requireClientAuthentication);
    }

    // first handshake status must be NEED_UNWRAP - initial handshake
    currentHSStatus = SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
    currentHSComplete = false;
    // initialize client application and net buffers
    netBBSize = sslEngine.getSession().getPacketBufferSize();
    inNetBB = ByteBuffer.allocate(netBBSize);
    outNetBB = ByteBuffer.allocate(netBBSize);
    // An empty outNetBB makes the first doHandshake skip the flush step.
    outNetBB.position(0);
    outNetBB.limit(0);

    //reuse requestBB as appBB
    appBBSize = sslEngine.getSession().getApplicationBufferSize();
    // requestBB is replaced with an application-sized buffer; unwrap needs at least that much
    // room.
    requestBB = java.nio.ByteBuffer.allocate (appBBSize);
    sslInitialized = true;
    // From here on sendMessage wraps outgoing messages, including on a StartTLS connection that
    // began in plain mode.
    useSSL = true;
    handshakeCount = 0;
  }

  /**
   * Handshake handling goes here.
   * Errors are handled by exceptions - if any of them is thrown and
   * handled in the main loop, we should close the connection -
   * SSL handshake is unrecoverable
   * 
   */
  public boolean doHandshake(SelectionKey sk) throws IOException {
    // exit early if we are already done
    if(currentHSComplete == true) {
      return currentHSComplete;
    }

    // first we need to flush remaining outNetBB.
    if(outNetBB.hasRemaining()) {
      boolean res = tryFlush(outNetBB);

      //we need to finish the flush
      if(res == false)
	return currentHSComplete;
      //now change interest
      switch(currentHSStatus) {
      case FINISHED: 
	currentHSComplete = true;
	onHandshakeCompleted();
      case NEED_UNWRAP:
	if(sk != null)
	  sk.interestOps(SelectionKey.OP_READ);	
	break;
      }
      return currentHSComplete;
    }

    // if we got here it means we got a channel where there are no pending bytes
    // to handshakeStatus are NEED_UNWRAP or NEED_WRAP
    // If either an exception is thrown or a non-ok status is returned,
    // then disconnect (never recover from it)

    switch(currentHSStatus) {
    case NEED_UNWRAP:
      // End of stream during the handshake closes the engine's inbound side and reports the
      // handshake as still incomplete.
      int bytesRead = getClientSocketChannel().read(inNetBB);
      if(bytesRead == -1) {
	sslEngine.closeInbound();
	return currentHSComplete;
      }
      // unwrap everything we have at this point as 
      // indicated by handshakeStatus 
      while(currentHSStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
	// inNetBB stays in write mode between calls. It is flipped only for unwrap and compacted right
	// after, so an incomplete TLS record is kept for the next read.
	inNetBB.flip();
	SSLEngineResult result = sslEngine.unwrap(inNetBB, requestBB);
	inNetBB.compact();
	
	// hand any data produced during the handshake over to addData()
	if(result.bytesProduced() != 0) {
	  // if anything is handshake related any exceptions should be
	  // handled as full disconnect scenarios
	  requestBB.flip();
	  try {
	    addData(requestBB.array(), result.bytesProduced());
	    requestBB.clear();
	  } catch (Exception e) {
	    // can't continue -- at this point we can't handle
	    // anything other than handshake messages, but we do not
	    // want to send anything back either
	    sslEngine.closeInbound();
	    requestBB.clear();
	    return false;
	  }
	}
	// The handshake status must be taken from this result before the switch, since NEED_TASK
	// replaces it with the status after the delegated tasks ran.
	currentHSStatus = result.getHandshakeStatus();
	switch(result.getStatus()) {
	case OK:
	  switch(currentHSStatus) {
	  case FINISHED:
	    currentHSComplete = true;
	    onHandshakeCompleted();
	    break;
	  case NEED_TASK:
	    // Delegated tasks run inline on the calling thread, which blocks until they finish.
	    currentHSStatus = doTasks();
	    continue;
	  case NOT_HANDSHAKING:
	    throw new IOException("Not handshaking during initial handshake");
	  default:
	    continue;
	  }
	  break;
	// The engine needs more network bytes. Wait for readability; the partial record stays in
	// inNetBB.
	case BUFFER_UNDERFLOW:
	  if(sk != null) {
	    sk.interestOps(SelectionKey.OP_READ);
	  }
	  break;
	default:
	  throw new IOException("Received " + result.getStatus() +
				" during initial handshaking");
	}
	break;
      }
      // only NEED_WRAP goes on to the wrap below
      if(currentHSStatus != SSLEngineResult.HandshakeStatus.NEED_WRAP) {
	return currentHSComplete;
      }
    case NEED_WRAP:
      outNetBB.clear();
      // A handshake wrap consumes no application data, so the shared zero-length buffer is enough
      // as the source.
      SSLEngineResult result = sslEngine.wrap(hsBB, outNetBB);
      outNetBB.flip();
      currentHSStatus = result.getHandshakeStatus();
      // same treatment as in unwrap
      switch(result.getStatus()) {
      case OK:
	if(currentHSStatus == SSLEngineResult.HandshakeStatus.NEED_TASK) {
	  currentHSStatus = doTasks();
	}
	// The wrapped record sits in outNetBB. Write interest makes the selector call back, and the
	// flush at the top of this method sends it.
	if(sk != null) {
	  //notify handler about outNetBB
	  sk.interestOps(SelectionKey.OP_WRITE);
	}
	return currentHSComplete;
      default:
	throw new IOException("Received " + result.getStatus() + " during initial handshaking");
      }
    default:
      // we should never get here
      throw new RuntimeException("Invalid Handshaking State" +
				 currentHSStatus);
    }
  }
  
  // deal with session being established after handshake is succeded
  private void onHandshakeCompleted(){
    // wake up writers waiting for the handshake to finish
    synchronized (writeMutex) {
      // Releases the writers blocked in sendMessage until the handshake completes. The engine is
      // ready for application data by now.
      writeMutex.notifyAll();
    }
    try {
      // The peer's own certificate comes first in the chain. A client that sent none makes this
      // throw SSLPeerUnverifiedException, which leaves clientCertificate unchanged.
      Certificate certs[] = sslEngine.getSession().getPeerCertificates();
      if((certs != null) && (certs.length > 0) && (certs[0] instanceof X509Certificate)){
	clientCertificate = (X509Certificate)certs[0];
      }
    } catch (SSLPeerUnverifiedException puce){
      if (Category.EXCEPTION.logsAtDebug()) {
	Log.debug(Category.EXCEPTION, "", puce);
      }
    }

    // This counts every completed handshake, renegotiations included, so isInitialHandshake is
    // true only after the first.
    handshakeCount++;

    // Assign the network group and check its handshake limits
    NetworkGroup ng = distributionServer.getNetworkGroupManager().getNetworkGroup(this, null, 3);
    setNetworkGroup(ng, 3);
    if (! getNetworkGroup().checkNewHandshake(this)) {
      disconnect(11, "admin limit exceeded",
		 "admin limit exceeded as defined in " + getNetworkGroup().toString());
    }
  }

  public boolean isInitialHandshake() {
    if(handshakeCount == 1) 
      return true;
    return false;
  }

  /**
   * Makes one write and reports true only when the buffer has been fully drained.
   */
  private boolean tryFlush(ByteBuffer buffer) throws IOException {
    getClientSocketChannel().write(buffer);
    return (!buffer.hasRemaining());
  }

  private SSLEngineResult.HandshakeStatus doTasks() {
    Runnable runnable;
    while((runnable = sslEngine.getDelegatedTask()) != null) {
      runnable.run();
    }
    return sslEngine.getHandshakeStatus();
  }


  /**
   * Adds the new data to the LDAP client connection object.  It will
   * generate and handle any new operations found in the data.  Any
   * sort of protocol error encountered will result in the connection
   * being closed.
   *
   * @param newData  The array containing the data read from the network.
   * @param size     The number of bytes available in the array.
   */
  @Override
  public void addData(byte[] newData, int size) {
    // An empty chunk would make the newData[pos++] reads below go out of range, so it is ignored.
    if (size == 0) {
      return;
    }

    int pos = 0;
    // Each continue follows a fully dispatched element with more bytes left and clears both
    // partial flags. So the partial branches only ever run at the start of a call, with pos still
    // 0.
    while (true) {
    if (partialDataAvailable) {

      if (partialLengthAvailable) {
	// A negative lengthBytesNeeded marks that the previous chunk ended right after the type byte
	// (see the -1 set below), so this chunk starts with the first length byte.
	if (lengthBytesNeeded < 0) {
	  byte firstLengthByte = newData[pos++];
	  byte firstLowerSeven = (byte) (firstLengthByte & 0x7F);

	  // The two bytes are equal only when the high bit is clear, which means the short form: the
	  // byte itself is the length (0 to 127). Otherwise its low seven bits give the number of
	  // length bytes that follow.
	  if (firstLengthByte == firstLowerSeven) {
	    // single-byte length
	    valueLength = (int) firstLowerSeven;
	    partialLengthAvailable = false;
	    lengthBytesNeeded = 0;
	  } else {
	    if (firstLowerSeven == 0) {
	      disconnect(2, "protocol error",
			 "Decoding indicated that undefined length encoding is used.");
	      return;
	    } else {
	      // Long form, assembled big-endian. For example, 0x82 0x01 0x2C means two length bytes
	      // and a length of 0x012C = 300.
	      int numLengthBytes = (int) firstLowerSeven;
	      // More than four length bytes cannot fit in an int. Even four can overflow into a
	      // negative value (top byte 0x80 or above), which the valueLength < 0 check below
	      // rejects.
	      if (numLengthBytes > 4) {
		disconnect(2, "protocol error",
			   "Decoding indicated that " + numLengthBytes +
			   " are used to contain the encoded length.  This " +
			   "server supports a maximum of 4 length bytes.");
		return;
	      } else {
		// Not all length bytes arrived. Fold in the ones present and record how many are still
		// owed; the next call continues from the else branch below.
		if (size < (numLengthBytes + pos)) {
		  partialLengthAvailable = true;
		  int lengthBytesAvailable = size - pos;
		  lengthBytesNeeded = numLengthBytes - lengthBytesAvailable;
		  valueLength = 0;
		  for (int i=0; i < lengthBytesAvailable; i++) {
		    valueLength <<= 8;
		    valueLength |= (0xFF & (int) newData[pos++]);
		  }
		  return;
		} else {
		  partialLengthAvailable = false;
		  lengthBytesNeeded = 0;
		  valueLength = 0;
		  for (int i=0; i < numLengthBytes; i++) {
		    valueLength <<= 8;
		    valueLength |= (0xFF & (int) newData[pos++]);
		  }
		}
	      }
	    }
	  }

	  // If we're here, then we should have a properly-decoded value
	  // length.  Check to see if "maxBERSize" is defined and whether we
	  // are configured to reject lengths greater than this value.
	  if (valueLength == 0) {
	    disconnect(2, "protocol error",
		       "Read an ASN.1 element with a length of zero bytes " +
		       "-- it cannot be interpreted as an LDAP message.");
	    return;
	  } else if (valueLength < 0) {
	    disconnect(2, "protocol error",
		       "Decoding indicated an ASN.1 element length that " +
		       "cannot be represented by this server.");
	    return;
	  } else {
	    int maxBERSize = connectionHandler.getMaxBERSize();
	    if ((maxBERSize > 0) && (valueLength > maxBERSize)) {
	      disconnect(2, "max BER size exceeded",
			 "Indicated ASN.1 element length (" + valueLength +
			 ") is greater than the maximum allowed element size " +
			 "(maxBERSize=" + maxBERSize + ") -- rejecting this " +
			 "request and closing the connection.");
	      return;
	    }
	  }

	  int valueBytesAvailable = size - pos;
	  // There are three outcomes: the chunk ends exactly at the element's end, it holds more
	  // (dispatch and loop for the next element), or it holds less (keep the partial value and
	  // wait).
	  if (valueBytesAvailable == valueLength) {
	    byte[] value = new byte[valueLength];
	    System.arraycopy(newData, pos, value, 0, valueLength);
	    createClientOperation(new ASN1Element(type, value));
	    currentValuePos = 0;
	    partialDataAvailable = false;
	    partialLengthAvailable = false;
	    return;
	  } else {
	    if (valueBytesAvailable > valueLength) {
	      byte[] value = new byte[valueLength];
	      System.arraycopy(newData, pos, value, 0, valueLength);
	      createClientOperation(new ASN1Element(type, value));
	      currentValuePos = 0;
	      partialDataAvailable = false;
	      partialLengthAvailable = false;
	      pos += valueLength;
	      continue;
	    } else {
	      // This assigns the field, not a local, because the partial value must survive until the
	      // next call. currentValuePos was reset to 0 after the last element, so it becomes the
	      // count copied so far.
	      value = new byte[valueLength];
	      System.arraycopy(newData, pos, value, 0, valueBytesAvailable);
	      currentValuePos += valueBytesAvailable;
	      partialDataAvailable = true;
	      valueBytesNeeded = valueLength - valueBytesAvailable;
	      return;
	    }
	  }
	} else {
	  if (size >= lengthBytesNeeded) {
	    for (int i=0; i < lengthBytesNeeded; i++) {
	      valueLength <<= 8;
	      valueLength |= (0xFF & (int) newData[pos++]);
	    }

	    partialLengthAvailable = false;
	    lengthBytesNeeded = 0;

	    // If we're here, then we should have a properly-decoded value
	    // length.  Check to see if "maxBERSize" is defined and whether we
	    // are configured to reject lengths greater than this value.
	    if (valueLength == 0) {
	      disconnect(2, "protocol error",
			 "Read an ASN.1 element with a length of zero bytes " +
			 "-- it cannot be interpreted as an LDAP message.");
	      return;
	    } else if (valueLength < 0) {
	      disconnect(2, "protocol error",
			 "Decoding indicated an ASN.1 element length that " +
			 "cannot be represented by this server.");
	      return;
	    } else {
	      int maxBERSize = connectionHandler.getMaxBERSize();
	      if ((maxBERSize > 0) && (valueLength > maxBERSize)) {
		disconnect(2, "max BER size exceeded",
			   "Indicated ASN.1 element length (" + valueLength +
			   ") is greater than the maximum allowed element " +
			   "size (maxBERSize=" + maxBERSize + ") -- " +
			   "rejecting this request and closing the " +
			   "connection.");
		return;
	      }
	    }

	    if (size == lengthBytesNeeded) {
	      return;
	    }

	    int valueBytesAvailable = size - pos;
	    if (valueBytesAvailable == valueLength) {
	      byte[] value = new byte[valueLength];
	      System.arraycopy(newData, pos, value, 0, valueLength);
	      createClientOperation(new ASN1Element(type, value));
	      currentValuePos = 0;
	      partialDataAvailable = false;
	      partialLengthAvailable = false;
	      return;
	    } else {
	      if (valueBytesAvailable > valueLength) {
		byte[] value = new byte[valueLength];
		System.arraycopy(newData, pos, value, 0, valueLength);
		createClientOperation(new ASN1Element(type, value));
		currentValuePos = 0;
		pos += valueLength;
		partialDataAvailable = false;
		partialLengthAvailable = false;
		continue;
	      } else {
		value = new byte[valueLength];
		System.arraycopy(newData, pos, value, 0, valueBytesAvailable);
		currentValuePos += valueBytesAvailable;
		partialDataAvailable = true;
		valueBytesNeeded = valueLength - valueBytesAvailable;
		return;
	      }
	    }
	  } else {
	    // The chunk is shorter than the outstanding length bytes. For example, with four length
	    // bytes and one seen, three are owed; a two-byte chunk leaves one owed.
	    for (int i=0; i < size; i++) {
	      valueLength <<= 8;
	      valueLength |= (0xFF & (int) newData[pos++]);
	    }

	    lengthBytesNeeded -= size;
	    return;
	  }
	}
      } else {
	// Enough bytes to finish the pending value. pos is 0 here, so any bytes beyond
	// valueBytesNeeded start the next element.
	if (size >= valueBytesNeeded) {
	  System.arraycopy(newData, pos, value, currentValuePos,
			   valueBytesNeeded);
	  pos += valueBytesNeeded;

	  createClientOperation(new ASN1Element(type, value));
	  currentValuePos = 0;
	  partialDataAvailable = false;
	  partialLengthAvailable = false;

	  if (size > valueBytesNeeded) {
	    // There is still more data available, so we'll continue and
	    // process it.
	    continue;
	  } else {
	    return;
	  }
	} else {
	  if (value.length == 0) {
	    value = new byte[valueBytesNeeded];
	  }
	  System.arraycopy(newData, pos, value, currentValuePos, size);
	  currentValuePos += size;
	  valueBytesNeeded -= size;
	  return;
	}
      }
    } else {
      type = newData[pos++];
      // only the type byte is left in this chunk
      if (pos == size) {
	partialDataAvailable = true;
	partialLengthAvailable = true;
	lengthBytesNeeded = -1;
	return;
      }

      byte firstLengthByte = newData[pos++];
      byte firstLowerSeven = (byte) (firstLengthByte & 0x7F);
      if (firstLengthByte == firstLowerSeven) {
	// single-byte length
	valueLength = (int) firstLowerSeven;
      } else {
	if (firstLowerSeven == 0) {
	  // undefined length
	  disconnect(2, "protocol error",
		     "Decoding indicated that undefined lengh encoding " +
		     "is used.");
	  return;
	} else {
	  int numLengthBytes = (int) firstLowerSeven;
	  if (numLengthBytes > 4) {
	    disconnect(2, "protocol error",
		       "Decoding indicated that " + numLengthBytes +
		       " are used to contain the encoded length.  This " +
		       "server supports a maximum of 4 length bytes.");
	    return;
	  } else {
	    int bytesRemaining = size - pos;
	    if (bytesRemaining < numLengthBytes) {
	      valueLength = 0;
	      partialDataAvailable = true;
	      partialLengthAvailable = true;
	      lengthBytesNeeded = numLengthBytes - bytesRemaining;
	      for (int i=0; i < bytesRemaining; i++) {
		valueLength <<= 8;
		valueLength |= (0xFF & (int) newData[pos++]);
	      }
	      return;
	    } else {
	      valueLength = 0;
	      for (int i=0; i < numLengthBytes; i++) {
		valueLength <<= 8;
		valueLength |= (0xFF & (int) newData[pos++]);
	      }
	    }
	  }
	}
      }

      // If we're here, then we should have a properly-decoded value
      // length.  Check to see if "maxBERSize" is defined and whether we
      // are configured to reject lengths greater than this value.
      if (valueLength == 0) {
	disconnect(2, "protocol error",
		   "Read an ASN.1 element with a length of zero bytes " +
		   "-- it cannot be interpreted as an LDAP message.");
	return;
      } else if (valueLength < 0) {
	disconnect(2, "protocol error",
		   "Decoding indicated an ASN.1 element length that " +
		   "cannot be represented by this server.");
	return;
      } else {
	int maxBERSize = connectionHandler.getMaxBERSize();
	if ((maxBERSize > 0) && (valueLength > maxBERSize)) {
	  disconnect(2, "max BER size exceeded",
		     "Indicated ASN.1 element length (" + valueLength +
		     ") is greater than the maximum allowed element " +
		     "size (maxBERSize=" + maxBERSize + ") -- " +
		     "rejecting this request and closing the connection.");
	  return;
	}
      }


      // Now we should have enough information to read the value.
      int valueBytesAvailable = size - pos;
      // The chunk ended right after the length. The value buffer is sized now, and the next call
      // fills it from position 0.
      if (valueBytesAvailable == 0) {
	partialDataAvailable = true;
	partialLengthAvailable = false;
	value = new byte[valueLength];
	valueBytesNeeded = valueLength;
	return;
      } else {
	if (valueBytesAvailable == valueLength) {
	  byte[] value = new byte[valueLength];
	  System.arraycopy(newData, pos, value, 0, valueLength);
	  createClientOperation(new ASN1Element(type, value));
	  partialDataAvailable = false;
	  partialLengthAvailable = false;
	  currentValuePos = 0;
	  return;
	} else {
	  if (valueBytesAvailable > valueLength) {
	    byte[] value = new byte[valueLength];
	    System.arraycopy(newData, pos, value, 0, valueLength);
	    createClientOperation(new ASN1Element(type, value));
	    partialDataAvailable = false;
	    partialLengthAvailable = false;
	    currentValuePos = 0;
	    pos += valueLength;
	    continue;
	  } else {
	    value = new byte[valueLength];
	    System.arraycopy(newData, pos, value, 0, valueBytesAvailable);
	    currentValuePos += valueBytesAvailable;
	    partialDataAvailable = true;
	    valueBytesNeeded = valueLength - valueBytesAvailable;
	    return;
	  }
	}
      }
    }
    }
  }

  /**
   * Creates a new operation with the provided ASN.1 element.
   *
   * @param  element  The ASN.1 element to be parsed.
   */
  public void createClientOperation(ASN1Element element)
  {
    // If there is no more memory for processing new requests, drop this connection
    if (SystemMonitorThread.getMemoryStatus() == SystemMonitorThread.state.RED) {
      disconnect(11, "admin limit exceeded",
		 "No Memory available to handle the request");
      return;
    }

    LDAPMessage message = LDAPMessage.decode(element);
    if (message == null) {
      disconnect(2, "protocol error",
		 "Unable to convert ASN.1 element to an LDAP message.");
      return;
    }

    ClientOperation clientOperation = null;
    switch (message.getProtocolOpType()) {
    case 96:
      clientOperation = new BindOperation(distributionServer, this, message,
					  nextOperationID());
      break;

    // Unbind abandons everything, closes without a notice and creates no operation.
    case 66:
      if (Category.OPERATION.logsAtInfo()) {
	Log.info(Category.OPERATION, "conn=" + getConnectionID() + " " +
				    "op=" + nextOperationID() + " " +
				    "UNBIND");
      }

      abandonAll();
      disconnect(0, "unbind", null);
      return;

    case 99:
      clientOperation = new SearchOperation(this, message,
					    nextOperationID());
      break;

    case 110:
      clientOperation = new CompareOperation(this, message,
					     nextOperationID());
      break;

    case 102:
      clientOperation = new ModifyOperation(this, message,
					    nextOperationID());
      break;

    case 108:
      clientOperation = new ModifyDNOperation(this, message,
					      nextOperationID());
      break;

    case 104:
      clientOperation = new AddOperation(this, message, nextOperationID());
      break;

    case 74:
      clientOperation = new DeleteOperation(this, message,
					    nextOperationID());
      break;

    case 119:
      clientOperation = new ExtendedOperation(this, message,
					      nextOperationID());
      break;

    case 80:
      try
      {
	AbandonRequest abandonRequest = (AbandonRequest)
	  message.getProtocolOp();
	// Abandon consumes an operation ID for logging but creates no queued operation. A malformed
	// abandon is only logged.
	int operationID = nextOperationID();
	if (Category.OPERATION.logsAtInfo()) {
	  Log.info(Category.OPERATION, "conn=" + getConnectionID() + " " +
				      "op=" + operationID + " " +
				      "msgid=" + message.getMessageID() +
				      " " +
				      "ABANDON " +
				      "abandon_msgid=" +
				      abandonRequest.getIDToAbandon());
	}

	abandon(operationID, abandonRequest.getIDToAbandon(),
		"requested by client");
      } catch (Exception e) {
	if (Category.EXCEPTION.logsAtDebug()) {
	  Log.debug(Category.EXCEPTION, "", e);
	}
      }
      return;

      default:
	break;
    }

    if (clientOperation == null) {
      disconnect(2, "protocol error",
		 "Inappropriate protocol op type for an LDAP " +
		 "request:  " + message.getProtocolOpType());
      return;
    }

    // Connections that may access the configuration bypass network-group limits and go to the
    // high-priority queue.
    if(networkGroup != null && !mayAccessConfig()) {
      NetworkGroup.OperationCheckStatus status = networkGroup.checkNewOperationLimit(this, clientOperation, true);
      if(status == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
	disconnect(11, "admin limit exceeded",
		   "Max operation admin limit exceeded as defined in " + networkGroup.toString());
	return;
      } else if (status == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
	// Directly send an admin limit exceeded response back to the client
	// without calling distribution process
	LDAPMessage msg = null;
	// Send an appropriate operation response to client
	if (clientOperation instanceof SearchOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new SearchResultDone(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof BindOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new BindResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof AddOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new AddResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof ModifyOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new ModifyResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof DeleteOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new DeleteResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof CompareOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new CompareResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof ModifyDNOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new ModifyDNResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	} else if (clientOperation instanceof ExtendedOperation) {
	  msg = new LDAPMessage(clientOperation.getMessageID(),
				new ExtendedResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, null));
	}
	// A type with no matching response leaves msg null, and the operation is then queued as usual.
	if (msg != null) {
	  clientOperation.logResponse(msg);
	  sendMessage(msg);
	  return;
	}
      }
    }
    // The operation is registered as pending before it is queued, so abandon and disconnect can
    // find it once a worker picks it up.
    addPendingOperation(clientOperation);

    if (mayAccessConfig()) {
      distributionServer.enqueueHighPriority(clientOperation);
    } else {
      distributionServer.enqueueRequest(clientOperation);
    }
  }

  /**
   * SSL aware read from the channel
   *
   * @param key 
   * @return number of bytes unwrapped into the request buffer, 0 if it
   *            went back to the handshake, and -1 for end of stream
   * @throws IOException
   */
  public int read(SelectionKey key) throws IOException {
    if(currentHSComplete != true) {
      // should never happen
      throw new IllegalStateException();
    }
   
    // Remember where new data starts so the return value counts only bytes unwrapped by this call,
    // even across several unwraps.
    int pos = requestBB.position();
    int bytesRead = getClientSocketChannel().read(inNetBB);
    if(bytesRead == -1) {
      // reading end of stream
      sslEngine.closeInbound();
      return -1;
    }

    // lets keep trying unwrap until we get some data back
    while (true) {
      // ensure we've got enough room in request buffer
      resizeRequestBB(appBBSize);
      inNetBB.flip();
      SSLEngineResult result = sslEngine.unwrap(inNetBB, requestBB);
      inNetBB.compact();
      SSLEngineResult.HandshakeStatus hSStatus = 
	result.getHandshakeStatus();

      switch(hSStatus) {
      case FINISHED:
      case NOT_HANDSHAKING:
	switch(result.getStatus()) {
	case OK:
	case BUFFER_UNDERFLOW:
	  if(result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK)
	    doTasks();
	  
	  // if there is anything pending in inNetBB and no underflow,
	  // keep unwrapping; otherwise return how much got
	  // written into the request buffer
	  if(inNetBB.position() != 0 &&
	     result.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW) {
	    continue;
	  } else
	    return requestBB.position()-pos;
	default:
	  // all other return values are critical
	  throw new IOException("sslEngine error during data read: " + result.getStatus());
	}
      // The peer started a renegotiation. The connection drops back to handshake mode and this
      // read reports 0 bytes.
      case NEED_TASK:
	currentHSStatus = doTasks();
	// now we drop to the handshake
	currentHSComplete = false;
	doHandshake(key);
	break;
      default:
	// any other status is treated as we've been thrown
	// back to handshake
	currentHSStatus = hSStatus;
	currentHSComplete = false;
	doHandshake(key);
      }
      // got here means we went back to the handshake
      return 0;
    }
  }
  
  
  /**
   * SSL Aware write to the channel
   *
   * @param src ByteBuffer with data to be written
   * @return number of bytes consumed from src buffer
   */
  int write(ByteBuffer src) throws IOException {
    if(currentHSComplete != true) {
      // should never happen
      throw new IllegalStateException();
    }

    int retValue = 0;
    // if we can't flush last buffer immediately, 
    // we will have problems with the new buffer

    if(outNetBB.hasRemaining() && !tryFlush(outNetBB))
      return retValue;
    // outNetBB is flushed -- continue
    // repeat BB pattern -- flip after wrap!
    outNetBB.clear();
    SSLEngineResult result = sslEngine.wrap(src, outNetBB);
    retValue = result.bytesConsumed();
    outNetBB.flip();
    switch(result.getStatus()) {
    case OK:
      if(result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK)
	doTasks();
      
      // Whatever this flush leaves stays in outNetBB and is sent first on the next call.
      if(outNetBB.hasRemaining())
	tryFlush(outNetBB);
      
      break;
    default: 
      throw new IOException("sslEngine error during data write: " + result.getStatus());
    }
    return retValue;
  }

  /**
   * Returns the ByteBuffer used to read data
   *
   * @return ByteBuffer
   */
  public ByteBuffer getReadBuf() {
    return requestBB;
  }
  
  /**
   * Clears the read buffer
   */
  public void clearReadBuf() {
    requestBB.clear();
  }
  


  /**
   * The LDAPClientConnection specific implementation of the
   * sendMessage() method defined in its superclass.
   *
   * @param  message  the message to send
   */
  @Override
  public void sendMessage(LDAPMessage message) {
    sendMessage(message, true);
  }

  /**
   * A version of sendMessage that takes an extra argument whether SSL is needed or not
   * 
   * @param  message  the message to send
   * @param  wrapIfSSLOn  Wrap message if this is true and SSL is on; if false the
   *                      message is sent in clear (needed for startTLS)
   */
  public void sendMessage(LDAPMessage message, boolean wrapIfSSLOn) {
    try {
      byte[] messageBytes = message.encode().encode();

      // full write loop, respecting blocking semantic
      // using zeroWriteCount as enforcement mechanism for
      // waiting patience
      int offset = 0;
      int len = messageBytes.length;
      
      // wrapIfSSLOn is false for a reply that must go out in clear before the TLS handshake
      // starts.
      if(useSSL && wrapIfSSLOn) {
        // This first deadline bounds how long a writer waits for the handshake to finish.
        long expirationTime = TimeThread.getTime() + maxWriteBlockTime;
	int zeroWriteCount = distributionServer.zeroWriteAttempts;
	// Wait for the handshake to finish, then write while holding the write lock.
	while(true) {
	  synchronized (writeMutex) {
	    if(currentHSComplete) {
	      while (messageBytes.length - offset != 0) {
		// The deadline is reset before every write, so it limits one write attempt rather than the
		// whole message.
		expirationTime = TimeThread.getTime() + maxWriteBlockTime;
		ByteBuffer byteBuffer = ByteBuffer.wrap(messageBytes, offset,
					     len-offset);

		int written = write(byteBuffer); 

		// Only persistent-search threads count zero-byte writes. For example, 5 attempts with a
		// 200 ms delay disconnect after 5 consecutive empty writes, about 1000 ms. Any progress
		// resets the count.
		if(written == 0 && (Thread.currentThread() instanceof PersistentSearchThread)) {
		  // if zeroWriteAttempts is set to 0, never disconnect
		  if(distributionServer.zeroWriteAttempts > 0) {
		    --zeroWriteCount;
		    if(zeroWriteCount == 0) {
		      // No notice is sent to a client that has stopped reading. The caller already holds
		      // writeMutex.
		      disconnect_nowritelock_nonotif(11,
						     "admin limit exceeded",
						     "client didn't read any data " +
						     "during " + distributionServer.zeroWriteAttempts *
						     distributionServer.zeroWriteSleepDelay + " milliseconds.");
		      return;
		    }
		  } 
		  
		  if(distributionServer.zeroWriteSleepDelay !=0) {
		    Thread.sleep(distributionServer.zeroWriteSleepDelay);
		  }
		} else { 
		  //reset zeroWriteCount
		  zeroWriteCount = distributionServer.zeroWriteAttempts;
		}

		offset += written;

		// Bail on stalled iops to a client
		if ((messageBytes.length - offset != 0)
		    && TimeThread.getTime() > expirationTime) {
		  disconnect_nowritelock(11,
					 "admin limit exceeded", null);
		}
	      }
	      return;
	    }
	    
	    // the connection is being shut down
	    if(closing) {
	      return;
	    }
		
	    try {
	      // Woken by onHandshakeCompleted, by disconnect or by the deadline. The loop then rechecks
	      // the handshake and closing flags.
	      writeMutex.wait(Math.max(1, expirationTime - TimeThread.getTime()));
	    }
	    catch(InterruptedException ie) {}

	    // Bail on stalled iops to a client
	    if(TimeThread.getTime() > expirationTime) {
	      disconnect_nowritelock(11,
				     "admin limit exceeded",
				     "SSL handshake time-out.");
	      return;
	    }
          }
	}
      } else {
	// go take care of plain write
        int zeroWriteCount = distributionServer.zeroWriteAttempts;
        // Holding writeMutex for the whole message keeps messages from concurrent senders from
        // interleaving on the socket.
        synchronized (writeMutex) {
          while (messageBytes.length - offset != 0) {
	    // Bail on stalled iops to a client
            long expirationTime = TimeThread.getTime() + 
                                  maxWriteBlockTime;
	    ByteBuffer byteBuffer = ByteBuffer.wrap(messageBytes, offset,
				   len-offset);
            
	    int written = getClientSocketChannel().write(byteBuffer);

	    if(written == 0 && (Thread.currentThread() instanceof PersistentSearchThread)) {
	      // if zeroWriteAttempts is set to 0, never disconnect
	      if(distributionServer.zeroWriteAttempts > 0) {
		--zeroWriteCount;
		if(zeroWriteCount == 0) {
		  disconnect_nowritelock_nonotif(11,
						 "admin limit exceeded",
						 "client didn't read any data " +
						 "during " + distributionServer.zeroWriteAttempts *
						 distributionServer.zeroWriteSleepDelay + " milliseconds.");
		  return;
		}
	      }
    
	      if(distributionServer.zeroWriteSleepDelay !=0) {
		Thread.sleep(distributionServer.zeroWriteSleepDelay);
	      }
	    } else { //reset zeroWriteCount
	      zeroWriteCount = distributionServer.zeroWriteAttempts;
	    }

	    offset += written;    
	    
            // Bail on stalled iops to a client
            if ((messageBytes.length - offset != 0)
                && TimeThread.getTime() > expirationTime) {
              disconnect_nowritelock(11,
                  "admin limit exceeded", null);
            }
          }
        }
      }
    } catch (Exception ioe) {
      if (Category.EXCEPTION.logsAtDebug()) {
	Log.debug(Category.EXCEPTION, "", ioe);
      }
      
      // Any failure while encoding, writing or sleeping ends the connection. The closing guard in
      // disconnect stops this from recursing.
      disconnect(80, "other", null);
    }
  }

  /**
   * The LDAPClientConnection specific implementation of the disconnect()
   * method defined in its superclass.
   *
   * <p>Note: if a disconnect reason is given, a notice of disconnection
   * is sent to the client before the connection is torn down; the
   * disconnect is logged.
   * 
   * @param resultCode     the disconnect code to report to the client
   * @param disconnectTag  the tag describing the disconnect reason,
   *                       for logging purposes.
   * @param disconnectReason the reason message describing why the
   *                         disconnect occurred, for logging purposes.
   */
  @Override
  public void disconnect(int resultCode, String disconnectTag,
			 String disconnectReason) {
    disconnect(resultCode, disconnectTag, disconnectReason, true, true);
  }
  
  /**
   * This extra method is present to allow disconnects without
   * additional notification to the client.  This mostly useful in
   * persistent_search case.
   */
  public void disconnect_nonotif(int resultCode, String disconnectTag,
			 String disconnectReason) {
    disconnect(resultCode, disconnectTag, disconnectReason, true, false);
  }

  /**
   * This extra method is present to allow disconnects without
   * writelock but with notification.
   * This is an alternative to disconnect_nonotif method.
   * This will save some CPU in the cases where we took the writelock already in
   * sendMessage() -e.g. processing zeroWrites of persistent searches.
   */
  public void disconnect_nowritelock(int resultCode, String disconnectTag,
      String disconnectReason) {
    disconnect(resultCode, disconnectTag, disconnectReason, false, true);
  }

  /**
   * This extra method is present to allow disconnects without
   * writelock and without notification.
   * This is an alternative to disconnect_nonotif method.
   * This will save some CPU in the cases where we took the writelock already in
   * sendMessage() and knew that we should not send any notifications -e.g. persistent 
   * searches client failed to read any data.
   */
  public void disconnect_nowritelock_nonotif(int resultCode, String disconnectTag,
      String disconnectReason) {
    disconnect(resultCode, disconnectTag, disconnectReason, false, false);
  }
  
  /**
   *
   * Actually do the disconnection work. 
   *
   * @param resultCode     the disconnect code to report to the client
   * @param disconnectTag  the tag describing the disconnect reason,
   *                       for logging purposes.
   * @param disconnectReason the reason message describing why the
   *                         disconnect occurred, for logging purposes.
   * @param lockWriteLock if true take out writeMutex, otherwise don't.
   * @param sendNotif if true send a disconnection notification, don't if false.
   *
   */
  private void disconnect(int resultCode, String disconnectTag, 
		 String disconnectReason, boolean lockWriteLock, boolean sendNotif) {
    // Disconnect and client may detect failures
    // simultaneously.   Make sure we disconnect only once.
    if (closing) {
      return;
    } 
    // closing is set before operations are abandoned and backend connections released, so
    // concurrent paths see the shutdown first.
    synchronized (availableBackendConnsMutex) {
      closing = true;
      abandonAll();
      releaseBackendConnections("DISCONNECT");
      super.disconnect(resultCode, disconnectTag, disconnectReason);
    }

    // The notice is an unsolicited extended response, which is why it carries message ID 0. It is
    // sent only when a reason is given; sendMessage returns without writing if an SSL handshake is
    // still pending.
    if (sendNotif && disconnectReason != null) {
      ExtendedResponse extendedResponse =
	new ExtendedResponse(resultCode, "", disconnectReason,
			     null,
			     "1.3.6.1.4.1.1466.20036",
			     null);
      LDAPMessage message = new LDAPMessage(0, extendedResponse);
      sendMessage(message);
    }

    // let's try closing the sslEngine - if we need to
    try {
      if(useSSL) {
	try {
	  /*
	    Calling closeInbound signals that no further data input will be accepted. 
	    The closeOutbound changes the status to NEED_WRAP, and wrap() can be called 
	    one more time to generate a close_notify alert message.
	  */
	  sslEngine.closeInbound();
	  boolean hs = false;
	  // we have to do handshake now
	  // force it
	  currentHSComplete = false;
	  currentHSStatus = SSLEngineResult.HandshakeStatus.NEED_WRAP;
	  while(!hs) {
	    hs = doHandshake(null);
	  }
	} catch (Exception e) {
  	  if (Category.EXCEPTION.logsAtDebug()) {
	    Log.debug(Category.EXCEPTION, "", e);
	  }
        }
	try {
	    sslEngine.closeOutbound();
	} catch (Exception e) {
	  // ignored, the channel is closed below
	};
      }

      getClientSocketChannel().close();
      if (lockWriteLock) {
	synchronized(writeMutex) {
	  writeMutex.notify();
	}
      } else {
	// Precondition: the caller already holds writeMutex, as sendMessage does. notify() without the
	// monitor throws IllegalMonitorStateException, which the IOException catch does not handle.
	writeMutex.notify();
      }
    } catch (IOException ioe) {
      if (Category.EXCEPTION.logsAtDebug()) {
	Log.debug(Category.EXCEPTION, "", ioe);
      }
    }
    

    if (Category.DISCONNECT.logsAtInfo()) {
      if (disconnectReason == null) {
	Log.info(Category.DISCONNECT, "conn=" + getConnectionID() + " " +
				 "reason=\"" + disconnectTag + "\"");
      } else {
	Log.info(Category.DISCONNECT, "conn=" + getConnectionID() + " " +
				 "reason=\"" + disconnectTag + "\" " +
				 "msg=\"" + disconnectReason + "\"");
      }
    }
    // Plugins and the network group are told on every first disconnect, including when the channel
    // close failed.
    distributionServer.callPostDisconnectPlugins(this);
    // Notify the network group that we just got disconnected
    if (networkGroup != null) {
      networkGroup.onDisconnect(this);
    }
  }

  /**
   *
   * Gets secure connection status.
   * 
   * @return true if the connection is secured
   */
  public boolean isSecure() {
    return useSSL;
  }

  /**
   * Gets SSLEngine object
   *
   * @return SSLEngine object
   */
  public SSLEngine getSSLEngine() {
    return sslEngine;
  }

  /**
   * Make sure there is enough room in requestBB
   * 
   * @param remaining number of bytes in need of room
   */
  private void resizeRequestBB(int remaining) {
    // One doubling is always enough for appBBSize, because the capacity starts at appBBSize. For
    // example, capacity 100 with 80 used becomes 200 with 120 free. The buffer must be in write
    // mode, since flip() takes position as the end of the data.
    if (requestBB.remaining() < remaining) {
      /* Double the capacity, keeping the buffered data */
      ByteBuffer bb = ByteBuffer.allocate(requestBB.capacity() * 2);
      requestBB.flip();
      bb.put(requestBB);
      requestBB = bb;
    }
  }

  /**
   * Determines what authentication ID should be used for a SASL EXTERNAL bind generated
   * in the context of an SSL client certificate.
   */
  @Override
  public SASLExternalResult getSASLExternalBindResult(ClientOperation clientOperation) {
    // If SSL has not been negotiated on this connection or the listener on which the connection
    // was accepted is not a TCP listener, then return a server-side error.
    if(! useSSL || !(getClientListener() instanceof ExtendedTCPClientListener)) {
      // Each refusal returns a result instead of throwing, leaving the bind operation to report
      // it.
      return new SASLExternalResult(7,
	  "SASL EXTERNAL authentication is not supported for this client connection.", 
	  null, null, null);
    }

    // If SASL EXTERNAL is not allowed by this listener, then return a server-side error.
    ExtendedTCPClientListener listener = (ExtendedTCPClientListener) getClientListener();
    if(!listener.allowSASLExternal) {
      return new SASLExternalResult(7,
          "SASL EXTERNAL is not allowed for this client connection.", 
	  null, null, null);
    }

    // If no certificate mapping plugin has been configured, return a server-side error.
    SSLClientCertificateMapper certificateMapper = listener.certificateMapper;
    if(certificateMapper == null) {
      return new SASLExternalResult(7,
	  "No certificate mapping module has been defined.",
	  null, null, null);
    }

    // The certificate is only available once the handshake has completed.
    if(!currentHSComplete) {
      return new SASLExternalResult(49,
	  "Handshake in progress", null, null, null);
    }

    // If the client presented no certificate, then can't do much.
    if(clientCertificate == null) {
      return new SASLExternalResult(49,
	  "Client did not present a certificate during SSL negotiation.",
	  null, null, null);
    }

    return certificateMapper.handleSASLExternalMapping(clientOperation, clientCertificate);
  }

    /**
     * set the newly received certificate into the ClientConnection.
     *
     * @param cert Newly received client certificate.
     *
     */
    public void setCertificate( X509Certificate cert ) {
	clientCertificate = cert;
    }

  /**
   * Get a string representation of the connection.
   * 
   * @return The connection string.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if (useSSL)
      buf.append("LDAPS.");
    else
      buf.append("LDAP.");

    buf.append(getConnectFromIP());
    buf.append(".");
    buf.append(new Integer(getConnectFromPort()).toString());
    return buf.toString();
  }
}
