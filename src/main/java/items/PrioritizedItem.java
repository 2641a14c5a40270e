/*
 * Lets any item report an integer priority through a single method.
 */
package items;

public interface PrioritizedItem {

    int getPriority();
}
