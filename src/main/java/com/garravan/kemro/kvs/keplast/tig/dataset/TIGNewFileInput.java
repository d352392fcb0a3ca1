/*
 * An input whose value, once the base KvInput has stored it, is passed with the listener to the
 * owner's newFile; that call's result is returned.
 */
package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.kemro.kvs.recipe.framework.KvInput;

class TIGNewFileInput extends KvInput{
    final TIGDataSetCommands owner;
    private final ExceptionListener listener;

    TIGNewFileInput(TIGDataSetCommands owner, ExceptionListener listener){
      this.owner = owner;
      this.listener = listener;
    }

    public boolean setModelValue(Object aValue){
        super.setModelValue(aValue);

        return owner.newFile(aValue,listener);
    }
  }
