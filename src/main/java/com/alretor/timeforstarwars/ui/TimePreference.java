/*
 * Lets the user pick a whole number of seconds from 1 to 100 in a custom dialog with a number
 * picker, and stores it as an int preference. `onPrepareDialogBuilder` inflates the layout and
 * configures the picker, then binds it so the picker shows the in-memory value. A positive close
 * persists the picked number and updates the cached value and summary. The initial value comes
 * from storage or falls back to 3, and the summary renders it as "<n> sec".
 */
package com.alretor.timeforstarwars.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;

import java.lang.reflect.Field;

public class TimePreference extends DialogPreference {
    private NumberPicker numberPicker = null;
    /**
     * Cached current value, shown by the summary and loaded into the picker on bind. It defaults
     * to 3.
     */
    private Integer selectedValue = 3;

    public TimePreference(Context ctxt) {
        this(ctxt, null);
    }

    public TimePreference(Context ctxt, AttributeSet attrs) {
        this(ctxt, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);

        setPositiveButtonText("Ok");
        setNegativeButtonText("Cancel");
    }

    /**
     * The dialog's buttons exist only after `super.showDialog` builds and shows the dialog, so
     * they are styled afterwards.
     */
    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setBackgroundResource(R.drawable.settings_selector);

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE)
                .setBackgroundResource(R.drawable.settings_selector);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // inflate custom layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.time_preference_layout, null);
        numberPicker = (NumberPicker) dialogView.findViewById(R.id.number_picker);
        // Allowed range is 1 to 100.
        numberPicker.setMaxValue(100);
        numberPicker.setMinValue(1);
        // Blocks focus on the picker's text field so the value changes only by scrolling, not by
        // typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        TextView dialogtitle = (TextView) dialogView.findViewById(R.id.title);
        dialogtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.title_main_typeface_name)));
        dialogtitle.setText(getTitle());

        setNumberPickerDividerColor(numberPicker, 1);

        // The platform title is cleared because the layout has its own styled title.
        builder.setTitle(null);
        // no dialog layout is set, so DialogPreference binds no view itself
        onBindDialogView(dialogView);
        builder.setView(dialogView);
    }

    /**
     * Uses reflection to find NumberPicker's private field `mSelectionDivider` and replace it with
     * the app's divider drawable. If no field of that name is declared, the picker keeps its
     * default divider. Reflection and resource errors are printed, not thrown.
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, getContext().getResources().getDrawable(R.drawable.number_picker_divider));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field whose name matches.
                break;
            }
        }
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // Loads the cached value, not the persisted one, so the picker opens on the last confirmed
        // choice.
        numberPicker.setValue(selectedValue);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // The picker value is persisted before `selectedValue` is updated. The summary built
            // on the next lines reads `selectedValue`, so it shows the new number.
            persistInt(numberPicker.getValue());
            notifyChanged();
            selectedValue = numberPicker.getValue();
            setSummary(getSummary());
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        // Always 3, whatever default is given in XML.
        return 3;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Reads the stored int, falling back to 3 when nothing has been persisted yet.
            selectedValue = getPersistedInt(3);
        } else {
            selectedValue = 3;
        }

        setSummary(getSummary());
    }


    @Override
    public CharSequence getSummary() {
        // Built from `selectedValue`; for example, 15 gives "15 sec".
        return selectedValue.toString() + " sec";
    }
}
