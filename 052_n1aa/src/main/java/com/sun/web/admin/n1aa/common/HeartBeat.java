/*
 * Keeps the client's response alive during long requests. start() tailors the output to the
 * User-Agent header and launches a thread that, after 50 seconds, sets the content type, writes a
 * header and then a padding line every 10 seconds to the response writer. stop() ends that thread,
 * writes a footer script only if beating began, and returns the writer so the caller can go on
 * writing the real page. The footer removes the body's first child, which is the header div
 * written earlier.
 */
package com.sun.web.admin.n1aa.common;

import com.meltatra.jato.RequestManager;

import java.io.PrintWriter;

/* HeartBeat improves the subjective l&f of long running operations
 *
 */
public class HeartBeat
              implements Runnable
{
  /**
   * Delays in milliseconds, as passed to Thread.sleep.
   */
  private static int
    beatStart    = 50000  // 50 sec
   ,beatInterval = 10000; // 10 sec
  private String
    beatHeader = "<html><body><div><img src=\"/n1aa/images/common/progressbar.gif\" style=\"position:absolute;right:5%;top:5%\"/><img src=\"/n1aa/images/index/n1aalogo.jpg\" width=\"100%\" height=\"100%\"/></div>"
   ,beatLine   = " "
   ,beatFooter = "<script type=\"text/javascript\">var b=document.body;if (b != null) b.removeChild(b.firstChild);</script>"
   ;
  private Thread thread     = null;
  private PrintWriter out  = null;
  /**
   * Set by run() only once output has begun; stop() writes the footer only when it is true.
   */
  private boolean     beats = false;

  public HeartBeat()
  {
  }

  public void start()
  {
    try {
      // Versions are compared as strings: a token followed by "6.0; ..." compares greater than
      // "5.5" and gets the full header and a line padded to 256 characters, while lower versions
      // and unknown agents get no header or footer and a one-space line.
      String agent = RequestManager.getRequest().getHeader("User-Agent").toLowerCase();
      int offset = agent.indexOf("msie ");

      if (offset != -1) {
        // Microsoft Internet Explorer
        agent = agent.substring(offset+5);
        if (agent.compareTo("5.5") <= 0) {
          beatHeader = "";
          beatLine   = " ";
          beatFooter = "";
        }
        else
          while (beatLine.length() < 256) beatLine+= ' ';
      }
      else {
        offset = agent.indexOf("opera/");
        if (offset != -1) {
          // Opera
          agent = agent.substring(offset+6);
          if (agent.compareTo("7") <= 0) {
            beatHeader = "";
            beatLine   = " ";
            beatFooter = "";
          }
        }
        else {
          offset = agent.indexOf("mozilla/");
          if (offset != -1) {
            // Mozilla
            agent = agent.substring(offset+8);
            if (agent.compareTo("5") <= 0) {
              beatHeader = "";
              beatLine   = " ";
              beatFooter = "";
            }
          }
          else {
            // unknown client type
             beatHeader = "";
             beatLine   = " ";
             beatFooter = "";
          }
        }
      }

      // Only one beat thread is started per instance, and any exception, such as a missing
      // User-Agent, ends start() with no thread.
      if (this.thread == null) {
        this.thread = new Thread(this);
        this.thread.start();
      }
    }
    catch(Exception ex) {
      return;
    }
  }

  public PrintWriter stop()
  {
    try {
      if (this.thread != null) {
        // If stop() comes before the first beat, out is still null, so flush throws, the exception
        // is caught, and null is returned.
        this.thread.stop();
        this.thread = null;
      }
      this.out.flush();
      if (beats)
        this.out.print(beatFooter);
    }
    catch(Exception ex) { }
    catch(Throwable ex) { }
    return(out);
  }

  public void run()
  {
   try {
      Thread.sleep(HeartBeat.beatStart);
      beats = true;
      // Content type and writer are taken only after the initial delay, so a request that finishes
      // in under 50 seconds gets no heartbeat output.
      RequestManager.getResponse().setContentType("text/html;charset=UTF-8");
      this.out = RequestManager.getResponse().getWriter();
      this.out.print(beatHeader);
      this.out.flush();

      while(true) {
        this.out.print(beatLine);
        this.out.flush();
        Thread.sleep(HeartBeat.beatInterval);
      }
    }
    catch(Exception ex) {
      return;
    }
  }
}
