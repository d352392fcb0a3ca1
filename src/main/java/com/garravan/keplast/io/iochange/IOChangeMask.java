/*
 * Builds the IO change mask: a card-layout panel that holds an overview table of devices read from
 * PLC variables, plus three detail views. Menu commands reach IOChangeViewController through
 * IOChangeMenuController, and they switch cards. Selecting a table row writes the row's one-based
 * device index to the PLC and clears the shared isDataValid flag. A listener on the selected
 * device's HW path variable sets the flag again once the path is non-empty, then refreshes the
 * detail views and their menu entries. A locale change reloads the title, the column headers, the
 * detail views and the menu bar.
 */
package com.garravan.keplast.io.iochange;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class represents the whole IO Change Mask of the IO Change Program
 *
 * <b>Products:</b> Keplast <br>
 *
 */

public class IOChangeMask extends KvsMask implements KvTableSelectionListenerInterface
{

    /**
     * Bundle base name; changeLocale reloads it for the new locale.
     */
    public static String sRESOURCE_BUNDLE = "com.garravan.keplast.io.iochange.text.IOChangeMask_texts";

    /**
     * Loaded for the default locale at construction and replaced in changeLocale.
     */
    protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

    /** UID for serialisation                                                 */
    private static final long serialVersionUID = -5144497104987407301L;

    private HmiVariableService hmiService = HmiVariableService.getService();

    private String[] tableHeaders;

    protected IOChangeViewController viewController;

    protected IOChangeMenuController menuController;

    protected MenuBarInterface menuBar;

    protected IOChangeDetailView detailViewAIAO;

    protected IOChangeDetailView detailViewDIDO;
    
    protected IOChangeDetailView detailViewTI;

    private KvDefaultTableModel model;

    /**
     * Last handled table row; starting at -1 means a first selection of row 0 still counts as a
     * change.
     */
    private int iSelectedDevice = -1;

    /**
     * Loop temporaries filled per device while the constructor reads the device list.
     */
    private boolean bModified;

    private String sHWPath;

    private String sSerialNumber;

    private KvTable tableDevices = new KvTable();

    private KvPanel myPanel;

    private KVariable kVarSelectedDeviceHWPath;

    private KVariable kvarIECDeviceIdx;

    /**
     * Static, so it is shared by all instances; it is false from a row selection until the PLC
     * reports a non-empty HW path.
     */
    private static boolean isDataValid = false;



    /**
     *
     * Get method for isDataValid
     *
     * @return gibt die isDataValid zurück.
     */
    public static boolean isDataValid()
    {
        return isDataValid;
    }



    public IOChangeMask()
    {

        setTitle(textBundle.getString("masktitle"));
        setIconName("/com/garravan/keplast/io/iochange/images/iochange.gif");

        CardLayout cardlayout = new CardLayout();
        myPanel = new KvPanel(cardlayout);
        myPanel.setLayout(cardlayout);

        // ///setup menu
        menuBar = createMenuBar();
        // The menu controller registers the view controller's cmd methods, and the view controller
        // needs the panel to switch cards, so both links are set before any menu command can fire.
        viewController = new IOChangeViewController();
        menuController = new IOChangeMenuController(viewController, menuBar);
        viewController.setMenuController(menuController);
        viewController.setView(myPanel);
        
        // Kept as a field so changeLocale can rewrite the same array and pass it to the model
        // again.
        tableHeaders = new String[3];
        tableHeaders[0] = textBundle.getString("headerName");
        tableHeaders[1] = textBundle.getString("headerSerialNr");
        tableHeaders[2] = textBundle.getString("headerModified");

        add(menuBar.getMenuComponent(), BorderLayout.SOUTH);

        // set size
        int[] headerWidth = { -1, -1, -1 };
        // Widths come from a pipe-separated setting; the default "400|200|80" gives 400, 200 and
        // 80, and missing tokens leave -1. A non-numeric token throws out of the constructor.
        String colWidthStr = Config.getStringProperty("IOChangeMask.TableWith", "400|200|80");
        StringTokenizer tokenizer = new StringTokenizer(colWidthStr, "|");
        int index = 0;
        while (tokenizer.hasMoreTokens())
        {
            headerWidth[index++] = (new Integer(tokenizer.nextToken())).intValue();
            // Stops after the third width, so extra tokens are ignored instead of overrunning the
            // array.
            if (index >= headerWidth.length)
                break;
        }

        tableDevices.setRowHeight(IPlastConstants.iDEF_LINE_HEIGHT);
        
        // Starts with no rows; rows are added from the PLC device list below.
        model = new KvDefaultTableModel(tableHeaders, null, headerWidth);

        tableDevices.setModel(model);
        // With single selection, valueChanged can take the first index as the selected device.
        tableDevices.setMultipleSelect(false);
        tableDevices.addTableSelectionListener(this);

        tableDevices.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {

                // at this place the code for item double click events

            }
        });


        //////////////// setup mask ////////////////

        detailViewAIAO = new IOChangeDetailView("system.sv_IOReplaceEndpoints.TYP[", 0);
        // Each view's name equals its menu item name: updateMenueBar enables or disables the item
        // by this name, and cmdDetailView matches these names.
        detailViewAIAO.setName("btnFilterAOAI");

        // The integer passed alongside the shared variable prefix differs per view (0, 1, 2).
        detailViewDIDO = new IOChangeDetailView("system.sv_IOReplaceEndpoints.TYP[", 1);
        detailViewDIDO.setName("btnFilterDIDO");

        detailViewTI = new IOChangeDetailView("system.sv_IOReplaceEndpoints.TYP[", 2);
        detailViewTI.setName("btnFilterTI");
        
        updateMenueBar(detailViewAIAO);
        updateMenueBar(detailViewDIDO);
        updateMenueBar(detailViewTI);

        // Detail stays disabled until a row is selected.
        menuController.disableMenu("btnShowDetail");

        // Card names must match the names IOChangeViewController shows.
        myPanel.add(tableDevices.getScrollPanel(), "overview");
        myPanel.add(detailViewAIAO, "detailViewAIAO");
        myPanel.add(detailViewDIDO, "detailViewDIDO");
        myPanel.add(detailViewTI, "detailViewTI");
        
        
        add(myPanel, BorderLayout.CENTER);

        try
        {
            // Receives the selected device index that valueChanged writes.
            kvarIECDeviceIdx = hmiService.getVariable("system.sv_IOReplaceSelectedDeviceIdx");

            kVarSelectedDeviceHWPath = hmiService.getVariable("system.sv_IOReplaceEndpoints.sDeviceHWPath");

            ValueChangedListener listener = new ValueChangedListener()
            {
                public void valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent event)
                {
                    // Events with any reason other than 0 are ignored.
                    if (!(event.getReason() == 0))
                    {
                        return;
                    }
                    // An empty path only marks data invalid and leaves the detail views as they
                    // were.
                    if (event.getVariable().getStringValue().equals(""))
                    {
                        isDataValid = false;
                    }
                    else
                    {

                        isDataValid = true;
                    
                        detailViewAIAO.updateTable();
                        detailViewDIDO.updateTable();
                        detailViewTI.updateTable();
                        
                        // Runs after updateTable, since the refreshed counters decide whether each
                        // view and its menu item are enabled.
                        updateMenueBar(detailViewAIAO);
                        updateMenueBar(detailViewDIDO);
                        updateMenueBar(detailViewTI);

                    }
                }
            };

            // The KVariable class object is looked up once through class$ and cached in
            // kVariableClass.
            HmiVariableService.registerVariable(kVarSelectedDeviceHWPath, null, listener, kVariableClass != null
                    ? kVariableClass
                    : (kVariableClass = class$("com.garravan.kemro.plc.variable.KVariable")));

        }
        catch (Exception ex)
        {

            // If a lookup fails, no listener is registered, but the mask is still built.
            ex.printStackTrace();
        }

        
        
        
        
        try
        {
            // The loop starts at 1, so table row r shows Device[r+1]; for example iCnt 4 yields
            // Device[1] to Device[3] as three rows.
            int iCnt = hmiService.getVariable("system.sv_IOReplaceDevices.iCnt").getIntValue();

            for (int i = 1; i < iCnt; i++)
            {

                KVariable kVarDeviceHWPath = hmiService.getVariable("system.sv_IOReplaceDevices.Device[" + i
                        + "].sHWPath");
                sHWPath = kVarDeviceHWPath.getStringValue();

                KVariable kVarDeviceSerialNumber = hmiService.getVariable("system.sv_IOReplaceDevices.Device[" + i
                        + "].sSerialNumber");
                sSerialNumber = kVarDeviceSerialNumber.getStringValue();

                KVariable kVarDeviceModified = hmiService.getVariable("system.sv_IOReplaceDevices.Device[" + i
                        + "].bModified");
                bModified = kVarDeviceModified.getBooleanValue();

                KvIconicItem itemModified;

                // Modified devices get a centered icon; others get an empty item, so every row
                // still has three cells.
                if (bModified)
                {
                    Image imageModified = PlastImageLoader.loadIcon("/com/garravan/keplast/io/iochange/images/modified.gif");
                    itemModified = new KvIconicItem(imageModified);
                    itemModified.setFixHeight(true);
                    itemModified.setCentered(true);
                }
                else
                {
                    itemModified = new KvIconicItem();
                }

                // Cell order must follow tableHeaders: name, serial number, modified.
                Object[] aRow = { sHWPath, sSerialNumber, itemModified };
                model.addRow(aRow);

            }

        }
        catch (Exception ex2)
        {

            // An exception ends the loop; rows added before it remain.
            ex2.printStackTrace();
        }

    }

    
    
    
    /**
     *
     * Method for update State of MenueItem by
     *
     * @param detailview
     */
        private void updateMenueBar(IOChangeDetailView detailview)
        {
            // Both counters at -1 disable the view and its menu entry; any other combination
            // enables them. cmdDetailView then shows the first enabled view.
            int icntLow = detailview.getICounterLow();
            int icntUp = detailview.getICounterUp();
            String myDetailName = detailview.getName();

            if (icntLow == -1 && icntUp == -1)
            {
                menuController.disableMenu(myDetailName);
                detailview.setEnabled(false);
            }
            else
            {

                menuController.enableMenu(myDetailName);
                detailview.setEnabled(true);
            }

        }

        
        
  
        
    static Class kVariableClass;



    /**
     * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }



    /**
     * The menu definition is chosen by the runtime class name, so a subclass gets the menu built
     * for its own name.
     */
    protected MenuBarInterface createMenuBar()
    {

        ApplMenuBuilder builder = new ApplMenuBuilder();

        return builder.buildMenu(this.getClass().getName());

    }



    /**
     *
     * This method is called when a table row is selected
     *
     * @param event the KvTableSelectionEvent
     */
    public void valueChanged(KvTableSelectionEvent event)
    {
        // Casts the event to KvListSelectionEvent; a value of -1 or less is handled as no
        // selection.
        int iSelectedDeviceTmp = ((KvListSelectionEvent) event).getFirstIndex();
        // Repeated events for the same row are dropped, so the PLC index is not rewritten.
        if (iSelectedDeviceTmp == iSelectedDevice)
            return;

        iSelectedDevice = iSelectedDeviceTmp;

        try
        {
            if (iSelectedDeviceTmp > -1)
            {

                menuController.enableMenu("btnShowDetail");
                // Cleared before the write, so isDataValid stays false until the HW path listener
                // sees the path for the new device.
                isDataValid = false;
                // iCnt+1, cause iCnt of variable starts from 0
                hmiService.writeValue(kvarIECDeviceIdx, new Integer(iSelectedDeviceTmp + 1));
            }
            else
            {

                // No row selected, so there is no device to show in detail.
                menuController.disableMenu("btnShowDetail");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
    }



    // ******************************************************************

    /**
     * sets the current locale for the mask.
     *
     * @param newLocale the new locale language, country, timezone, ... .
     *
     */
    protected void changeLocale(Locale newLocale)
    {
        try
        {

            textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, newLocale);
            setTitle(textBundle.getString("masktitle"));
            
            // Headers are rewritten in place and handed back to the model so the table shows the
            // new texts.
            if (model != null) {
                tableHeaders[0] = textBundle.getString("headerName");
                tableHeaders[1] = textBundle.getString("headerSerialNr");
                tableHeaders[2] = textBundle.getString("headerModified");
                model.setTableHeader(tableHeaders);
            }

            if (detailViewAIAO != null)
            {
                detailViewAIAO.changeLocale(newLocale);
            }
            if (detailViewDIDO != null)
            {
                detailViewDIDO.changeLocale(newLocale);
            }
            
            if (detailViewTI != null)
            {
                detailViewTI.changeLocale(newLocale);
            }

            // The menu bar is cast to LanguageChangedListener and notified with a null event.
            if (menuBar != null)
            {
                ((LanguageChangedListener) menuBar).languageChanged(null);
            }
        }
        catch (Exception ex)
        {
            // An exception here skips every update after the failing step.
            ex.printStackTrace();
        }

    }

}
