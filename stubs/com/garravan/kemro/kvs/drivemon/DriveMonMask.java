// Stands in for the host framework's drive monitor mask: a tree table of the drive axes named in the
// setting "DriveMonDevices" (device names, comma separated), each looked up in the PLC's hardware
// catalog through the device handler (class named by the setting "DriveMonDeviceHandler"; without one
// the device name is the catalog path). Selecting a row selects its axis; the menu of the mask
// (its menu file, see KvsMask.getMenuFile) holds the drive commands: "loadParameterLabel" calls the
// subclass's cmdLoadParameter(ActionEvent), "saveParameterLabel" its cmdSaveParameter(ActionEvent).
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.drivemon.xml.DeviceHandler;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;
import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DriveMonMask extends KvsMask implements KvTreeSelectionListenerInterface {
	/** An axis of the list: the catalog's axis, available when the catalog holds it. */
	public static class AxisEntry {
		private final KCatAxisObj axis;
		private final boolean available;

		AxisEntry(KCatAxisObj axis, boolean available) {
			this.axis = axis;
			this.available = available;
		}

		public KCatAxisObj getAxis() { return axis; }
		public boolean isAvailable() { return available; }
	}

	protected KvTreeTable m_treetable = new KvTreeTable();
	protected AxisEntry m_selectedAxis;
	private final Hashtable entries = new Hashtable();

	public DriveMonMask() {
		super();
		setTitle("Drives");
		setLayout(new BorderLayout());
		add(m_treetable, BorderLayout.CENTER);
		m_treetable.setHeader(new String[] { "Axis", "Device", "Catalog path", "Available" });
		m_treetable.addTreeSelectionListener(this);
	}

	public void onFirstShow() throws Exception {
		super.onFirstShow();
		add(getMenuBar().getMenuComponent(), BorderLayout.SOUTH);
		MenuController menu = new MenuController(getMenuBar());
		menu.registerMenuListener(this, "loadParameterLabel", "cmdLoadParameter");
		menu.registerMenuListener(this, "saveParameterLabel", "cmdSaveParameter");
		KvDefaultTreeTableNode root = new KvDefaultTreeTableNode(new Object[] { "Drives", "", "", "" });
		DeviceHandler handler = createDeviceHandler();
		for (StringTokenizer t = new StringTokenizer(Config.getStringProperty("DriveMonDevices", ""), ","); t.hasMoreTokens();) {
			String device = t.nextToken().trim();
			String path = handler == null ? device : handler.getPath(device);
			KCatBaseObj item = null;
			try {
				item = path == null ? null : HmiIOService.getService().getIOItem(0, path);
			} catch (Exception e) {
				CAT.info("Drive " + device + " not in the catalog");
			}
			AxisEntry entry = item instanceof KCatAxisObj ? new AxisEntry((KCatAxisObj) item, true) : new AxisEntry(new KCatAxisObj(path == null ? device : path, 0, device), false);
			KvDefaultTreeTableNode node = new KvDefaultTreeTableNode(new Object[] { entry.axis.getName(), device, entry.axis.getFullPath(), entry.available ? "yes" : "no" });
			entries.put(node, entry);
			root.add(node);
		}
		m_treetable.setModel(new KvDefaultTreeDataModel(root));
		validate();
	}

	private static DeviceHandler createDeviceHandler() {
		String name = Config.getStringProperty("DriveMonDeviceHandler");
		if (name == null) return null;
		try {
			return (DeviceHandler) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			CAT.warn("Device handler " + name + " not created", e);
			return null;
		}
	}

	/** Selects the axis of the selected row (none for the root). */
	public void valueChanged(KvTreeSelectionEvent event) {
		Object node = event.getPath() == null ? null : event.getPath().getLastPathComponent();
		m_selectedAxis = node == null ? null : (AxisEntry) entries.get(node);
	}
}
