/*
 * Copy contract: copy returns a copy, createForCopy makes a target instance, and copyTo fills a
 * given target.
 */
package br.com.norrilia.playnotreino.rss;

public interface Copyable<T> {
    T copy();

    T createForCopy();

    void copyTo(T target);
}
