/*
 * Callback pair that RenderContext can attach and detach as listeners.
 */
package render.core;

public interface Lifecycle {

	public void pause();

	public void resume();
}
