/*
 * Declares the drawing context that grids and canvases rely on: it produces textures from regions,
 * tiles or raw texture data, exposes the current and target surfaces and the front, back, stencil
 * and depth GPU textures, opens layers, allocates slots and keeps lifecycle listeners. Within
 * these files, CachedGrid calls drawRegion to build textures it keeps, DirectGrid calls cropRegion
 * on each request, and PatchBuilder obtains the context from the canvas. Being Releasable, it
 * redeclares releaseAll.
 */
package render.core;

import render.core.Texture.Usage;
import render.core.Texture.WrapMode;
import render.core.batch.Batch;
import render.core.gpu.GpuTexture;

public interface RenderContext extends Releasable {

	public SizedResourcePool getMatrix();

	public State getState();

	public boolean isBlending();

	public Texture getCurrentSurface();

	public Texture getTargetSurface();

	public GpuTexture getFrontTexture();

	public GpuTexture getBackTexture();

	public GpuTexture getStencilTexture();

	public int getDepth();

	public GpuTexture getDepthTexture();

	public boolean isReady();

	public Batch getBatch();

	public int allocateSlot(int wireCount, WrapMode repeat);

	public int countSlots(int wireCount, WrapMode repeat);

	public boolean isCompatible(Texture tex);

	public boolean accepts(ResourceSpec spec);

	public void detachListener(Lifecycle listener);

	public void attachListener(Lifecycle listener);

	public void recycle(Texture tex);

	public Handle resolveHandle(HandleRef ref);

	public void bindSurface(Texture tex);

	public Texture createSurface(int width, int height);

	public Texture createSurfaceWrapped(int width, int height, WrapMode repeat);

	public Layer openSubLayer(int depth, int textureCount, WrapMode repeat);

	public Layer openLayer(int width, int height, WrapMode repeat, boolean blending);

	public boolean supportsWrap(WrapMode repeat);

	public Texture drawRegion(Region2 region, Usage usage, WrapMode repeat);

	/**
	 * Each Flipped variant takes the same arguments as its plain counterpart, plus a flipY flag.
	 */
	public Texture drawRegionFlipped(Region2 region, Usage usage, WrapMode repeat, boolean flipY);

	public Texture cropRegion(Region2 region, WrapMode repeat);

	public Texture cropRegionFlipped(Region2 region, WrapMode repeat, boolean flipY);

	public Texture loadTexture(TextureData source);

	public Texture drawTiles(ResourceSpec spec, Usage usage, WrapMode repeat, int cols, int rows);

	public Texture drawTilesFlipped(ResourceSpec spec, Usage usage, WrapMode repeat, int cols, int rows, boolean flipY);

	public Entry lookupKey(State key);

	@Override
	public void releaseAll();
}
