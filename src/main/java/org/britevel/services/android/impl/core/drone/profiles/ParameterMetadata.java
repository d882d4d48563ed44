/*
 * Plain holder for one parameter's descriptive text, filled by setters while the metadata file is
 * parsed and read back through getters; nothing is checked or converted on the way.
 */
package org.britevel.services.android.impl.core.drone.profiles;

/**
 * Descriptive data of one parameter, read from the metadata file.
 */
public class ParameterMetadata {

    private String name;
    private String displayName;
    private String description;
    private String units;
    /**
     * Range and values hold the raw text of their field elements, trimmed but not parsed; either
     * stays null when the file gives no such field.
     */
    private String range;
    private String values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
