package peldetro.candy.floatingplayer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import peldetro.candy.online.music.R;

/**
 * Container screen that stacks two genre lists in frag_container and frag_container1.
 */
public class NewFragment extends Fragment {
    public static  final String TAG = "peldetro.candy.floatingplayer.ui.fragment.NewFragment";
    private AdView adView;
    private RelativeLayout mAdView;
    private Banner startAppBanner;
    public static NewFragment newInstance() {
        NewFragment fragment = new NewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new, container, false);

        // dynamically add first fragment
        FragmentManager fmA = getChildFragmentManager();
        FragmentTransaction ft = fmA.beginTransaction();

        Fragment fragA = new CategoryCoverFlowFragment();
        Bundle args = new Bundle();
        // Both children get the same flag set to false.
        args.putBoolean("shouldYouCreateAChildFragment", false);
        fragA.setArguments(args);
        // Each child goes in its own transaction, committed separately, once per onCreateView
        // call; replace drops the child that an earlier view of this screen left in the slot.
        ft.replace(R.id.frag_container, fragA);
        ft.commit();

        // dynamically add second fragment
        FragmentManager fmA_1 = getChildFragmentManager();
        FragmentTransaction ft_1 = fmA_1.beginTransaction();

        // The second slot holds GenresListFragment, while the first holds CategoryCoverFlowFragment.
        Fragment fragA_1 = new GenresListFragment();
        Bundle args_1 = new Bundle();
        args_1.putBoolean("shouldYouCreateAChildFragment", false);
        fragA_1.setArguments(args_1);
        ft_1.replace(R.id.frag_container1, fragA_1);
        ft_1.commit();

        return rootView;
    }

}
