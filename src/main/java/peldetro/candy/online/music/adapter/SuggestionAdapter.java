/*
 * Cursor adapter that inflates a one-text row for each suggestion. It fills the row from the
 * parallel string list when that list covers the cursor row, and otherwise from the cursor's
 * "text" column.
 */
package peldetro.candy.online.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import peldetro.candy.online.music.R;

// Rows of the search view's suggestion list. The cursor holds "_id" and "text"; row i is item i
// of the suggestion list.
public class SuggestionAdapter extends CursorAdapter {

	private ArrayList<String> listSuggestions;
	private LayoutInflater mInflater;

	public SuggestionAdapter(Context context, Cursor c, ArrayList<String> listSuggestions) {
		// Passing false means the adapter does not requery the cursor by itself.
		super(context, c, false);
		this.listSuggestions = listSuggestions;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.os_item_text, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tv = view.findViewById(R.id.tv_row_text);
		// The cursor position indexes the string list, so row 2 shows listSuggestions.get(2); when
		// the list is null or shorter than the cursor, the row falls back to the "text" column.
		int pos = cursor.getPosition();
		if (listSuggestions != null && pos >= 0 && pos < listSuggestions.size()) {
			tv.setText(listSuggestions.get(pos));
		} else {
			tv.setText(cursor.getString(cursor.getColumnIndex("text")));
		}
	}
}
