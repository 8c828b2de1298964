package com.sun.web.admin.n1aa.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SimpleCrypt class encrypts and decrypts data using DES algorithm.
 */

public class SimpleCrypt {
  // Cryptographic constants
  private final static String cryptAlgorithmFull  = "DES/ECB/PKCS5Padding";
  private final static String cryptAlgorithm      = "DES";
  private final static String cryptAlgorithmKey   = "CHANGEME";
  private final static String cryptCodepage       = "UTF8";

  // Fields
  private String message = null;
  private Cipher cipher = null;
  private SecretKeySpec key = null;

  // Constructors
  public SimpleCrypt() {
    try {
      // Create new key
      key = new SecretKeySpec(cryptAlgorithmKey.getBytes(cryptCodepage), cryptAlgorithm);

      // Get cipher instance
      cipher = Cipher.getInstance(cryptAlgorithmFull);
    }
    catch (Exception e) {
      // Set message
      message = "SimpleCrypt.SimpleCrypt : " + e.toString();

      // Write to log
      LogManager.appendSystemLog(6, message);
    }
  }

  /**
   * Encrypt string using DES algorithm
   *
   * @param secret data to be encrypted
   * @return encrypted string (encoded using Base64), null if fails
   */
  public String encode(String secret) {
    // Result encrypted data
    byte[] _raw = null;

    String _result = null;

    // Check cipher & key and initialize
    if ((key != null) && (cipher != null)) {
      try {
        // Initialize cipher
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // Encrypt
        _result = encodeBase64(cipher.doFinal(secret.getBytes(cryptCodepage)));
      }
      catch (Exception e) {
        // Set message
        message = "SimpleCrypt.encode : " + e.toString();

        // Write to log
        LogManager.appendSystemLog(6, message);
      }
    }

    return _result;
  }

  /**
   * Decrypt string using DES algorithm
   *
   * @param secret data to be decrypted
   * @return decrypted string, null if fails
   */
  public String decode(String secret) {
    // Result decrypted data
    String _result = null;

    // Check cipher & key and initialize
    if ((key != null) && (cipher != null)) {
      try {
        // Initialize cipher
        cipher.init(Cipher.DECRYPT_MODE, key);

        // Decrypt
        _result = new String(cipher.doFinal(decodeBase64(secret)), cryptCodepage);
      }
      catch (Exception e) {
        // Set message
        message = "SimpleCrypt.decode : " + e.toString();

        // Write to log
        LogManager.appendSystemLog(6, message);
      }
    }

    return _result;
  }
  
  // Base64 encoding/decoding helpers
  private static String encodeBase64(byte[] raw) {
    // Result string
    StringBuffer _result = new StringBuffer();

    // Encode
    for (int i = 0; i < raw.length; i += 3)
      _result.append(encodeBlockBase64(raw, i));

    return _result.toString();
  }

  // Base64 encoding/decoding helpers
  private static char[] encodeBlockBase64(byte[] raw, int offset) {
    // Result
    char[] _result = new char[4];

    // Block encode
    int _bytesLeft = raw.length-offset-1;
    // _bytesLeft counts bytes after the first one in the block, so 1, 2 or 3+ remaining bytes give
    // 0, 1 or 2. Example: bytes 0x4D 0x61 give 0x4D6100, digits 19, 22, 4, 0 and output "TWE=".
    int _maxBytesToConvert = (_bytesLeft >= 2)?2:_bytesLeft;
    int _base64 = 0;

    for (int i = 0; i <= _maxBytesToConvert; i++)
      _base64 += (raw[offset+i] & 0xff) << (8*(2-i));

    for (int i = 0; i < 4; i++) {
      int _base64Digit = (_base64 >>> (6*(3-i))) & 0x3F;
      _result[i] = getChar(_base64Digit);
    }

    // Pad
    if (_maxBytesToConvert < 1)
      _result[2] = '=';

    if (_maxBytesToConvert < 2)
      _result[3] = '=';

    return _result;
  }

  // Base64 encoding/decoding helpers
  private static char getChar(int base64Digit) {
    // Result
    char _result = '?';

    // Detemine char
    if (base64Digit >= 0 && base64Digit <= 25)
      _result = (char)('A'+base64Digit);
    else if (base64Digit >= 26 && base64Digit <= 51)
      _result = (char)('a'+ (base64Digit-26));
    else if (base64Digit >= 52 && base64Digit <= 61)
      _result = (char)('0'+ (base64Digit-52));
    else if (base64Digit == 62)
      _result = '+';
    else if (base64Digit == 63)
      _result = '/';

    return _result;
  }

  // Base64 encoding/decoding helpers
  private static byte[] decodeBase64(String base64) {
    // Variables
    int _byteBlock = 0;
    int _rawIndex = 0;
    // An empty string throws while counting padding, and decode() then returns null. Size example:
    // "TWE=" gives 4*6/8 - 1 = 2 bytes.
    int _pad = 0;

    // Calculate padding
    for (int i = base64.length() - 1; base64.charAt(i) == '='; i--)
      _pad++;

    // Allocate result
    byte[] _raw = new byte[base64.length() * 6/8 - _pad];

    // Decode
    for (int i = 0; i < base64.length(); i += 4) {
      _byteBlock = (getInt(base64.charAt(i)) << 18) +
             (getInt(base64.charAt(i + 1)) << 12) +
             (getInt(base64.charAt(i + 2)) << 6) +
             getInt(base64.charAt(i + 3));
      // The bound keeps bytes from padded positions out of the result. The input length must be a
      // multiple of 4, or charAt throws.
      for (int j = 0; j < 3 && (_rawIndex + j) < _raw.length; j++)
        _raw[_rawIndex + j] = 
        (byte) ((_byteBlock >> (8 * (2 - j))) & 0xFF);
      _rawIndex += 3;
    }

    return _raw;
  }

  // Base64 encoding/decoding helpers
  private static int getInt(char base64Char) {
    // Result
    int _result = -1;

    // Detemine char
    if (base64Char >= 'A' && base64Char <= 'Z')
      _result = base64Char - 'A';
    else if (base64Char >= 'a' && base64Char <= 'z')
      _result = base64Char - 'a' + 26;
    else if (base64Char >= '0' && base64Char <= '9')
      _result = base64Char - '0' + 52;
    else if (base64Char == '+')
      _result = 62;
    else if (base64Char == '/')
      _result = 63;
    else if (base64Char == '=') // pad char
      _result = 0;

    return _result;
  }
}
