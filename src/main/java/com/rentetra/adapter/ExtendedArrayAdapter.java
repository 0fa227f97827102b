/*
 * Renders single-choice list rows, each with an optional icon for its position and a check mark on
 * the preselected index.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.rentetra.R;

public class ExtendedArrayAdapter extends ArrayAdapter<CharSequence> {
	LayoutInflater inflater;
	private int index;
	private int[] resourceIds;

	public ExtendedArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] resourceIds, int index) {
		super(context, textViewResourceId, objects);
		this.index = index;
		this.resourceIds = resourceIds;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(
				R.layout.image_preference_item_layout, parent,
				false);

		// An icon shows only when resourceIds has an entry at this position. With three ids,
		// position 3 gets no image and its view is hidden.
		boolean hasImage = (resourceIds != null && resourceIds.length > position);

		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setImageResource(hasImage ? resourceIds[position] : 0);
		imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);

		CheckedTextView textView = (CheckedTextView) view
				.findViewById(R.id.check);
		textView.setText(getItem(position));

		// Only the row at index is checked; the preference computes that index from its stored
		// value.
		if (position == index) {
			textView.setChecked(true);
		}

		return view;
	}
}
