/*
 * Stand-in for the support library's android.support.v4.view.GestureDetectorCompat, which
 * compact-calendar-view 3.0.0 calls and no registry here serves. It hands on to androidx.core's
 * GestureDetectorCompat (final, so wrapped).
 */
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureDetectorCompat {

    private final androidx.core.view.GestureDetectorCompat detector;

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        detector = new androidx.core.view.GestureDetectorCompat(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
