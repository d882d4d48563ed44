/*
 * Keeps RTSP header fields as an ordered list of name/value nodes and writes them back out as
 * "Name: value\r\n" lines in list order. Lookups scan the list by exact, case-sensitive name, and
 * insertion by index lets a caller place a field ahead of the others.
 */
package rtsp;

import android.text.TextUtils;

import java.util.LinkedList;

public class RtspHead {
    LinkedList<Node> nodes = new LinkedList<>();

    /**
     * Matches one or more "name:value" lines followed by one more line, which may be empty, so a
     * header block closed by a blank line is matched.
     */
    public static String getHeaderRegex() {
        return "(\\S+:.+\r\n)+.*\r\n";
    }

    /**
     * Counts the header line with its CR and LF, 9 bytes.
     */
    public static int getCSeqHeaderLength() {
        return "CSeq: 1\r\n".getBytes().length;
    }

    /**
     * Returns the first node whose name equals fieldName, so with duplicate names later ones are
     * hidden; null for an empty name or no match.
     */
    public String getValue(String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        for (Node node : nodes) {
            if (node.getName().equals(fieldName)) {
                return node.getValue();
            }
        }
        return null;
    }

    public void addNode(Node node) {
        nodes.add(node);
    }

    /**
     * Other indexes go to LinkedList.add, which throws IndexOutOfBoundsException when index is
     * negative or greater than the current size.
     */
    public void insertNode(Node node, int index) {
        if (index == 0) {
            nodes.addFirst(node);
        } else {
            nodes.add(index, node);
        }
    }

    public LinkedList<Node> getNodes() {
        return nodes;
    }

    /**
     * Writes no closing blank line; RtspRequest and RtspResponse append it after this text.
     */
    public String toHeaderString() {
        StringBuilder builder = new StringBuilder();
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            Node node = nodes.get(i);
            builder.append(node.getName())
                    .append(": ")
                    .append(node.getValue())
                    .append("\r\n");
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "RtspHead{" +
                "mNodeList=" + nodes +
                '}';
    }

    /**
     * Has no setters, so a field is changed by adding a new node, not by editing one.
     */
    public static class Node {
        private String name;
        private String value;

        public Node(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Node{" +
                    "mName='" + name + '\'' +
                    ", mValue='" + value + '\'' +
                    '}';
        }
    }
}
