/*
 * Handles form posts from the Java configuration pages and picks what to change by the name of the
 * page that sent the form, given in the fromjsp parameter. Each request loads three beans for the
 * instance named by INSTANCE_NAME under sRoot: JavaConfig for JVM settings, JavaResources for
 * custom, external JNDI and JDBC resources and pools, and SecurityService for security settings.
 * The matching branch copies request parameters into one of these beans and, unless a check fails
 * first, calls that bean's saveXMLConfiguration. Each branch answers through returnSuccess or
 * returnError, passing a page to go to. Any exception thrown along the way is caught once at the
 * end and reported as an error for the same page.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.JavaConfig;
import com.sun.web.admin.beans.JavaResources;
import com.sun.web.admin.beans.SecurityService;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JavaConfigHandler extends AdminServlet
{

        public void init(ServletConfig config)
                throws ServletException
        {
                super.init(config);
        }


        /**
         * Left empty, so a GET to this servlet changes no configuration and sends nothing from
         * here. Every update goes through postExecute.
         */
        protected void getExecute(HttpSession session,
                                      HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException
        {
        }

        protected void postExecute(HttpSession session,
                                       HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException
        {
                // INSTANCE_NAME picks which instance's configuration under sRoot the beans read
                // and write. fromjsp is passed as the target page to every returnSuccess and
                // returnError call below, sometimes with a query string added.
                String instanceName = request.getParameter("INSTANCE_NAME");
                String fromJsp = request.getParameter("fromjsp");

                try
                {
                        // All three beans are loaded before a branch is chosen. If any of them
                        // fails to load, control goes to the catch block, even when the chosen
                        // branch would not use that bean.
                        JavaConfig jc = new JavaConfig();
                        jc.init(sRoot, instanceName);

                        JavaResources jr = new JavaResources();
                        jr.init(sRoot, instanceName);

                        SecurityService ss = new SecurityService();
                        ss.init(sRoot, instanceName);

                        // The branches are tried in order and need an exact, case-sensitive match
                        // on the page name. A name that matches none of them changes nothing and
                        // reaches neither returnSuccess nor returnError.
                        if (fromJsp.equals("jvmGeneral.jsp"))
                        {
                                String javaHomeOld = request.getParameter("javaHome");
                                String debugEnabled = request.getParameter("debugEnabled");
                                String debugOptions = request.getParameter("debugOptions");

                                // Only the raw parameter is tested for null or empty. The
                                // directory checks below run on the value returned by
                                // SlashUtil.de_slashes, and that same value is the one stored.
                                if (javaHomeOld == null || javaHomeOld.equals(""))
                                {
                                        returnError("javaHome required attribute", fromJsp);
                                }
                                else
                                {
                                        String javaHome = SlashUtil.de_slashes(javaHomeOld);

                                        // The given directory must exist and must hold a jre
                                        // directory. For example, /opt/jdk is accepted only if
                                        // /opt/jdk/jre is also a directory; otherwise nothing is
                                        // set or saved.
                                        if (!MiscUtil.isDir(javaHome) ||
                                            !(MiscUtil.isDir(javaHome + "/" + "jre")))
                                        {
                                                returnError("javaHome should be a valid directory where JDK is installed", fromJsp);
                                        }
                                        else
                                        {
                                                // debugEnabled and debugOptions are passed on as
                                                // sent, with no check here. They are written only
                                                // after both javaHome checks pass.
                                                jc.setJVMGeneralParameters(javaHome,
                                                                           debugEnabled,
                                                                           debugOptions);
                                                jc.saveXMLConfiguration();
                                                returnSuccess("Updated successfully.", fromJsp);
                                        }
                                }
                        }
                        else if (fromJsp.equals("jvmOptions.jsp"))
                        {
                                // addjvmoption holds one new option to add. The three arrays
                                // describe options already listed on the page and are read in
                                // parallel: entry i of each belongs to the same row.
                                String jvmoption = request.getParameter("addjvmoption");
                                String editoperations[] = request.getParameterValues("editoperations");
                                String editjvmoptions[] = request.getParameterValues("editjvmoptions");
                                String originaljvmoptions[] = request.getParameterValues("originaljvmoptions");
                                
                                
                                // A blank add field is ignored, so a post that only edits or
                                // deletes rows adds nothing.
                                if (jvmoption != null &&  !jvmoption.equals(""))
                                {
                                        jc.setJVMOptionParameter(jvmoption);    
                                }

                                if (editoperations != null)
                                {
                                        for (int i = 0, il = editoperations.length; i < il; i++)
                                        {
                                                // An edit row counts only when its text differs from
                                                // the original. In that case the original value is
                                                // removed first and then the edited value is set.
                                                // For example, a row that was -Xmx256m and now reads
                                                // -Xmx512m removes -Xmx256m and sets -Xmx512m. Edit
                                                // rows whose text is unchanged are skipped.
                                                if (editoperations[i].equals("edit") && !editjvmoptions[i].equals(originaljvmoptions[i]))
                                                {
                                                        jc.removeJVMOptionParameter(originaljvmoptions[i]);
                                                        jc.setJVMOptionParameter(editjvmoptions[i]);
                                                }
                                                else if (editoperations[i].equals("delete"))
                                                {
                                                        // A delete row removes the value taken from
                                                        // editjvmoptions at the same index, not the one from
                                                        // originaljvmoptions.
                                                        jc.removeJVMOptionParameter(editjvmoptions[i]); 
                                                }
                                        }
                                }
                                // Saved on every post from this page, even when no option was
                                // added, edited or deleted.
                                jc.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("jvmPathSettings.jsp"))
                        {
                                // All four path values go to the bean with no check. Any of them
                                // is null when its field is absent from the form.
                                String classpathSuffix = request.getParameter("classpathSuffix");
                                String ignoreEnvClasspath = request.getParameter("ignoreEnvClasspath");
                                String nativeLibPathPrefix  = request.getParameter("nativeLibPathPrefix");
                                String nativeLibPathSuffix = request.getParameter("nativeLibPathSuffix");
                            
                                jc.setJVMPathSettingsParameters(classpathSuffix, 
                                                                ignoreEnvClasspath,
                                                                nativeLibPathPrefix,
                                                                nativeLibPathSuffix);
                                jc.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("jvmProfiler.jsp"))
                        {
                                // The profiler class path and native library path are used only
                                // when profilerOperation is not delete.
                                String profilerClasspath = request.getParameter("profilerClasspath");
                                String profilerNativeLibPath = request.getParameter("profilerNativeLibPath");
                                String profilerOperation = request.getParameter("profilerOperation");
                                String jvmoption = request.getParameter("addjvmoption");
                                String editoperations[] = request.getParameterValues("editoperations");
                                String editjvmoptions[] = request.getParameterValues("editjvmoptions");
                                String originaljvmoptions[] = request.getParameterValues("originaljvmoptions");

                                // A profilerOperation of delete removes the profiler. Any other
                                // value is passed as the third argument of
                                // setJVMProfilerGeneralParameters. The option add, edit and delete
                                // steps below run after this in both cases.
                                if (profilerOperation.equals("delete"))
                                {
                                        jc.removeJVMProfiler();
                                }
                                else
                                {
                                        jc.setJVMProfilerGeneralParameters(profilerClasspath, profilerNativeLibPath, profilerOperation);
                                }

                                // Profiler options follow the same add, edit and delete rules as
                                // on jvmOptions.jsp, but they go through the profiler-specific
                                // setter and remover.
                                if (jvmoption != null &&  !jvmoption.equals(""))
                                {
                                        jc.setProfilerJVMOptionParameter(jvmoption);
                                }

                                if (editoperations != null)
                                {
                                        for (int i = 0, il = editoperations.length; i < il; i++)
                                        {
                                                if (editoperations[i].equals("edit") && !editjvmoptions[i].equals(originaljvmoptions[i]))
                                                {
                                                        //first delete old jvm option
                                                        //and then put in the new one

                                                        jc.removeProfilerJVMOptionParameter(originaljvmoptions[i]);

                                                        jc.setProfilerJVMOptionParameter(editjvmoptions[i]);

                                                }
                                                else if (editoperations[i].equals("delete"))
                                                {
                                                        // As with JVM options, a delete row removes the
                                                        // edited value at index i.
                                                        jc.removeProfilerJVMOptionParameter(editjvmoptions[i]);
                                                }
                                        }
                                }

                                jc.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("customResources.jsp"))
                        {

                                // Each checked box submits one name. When none are checked the
                                // array is null and nothing is removed, but the configuration is
                                // still saved.
                                String deletecustomresource[] =
                                        request.getParameterValues("deletecustomresource");

                                if (deletecustomresource != null)
                                {
                                        for (int i = 0, il = deletecustomresource.length; i < il; i++)
                                        {
                                                jr.removeCustomResource(deletecustomresource[i]);
                                        }
                                }
                                jr.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("externalJNDIResources.jsp"))
                        {
                                // Same pattern as custom resources: every submitted name is
                                // removed, then the resources are saved once.
                                String deletejndiresource[] =
                                        request.getParameterValues("deletejndiresource");
                                if (deletejndiresource != null)
                                {
                                        for (int i = 0, il = deletejndiresource.length; i < il; i++)
                                        {
                                                jr.removeExternalJNDIResource(deletejndiresource[i]);
                                        }
                                }
                                jr.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("jdbcConnectionPools.jsp")) {
                                String deleteconnectionpool[] =
                                        request.getParameterValues("deleteconnectionpool");
                                if (deleteconnectionpool != null)
                                {
                                        for (int i = 0, il = deleteconnectionpool.length; i < il; i++)
                                        {
                                                // Each pool is checked for references just before
                                                // its own removal. Pools earlier in the array may
                                                // already have been removed from the bean when a
                                                // later one is found in use. Returning at that point
                                                // skips the saveXMLConfiguration call below.
                                                if(jr.isPoolNameReferred(deleteconnectionpool[i]))
                                                {
                                                  returnError("Cannot delete pool "+deleteconnectionpool[i]+". Its being used.",fromJsp );
                                                  return;  
                                                }
                                                else
                                                {                                                
                                                  jr.removeJNDIConnectionPool(deleteconnectionpool[i]);
                                                }
                                        }
                                }
                                jr.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("jdbcResources.jsp"))
                        {
                                // Removes every JDBC resource named by the checked boxes, then
                                // saves once.
                                String deletejdbcresource[] =
                                        request.getParameterValues("deletejdbcresource");

                                if (deletejdbcresource != null)
                                {
                                        for (int i = 0, il = deletejdbcresource.length; i < il; i++)
                                        {
                                                jr.removeJDBCResource(deletejdbcresource[i]);
                                        }
                                }
                                jr.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("editJavaSecurity.jsp"))
                        {
                                // The realm and anonymous role are set as sent, even when empty or
                                // absent.
                                String defaultRealm = request.getParameter("defaultRealm");
                                String anonymousRole = request.getParameter("anonymousRole");
                                String auditEnabled = request.getParameter("auditEnabled");
                                String logLevel = request.getParameter("logLevel");

                                ss.setDefaultRealm(defaultRealm);
                                ss.setAnonymousRole(anonymousRole);

                                // Only the exact string on enables auditing. Any other value
                                // disables it.
                                if (auditEnabled.equals("on"))
                                {
                                        ss.enableAudit();
                                }
                                else
                                {
                                        ss.disableAudit();
                                }

                                // An empty or one-character level leaves the current log level
                                // unchanged. Only a value of two or more characters is passed to
                                // setLogLevel.
                                if (logLevel.length() > 1)
                                {
                                        ss.setLogLevel(logLevel);
                                }

                                // Saved once, after the realm, role, audit flag and level have all
                                // been applied.
                                ss.saveXMLConfiguration();
                                returnSuccess("Updated successfully.", fromJsp);
                        }
                        else if (fromJsp.equals("newCustomResource.jsp") ||
                                 fromJsp.equals("editCustomResource.jsp"))
                        {
                                // This branch serves both the create and the edit page, and calls
                                // addJNDICustomResource with the submitted fields in both cases.
                                String jndiName = request.getParameter("jndiName");
                                String resType = request.getParameter("resourceType");
                                String factoryClass = request.getParameter("factoryClass");
                                String enabled = request.getParameter("customResourceEnabled");
                                String propertynames[] = request.getParameterValues("propertynames");
                                String propertyvalues[] = request.getParameterValues("propertyvalues");

                                // Without a JNDI name nothing is changed or saved, yet the post
                                // still reports success. With a name, the resource's existing
                                // properties are removed before the submitted names and values,
                                // paired by index, are added.
                                if (jndiName != null && !jndiName.equals(""))
                                {
                                        jr.addJNDICustomResource(jndiName, resType, factoryClass, enabled);
                                        jr.removeCustomResourceProperties(jndiName);
                                        jr.addCustomResourceProperties(jndiName,
                                                                       propertynames,
                                                                       propertyvalues);
                                        jr.saveXMLConfiguration();
                                }

                                // The edit page target carries jndiname in its query string; the
                                // new page target has no query.
                                if (fromJsp.equals("editCustomResource.jsp"))
                                {
                                        returnSuccess("Updated successfully.", fromJsp + "?jndiname="
                                                          + jndiName);
                                }
                                else
                                {
                                        returnSuccess("Updated successfully.", fromJsp);
                                }
                        }
                        else if (fromJsp.equals("newExternalJNDIResource.jsp") ||
                                 fromJsp.equals("editExternalJNDIResource.jsp"))
                        {
                                String jndiName = request.getParameter("jndiName");
                                String description = request.getParameter("description");
                                String resType = request.getParameter("resourceType");
                                String factoryClass = request.getParameter("factoryClass");
                                String jndiLookupName = request.getParameter("jndiLookup");
                                String enabled = request.getParameter("externalResourceEnabled");
                                String propertynames[] = request.getParameterValues("propertynames");
                                String propertyvalues[] = request.getParameterValues("propertyvalues");
                       
                                // Every field except description must be non-null and not blank
                                // after trimming. A value of spaces alone fails just as an empty
                                // one does.
                                if (jndiName != null && !jndiName.trim().equals("") &&
                                    jndiLookupName != null && !jndiLookupName.trim().equals("") &&
                                    resType != null && !resType.trim().equals("") &&
                                    factoryClass != null && !factoryClass.trim().equals(""))
                                {
                                        // The untrimmed values are the ones stored; trimming is
                                        // used only for the check above.
                                        jr.addExternalJNDIResource(jndiName,
                                                                   description,
                                                                   resType,
                                                                   factoryClass,
                                                                   jndiLookupName,
                                                                   enabled);
                                        jr.removeExternalJNDIResourceProperties(jndiName);
                                        jr.addExternalJNDIResourceProperties(jndiName,
                                                                             propertynames,
                                                                             propertyvalues);
                                        jr.saveXMLConfiguration();
                                }
                                else
                                {
                                        // The return keeps the success calls below from also
                                        // running after this error.
                                        returnError("Except for \"Description\", the other attributes have be valid strings", fromJsp);
                                        return;
                                }

                                if (fromJsp.equals("editExternalJNDIResource.jsp"))
                                {
                                        returnSuccess("Updated successfully.", fromJsp + "?jndiname="
                                                          + jndiName);
                                }
                                else
                                {
                                        returnSuccess("Updated successfully.", fromJsp);
                                }
                        }
                        else if (fromJsp.equals("newJDBCResource.jsp") ||
                                 fromJsp.equals("editJDBCResource.jsp"))
                        {
                                String jndiName = request.getParameter("jndiName");
                                String poolName = request.getParameter("poolName");
                                String enabled = request.getParameter("jdbcResourceEnabled");
                                String propertynames[] = request.getParameterValues("propertynames");
                                String propertyvalues[] = request.getParameterValues("propertyvalues");

                                // A missing JNDI name skips the update and still reports success.
                                // A present JNDI name with an empty poolName is an error, and
                                // nothing is saved.
                                if (jndiName != null && !jndiName.equals(""))
                                {
                                        if (poolName.equals(""))
                                        {
                                                returnError("poolName cannot be null",fromJsp);
                                                return;
                                        }
                                        jr.addJDBCResource(jndiName, poolName, enabled);
                                        jr.removeJDBCResourceProperties(jndiName);
                                        jr.addJDBCResourceProperties(jndiName,
                                                                     propertynames,
                                                                     propertyvalues);
                                        jr.saveXMLConfiguration();

                                }

                                if (fromJsp.equals("editJDBCResource.jsp"))
                                {
                                        returnSuccess("Updated successfully.", fromJsp + "?jndiname="
                                                          + jndiName);
                                }
                                else
                                {
                                        returnSuccess("Updated successfully.", fromJsp);
                                }

                        }
                        else if (fromJsp.equals("newJDBCConnectionPool.jsp") ||
                                 fromJsp.equals("editJDBCConnectionPool.jsp"))
                        {
                                // The pool parameters are read as strings and passed to
                                // addJDBCConnectionPool unchanged. Only the three sizes are
                                // parsed, and only so they can be compared.
                                String poolName = request.getParameter("poolname");
                                String datasourceClassName = request.getParameter("datasourceclassname");

                                String steadyPoolSize = request.getParameter("steadypoolsize");
                                String maxPoolSize = request.getParameter("maxpoolsize");
                                String poolResizeQuantity = request.getParameter("poolresizequantity");
                                String idleTimeout = request.getParameter("idletimeout");
                                String maxWaitTime = request.getParameter("maxwaittime");
                                String connectionValidationRequired =
                                        request.getParameter("connectionvalidationrequired");
                                String validationMethod = request.getParameter("validationmethod");
                                String tableName = request.getParameter("tablename");

                                String failAllConnections = request.getParameter("failallconnections");
                                String transactionIsolation = request.getParameter("transactionisolation");
                                String guaranteeIsolationLevel = request.getParameter("guaranteeisolationlevel");
                              
                                String propertynames[] = request.getParameterValues("propertynames");
                                String propertyvalues[] = request.getParameterValues("propertyvalues");
                                
                                // Both values must parse as ints. Otherwise the
                                // NumberFormatException reaches the catch block and its message
                                // becomes the error. Equal values pass. For example, resize
                                // quantity 2, steady size 8 and maximum 32 go ahead, while resize
                                // quantity 40 with maximum 32 goes to the error branch.
                                int psize = Integer.parseInt(poolResizeQuantity);
                                int mpsize = Integer.parseInt(maxPoolSize);
                                // the steady pool size is only parsed when the resize quantity fits
                                if(psize <= mpsize && Integer.parseInt(steadyPoolSize) <= mpsize)
                                {
                                   // The size check runs before the pool name check. An empty pool
                                   // name with valid sizes therefore saves nothing but still
                                   // reports success.
                                   if (poolName != null && !poolName.equals(""))
                                    {
                                            jr.addJDBCConnectionPool(poolName,
                                                                     datasourceClassName,
                                                                     steadyPoolSize,
                                                                     maxPoolSize,
                                                                     poolResizeQuantity,
                                                                     idleTimeout,
                                                                     maxWaitTime,
                                                                     connectionValidationRequired,
                                                                     validationMethod,
                                                                     tableName,
                                                                     failAllConnections,
                                                                     transactionIsolation,
                                                                     guaranteeIsolationLevel);
                                            jr.removeJDBCConnectionPoolProperties(poolName);
                                            jr.addJDBCConnectionPoolProperties(poolName,
                                                                               propertynames,
                                                                               propertyvalues);
                                            jr.saveXMLConfiguration();
                                    }

                                    // The edit page target carries poolname in its query string;
                                    // the new page target has no query.
                                    if (fromJsp.equals("editJDBCConnectionPool.jsp"))
                                    {

                                            returnSuccess("Updated successfully.", fromJsp + "?poolname="
                                                              + poolName);
                                    }
                                    else
                                    {
                                            returnSuccess("Updated successfully.", fromJsp);
                                    }
                                }
                                else
                                {
                                    // The error target carries the pool name and the data source
                                    // class name back in its query string.
                                    returnError("Pool Resize Qty and Steady Pool-size should both be less than "
                                        +"Max Pool-size",fromJsp + "?poolname="+ poolName
                                        + "&datasourceclassname="+datasourceClassName);   
                                }
                        }
                } catch (Exception e)
                {
                        // Any exception from the bean calls or the number parsing ends here, and
                        // the page gets the exception's message as its error.
                        returnError(e.getMessage(), fromJsp);
                }

        }

}
