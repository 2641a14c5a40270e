/*
 * Checks that MeasurementProvider hands out one shared metrics source and records user properties
 * set through AppMeasurementSdk only while the last DataCollectionDefaultChange it received said
 * enabled. The test's own Subscriber captures the provider's handler, and publish fires events at
 * that handler by hand.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MeasurementProviderTest {

    /** The events bus the caller hands in: keeps each handler and runs it on its executor. */
    private final Map<Class<?>, EventHandler<?>> handlers = new HashMap<>();
    /**
     * The executor is ignored and only the latest handler per type is kept, so publish runs the
     * handler at once on the test thread and handlers.size() counts the subscribed types.
     */
    private final Subscriber subscriber = new Subscriber() {
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            handlers.put(type, handler);
        }
    };

    @SuppressWarnings("unchecked")
    private void publish(boolean enabled) {
        // If nothing subscribed to this type, the map gives null and the call below fails with
        // NullPointerException.
        EventHandler<DataCollectionDefaultChange> handler =
                (EventHandler<DataCollectionDefaultChange>) handlers.get(DataCollectionDefaultChange.class);
        handler.handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(enabled)));
    }

    @Test
    public void defaultAppSwitchesMeasurementWithItsDataCollectionEvents() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp app = new FirebaseApp(FirebaseApp.DEFAULT_APP_NAME, false);

        MetricsSource source = MeasurementProvider.getInstance(app, context, subscriber);
        // A later call with another app still returns the first source and does not subscribe a
        // second time.
        assertSame(source, MeasurementProvider.getInstance(new FirebaseApp("other", true), context, subscriber));
        assertEquals(1, handlers.size());
        AppMeasurementSdk sdk = AppMeasurementSdk.getInstance(context, null, null, null, null);

        sdk.setUserProperty("app", "plan", "free");
        assertTrue(source.getMetrics(true).isEmpty());

        publish(true);
        sdk.setUserProperty("app", "plan", "pro");
        sdk.setUserProperty("auto", "_fot", 1L);
        // With false the "auto"-origin "_fot" property is left out; with true it is included.
        assertEquals(Map.of("plan", "pro"), source.getMetrics(false));
        assertEquals(Map.of("plan", "pro", "_fot", 1L), source.getMetrics(true));

        publish(false);
        sdk.setUserProperty("app", "plan", "team");
        // Disabling drops new values but keeps "pro", which was recorded while collection was
        // enabled.
        assertEquals("pro", source.getMetrics(false).get("plan"));
    }
}
