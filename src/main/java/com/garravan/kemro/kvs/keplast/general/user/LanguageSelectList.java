/*
 * Offers a labelled combo box of languages. A user choice is passed to the frame's setLanguage,
 * together with the current date locale when one is available. The panel also listens for language
 * changes from any source: it then relabels itself and selects the matching entry in the list.
 * While it does this, it detaches its own action listener, so the selection it makes is not
 * handled as a new user choice.
 */
package com.garravan.kemro.kvs.keplast.general.user;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kvs.control.LanguageModel;
import com.garravan.kemro.kvs.control.LocalEntry;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import espial.datasource.list.ListDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Locale;

/**
 * Panel to let user select from available languages.
 *
 **/

public class LanguageSelectList extends KvPanel  implements ActionListener, LanguageChangedListener {
    private KPBeanLayout beanLayout = new KPBeanLayout(true);
    protected KLabelTip  labelText = new KLabelTip();

    protected KvPopupComboListBox languageComboBox;

    protected LanguageModel  locales;

    /////////////////////////////////////////////////////////////////////////////
    //= construction/destruction ==============================================//
    //

    //= default =====================================================================
    //
    public LanguageSelectList() {
        super();

        setLayout(beanLayout);

        labelText.setCentered(false);
        // At design time a literal label is shown instead of looking up the text resource.
        labelText.setText(
            Beans.isDesignTime() ? "Language" : GlobalTextMan.getText("lTextLanguage"));

        //= init layout =================================================================
        //
        locales = new LanguageModel(false);

        // The combo box's model is the LanguageModel; languageChanged later relies on it being a
        // ListDataSource.
        languageComboBox = new KvPopupComboListBox(locales);

        //= preset current language ==================================================
        //
        languageComboBox.setSelectedItem(
            new LocalEntry(
                Locale.getDefault()));

        // Added only after the initial selection, so presetting the default locale does not
        // trigger actionPerformed.
        languageComboBox.addActionListener(this);


        //= default size setting =====================================================
        //
        languageComboBox.setPreferredSize(
            150,
            IPlastConstants.iDEF_FIELD_HEIGHT);

        this.setPreferredSize(-1,IPlastConstants.iDEF_LINE_HEIGHT);

        //= add to panel =================================================================
        //
        add(labelText);
        add(languageComboBox);

        // Only registered at run time; in a designer, language changes are not followed.
        if (!Beans.isDesignTime())
            KvLanguageManager.sharedInstance().addLanguageChangedListener(this);
    }

    /////////////////////////////////////////////////////////////////////////////
    //= eventhandling =====================================================================
    //

    //= ActionListener ===========================================================
    //
     public void actionPerformed(ActionEvent ae) {
        // When a separate date language exists, it is passed along unchanged, so only the display
        // language changes.
        if (KvLanguageSelector.isDateLanguageAvailable()) {
            KvFrame.getInstance().setLanguage(
                ((LocalEntry)languageComboBox.getSelectedItem()).getLocale(),
                LanguageManager.sharedInstance().getDateLanguage().getLocale()
            );
        }
        else {
            KvFrame.getInstance().setLanguage(
                ((LocalEntry)languageComboBox.getSelectedItem()).getLocale()
            );
        }
     }

    //= LanguageChangedListener ===================================================
    //
     public void languageChanged(LanguageChangedEvent ave) {
        labelText.setText(GlobalTextMan.getText("lTextLanguage"));
        Locale loc = Locale.getDefault();
        LocalEntry entry = new LocalEntry(loc);
        // Looks for the best entry in the list: first the full locale, then language plus country
        // with any variant dropped, then the language alone. For example de_AT with a variant
        // falls back to de_AT and then to de. The last candidate is selected even if the list does
        // not contain it.
        if (((ListDataSource)languageComboBox.getModel()).indexOf(entry) < 0) {
            loc = new Locale(loc.getLanguage(),loc.getCountry());
            entry = new LocalEntry(loc);
            if (((ListDataSource)languageComboBox.getModel()).indexOf(entry) < 0) {
                loc = new Locale(loc.getLanguage(),"");
                entry = new LocalEntry(loc);
            }
        }
        // Detaching around setSelectedItem keeps the selection made here from reaching
        // actionPerformed and setting the language a second time.
        languageComboBox.removeActionListener(this);
        languageComboBox.setSelectedItem(entry);
        languageComboBox.addActionListener(this);
        // Revalidates and repaints because the label text may have changed width.
        this.validate();this.repaint();
    }
}
