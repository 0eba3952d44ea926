// Stand-in for com.allenliu.badgeview.BadgeView: the app only creates one through BadgeFactory, so a plain TextView.
package com.allenliu.badgeview;

import android.content.Context;
import android.widget.TextView;

/**
 * A bare TextView, without the library's badge shape or count setters.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
