/*
 * A composite animation whose children sit in a listenable list. Each add or remove keeps a
 * name-to-animation map in step and recomputes the set's duration through the group controller.
 * Update, seek, reverse and speed calls are passed on to that controller, which is built with this
 * set.
 */
package siyi.util.animation;

import support.internal.animation.engine.group.GroupController;
import support.internal.collections.list.TrackingList;
import util.collections.ListenableList;
import util.collections.change.ListChange;

public final class AnimationSet extends Animation {
    private final ListenableList<AnimationItem> animations =
            new TrackingList<AnimationItem>() {
                @Override
                protected void onChanged(ListChange<AnimationItem> change) {
                    while (change.next()) {
                        // Pure reorderings are skipped, which leaves the name map and the duration
                        // untouched.
                        if (!change.wasPermuted()) {

                            // Handle removed animations
                            for (AnimationItem removedAnimation:change.getRemoved()) {
                                final String animationName = removedAnimation.getName();
                                if (animationName != null) {
                                    AnimationSet.this.getChildrenByName().remove(animationName);
                                }
                            }

                            // Handle added animations
                            for (AnimationItem addedAnimation:change.getAdded()) {
                                final String animationName = addedAnimation.getName();
                                if (animationName != null) {
                                    AnimationSet.this.getChildrenByName().put(animationName, addedAnimation.getValue());
                                }
                            }

                            // The duration is recomputed from the whole current list once per
                            // change step, not adjusted item by item.
                            AnimationSet.this.setDuration(AnimationSet.this.controller.computeDuration(AnimationSet.this.getAnimations()));
                        }
                    }
                }
    };

    /**
     * Although declared after the list, this field is set before any constructor body runs, so
     * addAll in the constructors can already use it.
     */
    final GroupController controller = new GroupController(this);

    public AnimationSet() { }

    public AnimationSet(double durationMS) {
        super (durationMS);
    }

    public AnimationSet(double durationMS, AnimationItem... animations) {
        super (durationMS);
        getAnimations().addAll(animations);
    }

    public AnimationSet(AnimationItem... animations) {
        getAnimations().addAll(animations);
    }

    @Override
    public void stop() {
        // A set nested in another animation cannot be stopped on its own; the exception is thrown
        // before any state changes.
        if (parent != null) {
            throw new IllegalStateException("Cannot stop when embedded in another animation");
        }

        // The controller is stopped only while the set is running, but super.stop() is called in
        // every state.
        if (getState()==Animation.State.RUNNING) {
            controller.stop();
        }

        super.stop();
    }

    public final ListenableList<AnimationItem> getAnimations() {
        return animations;
    }

    @Override void update(long fraction, long rawFraction) {
        controller.update(fraction);
    }

    @Override void seek(long time, long totalMS, boolean firePending) {
        // The finished flag is cleared and the time is set before the controller moves the
        // children to that time.
        setFinished(false);
        setTime(time);
        controller.seek(time, firePending);
    }

    @Override void setReversed(boolean b) {
        super.setReversed(b);
        controller.setReversed(b);
    }

    @Override void setSpeed(double speed) {
        super.setSpeed(speed);
        controller.onSpeedChanged();
    }
}
