/*
 * Defines list-style operations on a collection of T: adding, removing and replacing by item or
 * position, bulk variants, clearing, reading items and size, and membership tests.
 */
package com.calmevel.android.k3a.view.recyclerview;

import java.util.List;

public interface DataIO<T> {

    void add(T data);

    void addAt(int position, T data);

    void addAll(List<T> data);

    void addAllAt(int position, List<T> data);

    void remove(T data);

    void removeAt(int position);

    void removeAll(List<T> data);

    void replace(T oldData, T newData);

    void replaceAt(int position, T data);

    void replaceAll(List<T> data);

    void clear();

    T get(int position);

    List<T> getAll();

    int getSize();

    boolean contains(T data);

}
