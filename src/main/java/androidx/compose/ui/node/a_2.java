/*
 * Compares two objects in one of several ways, chosen by the variant given at construction, so one
 * class can serve as several comparators. Variant 0 defers to LayoutNode.a, variant 1 orders
 * integers with -1 first, variant 2 ranks lists of candidates, and every other value falls to
 * Candidate.compareOrder.
 */
package androidx.compose.ui.node;

import comparators.CandidateComparator;

import com.google.common.collect.Ordering;
import com.google.common.collect.q1_2$a;

import sorting.CandidateOrder;

import tracks.PlaybackListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class a_2 implements Comparator {
    /**
     * Variant selector read on every compare call; it is final, so an instance never switches
     * ordering.
     */
    public final int c;

    public a_2(int variant) {
        this.c = variant;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.c) {
            case 0:
                return LayoutNode.a((LayoutNode) obj, (LayoutNode) obj2);
            case 1:
                Integer num = (Integer) obj;
                Integer num2 = (Integer) obj2;
                Ordering<Integer> ordering = PlaybackListener.integerOrdering;
                // -1 sorts before every other value
                int result = -1;
                // Traces: (-1, 5) gives -1, (5, -1) gives 1, (-1, -1) gives 0, and (3, 7) gives 3
                // - 7 = -4.
                if (num.intValue() == -1) {
                    if (num2.intValue() == -1) {
                        result = 0;
                    }
                } else {
                    result = num2.intValue() == -1 ? 1 : num.intValue() - num2.intValue();
                }
                return result;
            case 2:
                List list = (List) obj;
                List list2 = (List) obj2;
                // Collections.max throws NoSuchElementException on an empty list, so both lists
                // need at least one candidate. The chain is built, in this order, from
                // compareRanking of each list's maximum, then the two list sizes, then each list's
                // maximum under a second pair of comparators passed with CandidateComparator(3).
                return q1_2$a.g(PlaybackListener.Candidate.compareRanking(
                        (PlaybackListener.Candidate) Collections.max(list, new CandidateComparator(2)),
                        (PlaybackListener.Candidate) Collections.max(list2, new CandidateOrder(2))))
                        .a(list.size(), list2.size())
                        .c((PlaybackListener.Candidate) Collections.max(list, new a_2(3)),
                        (PlaybackListener.Candidate) Collections.max(list2, new androidx.compose.ui.text.android.a_2(4)),
                        new CandidateComparator(3)).f();
            default:
                return PlaybackListener.Candidate.compareOrder((PlaybackListener.Candidate) obj,
                        (PlaybackListener.Candidate) obj2);
        }
    }
}
