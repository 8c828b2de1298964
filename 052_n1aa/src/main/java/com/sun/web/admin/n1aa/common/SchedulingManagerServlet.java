package com.sun.web.admin.n1aa.common;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import mondrian.olap.MondrianProperties;

/**
 * The SchedulingManagerServlet is used for SchedulingManager initialization/ destruction
 */
public class SchedulingManagerServlet extends HttpServlet {

  /**
   * {@inheritDoc}
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    // Debug
    System.out.println("Initializing SchedulingManager...");

    // Any failure is printed and startup carries on; the final message is printed either way.
    try {
      // Get context
      // the application's folder with a separator at its end (containers differ in what "." gives)
      String contextPath = new java.io.File(config.getServletContext().getRealPath("/")).getPath() + java.io.File.separator;

      // Must run before the DatabaseManager call below, since it initialises the database with
      // this path and starts the signal thread.
      SchedulingManager.init(contextPath);

      // Reset cube validity
      DatabaseManager.setConfigurationValue("none.analyzer.cube.valid", null);

      // Load jobs
      SchedulingManager.load();

      // Load Mondrian properties
      try {
        // Mondrian properties are optional; a missing class or file is ignored.
        Class.forName("mondrian.olap.MondrianProperties");
        MondrianProperties.instance().load(config.getServletContext().getResourceAsStream("/mondrian.properties"));
      }
      catch (Exception e) {}
    }
    catch (Exception e) {
      // Debug
      System.out.println(e.toString());
    }

    // Debug
    System.out.println("SchedulingManager initialized...");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    // Debug
    System.out.println("Destroying SchedulingManager...");

    try {
      // Reset cube validity
      DatabaseManager.setConfigurationValue("none.analyzer.cube.valid", null);

      // Cube validity is reset first, while the database is still open, because
      // SchedulingManager.destroy() also destroys DatabaseManager.
      SchedulingManager.destroy();
    }
    catch (Exception e) {
      // Debug
      System.out.println(e.toString());
    }

    // Debug
    System.out.println("SchedulingManager destroyed...");
  }
}
