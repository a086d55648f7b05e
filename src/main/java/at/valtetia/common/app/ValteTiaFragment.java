package at.valtetia.common.app;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the app family, on the support library's Fragment.
 */
public class ValteTiaFragment extends Fragment {
}
