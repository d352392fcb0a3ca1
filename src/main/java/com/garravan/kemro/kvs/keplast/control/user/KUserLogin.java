/*
 * Static helpers that log users in and out through the shared UserManager. When UseAutoLogin is
 * set, activateKeySwitch attaches one listener to two configured digital inputs: a true value logs
 * in the AutoLoginUser and a false value logs out. Each login overload looks users up by name
 * among the UserManager's users and then calls _loginUser. The only shared state is the cached
 * auto-login user. setUserLevelVariable copies the level of each newly changed user into a PLC
 * variable.
 */
package com.garravan.kemro.kvs.keplast.control.user;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.util.Config;
import com.garravan.util.UserManager;

/**
 * This class is used to log in users automatically, e.g. by a key switch
 */
 public class KUserLogin
{
  protected static Category CAT = Category.getInstance("KUserLogin");
  /**
   * Read once when the class loads. If the property is absent, the no-argument login always
   * returns false.
   */
  private static String sLoginUser = Config.getStringProperty("AutoLoginUser", null);
  /**
   * Both key switch variable names fall back to the given defaults when their properties are
   * absent.
   */
  protected static String sKEY_SWITCH_PANEL = Config.getStringProperty("AutoLogin.digitalInputPanel", "system.Panel_ext_keyMem[0]");
  protected static String sKEY_SWITCH_ADDITIONAL = Config.getStringProperty("AutoLogin.digitalInput", "system.di_Keyswitch");
  /**
   * Filled on the first successful lookup by login() and reused for every later call.
   */
  private static AbstractUser autoLoginUser;
  private static ValueChangedListener listenerUserLogin = null;

  /**
   * Registers the key switch inputs for automatic login if UseAutoLogin is set
   */
  public static void activateKeySwitch()
  {
    if(Config.getBooleanProperty("UseAutoLogin", false))
    {  	
      listenerUserLogin = new ValueChangedListener(){
      	public void valueChanged(ValueChangedEvent event)
      	{
      		// Only events with reason 0 cause a login or logout; all other events are ignored.
      		if(event.getReason() != 0) return;
      		try
      		{      			
      			// The same listener serves both inputs, so either switch can log in or log out.
      			if(event.getVariable().getBooleanValue())
      			{
      				login();
      			}
      			else
      			{
      				logout();
      			}
      		}
      		catch(Exception ex)
      		{
      			// Failures are only logged, and the listener stays registered.
      			CAT.warn(ex.getLocalizedMessage());
      		}
      	}
      };
       
      // Each input is registered in its own try block, so a failure on the panel input does not
      // stop registration of the additional input.
      try
      {
        HmiVariableService.getService().getVariable(sKEY_SWITCH_PANEL);        
        HmiVariableService.registerVariable(sKEY_SWITCH_PANEL, listenerUserLogin);              
      }
      catch (Exception e)
      {    	
        CAT.warn("Could not register keyswitch: \"" + sKEY_SWITCH_PANEL + "\" to automatic user login.");        
      } 

      try
      {
        HmiVariableService.getService().getVariable(sKEY_SWITCH_ADDITIONAL);    
        HmiVariableService.registerVariable(sKEY_SWITCH_ADDITIONAL, listenerUserLogin);
      }
      catch (Exception e)
      {    	
        CAT.warn("Could not register keyswitch: \"" + sKEY_SWITCH_ADDITIONAL + "\" to automatic user login.");        
      } 
    }
  }
  
  /**
  * Logs in the user configured by AutoLoginUser.
  */
  public static boolean login()
  {
  	if(sLoginUser == null)
  	{
  		CAT.warn("No login user defined");
  		return false;
  	}  	
    // The lookup runs only while nothing is cached yet.
    if(autoLoginUser == null)
    {
      autoLoginUser = findUserOnMachine(sLoginUser);
    }
    if(autoLoginUser == null)
    {
    	CAT.error("User "+sLoginUser+" not found on machine");
      return false;
    }
    // The result of _loginUser is ignored here, so true means the user was found, not that the
    // login succeeded.
    _loginUser(autoLoginUser);      
    return true;
  }
  
  /**
   * Unlike login(), this does not cache the user. A null name returns false without logging.
   */
  public static boolean login(String sUser)
  { 
  	if(sUser == null)
    {
  		return false;
    }
    AbstractUser loginUser = findUserOnMachine(sUser);
  	if (loginUser == null)
  	{
  		CAT.error("User "+sUser+" not found on machine");
  		return false;
  	}
    _loginUser(loginUser);
    return true;
  }
  
  public static boolean login(String sUser, String sPwd)
  {
    try
    {
      // An empty name is rejected. A null name throws here, which the catch below turns into
      // false.
      if (sUser.equals(""))
      {
        return false;
      }
      AbstractUser user = findUserOnMachine(sUser);
      // An unknown name still logs in, as a new SimpleUser holding the given password. A known
      // user must supply the exact stored password.
      if (user == null)
      {
        user = new SimpleUser(sUser);
        user.setPassword(sPwd);
      }
      else if(!user.getPassword().equals(sPwd))
      {       
      	CAT.info("Wrong password set for user: "+sUser);
      	return false;
      }
      return _loginUser(user);
    }
    catch (Exception ex)
    {
      // Any exception is logged and the method returns false.
      CAT.error(ex);
    }
    return false;
  }

  

  /**
   * Linear search with exact, case-sensitive matching. The first match wins, and null is returned
   * when nothing matches.
   */
  private static AbstractUser findUserOnMachine(String username)
  {
    AbstractUser[] usr = UserManager.getSharedInstance().getUsers();
    for(int i = 0; i < usr.length; i++)
    {
    	if (usr[i].getName().equals(username))
      {
        return usr[i];
      }
    }
    return null;

  }
   
  /**
   * Logs in the given user
   */
  private static boolean _loginUser(AbstractUser user)
  {
    if (user == null)
    {
      return false;
    }
    return UserManager.getSharedInstance().loginUser(user, HmiSystemService.getService().isLocalStation(), false, true);
  }

  public static void logout()
  {
  	UserManager.getSharedInstance().logoutCurrentUser();
  	
  }
  
  public static void setUserLevelVariable(String varName)
  {
    try
    {
      final KVariable var = HmiVariableService.getService().getVariable(varName);
      // Each call adds one more listener, and that listener keeps the variable looked up here.
      HmiUserService.getService().addUserChangedListener(new UserChangedListener(){
        public void userChanged(UserChangedEvent e)
        {
          AbstractUser user = e.getUser();
          // The level is written for levels up to 1, or for users with write permission. For
          // example, a level-3 user without write permission leaves the variable unchanged.
          if(user.getUserLevel()<=1 || user.hasWritePermission())
          {
             writeUserLevel(var, user.getUserLevel());
          }
        }
      });
    }
    catch(Exception e)
    {
      CAT.warn("cannot set userlevel variable",e);
    }
    
  }
  
  protected static void writeUserLevel(KVariable variableUserLevel, int userLevel)
  {
    try
    {
      HmiVariableService.getService().writeValidValue(variableUserLevel, new Integer(userLevel),false);
    }
    catch (Exception ex)
    {
      // Write failures are rethrown unchecked, so they reach whoever fired the user-change event
      // instead of being logged here.
      throw new UncheckedException("cannot write to userlevel variable", ex);
    }
  }
}
