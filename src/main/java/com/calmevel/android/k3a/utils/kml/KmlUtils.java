/*
 * Builds KML text for a single LineString track and reads KML coordinate text back into points.
 * pullXMLCreate creates the named data file and serializes a
 * kml/Document/name/Placemark/LineString/coordinates tree into a string. It takes the coordinate
 * text from createKMLPointStr, then writes the finished string to that file. parseKMLCoordinates
 * reads the same "lon,lat[,alt]" format back. createKmlFile only makes sure a directory exists and
 * builds a timestamped file path under it; it does not create the file.
 */
package com.calmevel.android.k3a.utils.kml;

import com.calmevel.android.k3a.utils.TimeUtils;
import com.raltatix.android.client.utils.FileUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class KmlUtils {


    /**
     * Returns n copies of c. An n of 0 gives an empty string, and a negative n throws
     * NegativeArraySizeException from the array allocation.
     */
    public static String chars(char c, int n) {
        char[] ch = new char[n];
        for (int i = 0; i < n; i++) {
            ch[i] = c;
        }
        return new String(ch);
    }


    /**
     * Creates the KML coordinate string from a list of LatLong objects.
     *
     * @param coords the list of {@link LatLong} objects to translate
     * @return the coordinate string
     */
    public static String createKMLPointStr(List<LatLong> coords) {
        // Each point is written as "lon,lat" with no altitude, and points are separated by single
        // spaces; an empty list yields "".
        StringBuffer buf = new StringBuffer();
        boolean newline = false;
        for (int i = 0; i < coords.size(); i++) {
            if (i > 0) buf.append(" ");
            if (newline) appendIndented("  ", 1, buf);
            newline = false;
            buf.append(coords.get(i).getLongitude()); //x
            buf.append(",");
            buf.append(coords.get(i).getLatitude()); // y
            // A newline follows every fifth point unless that point is the last, so the text never
            // ends in a newline. The next point then gets the separating space plus four spaces
            // from appendIndented, so the sixth of six points follows a newline and five spaces.
            if ((i + 1) % 5 == 0 && i < coords.size() - 1) {
                buf.append("\n");
                newline = true;
            }
        }
        return buf.toString();
    }

    /**
     * Returns "" when the directory cannot be made. That includes a path that already exists as a
     * plain file, because mkdirs then fails.
     */
    public static String createKmlFile(String filePath, List<LatLong> coords) {
        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                return "";
            }
        }
        // The file name embeds the current time as formatted by TimeUtils.getTime.
        String time = TimeUtils.getTime(System.currentTimeMillis());
        String fileName = "TraceKml-" + time + ".kml";
        File kmlFile = new File(file, fileName);
        return kmlFile.getAbsolutePath();
    }

    /**
     * Writes i*2 spaces before string; the only call passes "  " with i of 1, giving four spaces.
     */
    private static void appendIndented(String string, int i, StringBuffer buf) {
        buf.append(spaces(i * 2));
        buf.append(string);
    }

    public static String spaces(int i) {
        return chars(' ', i);
    }


    /**
     * Reads whitespace-separated "lon,lat[,alt]" tuples into LatLongAlt with latitude and longitude
     * swapped back. A missing altitude stays NaN. "120.1,30.2,5 120.3,30.4" gives two points, the
     * second with NaN altitude.
     */
    public static List<LatLongAlt> parseKMLCoordinates(String str) {
        // Collapsing every whitespace run to one space lets each tuple be cut out between
        // consecutive spaces. A blank input becomes length 0 and returns an empty list.
        str = str.trim().replaceAll("\\s+", " ");
        double[] coord = new double[]{Double.NaN, Double.NaN, Double.NaN};
        List<LatLongAlt> coordinates = new ArrayList<>();
        int idx_analyze_begin = 0; //分析开始的位置
        int idx_comma1 = 0;
        int idx_comma2 = 0;
        int analyzeEnd = str.indexOf(' ');
        while (idx_analyze_begin < str.length()) {
            if (analyzeEnd == -1) {
                analyzeEnd = str.length();
            }
            String substr = str.substring(idx_analyze_begin, analyzeEnd);
            idx_comma1 = substr.indexOf(',');
            // Parsing stops at the first tuple with no comma, or with a comma at its start or end;
            // that tuple and everything after it are dropped without error. A non-numeric field,
            // or a fourth field such as "1,2,3,4", instead makes Double.parseDouble throw
            // NumberFormatException out of the method.
            if (idx_comma1 == -1 || idx_comma1 == substr.length() - 1 || idx_comma1 == 0) {
                break;
            } else {
                coord[0] = Double.parseDouble(substr.substring(0, idx_comma1));
            }
            idx_comma2 = substr.indexOf(',', idx_comma1 + 1);
            if (idx_comma2 == -1) {
                coord[1] = Double.parseDouble(substr.substring(idx_comma1 + 1));
            } else {
                coord[1] = Double.parseDouble(substr.substring(idx_comma1 + 1, idx_comma2));
                coord[2] = Double.parseDouble(substr.substring(idx_comma2 + 1));
            }
            coordinates.add(new LatLongAlt(coord[1], coord[0], coord[2]));
            // Skips the single separator space. When analyzeEnd was the string length, this puts
            // the start past the end and ends the loop.
            idx_analyze_begin = analyzeEnd + 1;
            analyzeEnd = str.indexOf(' ', idx_analyze_begin);
            // Resets the values so an altitude from one tuple never carries over to a following
            // two-field tuple.
            coord[0] = coord[1] = coord[2] = Double.NaN;
        }
        return coordinates;
    }

    /**
     * 使用Pull方式生成XML
     */
    public static String pullXMLCreate(String kmlName, List<LatLong> coords) {
        // The data file is created before serializing, so on failure it exists but is left
        // unwritten.
        FileUtils.INSTANCE.createDataFile(kmlName);
        StringWriter stringWriter = new StringWriter();
        try {
            //1.使用Pull解析器对象，获取xml生成器对象
            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();

            //2.设置xml文件输出的流
            serializer.setOutput(stringWriter);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            //3.开始生成xml文件,参数意义： encoding 整篇文章的编码 standalone是否需要独立这个xml文件
            serializer.startDocument("utf-8", null);

            // Binds the gx prefix, which the serializer declares on the next start tag, the kml
            // root.
            serializer.setPrefix("gx", "http://www.google.com/kml/ext/2.2");

            //4.设置根节点
            serializer.startTag("", "kml");
            // The elements carry no namespace, so the default KML namespace is written as a plain
            // attribute; binding it with setPrefix("", ...) makes the serializer refuse the root.
            serializer.attribute("", "xmlns", "http://www.opengis.net/kml/2.2");
            serializer.startTag("", "Document");
            serializer.startTag("", "name");
            serializer.text(kmlName);
            serializer.endTag("", "name");
            serializer.startTag("", "Placemark");
            serializer.startTag(null, "LineString");
            serializer.startTag(null, "coordinates");
            serializer.text(createKMLPointStr(coords));
            serializer.endTag(null, "coordinates");

            serializer.endTag(null, "LineString");
            serializer.endTag("", "Placemark");

            serializer.endTag("", "Document");


            serializer.endTag("", "kml");

            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            // Any serializer error returns the literal "failed" in place of XML and skips the file
            // write, so callers must check for it.
            return "failed";
        }
        String result = stringWriter.toString();
        //写入文件
        FileUtils.INSTANCE.writeToFile(result, kmlName);
        return result;
    }
}
