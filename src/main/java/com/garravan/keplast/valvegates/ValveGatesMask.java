/*
 * Builds the valve gate mask, shown from the process-expert level. It counts how many of the
 * outputs ValveGate1.do_ValveGate1 to do_ValveGate24 exist and adds one TabValveGates tab per
 * started group of eight. A locale change reloads the text bundle and resets the title.
 */
package com.garravan.keplast.valvegates;

import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.PlastImageLoader;

import java.util.Locale;

public class ValveGatesMask extends AbsTabMask
{


  protected static String sRESOURCE_BUNDLE = "com.garravan.keplast.valvegates.text.Valvegates_texts";
  protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

  /**
   * Three slots for up to 24 outputs; the slot of any tab that is not created stays null.
   */
  private TabValveGates[] tabValveGates;



  public ValveGatesMask()
    throws Exception
  {
    jbInit();
  }


  void jbInit()
    throws Exception
  {
    setSize(711,504);

    setDisplayLevel( IPlastUserLevels.LEVEL_PROCESS_EXPERT );
    setTitle( textBundle.getString( "lMaskTitleLong" ) );
    setIconName(PlastImageLoader.getImageNameInt(
	        "com.garravan.keplast.valvegates.images.iconValveGate.gif"));


    int iNumberOfDOs = 0;
    StringBuffer sMachineName = null;

    // Only counts existing outputs. Gaps in the numbering still count, so if only outputs 1 and 20
    // exist, the count is 2 and a single tab is built.
    for( int i=0;i<24;i++ )
    {
      sMachineName = new StringBuffer( "ValveGate1.do_ValveGate").append( i+1 );
      if( BaseMachineEquipment.doesVariableExist( sMachineName.toString() ) == true )
      {
        iNumberOfDOs++;
      }
    }

    tabValveGates = new TabValveGates[3];

    // one tab for each started group of 8 valve gate outputs
    if( iNumberOfDOs > 0 )
    {
        tabValveGates[0] = new TabValveGates(1);
        addTab(tabValveGates[0]);
    }
    if( iNumberOfDOs > 8 )
    {
        tabValveGates[1] = new TabValveGates(2);
        addTab(tabValveGates[1]);
    }
    if( iNumberOfDOs > 16)
    {
        tabValveGates[2] = new TabValveGates(3);
        addTab(tabValveGates[2]);
    }
  }

  protected void changeLocale( Locale locale )
  {
    try
    {
      // If loading fails, the exception is printed and the previous bundle and title stay in
      // place.
      textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);

      setTitle( textBundle.getString( "lMaskTitleLong" ) );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
}
