package com.obnevel.foto.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the 45 grids and opens the collage screen with the chosen one as
 * "GridSelectorCode".
 */
public class GridSelectorActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] grids = new String[45];
		for (int i = 0; i < grids.length; i++) {
			grids[i] = "Grid " + (i + 1);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, grids));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, MainActivity.class);
		// Codes run from 1 to 45, one per list row.
		intent.putExtra("GridSelectorCode", position + 1);
		startActivity(intent);
	}
}
