/*
 * Adds the XML-inflation constructor and two methods that forward to expandGroup and
 * collapseGroup, returning their results. The nested abstract adapter adds nothing to
 * BaseExpandableListAdapter; adapters extend it only to match this type.
 */
package com.selleno.applock.masteer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/** An ExpandableListView whose "animated" expand and collapse are the plain ones. */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }

    /** The adapter type this list takes. */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
    }
}
