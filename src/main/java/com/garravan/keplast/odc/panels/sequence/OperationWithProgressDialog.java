/*
 * Wraps another long-running operation, forwarding begin, run and end to it, and sets up a modal
 * progress monitor titled from the message provider that shows the wrapped operation's message
 * without a cancel button. begin must precede end because end closes that monitor.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.keplast.odc.panels.ILongRunningOperation;
import com.garravan.keplast.odc.utils.IMessageProvider;

/**
 * Zeigt waehrend der Ausfuehrung der angegebenen Operation einen 
 * Fortschrittsdialog an.
 */
public class OperationWithProgressDialog implements ILongRunningOperation {

    private final IMessageProvider messageProvider;
    private final ILongRunningOperation operation;

    private KvProgressMonitor dialog;

    public OperationWithProgressDialog(IMessageProvider messageProvider, ILongRunningOperation operation) {
        this.messageProvider = messageProvider;
        this.operation = operation;
    }

    public void begin() {
        // The monitor is built in finally, so it exists for end even when the wrapped begin
        // throws.
        try {
            operation.begin ();
        } finally {
            String title = messageProvider.getString ("OperationWithProgressDialog.Title");
            dialog = new KvProgressMonitor(title , operation.getOperationMessage());
            dialog.setModal(true);
            dialog.hideCancelButton();
            dialog.pack();
        }
    }
    
    public void run() {
        operation.run ();
    }
    
    public void end() {
        // The wrapped end runs even if closing the monitor throws.
        try {
            dialog.close();
        } finally {
           operation.end ();
        }
    }

    public String getOperationMessage() {
        return null;
    }
}
