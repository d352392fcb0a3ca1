/*
 * Fixed-size grid of graph nodes, addressed by column x and row y, carrying a version number
 * alongside.
 */
package com.garravan.keplast.odc.model.io.graph;

import com.garravan.keplast.odc.model.graph.Node;

public class NodeMatrix {
	private int version;

	private int columns;

	private int rows;

	private Node[][] nodes;

	public NodeMatrix(int version, int columns, int rows) {
		this.version = version;
		this.rows = rows;
		this.columns = columns;
		// Stored row-major, so put and get index as nodes[y][x].
		nodes = new Node[rows][columns];
	}

	public int getVersion() {
		return version;
	}

	public int getColumns() {
		return columns;
	}

	public void put(int x, int y, Node e) {
		nodes[y][x] = e;
	}

	/**
	 * Coordinates at or past the grid size return null; negative ones still reach the array.
	 */
	public Node get(int x, int y) {
		if (x >= columns) {
			return null;
		}
		if (y >= rows) {
			return null;
		}
		return nodes[y][x];
	}
}
