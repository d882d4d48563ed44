/*
 * Builds a LayerData from a map of decoded property values. An array of nodes becomes LayerItems,
 * each paired with an anchor and a style. An array of reference names becomes LayerReferences,
 * each resolved through the Registry and given a pair, a style and options. Side arrays shorter
 * than their main array reuse their last entry. Returns null when both main arrays are absent or
 * empty.
 */
package app.layout;

import java.util.Map;

import app.definition.Definition;
import app.graphics.Anchor;
import app.model.Node;
import app.property.PropertyHolder;
import app.property.PropertyKey;
import app.property.PropertySet;
import app.property.ValueFactory;
import core.factory.MapValueFactory;
import core.factory.Registry;
import core.util.Pair;

/**
 * Turns the value map for a PropertySet[] into one LayerData; INSTANCE is a single shared decoder.
 */
class ParamArrayDecoder extends MapValueFactory<PropertySet[], LayerData> {
    static final ValueFactory<PropertySet[], LayerData> INSTANCE = new ParamArrayDecoder();

    @Override
    public LayerData create(Map<PropertyKey<? extends PropertyHolder, ?>, Object> src) {
        // The casts are unchecked, so a value of a different array type under one of these keys
        // throws ClassCastException.
        Node[] states = (Node[]) src.get(LayerData.ITEMS);
        String[] slugs = (String[]) src.get(LayerData.REFERENCE_NAMES);
        boolean hasStates = states != null && states.length > 0;
        boolean hasSlugs = slugs != null && slugs.length > 0;

        // A null result, not an empty LayerData, is returned when neither list has any entries.
        if (!hasStates && !hasSlugs) {
            return null;
        }

        // Stays null when there are no states, so the LayerData then receives null for its items.
        LayerItem[] elems = null;

        if (hasStates) {
            elems = new LayerItem[states.length];

            Anchor[] tocs = (Anchor[]) src.get(LayerData.ITEM_ANCHORS);
            if (tocs == null) {
                tocs = new Anchor[0];
            }
            ItemStyle[] rgbs = (ItemStyle[]) src.get(LayerData.ITEM_STYLES);
            if (rgbs == null) {
                rgbs = new ItemStyle[0];
            }

            // Shorter arrays repeat their last entry; empty ones fall back to the defaults.
            int lastToc = tocs.length - 1;
            int lastRgb = rgbs.length - 1;

            for (int i = 0; i < states.length; i++) {
                // With 3 states and 2 anchors, index 2 exceeds lastToc 1 and reuses tocs[1].
                Anchor toc = (tocs.length > 0) ? tocs[i <= lastToc ? i : lastToc] : Anchor.DEFAULT;
                ItemStyle rgb = (rgbs.length > 0) ? rgbs[i <= lastRgb ? i : lastRgb] : ItemStyle.DEFAULT;
                elems[i] = new LayerItem(states[i], rgb, toc);
            }
        }

        LayerReference[] dirs = null;
        if (hasSlugs) {
            dirs = new LayerReference[slugs.length];
            Pair[] celes = (Pair[]) src.get(LayerData.REFERENCE_PAIRS);
            if (celes == null) {
                celes = new Pair[0];
            }
            ReferenceStyle[] stns = (ReferenceStyle[]) src.get(LayerData.REFERENCE_STYLES);
            if (stns == null) {
                stns = new ReferenceStyle[0];
            }
            ReferenceOptions[] steps = (ReferenceOptions[]) src.get(LayerData.REFERENCE_OPTIONS);
            if (steps == null) {
                steps = new ReferenceOptions[0];
            }

            // Unlike items, references with no pairs, styles or options get null, not defaults.
            int last = celes.length - 1;
            int last2 = stns.length - 1;
            int last3 = steps.length - 1;

            // Names that are null or not registered leave their slot empty.
            for (int i = 0; i < slugs.length; i++) {
                Definition endpoints = null;
                String slug = slugs[i];
                if (slug != null) {
                    endpoints = Registry.getInstance().lookup(slug);
                    if (endpoints != null) {
                        // The pair's first and second values become the reference's two ends in
                        // that order; with no pairs both are null.
                        Pair celes2 = (celes.length > 0) ? celes[i <= last ? i : last] : null;
                        ReferenceStyle stn = (stns.length > 0) ? stns[i <= last2 ? i : last2] : null;
                        ReferenceOptions step = (steps.length > 0) ? steps[i <= last3 ? i : last3] : null;
                        dirs[i] = new LayerReference(endpoints,
                                celes2 == null ? null : celes2.first,
                                celes2 == null ? null : celes2.second,
                                stn, step);
                    }
                }
            }
        }

        // dirs may hold null slots for unresolved names, and either array may be null.
        return new LayerData(elems, dirs);
    }
}
