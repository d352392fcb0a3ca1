// Stands in for the host framework's KvDialog: a lightweight dialog (an internal window over the frame) with
// a content panel and a row of buttons: OK (option 0), Cancel (1, option types 1 and up) and Help (2, option
// types 2 and up, or when asked for). A pressed button tells its option to the dialog info interface, and
// the dialog closes unless that answers false (Help stays open and shows the help id). A modal dialog started
// "interrupted" blocks its caller until it closes.
// Without a showing frame (a test) a dialog does not open: it records its title and text (recorded dialogs)
// and answers the option set with setTestAnswer (default 0) as if its button were pressed, so that the code behind it runs:
// a dialog that blocks its caller at once, another after showDialog has returned, on the event thread.
package com.garravan.kemro.kv.dialog;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.ibm.log4j.Category;

import espial.awt.EInternalWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class KvDialog extends EInternalWindow implements ActionListener {

    protected static Category CAT = Category.getInstance(KvDialog.class.getName());
    private static final Vector<String> recorded = new Vector<String>();
    private static int testAnswer;

    protected KvPanel buttonPanel = new KvPanel(new GridLayout(1, 0, 4, 0));
    protected KvButton okButton = new KvButton("OK");
    protected KvButton cancelButton;
    protected KvButton helpButton;
    private final KvPanel content = new KvPanel(new BorderLayout());
    private KvDialogInfoInterface info;
    private boolean interrupted;
    private String helpID;
    private int value = -1;
    private boolean open;
    private SecondaryLoop loop;

    public KvDialog(int optionType, String title, boolean modal) {
        super(title);
        setModal(modal);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        if ((optionType & 3) >= 1) {
            cancelButton = new KvButton("Cancel");
            cancelButton.addActionListener(this);
            buttonPanel.add(cancelButton);
        }
        if ((optionType & 3) >= 2) {
            getHelpButton();
        }
        KvPanel south = new KvPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(buttonPanel);
        add(content, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    /** Sets the option (0 OK, 1 Cancel, 2 Help, ...) that dialogs answer while no frame is showing. */
    public static void setTestAnswer(int option) {
        testAnswer = option;
    }

    /** The titles and texts of the dialogs shown while no frame was showing, oldest first. */
    public static Vector<String> getRecordedDialogs() {
        return recorded;
    }

    public KvPanel getContent() {
        return content;
    }

    public KvButton getOkButton() {
        return okButton;
    }

    /** The Help button (added to the buttons when first asked for). */
    public KvButton getHelpButton() {
        if (helpButton == null) {
            helpButton = new KvButton("Help");
            helpButton.addActionListener(this);
            buttonPanel.add(helpButton);
        }
        return helpButton;
    }

    /** Adds a button to the row of buttons at the index. */
    public void addButton(Component b, int index) {
        buttonPanel.add(b, index);
    }

    /** Gives all buttons the width of the widest. */
    public void setButtonWidths() {
        int w = 0;
        for (Component c : buttonPanel.getComponents()) {
            w = Math.max(w, c.getPreferredSize().width);
        }
        for (Component c : buttonPanel.getComponents()) {
            c.setPreferredSize(new Dimension(w, c.getPreferredSize().height));
        }
        buttonPanel.invalidate();
    }

    public void setDialogInfoInterface(KvDialogInfoInterface info) {
        this.info = info;
    }

    /** Whether showDialog of a modal dialog waits until the dialog is closed. */
    public void startInterrupted(boolean b) {
        interrupted = b;
    }

    public void setHelpID(String id) {
        helpID = id;
    }

    /** The option last pressed, -1 before any. */
    public int getValue() {
        return value;
    }

    /** Sizes the dialog to its preferred size. */
    public void pack() {
        setSize(getPreferredSize());
        validate();
    }

    /** The text a recorded dialog is known by (its title). */
    protected String getRecordText() {
        return getTitle();
    }

    /** Opens the dialog over the frame (see the class comment for a test without frame). */
    public void showDialog() {
        if (!KvToolkit.getRoot().isShowing()) {
            recorded.addElement(getRecordText());
            final int option = testAnswer;
            Runnable answer = new Runnable() {
                public void run() {
                    KvButton b = option == 0 ? okButton : option == 1 ? cancelButton : option == 2 ? helpButton : null;
                    if (b != null) {
                        actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, null));
                    } else {
                        pressOption(option);
                    }
                }
            };
            if (interrupted && isModal()) {
                answer.run();
            } else {
                EventQueue.invokeLater(answer);
            }
            return;
        }
        if (getWidth() <= 0) {
            pack();
        }
        java.awt.Container root = KvToolkit.getRoot();
        setLocation(Math.max(0, (root.getWidth() - getWidth()) / 2), Math.max(0, (root.getHeight() - getHeight()) / 2));
        open = true;
        setVisible(true);
        if (interrupted && isModal()) {
            if (EventQueue.isDispatchThread()) {
                loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                loop.enter();
            } else {
                synchronized (this) {
                    while (open) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /** The option of a button (0 OK, 1 Cancel, 2 Help), -1 for another source. */
    protected int optionOf(Object source) {
        return source == okButton ? 0 : source == cancelButton && source != null ? 1 : source == helpButton && source != null ? 2 : -1;
    }

    public void actionPerformed(ActionEvent e) {
        int option = optionOf(e.getSource());
        if (option >= 0) {
            pressOption(option);
        }
    }

    /** Handles a pressed option: tells the info interface and closes unless it says no (or it was Help). */
    protected void pressOption(int option) {
        value = option;
        boolean close = option != 2;
        if (option == 2 && helpID != null) {
            KvHelpBroker.getInstance().showHelp(helpID);
        }
        if (info != null) {
            close = info.getPressedOption(option);
        }
        if (close) {
            closeDialog();
        }
    }

    /** Closes the dialog (and lets a blocked caller go on). */
    protected void closeDialog() {
        close();
    }

    public void close() {
        super.close();
        synchronized (this) {
            open = false;
            notifyAll();
        }
        if (loop != null) {
            loop.exit();
            loop = null;
        }
    }
}
