/*
 * An empty abstract base that adds nothing to the support-library Fragment.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
