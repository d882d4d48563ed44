/*
 * Read-only access to four edge coordinates and the left and top margins.
 */
package render.core;

public interface Sizeable {

	public int getLeft();

	public int getTop();

	public int getRight();

	public int getBottom();

	public int getMarginLeft();

	public int getMarginTop();
}
