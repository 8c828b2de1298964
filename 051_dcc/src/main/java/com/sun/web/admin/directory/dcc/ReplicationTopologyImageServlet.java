package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.servlet.common.TagsServletBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet class used to serve a replication topology image from the image
 * cache stored in the session. The servlet expects a request parameter named
 * image whose value is the ID that identifies the image to be served.
 * 
 */
public final class ReplicationTopologyImageServlet extends TagsServletBase {

    private static final String IMAGE_ID_PARAM = "image";

    private static final String MODULE_NAME = "replicationTopologyImage";



    /**
     * Handle a GET request for an image. Retrieve the image data from the cache
     * if it exists, and write the image data to the servlet output stream. If
     * the retrieved image is null, no image data is written. The image is
     * removed from the cache afterwards.
     * 
     * @param request The request object.
     * @param response The response object.
     * 
     * @exception ServletException if a servlet processing error occurs.
     * @exception IOException if an I/O error occurs.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The output stream is opened before any lookup, so a request for an unknown image still
        // gets an empty, flushed response.
        ServletOutputStream out = response.getOutputStream();
        String imageIdentifier = request.getParameter(IMAGE_ID_PARAM);
        // This assumes the session already holds an image cache; if the attribute is absent, the
        // lookup below fails with a NullPointerException.
        ImageCache imageCache = (ImageCache) request.getSession().getAttribute(
                "Property Image Cache");
        ImageData imageData = imageCache.getImageData(imageIdentifier);

        if (imageData != null) {
            // The content type is set only when image data exists, so an empty response carries no
            // image type.
            response.setContentType(imageData.getImageType());
            out.write(imageData.getImageBytes());
        }
        out.flush();
        // Each image can be served only once: it is removed from the cache after the first
        // request, so a second request for the same ID writes nothing.
        imageCache.clearImage(imageIdentifier);
    }



    /**
     * Return the base URL of this servlet module.
     * 
     * @return The module URL.
     */
    @Override
    public String getModuleURL() {
        String result = (super.getModuleURL() != null) ? super.getModuleURL()
                : "../replicationTopologyImage";
        return result;
    }



    /**
     * Return the image src for the given image ID.
     * 
     * @param imageIdentifier The ID that identifies the image for which to
     *        return the src attribute.
     * @param moduleURL the servlet URL.
     * @return The image src.
     * 
     */
    public static String getImageSrc(String imageIdentifier, String moduleURL) {
        // The "/../" step climbs out of the calling module's path. For example, module URL
        // "/app/foo" and ID "42" give "/app/foo/../replicationTopologyImage?image=42".
        String imageSrc = moduleURL + "/../" + MODULE_NAME + "?"
                + IMAGE_ID_PARAM + "=" + imageIdentifier;
        return imageSrc;
    }



    @Override
    public void onSessionTimeout(RequestContext requestContext)
            throws ServletException {
        HttpSession session = requestContext.getRequest().getSession(true);

        // Session-held data such as the image cache is released before the base class handles the
        // timeout.
        ViewBeanUtils.cleanUpSession(session);

        super.onSessionTimeout(requestContext);
    }
}
