package com.garravan.kemro.kvs.keplast.control.user;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.LoginStateInterface;

/**
 * Special user manager to implement possible access rights
 * for read only mode, e.g. "simulate windows"
 */
 public class KPUserManager extends KvsUserManager implements ValueChangedListener
{
  private static Category CAT = Category.getInstance(KPUserManager.class.getName());

  /**
   * Flag indicating non-simulated Windows OS on which users are logged in with read-only access.
   */
  private boolean bReadOnlyLogin;

  private boolean bWindowsOS;

  private boolean bInitDone = false;

  public KPUserManager()
  {
    super();
    // Decided once at construction and never re-evaluated.
    bWindowsOS = (!KvToolkit.isVxWorks() && (SystemInfo.getOSType() != 4));
  }

  /**
   * @see com.garravan.kemro.kvs.control.KvsUserManager#login(com.garravan.kemro.plc.network.AbstractUser, com.garravan.kemro.plc.network.AbstractUser, boolean, boolean, boolean, com.garravan.util.LoginStateInterface, String)
   */
  public synchronized boolean login(AbstractUser newUser, AbstractUser oldUser, boolean localLevel, boolean override, boolean writeAccess, LoginStateInterface progressInfo, String confirmText) throws Exception
  {
    // Initialisation runs lazily on the first login, under the method lock, so the simulate
    // variable is registered only once.
    if(!bInitDone)
    {
      try
      {
        KVariable varSim = HmiVariableService.registerVariable("simulation.sv_bSimulate", this, KBoolean.class);
        // Reads from the PLC only when the registered value is false.
        if(!varSim.getBooleanValue())
        {
          HmiVariableService.getService().readValue(varSim);
        }
        bReadOnlyLogin = bWindowsOS && !varSim.getBooleanValue();
      }
      catch(Exception e)
      {
        // If the simulate flag cannot be read, Windows falls back to read-only logins.
        bReadOnlyLogin = bWindowsOS;
        if(bReadOnlyLogin)
        {
          CAT.warn("Could not obtain \"sv_bSimulate\" -> " +
                   "Users will be logged in without write access.");
        }
      }
      configureReadOnlyLogin();

      bInitDone = true;
    }
    if(bReadOnlyLogin)
    {
      CAT.info("Running on Windows but not simulated -> " +
               "Login \"" + newUser.getName() + "\" " +
               "without write access.");
      // Only narrows access: write access is forced off, never forced on.
      writeAccess = false;
    }
    return super.login(newUser, oldUser, localLevel, override, writeAccess, progressInfo, confirmText);
  }

	/**
   * Callback for changes of "simulation.sv_bSimulate"
   *
   * @see com.garravan.kemro.plc.event.ValueChangedListener
   */
  public void valueChanged(ValueChangedEvent event)
  {
  	if(event.getReason() != 0) return;
    try
    {
      // Keeps the read-only state in step with later changes of the simulate flag.
      bReadOnlyLogin = bWindowsOS && !event.getVariable().getBooleanValue();
    }
    catch(VartypeException e)
    {
      // Could not evaluate value of "simulation.sv_bSimulate"
      bReadOnlyLogin = bWindowsOS;
    }
    configureReadOnlyLogin();
  }

  /**
   * Sets the ReadOnlyLogin default value if bReadOnlyLogin is set
   * but does not overwrite the configuration.
   */
  private void configureReadOnlyLogin()
  {
    // Only sets a default, and only when read-only. Turning read-only off later does not remove
    // it.
    if(bReadOnlyLogin)
    {
      KvsConfig.getInstance().putDefault("ReadOnlyLogin", "true");
    }
  }
}
