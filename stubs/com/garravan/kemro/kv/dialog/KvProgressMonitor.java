// Stands in for the host framework's KvProgressMonitor: a dialog showing a note and a progress bar (0 to 100)
// while a job runs; it opens when it is made and closes with close(). Cancel ends it early unless hidden.
package com.garravan.kemro.kv.dialog;

import com.garravan.kemro.kv.widgets.KvLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class KvProgressMonitor extends KvDialog {

    private int progress;
    private final KvLabel bar = new KvLabel() {
        public void paint(Graphics g) {
            g.setColor(Color.blue);
            g.fillRect(0, 0, getWidth() * Math.max(0, Math.min(progress, 100)) / 100, getHeight());
            g.setColor(getForeground());
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    };

    public KvProgressMonitor(String title) {
        this(title, null);
    }

    public KvProgressMonitor(String title, String note) {
        super(0, title, false);
        okButton.setText("Cancel");
        if (note != null) {
            getContent().add(new KvLabel(note), BorderLayout.NORTH);
        }
        bar.setPreferredSize(new Dimension(200, 16));
        getContent().add(bar, BorderLayout.CENTER);
        pack();
        showDialog();
    }

    public void hideCancelButton() {
        okButton.setVisible(false);
    }

    public void setProgress(int percent) {
        progress = percent;
        bar.repaint();
    }

    protected void pressOption(int option) {
        close();
    }

    protected String getRecordText() {
        return "Progress: " + getTitle();
    }

    /** Without a showing frame the monitor is recorded and lies hidden on the root until close(), as it does on screen. */
    public void showDialog() {
        if (!com.garravan.kemro.kv.util.KvToolkit.getRoot().isShowing()) {
            getRecordedDialogs().addElement(getRecordText());
            com.garravan.kemro.kv.util.KvToolkit.getRoot().add(this, 0);
            return;
        }
        super.showDialog();
    }
}
