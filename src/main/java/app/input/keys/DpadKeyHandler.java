/*
 * Installs a key dispatcher that sends events down one of two paths, chosen by isDpadMode(). The
 * constructors register press and release handlers and an empty listener, save the existing
 * dispatcher in defaultHandler, then install dispatchKey. When isDpadMode() is true, key events go
 * only through handleCenterKey, which moves focus through moveFocus. Otherwise they go through
 * handleDirectionKey and then the saved dispatcher. handlePress calls setEnabled(true) on ENTER,
 * while a release or ENTER inside handleCenterKey calls setEnabled(false).
 */
package app.input.keys;

import app.solvolio.core.ui.StreamParser.Direction;
import b.c.i.a_2;
import b.c.i.m;
import b.h.b_2;
import b.h.c_2;
import b.h.d;
import b.h.e;
import b.h.f;
import b.k.g0.u1;
import b.k.j0.p;
import b.k.j0.t;
import b.k.j0.y;
import b.k.o;
import b.k.x;

public class DpadKeyHandler
        extends KeyHandlerBase {

    /**
     * dispatchKey builds dpadHandler and focusHandler into the chain, and dispatchHandler is the
     * one installed on the node.
     */
    final d dpadHandler = (e, c) -> handleCenterKey(e, c);
    final d focusHandler = (e, c) -> handleDirectionKey(e, c);
    final d dispatchHandler = (e, c) -> dispatchKey(e, c);
    /**
     * pressHandler, releaseHandler and emptyListener are held in fields so that detach passes back
     * the same instances that were registered.
     */
    private final e<t> pressHandler = v -> onPress(v);
    final a_2<Boolean> emptyListener = (m, b, a) -> doNothing(m, b, a);
    private final e<y> releaseHandler = v -> onRelease(v);

    public DpadKeyHandler(u1 fixed) {
        source = fixed;
        // Starts disabled, and only ENTER in handlePress calls setEnabled(true).
        setEnabled(false);
        source.b(t.O, pressHandler);
        source.b(y.d0, releaseHandler);
        source.j().a(emptyListener);
        // The current dispatcher is read before dispatchHandler replaces it, so dispatchKey can
        // delegate to it; swapping these two lines would save dispatchHandler itself.
        defaultHandler = source.k();
        source.a(dispatchHandler);
    }

    /**
     * Same registration order as the u1 constructor, applied to node through N() and i0().
     */
    public DpadKeyHandler(o node) {
        this.node = node;
        setEnabled(false);
        this.node.b(t.O, pressHandler);
        this.node.b(y.d0, releaseHandler);
        this.node.N().a(emptyListener);
        defaultHandler = this.node.i0();
        this.node.a(dispatchHandler);
    }

    private b_2 handleDirectionKey(b_2 event, c_2 chain) {
        if (event instanceof t) {
            if (event.b() == t.P) {
                t keyDown = (t) event;
                // Acts only when j(), i() and h() are all false; otherwise the event is returned
                // without event.a().
                if (!keyDown.j() && !keyDown.i() && !keyDown.h()) {
                    if (isDpadMode())
                        return event;
                    f target = event.c();
                    p key = keyDown.f();
                    switch (key) {
                        case ENTER:
                        // ENTER and TAB do nothing here but still reach event.a() below.
                        case TAB:
                            break;
                        case UP:
                        case DOWN:
                            // vertical keys are left to the default handling
                            return event;
                        case RIGHT:
                            // Calls a(Direction) on the target if it is an o, or on the o from
                            // x.s(); with no such o the event returns before event.a().
                            if (target instanceof o)
                                ((o)target).a(Direction.RIGHT);
                            else if (target instanceof x) {
                                o node = ((x) target).s();
                                if (node != null) {
                                    node.a(Direction.RIGHT);
                                } else {
                                    return event;
                                }
                            } else
                                return event;
                            break;
                        case LEFT:
                            if (target instanceof o)
                                ((o)target).a(Direction.LEFT);
                            else if (target instanceof x) {
                                o node = ((x) target).s();
                                if (node != null) {
                                    node.a(Direction.LEFT);
                                } else {
                                    return event;
                                }
                            } else
                                return event;
                            break;
                        default:
                            // Any other key is passed with the event to b_2.a(node.k1(), ...) when
                            // node is set, then reaches event.a().
                            if (node != null)
                                b_2.a(node.k1(), event);
                            break;
                    }
                    event.a();
                }
            }
        }
        return event;
    }

    private b_2 dispatchKey(b_2 event, c_2 chain) {
        if (event instanceof t) {
            // in D-pad mode only the center handler sees key events
            if (isDpadMode())
                return chain.a(dpadHandler).a(event);
            else
                return chain.a(focusHandler).a(defaultHandler).a(event);
        }
        // Events that are not of type t skip both handlers and go straight to the saved
        // dispatcher.
        return defaultHandler.a(event, chain);
    }

    /**
     * Reached through onPress, which ignores the returned event.
     */
    private b_2 handlePress(b_2 event) {
        if (event instanceof t) {
            if (event.b() == t.P) {
                t keyDown = (t) event;
                if (!keyDown.j() && !keyDown.i() && !keyDown.h()) {
                    if (isDpadMode())
                        return event;
                    p key = keyDown.f();
                    switch (key) {
                        case ENTER:
                            setEnabled(true);
                            // falls through: Enter is consumed as well
                        case TAB:
                        case UP:
                        case DOWN:
                        case LEFT:
                        case RIGHT:
                            event.a();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return event;
    }

    /**
     * Empty body, so registering it has no effect beyond giving detach a listener to remove.
     */
    private static void doNothing(m sender, Boolean newValue, Boolean oldValue) {}

    private b_2 handleCenterKey(b_2 event, c_2 chain) {
        if (event instanceof t) {
            if (event.b() == t.P) {
                t keyDown = (t) event;
                if (!keyDown.j() && !keyDown.i() && !keyDown.h()) {
                    if (!isDpadMode())
                        return event;
                    f target = event.c();
                    p key = keyDown.f();
                    switch (key) {
                        case ENTER:
                            // Pairs with handlePress, which calls setEnabled(true) on the same
                            // key.
                            setEnabled(false);
                            break;
                        case TAB:
                            // k() selects PREVIOUS over NEXT, and any move with no focus target
                            // returns the event without event.a().
                            if (!moveFocus(target, keyDown.k() ? Direction.PREVIOUS : Direction.NEXT))
                                return event;
                            break;
                        case UP:
                            if (!moveFocus(target, Direction.UP))
                                return event;
                            break;
                        case DOWN:
                            if (!moveFocus(target, Direction.DOWN))
                                return event;
                            break;
                        case RIGHT:
                            if (!moveFocus(target, Direction.RIGHT))
                                return event;
                            break;
                        case LEFT:
                            if (!moveFocus(target, Direction.LEFT))
                                return event;
                            break;
                        default:
                            if (node != null)
                                b_2.a(node.k1(), event);
                            break;
                    }
                    event.a();
                }
            }
        }
        return event;
    }

    private static boolean moveFocus(f target, Direction direction) {
        // An o is used directly, an x yields its s(), and anything else gives null. For example,
        // an x whose s() is null makes this return false.
        o focus = target instanceof o ? (o) target : target instanceof x ? ((x) target).s() : null;
        if (focus == null)
            return false;
        focus.a(direction);
        return true;
    }

    private void onPress(t event) {
        handlePress(event);
    }

    private void onRelease(y event) {
        // Every y.d0 event calls setEnabled(false), whatever the key.
        setEnabled(false);
    }

    @Override
    public void detach() {
        // Removes what the o constructor registered and reinstates the dispatcher saved before
        // dispatchHandler.
        node.d(t.O, pressHandler);
        node.d(y.d0, releaseHandler);
        node.N().b(emptyListener);
        node.a(defaultHandler);
    }
}
