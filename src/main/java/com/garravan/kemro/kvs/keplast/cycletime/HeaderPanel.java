/*
 * Shows the header row of the cycle time mask as five labels: movement, display caption, and the
 * actual, reference and difference value captions. Two mode fields choose which captions appear:
 * the display mode switches between a time view and a compare view, and the value mode picks the
 * reference caption in the compare view. All text is loaded from the cycle time resource bundle,
 * so a language change reloads every caption. The public setters change a mode and refresh only
 * the labels that mode affects.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;

/**
 * CycleTime headerpanel.
 */
public class HeaderPanel extends KvPanel implements LanguageChangedListener
{
    /**
     * Value mode 1 starts with the "Ref" reference caption; 0 and 2 give the limit and last
     * captions.
     */
    private int m_valueMode = 1;
    /**
     * Display mode starts at 4, which is not 3, so the header begins in the compare layout.
     */
    private int m_displayMode = 4;

    private KvsLabel m_movementLbl;
    private KvsLabel m_displayLbl;
    private KvsLabel m_actValueLbl;
    private KvsLabel m_refValueLbl;
    private KvsLabel m_diffValueLbl;

    /**
     * Sets up graphical elements.
     */
    public HeaderPanel()
    {
        super();
        buildGUI();
    }

    /**
     * build up GUI.
     */
    private void buildGUI()
    {
        this.setLayout(new KRatioLayout());

        m_movementLbl = new KvsLabel();
        m_displayLbl = new KvsLabel();
        m_displayLbl.setJustification(34);

        m_actValueLbl = new KvsLabel();
        m_actValueLbl.setJustification(34);
        // These start colours are only provisional: updateValueLabels, called through
        // languageChanged at the end of buildGUI, sets the colours again for the current display
        // mode.
        m_actValueLbl.setForeground(CycleTimeMask.GREEN);

        m_refValueLbl = new KvsLabel();
        m_refValueLbl.setForeground(CycleTimeMask.BLUE);
        m_refValueLbl.setJustification(34);

        m_diffValueLbl = new KvsLabel();
        m_diffValueLbl.setJustification(34);

        // The first and third numbers of the five constraints tile the row with no gap: 0+20,
        // 20+50, 70+10, 80+10 and 90+10, ending at 100.
        this.add("0, 0, 20, 100", m_movementLbl); //$NON-NLS-1$
        this.add("20, 0, 50, 100", m_displayLbl); //$NON-NLS-1$
        this.add("70, 0, 10, 100", m_actValueLbl); //$NON-NLS-1$
        this.add("80, 0, 10, 100", m_refValueLbl); //$NON-NLS-1$
        this.add("90, 0, 10, 100", m_diffValueLbl); //$NON-NLS-1$

        // Loads the first texts once all labels exist; the event argument is never read, so null
        // is accepted.
        languageChanged(null);
    }

    /** {@inheritDoc} */
    public void languageChanged(LanguageChangedEvent _event)
    {
        // set texts
        m_movementLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "movementLbl")); //$NON-NLS-1$
        m_movementLbl.repaint();
        // The movement caption depends on no mode, but the display and value captions are rebuilt
        // here so they match the current modes in the new language.
        updateDsiplayLbl();
        updateValueLabels();
    }

    /**
     * Updates texts of the value labels depending on reference value type and display mode.
     */
    private void updateValueLabels()
    {
        // In the time view the value labels show start, end and duration captions in the default
        // label colour, and the value mode is ignored.
        if (m_displayMode == 3)
        {
            m_actValueLbl.setForeground(KvConstants.DEF_LABEL_FONT_COL);
            m_refValueLbl.setForeground(KvConstants.DEF_LABEL_FONT_COL);
            m_actValueLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "actValueLblStart")); //$NON-NLS-1$
            m_refValueLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "refValueLblEnd")); //$NON-NLS-1$
            m_diffValueLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "diffValueLblDuration")); //$NON-NLS-1$
        } else
        {
            // The green and blue colours are set again here because an earlier switch to the time
            // view may have replaced them with the default colour.
            m_actValueLbl.setForeground(CycleTimeMask.GREEN);
            m_refValueLbl.setForeground(CycleTimeMask.BLUE);
            m_actValueLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "actValueLbl")); //$NON-NLS-1$
            m_diffValueLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "diffValueLbl")); //$NON-NLS-1$
            // Only the reference caption depends on the value mode; a value other than 0, 1 or 2
            // leaves its previous text in place.
            switch (m_valueMode)
            {
                case 0:
                    m_refValueLbl
                                    .setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "refValueLblLimit")); //$NON-NLS-1$
                    break;
                case 1:
                    m_refValueLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "refValueLblRef")); //$NON-NLS-1$
                    break;
                case 2:
                    m_refValueLbl
                                    .setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "refValueLblLast")); //$NON-NLS-1$
                    break;
                default:
            }
        }

        m_diffValueLbl.repaint();
        m_actValueLbl.repaint();
        m_refValueLbl.repaint();
    }

    /**
     * Updates text of the display label depending on display mode.
     */
    private void updateDsiplayLbl()
    {
        // Display mode 3 shows the time caption; every other mode shows the compare caption.
        if (m_displayMode == 3)
        {
            m_displayLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "displayLblTime")); //$NON-NLS-1$
        } else
        {
            m_displayLbl.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "displayLblCompare")); //$NON-NLS-1$
        }

        m_displayLbl.repaint();
    }

    /**
     * Sets display mode.
     * 
     * @param aDisplayMode
     *            display mode
     */
    public void setDisplayMode(int aDisplayMode)
    {
        // An unchanged mode returns at once, with no reloading of resources or repaints.
        if (m_displayMode != aDisplayMode)
        {
            m_displayMode = aDisplayMode;
            // A display mode change affects both the value captions and the display caption, so
            // both are refreshed.
            updateValueLabels();
            updateDsiplayLbl();
        }
    }

    /**
     * Sets reference value type.
     * 
     * @param aValueMode
     *            reference value type
     */
    public void setValueMode(int aValueMode)
    {
        if (m_valueMode != aValueMode)
        {
            // The value mode only affects the reference caption, so the display label is not
            // refreshed.
            m_valueMode = aValueMode;
            updateValueLabels();
        }
    }

}
