package at.valtetia.app.stations;

import android.location.Location;

public final class StationListController$6 extends Thread {
    final StationListController controller;

    public StationListController$6(StationListController controller) {
        this.controller = controller;
    }

    /**
     * Same steps as the pull-to-refresh thread, without recomputing list outputs first.
     */
    public final void run() {
        setName("RefreshPULLDOWNThread");

        // Ends the refresh indicator after delayMillis only when the location update succeeds and
        // the departure preview reports false.
        if (controller.application.updateLocation((Location) null)) {
            if (!controller.viewModel.updateDeparturePreview()) {
                // cancel refreshing here
                controller.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (controller.pullToRefreshList != null) {
                            controller.pullToRefreshList.onRefreshComplete();
                        }
                    }
                },controller.delayMillis);
            }
        } else {
            //just reset list
            controller.filterStations(controller.searchText);
            controller.handler.postDelayed(new Runnable() {
                public void run() {
                    controller.completeRefresh();
                }
            },controller.delayMillis);
        }
        // The redraw is posted at once and runs before the delayed refresh completion.
        controller.handler.post(new Runnable() {
            public void run() { if (controller.adapter != null) {
                controller.adapter.notifyDataSetChanged();
            }
            }
        });
    }
}
