// Stand-in for the framework's CustomTabEntity (FlycoTabLayout style): a tab's title and icons.
package com.rwq.jack.Widget.FlycoTableLayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
