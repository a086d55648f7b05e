/*
 * Binds Station records to list rows showing name, place, served lines, distance and type icons. A
 * station with departures, or the station of the application's current departure response, also
 * gets up to three upcoming departures beneath it. Rows are read from displayedItems, and
 * loadItems hands the base class the current StationFilter's filtered list. Each row's background
 * is picked from its position and from whether it or its neighbours show departures. Four buttons
 * per row open routing, external navigation, favourite toggling and a share dialog, and each
 * reports an analytics event through the application's tracker.
 */
package at.valtetia.app.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.controllers.DialogController;
import at.valtetia.app.controllers.ShareDialogListener;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.Line;
import at.valtetia.common.dialog.ListDialog;
import at.valtetia.common.view.listview.PullToRefreshListView;
import at.nextstop.mannheim.R;

import com.segment.analytics.Properties;

import java.util.List;
import java.util.Vector;

@SuppressLint("DefaultLocale")
public final class StationAdapter2 extends SortableAdapter<Station> implements Filterable, ListAdapter {

    private String headerText;
    private boolean compact;
    private StationFilter filter;
    private boolean deleteMode = false;
    Application app;
    MainActivity activity;

    /**
     * Built for a plain ListView, this adapter starts with compact and delete mode on; the
     * PullToRefreshListView constructor below starts with both off.
     */
    public StationAdapter2(List<Station> stations, ListView listView, MainActivity activity) {
        super(stations, listView, activity);
        this.app = (Application) activity.getApplication();
        this.activity = activity;
        setup(true);
    }

    public StationAdapter2(List<Station> stations, PullToRefreshListView listView, MainActivity activity) {
        super(stations, listView, activity);
        this.app = (Application) activity.getApplication();
        this.activity = activity;
        setup(false);
    }

    /**
     * Keeps compact, deleteMode and the filter flag equal at construction; setOnlyFavourites later
     * passes its own flag into the same StationFilter argument.
     */
    private void setup(boolean deleteMode) {
        setCompact(deleteMode);
        this.filter = new StationFilter(this, sourceItems, deleteMode);
        headerText = context.getString(R.string.dm_head_lines);
        maxCount = 15;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View newConvertView = null;

        // With no displayed list yet there is nothing to bind, so no row view is returned.
        if (displayedItems == null) {
            return null;
        }

        final Station station = displayedItems.get(position);
        StationViewHolder viewHolder = null;

        // View lookups and the swap to the delete icon happen only when a row is first inflated; a
        // recycled row keeps whatever favourite icon it was created with.
        if (convertView == null) {
        	newConvertView = inflater.inflate(R.layout.list_entry, null);

            viewHolder = new StationViewHolder();
            viewHolder.layout = (LinearLayout)newConvertView.findViewById(R.id.station_list);
            viewHolder.nameView = (TextView)newConvertView.findViewById(R.id.station_list_name);
            viewHolder.linesView = (TextView)newConvertView.findViewById(R.id.station_list_lines);
            viewHolder.placeView = (TextView)newConvertView.findViewById(R.id.station_list_lines_place);
            viewHolder.distanceView = (TextView)newConvertView.findViewById(R.id.station_list_distance);
            viewHolder.splitView = newConvertView.findViewById(R.id.station_list_split);
            viewHolder.extraLayout = (LinearLayout)newConvertView.findViewById(R.id.station_list_extra);
            viewHolder.iconsLayout = (LinearLayout)newConvertView.findViewById(R.id.station_list_icons_layout);
            viewHolder.routeButton = (ImageButton)newConvertView.findViewById(R.id.trip_histroy_action_route);
            viewHolder.navButton = (ImageButton)newConvertView.findViewById(R.id.trip_histroy_action_nav);
            viewHolder.favButton = (ImageButton)newConvertView.findViewById(R.id.trip_histroy_action_fav);
            viewHolder.shareButton = (ImageButton)newConvertView.findViewById(R.id.trip_histroy_action_share);

            if(deleteMode)
            	viewHolder.favButton.setImageResource(R.drawable.ic_action_delete);
            
            newConvertView.setTag(viewHolder);
        }
        else {
        	newConvertView = convertView;
            viewHolder = (StationViewHolder)newConvertView.getTag();
        }

        if (viewHolder != null && viewHolder.linesView != null) {
            int backgroundResource = -1;
            String distance = station.getDistanceToStationAsString();

            if (distance != null) {
                viewHolder.distanceView.setVisibility(View.VISIBLE);
                viewHolder.distanceView.setText(distance);
            }
            else {
                viewHolder.distanceView.setVisibility(View.GONE);
            }

            // The selected station is matched by reference, so an equal but distinct Station
            // object does not count as selected.
            Station selectedStation = (app != null && app.departureResponse != null) ? app.departureResponse.station : null;
            boolean selected = selectedStation == station;
            boolean previousSelected = false;
            boolean nextSelected = false;

            // A neighbour counts as selected when it will show its own departure panel, that is,
            // when it has departures or is the selected station.
            if (position - 1 >= 0) {
                Station previousStation = displayedItems.get(position - 1);

                if (previousStation.hasDepartues() || previousStation == selectedStation) {
                    previousSelected = true;
                }
            }

            if (displayedItems.size() > position + 1) {
                Station nextStation = displayedItems.get(position + 1);

                if (nextStation.hasDepartues() || nextStation == selectedStation) {
                    nextSelected = true;
                }
            }

            boolean shouldShowExtra = station.hasDepartues() || selected;

            // Compact rows never show departures and ignore their neighbours, so they take the
            // single, first, middle or bottom shape from position alone.
            if (compact) { shouldShowExtra = false; previousSelected = false; nextSelected = false; }

            // Picks the corner shape from the row's own panel and its neighbours' panels. Example:
            // among several plain rows, a middle row whose previous neighbour has departures and
            // whose next does not gets the top shape, with both it gets single, and with neither
            // it gets middle.
            if (getCount() == 1) {
                if (!shouldShowExtra) {
                    backgroundResource = R.drawable.background_view_rounded_single;
                }
                else {
                    backgroundResource = R.drawable.background_view_rounded_top;
                }
            }
            else if (shouldShowExtra) {
                if (position == 0) {
                    backgroundResource = R.drawable.background_view_rounded_first;
                }
                else {
                    backgroundResource = R.drawable.background_view_rounded_top;
                }
            }
            else if (!shouldShowExtra) {
                if (position == 0) {
                    if (!nextSelected) {
                        backgroundResource = R.drawable.background_view_rounded_first;
                    }
                    else {
                        backgroundResource = R.drawable.background_view_rounded_single;
                    }
                }
                else if (position == getCount() - 1) {
                    if (!previousSelected) {
                        backgroundResource = R.drawable.background_view_rounded_bottom;
                    }
                    else {
                        backgroundResource = R.drawable.background_view_rounded_single;
                    }
                }
                else {
                    if (previousSelected && nextSelected) {
                        backgroundResource = R.drawable.background_view_rounded_single;
                    }
                    else if (!previousSelected && nextSelected) {
                        backgroundResource = R.drawable.background_view_rounded_bottom;
                    }
                    else if (previousSelected && !nextSelected) {
                        backgroundResource = R.drawable.background_view_rounded_top;
                    }
                    else {
                        backgroundResource = R.drawable.background_view_rounded_middle_list;
                    }
                }
            }
            else {
                backgroundResource = R.drawable.background_view_rounded_single;
            }

            viewHolder.layout.setBackgroundResource(backgroundResource);

            // The object name wins when it is non-empty; otherwise the station name is shown.
            if (station.getObjectname() != null && station.getObjectname().length() > 0) {
                viewHolder.nameView.setText(station.getObjectname());
            }
            else {
                viewHolder.nameView.setText(station.getName().toString());
            }

            boolean hasPlace = false;

            // Place and split are hidden here but are shown again below when the station has
            // lines.
            if (station.getPlace() != null) {
                viewHolder.placeView.setText(station.getPlace());
                viewHolder.placeView.setVisibility(View.VISIBLE);
                hasPlace = true;
            }
            else {
                viewHolder.placeView.setVisibility(View.GONE);
                viewHolder.splitView.setVisibility(View.GONE);
            }

            String lines = station.getLine_numbers();

            if (lines != null && lines.length() != 0) {
                viewHolder.splitView.setVisibility(View.VISIBLE);
                viewHolder.linesView.setText(lines);

                // Without a place, the place view shows headerText instead, next to the lines.
                if (!hasPlace) {
                    viewHolder.placeView.setText(headerText);
                    viewHolder.placeView.setVisibility(View.VISIBLE);
                    viewHolder.splitView.setVisibility(View.VISIBLE);
                }
            }
            else {
                viewHolder.linesView.setText("");
                viewHolder.splitView.setVisibility(View.GONE);
            }

            // Recycled rows still hold the previous station's icons, so they are cleared first; a
            // type whose icon lookup gives -1 adds nothing.
            viewHolder.iconsLayout.removeAllViews();
            int[] types = station.getLineTypesAsIntegerArray();

            if (types != null) {
                for (int i = 0; i < types.length; i++) {
                    int icon = Line.getTypeIcon(types[i]);

                    if (icon != -1) {
                        ImageView view = (ImageView)inflater.inflate(R.layout.list_entry_icon, null);
                        view.setImageResource(icon);
                        viewHolder.iconsLayout.addView(view);
                    }
                }
            }

            if (shouldShowExtra) {
                Vector<String> listLines = station.getListLineStrings();
                Vector<Integer> listTypes = station.getListTypes();
                Vector<String> listLineDestinations = station.getListDestString();
                Vector<String> listTimes = station.getListTimeString();

                // The four departure vectors are read at the same index, so destinations, times
                // and types must each hold an entry for every line slot that is shown.
                if (listLines == null || listLines.size() <= 0) {
                    viewHolder.extraLayout.setVisibility(View.GONE);
                }
                else {
                    int extraChildren = viewHolder.extraLayout.getChildCount();

                    /* Generate views */

                    if (extraChildren == 0) {
                        for (int extra = 0; extra < 3; extra++) {
                            View extraView = inflater.inflate(R.layout.list_entry_extra, null);

                            if (extra == 0) {
                                extraView.setBackgroundResource(R.drawable.background_view_rounded_middle_odd);
                                viewHolder.extraLayout.addView(extraView);
                            }
                            else if (extra == 2) {
                                extraView.setBackgroundResource(R.drawable.background_view_rounded_middle_odd);
                                viewHolder.extraLayout.addView(extraView);
                            }
                            else {
                                extraView.setBackgroundResource(R.drawable.background_view_rounded_middle_list);
                                viewHolder.extraLayout.addView(extraView);
                            }
                        }

                        View more = inflater.inflate(R.layout.list_entry_extra_end, null);
                        viewHolder.extraLayout.addView(more);
                    }

                    /* Reset views */

                    for (int extra = 0; extra < 3; extra++) {
                        View extraView = viewHolder.extraLayout.getChildAt(extra);
                        extraView.setVisibility(View.GONE);

                        if (extra < listLines.size()) {
                            ImageView icon = (ImageView)extraView.findViewById(R.id.station_list_extra_icon);
                            TextView line = (TextView)extraView.findViewById(R.id.station_list_extra_line);
                            TextView direction = (TextView)extraView.findViewById(R.id.station_list_extra_direction);
                            TextView time = (TextView)extraView.findViewById(R.id.station_list_extra_time);

                            line.setText(Application.shortenStationName(listLines.get(extra)));
                            direction.setText(listLineDestinations.get(extra));
                            time.setText(listTimes.get(extra));

                            // A missing type clears the icon, so a recycled slot does not keep the
                            // previous departure's icon.
                            if (listTypes.get(extra) != null) {
                                icon.setImageResource(Line.getTypeIcon(listTypes.get(extra)));
                            } else {
                                icon.setImageDrawable(null);
                            }

                            extraView.setVisibility(View.VISIBLE);
                        }
                    }

                    viewHolder.extraLayout.setVisibility(View.VISIBLE);

                    // Looked up among the extra layout's inflated children; the marker is shown
                    // only for favourite stations.
                    View extraView = viewHolder.extraLayout.findViewById(R.id.station_list_entry_fav);

                    if (extraView != null) {
                    	if (station.isFavourite())
                    		extraView.setVisibility(View.VISIBLE);
                        else
                        	extraView.setVisibility(View.GONE);
                    }
                }
            }
            else {
                viewHolder.extraLayout.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind, replacing those left on a recycled row, so each
        // click acts on the station now shown.
        viewHolder.routeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
    			hideSubActions();
    			activity.menuDrawer.closeMenu();
    			
    			activity.getTripViewModel().setDestStation(station);
    			
    			// The page switch runs 400 ms later through the activity's handler, after the
    			// drawer close call and the destination update.
    			activity.getHandler().postDelayed(new Runnable() {

    				@Override
    				public void run()
    				{
    					activity.showPage(0);
    				}
    			}, 400L);
    			
    			Properties prop = new Properties();
  		       	prop.putValue("screen name", "stations");
  		       	prop.putValue("category", "stations");
  		       	
  		       	app.getTracker().track(activity, "route opened", prop);
			}
        	
        });
        
        viewHolder.navButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
    			Properties prop = new Properties();
  		       	prop.putValue("screen name", "stations");
  		       	prop.putValue("category", "stations");
  		       	
  		       	app.getTracker().track(activity, "external map opened", prop);

    			hideSubActions();
    			app.navigateToStation(station);
			}
        	
        });
        
        viewHolder.favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
    			// The new state is computed before anything changes, so the tracked event matches
    			// the value that was set; notifyDataSetChanged then redraws the rows.
    			boolean isFav = !station.isFavourite();
    			
    			hideSubActions();
    			
    			app.setStationFavourite(station, isFav);
    			notifyDataSetChanged();
    			
    			Properties prop = new Properties();
  		       	prop.putValue("screen name", "stations");
  		       	prop.putValue("category", "stations");
  		       	prop.putValue("favorite type", "station");
  		       	
  		       	if(isFav)
  		       		app.getTracker().track(activity, "favorite set", prop);
  		       	else
  		       		app.getTracker().track(activity, "favorite unset", prop);
			}
        	
        });
        
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			       Properties prop = new Properties();
			       prop.putValue("screen name", "stations");
			       prop.putValue("category", "stations");
			       prop.putValue("share type", "station");
			       
		       	   app.getTracker().track(activity, "share", prop);
		       	   hideSubActions();

		       	   DialogController dialogController = activity.getDialogController();
		       	   // The order of these three labels fixes the list position of each share option
		       	   // in the dialog.
		       	   String[] items = { dialogController.getString(R.string.dialog_share_on_facebook),
		       			   dialogController.getString(R.string.dialog_share_on_facebook_app_invite),
		       			   dialogController.getString(R.string.dialog_share_on_more) };
		       	   ListDialog dialog = new ListDialog(dialogController.context);
		       	   dialog.setIconResource(R.drawable.ic_share);
		       	   dialog.setTitle(dialogController.getString(R.string.dialog_share_title));
		       	   dialog.listView.setSelector(dialogController.context.getResources().getDrawable(android.R.color.transparent));
		       	   dialog.setAdapter(new ImageListAdapter(dialogController.activity, items, null));
		       	   // The listener receives the dialog together with this row's station.
		       	   dialog.setOnItemClickListener(new ShareDialogListener(dialogController, station, dialog));
		       	   dialog.show();
			}
        	
        });

        return newConvertView;
    }

    @Override
    protected final void sortItems() {
        try {
            app.saveStationsAsync(displayedItems);
        }
        catch (Exception e) {
            e.printStackTrace();
            displayedItems = sourceItems;
        }
    }

    @Override
    public final void applyFilter(String charSequence) {
        super.applyFilter(charSequence);
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    /** Lists only the favourite stations, or all again. */
    public final void setOnlyFavourites(boolean onlyFavourites) {
        this.filter = new StationFilter(this, sourceItems, onlyFavourites);
        notifyDataSetChanged();
    }

    public final void setCompact(boolean compact) {
        // compact and deleteMode are set together, so after this call they always hold the same
        // value.
        this.compact = compact;
        this.deleteMode = compact;
    }

    @Override
    protected final List<Station> loadItems() {
        return filter.filtered;
    }

    /**
     * Caches one row's view lookups; it is stored as the row view's tag and read back when the row
     * is recycled.
     */
    final static class StationViewHolder {
        TextView nameView;
        TextView linesView;
        TextView placeView;
        TextView distanceView;
        View splitView;
        LinearLayout layout;
        LinearLayout extraLayout;
        LinearLayout iconsLayout;
        ImageButton routeButton;
        ImageButton navButton;
        ImageButton favButton;
        ImageButton shareButton;
    }
}
