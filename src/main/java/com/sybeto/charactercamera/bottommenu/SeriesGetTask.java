/*
 * An AsyncTask that is given a pull-to-refresh list view, a connection detector and a context when
 * constructed; its background step does no work and returns null.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybeto.charactercamera.http.ConnectionDetector;

public class SeriesGetTask extends AsyncTask {

	private PullToRefreshListView pfl;
	private ConnectionDetector connection;
	private Context context;

	public SeriesGetTask(PullToRefreshListView pfl,
			ConnectionDetector connection, Context context) {
		super();
		this.pfl = pfl;
		this.connection = connection;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

}
