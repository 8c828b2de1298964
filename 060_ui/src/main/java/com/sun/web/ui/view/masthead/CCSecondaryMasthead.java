/*
 * A secondary masthead with two registered image children, a product-name image and a logo image.
 * It also holds plain string settings for an image source, alt text, height, width, a title and
 * version file, tooltip and target. The accessors store and return these strings unchanged, with
 * no checks and no use inside this class.
 */
package com.sun.web.ui.view.masthead;

import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.ImageField;

public class CCSecondaryMasthead extends RequestHandlingViewBase {

    public static final String CHILD_PRODNAMEIMAGE = "ProdNameImage";        
    public static final String CHILD_SUNLOGOIMAGE = "SunLogoImage";
    /**
     * Height and width are kept as strings, so no numeric range is enforced here.
     */
    private String src = null;
    private String alt = null;
    private String height = null;
    private String width = null;

    // For text part of the title    
    public static final String CHILD_TITLE_TEXT = "TitleText";
    private String title = null;

    // For the version support
    private String versionFile = null;
    /**
     * Together with versionFile these default to null until set; nothing here requires all three
     * to be set together.
     */
    private String versionTooltip = null;
    private String versionTarget = null;
    
    public CCSecondaryMasthead(ContainerView parent, String name) {
        super(parent, name);
        registerChildren();
    }    
    
    protected void registerChildren() {
        // TitleText is declared but not registered, so createChild throws if asked for it.
        registerChild(CHILD_PRODNAMEIMAGE, ImageField.class );
        registerChild(CHILD_SUNLOGOIMAGE, ImageField.class );
    }      

    /**
     * Both registered names build the same kind of image field with no initial value; any other
     * name throws IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PRODNAMEIMAGE) || 
            name.equals(CHILD_SUNLOGOIMAGE)) { 
            ImageField child = new ImageField(this, name, null);
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
           
    public String getSrc() {
        return src;
    }    

    public void setSrc(String value) {
        this.src = value;   
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String value) {
        this.alt = value;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String value) {
        this.height = value;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String value) {
        this.width = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }
    public String getVersionFile() {
        return versionFile;
    }

    public void setVersionFile(String value) {
        this.versionFile = value;
    }

    public String getVersionTooltip() {
        return versionTooltip;
    }

    public void setVersionTooltip(String value) {
        this.versionTooltip = value;
    }

    public String getVersionTarget() {
        return versionTarget;
    }

    public void setVersionTarget(String value) {
        this.versionTarget = value;
    }
    
    
}
