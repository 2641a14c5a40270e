/*
 * Orders PrioritizedItems by ascending priority: 1 sorts before 5, and equal priorities return 0.
 * It compares the values rather than subtracting them.
 */
package sorting;

import java.util.Comparator;

import items.PrioritizedItem;

public class PriorityComparator implements Comparator<PrioritizedItem> {
    @Override
    public int compare(PrioritizedItem first, PrioritizedItem second) {
        return first.getPriority() < second.getPriority() ? -1 : first.getPriority() ==  second.getPriority() ? 0 : 1;
    }
}
