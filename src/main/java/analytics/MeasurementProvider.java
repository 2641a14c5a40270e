/*
 * Hands out one process-wide MetricsSource backed by the measurement SDK, built lazily with
 * double-checked locking on the class. getInstance creates the SDK instance once. For the default
 * FirebaseApp it first subscribes to data-collection default changes and puts the app's current
 * setting into the startup bundle. Later events switch measurement on or off through the stored
 * instance. getMetrics forwards the builtin flag to the SDK's user-property query.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeasurementProvider implements MetricsSource{

	/**
	 * Volatile so that a thread passing the unsynchronized null check sees a fully constructed
	 * provider. Once set it is never replaced.
	 */
	private static volatile MetricsSource instance;

	final AppMeasurementSdk measurement;
	final Map cache;

	MeasurementProvider(AppMeasurementSdk measurement){
		Preconditions.checkNotNull(measurement);
		this.measurement = measurement;
		this.cache = new ConcurrentHashMap();
	}

	public static MetricsSource getInstance(FirebaseApp firebaseApp, Context context, Subscriber subscriber){
		Preconditions.checkNotNull(firebaseApp);
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(subscriber);
		Preconditions.checkNotNull(context.getApplicationContext());
		// The outer check skips locking after the first call. The inner check stops two threads
		// that both saw null from each building an SDK instance.
		if(MeasurementProvider.instance == null){
			synchronized(MeasurementProvider.class){
				if(MeasurementProvider.instance == null){
					Bundle bundle = new Bundle(1);
					if(firebaseApp.isDefaultApp()){
						subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run,
									     event -> {
								boolean enabled = event.getPayload().enabled;
								// The handler runs on the publishing thread because of
								// Runnable::run. Taking the class lock makes an event that arrives
								// while the instance is still being built wait until it has been
								// assigned.
								synchronized(MeasurementProvider.class){
									((MeasurementProvider)
										 Preconditions.checkNotNull(MeasurementProvider.instance))
											.measurement.setMeasurementEnabled(enabled);
								}
						});
						// Only the default app passes its data-collection setting into the SDK
						// bundle. For other apps the bundle stays empty.
						bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
					}
					MeasurementProvider.instance = new MeasurementProvider(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
				}
			}
		}
		return MeasurementProvider.instance;
	}

	@Override
	public Map<String, Object> getMetrics(boolean includeBuiltin){
		// Passes null for both leading arguments and forwards includeBuiltin unchanged.
		return this.measurement.getUserProperties(null, null, includeBuiltin);
	}
}
