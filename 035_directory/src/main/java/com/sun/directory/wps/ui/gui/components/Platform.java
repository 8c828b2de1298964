package com.sun.directory.wps.ui.gui.components;

/**
 * Names a directory platform by a type string; equality and hash codes use only that string, so
 * new Platform("AD") equals Platform.AD. The type must not be null, because equals and hashCode
 * call methods on it.
 */
public class Platform {

  public static Platform AD = new Platform("AD");
  public static Platform SUN = new Platform("SUN");
  public static Platform NT = new Platform("NT");
  public static Platform UNKNOWN = new Platform("UNKNOWN");

  private String platformType;

  public Platform(String type) {

    this.platformType = type;

  }

  public boolean equals(Object obj) {

    if (obj instanceof Platform) {
      Platform p = (Platform) obj;
      if (this.platformType.equals(p.getPlatformType())) {
        return true;
      }
    }

    return false;

  }

  public int hashCode() {

    return this.platformType.hashCode();

  }

  public String toString() {

    return this.platformType;

  }

  private String getPlatformType() {

    return this.platformType;

  }


}
