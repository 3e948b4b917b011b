/*
 * Maps integer indexes to new fragment instances: createPage builds the pages at indexes 0 to 3,
 * and createTab builds the fragments at positions 5 and 6 of tabNames ("finish", "turntable").
 * Each call returns a fresh instance, and any index without a case yields null, so callers must
 * check the result.
 */
package com.evnelia.app.cross.stitch.helper;

import app.category.BaseFragment;
import app.category.BaseFragment2;
import app.category.FinishFragment;
import app.category.GalleryFragment;
import app.category.HomeFragment;
import app.category.PurchasedFragment;
import app.category.TurntableFragment;
import app.category.WorksFragment;

/**
 * This utility holds the names of the app's pages and creates their fragments.
 */
public abstract class NavigationFactory {
    public static final String[] tabNames = {
            "home", "my_work", "gallery", "purchased", "tips", "finish", "turntable"
    };

    /**
     * Lists exactly the indexes for which createPage returns a non-null fragment, so iterating
     * over it never produces a null page.
     */
    public static final int[] pageIndexes = {
            0, 1, 2, 3
    };

    public static BaseFragment createTab(int index) {
        switch (index) {
            case 5:
                return new FinishFragment();
            case 6:
                return new TurntableFragment();
            default:
                return null;
        }
    }

    public static BaseFragment2 createPage(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new WorksFragment();
            case 2:
                return new GalleryFragment();
            case 3:
                return new PurchasedFragment();
            default:
                return null;
        }
    }
}
