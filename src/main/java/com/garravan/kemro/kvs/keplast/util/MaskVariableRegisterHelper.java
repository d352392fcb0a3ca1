/*
 * Collects the variables recorded in KVariable's mask-table stack between beginRegisterToMask and
 * an end call, then registers them. endRegisterToMask adds them to the communication group of the
 * enclosing KvsMask, while endRegisterTemporary puts them into a new group of their own. begin
 * pushes a fresh table and keeps any table already on top beneath it; endRegisterToMask pops it
 * and, when an outer table lies below, merges the new variables into that table instead of
 * registering. destroyRegisterToMask and destroyRegisterTemporary undo their matching end call
 * through the shared commGroup and variables fields.
 */
package com.garravan.kemro.kvs.keplast.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.Component;
import java.util.Vector;

public class MaskVariableRegisterHelper
{
   private static Category CAT =
      Category.getInstance(MaskVariableRegisterHelper.class.getName());

   /**
    * Set once and never reset, so begin works once per instance and a second call only logs an
    * error.
    */
   private boolean bBeginCalled = false;
   private Component owner = null;
   /**
    * Group used by the last end call; the destroy methods read it and clear it.
    */
   private Integer commGroup;

   /**
    * Only the variables this helper actually added, so destroyRegisterToMask removes just those.
    */
   private Vector variables;

   public MaskVariableRegisterHelper(Component owner)
   {
      this.owner = owner;
   }

   public void beginRegisterToMask()
   {
      if ( bBeginCalled )
      {
         CAT.error( "beginRegisterToMask already called for this instance" );
         return;
      }
      Vector old = KVariable.popVariablesInMaskTable();
      if ( old == null )
         //The vector was not on the stack, we need to accept that and create a new one
         KVariable.pushVariablesInMaskTable(null);
      else
      {
         //A vector was set, so we store the same one onto the stack
         KVariable.pushVariablesInMaskTable(old);
         //And create a new one
         KVariable.pushVariablesInMaskTable(null);
      }
      bBeginCalled = true;
   }

   /**
    * Returns the entries of newvector that oldvector does not contain, in their order; e.g. old
    * {a,b} and new {b,c} give {c}.
    */
   private Vector getNewOnes( Vector oldvector, Vector newvector )
   {
      Vector toadd = new Vector();
      //We have to add the new ones to the table
      for (int i = 0; i < newvector.size(); i++)
      {
         KVariable kvar = (KVariable) newvector.elementAt(i);
         if ( !oldvector.contains( kvar ) )
            toadd.addElement( kvar );
      }
      return toadd;
   }

   public void endRegisterToMask()
   {
      if ( !bBeginCalled )
      {
         CAT.error( "beginRegisterToMask not called for this instance" );
         return;
      }
      HmiVariableService s = HmiVariableService.getService();
      // Pops the table that beginRegisterToMask opened.
      Vector newvariables = KVariable.popVariablesInMaskTable();
      if ( newvariables == null )
      {
         CAT.error( "could not get the list of variables" );
         return;
      }
      // A second pop reaches the table that was on top before begin, if there was one.
      Vector oldvector = KVariable.popVariablesInMaskTable();
      //There is an old nested vector on the stack
      if ( oldvector != null )
      {
         // In a nested call, nothing is registered with a group; only the new variables are merged
         // into the outer table, which is pushed back so the outer end call sees them.
         variables = getNewOnes( oldvector, newvariables );
         for ( int i = 0; i < variables.size(); i++ )
            oldvector.addElement( variables.elementAt( i ) );
         KVariable.pushVariablesInMaskTable(oldvector);
         return;
      }
      KvsMask m = ComponentUtils.getParentMask(owner);
      if ( m != null ) {
         Integer maskgrp = m.getCommGroupId();
         // Stored before the null check, so a mask without a group leaves commGroup null.
         commGroup = maskgrp;
         if ( maskgrp == null )
         {
            CAT.error(
               "Mask " + m + " has no communication group ID, which should not happen" );
            return;
         }
         // The group is deactivated while variables are added and reactivated afterwards, even if
         // adding threw.
         s.deactivateGroup(maskgrp);
         try
         {
            Vector oldInMaskGroup = s.getVariablesInGroup(maskgrp);
            // Only variables not already in the mask group are added and remembered, so removing
            // them later leaves the mask's own variables in place.
            variables = getNewOnes(oldInMaskGroup, newvariables);
            s.addVariablesToGroup(maskgrp, variables);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            CAT.error(
               "error during adding variables to the mask commgroup");
         }
         s.activateGroup(maskgrp);
         CAT.info(
            "registering " + newvariables.size() +
            " variables during runtime to a mask");
         StringBuffer b = new StringBuffer();
         for (int i = 0; i < newvariables.size(); i++) {
            if (i != 0)
               b.append(", ");
            KVariable v = (KVariable)newvariables.elementAt(i);
            b.append( ( (SysVarTextObject) v) .getName());
         }
         CAT.info(b.toString());
      }
      else
      {
         // Without an enclosing mask nothing is registered; the skipped variable names are logged
         // as a warning.
         CAT.error(
            "Component " + owner.getName() + "not child of a KvsMask -> " +
            newvariables.size() + " variable registrations skipped");
         StringBuffer b = new StringBuffer();
         for (int i = 0; i < newvariables.size(); i++) {
            if (i != 0)
               b.append(", ");
            KVariable v = (KVariable)newvariables.elementAt(i);
            b.append( ( (SysVarTextObject) v) .getName());
         }
         CAT.warn(b.toString());
      }
   }

   public void destroyRegisterToMask()
   {
      if ( variables != null ) {
         // If no group was stored, the enclosing mask is looked up again to find it.
         if ( commGroup == null ) {
            KvsMask m = ComponentUtils.getParentMask(owner);
            if ( m != null )
               commGroup = m.getCommGroupId();
            if ( commGroup == null )
            {
               CAT.error(
                  "can not get commgroup for current mask -> can not remove " +
                  variables.size() + " variables from mask commgroup");
               return;
            }
         }
         HmiVariableService s = HmiVariableService.getService();
         try
         {
            s.removeVariablesFromGroup(commGroup, variables);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            CAT.error(
               "error during removing variables from the mask commgroup");
         }
         // Cleared so a repeated call logs an error instead of removing the variables a second
         // time.
         variables = null;
         commGroup = null;
      } else {
         CAT.error("can not remove temporary commgroup since it was never created");
      }
   }

   public void endRegisterTemporary(String groupname)
   {
      if ( !bBeginCalled )
      {
         CAT.error( "beginRegisterToMask not called for this instance" );
         return;
      }
      HmiVariableService s = HmiVariableService.getService();
      Vector newvariables = KVariable.popVariablesInMaskTable();
      // The whole popped table becomes a new group, e.g. groupname "plot" gives "temp_group_plot".
      String name = "temp_group_" + groupname;
      try {
         CAT.info(
            "registering " + newvariables.size() +
            " variables during runtime to commgroup " + name);
         // The id returned by addGroup is kept in commGroup for destroyRegisterTemporary.
         commGroup = s.addGroup(name, newvariables);
         s.activateGroup(commGroup);
      } catch (Exception ex) {
         ex.printStackTrace();
         CAT.error(
            "error during registering variables to a commgroup "+name);
      }
   }
   public void destroyRegisterTemporary()
   {
      if (commGroup != null)
      {
         HmiVariableService s = HmiVariableService.getService();
         CAT.info("removing temporary commgroup");
         // The group is deactivated before removal; commGroup and variables are cleared even if
         // the removal throws.
         s.deactivateGroup(commGroup);
         try {
            s.removeGroup(commGroup);
         } catch (Exception e) {
            e.printStackTrace();
            CAT.error("error during removing temporary commgroup");
         }
         commGroup = null;
         variables = null;
      } else {
         CAT.error("can not remove temporary commgroup since it was never created");
      }
   }
}
