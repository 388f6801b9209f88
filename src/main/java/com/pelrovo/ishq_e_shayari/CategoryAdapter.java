/*
 * Renders a list of named items, inflating a fresh row view for each position. Rows whose index
 * exceeds the value stored under "previndex" in the private "pref" preferences show an update
 * icon. That stored value is read once, in the constructor, so a later change to the preference
 * only shows up in a new adapter.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<ListItem> {

	private final Activity activity;
	private List<ListItem> items;
	int prevIndex = 0;
	SharedPreferences prefs;

	public CategoryAdapter(Activity activity, List<ListItem> items) {
		super(activity, R.layout.item_layout, items);
		this.activity = activity;
		this.items = items;
		prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		prevIndex = prefs.getInt("previndex", 0);
	}

	@Override
	public View getView(int position, View item, ViewGroup root) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.item_layout, root, false);
		TextView itemId = (TextView) view.findViewById(R.id.item_id);
		itemId.setText(items.get(position).getName().trim());

		ImageView updImage = (ImageView) view.findViewById(R.id.updimg);

		// Marks items newer than the previously seen index
		updImage.setVisibility(View.GONE);
		// Example: with a stored value of 40, an item with index 42 shows the icon. A stored 0 is
		// treated as nothing seen yet, so no item is flagged.
		if (items.get(position).getIndex() > prevIndex) {
			if (prevIndex != 0) {
				updImage.setVisibility(View.VISIBLE);
			}

		}

		return view;
	}

}
