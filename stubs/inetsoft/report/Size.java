// Stands in for the report library's page size (inches).
package inetsoft.report;

public class Size {
	public float width, height;

	public Size(float width, float height) { this.width = width; this.height = height; }
}
