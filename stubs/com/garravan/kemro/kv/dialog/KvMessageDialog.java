// Stands in for the host framework's KvMessageDialog: a dialog showing a message (a text, or a component)
// beside the icon of its message type (0 error, 1 information, 2 warning, 3 question, else none), with the
// buttons of its option type; the static show methods make, pack and show one (showModal waits until it
// is closed).
package com.garravan.kemro.kv.dialog;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvMultiLabel;
import com.garravan.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

public class KvMessageDialog extends KvDialog {

    private static final String[] ICONS = {"error32.gif", "info32.gif", "warning32.gif", "question32.gif"};
    private final Object message;

    public KvMessageDialog(Object message, int messageType, Image icon, int optionType, String title, boolean modal) {
        super(optionType, title, modal);
        this.message = message;
        Image img = loadIcon(messageType, icon);
        if (img != null) {
            KvLabel l = new KvLabel();
            l.setImage(img);
            getContent().add(l, BorderLayout.WEST);
        }
        if (message instanceof Component) {
            getContent().add((Component) message, BorderLayout.CENTER);
        } else if (message != null) {
            getContent().add(new KvMultiLabel(message.toString()), BorderLayout.CENTER);
        }
    }

    /** The icon given, else the standard icon of the message type (null for none). */
    public static Image loadIcon(int messageType, Image icon) {
        if (icon != null) {
            return icon;
        }
        return messageType >= 0 && messageType < ICONS.length ? ImageLoader.loadStdIcon(ICONS[messageType]) : null;
    }

    protected String getRecordText() {
        return getTitle() + ": " + (message instanceof Component ? "" : String.valueOf(message));
    }

    private static KvMessageDialog show(Object message, int messageType, int optionType, String title, boolean modal,
            boolean wait, KvDialogInfoInterface info) {
        KvMessageDialog d = new KvMessageDialog(message, messageType, null, optionType, title, modal);
        d.setDialogInfoInterface(info);
        d.startInterrupted(wait);
        d.pack();
        d.showDialog();
        return d;
    }

    public static void showMessage(String message, String title, boolean modal, KvDialogInfoInterface info) {
        show(message, -1, 0, title, modal, false, info);
    }

    /** A message of the given type (0 error, 1 information, 2 warning, 3 question). */
    public static void showMessage(String message, String title, int messageType, boolean modal, KvDialogInfoInterface info) {
        show(message, messageType, 0, title, modal, false, info);
    }

    public static void showErrorMessage(String message, String title, boolean modal, KvDialogInfoInterface info) {
        show(message, 0, 0, title, modal, false, info);
    }

    public static void showInfoMessage(String message, String title, boolean modal, KvDialogInfoInterface info) {
        show(message, 1, 0, title, modal, false, info);
    }

    public static void showWarningMessage(String message, String title, boolean modal, KvDialogInfoInterface info) {
        show(message, 2, 0, title, modal, false, info);
    }

    public static void showQuestionMessage(String message, String title, boolean modal, KvDialogInfoInterface info) {
        show(message, 3, 1, title, modal, modal, info);
    }

    public static void showConfirmDialog(String message, String title, int optionType, boolean modal, KvDialogInfoInterface info) {
        show(message, 3, optionType, title, modal, false, info);
    }

    /** Shows the exception's text as an error. */
    public static void showException(Exception e, boolean modal, KvDialogInfoInterface info) {
        show(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString(), 0, 0, e.getClass().getName(), modal, false, info);
    }

    /** Shows the dialog and, when it is modal, waits until it is closed. */
    public static void showModal(Object message, int messageType, int optionType, String title, boolean modal, KvDialogInfoInterface info) {
        show(message, messageType, optionType, title, modal, modal, info);
    }
}
