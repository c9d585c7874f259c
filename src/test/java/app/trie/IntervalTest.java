package app.trie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import org.junit.Test;

// The pinyin matcher keeps the longest non-overlapping matches by sorting and de-duplicating intervals.
public class IntervalTest {
    @Test
    public void ordersByStartThenEndAndIgnoresTheLabel() {
        TreeSet<Interval> set = new TreeSet<>();
        set.add(new Interval(4, 6, "b"));
        set.add(new Interval(0, 2, "a"));
        set.add(new Interval(0, 1, "c"));
        set.add(new Interval(4, 6, "other label"));
        assertEquals("[0:1=c, 0:2=a, 4:6=b]", set.toString());
        assertTrue(new Interval(4, 6, "x").equals(new Interval(4, 6, "y")));
        assertEquals(3, new Interval(4, 6, "b").size());
    }
}
