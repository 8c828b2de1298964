/*
 * Holds one data view's settings so entries can be joined across data views. handleConfigUpdate
 * first checks a non-primary source. It warns if the view has no join rules. When the join rules
 * do not map DNs, it also warns if there are no attribute rules for "dn". These checks only log
 * warnings. Unless checkOnly is set, it then copies the view's routing policies, attribute rules,
 * flags, prefix and join rules into this object. If the view has no join rules, it builds a
 * default JoinRules.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;

import java.util.LinkedList;

public class JoinSource implements ConfigChangeListener
{
   /**
    * Shared zero-length String array.
    */
   public static String[] STRING_ARRAY = new String[0];

   DataView dataView;
   private AttributeRoutingPolicy retrievable;
   private AttributeRoutingPolicy storable;
   private AttributeRoutingPolicy filtrable;
   private AttributeRuleSequence attributeRules;
   private boolean sharedEntries;
   private boolean bind;
   String prefix;
   boolean primary;
   private JoinRules theJoinRules;

   /**
    * The given prefix lasts only until the first full config update, which replaces it with
    * dataView.prefix.
    */
   public JoinSource(String prefix, DataView dataView, boolean primary)
   {
      this.dataView = dataView;
      this.prefix = prefix;
      this.primary = primary;
   }

   /**
    * Starts with the view's nickName as prefix; the routing policies, rules and flags stay null or
    * false until handleConfigUpdate copies them in.
    */
   public JoinSource(DataView dataView, boolean primary)
   {
      this.dataView = dataView;
      this.prefix = dataView.nickName;
      this.primary = primary;
   }

   // implementation of ConfigChangeListener interface

   /*
    * check whether the join sources have the necessary requirements for
    * join filters and rules to work. Also store necessary informaion
    * from the data view that will be needed by the join rules and join filters.
    */
   
   public void handleConfigUpdate(ConfigEntry config, boolean checkOnly) throws ConfigException 
   {
      // The checks apply only to non-primary sources; a primary source skips straight to storing.
      if (!primary) {
         if (dataView.theJoinRules == null) {
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, 
                     "Join rules missing in data view " + 
                     dataView.getName() + 
                     ". Entry aggregation will fail.");
         }
        
         boolean warn= true;
         // The dn-rule check is skipped when join rules are absent, which was already warned
         // about, and when the join rules map DNs.
         if (dataView.theJoinRules != null && !dataView.theJoinRules.isDNmapped()) {
            if (dataView.attributeRules == null) {
               Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                        "No dn rules for add in data view " + 
                        dataView.getName() + 
                        ". Virtual adds won't be supported.");
            
            } else {
               // A null list and an empty list both mean there are no dn rules, and either gives
               // the same warning as missing attribute rules.
               LinkedList l =
                  dataView.attributeRules.getAttributeRules("dn");
               if ((l == null) || (l.size() == 0)) {
                  Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                           "No dn rules for add in data view " + 
                           dataView.getName() + 
                           ". Virtual adds won't be supported.");
               }
            }
         }
      }

      // In check-only mode the warnings above are still logged, but no field is changed.
      if (checkOnly) return;

      // store the useful info from the data view locally
      attributeRules = dataView.attributeRules;

      retrievable = dataView.retrievable;

      storable = dataView.storable;

      filtrable = dataView.filtrable;

      sharedEntries = dataView.sharedEntries;

      bind = dataView.bind;

      // Overwrites the constructor's prefix, including the nickName default.
      prefix = dataView.prefix;

      theJoinRules = dataView.theJoinRules;

      // The fallback is built from the view's distribution server, so theJoinRules is non-null
      // after any full update, even when a warning about missing join rules was logged.
      if (theJoinRules == null) {
         theJoinRules = new JoinRules(dataView.distributionServer);
      }
   }
}
