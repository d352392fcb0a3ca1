/*
 * Modal setup dialog for the cycle time mask. It lets the user move well-known cycle components
 * between an available list and a selected list, set a tolerance percentage, and sort the
 * selection by start time. Callers fill the lists with setElements and set the tolerance before
 * showing it, then read getValue, getSelectedElements and getToleranceValue afterwards. The dialog
 * is its own info interface, so getPressedOption records the button used to close it. The sort
 * button is handled here, and every other action goes to the base dialog.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelElement;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.TreeScrollPane;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

/**
 * Setup dialog for cycle time mask.
 */
public class SetupDialog extends KvDialog implements KvDialogInfoInterface
{
    /**
     * Allows to sort the selected cycle components as they occur on the time axis.
     */
    static class Sorter extends AbstractTreeSort
    {
        final SetupDialog dialog;

        Sorter(SetupDialog dialog)
        {
            this.dialog = dialog;
        }

        /**
         * Returns true only when the left element's actual start is strictly smaller, so two
         * elements with equal starts give false.
         */
        protected boolean compare(Object aLeft, Object aRight)
        {
            CycleModelElement left = (CycleModelElement) aLeft;
            CycleModelElement right = (CycleModelElement) aRight;

            // everything is fine, if the time is in ascending order
            if (left.getActValueStart() < right.getActValueStart())
            {
                return true;
            }

            return false;
        }
    }

    private TreeScrollPane m_list;
    private KvPanel m_refValuePanel;
    private KvPanel m_buttonPanel;
    private KvButton m_sortButton;
    private KvsLabel m_txtLabel;
    private KvNumFieldStd m_valueFld;
    private KvsLabel m_unitLabel;

    /**
     * Holds the last option passed to getPressedOption, so getValue reports how the dialog was
     * closed.
     */
    private int m_option;

    /**
     * Constructor.
     */
    public SetupDialog()
    {
        super(2, MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "setupTitle"), true); //$NON-NLS-1$

        startInterrupted(true);

        buildGUI();

        setSize(650, 400);
        setDialogInfoInterface(this);
    }

    /**
     * Builds up the GUI.
     */
    private void buildGUI()
    {
        KvPanel content = getContent();
        m_list = new TreeScrollPane();
        content.add(m_list, BorderLayout.CENTER);
        m_refValuePanel = new KvPanel();
        m_buttonPanel = new KvPanel(new FlowLayout(FlowLayout.RIGHT));

        m_sortButton = new KvButton(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "btnSort")); //$NON-NLS-1$
        m_buttonPanel.add(m_sortButton);
        m_sortButton.addActionListener(this);
        m_list.addLeftListSouthPanel(m_refValuePanel);
        m_list.addRightListSouthPanel(m_buttonPanel);

        m_unitLabel = new KvsLabel("%");
        m_txtLabel = new KvsLabel(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "refSetLabel")); //$NON-NLS-1$
        // The tolerance field takes whole numbers of at most three digits, with a plausibility
        // range of 0 to 100 that matches the percent unit label.
        m_valueFld = new KvNumFieldStd();
        m_valueFld.setPostComma(0);
        m_valueFld.setPreComma(3);
        m_valueFld.setPreferredColumns(3);
        m_valueFld.setPlausibilityRangesString("0;100");

        m_refValuePanel.setLayout(new KRatioLayout());
        m_txtLabel.setJustification(32);
        m_unitLabel.setJustification(32);
        m_refValuePanel.add("0,0,70,100", m_txtLabel); //$NON-NLS-1$
        KvPanel panel = new KvPanel(new KvVerticalFlowLayout(1));
        panel.add(m_valueFld);
        m_refValuePanel.add("70,0,20,100", panel); //$NON-NLS-1$
        m_refValuePanel.add("90,0,10,100", m_unitLabel); //$NON-NLS-1$
    }

    /**
     * Gets option that has been selected to close dialog.
     * 
     * @return the option that has been pressed
     */
    public int getValue()
    {
        return m_option;
    }

    /**
     * Is used internal to store option.
     * 
     * @return true if the option is 0 or 1, otherwise false
     */
    public boolean getPressedOption(int aOption)
    {
        // The option is stored even when it is not 0 or 1, so getValue always returns the most
        // recent option.
        m_option = aOption;

        if (aOption == 0 || aOption == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Gets the value of the tolerance depending on reference value.
     * 
     * @return percentage value
     */
    public int getToleranceValue()
    {
        // The cast drops any fraction, so 12.7 becomes 12; the field is set to no decimal places
        // anyway.
        return (int) m_valueFld.getDoubleValue();
    }

    /**
     * Sets the value of the tolerance depending on reference value.
     * 
     * @param aPercent
     *            percentage value
     */
    public void setToleranceValue(int aPercent)
    {
        m_valueFld.setValue(aPercent);
    }

    /**
     * Sets modelelements to select.
     * 
     * @param elems
     *            modelelements to select
     */
    public void setElements(CycleModelElement[] elems)
    {
        // Components that are not well known go into neither list. A position of zero or below
        // puts an element in the available list, and a positive position puts it in the selected
        // list. For example, positions 0, 3 and -1 give two available and one selected. Both lists
        // keep the order of the input array.
        KvDefaultListModel model = new KvDefaultListModel();
        KvDefaultListModel modelSelected = new KvDefaultListModel();
        int cnt = elems.length;
        for (int i = 0; i < cnt; i++)
        {
            if (elems[i].isWellKnownComp())
            {
                if (elems[i].getPosition() <= 0)
                {
                    model.addData(elems[i]);
                } else
                {
                    modelSelected.addData(elems[i]);
                }
            }
        }
        m_list.setSelectedModel(modelSelected);
        m_list.setSelectionModel(model);
    }

    /**
     * Gets the selected modelelements of the list.
     * 
     * @return the selected modelelements of the list
     */
    public CycleModelElement[] getSelectedElements()
    {
        // The copy follows the selected list's current order, so a sort made with the sort button
        // is kept in the result.
        int cnt = m_list.getSelectedModel().getSize();
        CycleModelElement[] retVal = new CycleModelElement[cnt];
        for (int i = 0; i < cnt; i++)
        {
            retVal[i] = (CycleModelElement) m_list.getSelectedModel().getData(i);
        }
        return retVal;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource().equals(m_sortButton))
        {
            KvDefaultListModel selModel = m_list.getSelectedModel();
            // A list with zero or one entry is already in order, so nothing is rebuilt.
            if (selModel.getDataCount() > 1)
            {
                Object[] array = selModel.toArray();
                Sorter sorter;
                sorter = new Sorter(this);
                sorter.sort(array);
                // The model is emptied and refilled from the sorted copy, so the selected list
                // shows the components in ascending start time.
                selModel.removeAll();
                for (int i = 0; i < array.length; i++)
                {
                    selModel.addData(array[i]);
                }
            }
        } else
        {
            // Events from any other source go to the base dialog.
            super.actionPerformed(ae);
        }
    }
}
