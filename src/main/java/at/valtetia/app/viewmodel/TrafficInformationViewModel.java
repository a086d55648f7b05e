/*
 * Shows the stored Info entries that report themselves available in a list, newest creation time
 * first, and swaps in an empty-state view when there are none. initView wires item taps to a
 * detail dialog and, from API 12 on, swipe-to-dismiss, which marks an entry deleted, saves it
 * through the Application and drops it from the list. updateItems rebuilds the list from the
 * Application and puts the last update time in the action-bar subtitle. deleteAllClicked asks for
 * confirmation, marks every Info deleted on a worker thread, then rebuilds the list on the UI
 * thread.
 */
package at.valtetia.app.viewmodel;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import at.valtetia.app.Application;
import at.valtetia.app.adapters.InfoListAdapter;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.controllers.RemoveAllOkClickListener;
import at.valtetia.app.controllers.CancelClickListener;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.app.swipe.SwipeDismissScrollListener;
import at.valtetia.app.swipe.SwipeDismissTouchListener;
import at.valtetia.common.dialog.BaseDialog;
import at.nextstop.mannheim.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrafficInformationViewModel extends BaseViewModel<MainActivity>
{
	/**
	 * Filtered, sorted list handed to the adapter; click and swipe positions index straight into
	 * it. Stays null until updateItems finds at least one Info.
	 */
	private List<Info>								mTrafficInformation;
	private ListView								mListView;
	private InfoListAdapter							mListAdapter;
	private View									mNoElementeView;
	private SwipeDismissTouchListener				mSwipeToDismissListener;

	public TrafficInformationViewModel(MainActivity activity)
	{
		super(activity);
	}

	@Override
	protected void initView(View v, Bundle savedInstanceState)
	{
		mListView = (ListView) getView().findViewById(R.id.list);
		mNoElementeView = getView().findViewById(R.id.noElements);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					if (mTrafficInformation != null)
					{
						DialogController controller = mActivity.getDialogController();
						// The adapter was built from this same list, so the clicked position
						// selects the matching entry.
						Info trafficInformation = mTrafficInformation.get(position);
                        mApplication.getTracker().trackScreen(mActivity, "news detail");
                        if (trafficInformation != null)
                        {
                            String htmlMsg = trafficInformation.getMessage();
                            if (htmlMsg != null)
                            {
                                // Html.fromHtml parses the markup, and toString keeps only its
                                // plain text for the dialog.
                                htmlMsg = Html.fromHtml(htmlMsg).toString();
                            }
                            final BaseDialog newsDialog = new BaseDialog(controller.activity);
                            newsDialog.setIconResource(R.drawable.ic_dialog_attention);
                            newsDialog.setTitle(trafficInformation.getTitle());
                            newsDialog.setMessage(htmlMsg);
                            newsDialog.addOkButton();
                            newsDialog.show();
                        }
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Swipe-to-dismiss is registered only on HONEYCOMB_MR1 and later; on older devices entries
		// go only through delete-all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			// Create Swipeable List View
			mSwipeToDismissListener = new SwipeDismissTouchListener(mListView, new SwipeDismissTouchListener.DismissCallbacks()
			{

				@Override
				public boolean canDismiss(int position)
				{
					return true;
				}

				@Override
				public void onDismiss(ListView listView, int[] reverseSortedPositions)
				{
					// Positions arrive highest first, so each removal leaves the lower indices
					// valid; for [5, 2], removing index 5 leaves index 2 on the same entry.
					for (int position : reverseSortedPositions)
					{
						Info info = mTrafficInformation.get(position);
						info.setDeleted(true);
						mTrafficInformation.remove(info);
						Application application = mApplication;
						application.saveInfo(info);
					}
					refresh();
				}
			});
			mListView.setOnTouchListener(mSwipeToDismissListener);
			mListView.setOnScrollListener(new SwipeDismissScrollListener(mSwipeToDismissListener));
		}
		updateItems();
	}

	/**
	 * Needs mListAdapter to exist; both callers reach it only after updateItems has created one.
	 */
	private void refresh()
	{
		mListAdapter.notifyDataSetChanged();
		mActivity.pagerController.updateInfoBadge();
		updateVisibility();
	}

	public void updateItems()
	{
		Application application = mApplication;
		List<Info> infos = application.getInfos();
		// On a null or empty result, the previous list and adapter are kept as they are.
		if (infos != null && infos.size() > 0)
		{
			mTrafficInformation = new ArrayList<Info>();
			for (int i = 0; i < infos.size(); i++)
			{
				Info info = infos.get(i);
				if (info.isAvailable())
				{
					mTrafficInformation.add(infos.get(i));
				}
			}
			try
			{
				Collections.sort(mTrafficInformation, new Comparator<Info>()
				{

					@Override
					public int compare(Info lhs, Info rhs)
					{
						// Comparing rhs to lhs sorts descending, so the newest creation time comes
						// first; if a compare throws, the exception is printed and the list keeps
						// whatever order the sort left.
						return rhs.getCreationtime().compareTo(lhs.getCreationtime());
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The stored setting is read as epoch milliseconds.
			Date time = new Date(AppSettings.lastTrafficInformationUpdate.value);
			// Abbreviated weekday, day, abbreviated month, four-digit year and 24-hour time, in
			// the device locale.
			SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.getDefault());

			String subTitle = String.format(mApplication.getString(R.string.info_subtitle), format.format(time));
			mActivity.getSupportActionBar().setSubtitle(subTitle);

			mListAdapter = new InfoListAdapter(mTrafficInformation, mActivity);
			mListView.setAdapter(mListAdapter);
		}

		updateVisibility();
	}

	/**
	 * Shows exactly one of the list and the empty view; a null list counts as empty.
	 */
	public void updateVisibility()
	{
		if (mTrafficInformation == null || mTrafficInformation.size() <= 0)
		{
			mListView.setVisibility(View.GONE);
			mNoElementeView.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			mNoElementeView.setVisibility(View.GONE);
		}
	}

	public void deleteAllClicked()
	{
		if (mTrafficInformation != null && mTrafficInformation.size() > 0)
		{
			DialogController controller = mActivity.getDialogController();
			Runnable okCallback = new Runnable()
			{

				@Override
				public void run()
				{
					mActivity.getDialogController().showLoadingDialog();
					// Saving runs off the UI thread while the loading dialog is shown.
					new Thread()
					{
						@Override
						public void run()
						{
							Application application = mApplication;
							List<Info> infos = application.getInfos();
							// Marks every Info the Application holds, not only the available ones
							// shown in the list.
							if (infos != null)
							{
								for (int i = 0; i < infos.size(); i++)
								{
									Info info = infos.get(i);
									if (info != null)
									{
										info.setDeleted(true);
										application.saveInfo(info);
									}
								}
							}
							// updateItems and refresh touch views, so they must run back on the UI
							// thread.
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									updateItems();
									mActivity.getDialogController().dismissLoadingDialog();
									refresh();
								}
							});
						}
					}.start();
				}
			};
			final BaseDialog removeDialog = new BaseDialog(controller.activity);
			removeDialog.setTitle(controller.activity.getString(R.string.info_remove_all));
			removeDialog.setMessage(controller.activity.getString(R.string.info_remove_message));
			removeDialog.setIconResource(R.drawable.ic_dialog_attention);
			// The confirm listener receives okCallback, which holds the background deletion.
			removeDialog.setPositiveButton(controller.activity.getString(R.string.ok), new RemoveAllOkClickListener(controller, okCallback));
			removeDialog.setNegativeButton(controller.activity.getString(R.string.cancle), new CancelClickListener(controller));
			removeDialog.show();
		}
		else
		{
			Toast.makeText(getActivity(), getActivity().getString(R.string.info_empty), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns 0 until updateItems has created an adapter.
	 */
	public int getCount()
	{
		if (mListAdapter != null)
		{
			return mListAdapter.getCount();
		}
		return 0;
	}

}
