/*
 * A LinkedList that evicts elements from its head so that new elements fit within a limit. add(T)
 * appends first and then trims to the limit; the other add methods trim before inserting, and the
 * indexed variants shift the insert position left by one for each element removed from the head.
 * Example: limit 3, [a,b,c], add(d) gives [b,c,d].
 */
package com.rentetra.support;

import java.util.Collection;
import java.util.LinkedList;

public class LimitedArrayList<T> extends LinkedList<T> {

    private int limit;

    public LimitedArrayList(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        while (size() > limit) {
            super.removeFirst();
        }
        return true;
    }

    @Override
    public void add(int location, T object) {
        while (size() > limit) {
            super.removeFirst();
            location = Math.max(0, location - 1);
        }
        super.add(location, object);
    }

    @Override
    public void addFirst(T object) {
        while (size() > limit) {
            super.removeFirst();
        }
        super.addFirst(object);
    }

    @Override
    public void addLast(T object) {
        while (size() > limit) {
            super.removeFirst();
        }
        super.addLast(object);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // Example: limit 5, size 4, adding 3 elements removes 2 from the head first, giving 5
        // after the append; the loop stops once the list is empty.
        while (!isEmpty() && size() + collection.size() > limit) {
            super.removeFirst();
        }
        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends T> collection) {
        while (!isEmpty() && size() + collection.size() > limit) {
            super.removeFirst();
            // Each head removal moves every remaining element one place left, so the index follows
            // them; it never goes below 0.
            location = Math.max(0, location - 1);
        }
        return super.addAll(location, collection);
    }

}
