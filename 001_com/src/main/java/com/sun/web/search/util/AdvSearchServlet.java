/*
 * Handles the advanced search form. A request without a wordsOp parameter is forwarded to the
 * advanced form page. Otherwise an AdvQueryBuilder turns the form into a query string, which is
 * stored as request attribute qt before forwarding to the default page. Both page paths come from
 * required init parameters read once in init.
 */
package com.sun.web.search.util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdvSearchServlet extends HttpServlet {
    
    String defPage;
    String advPage;

    /**
     * super.init runs first so the servlet context is available to processRequest later; a missing
     * default or advanced parameter stops the servlet from starting.
     */
    public void init(ServletConfig conf) throws ServletException {
        super.init(conf);
        defPage = conf.getInitParameter("default");
        if (defPage == null) 
            throw new ServletException("Malconfiguration: default page not specified.");

        advPage = conf.getInitParameter("advanced");

        if (advPage == null) 
            throw new ServletException("Malconfiguration: advanced page not specified.");
    }

    public void destroy() {
    }    
    
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

        RequestDispatcher rd;

        response.setContentType("text/html;charset=UTF-8");
        // The encoding is set before any getParameter call, since it only affects parameters not
        // yet parsed.
        request.setCharacterEncoding("UTF-8");

        String wordsOp = request.getParameter("wordsOp");
        // Without wordsOp no query is built and the advanced page is shown.
        if(wordsOp ==  null){
            rd = getServletContext().getRequestDispatcher(advPage);
        } else {
            rd = getServletContext().getRequestDispatcher(defPage);
            // The builder is local to each request, since one servlet instance is shared by all
            // requests.
            AdvQueryBuilder qBuilder = new AdvQueryBuilder();
            qBuilder.setWordOp(wordsOp);
            // The other parameters are passed as read; a missing one is null, which the trimming
            // setters reject with NullPointerException.
            qBuilder.setWords(request.getParameter("wordsVal"));
            qBuilder.setExcludingWords(request.getParameter("nowords"));
            qBuilder.setTitleOp(request.getParameter("titleOp"));
            qBuilder.setTitleWords(request.getParameter("titleVal"));
            qBuilder.setSinceDate(request.getParameter("since"));

            //qt parameter
            request.setAttribute("qt",qBuilder.getFinalQueryString());
        }

        //forward request
        rd.forward(request, response);
    }

    /**
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }


    /**
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Handles submission from advanced search form.";
    }

}
