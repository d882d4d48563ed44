/*
 * Keeps a set of elements as bits in a long array: a subclass maps each element to a bit index
 * with toBitIndex and maps an index back to an element with getElement, and index n lives in word
 * n / 64 at bit n % 64. Single-element add and remove edit one word in place, growing the array on
 * demand, while addAll, removeAll, containsAll and the fast path of retainAll combine the word
 * arrays word by word, but only when the argument is of exactly the same class. Every element that
 * is actually added or removed is reported to the registered listeners as a Change event through
 * ObserverList. Sets that differ only by trailing zero words compare equal and hash alike.
 */
package app.util.bitset;

import app.util.observer.ObserverList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import observable.change.ChangeListener;
import observable.collection.ElementListener;
import observable.collection.EventSource;
import observable.collection.ObservableCollection;

abstract class ElementBitSet<T> implements ObservableCollection<T> {
    /**
     * Word i holds bit indices i*64 through i*64+63. The shared EMPTY_BITS has length zero, so any
     * write first forces a fresh, larger array.
     */
    private long[] bits = EMPTY_BITS;
    private static final long[] EMPTY_BITS = new long[0];
    /**
     * Change listeners and element listeners share this one list; ObserverList's static add and
     * remove return the list to keep, so each call assigns the result back to this field.
     */
    private ObserverList<T> listeners;

    protected ElementBitSet() {
    }

    /**
     * Builds the event only when a listener is registered and skips null elements, so mutators can
     * call this freely inside their bit loops.
     */
    private void notifyElement(T element, boolean removed) {
        if (element != null
                && ObserverList.hasListeners(listeners)) {
            ElementListener.ElementEvent<T> event =
                    new Change(element, removed);
            ObserverList.dispatch(listeners, event);
        }
    }

    /**
     * Inverse of toBitIndex: the element whose bit index is the argument, used to turn set bits
     * back into elements for events and iteration.
     */
    protected abstract T getElement(int index);

    /**
     * Converts the untyped argument of contains and remove into an element so that its bit index
     * can be computed.
     */
    protected abstract T toElement(Object bit);

    @Override
    public void addListener(ChangeListener listener) {
        if (listener != null) {
            listeners = ObserverList.add(listeners, listener);
        }
    }

    @Override
    public void addListener(ElementListener<? super T> listener) {
        if (listener != null) {
            listeners = ObserverList.add(listeners, listener);
        }
    }

    protected long[] getBits() {
        return bits;
    }

    @Override
    public boolean add(T element) {
        if (element == null) {
            return false;
        }
        // Example: an element at bit index 130 gives word 2 and mask 1L << 2, so an empty set
        // grows to three words before the bit is set.
        int wordIndex = toBitIndex(element) / 64;
        long bit = 0x1L << toBitIndex(element) % 64;
        // The new array has just enough words for this index; the old words are copied and the
        // rest start at zero.
        if (wordIndex >= bits.length) {
            long[] newBits = new long[wordIndex + 1];
            System.arraycopy(bits, 0, newBits, 0, bits.length);
            bits = newBits;
        }
        long value = bits[wordIndex];
        bits[wordIndex] |= bit;
        // Setting a bit that was already set leaves the word as it was, so a duplicate add returns
        // false and sends no event.
        boolean changed = bits[wordIndex] != value;
        if (changed
                && ObserverList.hasListeners(listeners)) {
            notifyElement(element, false);
        }
        return changed;
    }

    @Override
    public boolean addAll(Collection<? extends T> coll) {
        // Anything other than an instance of exactly this class, including null, is refused with
        // false instead of being added element by element.
        if (coll == null
                || getClass() != coll.getClass()) {
            return false;
        }
        ElementBitSet<? extends T> other =
                (ElementBitSet<? extends T>) coll;
        long[] bits1 = bits;
        long[] bits2 = other.bits;
        // The union needs as many words as the longer of the two arrays.
        int len = (bits1.length >= bits2.length)
                ? bits1.length : bits2.length;
        long[] newBits;
        if (len > 0) {
            newBits = new long[len];
        } else {
            newBits = EMPTY_BITS;
        }
        boolean changed = false;
        for (int i = 0; i < len; i++) {
            if (i < bits1.length
                    && i < bits2.length) {
                newBits[i] = bits1[i] | bits2[i];
                changed |= newBits[i] != bits1[i];
            } else if (i < bits1.length) {
                newBits[i] = bits1[i];
                changed |= false;
            } else {
                // Words beyond this set's length come only from the other set and are copied
                // whole.
                newBits[i] = bits2[i];
                changed = true;
            }
        }
        if (changed) {
            if (ObserverList.hasListeners(listeners)) {
                // bits1에 없지만 bits2에 있는 요소들 
                for (int i = 0; i < len; i++) {
                    long b;
                    if (i < bits1.length
                            && i < bits2.length) {
                        // Bits present in the other set but not in this one, which are exactly the
                        // elements being added.
                        b = ~bits1[i] & bits2[i];
                    } else if (i < bits1.length) {
                        continue;
                    } else {
                        b = bits2[i];
                    }
                    // Example: for word 1, bit k = 5 reports the element at index 1*64+5 = 69.
                    for (int k = 0; k < Long.BYTES * 8; k++) {
                        long bit = 0x1l << k;
                        if ((bit & b) == bit) {
                            notifyElement(
                                    getElement(i * Long.BYTES * 8 + k), false);
                        }
                    }
                }
            }
            // The merged array is stored only after the events have been sent, so a listener that
            // reads this set during notification sees the contents before the union.
            bits = newBits;
        }
        return changed;
    }

    protected abstract int toBitIndex(T element);

    @Override
    public void removeListener(ChangeListener listener) {
        if (listener != null) {
            listeners = ObserverList.remove(listeners, listener);
        }
    }

    @Override
    public void removeListener(ElementListener<? super T> listener) {
        if (listener != null) {
            listeners = ObserverList.remove(listeners, listener);
        }
    }

    @Override
    public void clear() {
        // Each set bit is reported as a removal before the array is dropped; with no listeners,
        // notifyElement does nothing.
        for (int i = 0; i < bits.length; i++) {
            // 해당 워드 인덱스에 있는 요소들을 이벤트로 전달한다 
            long b = bits[i];
            for (int k = 0; k < Long.BYTES * 8; k++) {
                long bit = 0x1l << k;
                if ((bit & b) == bit) {
                    notifyElement(
                            getElement(i * Long.BYTES * 8 + k), true);
                }
            }
        }
        bits = EMPTY_BITS;
    }

    @Override
    public boolean contains(Object o) {
        if (o == null) {
            return false;
        }
        // contains and remove locate the bit the same way as add, but a word past the end of the
        // array just means the element is absent.
        T element = toElement(o);
        int wordIndex = toBitIndex(element) / 64;
        long bit = 0x1L << toBitIndex(element) % 64;
        boolean contained = (wordIndex < bits.length)
                ? ((bits[wordIndex] & bit) == bit) : false;
        return contained;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        if (c == null
                || getClass() != c.getClass()) {
            return false;
        }
        ElementBitSet<?> other = (ElementBitSet<?>) c;
        // Two sets with no words at all hold nothing, and an empty set contains another empty one.
        if (bits.length == 0
                && other.bits.length == 0) {
            return true;
        }
        // Trailing zero words are ignored, so this set can be shorter in raw length and still
        // contain the other. Example: words {5, 0} contain {4}, since 5 & 4 == 4.
        if (usedLength(bits) < usedLength(other.bits)) {
            return false;
        }
        for (int i = 0; i < usedLength(other.bits); i++) {
            if ((bits[i] & other.bits[i]) != other.bits[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null
                || getClass() != obj.getClass()) {
            return false;
        }
        ElementBitSet<?> other = (ElementBitSet<?>) obj;
        // Lengths are compared after trimming trailing zero words, so {3} equals {3, 0}.
        int len1 = (bits != null) ? usedLength(bits) : 0;
        int len2 = (other.bits != null) ? usedLength(other.bits) : 0;
        if (len1 != len2) {
            return false;
        } else {
            for (int i = 0; i < len1; i++) {
                if (bits[i] != other.bits[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the length without trailing zero words; an all-zero array gives 0.
     */
    private static int usedLength(long[] words) {
        int len = words.length;
        while (len > 0 && words[len - 1] == 0L) {
            len--;
        }
        return len;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        if (bits.length > 0) {
            // Stops at the trimmed length so that hashing agrees with equals for arrays that
            // differ only in trailing zero words.
            for (int i = 0; i < usedLength(bits); i++) {
                long v = bits[i];
                hash = 71 * hash + (int) (v ^ (v >>> 32));
            }
        }
        return hash;
    }

    @Override
    public boolean isEmpty() {
        if (bits.length > 0) {
            for (int i = 0; i < bits.length; i++) {
                long b = bits[i];
                if (b != 0l) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            // The cursor starts one bit before word 0; bitIndex is advanced before each test.
            int wordIndex = 0;
            int bitIndex = -1;
            int nextIndex = -1;
            boolean pending = false;

            @Override
            public boolean hasNext() {
                // The field is read on every call, so when remove() swaps in the empty array after
                // the last element is gone, iteration ends.
                if (bits == null
                        || bits.length == 0) {
                    return false;
                }
                // A position already found but not yet consumed by next() is kept, so repeated
                // hasNext calls do not skip elements.
                if (pending) {
                    return true;
                }
                boolean next;
                do {
                    bitIndex++;
                    // After bit 63 the scan moves to bit 0 of the next word and stops once it runs
                    // past the last word.
                    if (bitIndex >= Long.BYTES * 8) {
                        wordIndex++;
                        if (wordIndex >= bits.length) {
                            return false;
                        }
                        bitIndex = 0;
                    }
                    long bit = 0x1l << bitIndex;
                    next = (bits[wordIndex] & bit) == bit;
                } while (!next);
                if (next) {
                    nextIndex = wordIndex * Long.BYTES * 8 + bitIndex;
                    pending = true;
                }
                return next;
            }

            @Override
            public T next() {
                pending = false;
                try {
                    // Returns the element at the position found by the last hasNext; an
                    // IndexOutOfBoundsException from getElement is turned into
                    // NoSuchElementException naming the word and bit.
                    return getElement(nextIndex);
                } catch (IndexOutOfBoundsException e) {
                    throw new NoSuchElementException(
                            "[" + wordIndex + "][" + bitIndex + "]");
                }
            }

            @Override
            public void remove() {
                try {
                    // Removes through the outer remove, which clears the bit and notifies
                    // listeners; the cursor stays where it was, so the next hasNext continues with
                    // the following bit.
                    T bit = getElement(nextIndex);
                    ElementBitSet.this.remove(bit);
                } catch (IndexOutOfBoundsException e) {
                    throw new NoSuchElementException(
                            "[" + wordIndex + "][" + bitIndex + "]");
                }
            }

        };
    }

    @Override
    public boolean remove(Object o) {
        if (o == null) {
            return false;
        }
        T element = toElement(o);
        int wordIndex = toBitIndex(element) / 64;
        long bit = 0x1L << toBitIndex(element) % 64;
        if (wordIndex >= bits.length) {
            return false;
        }
        long value = bits[wordIndex];
        bits[wordIndex] &= ~bit;
        boolean changed = bits[wordIndex] != value;
        if (changed) {
            if (ObserverList.hasListeners(listeners)) {
                notifyElement(element, true);
            }
            // After a successful removal all words are scanned, and if none has a bit left the
            // array is replaced by EMPTY_BITS.
            int empty = 1;
            for (int i = 0; i < bits.length && empty != 0; i++) {
                empty &= bits[i] == 0L ? 1 : 0;
            }
            if (empty != 0) {
                bits = EMPTY_BITS;
            }
        }
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> coll) {
        if (coll == null
                || getClass() != coll.getClass()) {
            return false;
        }
        ElementBitSet<?> other = (ElementBitSet<?>) coll;
        long[] bits1 = bits;
        long[] bits2 = other.bits;
        // Only words present in both arrays can lose bits; this set's words beyond that length are
        // copied unchanged.
        int len = (bits1.length < bits2.length)
                ? bits1.length : bits2.length;
        long[] newBits;
        if (bits1.length > 0) {
            newBits = new long[bits1.length];
        } else {
            newBits = EMPTY_BITS;
        }
        boolean changed = false;
        int empty = 1;
        for (int i = 0; i < bits1.length; i++) {
            newBits[i] = (i < len) ? bits1[i] & ~bits2[i] : bits1[i];
            changed |= newBits[i] != bits1[i];
            empty &= newBits[i] == 0L ? 1 : 0;
        }
        if (changed) {
            if (ObserverList.hasListeners(listeners)) {
                // 양쪽 비트셋 교집합 
                for (int i = 0; i < len; i++) {
                    // Bits set in both arrays are exactly the elements being removed, and only
                    // these are reported.
                    long b = bits1[i] & bits2[i];
                    for (int k = 0; k < Long.BYTES * 8; k++) {
                        long bit = 0x1l << k;
                        if ((bit & b) == bit) {
                            notifyElement(
                                    getElement(i * Long.BYTES * 8 + k), true);
                        }
                    }
                }
            }
            // The array keeps this set's original length unless every word ended up zero, in which
            // case it becomes EMPTY_BITS.
            bits = (empty != 0) ? EMPTY_BITS : newBits;
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> coll) {
        if (coll == null
                || getClass() != coll.getClass()) {
            // Any other collection is asked element by element; null keeps nothing.
            boolean changed = false;
            // Removal goes through the iterator, so each dropped element is reported by the outer
            // remove as it happens.
            for (Iterator<T> it = iterator(); it.hasNext(); ) {
                T element = it.next();
                if (coll == null || !coll.contains(element)) {
                    it.remove();
                    changed = true;
                }
            }
            return changed;
        }
        ElementBitSet<?> other = (ElementBitSet<?>) coll;
        long[] bits1 = bits;
        long[] bits2 = other.bits;
        // The intersection needs no more words than the shorter array, so words beyond it are
        // dropped.
        int len = (bits1.length < bits2.length)
                ? bits1.length : bits2.length;
        long[] newBits;
        if (len > 0) {
            newBits = new long[len];
        } else {
            newBits = EMPTY_BITS;
        }
        // If this set has words the other lacks, those words are dropped, and the set counts as
        // changed before any bit is compared.
        boolean changed = bits1.length > len;
        int empty = 1;
        for (int i = 0; i < len; i++) {
            newBits[i] = bits1[i] & bits2[i];
            changed |= newBits[i] != bits1[i];
            empty &= newBits[i] == 0L ? 1 : 0;
        }
        if (changed) {
            if (ObserverList.hasListeners(listeners)) {
                // bits1에는 있지만 bits2에는 없는 요소들
                for (int i = 0; i < bits1.length; i++) {
                    // Bits that this set has and the other lacks, including every bit of words
                    // beyond the other's length, are the removed elements.
                    long b1 = (i < bits2.length)
                            ? bits1[i] & ~bits2[i] : bits1[i];
                    for (int k = 0; k < Long.BYTES * 8; k++) {
                        long bit = 0x1l << k;
                        if ((bit & b1) == bit) {
                            notifyElement(
                                    getElement(i * Long.BYTES * 8 + k), true);
                        }
                    }
                }
            }
            bits = (empty != 0) ? EMPTY_BITS : newBits;
        }
        return changed;
    }

    @Override
    public int size() {
        // Adds up Long.bitCount over every word, so the result equals the number of set bits.
        int count = 0;
        if (bits.length > 0) {
            for (int i = 0; i < bits.length; i++) {
                long b = bits[i];
                if (b != 0) {
                    count += Long.bitCount(b);
                }
            }
        }
        return count;
    }

    /**
     * One event per element; the removed flag decides which of getAdded or getRemoved returns the
     * element, and the other returns null.
     */
    private class Change extends ElementListener.ElementEvent<T> {
        private final T element;
        private final boolean removed;

        public Change(T element, boolean removed) {
            // The event source is the outer set, so listeners see the collection itself as the
            // origin of the event.
            super(EventSource.of(ElementBitSet.this));
            this.element = element;
            this.removed = removed;
        }

        @Override
        public T getAdded() {
            return removed ? null : element;
        }

        @Override
        public T getRemoved() {
            return removed ? element : null;
        }

        @Override
        public boolean isAdded() {
            return !removed;
        }

        @Override
        public boolean isRemoved() {
            return removed;
        }
    }

}
