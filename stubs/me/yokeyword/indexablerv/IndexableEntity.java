/*
 * Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableEntity (not served by
 * Maven Central): an entry of an indexed list; the text it is indexed and sorted by.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();
}
