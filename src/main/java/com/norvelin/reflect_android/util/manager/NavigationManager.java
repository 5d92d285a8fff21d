/*
 * Provides one shared instance holding four fragment lists and four int indexes, one of each per
 * numbered tab. None of these fields is set or read by the code here.
 */
package com.norvelin.reflect_android.util.manager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class NavigationManager {
    private static NavigationManager INSTANCE;

    private ArrayList<Fragment> navTab1;
    private ArrayList<Fragment> navTab2;
    private ArrayList<Fragment> navTab3;
    private ArrayList<Fragment> navTab4;

    private int navIndex1;
    private int navIndex2;
    private int navIndex3;
    private int navIndex4;

    public static NavigationManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new NavigationManager();
        }
        return INSTANCE;
    }
}
