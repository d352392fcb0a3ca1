// Stands in for the report library's page margin (inches): top, left, bottom, right; only left and right are
// read, so only they are kept.
package inetsoft.report;

public class Margin {
	public double left, right;

	public Margin(double top, double left, double bottom, double right) {
		this.left = left; this.right = right;
	}
}
