/*
 * Grid that builds one static, edge-clamped texture per tile on first request and keeps it in
 * cache, indexed row-major like regions. A cached texture is locked before reuse and rebuilt if it
 * turns out to be disposed; PatchBuilder.draw unlocks each texture after drawing it. releaseAll
 * frees every cached texture and empties its slot.
 */
package render.grid;

import render.core.Region2;
import render.core.RenderContext;
import render.core.Releasable;
import render.core.Texture;
import render.core.Texture.Usage;
import render.core.Texture.WrapMode;

public class CachedGrid extends BaseGrid implements Releasable {

	public CachedGrid(Region2 region, int maxSize) {
		super(region, maxSize);
		cache = new Texture[regions.length];
	}

	@Override
	public Texture getSurface(int col, int index, RenderContext context) {
		int cacheIndex = col + index * cols;
		Texture tex = cache[cacheIndex];
		if (tex != null) {
			tex.lock();
			if (tex.isDisposed()) {
				cache[cacheIndex] = null;
				tex = null;
			}
		}
		if (tex == null) {
			tex = context.drawRegion(regions[cacheIndex], Usage.STATIC, WrapMode.CLAMP_TO_EDGE);
			cache[cacheIndex] = tex;
		}
		return tex;
	}

	@Override
	public void releaseAll() {
		for (int i = 0; i != cache.length; i++) {
			if (cache[i] != null) {
				cache[i].releaseAll();
				cache[i] = null;
			}
		}
	}

	protected Texture[] cache;
}
