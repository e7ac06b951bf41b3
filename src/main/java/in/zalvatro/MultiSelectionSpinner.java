/*
 * A spinner whose tap shows a multi-choice dialog instead of a dropdown. setItems sizes the
 * selection array, and the dialog's ticks come back through onClick. Every change calls refresh,
 * which replaces the adapter's single entry with the picks unquoted, so the closed spinner shows
 * them as D,F.
 */
package in.zalvatro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A spinner whose tap opens a multi-choice list. The picks come back quoted and comma-joined, as
 * the forms send their other filters: 'D','E'.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	String[] items;
	boolean[] selection;
	ArrayAdapter<String> adapter;

	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		// Uses dialog mode with a one-entry adapter. The entry is only a label, which refresh
		// rewrites.
		super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DIALOG);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		super.setAdapter(adapter);
	}

	public void setItems(String[] items) {
		this.items = items;
		// A new array is made, so setItems clears every pick.
		selection = new boolean[items.length];
		refresh();
	}

	@Override
	public void setSelection(int index) {
		// Before setItems there is no selection array, so the plain spinner behaviour applies.
		if (selection == null) {
			super.setSelection(index);
			return;
		}
		java.util.Arrays.fill(selection, false);
		// Leaves exactly one pick. For example, setSelection(2) on items D,E,F leaves only 'F'.
		selection[index] = true;
		refresh();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selection[which] = isChecked;
		refresh();
	}

	@Override
	public boolean performClick() {
		// The dialog is given the live selection array and this listener, so each tick goes
		// through onClick. super.performClick is not called, so no dropdown opens.
		new AlertDialog.Builder(getContext()).setMultiChoiceItems(items, selection, this)
				.setPositiveButton("OK", null).show();
		return true;
	}

	/** The picks as 'A','B', or null when nothing is picked. */
	public String getSelectedItemsAsString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; items != null && i < items.length; i++) {
			if (selection[i]) {
				// For example, items D,E,F with 0 and 2 ticked give 'D','F'. A comma goes before
				// every pick but the first.
				sb.append(sb.length() == 0 ? "" : ",").append('\'').append(items[i]).append('\'');
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private void refresh() {
		adapter.clear();
		String s = getSelectedItemsAsString();
		adapter.add(s == null ? "" : s.replace("'", ""));
	}
}
