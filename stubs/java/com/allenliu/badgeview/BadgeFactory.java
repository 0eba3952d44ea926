// Stand-in for com.allenliu.badgeview.BadgeFactory: makes BadgeViews.
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
