/*
 * Shows a list preference as a custom dialog in which tapping a row commits the choice at once.
 * `onCreateDialogView` inflates its own layout with a styled title and a single-choice list of the
 * entries, and checks the row of the current value. A row click records its index and reports a
 * positive button press before dismissing. `onDialogClosed` then maps that index to an entry value
 * and stores it. The summary always shows the entry label of the stored value.
 */
package com.alretor.timeforstarwars.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;

import java.util.List;

public class ListPreferenceWithSummary extends ListPreference implements AdapterView.OnItemClickListener {

    /**
     * Index of the tapped row, set in `onItemClick` before the dialog closes. It starts at 0 as an
     * int field.
     */
    private int mClickedDialogEntryIndex;

    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With both buttons removed (only in this constructor), a row tap is the one way to commit
        // a choice.
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }

    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    @Override
    protected View onCreateDialogView() {
        int layoutId = R.layout.list_preference_layout;
        // inflate custom layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(layoutId, null);

        TextView dialogtitle = (TextView) dialogView.findViewById(R.id.title);
        // The typeface named by a string resource is loaded from assets each time the dialog view
        // is built.
        dialogtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.title_main_typeface_name)));
        dialogtitle.setText(getTitle());

        ListView list = (ListView) dialogView.findViewById(android.R.id.list);
        ListPreferenceAdapter<CharSequence> adapter = new ListPreferenceAdapter<CharSequence>(getContext(),
                R.layout.list_preference_layout_item, getEntries());
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the row of the stored value. `findIndexOfValue` returns -1 when the value is not
        // among the entry values.
        list.setItemChecked(findIndexOfValue(getValue()), true);
        list.setOnItemClickListener(this);

        return dialogView;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The platform title is cleared because the inflated layout carries its own title text
        // view.
        builder.setTitle(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        mClickedDialogEntryIndex = index;
        // Calling `onClick` with `BUTTON_POSITIVE` makes `DialogPreference` record a positive
        // result, so the dismiss on the next line reaches `onDialogClosed(true)`.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Guards against a negative index and a preference with no entry values before indexing
        // the array.
        if (positiveResult && mClickedDialogEntryIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[mClickedDialogEntryIndex].toString();
            // A registered change listener can veto the new value, in which case nothing is
            // stored.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // The argument is ignored by the `setSummary` override below; the call only refreshes the
        // label after the value changes.
        setSummary(value);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Shows the label of the current value, not the passed text. For example, with entries
        // {"A","B"}, values {"1","2"} and value "2", the summary is "B".
        super.setSummary(getEntry());
    }

    /**
     * Thin pass-through over a raw `ArrayAdapter`: each constructor forwards to the matching
     * superclass constructor, and `getView` adds nothing.
     */
    class ListPreferenceAdapter<T> extends ArrayAdapter {

        public ListPreferenceAdapter(Context context, int resource) {
            super(context, resource);
        }

        public ListPreferenceAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public ListPreferenceAdapter(Context context, int resource, T[] objects) {
            super(context, resource, objects);
        }

        public ListPreferenceAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public ListPreferenceAdapter(Context context, int resource, List<T> objects) {
            super(context, resource, objects);
        }

        public ListPreferenceAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

}
