package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;

import i4.e_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import p2.o_2;

import q4.d_2;

public class MeasurementProvider implements MetricsSource{

	/**
	 * Volatile is needed because the first check reads this field without the lock and must see a
	 * fully constructed instance.
	 */
	private static volatile MetricsSource instance;

	final d3.a_2 measurement;
	final Map cache;

	MeasurementProvider(d3.a_2 measurement){
		o_2.i(measurement);
		this.measurement = measurement;
		this.cache = new ConcurrentHashMap();
	}

	public static MetricsSource getInstance(e_2 firebaseApp, Context context, d_2 analyticsConnector){
		o_2.i(firebaseApp);
		o_2.i(context);
		o_2.i(analyticsConnector);
		o_2.i(context.getApplicationContext());
		if(MeasurementProvider.instance == null){
			synchronized(MeasurementProvider.class){
				if(MeasurementProvider.instance == null){
					Bundle bundle = new Bundle(1);
					if(firebaseApp.t()){
						analyticsConnector.a(i4.b_2.class, Runnable::run,
									     event -> {
								boolean enabled =
										((i4.b_2)event.a()).a;
								// Takes the class lock, so an update cannot interleave with
								// initialization running on another thread.
								synchronized(MeasurementProvider.class){
									((MeasurementProvider)
										 o_2.i(MeasurementProvider.instance))
											.measurement.u(enabled);
								}
						});
						// The flag is put in the bundle only on the branch that registers the
						// listener; otherwise the bundle stays empty.
						bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.s());
					}
					MeasurementProvider.instance = new MeasurementProvider(v2_2.t(context, null, null, null, bundle).q());
				}
			}
		}
		return MeasurementProvider.instance;
	}

	@Override
	public Map<String, Object> getMetrics(boolean includeBuiltin){
		return this.measurement.m(null, null, includeBuiltin);
	}
}
