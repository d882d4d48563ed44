/*
 * Maps a screen rectangle, relative to the draw position, onto a rectangle of source pixels.
 * PatchBuilder splits one such cell into per-tile cells and draws each with drawCell.
 */
package render.grid;

import render.core.Canvas2;
import render.core.Texture;

public class GridCell {

	public GridCell() {
	}

	public GridCell(float width, float height, Span texSpan) {
		this.leftScale = 0;
		this.rightScale = width;
		this.topScale = 0;
		this.bottomScale = height;
		this.srcLeft = texSpan.minU;
		this.srcRight = texSpan.maxU;
		this.srcTop = texSpan.minV;
		this.srcBottom = texSpan.maxV;
	}

	/**
	 * Linear map from a source x to a screen x, giving leftScale at srcLeft and rightScale at
	 * srcRight. For example, screen 0..100 over source 0..50 maps 25 to 50.
	 */
	public float interpolateX(float x) {
		return (leftScale * (srcRight - x) + rightScale * (x - srcLeft)) / (srcRight - srcLeft);
	}

	public float interpolateY(float y) {
		return (topScale * (srcBottom - y) + bottomScale * (y - srcTop)) / (srcBottom - srcTop);
	}

	public void drawCell(Texture tex, Canvas2 canvas, float x, float y) {
		canvas.drawQuad(tex, x + leftScale, y + topScale, x + rightScale, y + bottomScale, srcLeft, srcTop, srcRight,
				srcBottom);
	}

	// the pixel bounds of the desired quad on screen
	float leftScale;
	float rightScale;
	float topScale;
	float bottomScale;
	// the pixel bounds within the src texture
	float srcLeft;
	float srcRight;
	float srcTop;
	float srcBottom;
}
