package at.valtetia.app.stations;

import android.location.Location;

final class  StationListController$5 extends Thread {
    final StationListController controller;

    StationListController$5(StationListController controller) {
        this.controller = controller;
    }

    public final void run() {
        setName("RefreshPULLDOWNThread");

        controller.updateListOutputs();

        // When the location update succeeds and the departure preview reports false, the refresh
        // indicator is ended after delayMillis (800 ms by default); a true result leaves it
        // running here.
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
        // Posted without delay, so the adapter is redrawn before either delayed refresh completion
        // runs.
        controller.handler.post(new Runnable() {
            public void run() { if (controller.adapter != null) {
                controller.adapter.notifyDataSetChanged();
            }
            }
        });
    }
}
