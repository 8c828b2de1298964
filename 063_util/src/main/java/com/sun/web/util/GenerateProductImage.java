/*
 * Renders a product name as anti-aliased text into ARGB images in three styles (primary,
 * secondary, version) and can save them as PNG files. A raw name passes through fixName, which
 * swaps the first "(tm)" for the character tms. For the primary and version styles it then goes
 * through splitName, which breaks it at the first "(cr)". GenerateImage measures each line on a
 * shared 1x1 reference graphics and draws it onto a new image sized to the text. Both TrueType
 * fonts are loaded once by initialize, which every generator reaches first, so font locations and
 * sizes must be set before the first generation.
 */
package com.sun.web.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.AttributedString;

import javax.imageio.ImageIO;

public class GenerateProductImage {

    /**
     * Marker in input names that fixName replaces with tms; only its first occurrence is replaced.
     */
    private static final String TM_SEQ = "(tm)";
    /**
     * Marker that splitName uses to break a name into two lines; only the first occurrence counts
     * and the marker itself is dropped from both parts.
     */
    private static final String CR_SEQ = "(cr)";
    /**
     * One-character string built from a char code; it replaces TM_SEQ and forms part of the prefix
     * that SetColorForSpecialStrings looks for.
     */
    private static final String tms = String.valueOf((char) 0x2122);

    /**
     * Derived fonts filled by InitializeFonts: primary, first/second line and secondary come from
     * the first font source, the version ones from the second.
     */
    private Font fontPrimary;
    private Font fontPrimaryFirstLine;
    private Font fontPrimarySecondLine;
    private Font fontVersionFirstLine;
    private Font fontVersionSecondLine;
    private Font fontSecondary;
    private Font fontVersion;
    /**
     * File path for the first font; when null both fonts come from classpath resources, and
     * fontVersionLocation is consulted only when this is non-null.
     */
    private String fontLocation = null;
    private String fontVersionLocation = null;
    
    /**
     * Classpath resource names for the two TrueType fonts, read through this class's class loader.
     */
    private static final String FONT_SUPPORT_1 =
    		"com/sun/web/util/resources/ProductNameSupport.bin";
    private static final String FONT_SUPPORT_2 =
    		"com/sun/web/util/resources/ProductNameSupport2.bin";


    /**
     * Point sizes handed to deriveFont; they matter only if changed before the first initialize,
     * because fonts are derived once.
     */
    private float primaryFontSize = 21;
    private float primaryFirstLineSize = 21;
    private float primarySecondLineSize = 16;
    /**
     * These initializers copy the values above at construction, so later setters on the primary
     * sizes do not change them.
     */
    private float versionFirstLineSize = primaryFirstLineSize;
    private float versionSecondLineSize = primarySecondLineSize;

    private float secondaryFontSize = primaryFontSize;
    private float versionFontSize = primaryFontSize;

    private int primaryLeading = 2;
    private int primary2LineLeading = 2;
    private int secondaryLeading = 7;
    private int versionLeading = primaryLeading;


    private Color primaryForegroundColor = Color.white;
    private Color secondaryForegroundColor = primaryForegroundColor;
    private Color versionForegroundColor = new Color(73, 119, 130);


    /**
     * The fourth argument is alpha 0, so primary and secondary backgrounds are fully transparent,
     * while the version background is opaque.
     */
    private Color primaryBackgroundColor = new Color(80, 98, 112, 0);
    private Color secondaryBackgroundColor = primaryBackgroundColor;
    private Color versionBackgroundColor = new Color(255, 255, 255);
    /**
     * Used only by SetColorForSpecialStrings to recolor a leading "Java" prefix on version text.
     */
    private Color stupidJavaGrayColor = new Color(130, 140, 153);

    /**
     * Per-style sizes; GenerateImage uses the height as the image height, while the image width
     * follows the measured text.
     */
    private int primaryWidth = 245;
    private int primaryHeight = 40;
    private int secondaryWidth = 245;
    private int secondaryHeight = 40;
    private int versionWidth = 245;
    private int versionHeight = 40;


    /**
     * Set by initialize after the first font load whether or not loading succeeded, so a failed
     * load is not retried.
     */
    private boolean bInit = false;

    /**
     * A 1x1 image whose graphics is never the output; it supplies the FontRenderContext for
     * measuring and the rendering hints copied onto every output image.
     */
    private BufferedImage referenceBI = new BufferedImage(1, 1,
            BufferedImage.TYPE_INT_ARGB);
    private Graphics2D reference2D = referenceBI.createGraphics();


    public GenerateProductImage() {
	bInit = false;
    }

    /**
     * Loads fonts and sets rendering hints once; every public generator calls it first, directly
     * or through another generator.
     */
    public void initialize(){
	if ( ! bInit ){
	    InitializeFonts();
	    Initialize2D();
	    bInit = true;
	}
    }


    /**
     * Command-line entry: args[0] is the output directory and args[1] the raw product name, e.g.
     * "Foo(tm)(cr)Server"; fewer than two arguments throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
	GenerateProductImage gpi = new GenerateProductImage();
	gpi.GenerateImages( args[0], args[1]);

    }

    public void GenerateImages( String path, String productName ){
	initialize();

	// The separator is appended as is, so path "out" yields files such as "out//primary.png".
	String path2 = new StringBuffer()
	    .append(path)
	    .append("//")
	    .toString();

	GeneratePrimaryImageDebug(new StringBuffer()
				  .append(path2)
				  .append("primary.png")
				  .toString(),
				 productName);
	GenerateSecondaryImageDebug(new StringBuffer()
				  .append(path2)
				  .append("secondary.png")
				  .toString(),
				    productName);
	GenerateVersionImageDebug(new StringBuffer()
				  .append(path2)
				  .append("version.png")
				  .toString(),
				  productName);

    }

    /**
     * Returns a new image whose width is the wider measured line, truncated to int, and whose
     * height is the height argument; a null line2 selects the one-line layout. Font and colors
     * reach the drawing as text attributes, and reference2D is updated as a side effect.
     */
    public BufferedImage GenerateImage( String line1, String line2,   Font firstLineFont,  Font secondLineFont, Color foreground, Color background, int width,
			      int height, int leading){
	initialize();
	Initialize2D();

	// Get width of String
	BufferedImage finalBufferedImage = null;

	if ( line2 == null) {
	    // it is one line
	    AttributedString line1AttrString =  new  AttributedString(line1);
	    SetAttributedStrings(line1AttrString, firstLineFont, foreground, background);
	    // Only the first line gets the prefix recolor, and only when firstLineFont is the exact
	    // fontVersion or fontVersionFirstLine instance.
	    SetColorForSpecialStrings(line1, line1AttrString, firstLineFont );
	    SetFontAndColors(firstLineFont,foreground, background);

	    FontRenderContext frc = reference2D.getFontRenderContext();
	    TextLayout line1Layout = new TextLayout(line1AttrString .getIterator(), frc);
	    Rectangle2D line1Bounds = line1Layout.getBounds();
	    // Bounds width is truncated, e.g. 180.7 becomes 180; the image gets no padding beyond it.
	    int imageWidth=(int)line1Bounds.getWidth();
	    finalBufferedImage = new BufferedImage(imageWidth, height, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D big = finalBufferedImage.createGraphics();
	    big.setRenderingHints( reference2D.getRenderingHints());

	    // Baseline y = bounds height + 1 + leading - descent; e.g. height 15, leading 2 and
	    // descent 4 give 14. No fill happens here, so the background comes only from the
	    // BACKGROUND text attribute.
	    line1Layout.draw(big, 0, (float)line1Bounds.getHeight() + 1 + leading - line1Layout.getDescent() );

	}else {
	    // it is two lines

	    AttributedString line1AttrString =  new  AttributedString(line1);
	    SetAttributedStrings(line1AttrString, firstLineFont, foreground, background);
	    SetColorForSpecialStrings(line1, line1AttrString, firstLineFont );
	    SetFontAndColors(firstLineFont,foreground,background);

	    FontRenderContext frc = reference2D.getFontRenderContext();
	    TextLayout line1Layout = new TextLayout(line1AttrString .getIterator(), frc);
	    Rectangle2D line1Bounds = line1Layout.getBounds();
	    int imageWidth=(int)line1Bounds.getWidth();

	    AttributedString line2AttrString = null;
	    TextLayout line2Layout = null;
	    Rectangle2D line2Bounds = null;

	    line2AttrString = new AttributedString(line2);
	    SetAttributedStrings(line2AttrString, secondLineFont, foreground, background);
	    SetFontAndColors(secondLineFont,foreground,background);

	    FontRenderContext frc2 = reference2D.getFontRenderContext();
	    line2Layout = new TextLayout(line2AttrString .getIterator(), frc2);
	    line2Bounds = line2Layout.getBounds();
	    int line2ImageWidth=(int)line2Bounds.getWidth();

	    // The image is as wide as the wider line, e.g. widths 180 and 150 give 180.
	    if ( imageWidth < line2ImageWidth ) {
		imageWidth = line2ImageWidth;
	    }

	    finalBufferedImage = new BufferedImage(imageWidth, height, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D big = finalBufferedImage.createGraphics();
	    big.setRenderingHints( reference2D.getRenderingHints());

	    // In the two-line layout the whole image is filled with the background first; with the
	    // default primary color this leaves it transparent.
	    big.setColor(background);
	    big.fillRect(0,0,imageWidth, height );
	    big.setColor(foreground);

	    // The first baseline is the bounds height minus the descent, so the line starts near the
	    // top; e.g. bounds 15 and descent 4 give 11.
	    line1Layout.draw(big, 0, (float)line1Bounds.getHeight()-line1Layout.getDescent() );

	    // The second baseline is the image height minus the descent, so descenders end at the
	    // bottom edge; e.g. height 40 and descent 3 give 37.
	    line2Layout.draw(big, 0, height-line2Layout.getDescent());
	}

	return finalBufferedImage;
    }


    public BufferedImage GeneratePrimaryImage(String productName){
	BufferedImage bi = null;
	initialize();

	// A name with "(cr)" takes the first/second-line fonts and primary2LineLeading; without it,
	// fontPrimary and primaryLeading are used.
	String[] lines = splitName(fixName(productName));

	if ( lines[1] != null ){
	    bi = GenerateImage(lines[0], lines[1], fontPrimaryFirstLine, fontPrimarySecondLine, primaryForegroundColor, primaryBackgroundColor, primaryWidth, primaryHeight, primary2LineLeading);
	}else{
	    bi = GenerateImage(lines[0], null, fontPrimary, null, primaryForegroundColor, primaryBackgroundColor, primaryWidth, primaryHeight, primaryLeading);
	}
	return bi;

    }

    public void GeneratePrimaryImageDebug(String path, String productName){
	initialize();
	SaveImage(path, GeneratePrimaryImage(productName));
    }

    public BufferedImage GenerateSecondaryImage(String productName){
	initialize();
	String name = fixName(productName);
	// Never splits: any "(cr)" stays in the drawn text, and only "(tm)" is converted.
	return GenerateImage(name,    null,    fontSecondary,    null,    secondaryForegroundColor,    secondaryBackgroundColor,    secondaryWidth,    secondaryHeight,    secondaryLeading);

    }

    public void GenerateSecondaryImageDebug(String path, String productName){
	initialize();

	SaveImage(path, GenerateSecondaryImage(productName));
    }


    public BufferedImage GenerateVersionImage(String productName){
	BufferedImage bi = null;
	initialize();
	// Same split as the primary image but with fonts from the second source, so a name starting
	// with "Java" plus tms gets its first five characters recolored.
	String[] lines = splitName(fixName(productName));
	if ( lines[1] != null ){
	    bi = GenerateImage(  lines[0], lines[1],
		    fontVersionFirstLine, fontVersionSecondLine, versionForegroundColor, versionBackgroundColor, versionWidth, versionHeight, primary2LineLeading);
	}else{
	    bi = GenerateImage( lines[0], null,
		    fontVersion, null, versionForegroundColor, versionBackgroundColor, versionWidth, versionHeight, versionLeading);
	}
	return bi;

    }
    public void GenerateVersionImageDebug(String path, String productName){
	// Unlike the other Debug methods it does not call initialize itself; GenerateVersionImage
	// does.
	SaveImage(path, GenerateVersionImage(productName));
    }

    /**
     * Writes bi as PNG to path through ImageIO; any exception is caught and only a message is
     * printed, so callers cannot tell that a write failed.
     */
    private void SaveImage(String path,    BufferedImage bi  ){
	try{
	    File file = new File(path);
	    FileOutputStream fos = new FileOutputStream(file);

	    ImageIO.write(bi,"PNG", file);

	} catch (Exception ex) {
	    System.out.println("Error writing image");
	}


    }

    /**
     * Chooses the stream sources, creates two TrueType fonts and derives every size variant from
     * them. Any exception is printed and leaves the font fields not yet assigned as they were,
     * null on a first load.
     */
    private void InitializeFonts(){
	try{
	    // Load font
	    InputStream in_stream = null;
	    InputStream in_stream2 = null;
	    if ( fontLocation == null) {
	    	ClassLoader cl = this.getClass().getClassLoader();
	    	in_stream = cl.getResourceAsStream(FONT_SUPPORT_1);
	    	in_stream2 = cl.getResourceAsStream( FONT_SUPPORT_2 );
	    } else {
	    	// When fontLocation is set, the first font comes from that file; the second comes
	    	// from fontVersionLocation when set, else from its classpath resource.
	    	File file1 = new File(fontLocation);
	    	in_stream = new FileInputStream(file1);
	    	if ( fontVersionLocation == null) {
	    		in_stream2 = this.getClass().getClassLoader().getResourceAsStream( FONT_SUPPORT_2 );
	    	} else {
	    		File file2 = new File(fontVersionLocation);
	    		in_stream2 = new FileInputStream(file2);
	    	}
	    }
	    
	    // These checks only print a message; loading continues with the same streams.
	    if ( in_stream == null){
	    	System.out.println("Font resource is null");
	    }
	    if ( in_stream2 == null) {
	    	System.out.println("Font2 resource is null");
	    }
	    Font font = Font.createFont(Font.TRUETYPE_FONT, in_stream);
	    Font versionFont = Font.createFont(Font.TRUETYPE_FONT, in_stream2);

	    fontPrimary = font.deriveFont(primaryFontSize);
	    fontPrimaryFirstLine = font.deriveFont(primaryFirstLineSize);
	    fontPrimarySecondLine = font.deriveFont(primarySecondLineSize);

	    // The two-line version fonts take their sizes from primaryFirstLineSize and
	    // primarySecondLineSize.
	    fontVersionFirstLine = versionFont.deriveFont(primaryFirstLineSize);
	    fontVersionSecondLine = versionFont.deriveFont(primarySecondLineSize);


	    fontSecondary = font.deriveFont(secondaryFontSize);
	    fontVersion = versionFont.deriveFont(versionFontSize);
	    
	    in_stream.close();
	    in_stream2.close();

	} catch (Exception e) {
	    System.out.println("Problem initializing Fonts");
	    e.printStackTrace();
        }
    }

    /**
     * The hints set here are copied onto each output graphics through setRenderingHints, so text
     * on the final image is antialiased and drawn at quality settings.
     */
    private void Initialize2D(){
	reference2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	reference2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	reference2D.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
    }

    /**
     * Updates reference2D before measuring; the attributes on the AttributedString, not these
     * settings, decide the font and colors that TextLayout draws.
     */
    private void SetFontAndColors(Font font,	    Color foregroundColor, Color backgroundColor ){
	reference2D.setFont(font);
	reference2D.setColor(foregroundColor);
	reference2D.setBackground(backgroundColor);
    }

    /**
     * Applies attributes over the whole string; a later addAttribute with a range overrides just
     * that part.
     */
    private  void SetAttributedStrings(AttributedString s, Font font, Color foregroundColor, Color backgroundColor){
	s.addAttribute(TextAttribute.FOREGROUND, foregroundColor);
	s.addAttribute(TextAttribute.BACKGROUND, backgroundColor);
	s.addAttribute(TextAttribute.FONT, font);
    }

    private void SetColorForSpecialStrings(String theString,  AttributedString as, Font f ){
	// Matching compares Font references, so only the instances held in fontVersion or
	// fontVersionFirstLine trigger it; an equal font from elsewhere does not.
	if ( ((f == fontVersion) || (f==fontVersionFirstLine) ) && theString.startsWith(new StringBuffer().append("Java").append(tms).toString()) ) {
	    // The range 0 to 5 covers the four letters of "Java" plus tms.
	    as.addAttribute(TextAttribute.FOREGROUND, stupidJavaGrayColor, 0, 5);
	}
    }

    /**
     * e.g. "Foo(tm) Server" becomes "Foo" + tms + " Server"; a trailing "(tm)" leaves nothing to
     * append. A null name throws NullPointerException at indexOf.
     */
    private String fixName(String name) {
	String val = name;
	int i = name.indexOf(TM_SEQ);
	if (i >= 0) {
	    val = new StringBuffer().
		append(name.substring(0, i)).append(tms).toString();
	    int j = i + TM_SEQ.length();
	    if (j < name.length()) {
		val = new StringBuffer().append(val).
		    append(name.substring(j)).
		    toString();
	    }
	}
	return val;
    }

    /**
     * Returns the text before and after "(cr)", or {name, null} when it is absent; e.g.
     * "Foo(cr)Server" gives {"Foo", "Server"}, and "Foo(cr)" gives {"Foo", null}, which callers
     * draw as a single line.
     */
    private String[] splitName(String name) {
	String[] val = {name, null};
	int i = name.indexOf(CR_SEQ);
	if (i >= 0) {
	    val[0] = name.substring(0, i);
	    int j = i + CR_SEQ.length();
	    if (j < name.length()) {
		val[1] = name.substring(j);
	    }
	}
	return val;
    }

    /**
     * @return the fontPrimary
     */
    public Font getFontPrimary() {
        return fontPrimary;
    }

    /**
     * @param fontPrimary the fontPrimary to set
     */
    public void setFontPrimary(Font fontPrimary) {
        // A font set before the first initialize is overwritten by InitializeFonts; set
        // afterwards, it replaces the font used for single-line primary images.
        this.fontPrimary = fontPrimary;
    }

    /**
     * @return the fontSecondary
     */
    public Font getFontSecondary() {
        return fontSecondary;
    }

    /**
     * @param fontSecondary the fontSecondary to set
     */
    public void setFontSecondary(Font fontSecondary) {
        // Like setFontPrimary, this only sticks when called after the first initialize.
        this.fontSecondary = fontSecondary;
    }

    /**
     * @return the fontVersion
     */
    public Font getFontVersion() {
        return fontVersion;
    }

    /**
     * @param fontVersion the fontVersion to set
     */
    public void setFontVersion(Font fontVersion) {
        // Replacing fontVersion also changes which reference SetColorForSpecialStrings matches for
        // the gray prefix.
        this.fontVersion = fontVersion;
    }

    /**
     * @return the primaryBackgroundColor
     */
    public Color getPrimaryBackgroundColor() {
        return primaryBackgroundColor;
    }

    /**
     * @param primaryBackgroundColor the primaryBackgroundColor to set
     */
    public void setPrimaryBackgroundColor(Color primaryBackgroundColor) {
        this.primaryBackgroundColor = primaryBackgroundColor;
    }

    /**
     * @return the primaryFontSize
     */
    public float getPrimaryFontSize() {
        return primaryFontSize;
    }

    /**
     * @param primaryFontSize the primaryFontSize to set
     */
    public void setPrimaryFontSize(float primaryFontSize) {
        // After initialize this no longer affects fontPrimary, and secondaryFontSize and
        // versionFontSize copied its value at construction.
        this.primaryFontSize = primaryFontSize;
    }

    /**
     * @return the primaryForegroundColor
     */
    public Color getPrimaryForegroundColor() {
        return primaryForegroundColor;
    }

    /**
     * @param primaryForegroundColor the primaryForegroundColor to set
     */
    public void setPrimaryForegroundColor(Color primaryForegroundColor) {
        this.primaryForegroundColor = primaryForegroundColor;
    }

    /**
     * @return the primaryHeight
     */
    public int getPrimaryHeight() {
        return primaryHeight;
    }

    /**
     * @param primaryHeight the primaryHeight to set
     */
    public void setPrimaryHeight(int primaryHeight) {
        // Becomes the image height for primary images, and so the bottom baseline of a two-line
        // primary image.
        this.primaryHeight = primaryHeight;
    }

    /**
     * @return the primarySecondLineSize
     */
    public float getPrimarySecondLineSize() {
        return primarySecondLineSize;
    }

    /**
     * @param primarySecondLineSize the primarySecondLineSize to set
     */
    public void setPrimarySecondLineSize(float primarySecondLineSize) {
        this.primarySecondLineSize = primarySecondLineSize;
    }

    /**
     * @return the primaryWidth
     */
    public int getPrimaryWidth() {
        return primaryWidth;
    }

    /**
     * @param primaryWidth the primaryWidth to set
     */
    public void setPrimaryWidth(int primaryWidth) {
        this.primaryWidth = primaryWidth;
    }

    /**
     * @return the secondaryBackgroundColor
     */
    public Color getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    /**
     * @param secondaryBackgroundColor the secondaryBackgroundColor to set
     */
    public void setSecondaryBackgroundColor(Color secondaryBackgroundColor) {
        this.secondaryBackgroundColor = secondaryBackgroundColor;
    }

    /**
     * @return the secondaryFontSize
     */
    public float getSecondaryFontSize() {
        return secondaryFontSize;
    }

    /**
     * @param secondaryFontSize the secondaryFontSize to set
     */
    public void setSecondaryFontSize(float secondaryFontSize) {
        this.secondaryFontSize = secondaryFontSize;
    }

    /**
     * @return the secondaryForegroundColor
     */
    public Color getSecondaryForegroundColor() {
        return secondaryForegroundColor;
    }

    /**
     * @param secondaryForegroundColor the secondaryForegroundColor to set
     */
    public void setSecondaryForegroundColor(Color secondaryForegroundColor) {
        this.secondaryForegroundColor = secondaryForegroundColor;
    }

    /**
     * @return the secondaryHeight
     */
    public int getSecondaryHeight() {
        return secondaryHeight;
    }

    /**
     * @param secondaryHeight the secondaryHeight to set
     */
    public void setSecondaryHeight(int secondaryHeight) {
        this.secondaryHeight = secondaryHeight;
    }

    /**
     * @return the secondaryWidth
     */
    public int getSecondaryWidth() {
        return secondaryWidth;
    }

    /**
     * @param secondaryWidth the secondaryWidth to set
     */
    public void setSecondaryWidth(int secondaryWidth) {
        this.secondaryWidth = secondaryWidth;
    }

    /**
     * @return the versionBackgroundColor
     */
    public Color getVersionBackgroundColor() {
        return versionBackgroundColor;
    }

    /**
     * @param versionBackgroundColor the versionBackgroundColor to set
     */
    public void setVersionBackgroundColor(Color versionBackgroundColor) {
        this.versionBackgroundColor = versionBackgroundColor;
    }

    /**
     * @return the versionFontSize
     */
    public float getVersionFontSize() {
        return versionFontSize;
    }

    /**
     * @param versionFontSize the versionFontSize to set
     */
    public void setVersionFontSize(float versionFontSize) {
        // Takes effect only if set before the first initialize, when fontVersion is derived from
        // the second font.
        this.versionFontSize = versionFontSize;
    }

    /**
     * @return the versionForegroundColor
     */
    public Color getVersionForegroundColor() {
        return versionForegroundColor;
    }

    /**
     * @param versionForegroundColor the versionForegroundColor to set
     */
    public void setVersionForegroundColor(Color versionForegroundColor) {
        this.versionForegroundColor = versionForegroundColor;
    }

    /**
     * @return the versionHeight
     */
    public int getVersionHeight() {
        return versionHeight;
    }

    /**
     * @param versionHeight the versionHeight to set
     */
    public void setVersionHeight(int versionHeight) {
        // Becomes the image height for version images and sets where a second version line is
        // drawn.
        this.versionHeight = versionHeight;
    }

    /**
     * @return the versionWidth
     */
    public int getVersionWidth() {
        return versionWidth;
    }

    /**
     * @param versionWidth the versionWidth to set
     */
    public void setVersionWidth(int versionWidth) {
        this.versionWidth = versionWidth;
    }

	/**
	 * @return the fontLocation
	 */
	public String getFontLocation() {
		return fontLocation;
	}

	/**
	 * @param fontLocation the fontLocation to set
	 */
	public void setFontLocation(String fontLocation) {
		// Must be set before the first initialize to matter; a path that cannot be opened makes
		// InitializeFonts fail and leaves the fonts null.
		this.fontLocation = fontLocation;
	}

}
