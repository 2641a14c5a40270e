/*
 * Sorts lambda-made items with extreme and repeated priorities and expects plain ascending order.
 */
package sorting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import items.PrioritizedItem;

public class PriorityComparatorTest {

    @Test
    public void ordersByAscendingPriorityWithoutOverflow() {
        List<PrioritizedItem> items = new ArrayList<>();
        // MAX_VALUE minus MIN_VALUE overflows int, so a comparison built on subtraction would
        // misorder these extremes; the repeated 5 checks ties.
        for (int priority : new int[]{5, Integer.MIN_VALUE, 0, Integer.MAX_VALUE, -2, 5}) {
            items.add(() -> priority);
        }

        items.sort(new PriorityComparator());

        List<Integer> order = new ArrayList<>();
        items.forEach(item -> order.add(item.getPriority()));
        assertEquals(Arrays.asList(Integer.MIN_VALUE, -2, 0, 5, 5, Integer.MAX_VALUE), order);
    }
}
