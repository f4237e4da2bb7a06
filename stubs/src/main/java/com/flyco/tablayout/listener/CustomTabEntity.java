// Stand-in for FlycoTabLayout's tab data: a title and optional icons (0 = none).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
