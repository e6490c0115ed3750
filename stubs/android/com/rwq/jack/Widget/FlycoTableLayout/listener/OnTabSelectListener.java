// Stand-in for the framework's OnTabSelectListener (FlycoTabLayout style): a tapped tab's position.
package com.rwq.jack.Widget.FlycoTableLayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
