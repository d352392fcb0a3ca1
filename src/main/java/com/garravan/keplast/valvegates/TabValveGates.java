/*
 * Builds one tab of the valve gate mask: a column header above eight ValveGate rows, where the tab
 * number picks which block of eight gates is shown. The constructor stores the tab number before
 * jbInit runs, because jbInit needs it for both the title key and the gate range. Texts come from
 * the shared resource bundle and are reloaded by changeLocale when the language changes.
 */
package com.garravan.keplast.valvegates;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;
import java.util.Locale;

public class TabValveGates extends KTabPanel
{

     protected static String sRESOURCE_BUNDLE =
          ValveGatesMask.sRESOURCE_BUNDLE;
    protected KPResourceBundle textBundle =
          KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

    private KvPanel panelContentNorth = new KvPanel();
    private KBox boxContent = new KBox(1);
    private ValveGateHeader header = new ValveGateHeader();

    private ValveGate[] valveGate = null;
    private String sVarNameDO = null;
    /**
     * One-based tab index; tab n shows gates 8n-7 through 8n and reads its title from key
     * "lTitleTabValveGate" followed by n.
     */
    private int iTabNumber = 0;

    public TabValveGates(int iTabNumber) throws Exception
    {
        super();
        this.iTabNumber = iTabNumber; 
        jbInit();
    }

    private void jbInit() throws Exception
    {
       sTabTitle = 
          textBundle.getString("lTitleTabValveGate" + iTabNumber);
        setDisplayLevel(IPlastUserLevels.LEVEL_PRODUCTION);

        add(panelContentNorth, BorderLayout.NORTH);
        // The vertical gap between header and rows is a quarter of the mask content gap.
        panelContentNorth.setLayout(
           new BorderLayout(
           0, PlastConstants.getMASK_CONTENT_GAP() / 4));

        // Spaltenüberschriften für Valve Gate
        header.updateTexte(textBundle);
        panelContentNorth.add(header, BorderLayout.NORTH);

        // Valve Gates, 8 pro Tab
        valveGate = new ValveGate[8];
        int iNumber = 0;
        // Loop index i is zero-based while the gate number is i+1; for tab 2, i runs from 8 to 15,
        // creating gates 9 to 16 in valveGate[0] to valveGate[7].
        for(int i = iTabNumber*8 - 8; i < iTabNumber*8; i++)
        { 
           sVarNameDO = "ValveGate1.do_ValveGate" + (i+1);
             valveGate[iNumber] = new ValveGate(i+1);
             boxContent.add(valveGate[iNumber]);
             iNumber++; 
        }

        // Rows sit below the header inside the north panel, which itself is placed at the tab's
        // north edge.
        panelContentNorth.add(boxContent, BorderLayout.SOUTH);
   }

    /**
     * Aktualisiert die Texte bei einem Sprachwechsel.
     *
     * @param locale neue Sprache
     */
    protected void changeLocale(Locale locale) 
    {
        try
        {
            
            // Only the bundle, the tab title and the header are refreshed here; the gate rows keep
            // the texts they already have.
            textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
            
            // Tabtitel aktualisieren
            sTabTitle = textBundle.getString("lTitleTabValveGate" + iTabNumber);
            
            // Headertexte aktualisieren
            header.updateTexte(textBundle);

        } 
        catch (Exception ex)
        {
            // Failures are printed and not rethrown, so a language change never fails the caller;
            // anything assigned before the failure stays assigned.
            ex.printStackTrace();
        }
    }


}
