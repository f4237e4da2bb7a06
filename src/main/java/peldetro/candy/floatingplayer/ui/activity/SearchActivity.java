/*
 * Shows search results for a query passed in the launching intent. handleIntent stores the query,
 * puts it in the action bar title, and adds a SearchFragment to the content container only when
 * the container is empty. The toolbar search view is prefilled with the current query. Submitting
 * a non-empty query passes it to the fragment, updates the title and collapses the search view.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import peldetro.candy.floatingplayer.ui.fragment.SearchFragment;
import peldetro.candy.online.music.R;

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchFragment.OnFragmentInteractionListener {

    MenuItem searchViewMenuItem;

    SearchView searchView;

    SearchFragment searchFragment;

    String query;

    /**
     * Builds the launch intent. The query travels under the "query" extra key, which handleIntent
     * reads back.
     */
    public static Intent getNewActivityIntent(Context context, String query) {
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra("query", query);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        setupToolbar();
        setupBackButton();

        // Shared with onNewIntent, so a first launch and a reused instance both go through the
        // same query handling.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Overwrites any query kept from an earlier intent. The search view and its click listener
        // read this field later.
        query = intent.getStringExtra("query");

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(query);

        // A fragment already in the container, such as one restored by the framework, is kept as
        // it is. A new one is created with the query only when none is found.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);

        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance(query);
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, searchFragment).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after finish so closing the activity fades instead of using the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        final ImageView closeButton;

        getMenuInflater().inflate(R.menu.menu_main, menu);

        super.onCreateOptionsMenu(menu);

        searchViewMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        searchView.setOnQueryTextListener(this);

        // Passing false fills the box without submitting, so onQueryTextSubmit does not run here.
        searchView.setQuery(query, false);

        // The close button is looked up by an id from a library's resources, not the app's own R.
        closeButton = searchView.findViewById(com.moos.library.R.id.search_close_btn);

        // Each expansion of the search view resets its text to the last submitted query. The close
        // button is hidden when that query is empty.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery(query, false);
                closeButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Empty submissions, or a missing action bar, are reported as handled and change nothing.
        if (getSupportActionBar() == null || TextUtils.isEmpty(s))
            return true;

        // Stored so the next expansion of the search view shows the new text.
        query = s;

        searchFragment.onSubmitSearchQuery(s);
        getSupportActionBar().setTitle(s);
        // Collapsing closes the search box. The click listener refills it when it is opened again.
        MenuItemCompat.collapseActionView(searchViewMenuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default behaviour. No search runs
        // until submit.
        return false;
    }
}
