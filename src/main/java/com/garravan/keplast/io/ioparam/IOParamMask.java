/*
 * Builds the service-level IO parameter mask by counting how many of the outputs
 * IOParam.do_Output1 to 10 exist and adding tabs in blocks of three. For example, five existing
 * outputs give tabs 1 and 2. changeLocale reloads the text bundle and resets the title.
 */
package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.PlastImageLoader;

import java.util.Locale;

public class IOParamMask
    extends AbsTabMask {

  protected static String sRESOURCE_BUNDLE = "com.garravan.keplast.io.ioparam.text.IOParam_texts";
  protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);


  public IOParamMask() throws Exception {

    super();
    jbInit();
  }

  void jbInit() throws Exception {

    this.setSize(711, 504);

    setDisplayLevel(IPlastUserLevels.LEVEL_SERVICE);

    setTitle(textBundle.getString("lMaskTitleLong"));
    setIconName(PlastImageLoader.getImageNameInt("com.garravan.keplast.io.ioparam.images.iconIOParam.gif"));
    // Only existing outputs are counted, not the highest output number; outputs 2 and 9 alone give
    // a count of 2.
    int iNumberOfDO = 0;
    for (int i = 0; i < 10; i++) {
      String sVarNameDO = "IOParam.do_Output" + (i + 1);
      if (BaseMachineEquipment.doesVariableExist(sVarNameDO)) {
        ++iNumberOfDO;
      }
    }
    // The thresholds 1, 4, 7 and 10 open one more tab for each further three outputs. The fourth
    // tab appears only when all ten exist.
    if (iNumberOfDO > 0) {
      addTab(new TabIOParam1());
    }
    if (iNumberOfDO > 3) {
      addTab(new TabIOParam2());
    }
    if (iNumberOfDO > 6) {
      addTab(new TabIOParam3());
    }
    if (iNumberOfDO > 9) {
      addTab(new TabIOParam4());
    }
  }

  protected void changeLocale(Locale locale) {
    try {
      textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
      setTitle(textBundle.getString("lMaskTitleLong"));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
