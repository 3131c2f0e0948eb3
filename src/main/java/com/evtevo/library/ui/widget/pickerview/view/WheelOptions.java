/*
 * Ties up to three WheelViews to nested option lists. setPicker stores the second- and third-level
 * lists, gives each wheel an ArrayWheelAdapter at position 0, and hides any wheel whose list is
 * null. With linkage, releasing wheel one reloads wheel two from mOptions2Items at that index.
 * Releasing wheel two, or a reload from wheel one, reloads wheel three from mOptions3Items at
 * [option1][option2], so the lower wheels show the children of the upper choices.
 */
package com.evtevo.library.ui.widget.pickerview.view;

import android.view.View;

import com.evtevo.library.ui.widget.pickerview.adapter.ArrayWheelAdapter;
import com.evtevo.library.ui.widget.pickerview.lib.WheelView;
import com.evtevo.library.ui.widget.pickerview.listener.OnItemSelectedListener;
import com.y.library.R;

import java.util.ArrayList;

/**
 * Up to three option wheels. Linked, the second wheel shows the items under the first wheel's
 * choice and the third those under the first two.
 */
public class WheelOptions<T> {

    private final WheelView wv_option1;
    private final WheelView wv_option2;
    private final WheelView wv_option3;

    private ArrayList<ArrayList<T>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;
    private boolean linkage;

    public WheelOptions(View view) {
        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option3 = (WheelView) view.findViewById(R.id.options3);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.linkage = linkage;
        this.mOptions2Items = options2Items;
        this.mOptions3Items = options3Items;

        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option1.setCurrentItem(0);
        if (options2Items != null) {
            // Starts from the first first-level entry; an empty options2Items makes get(0) throw.
            wv_option2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(0)));
            wv_option2.setCurrentItem(0);
        } else {
            wv_option2.setVisibility(View.GONE);
        }
        if (options3Items != null) {
            // Likewise starts from entry [0][0] of the third level.
            wv_option3.setAdapter(new ArrayWheelAdapter<>(options3Items.get(0).get(0)));
            wv_option3.setCurrentItem(0);
        } else {
            wv_option3.setVisibility(View.GONE);
        }

        // Without linkage no listener is set, so the lower wheels keep their first lists whatever
        // wheel one shows.
        if (linkage && options2Items != null) {
            wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    ArrayList<T> items = mOptions2Items.get(index);
                    wv_option2.setAdapter(new ArrayWheelAdapter<>(items));
                    // Keeps wheel two's position when the new list is long enough, otherwise uses
                    // its last item: position 5 with 3 items gives 2. An empty list gives -1.
                    int option2 = Math.min(wv_option2.getCurrentItem(), items.size() - 1);
                    wv_option2.setCurrentItem(option2);
                    if (mOptions3Items != null) {
                        // Passes the clamped option2, so wheel three follows what wheel two now
                        // shows.
                        showOptions3(index, option2);
                    }
                }
            });
        }
        if (linkage && options3Items != null) {
            wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Wheel one's position is read at the moment of release.
                    showOptions3(wv_option1.getCurrentItem(), index);
                }
            });
        }
    }

    private void showOptions3(int option1, int option2) {
        ArrayList<T> items = mOptions3Items.get(option1).get(option2);
        wv_option3.setAdapter(new ArrayWheelAdapter<>(items));
        // Same clamping as for wheel two.
        wv_option3.setCurrentItem(Math.min(wv_option3.getCurrentItem(), items.size() - 1));
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    public int[] getCurrentItems() {
        // Hidden wheels still report a position.
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem()};
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        // The adapters must match option1 and option2 before the positions are set, or the lower
        // wheels would keep the lists of the earlier first choice.
        if (linkage) {
            if (mOptions2Items != null) {
                wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(option1)));
            }
            if (mOptions3Items != null) {
                wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(option1).get(option2)));
            }
        }
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
        wv_option3.setCurrentItem(option3);
    }
}
