/*
 * Splits a region into tiles no larger than maxSize on a side. Each tile reaches one border past
 * every internal seam, so neighbouring tiles overlap. The tiles' sub-regions are stored row-major
 * at ci + cols * ri. Subclasses turn a tile into a texture in getSurface, and draw passes a
 * GridCell to PatchBuilder, which splits it across tiles and fetches each surface.
 */
package render.grid;

import render.core.Canvas2;
import render.core.Region2;
import render.core.RenderContext;
import render.core.Texture;

public abstract class BaseGrid {

	public static final int DEFAULT_BORDER = 1;

	public BaseGrid(Region2 region, int maxSize) {
		this(region, maxSize, DEFAULT_BORDER);
	}

	public BaseGrid(Region2 region, int maxSize, int border) {
		// Caps border at maxSize / 4, so the step maxSize - 2 * border stays positive whenever
		// maxSize is above zero.
		if (border * 4 >= maxSize)
			border = maxSize / 4;
		int width = region.getWidth();
		int height = region.getHeight();
		// An axis that fits within maxSize gets no padding and a single stop interval.
		leftPad = (width <= maxSize ? 0 : border);
		topPad = (height <= maxSize ? 0 : border);
		xStops = computeStops(width, maxSize, leftPad);
		yStops = computeStops(height, maxSize, topPad);
		cols = xStops.length - 1;
		rows = yStops.length - 1;
		xOffsets = new int[cols];
		xEnds = new int[cols];
		yOffsets = new int[rows];
		yEnds = new int[rows];
		regions = new Region2[cols * rows];
		for (int ri = 0; ri != rows; ri++) {
			yOffsets[ri] = yStops[ri] - bottomInset(ri);
			yEnds[ri] = yStops[ri + 1] + topInset(ri);
		}
		for (int ci = 0; ci != cols; ci++) {
			xOffsets[ci] = xStops[ci] - leftInset(ci);
			xEnds[ci] = xStops[ci + 1] + rightInset(ci);
		}
		for (int ri = 0; ri != rows; ri++) {
			for (int ci = 0; ci != cols; ci++)
				regions[ci + cols * ri] = region.subRegion(xOffsets[ci], yOffsets[ri], xEnds[ci] - xOffsets[ci], yEnds[ri]
						- yOffsets[ri]);
		}
	}

	/**
	 * Width 1000, maxSize 512, border 1: step 510, num = 1507 / 510 = 2, stops {0, 511, 1000}. The
	 * constructor then makes column 0 cover 0..512 and column 1 cover 510..1000.
	 */
	private static int[] computeStops(int length, int maxSize, int border) {
		int targetSize = maxSize - 2 * border;
		int num = (length - 2 * border + targetSize - 1) / targetSize;
		int[] stops = new int[num + 1];
		stops[0] = 0;
		stops[num] = length;
		for (int i = 1; i < num; i++)
			stops[i] = i * targetSize + border;
		return stops;
	}

	private int leftInset(int ci) {
		return ci > 0 ? leftPad : 0;
	}

	private int topInset(int ri) {
		return ri < rows - 1 ? topPad : 0;
	}

	private int rightInset(int ci) {
		return ci < cols - 1 ? leftPad : 0;
	}

	private int bottomInset(int ri) {
		return ri > 0 ? topPad : 0;
	}

	protected abstract Texture getSurface(int col, int index, RenderContext context);

	public void draw(Canvas2 canvas, GridCell cell, float x, float y) {
		PatchBuilder pb = new PatchBuilder(this, cell);
		pb.draw(canvas, this, x, y);
	}

	protected final int leftPad;
	protected final int topPad;
	protected final int[] xStops;
	protected final int[] yStops;
	protected final int cols, rows;
	protected final int[] xOffsets;
	protected final int[] xEnds;
	protected final int[] yOffsets;
	protected final int[] yEnds;
	protected Region2[] regions;
}
