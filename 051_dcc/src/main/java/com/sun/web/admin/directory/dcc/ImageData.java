package com.sun.web.admin.directory.dcc;

/**
 * This class stores the link between the image raw data, byte array, and the
 * type of the image (e.g. "image/jpg").
 */
public class ImageData {
  private byte[] _imageBytes = null;
  private String _imageType = null;

  /**
   * Implements the ImageData class.
   * @param imageBytes raw data of the image.
   * @param imageType extension of the image (e.g. "jpg").
   */
  public ImageData(final byte[] imageBytes, final String imageType) {
    _imageBytes = imageBytes;
    // The type is stored as a MIME-style string, so "jpg" becomes "image/jpg". A null type becomes
    // "image/null".
    _imageType = "image/" + imageType;
  }

  /**
   * Returns the raw data of the image.
   * @return the raw data of the image.
   */
  public byte[] getImageBytes() {
    // Returns the stored array itself, so changes by the caller show in the cache.
    return _imageBytes;
  }

  /**
   * Returns the type of the image (e.g. "image/jpg").
   * @return the type of the image.
   */
  public String getImageType() {
    return _imageType;
  }
}
