package com.garravan.keplast.widgets.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.widgets.chart.vis.KvsChartScrollBar;
import com.garravan.keplast.widgets.chart.vis.KvsWidChart;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;

import org.junit.Test;

public class ChartLayoutTest {

    /** A slave chart takes its master's x geometry although its rulers and scroll bars differ. */
    @Test
    public void slaveChartLinesUpWithItsMaster() {
        int[][] bounds = new int[2][];
        for (int linked = 0; linked < 2; linked++) {
            KvsChart master = new KvsChart();
            KvsChart slave = new KvsChart();
            slave.setCreateComponent(false, KvsChart.COMPID_RULERY_RIGHT);
            KvPanel screen = new KvPanel(new GridLayout(2, 1));
            screen.add(master.createChart());
            screen.add(slave.createChart());
            master.getComponent(KvsChart.COMPID_RULERY_LEFT).setPreferredSize(70, 10);
            slave.getComponent(KvsChart.COMPID_RULERY_LEFT).setPreferredSize(30, 10);
            master.setScrollBarVisibilityMode(KvsChartScrollBar.VISMODE_NEVER, KvsChartScrollBar.VISMODE_ALWAYS);
            slave.setScrollBarVisibilityMode(KvsChartScrollBar.VISMODE_NEVER, KvsChartScrollBar.VISMODE_NEVER);
            if (linked == 1) {
                master.setXAxisSlave(slave);
            }
            screen.setSize(500, 600);
            layOut(screen);
            Component a = find(master.getChart()), b = find(slave.getChart());
            bounds[linked] = new int[] { x(a, screen), a.getWidth(), x(b, screen), b.getWidth() };
        }
        assertNotEquals("unlinked charts differ", bounds[0][0], bounds[0][2]);
        assertEquals("x", bounds[1][0], bounds[1][2]);
        assertEquals("width", bounds[1][1], bounds[1][3]);
        assertEquals("the master keeps its place", bounds[0][0], bounds[1][0]);
    }

    /** Lays out the tree as a window's validation does, parents before their children. */
    private static void layOut(Container c) {
        c.doLayout();
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                layOut((Container) child);
            }
        }
    }

    private static Component find(Container c) {
        for (Component child : c.getComponents()) {
            Component found = child instanceof KvsWidChart ? child : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int x(Component c, Container root) {
        return c == root ? 0 : c.getX() + x(c.getParent(), root);
    }
}
