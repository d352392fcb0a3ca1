/*
 * Builds a panel holding a tree table of safety elements, each shown as a parent row with one
 * child row per condition. Every row carries a small square icon, green when its condition or
 * sub-condition is valid and red otherwise. The model is filled inside one write session and then
 * attached to the table. After that, parents with at least one true condition are expanded, and
 * the panel is sized from the number of rows.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableNodeInterface;
import com.garravan.keplast.odc.debug.safety.ODCSafetyElement;

import espial.datasource.ReadWriteAccess;
import espial.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public class KvTreeTableGenerator {

	private static final Color COLOR_NOT_OK = Color.red;
	private static final Color COLOR_OK = Color.green;
	private static final Color COLOR_LINES = Color.black;
	/**
	 * Created once, on first use by initImages, and shared by every later call.
	 */
	private static Image imageValid = null;
	private static Image imageInValid = null;

	public static KvPanel getTreePanel(Vector safetyEntries, PropertiesPanel propertiesPanel) {
		KvTreeTable treeTable = new KvTreeTable();
		KvPanel panel;
		KvTreeTableNodeInterface root;
		KvTreeModelInterface model;

		initImages();
		root = new KvDefaultTreeTableNode(1);
		model = new KvDefaultTreeDataModel(root);
		Vector vColExpand = new Vector();
		int allElementCount = 0;
		((ReadWriteAccess) model).writeBegin();

		for (int ele = 0; ele < safetyEntries.size(); ++ele) {

			ODCSafetyElement odcSafetyElement = (ODCSafetyElement) safetyEntries.elementAt(ele);
			// Registers the properties panel as listener on each element while its rows are built.
			odcSafetyElement.setListener(propertiesPanel);
			Vector vebcon = odcSafetyElement.getConditionVector();
			Vector vebval = odcSafetyElement.getBooleanConditionVector();
			KvTreeTableNodeInterface SubRoot = new KvDefaultTreeTableNode(1);

			if (odcSafetyElement.isSubConditionValid())
				SubRoot.setValueAt(0, new KvIconicItem(imageValid, odcSafetyElement
						.getDisplayName()));
			else
				SubRoot.setValueAt(0, new KvIconicItem(imageInValid, odcSafetyElement
						.getDisplayName()));

			for (int con = 0; con < vebcon.size(); ++con) {
				allElementCount = ++allElementCount;
				KvTreeTableNodeInterface son = new KvDefaultTreeTableNode(1);
				String str_con = (String) vebcon.elementAt(con);
				// The boolean vector is read at the same index as the condition vector, so it must
				// have at least as many entries.
				boolean bool_val = ((Boolean) vebval.elementAt(con)).booleanValue();
				if (bool_val) {
					// A parent is added once per true child, so it can appear several times in the
					// expand list; each occurrence expands the same node.
					vColExpand.addElement(SubRoot);
					son.setValueAt(0, new KvIconicItem(imageValid, str_con));
				} else {
					son.setValueAt(0, new KvIconicItem(imageInValid, str_con));
				}
				SubRoot.add(son, model);

			}

			// Counts the parent row after its children; for example, two elements with three
			// conditions each give 3+1+3+1 = 8 rows.
			allElementCount = ++allElementCount;
			root.add(SubRoot);

			treeTable.collapseNode(SubRoot);
		}
		((ReadWriteAccess) model).writeFinish();
		treeTable.setModel(model);

		KvTreeRendererInterface treeRenderer = (KvTreeRendererInterface) treeTable
				.getTreeRenderer();
		treeRenderer.setDrawLines(false);

		int[] columnWidth = new int[1];
		columnWidth[0] = 205;
		treeTable.setColumnWidths(columnWidth, false);
		treeTable.setSelectionEnabled(false);
		treeTable.setRootVisible(false);

		// Expands the elements that have a true condition after the model is set.
		for (int i = 0; i < vColExpand.size(); ++i)
			treeTable.expandNode((TreeNode) vColExpand.elementAt(i));

		treeTable.setHeaderRenderedAsRow(false);
		panel = new KvPanel();
		// Height is 38 pixels per counted row, so 8 rows give 304.
		panel.setPreferredSize(new Dimension(treeTable.getScrollPanel().getSize().width,
				allElementCount * 19 * 2));
		panel.add(treeTable);
		return panel;
	}

	/**
	 * Only imageValid is checked because both images are created together.
	 */
	private static void initImages() {
		if (imageValid == null) {
			imageValid = createImage(true);
			imageInValid = createImage(false);
		}
	}

	private static Image createImage(boolean OK) {
		// addNotify gives the frame a peer, which it needs before it can create an off-screen
		// image.
		Frame f = new Frame();
		f.addNotify();
		Image img = f.createImage(16, 16);
		Graphics g = img.getGraphics();
		g.setColor(COLOR_LINES);
		g.drawRect(0, 0, 15, 15);
		if (OK) g.setColor(COLOR_OK);
		else g.setColor(COLOR_NOT_OK);
		g.fillRect(1, 1, 14, 14);
		return img;
	}
}
