/*
 * Mirrors a PLC array of text-list entries into Java vectors of variables and keeps their number
 * equal to a length variable. The constructor resolves the length variable and, when a
 * changed-flag name is given, registers a listener on that flag. When the flag turns true,
 * listChanged reads the length, grows or shrinks the vectors through addLine and removeLine, reads
 * every variable's value, clears the flag and hands the vectors to the subclass's buildModel.
 * kVarData holds one vector per element name (a single vector when there are none), and all of
 * them keep the same length. Listeners added with addChangedListener are told about changes
 * through fireModelChanged.
 */
package com.garravan.kemro.kvs.keplast.tig.vartextlist;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.EventListenerList;

import java.util.Vector;

public abstract class AbstractVarTextListDataModel
{
   protected String sVarNameData = null;
   /**
    * Element names of one entry; name k is resolved into kVarData[k], so the order here fixes the
    * order of the vectors.
    */
   protected String[] ysElems = null;
   private KVariable kVarTextListLen = null;
   private KVariable kVarTextListChanged = null;

   protected EventListenerList listenerList = new EventListenerList();

   /** Data of textlist [Config][Elements] */
   protected Vector[] kVarData = null;
   /**
    * Scratch fields that addLine overwrites on every call; they carry no state between calls.
    */
   private KVariable kVarTemp = null;
   private String sElem = null;

   /**
    * Rebuilds only when the flag reads true, so a change back to false, such as the one
    * resetChangedFlag writes, does not start a second rebuild.
    */
   private ValueChangedListener lengthChangedListener = new ValueChangedListener()
   {
      public void valueChanged( ValueChangedEvent e ) {
         try {
            if (e.getVariable().getBooleanValue())
               listChanged();
         } catch (VartypeException ex) {
            ex.printStackTrace();
         }
      } 
   };

  /**
   * <code>addChangedListener</code>
   */
  public void addChangedListener(DataModelChangeListener l) {
    listenerList.add(DataModelChangeListener.class, l);
  }

  /**
   * <code>removeChangeListener</code>
   */
  public void removeChangedListener(DataModelChangeListener l) {
    listenerList.remove(DataModelChangeListener.class, l);
  }

  /**
   * Fires the <code>ChangeEvent</code> change event to all listeners.
   */
  protected void fireModelChanged(int reason) {
    // The list stores class and listener in pairs, so the walk steps by two from the end and
    // reaches the most recently added listener first; one event is created on first use and shared
    // by all listeners.
    Object[] listeners = listenerList.getListenerList();
    DataModelChangeEvent e = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DataModelChangeListener.class) {
        if (e == null) {
          e = new DataModelChangeEvent(this, reason);
        }

        ((DataModelChangeListener)listeners[i + 1]).stateChanged(e);
      }
    }
  }

  /**
   * Creates the data model and registers for changes of the text list.
   *
   * @param sVarNameListChanged name of the "list changed" flag variable, may be null
   * @param sVarNameListLen name of the list length variable
   * @param sVarNameData name of the data array variable
   * @param ysElems element names of one array entry, may be null
   */
  public AbstractVarTextListDataModel( String sVarNameListChanged, String sVarNameListLen, String sVarNameData, String[] ysElems ) {
    try
    {
      this.sVarNameData = sVarNameData;
      this.ysElems      = ysElems;
      int i;

      // Example: ysElems {"Text","Id"} gives two vectors, while null gives one vector that holds
      // whole entries.
      i=1;
      if(ysElems!=null) i=ysElems.length;

      kVarData = new Vector[i];


      for(i=0; i<kVarData.length; i++)
      {  kVarData[i] = new Vector(20);
      }

      kVarTextListLen = HmiVariableService.getService().getVariable( sVarNameListLen );

      if( sVarNameListChanged != null )
      {  kVarTextListChanged = HmiVariableService.getService().getVariable( sVarNameListChanged );
         // Without a changed-flag name nothing is registered, and the vectors stay empty until
         // listChanged is called some other way.
         HmiVariableService.registerVariable( kVarTextListChanged, null, lengthChangedListener, null );
      }
    }
    catch(Exception ex)
    { ex.printStackTrace();
    }

  }

  protected void listChanged() {
     try
     {
        // The length is read from the PLC first, so the comparison below uses its current value.
        HmiVariableService.getService().readValue( kVarTextListLen );

        // The first vector's size stands for all of them because addLine and removeLine change
        // every vector together. Example: length 3 with 5 lines held calls removeLine twice,
        // dropping entries 4 and 5.
        if( kVarTextListLen.getIntValue() < kVarData[0].size() )
        {  int           i, len;

           len = kVarData[0].size();
           for (i = kVarTextListLen.getIntValue(); i < len; i++)
              removeLine();
        }
        else if( kVarTextListLen.getIntValue() > kVarData[0].size() )
        {  int           i;

           // Example: 2 lines held and length 4 calls addLine(2) and addLine(3), which resolve
           // entries [3] and [4].
           for (i = kVarData[0].size(); i < kVarTextListLen.getIntValue(); i++)
              addLine( i );
        }

        System.out.println("read "+sVarNameData+" vars");

        for (int m = 0; m < kVarData.length; m++)
           HmiVariableService.getService().readValues( kVarData[m] );

        // The flag is cleared only after all values are read and before the subclass builds its
        // model.
        resetChangedFlag();
        buildModel(kVarData);
     }
     catch(Exception ex)
     {  ex.printStackTrace();
     }
  }


  protected void addLine(int i)
  {  try
     {  int  k;

        sElem = sVarNameData+"["+(i+1)+"]";

        if(ysElems!=null)
        {  sElem = sElem+".";
           for (k = 0; k < kVarData.length; k++)
           {  kVarTemp = HmiVariableService.getService().getVariable( sElem+ysElems[k] );
              kVarData[k].addElement(kVarTemp);
           }
        }
        else
        {  //one elem per text -> put into the first vector of the table
           kVarData[0].addElement(HmiVariableService.getService().getVariable( sElem ));
        }
     }
     catch(Exception ex)
     {  ex.printStackTrace();
     }
  }
  
  
  /**
   * Drops the last entry from every vector, which keeps them the same length.
   */
  protected void removeLine()
  {  int k;

     for (k=0; k<kVarData.length; k++)
     {  kVarData[k].removeElementAt( kVarData[k].size()-1 );
     }
  }
  protected void resetChangedFlag() {
     try
     {
        if( kVarTextListChanged != null ) {
           HmiVariableService.getService().writeValue( kVarTextListChanged, new Boolean (false), false);
        }
     }
     catch(Exception ex)
     {  ex.printStackTrace();
     }
  }
  /**
   * needs to be overridden to work with the data at any way...
   *
   * @param kVarData
   */
  protected abstract void buildModel( Vector[] kVarData );

  /**
   * Builds again from the variables already held, without reading the PLC.
   */
  public void rebuildModel()
  {  buildModel(kVarData);
    }
  }
