// Stands in for the host framework's KvMaskAction: the action that a mask's change button fires; it runs
// onInvoke, which the mask's own action fills (the plain one shows the mask).
package com.garravan.kemro.kv.control;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class KvMaskAction extends AbstractAction {

    protected KvMaskAction(Component invoker) {
    }

    public void actionPerformed(ActionEvent e) {
        if (isEnabled()) {
            onInvoke(e);
        }
    }

    protected abstract void onInvoke(ActionEvent e);
}
