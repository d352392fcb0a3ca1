/* Stands in for the host's KCatBaseObj: an item of the PLC's hardware catalog, with its path, node type and (for IO) the
 * variable it is mapped to. */
package com.garravan.kemro.plc.catalog;

public class KCatBaseObj {
	private final String path;
	private final NodeInfo nodeInfo;
	private String longName;

	/** The node type of a catalog item (e.g. 335 an operator panel, 100 a digital input). */
	public static class NodeInfo {
		private final int type;

		public NodeInfo(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public KCatBaseObj(String path, int nodeType, String longName) {
		this.path = path;
		this.nodeInfo = new NodeInfo(nodeType);
		this.longName = longName;
	}

	/** The last part of the path, e.g. "OP350C:1". */
	public String getName() {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public String getFullPath() {
		return path;
	}

	/** The name of the variable the item is mapped to, or its path. */
	public String getLongName() {
		return longName != null ? longName : path;
	}

	void setLongName(String longName) {
		this.longName = longName;
	}

	public NodeInfo getNodeInfo() {
		return nodeInfo;
	}

	public String toString() {
		return path;
	}
}
