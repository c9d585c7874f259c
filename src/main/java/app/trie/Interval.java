/*
 * A closed integer interval with a text label, exposed through Intervalable. Equality, hashing and
 * ordering look only at start and end, never at the label, so they stay consistent with one
 * another.
 */
package app.trie;

import org.ahocorasick.interval.Intervalable;

public final class Interval implements Intervalable {
    public final int start;
    public final int end;
    public final String label;

    public Interval(final int start, final int end, final String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    @Override
    public final boolean equals(final Object o) {
        // Two intervals with different labels but the same bounds are equal, and so is any
        // Intervalable with matching bounds.
        return this.isSameInterval(o);
    }

    public final boolean isSameInterval(final Object o) {
        return (o instanceof Intervalable) && this.start == ((Intervalable) o).getStart() &&
            this.end == ((Intervalable) o).getEnd();
    }

    @Override
    public final int getEnd() {
        return this.end;
    }

    @Override
    public final int getStart() {
        return this.start;
    }

    @Override
    public final int hashCode() {
        return this.computeHash();
    }

    public final int computeHash() {
        // Depends only on start and end, so equal intervals hash alike; for example, 3..105 gives
        // 3 + 5 = 8.
        return this.start % 100 + this.end % 100;
    }

    @Override
    public final int compareTo(final Object o) {
        return this.compareInterval(o);
    }

    // Orders by start, then by end; anything that is not an interval sorts after this one.
    public final int compareInterval(final Object o) {
        if (!(o instanceof Intervalable))
            return -1;

        // Example: 2..5 against 2..9 gives 0 on start, then 5 - 9 = -4.
        final int r = this.start - ((Intervalable) o).getStart();
        return (r == 0) ? (this.end - ((Intervalable) o).getEnd()) : r;
    }

    public final int size() {
        // Both ends count, so 3..7 has size 5.
        return this.end - this.start + 1;
    }

    public final String rangeString() {
        return this.start + ":" + this.end;
    }

    @Override
    public final String toString() {
        // For example, 3..7 labelled "he" prints "3:7=he".
        return this.rangeString() + "=" + this.label;
    }
}
