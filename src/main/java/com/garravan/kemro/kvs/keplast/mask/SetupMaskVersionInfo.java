/*
 * Shows version strings as tree nodes once the PLC reports that initialisation is done. The
 * constructor registers a listener on the boolean variable system.sv_bInitDone. A change event
 * with reason 0 and a true value runs readVersionInfos, which fetches the strings from the
 * VersionInfoReader singleton, logs two of them, adds them as tree nodes and then writes the HMI
 * version into a catalogue item. Exceptions from registering, reading, writing and refreshing the
 * header are logged, not thrown.
 */
package com.garravan.kemro.kvs.keplast.mask;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.control.SetupMask;
import com.garravan.kemro.kvs.keplast.general.util.VersionInfoReader;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastUserLevels;

import java.util.Locale;

/**
 * Setup mask that shows the version information of HMI, CPU and device.
 *
 */
public class SetupMaskVersionInfo extends SetupMask
{

    ////////////////////////////////////////////////////////////////////////////
    // private members                                                        //
    ////////////////////////////////////////////////////////////////////////////
    private Category CAT;

    
    ////////////////////////////////////////////////////////////////////////////
    // instance initialization                                                //
    ////////////////////////////////////////////////////////////////////////////
    public SetupMaskVersionInfo()
    {
        // The logger is created first so that the catch blocks below can use it.
        CAT = Category.getInstance(SetupMaskVersionInfo.class.getName());
        setInputLevel(IPlastUserLevels.LEVEL_STARTUP);

        try
        {
            KVariable kvarInitDone = HmiVariableService.getService().getVariable("system.sv_bInitDone");
            ValueChangedListener listener = new ValueChangedListener()
            {
                public void valueChanged(ValueChangedEvent event)
                {
                    // Only events with reason 0 are handled; any other event returns before the
                    // value is read.
                    if (event.getReason() != 0)
                    {
                        return;
                    }
                    try
                    {
                        // Each handled event with a true value reads and adds the versions again;
                        // a false value does nothing.
                        if (event.getVariable().getBooleanValue())
                        {
                            readVersionInfos();
                        }
                    }
                    catch (Exception ex)
                    {
                        CAT.error("readVersionInfos failed - ", ex);
                    }
                }
            };
            HmiVariableService.registerVariable(kvarInitDone, null, listener, KBoolean.class);
        }
        catch (Exception ex)
        {
            // If the lookup or registration fails, the mask is still built but never receives
            // version nodes.
            CAT.error("Could not register system.sv_bInitDone", ex);
            ex.printStackTrace(System.err);
        }

    }

    
    ////////////////////////////////////////////////////////////////////////////
    // private methods                                                        //
    ////////////////////////////////////////////////////////////////////////////
    private void readVersionInfos() throws Exception
    {
        VersionInfoReader versionInfo = VersionInfoReader.getInstance();

        String sVersionKVS = versionInfo.getVersionInfoKePlastHMI();
        String sVersionHMICustomer = versionInfo.getVersionInfoHMICustomer();
        String sVersionHMIBase = versionInfo.getVersionInfoHMIBase();
        String sVersionIEC = versionInfo.getVersionInfoIEC();
        String sVersionCPU = versionInfo.getVersionInfoCPU();
        String sVersionCustomer = versionInfo.getVersionInfoCustomer();
        String sVersionDeviceSoftware = versionInfo.getVersionInfoDeviceSoftware();

        // Only the HMI customer and IEC versions are logged, each on its own line.
        CAT.info("\r\n   Version: KePlast.HMI: " + sVersionHMICustomer + "\r\n   Version: KePlast.IEC: " + sVersionIEC);
        // The first argument groups the nodes: the CPU and device software versions share 1, the
        // three HMI strings use 4 and the two IEC strings use 2. Only the device string is checked
        // for null.
        addTreeNode(1, sVersionCPU);

        //KePlast-HMI
        addTreeNode(4, sVersionKVS);
        addTreeNode(4, sVersionHMICustomer);
        addTreeNode(4, sVersionHMIBase);

        //KePlastIEC
        addTreeNode(2, sVersionIEC);
        addTreeNode(2, sVersionCustomer);

        //Geraet
        if (sVersionDeviceSoftware != null)
        {
            // A qualified call to the same static addTreeNode that the unqualified calls reach.
            SetupMask.addTreeNode(1, sVersionDeviceSoftware);
        }
        // Runs after the tree is filled, and it catches its own failures, so they do not reach the
        // listener's handler.
        writeHMIVersionIntoCatalogue();
    }


    ////////////////////////////////////////////////////////////////////////////
    // protected methods                                                        //
    ////////////////////////////////////////////////////////////////////////////
    protected void changeLocale(Locale locale)
    {
        super.changeLocale(locale);
        
        // The header is refreshed only while the mask is showing, and an error is logged so the
        // locale change itself still completes.
        if(isShowing())
        {
            try
            {
                updateHeader();
            }
            catch(Exception ex)
            {
                CAT.error("changeLocale: ", ex);
            }
        }
    }


    private void writeHMIVersionIntoCatalogue()
    {
        try
        {
            HmiIOService catService = HmiIOService.getService();
            // A null result or an item of another type ends in an exception, at the cast or at
            // setValue, that is logged below.
            KCatStringObj catVersionStringObj = (KCatStringObj) catService.getIOItem(0, "Application.KePlast.HMI.KVS.componentVersionString");

            // The value is read again from the reader through the same call that produced
            // sVersionKVS.
            catVersionStringObj.setValue(VersionInfoReader.getInstance().getVersionInfoKePlastHMI());
            catService.writeIOItem(catVersionStringObj);
        }
        catch(Exception ex)
        {
            CAT.error("writeHMIVersionIntoCatalogue: ", ex);
        }
    }

}
