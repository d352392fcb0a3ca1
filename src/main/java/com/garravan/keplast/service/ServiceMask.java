/*
 * Builds the service mask with a lubrication tab that is always added. An oil filter tab is added
 * only when device OilMaintenance1 exists, and an oil cooler tab only when that device also has
 * variable do_OilCooler. On a locale change, the text bundle is reloaded and the title is reset.
 */
package com.garravan.keplast.service;

import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.PlastImageLoader;

import java.util.Locale;

public class ServiceMask extends AbsTabMask
{
  protected static String sRESOURCE_BUNDLE = "com.garravan.keplast.service.text.Service_texts";
  protected KPResourceBundle textBundle;


  public ServiceMask() throws Exception
  {
    textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
    // The bundle must be loaded before jbInit, because jbInit reads the title from it.
    jbInit();
  }

  void jbInit() throws Exception
  {
    this.setSize(711,504);
    this.setDisplayLevel(IPlastUserLevels.LEVEL_PRODUCTION);
    this.setTitle(textBundle.getString("lMaskTitleLong"));
    this.setIconName(PlastImageLoader.getImageNameInt("com.garravan.keplast.service.images.iconServiceMask.gif"));

    this.addTab(new TabServiceLubrication());

    if (BaseMachineEquipment.doesDeviceExist("OilMaintenance1"))
    {
      this.addTab(new TabServiceOilFilter());

      if (BaseMachineEquipment.doesVariableExist("OilMaintenance1.do_OilCooler"))
      {
        this.addTab(new TabServiceOilCooler());
      }
    }
  }

  protected void changeLocale(Locale locale)
  {
    try
    {
      // If loading fails, the exception is printed and the previous bundle and title stay in
      // place.
      textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
      this.setTitle(textBundle.getString("lMaskTitleLong"));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
