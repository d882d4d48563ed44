/*
 * Grid that keeps no textures: every getSurface call crops the tile's region through the context
 * with edge clamping.
 */
package render.grid;

import render.core.Region2;
import render.core.RenderContext;
import render.core.Texture;
import render.core.Texture.WrapMode;

public class DirectGrid extends BaseGrid {

	public DirectGrid(Region2 region, int maxSize) {
		super(region, maxSize);
	}

	@Override
	public Texture getSurface(int col, int row, RenderContext context) {
		Region2 tileRegion = regions[col + row * cols];
		return context.cropRegion(tileRegion, WrapMode.CLAMP_TO_EDGE);
	}
}
