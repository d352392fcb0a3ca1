// Stands in for the host framework's profile entry of the histogram: the profile type (0 protocol,
// 1 graphic) and the text it shows.
package com.garravan.kemro.kvs.pdp.histogramm;

public class ProfileNode {
	private final int type;
	private String text = "";

	public ProfileNode(int type) { this.type = type; }

	public int getType() { return type; }
	public void setText(String text) { this.text = text; }
	public String toString() { return text; }
}
