// Stands in for the host framework's KvDialogInfoInterface: told the option a user pressed in a dialog
// (0 OK/Yes, 1 Cancel, 2 Help, others as a dialog defines); returns true to close the dialog.
package com.garravan.kemro.kv.dialog;

public interface KvDialogInfoInterface {

    boolean getPressedOption(int option);
}
