/*
 * Dialog hosting a ProfileDisplayPanel. The constructor passes the panel the variable name so it
 * registers its change listeners, sets its axis direction and size, and places it in the center of
 * the dialog content.
 */
package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.BorderLayout;

public class ProfileDisplayDialog extends KvDialog{

    private KvPanel jPanel1 = new KvPanel();
    private ProfileDisplayPanel dispPanel1 = new ProfileDisplayPanel();

    public ProfileDisplayDialog(String title,String Var,boolean Direction)
    {
        super(0, title, true);
        dispPanel1.setVariable(Var);
        dispPanel1.setSize(700,400);
        dispPanel1.setDirection(Direction);
        jPanel1.add(dispPanel1);
        getContent().add(jPanel1, BorderLayout.CENTER);
    }
}
