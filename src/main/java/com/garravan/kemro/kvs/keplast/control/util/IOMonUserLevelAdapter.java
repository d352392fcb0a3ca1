/*
 * Keeps the IO monitor mask's force switch in step with the logged-in user's level. The
 * constructor looks up the mask and registers for user changes, and each change, or a new
 * threshold, recomputes the switch.
 */
package com.garravan.kemro.kvs.keplast.control.util;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.util.UserManager;

public class IOMonUserLevelAdapter implements UserChangedListener
{
  private int iForceUserLevel = IPlastUserLevels.LEVEL_SERVICE;
  private IOMon ioMonMask = null;
  
  public IOMonUserLevelAdapter()
  {
    ioMonMask = (IOMon) KvFrame.getInstance().getMaskInstance( "com.garravan.kemro.kvs.diag.iomon.IOMon" );
    UserManager.getSharedInstance().addUserChangedListener( this );
  }
  
  /**
   * Reapplies the rule at once with a null event, which userChanged does not read, so a new
   * threshold takes effect without waiting for a user change.
   */
  public void setForceUserLevel (int anUserLevel)
  {
    iForceUserLevel = anUserLevel;
    userChanged( null );
  }
  
  public int getForceUserLevel ()
  {
    return iForceUserLevel;
  }
  
  public void removeUserAdapter()
  {
     UserManager.getSharedInstance().removeUserChangedListener( this );
  }
  
  /**
   * enables forcing in the IO monitor if the current user level is high enough
   */
  public void userChanged( UserChangedEvent e )
  {
     // If no mask was found at construction, the adapter changes nothing; otherwise forcing is
     // enabled exactly when the user's level is at or above the threshold.
     if ( ioMonMask != null )
     {
       ioMonMask.setForceEnabled( (( UserManager.getSharedInstance().getCurrentUser().getUserLevel() >= iForceUserLevel ) ? true : false ) );
     }
  }
}// IOMonUserLevelAdapter
