/*
 * Builds an options picker by inflating its layout into the base picker's panel and handing the
 * wheel area to a WheelOptions, which holds the column data. Each setter here forwards to that
 * WheelOptions or to the title view. Both buttons share onClick: confirm first reads the three
 * current positions and passes them to the listener, then either button dismisses.
 */
package com.evtevo.library.ui.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtevo.library.ui.widget.pickerview.view.BasePickerView;
import com.evtevo.library.ui.widget.pickerview.view.WheelOptions;
import com.y.library.R;

import java.util.ArrayList;

/**
 * A picker of one to three option columns with a title bar (cancel, title, confirm). Confirm
 * reports the chosen positions to the OnOptionsSelectListener and closes the picker.
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    private final WheelOptions<T> wheelOptions;
    private final View btnSubmit;
    private final TextView tvTitle;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // WheelOptions looks up its three wheels inside this view, so the inflated layout must
        // contain them.
        wheelOptions = new WheelOptions<>(findViewById(R.id.optionspicker));
    }

    public void setPicker(ArrayList<T> optionsItems) {
        // A single list leaves the second and third wheels hidden, with linkage off.
        wheelOptions.setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }

    public void setSelectOptions(int option1) {
        // Only the first wheel's position is given; the other two are set back to 0.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, confirm only closes the picker. The positions of hidden wheels are
        // still read and passed on.
        if (v == btnSubmit && optionsSelectListener != null) {
            int[] optionsCurrentItems = wheelOptions.getCurrentItems();
            optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]);
        }
        // Runs for cancel as well. On confirm it runs after the listener, so the listener sees the
        // picker still showing.
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }
}
