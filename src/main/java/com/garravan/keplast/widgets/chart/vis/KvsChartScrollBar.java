/*
 * Wraps a KvScrollbar in a panel between two square step buttons and keeps the buttons' enabled
 * state and the panel's own visibility in step with the bar. Each public setter passes a new value
 * to the inner bar only when it differs, then recomputes the button states. That recomputation
 * decides whether the bar can still move and, through the visibility mode, shows or hides the
 * panel, revalidating the parent when visibility flips. Values given to the bar are snapped to
 * multiples of the unit increment, so setIncrements should come before setValue.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class KvsChartScrollBar extends KvPanel {

    // ----------------------------------- static inner class -----------------------------------------------------------
    static class ChartScrollButton extends KvScrollButton {
        private Dimension mPreferredSize;
        final KvsChartScrollBar owner;

        private ChartScrollButton(final KvsChartScrollBar owner, int preferredButtonSize, int type) {
            super(type);
            this.owner = owner;
            mPreferredSize = new Dimension(preferredButtonSize, preferredButtonSize);
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    owner.mBar.scroll(getType());
                }
            });

        }

        public Dimension getPreferredSize() {
            return mPreferredSize;
        }

    }

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int VISMODE_WHEN_NEEDED = 0;
    public static final int VISMODE_ALWAYS = 1;
    public static final int VISMODE_NEVER = 2;

    /**
     * True when at least one step button is enabled, meaning the value is away from at least one
     * end; in VISMODE_WHEN_NEEDED it decides whether the panel is shown.
     */
    private boolean mBarVisibleNeeded = false;
    KvScrollbar mBar;
    private ChartScrollButton mBtn1;
    private ChartScrollButton mBtn2;
    private int mVisibleMode = VISMODE_WHEN_NEEDED;

    public KvsChartScrollBar(int direction) {
        setLayout(new BorderLayout());

        mBar = new KvScrollbar(direction) {
            // rounds the value to the nearest multiple of the unit increment
            public void setValue(int value) {
                int minInc = getUnitIncrement();
                // Adding half a unit before the integer division rounds to the nearest step: with
                // unit 5, a value of 12 gives 14/5*5 = 10 and a value of 13 gives 15/5*5 = 15.
                value = (value + minInc / 2) / minInc * minInc;
                // When rounding lands on the current value, super.setValue is skipped.
                if (super.getValue() != value) {
                    super.setValue(value);
                }
            }
        };
        // Every change the bar reports, including those caused by the step buttons, re-evaluates
        // which buttons can still move.
        mBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                updateScrollButtonEnabledState();
            }
        });
        // Buttons match the bar's cross-axis thickness: height for a horizontal bar, width for a
        // vertical one.
        int btnSize = (direction == HORIZONTAL) ? mBar.getPreferredSize().height : mBar.getPreferredSize().width;
        mBtn1 = new ChartScrollButton(this, btnSize, (direction == HORIZONTAL) ? 3 : 0);
        mBtn2 = new ChartScrollButton(this, btnSize, (direction == HORIZONTAL) ? 2 : 1);

        // Initial range 0..100 with 50 visible, kept until the setters replace it.
        mBar.setMinimum(0);
        mBar.setMaximum(100);
        mBar.setVisibleAmount(50);

        // The bar fills the centre and the buttons sit at the two ends along the scroll direction.
        add(mBar);
        add(mBtn1, (direction == HORIZONTAL) ? BorderLayout.WEST : BorderLayout.NORTH);
        add(mBtn2, (direction == HORIZONTAL) ? BorderLayout.EAST : BorderLayout.SOUTH);
    }

    public void setMinimum(int value) {
        if (mBar.getMinimum() != value) {
            mBar.setMinimum(value);
            updateScrollButtonEnabledState();
        }
    }

    public void setMaximum(int value) {
        if (mBar.getMaximum() != value) {
            mBar.setMaximum(value);
            updateScrollButtonEnabledState();
        }
    }

    public void setVisibleAmount(int value) {
        // Clamps to the range width: with min 0 and max 100, a request of 150 becomes 100, so both
        // limits coincide and neither button stays enabled.
        value = Math.min(value, mBar.getMaximum() - mBar.getMinimum());
        if (mBar.getVisibleAmount() != value) {
            mBar.setVisibleAmount(value);
            updateScrollButtonEnabledState();
        }
    }

    public void setIncrements(int fineInc, int normalInc) {
        mBar.setUnitIncrement(fineInc);
        mBar.setBlockIncrement(normalInc);
    }

    public void setValue(int value) {
        if (mBar.getValue() != value) {
            mBar.setValue(value);
            updateScrollButtonEnabledState();
        }
    }

    private void updateScrollButtonEnabledState() {
        // Reset, then OR in both results, so the flag is true if either button can move. Example:
        // min 0, max 100, visible 100, value 0 gives limits 0 and 0, both buttons are disabled and
        // the bar counts as not needed.
        mBarVisibleNeeded = false;
        mBarVisibleNeeded |= updateScrollButtonEnabledState(mBtn1, mBar.getMinimum());
        // The upper limit is maximum minus visible amount, the largest value the bar can reach.
        mBarVisibleNeeded |= updateScrollButtonEnabledState(mBtn2, mBar.getMaximum() - mBar.getVisibleAmount());
        updateVisibleState();
    }

    private void updateVisibleState() {
        boolean visibleOld = isVisible();
        switch (mVisibleMode) {
        case VISMODE_WHEN_NEEDED:
            setVisible(mBarVisibleNeeded);
            break;
        case VISMODE_ALWAYS:
            setVisible(true);
            break;
        case VISMODE_NEVER:
            setVisible(false);
            break;
        }
        // The parent is revalidated only when visibility actually flipped, so its layout gives or
        // reclaims the bar's space.
        if (isVisible() != visibleOld) {
            getParent().validate();
        }
    }

    /**
     * Enables btn unless the value sits exactly on limit, repaints only when the state changes,
     * and returns the new state.
     */
    private boolean updateScrollButtonEnabledState(ChartScrollButton btn, int limit) {
        boolean enabled = btn.isEnabled();
        boolean enabledNew = mBar.getValue() != limit;
        if (enabled != enabledNew) {
            btn.setEnabled(enabledNew);
            btn.repaint();
        }
        return enabledNew;
    }

    public void addAdjustmentListener(AdjustmentListener adjustmentListener) {
        mBar.addAdjustmentListener(adjustmentListener);
    }

    /**
     * @param mode one of  {@link #VISMODE_WHEN_NEEDED}, {@link #VISMODE_ALWAYS},{@link #VISMODE_NEVER}
     */
    public void setVisibleMode(int mode) {
        // Takes effect at once, using the need flag from the last button update.
        mVisibleMode = mode;
        updateVisibleState();
    }

    public int getVisibleMode() {
        return mVisibleMode;
    }
}
