package at.valtetia.common.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app family, with the support library's action bar.
 */
public class ValteTiaActionBarActivity extends AppCompatActivity {
}
