/*
 * Splits one GridCell into sub-cells, one per tile its source rectangle touches. Source edges are
 * moved into each tile's local coordinates, and screen edges are interpolated at the seams. The
 * constructor fills _cells row-major and draw walks the tiles in that same order. If any edge lies
 * outside the grid, _cells stays null and draw does nothing.
 */
package render.grid;

import render.core.Canvas2;
import render.core.RenderContext;
import render.core.Texture;

public class PatchBuilder {
	private int startCol, endCol, startRow, endRow;
	private GridCell[] _cells;

	public PatchBuilder(BaseGrid grid, GridCell cell) {
		// Source edges are rounded outward, so a fractional edge still selects every tile it
		// touches. The end lookup uses intervals closed on the right, so an edge lying exactly on
		// a seam adds no empty tile.
		int colStart = findCellIndex(floorInt(cell.srcLeft), grid.xStops);
		int colEnd = findCellIndexExclusive(ceilInt(cell.srcRight), grid.xStops);
		int rowStart = findCellIndex(floorInt(cell.srcTop), grid.yStops);
		int rowEnd = findCellIndexExclusive(ceilInt(cell.srcBottom), grid.yStops);
		if (colStart < 0 || colEnd < 0 || rowStart < 0 || rowEnd < 0)
			return;
		this.startCol = colStart;
		this.endCol = colEnd;
		this.startRow = rowStart;
		this.endRow = rowEnd;
		int cols = endCol - colStart;
		int rows = endRow - rowStart;
		// endCol and endRow are inclusive, hence the + 1. xubs and yubs hold the screen positions
		// of the seams between the chosen tiles.
		_cells = new GridCell[(cols + 1) * (rows + 1)];
		float[] xubs = new float[cols];
		float[] yubs = new float[rows];
		for (int ci = colStart; ci < colEnd; ci++)
			xubs[ci - colStart] = cell.interpolateX(grid.xStops[ci + 1]);
		for (int ri = rowStart; ri < rowEnd; ri++)
			yubs[ri - rowStart] = cell.interpolateY(grid.yStops[ri + 1]);
		int ri = 0;
		// Stops {0, 511, 1000} and source 100..700 give tiles 0 and 1. The first gets source
		// 100..511 and the second gets 511 - 510 = 1 to 700 - 510 = 190; the two meet on screen at
		// interpolateX(511).
		for (int ri0 = rowStart; ri0 <= rowEnd; ri0++) {
			float subHt = 0;
			float subTop = (ri0 == rowStart) ? cell.srcTop : grid.yStops[ri0];
			subTop -= grid.yOffsets[ri0];
			// subHt ends up as the tile-local bottom edge, not a height.
			subHt = ((ri0 == rowEnd) ? cell.srcBottom : grid.yStops[ri0 + 1]);
			subHt -= grid.yOffsets[ri0];
			float lby = (ri0 == rowStart) ? cell.topScale : yubs[ri0 - rowStart - 1];
			float uby = (ri0 == rowEnd) ? cell.bottomScale : yubs[ri0 - rowStart];
			for (int ci0 = colStart; ci0 <= colEnd; ci0++) {
				GridCell sub = new GridCell();
				sub.srcTop = subTop;
				sub.srcBottom = subHt;
				sub.topScale = lby;
				sub.bottomScale = uby;
				sub.srcLeft = (ci0 == colStart) ? cell.srcLeft : grid.xStops[ci0];
				sub.srcLeft -= grid.xOffsets[ci0];
				sub.srcRight = (ci0 == colEnd) ? cell.srcRight : grid.xStops[ci0 + 1];
				sub.srcRight -= grid.xOffsets[ci0];
				sub.leftScale = (ci0 == colStart) ? cell.leftScale : xubs[ci0 - colStart - 1];
				sub.rightScale = (ci0 == colEnd) ? cell.rightScale : xubs[ci0 - colStart];
				_cells[ri++] = sub;
			}
		}
	}

	private static int ceilInt(float x) {
		int intPart = (int) x;
		if (!(intPart >= x))
			intPart++;
		return intPart;
	}

	/**
	 * The (int) cast truncates toward zero, so negative fractions must step down: -1.5 becomes -2.
	 */
	private static int floorInt(float x) {
		int intPart = (int) x;
		if (!(intPart <= x))
			intPart--;
		return intPart;
	}

	private static int findCellIndex(int x, int[] stops) {
		for (int i = 0; i < stops.length - 1; i++) {
			if (stops[i] <= x && x < stops[i + 1])
				return i;
		}
		return -1;
	}

	private static int findCellIndexExclusive(int x, int[] stops) {
		for (int i = 0; i < stops.length - 1; i++) {
			if (stops[i] < x && x <= stops[i + 1])
				return i;
		}
		return -1;
	}

	public void draw(Canvas2 canvas, BaseGrid grid, float x, float y) {
		if (_cells == null)
			return;
		RenderContext context = canvas.getContext();
		int index = 0;
		for (int row = startRow; row <= endRow; row++) {
			for (int col = startCol; col <= endCol; col++) {
				Texture tex = grid.getSurface(col, row, context);
				_cells[index++].drawCell(tex, canvas, x, y);
				tex.unlock();
			}
		}
	}
}
