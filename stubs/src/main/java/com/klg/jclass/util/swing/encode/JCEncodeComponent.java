package com.klg.jclass.util.swing.encode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/** Stand-in for KL Group's JClass utilities (com.klg.jclass): writes an image in a picture format, handing on to
 * javax.imageio. */
public class JCEncodeComponent {
    public static final int GIF = 0;
    public static final int JPEG = 1;
    public static final int PNG = 2;

    public static void encode(int format, Image image, OutputStream out) throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ImageIO.write(rgb, format == JPEG ? "jpeg" : format == PNG ? "png" : "gif", out);
    }
}
