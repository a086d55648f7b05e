/*
 * Renders one introduction page from an IntroductionViewModel carried in the fragment's arguments.
 * newInstance stores the model in a Bundle, and onCreate reads it back. onCreateView then inflates
 * and binds one of two layouts through the binding library, chosen by the licence flag. On the
 * licence page the description string is loaded as a URL into a WebView with zoom turned off.
 */
package at.valtetia.common.intro;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import at.valtetia.common.AppResources;

import gueei.binding.Binder;

public class IntroductionFragment extends Fragment {

    private IntroductionViewModel viewModel;

    /**
     * Creates a new IntroductionFragment with the given {@link IntroductionViewModel}.
     */
    public static IntroductionFragment newInstance(final IntroductionViewModel model) {
        final Bundle fragbundle = new Bundle();
		// The model goes into the arguments Bundle so it survives when the system recreates the
		// fragment; onCreate restores it from there.
		fragbundle.putParcelable("MODEL", model);

        final IntroductionFragment fragment = new IntroductionFragment();
        fragment.setArguments(fragbundle);
        return fragment;
    }

	/**
	 * Inflates the fragment and defines the UI.
	 */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View inflatedView;
        
        // onCreate runs before onCreateView, so viewModel is already set. A null licence flag is
        // treated as a normal page.
        if (this.viewModel.isPageLicence != null && this.viewModel.isPageLicence.get()) {
            final View layout = Binder.inflateView(this.getActivity(), AppResources.layout.intro_licence, container, false);
        	inflatedView = Binder.bindView(this.getActivity(), layout, this.viewModel);

        	final WebView webView = (WebView) inflatedView.findViewById(AppResources.id.licence_webview);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webSettings.setSupportZoom(false);

            // setDisplayZoomControls exists only from API level 11 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
            
            webSettings.setLoadWithOverviewMode(false);
            // On the licence page the description holds a URL rather than display text.
            webView.loadUrl(this.viewModel.description.get());
        } else {
        	final View layout = Binder.inflateView(this.getActivity(), AppResources.layout.intro_fragment, container, false);
        	inflatedView = Binder.bindView(this.getActivity(), layout, this.viewModel);
        }
        
        return inflatedView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = (IntroductionViewModel) this.getArguments().getParcelable("MODEL");
    }
}
