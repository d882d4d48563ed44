/*
 * A deprecated fluent builder stores up to seven drawing settings and copies onto a Params only
 * those that were explicitly set. It records which ones were set in an int bit mask. Each setter
 * stores its value, sets its own bit, and returns the builder cast to B, so chained calls keep the
 * subclass type. build makes a new Params and fills it through applyTo, which applies the base
 * builder's values first.
 */
package app.layout;

import app.graphics.Bounds;
import app.graphics.Filter;
import app.graphics.Paint;
import app.graphics.Transform;

@Deprecated
public class ParamsBuilder<B extends ParamsBuilder<B>> extends BaseParamsBuilder<B> {
    // Bit mask of the values that were set; only those are copied in applyTo.
    private int flags;

    /**
     * Bits in flags: paint 1, filter 2, rotation 4, bounds 8, spacing 16, transform 32, offset 64.
     */
    private Filter filter;
    private Bounds bounds;

    private Paint paint;
    private Transform transform;
    /**
     * These doubles start at 0.0, but that default is never copied unless the matching setter was
     * called.
     */
    private double rotation;
    private double spacing;
    private double offset;

    protected ParamsBuilder() {
    }

    public static ParamsBuilder<?> create() {
        // Uses the raw type, so the result is typed only as ParamsBuilder<?>.
        return new ParamsBuilder();
    }

    @Override
    public Params build() {
        Params out = new Params();
        applyTo(out);
        return out;
    }

    public B setFilter(Filter f) {
        this.filter = f;
        this.flags |= 2;
        // This unchecked cast is valid only when B is the actual runtime class of this builder.
        return (B) this;
    }

    public B setBounds(Bounds bounds) {
        this.bounds = bounds;
        this.flags |= 8;
        return (B) this;
    }

    public B setPaint(Paint paint) {
        this.paint = paint;
        this.flags |= 1;
        return (B) this;
    }

    public B setTransform(Transform transform) {
        this.transform = transform;
        this.flags |= 32;
        return (B) this;
    }

    /**
     * The bit is tested rather than the value, so setting null still copies null; settings left
     * unset keep whatever out already holds. For example, setPaint then setOffset gives flags 65,
     * so only paint and offset are copied.
     */
    public void applyTo(Params out) {
        super.applyTo(out);
        int set = flags;
        if ((set & 1) != 0) out.setPaint(paint);
        if ((set & 2) != 0) out.setFilter(filter);
        if ((set & 4) != 0) out.setRotation(rotation);
        if ((set & 8) != 0) out.setBounds(bounds);
        if ((set & 16) != 0) out.setSpacing(spacing);
        if ((set & 32) != 0) out.setTransform(transform);
        if ((set & 64) != 0) out.setOffset(offset);
    }

    public B setRotation(double rotation) {
        this.rotation = rotation;
        this.flags |= 4;
        return (B) this;
    }

    public B setSpacing(double spacing) {
        this.spacing = spacing;
        this.flags |= 16;
        return (B) this;
    }

    public B setOffset(double offset) {
        this.offset = offset;
        this.flags |= 64;
        return (B) this;
    }

}
