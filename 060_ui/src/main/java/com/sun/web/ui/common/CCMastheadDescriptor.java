/*
 * An application's masthead settings as registered with the console: its logo and the version window's logo.
 */
package com.sun.web.ui.common;

/**
 * The values are stored exactly as given, nulls included. Heights and widths are kept as text and
 * never parsed, so any string passes through unchecked.
 */
public class CCMastheadDescriptor {
    private final String logo;
    private final String logoHeight;
    private final String logoWidth;
    private final String versionLogo;
    private final String versionLogoHeight;
    private final String versionLogoWidth;

    /**
     * The parameters are six Strings: source, height and width for the logo, then the same three
     * for the version logo. The compiler cannot catch two swapped arguments.
     */
    public CCMastheadDescriptor(String logo, String logoHeight, String logoWidth, String versionLogo,
            String versionLogoHeight, String versionLogoWidth) {
        this.logo = logo;
        this.logoHeight = logoHeight;
        this.logoWidth = logoWidth;
        this.versionLogo = versionLogo;
        this.versionLogoHeight = versionLogoHeight;
        this.versionLogoWidth = versionLogoWidth;
    }

    public String getLogo() { return logo; }
    public String getLogoHeight() { return logoHeight; }
    public String getLogoWidth() { return logoWidth; }
    public String getVersionLogo() { return versionLogo; }
    public String getVersionLogoHeight() { return versionLogoHeight; }
    public String getVersionLogoWidth() { return versionLogoWidth; }
}
