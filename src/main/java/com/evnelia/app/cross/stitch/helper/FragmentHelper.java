/*
 * Maps integer fragment ids to new fragment instances and to string tags. Home-screen ids produce
 * BaseHomeFragment subclasses and the finish and turntable ids produce BaseFragment subclasses.
 * Each id doubles as an index into TAGS.
 */
package com.evnelia.app.cross.stitch.helper;

import com.evnelia.app.cross.stitch.fragment.BaseFragment;
import com.evnelia.app.cross.stitch.fragment.BaseHomeFragment;
import com.evnelia.app.cross.stitch.fragment.FinishWorkFragment;
import com.evnelia.app.cross.stitch.fragment.GalleryFragment;
import com.evnelia.app.cross.stitch.fragment.HomeFragment;
import com.evnelia.app.cross.stitch.fragment.MyWorkFragment;
import com.evnelia.app.cross.stitch.fragment.PurchasedFragment;
import com.evnelia.app.cross.stitch.fragment.TurntableFragment;

public class FragmentHelper {

  public static final int HOME_FRAGMENT = 0;
  public static final int MY_WORK_FRAGMENT = 1;
  public static final int GALLERY_FRAGMENT = 2;
  public static final int PURCHASED_FRAGMENT = 3;
  public static final int FINISH_FRAGMENT = 5;
  public static final int TURNTABLE_FRAGMENT = 6;
  /**
   * Indexed by the constants above: index 4, "tips", has no constant and no factory case.
   */
  public static final String[] TAGS = new String[]{"home", "my_work", "gallery", "purchased", "tips", "finish", "turntable"};
  public static final int[] HOME_TAGS = new int[]{HOME_FRAGMENT, MY_WORK_FRAGMENT, GALLERY_FRAGMENT, PURCHASED_FRAGMENT};


  /**
   * Returns a new instance for each call, or null for any id outside HOME_TAGS.
   */
  public static BaseHomeFragment getHomeFragment(int tag) {
    switch (tag) {
      case HOME_FRAGMENT:
        return new HomeFragment();
      case MY_WORK_FRAGMENT:
        return new MyWorkFragment();
      case GALLERY_FRAGMENT:
        return new GalleryFragment();
      case PURCHASED_FRAGMENT:
        return new PurchasedFragment();
      default:
        break;
    }
    return null;
  }

  /**
   * Only FINISH_FRAGMENT and TURNTABLE_FRAGMENT produce a fragment; every other id returns null.
   */
  public static BaseFragment getBaseFragment(int tag) {
    BaseFragment fragment = null;
    switch (tag) {
      case FINISH_FRAGMENT:
        fragment = new FinishWorkFragment();
        break;
      case TURNTABLE_FRAGMENT:
        fragment = new TurntableFragment();
        break;
    }
    return fragment;
  }
}
