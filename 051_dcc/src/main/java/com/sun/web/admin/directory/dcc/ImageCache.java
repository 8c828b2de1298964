package com.sun.web.admin.directory.dcc;

import java.util.HashMap;

/**
 * This class stores images in a hash map that can be accessed by other classes.
 */
public class ImageCache {
  // This is used to store the image cache in the attribute map of a session
  // or anywhere else.
  public static final String PROPERTY_IMAGE_CACHE  = "Property Image Cache";

  // This hash map store the ImageData with their key, id in the image cache.
  private HashMap _hmImages = new HashMap();

  /**
   * Nothing to set up: the map is created with the field.
   */
  public ImageCache() {
   // Do nothing.
  }

  /**
   * Stores an image in cache. This methods simply override any previous data
   * for this id.
   * @param imageID id of the image we want to store.
   * @param imageData bytes of the image we want to store.
   * @param imageType type of the image we want to store (or picture format).
   */
  public void cacheImage(final String imageID,
                         final byte[] imageData,
                         final String imageType) {
    // The image cache stores image data for various kinds of images.
    ImageData id = new ImageData(imageData, imageType);

    // We associate to this key the image information.
    _hmImages.put(imageID, id);
  }

  /**
   * Clears an image from the cache if its data is not relevant anymore.
   * @param imageID id of the image we want to clear.
  */
  public void clearImage(final String imageID) {
    // Removing an ID that is not cached does nothing.
    _hmImages.remove(imageID);
  }

  /**
   * Returns the data associated to an image in cache.
   * @param imageID id of the image to search in cache.
   * @return cached ImageData of this image or null if no data is cached for
   * this image.
   */
  public ImageData getImageData(final String imageID) {
    // A null result means nothing is cached for this ID, or null was stored for it; the two cases
    // look the same.
    return (ImageData) _hmImages.get(imageID);
  }
}
