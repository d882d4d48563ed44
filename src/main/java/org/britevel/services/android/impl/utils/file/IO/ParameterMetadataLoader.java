/*
 * Pulls one group's parameter metadata out of a bundled XML asset with a streaming pull parser.
 * load opens the asset and closes it in finally; parse walks the events once, tracking whether it
 * is inside the wanted group, which param is being built and which field's text comes next. Each
 * param lands in the caller's map when its end tag arrives.
 */
package org.britevel.services.android.impl.utils.file.IO;

import android.content.Context;
import android.util.Xml;

import org.britevel.services.android.impl.core.drone.profiles.ParameterMetadata;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads parameter metadata from the asset file Parameters/ParameterMetaData.xml. The file holds
 * one element per metadata group (e.g. ArduCopter2); in it each parameter is
 * {@code <param name=".." humanName=".." documentation="..">} with optional
 * {@code <field name="Units|Range|Values">text</field>} children.
 */
public class ParameterMetadataLoader {

    private static final String METADATA_FILE = "Parameters/ParameterMetaData.xml";

    /**
     * Puts the metadata of the group's parameters into metadataMap, keyed by parameter name.
     */
    public static void load(Context context, String metadataGroup, Map<String, ParameterMetadata> metadataMap)
            throws IOException, XmlPullParserException {
        // Opening the asset can throw IOException before the try, so the finally only runs once a
        // stream exists.
        InputStream inputStream = context.getAssets().open(METADATA_FILE);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns tag names exactly as written, which
            // the literal comparisons in parse rely on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parse(parser, metadataGroup, metadataMap);
        } finally {
            inputStream.close();
        }
    }

    private static void parse(XmlPullParser parser, String metadataGroup, Map<String, ParameterMetadata> metadataMap)
            throws IOException, XmlPullParserException {
        // Only a param between the start and end tags of the wanted group starts an entry; params
        // of other groups are skipped.
        boolean inGroup = false;
        ParameterMetadata current = null;
        String field = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tag.equals(metadataGroup)) {
                        inGroup = true;
                    } else if (inGroup && tag.equals("param")) {
                        String name = parser.getAttributeValue(null, "name");
                        // A param without a name attribute leaves current null, so its field texts
                        // are ignored and nothing is stored for it.
                        if (name != null) {
                            // names may carry the group as prefix: "ArduCopter2:RTL_ALT"
                            int colon = name.indexOf(':');
                            // Only the text after the first colon is kept; a name without a colon
                            // is used unchanged.
                            if (colon >= 0) {
                                name = name.substring(colon + 1);
                            }
                            current = new ParameterMetadata();
                            current.setName(name);
                            current.setDisplayName(parser.getAttributeValue(null, "humanName"));
                            current.setDescription(parser.getAttributeValue(null, "documentation"));
                        }
                    } else if (current != null && tag.equals("field")) {
                        // An unknown field name is still recorded here but matches none of Units,
                        // Range or Values below, so its text is dropped.
                        field = parser.getAttributeValue(null, "name");
                    }
                    break;

                case XmlPullParser.TEXT:
                    // field is cleared at each field end tag, so whitespace between elements never
                    // overwrites a value.
                    if (current != null && field != null) {
                        String text = parser.getText().trim();
                        if (field.equals("Units")) {
                            current.setUnits(text);
                        } else if (field.equals("Range")) {
                            current.setRange(text);
                        } else if (field.equals("Values")) {
                            current.setValues(text);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (tag.equals(metadataGroup)) {
                        inGroup = false;
                    } else if (tag.equals("param") && current != null) {
                        // A later param with the same name replaces the earlier entry; entries
                        // already in the map under other names stay, since the map is never
                        // cleared.
                        metadataMap.put(current.getName(), current);
                        current = null;
                    } else if (tag.equals("field")) {
                        field = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }
}
