package quavavel.whenholiday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    ImageView logoImage;

    /**
     * Time in milliseconds before the splash screen hands over to MainActivity, or to SummerNow in
     * the summer.
     */
    int delayMillis = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        logoImage = findViewById(R.id.sp_img);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // SummerNow replaces the main screen while the saved school is on its summer break.
                SummerNow summerNow = new SummerNow();
                summerNow.prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                Intent intent = new Intent(SplashActivity.this, summerNow.isSummer() ? SummerNow.class : MainActivity.class);
                startActivity(intent);
                // Removes the splash screen from the task, so back from MainActivity does not
                // return here.
                finish();
            }
        }, delayMillis);

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.splashscreenanim);

        logoImage.startAnimation(myAnim);

        Toast.makeText(SplashActivity.this, "נטען...", Toast.LENGTH_SHORT).show();

    }
}
