/*
 * Loads a data set. construct writes state 1 to a new DataStateManager, calls the owner's
 * recipeLoad and keeps any exception thrown. finished writes state 0 back and passes the kept
 * exception to the listener, or null on success.
 */
package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.garravan.kemro.kvs.keplast.recipe.util.DataStateManager;
import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.util.Worker;

// loading in worker thread
class TIGDataSetLoadWorker extends  Worker{
  Exception exception;
  DataStateManager dsm;
  final TIGDataSetCommands owner;
  private final ExceptionListener listener;

  TIGDataSetLoadWorker(TIGDataSetCommands owner, ExceptionListener listener){
    this.owner = owner;
    this.listener = listener;
    exception = null;
    dsm = null;
  }

  public Object construct(){
    try{
      dsm = new DataStateManager();
      dsm.writeState (1);
      owner.recipeLoad();
    }
    catch (Exception e){
      e.printStackTrace();
      exception = e;
    }
    return null;
  }


  public void finished(){
    // dsm is still null here only if the DataStateManager constructor itself threw, so there is no
    // state to reset.
    if  (dsm != null){
      dsm.writeState (0);
    }
    listener.exceptionOccured (exception);
  }
}
