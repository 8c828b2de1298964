/*
 * Loads, stores and deletes service-level definitions and their range rows in a relational
 * database by building SQL strings and running them on JDBC Statements. Public entry points open a
 * connection from the inherited getConnection, create one Statement and hand it to the private
 * helpers, so every query of one call runs on that Statement. saveDefinition and deleteDefinition
 * switch auto-commit off and commit at the end, or roll back and rethrow on SQLException. Range
 * tables are picked by index constants into RangeTable, and definitions whose application type
 * selects SapDefinition also get a Definition_SAP row and four extra range tables.
 */
package com.sun.web.admin.n1aa.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/* DBMgrSLM offers utilities for management of SLM data on Database
*
 */
public class DBMgrSLM extends DatabaseManager {
  /**
   * Indices into RangeTable, so each value must equal the position of its table name there, e.g.
   * RangeBGJOB = 3 selects "BatchJobName_SAP".
   */
  public final static int
    RangeTIME    = 0
   ,RangeTCODE   = 1
   ,RangeREP     = 2
   ,RangeBGJOB   = 3
   ,RangeBGREP   = 4
   ;
  /**
   * Table names in the order of the Range constants; getRange, saveRange and deleteRange splice
   * the chosen name into SQL, so an index outside 0..4 throws ArrayIndexOutOfBoundsException
   * before any SQL runs.
   */
  public final static String[]
    RangeTable  = {
      "TimeFrame","TransactionCode_SAP","ReportName_SAP"
     ,"BatchJobName_SAP","BatchReportName_SAP"
    }
   ;

  /* Lists all Definitions for a Group of Application Servers.
   */
  public static ResultSet getDefinitions(int serverGroup)
                throws SQLException
  {
    // Joins Definition to Application on ID_Application and filters by server group, e.g.
    // serverGroup 7 ends the SQL with "\"ID_ServerGroup\" =7"; the ResultSet comes straight from
    // the inherited executeQuery.
    return(executeQuery(
             new StringBuffer()
             .append("select ")
             .append("\"Definition\".\"Name\", ")
             .append("\"Identifier\", ")
             .append("\"DefinitionType\", ")
             .append("\"PeriodType\", ")
             .append("\"DefinitionActive\", ")
             .append("\"ChangedDate\", ")
             .append("\"ChangedBy\", ")
             .append("\"ID_Definition\", ")
             .append("\"Applicationtype\"")
             .append(" from \"Definition\", \"Application\"")
             .append(" where ")
             .append("\"Application\".\"ID_Application\" = ")
             .append("\"Definition\".\"ID_Application\" and ")
             .append("\"ID_ServerGroup\" =")
             .append(serverGroup)
             .toString()));
  }

  /* Gets all elements of a Definition under consideration of the
   * Applicationtype.
   */
  public static Definition getDefinition(int definitionId)
                throws SQLException
  {
    // Stays null when no row matches definitionId, and null is then returned.
    Definition def = null;
    // Declared outside the try so the catch block can reach them for closing.
    Connection conn = null;
    Statement  stmt = null;

    try {
      conn = getConnection();
      stmt = conn.createStatement();

      // Selects every Definition column plus the application's type and identifier for one id,
      // with the id appended directly as a number.
      String Query =
        new StringBuffer()
        .append("select ")
        .append("\"ID_Definition\"")
        .append(",\"Definition\".\"ID_Application\"")
        .append(",\"Definition\".\"Name\"")
        .append(",\"Definition\".\"Description\"")
        .append(",\"PeriodType\"")
        .append(",\"DefinitionType\"")
        .append(",\"DefinitionActive\"")
        .append(",\"ChangedDate\"")
        .append(",\"ChangedBy\"")
        .append(",\"ResponseTimeLimit\"")
        .append(",\"PercentageUptime\"")
        .append(",\"PercentageStepsBelowLimit\"")
        .append(",\"ExcludeTimeLimit\"")
        .append(",\"ID_ServerGroup\"")
        .append(",\"Applicationtype\"")
        .append(",\"Application\".\"Identifier\" from \"Definition\", \"Application\"")
        .append(" where ")
        .append("\"Application\".\"ID_Application\" = ")
        .append("\"Definition\".\"ID_Application\" and ")
        .append("\"ID_Definition\" =").append(definitionId)
        .toString();

      ResultSet rs = stmt.executeQuery(Query);

      if (rs != null) {
        // Only the first row is read; with no row def stays null.
        if (rs.next())
        {
          // The Application is built from the joined columns, and its Type decides which
          // Definition subclass is created below.
          Application app = new Application(rs.getInt("ID_Application")
                                            ,rs.getString("Applicationtype")
                                            ,rs.getString("Identifier"));

          // A SapDefinition is created here so that getSapDefinition can later fill in its extra
          // fields through the cast.
          if (app.Type.equals("SAP"))
            def = new SapDefinition();
          else
            def = new Definition();
          def.id = definitionId;
          def.app = app;
          def.name = rs.getString("Name");
          def.description       = rs.getString("Description");
          // Only the first character of the stored string is kept.
          def.periodeType       = rs.getString("PeriodType").charAt(0);
          def.definitionType    = rs.getString("DefinitionType").charAt(0);
          def.active            = rs.getBoolean("DefinitionActive");
          def.changedDate       = rs.getDate("ChangedDate");
          def.changedBy         = rs.getString("ChangedBy");
          // getInt and getFloat return 0 for SQL NULL, so these wrapper fields are never null
          // after loading and a NULL column reads as 0.
          def.responseTimeLimit = new Integer(rs.getInt("ResponseTimeLimit"));
          def.percentageUptime  = new Float(rs.getFloat("PercentageUptime"));
          def.percentageSteps   = new Float(rs.getFloat("PercentageStepsBelowLimit"));
          def.excludeTimeLimit  = new Integer(rs.getInt("ExcludeTimeLimit"));
          // Runs after every column of rs has been read, because executing another query on the
          // same Statement closes the current ResultSet under JDBC rules.
          def.timeFrame         = getRange(stmt,definitionId,RangeTIME);
        }
        rs.close();
      }

      // for each Applicationtype the special attributes have to be inquired.
      if (def != null && def.app.Type.equals("SAP"))
        def = getSapDefinition(stmt, (SapDefinition)def);

      // Closed on the success path before returning def, which is null when no Definition row
      // matched.
      stmt.close();
      conn.close();
      return(def);
    } catch(SQLException e) {
      // stmt can still be null if getConnection or createStatement threw, in which case the close
      // fails quietly and the original exception is rethrown. The connection is closed here too.
      try { stmt.close(); } catch(Exception e_) { }
      try { conn.close(); } catch(Exception e_) { }
      // The original SQLException is rethrown after the best-effort closes, so the caller sees the
      // first failure.
      throw(e);
    }
  }

  /**
   * Reads the single Definition_SAP row for def.id into def's flags, then loads its four range
   * tables on the same Statement, and returns the same object it was given; with no row the flags
   * keep their defaults and the ranges stay unloaded.
   */
  private static SapDefinition getSapDefinition(Statement stmt, SapDefinition def)
               throws SQLException
  {
    String Query =
      new StringBuffer()
      .append("select * from \"Definition_SAP\" where \"ID_Definition\" =")
      .append(def.id)
      .toString();

    ResultSet rs = stmt.executeQuery(Query);

    if (rs != null) {
      // All flag columns are read before any getRange call, since each of those calls runs a new
      // query on stmt and closes rs.
      if (rs.next())
      {
        def.DIA       = rs.getBoolean("IncludeTransactionTypeDIA");
        def.BTC       = rs.getBoolean("IncludeTransactionTypeBTC");
        def.RFC       = rs.getBoolean("IncludeTransactionTypeRFC");
        def.SPO       = rs.getBoolean("IncludeTransactionTypeSPO");
        def.UPD       = rs.getBoolean("IncludeTransactionTypeUPD");
        def.UPD2      = rs.getBoolean("IncludeTransactionTypeUPD2");
        def.ENQ       = rs.getBoolean("IncludeTransactionTypeENQ");
        def.AUTOABAP  = rs.getBoolean("IncludeTransactionTypeAUTOABAP");
        def.BUFSYNC   = rs.getBoolean("IncludeTransactionTypeBUFSYNC");
        def.CPIC      = rs.getBoolean("IncludeTransactionTypeCPIC");
        def.ALE       = rs.getBoolean("IncludeTransactionTypeALE");
        def.GUI       = rs.getBoolean("IncludeTimeGUI");
        def.NET       = rs.getBoolean("IncludeTimeNET");
        // Each range comes from its own table via RangeTable, using the constants in the same
        // order as saveSapDefinition writes them.
        def.TCode     = getRange(stmt,def.id,RangeTCODE);
        def.Report    = getRange(stmt,def.id,RangeREP);
        def.BatchReport   = getRange(stmt,def.id,RangeBGREP);
        def.BatchJob  = getRange(stmt,def.id,RangeBGJOB);
      }
      rs.close();
    }

  return(def);
  }

  /**
   * Builds a Range from every row of the table chosen by rangeNr for one definition; each row
   * supplies Sign, Option, Low and High, and the rows are added in the order the database returns
   * them.
   */
  private static Range getRange(Statement stmt, int defID, int rangeNr)
                throws SQLException
  {
    Range range = new Range();

    String query = new StringBuffer().append("select * from \"")
                                     .append(RangeTable[rangeNr])
                                     .append("\" where \"ID_Definition\" =")
                                     .append(defID).toString();

    // For a defID of 0 or less no query is run and an empty Range is returned, which is what an
    // unsaved definition gets.
    if (defID > 0) {
      ResultSet rs = stmt.executeQuery(query);

      if (rs != null) {
        while (rs.next()) {
          // TimeFrame rows hold timestamps as strings, so Low and a non-null High are parsed and
          // wrapped in CriterionTimestamp; a null High stays null.
          if (rangeNr == RangeTIME) {
            String high = rs.getString("High");
            range.add(rs.getString("Sign")
                     ,rs.getString("Option")
                     ,new CriterionTimestamp(parseTimestamp(rs.getString("Low")))
                     ,(high == null) ? (null) :
                         new CriterionTimestamp(parseTimestamp(high)));
          }
          else
            range.add(rs.getString("Sign")
                     ,rs.getString("Option")
                     ,rs.getString("Low")
                     ,rs.getString("High"));
        }
        rs.close();
      }
    }
  // Empty when the table has no rows for this definition.
  return(range);
  }

  /**
   * Opens its own statement on a connection from getConnection; both are closed here.
   */
  public static Range getRange(int defID, int rangeNr)
                throws SQLException
  {
    Range range = null;
    Connection conn = null;
    Statement  stmt = null;

    try {
      conn = getConnection();
      stmt = conn.createStatement();
      // Delegates to the Statement-based overload, so the same defID guard and row mapping apply.
      range = getRange(stmt, defID, rangeNr);
      stmt.close();
      conn.close();
      return(range);
    } catch(SQLException e) {
      try { stmt.close(); } catch(Exception e_) { }
      try { conn.close(); } catch(Exception e_) { }
      throw(e);
    }
  }

  /**
   * saveDefinition and deleteDefinition branch on this result; since it returns true, their
   * deactivate branches are never taken.
   */
  public static boolean erasableDefinition(Statement stmt, int defID)
         throws SQLException
  {
    // no check for existing measurements is done, so every Definition is erasable
  return(true);
  }

  public static void deactivateDefinition(Statement stmt, int defID)
         throws SQLException
  {
    // marks a Definition as deleted but does not remove data

    String Query = new StringBuffer().append("update \"Definition\" set \"DefinitionActive\"=false where \"ID_Definition\" =").append(defID).toString();
    // Runs on the caller's Statement, so it takes part in the caller's transaction and is undone
    // by its rollback.
    stmt.execute(Query);
  }

  /**
   * Stores one definition in a single transaction: inserts it when id is 0, otherwise updates it,
   * then replaces its time-frame rows and, for the type that selects SapDefinition, its
   * Definition_SAP row and extra ranges.
   */
  public static void saveDefinition(Definition def) throws SQLException
  {
    Connection conn = null;
    Statement  stmt = null;
    boolean update = false;

    try {
      conn = getConnection();
      // With auto-commit off, every insert, update and delete below becomes visible together at
      // the commit, or none does after the rollback in the catch.
      conn.setAutoCommit(false);
      stmt = conn.createStatement();

      // A definition that can't be erased would be deactivated and given id 0, so that the branch
      // below inserts a fresh row instead of overwriting it.
      if ((def.id != 0) && (!erasableDefinition(stmt,def.id)))
      {
        // Definition is in use and can not be removed
        // So mark it as deleted
        deactivateDefinition(stmt,def.id);
        def.id = 0;
      }

       // An id of 0 means the definition has no row yet.
       if (def.id == 0) {

         ResultSet rs = null;

         // DEFAULT stands for identity
         stmt.execute(new StringBuffer().append("insert into \"Definition\" values ( DEFAULT, ").append(def.app.id).append(",").append(escape(def.name)).append(",").append(escape(def.description)).append(",'").append(def.periodeType).append("','").append(def.definitionType).append("',").append(def.active).append(",").append(escape(formatDate(currentDate()))).append(",").append(escape(def.changedBy)).append(",").append(def.responseTimeLimit).append(",").append(def.percentageUptime).append(",").append(def.percentageSteps).append(",").append(def.excludeTimeLimit).append(",").append(def.serverGroup).append(")").toString());
         // The insert lists values by position, so their order must match the table's columns, and
         // ChangedDate is set to the current date rather than def.changedDate; the generated key
         // is read back into def.id before the range rows, which need it.
         def.id = getCurrentVal(stmt,"ID_Definition");
       }
       else {
         // Tells saveSapDefinition to update the existing Definition_SAP row instead of inserting
         // one.
         update = true;
         stmt.execute(new StringBuffer().append("update \"Definition\" set \"ID_Application\"=").append(def.app.id).append(",\"Name\"=").append(escape(def.name)).append(",\"Description\"=").append(escape(def.description)).append(",\"PeriodType\"='").append(def.periodeType).append("',\"DefinitionType\"='").append(def.definitionType).append("',\"DefinitionActive\"=").append(def.active).append(",\"ChangedDate\"=").append(escape(formatDate(currentDate()))).append(",\"ChangedBy\"=").append(escape(def.changedBy)).append(",\"ResponseTimeLimit\"=").append(def.responseTimeLimit).append(",\"PercentageUptime\"=").append(def.percentageUptime).append(",\"PercentageStepsBelowLimit\"=").append(def.percentageSteps).append(",\"ExcludeTimeLimit\"=").append(def.excludeTimeLimit).append(",\"ID_ServerGroup\"=").append(def.serverGroup).append(" where \"ID_Definition\"=").append(def.id).toString());
       }

       // Replaces all time-frame rows for the definition; def.timeFrame must not be null, because
       // saveRange calls size() on it.
       saveRange(stmt,RangeTIME,def.id,def.timeFrame);

       if (def.app.Type.equals("SAP")) {
         // Guards the cast below; throwing an SQLException sends the failure through the catch,
         // which rolls back everything written so far.
         if (!(def instanceof SapDefinition))
           throw new SQLException("SaveSapDefinition: Type error");
         saveSapDefinition(stmt,(SapDefinition)def,update);
       }

      stmt.close();
      // Commit must come before close so the work of the whole call is kept.
      conn.commit();
      conn.close();
      return;
    } catch(SQLException e) {
      try { stmt.close(); } catch(Exception e_) { }
      // Undoes every statement run since auto-commit was switched off.
      try { conn.rollback(); } catch(Exception e_) { }
      try { conn.close(); } catch(Exception e_) { }
      throw(e);
    }
}

  /**
   * Replaces a definition's rows in one range table: the old rows are deleted first, then one row
   * is inserted per item with an identity key, defID, sign, option, low and high. Low's runtime
   * type picks the formatting: a String is escaped as is, a CriterionTimestamp goes through
   * formatTimestamp, and anything else through toString.
   */
  private static void saveRange(Statement stmt,int rangeNr,int defID, Range range)
                throws SQLException
  {
    RangeItem ri = null;

    // Deleting first makes a save replace the set rather than add to it; an empty range leaves no
    // rows for defID.
    deleteRange(stmt,rangeNr,defID);

    for(int i = 0; i < range.size(); i++) {
      ri = range.get(i);
      // For option "EQ", High is not read and the ternary appends a null String, which
      // StringBuffer writes as the text null, so the row ends "...,<escaped low>,null)" and High
      // is stored as SQL NULL.
      if (ri.getLow() instanceof String) {
        stmt.execute(new StringBuffer().append("insert into \"")
                                       .append(RangeTable[rangeNr])
                                       .append("\" values (DEFAULT,")
                                       .append(defID).append(",")
                                       .append(escape(ri.getSign()))
                                       .append(",")
                                       .append(escape(ri.getOption()))
                                       .append(",")
                                       .append(escape((String) ri.getLow()))
                                       .append(",")
                                       .append((ri.getOption().equals("EQ"))?
                                                (null):
                                                (escape((String) ri.getHigh())))
                                       .append(")").toString());
      } else if (ri.getLow() instanceof CriterionTimestamp) {
        // Timestamps are turned into strings here, matching the parseTimestamp call that getRange
        // uses when reading them back.
        stmt.execute(new StringBuffer().append("insert into \"")
                                       .append(RangeTable[rangeNr])
                                       .append("\" values (DEFAULT,")
                                       .append(defID).append(",")
                                       .append(escape(ri.getSign()))
                                       .append(",")
                                       .append(escape(ri.getOption()))
                                       .append(",")
                                       .append(escape(formatTimestamp(
                                          ((CriterionTimestamp) ri.getLow()).getTime())))
                                       .append(",")
                                       .append((ri.getOption().equals("EQ"))?
                                                (null):
                                                (escape(formatTimestamp(
                                                 ((CriterionTimestamp) ri.getHigh()).getTime()))))
                                       .append(")").toString());
      } else {
        // Any other Low type is stored through its toString, so reading the row back yields a
        // String, not the original type.
        stmt.execute(new StringBuffer().append("insert into \"")
                                       .append(RangeTable[rangeNr])
                                       .append("\" values (DEFAULT,")
                                       .append(defID).append(",")
                                       .append(escape(ri.getSign()))
                                       .append(",")
                                       .append(escape(ri.getOption()))
                                       .append(",")
                                       .append(escape(ri.getLow().toString()))
                                       .append(",")
                                       .append((ri.getOption().equals("EQ"))?
                                                (null):
                                                (escape(ri.getHigh().toString())))
                                       .append(")").toString());
      }
    }
  }

  /**
   * Removes every row of the chosen range table for the definition; saveRange and deleteDefinition
   * both rely on it.
   */
  private static void deleteRange(Statement stmt,int rangeNr,int defID)
                throws SQLException
  {
    stmt.execute(new StringBuffer().append("delete from \"")
                                       .append(RangeTable[rangeNr])
                                       .append("\" where \"ID_Definition\"=")
                                       .append(defID).toString());
  }

  /**
   * Writes the Definition_SAP row and then the four extra range tables, all on the caller's
   * Statement and so inside its transaction.
   */
  private static void saveSapDefinition(Statement stmt, SapDefinition def
                                       ,boolean update)
    throws SQLException
  {
    String Query = null;

    // An update changes the existing row; a new definition gets an insert, whose values are
    // positional, id first and then the thirteen booleans, which append as true or false in the
    // table's column order.
    if (update) {
      Query = new StringBuffer()
              .append("update \"Definition_SAP\" set ")
              .append("\"IncludeTransactionTypeDIA\"=")      .append(def.DIA)
              .append(",\"IncludeTransactionTypeBTC\"=")     .append(def.BTC)
              .append(",\"IncludeTransactionTypeRFC\"=")     .append(def.RFC)
              .append(",\"IncludeTransactionTypeSPO\"=")     .append(def.SPO)
              .append(",\"IncludeTransactionTypeUPD\"=")     .append(def.UPD)
              .append(",\"IncludeTransactionTypeUPD2\"=")    .append(def.UPD2)
              .append(",\"IncludeTransactionTypeENQ\"=")     .append(def.ENQ)
              .append(",\"IncludeTransactionTypeAUTOABAP\"=").append(def.AUTOABAP)
              .append(",\"IncludeTransactionTypeBUFSYNC\"=") .append(def.BUFSYNC)
              .append(",\"IncludeTransactionTypeCPIC\"=")    .append(def.CPIC)
              .append(",\"IncludeTransactionTypeALE\"=")     .append(def.ALE)
              .append(",\"IncludeTimeGUI\"=")                .append(def.GUI)
              .append(",\"IncludeTimeNET\"=")                .append(def.NET)
              .append(" where \"ID_Definition\" =")    .append(def.id)
              .toString();
    }
    else
      Query = new StringBuffer()
              .append("insert into \"Definition_SAP\" values ( ")
              .append(def.id)        .append(",")
              .append(def.DIA)       .append(",")
              .append(def.BTC)       .append(",")
              .append(def.RFC)       .append(",")
              .append(def.SPO)       .append(",")
              .append(def.UPD)       .append(",")
              .append(def.UPD2)      .append(",")
              .append(def.ENQ)       .append(",")
              .append(def.AUTOABAP)  .append(",")
              .append(def.BUFSYNC)   .append(",")
              .append(def.CPIC)      .append(",")
              .append(def.ALE)       .append(",")
              .append(def.GUI)       .append(",")
              .append(def.NET)
              .append(")")
              .toString();

    stmt.execute(Query);

    // The ranges are saved after the row, each one replacing its table's rows for def.id.
    saveRange(stmt,RangeTCODE,def.id,def.TCode);
    saveRange(stmt,RangeREP,def.id,def.Report);
    saveRange(stmt,RangeBGREP,def.id,def.BatchReport);
    saveRange(stmt,RangeBGJOB,def.id,def.BatchJob);

  }

  /**
   * Removes one definition in a single transaction, first its dependent rows and then the
   * Definition row; any SQLException rolls everything back and is rethrown.
   */
  public static void deleteDefinition(int defID) throws SQLException {

    Connection conn = null;
    Statement  stmt = null;
    boolean update = false;

    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      stmt = conn.createStatement();

      if (!erasableDefinition(stmt,defID)) {
        // Definition is in use and can not be removed
        // So mark it as deleted
        deactivateDefinition(stmt,defID);
      } else {
        String appType = null;

        // The application type is looked up first because it decides which extra tables hold rows
        // for this definition.
        ResultSet rs = stmt.executeQuery(
                         new StringBuffer()
                         .append("select \"Applicationtype\" ")
                         .append("from \"Application\",\"Definition\" ")
                         .append("where ")
                         .append("\"Definition\".\"ID_Definition\" =")
                         .append(defID)
                         .append(" and ")
                         .append("\"Application\".\"ID_Application\"=")
                         .append("\"Definition\".\"ID_Application\"")
                         .toString());
        // Only the first column of the first row is used.
        rs.next();
        appType = rs.getString(1);
        rs.close();

        // Definitions of the type that selects SapDefinition own four extra range tables and a
        // Definition_SAP row, and all of these are removed before the Definition row.
        if (appType.equals("SAP")) {
          deleteRange(stmt,RangeTCODE,defID);
          deleteRange(stmt,RangeREP,defID);
          deleteRange(stmt,RangeBGREP,defID);
          deleteRange(stmt,RangeBGJOB,defID);

          stmt.execute(new StringBuffer()
                       .append("delete from \"Definition_SAP\" ")
                       .append("where \"ID_Definition\" =")
                       .append(defID).toString());
        }
        // The time-frame rows go before the Definition row itself, so the definition's own row is
        // the last one deleted.
        deleteRange(stmt,RangeTIME,defID);
        stmt.execute(new StringBuffer()
                     .append("delete from \"Definition\"")
                     .append(" where \"ID_Definition\" =")
                     .append(defID).toString());
      }
      stmt.close();
      conn.commit();
      conn.close();
      return;
    } catch(SQLException e) {
      try { stmt.close(); } catch(Exception e_) { }
      try { conn.rollback(); } catch(Exception e_) { }
      try { conn.close(); } catch(Exception e_) { }
      throw(e);
    }
  }

  /* returns all applications that have an applicationtype, or, if appID
     is not 0, only those of the same applicationtype as appID
  */
  public static ResultSet getApplications(int serverGroup, int appID)
                throws SQLException
  {
    // Example: appID 3 yields "... where \"Applicationtype\" = (select \"Applicationtype\" from
    // \"Application\" where \"ID_Application\" =3)", so all applications sharing application 3's
    // type are returned.
    String Query = "select * from \"Application\" where \"Applicationtype\" ";

    if (appID == 0)
      Query = new StringBuffer().append(Query).append("is not null").toString();
    else
      Query = new StringBuffer().append(Query)
              .append("= (select \"Applicationtype\" ")
              .append("from \"Application\"")
              .append(" where \"ID_Application\" =")
              .append(appID)
              .append(")").toString();
 return(executeQuery(Query));
 }

 public static ResultSet getApplication(int applicationId)
        throws SQLException
{
 // Returns all columns of the one application with this id through the inherited executeQuery.
 return(executeQuery(
         new StringBuffer()
         .append("select * from \"Application\"")
         .append(" where \"ID_Application\" =")
         .append(applicationId).toString()));
}

 /**
  * Sets the active flag back to true that deactivateDefinition clears, but runs through the
  * inherited execute rather than on a caller's Statement, so it is not part of any transaction
  * opened here.
  */
 public static void setDefinitionActive(int defID) throws SQLException {
   execute(new StringBuffer()
           .append("update \"Definition\" ")
           .append("set \"DefinitionActive\"= true ")
           .append("where \"ID_Definition\" =")
           .append(defID)
           .toString());
 }

}
