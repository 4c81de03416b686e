// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat is not served here).
// The project uses only plain Activity API, so this is a bare android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
