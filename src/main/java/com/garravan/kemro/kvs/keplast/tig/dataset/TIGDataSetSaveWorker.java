/*
 * Saves a data set. construct calls the owner's recipeSave and records the outcome. finished
 * reports null to the listener on success, otherwise the exception that was caught.
 */
package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Worker;

// saving in worker thread
class TIGDataSetSaveWorker extends  Worker{
  private boolean saveOk;
  private Exception e;
  final TIGDataSetCommands owner;
  private final ExceptionListener listener;

  TIGDataSetSaveWorker(TIGDataSetCommands owner, ExceptionListener listener){
    this.owner = owner;
    this.listener = listener;
    saveOk = false;
    e = null;
  }

  public Object construct(){
    MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx","Save");
    try{
      // A false result is turned into a plain Exception with no message, so on any failure the
      // listener receives a non-null exception.
      if (owner.recipeSave() == true)
        saveOk = true;
      else
        throw new Exception();
    }catch(Exception ex){
      saveOk = false;
      e = ex;
    }
    return null;
  }

  public void finished(){
    if (saveOk==true)
      listener.exceptionOccured (null);
    else
      listener.exceptionOccured (e);
  }
}
