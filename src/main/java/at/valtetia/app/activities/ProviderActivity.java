package at.valtetia.app.activities;

import android.os.Bundle;
import android.view.View;

import at.nextstop.mannheim.R;
import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.viewmodel.ProviderViewModel;
import gueei.binding.Binder;

/**
 * The provider picker: the providers by distance; a pick switches the provider and fetches its
 * stations.
 */
public class ProviderActivity extends AActivity {

	private ProviderViewModel viewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.settings_provider);
		viewModel = new ProviderViewModel(this);
		View view = Binder.bindView(this, Binder.inflateView(this, R.layout.activity_provider, null, false), viewModel);
		setContentView(view);
		viewModel.setView(view);
	}

	public void selectProvider(Provider provider) {
		((Application) getApplication()).setProvider(provider);
		setResult(RESULT_OK);
		finish();
	}
}
