/*
 * Builds TextOptions by recording which setters were called as bits in flags, then copying only
 * those values onto a TextOptions instance after the superclass's applyTo has run, so properties
 * never set here are left untouched.
 */
package app.ui.options;

import app.common.Value;

@Deprecated
final public class TextOptionsBuilder extends RemoteControlClient<String, TextOptionsBuilder>
{
    // Bit set of the options that were set explicitly and must be applied
    private int flags;

    private Value<String> label;

    protected TextOptionsBuilder() {}

    public static TextOptionsBuilder create() {
        return new TextOptionsBuilder();
    }

    @Override
    public TextOptions build() {
        TextOptions item = new TextOptions();
        // A fresh instance receives only the explicitly set values, since applyTo skips any
        // property whose bit is clear.
        applyTo(item);
        return item;
    }

    public TextOptionsBuilder setLabel(Value<String> label) {
        this.label = label;
        // Each setter ORs its own bit (label 0x01, width 0x02, enabled 0x04, height 0x08), so
        // calling a setter twice keeps only the last value.
        this.flags |= 0x01;
        return this;
    }

    public void applyTo(TextOptions item) {
        super.applyTo(item);

        // For example, if only setWidth(3.0) was called, flags is 0x02, and only setWidth(3.0)
        // reaches the item.
        if ((this.flags & 0x01) != 0) {
            item.setLabel(this.label);
        }
        if ((this.flags & 0x02) != 0) {
            item.setWidth(this.width);
        }
        if ((this.flags & 0x04) != 0) {
            item.setEnabled(this.enabled);
        }

        if ((this.flags & 0x08) != 0) {
            item.setHeight(this.height);
        }
    }

    private double width;

    public TextOptionsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        flags |= 0x04;
        return this;
    }

    private boolean enabled;

    public TextOptionsBuilder setWidth(double width)
    {
        this.width = width;
        this.flags |= 0x02;
        return this;
    }

    private double height;

    public TextOptionsBuilder setHeight(double height) {
        this.height = height;
        this.flags |= 0x08;
        return this;
    }
}
