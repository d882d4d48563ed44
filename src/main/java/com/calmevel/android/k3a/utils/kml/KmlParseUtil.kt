/*
 * Parses a KML file with a pull parser into a list that the caller supplies. Each LinearRing or
 * LineString element becomes one ParseKmlData that holds the element's coordinates text. load
 * opens the file and hands the stream to parseStream, which sets up the parser without namespace
 * handling and closes the stream in every case. parseEvents then walks the events and keeps at
 * most one open entry, which a closing LinearRing or LineString tag appends to the list. Type 0
 * marks a ring and type 1 marks a line.
 */
package com.calmevel.android.k3a.utils.kml

import android.util.Xml

import com.calmevel.android.k3a.http.modle.entity.ParseKmlData

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * 不使用第三方库实现解析kml 数据字符串提取
 */
object KmlParseUtil {
    /**
     * Element names are matched exactly and case-sensitively. With namespace processing off, a
     * prefixed tag such as kml:LinearRing keeps its prefix and does not match.
     */
    val metadataType = "LinearRing"
    val metadataLineType = "LineString"
    private fun applyValue(
        parameter: ParseKmlData,
        rawName: String,
        value: String
    ) {
        if ("coordinates" == rawName) {
            parameter.coordinates = value
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseEvents(
        parser: XmlPullParser, parameters: MutableList<ParseKmlData>
    ) {
        // The list is emptied first, so a caller that reuses one list gets only this file's
        // shapes.
        parameters.clear()
        var eventType = parser.eventType
        var parameter: ParseKmlData? = null
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_DOCUMENT -> {
                }
                XmlPullParser.START_TAG -> {
                    val rawName = parser.name
                    // A LinearRing always starts a new entry, which drops any open entry that has
                    // not been closed.
                    if (metadataType == rawName) {
                        parameter = ParseKmlData()
                        parameter!!.name = rawName
                        parameter!!.type = 0
                    } else if (metadataLineType == rawName) {
                        // a LineString only starts a new entry when none is open
                        if (parameter == null) {
                            parameter = ParseKmlData()
                            parameter!!.name = rawName
                            parameter!!.type = 1
                        }
                    } else if ("coordinates" == rawName) {
                        if (parameter != null) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag. Coordinates outside an open shape are skipped, and a second
                            // coordinates tag in one shape replaces the first.
                            val value = parser.nextText()
                            applyValue(parameter!!, rawName, value)
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    val rawName = parser.name
                    if (metadataType == rawName) {
                        if (parameter != null) {
                            // Either closing tag ends whichever entry is open, whatever its type.
                            // A closing tag with nothing open adds nothing.
                            parameters.add(parameter)
                            parameter = null
                        }
                    } else if (metadataLineType == rawName) {
                        if (parameter != null) {
                            parameters.add(parameter)
                            parameter = null
                        }
                    }
                }
            }
            eventType = parser.next()
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseStream(
        stream: InputStream, parameters: MutableList<ParseKmlData>
    ) {
        try {
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setFeature(
                XmlPullParser.FEATURE_PROCESS_NAMESPACES, false
            )
            // A null encoding lets the parser work out the encoding from the input itself.
            parser.setInput(stream, null)
            parseEvents(parser, parameters)
        } finally {
            try {
                // Close failures are swallowed so they do not replace an exception thrown during
                // parsing.
                stream.close()
            } catch (ignored: IOException) {
            }
        }
    }

    /*
    加载文件到内存，提取其中的数据
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun load(file: File, metadata: MutableList<ParseKmlData>) {
        // The stream is opened here and closed by parseStream. A missing file throws
        // FileNotFoundException before any parsing.
        parseStream(FileInputStream(file), metadata)
    }
}
