/*
 * Axis-aligned source rectangle in u and v. clip turns it into a GridCell cut to 0..atUW and
 * 0..atVH, shrinking the screen size in proportion.
 */
package render.grid;

public class Span {

	public Span(float u0, float v0, float width, float height) {
		this.minU = u0;
		this.maxU = u0 + width;
		this.minV = v0;
		this.maxV = v0 + height;
	}

	public Span scale(float scale) {
		// Returns the same instance, not a copy, when the scale is 1.
		if (scale == 1)
			return this;
		float u0 = minU * scale;
		float v0 = minV * scale;
		float u1 = maxU * scale;
		float v1 = maxV * scale;
		return new Span(u0, v0, u1 - u0, v1 - v0);
	}

	/**
	 * Returns null when the span lies wholly outside. For span u -10..90, atUW 50 and onWidth 200:
	 * rightScale = 200 * 0.6 = 120, leftScale = 200 * 0.1 = 20, and the source becomes 0..50.
	 */
	public GridCell clip(float atUW, float atVH, float onWidth, float onHeight) {
		GridCell cell = new GridCell(onWidth, onHeight, this);
		if (maxU > atUW || minU < 0f) {
			if (minU >= atUW || maxU <= 0f)
				return null;
			if (maxU > atUW) {
				cell.rightScale = onWidth * toU(atUW);
				cell.srcRight = atUW;
			}
			if (minU < 0f) {
				cell.leftScale = onWidth * toU(0);
				cell.srcLeft = 0;
			}
		}
		if (maxV > atVH || minV < 0f) {
			if (minV >= atVH || maxV <= 0f)
				return null;
			if (maxV > atVH) {
				cell.bottomScale = onHeight * toV(atVH);
				cell.srcBottom = atVH;
			}
			if (minV < 0f) {
				cell.topScale = onHeight * toV(0);
				cell.srcTop = 0;
			}
		}
		return cell;
	}

	public float toV(float v) {
		return (v - minV) / (maxV - minV);
	}

	public float toU(float u) {
		return (u - minU) / (maxU - minU);
	}
	public float minU, maxU, minV, maxV;
}
