/*
 * Feeds a view pager from two parallel lists given by the caller: pages and the page count come
 * from the fragment list, and titles come from the title list at the same index.
 */
package peldetro.candy.online.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

// Pager adapter over a fixed list of pages and their titles; position i is page i.
public class DBSlidingTripAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> listFragments;
	private ArrayList<String> listTitles;

	public DBSlidingTripAdapter(FragmentManager fm, ArrayList<Fragment> listFragments,
			ArrayList<String> listTitles) {
		super(fm);
		this.listFragments = listFragments;
		this.listTitles = listTitles;
	}

	@Override
	public Fragment getItem(int position) {
		return listFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null page list counts as no pages.
		return listFragments != null ? listFragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A title list shorter than the page list leaves the extra pages with a null title instead
		// of throwing.
		if (listTitles != null && position < listTitles.size()) {
			return listTitles.get(position);
		}
		return null;
	}
}
