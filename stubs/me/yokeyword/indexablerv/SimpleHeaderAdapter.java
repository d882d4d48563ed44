/*
 * Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.SimpleHeaderAdapter (not served by
 * Maven Central). A section shown above the indexed list: a title row (indexTitle), then the given
 * entries, drawn with the views of the given IndexableAdapter; index is its label in the index bar.
 */
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {

    private final IndexableAdapter<T> adapter;
    private final String index;
    private final String indexTitle;
    private final List<T> datas;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    IndexableAdapter<T> getAdapter() {
        return adapter;
    }

    String getIndex() {
        return index;
    }

    String getIndexTitle() {
        return indexTitle;
    }

    List<T> getDatas() {
        return datas;
    }
}
