/*
 * Abstraction for anything that can return a name-to-value map of metrics.
 */
package analytics;

import java.util.Map;

public interface MetricsSource{

	Map<String, Object> getMetrics(boolean includeBuiltin);
}
