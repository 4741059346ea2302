/*
 * Fills a navigation drawer with the categories that SplusFactory last loaded, and shows the
 * chosen one's channels in a VideoFragment that replaces the content. mCategories backs the drawer
 * adapter directly, so refresh() edits it in place and then tells the adapter. refresh() reloads
 * through SplusFactory and matches the current category by name, since a reload gives new objects.
 * playVideo() hands a channel's stream to the player app, and shareVideo() sends its link.
 */
package tv.forja.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import tv.forja.android.rest.CategoryBean;
import tv.forja.android.rest.ChaineBean;
import tv.forja.android.rest.ResponseBean;
import tv.forja.android.rest.SplusFactory;

/**
 * Shows the channels of one category in a VideoFragment; the drawer lists the categories.
 */
public class MainActivity extends FragmentActivity implements VideoFragment.OnFragmentInteractionListener {
    /** The link that HttpDeepLinkActivity takes: its second path segment is the channel id. */
    public static final String SHARE_URL = "http://forja.tv/channel/";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayAdapter<CategoryBean> mDrawerAdapter;
    private final List<CategoryBean> mCategories = new ArrayList<CategoryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        // With no stored list yet, the drawer stays empty, and selectCategory(0) below still shows
        // a fragment without channels.
        ResponseBean list = SplusFactory.getListChannels();
        if (list != null) {
            mCategories.addAll(list.getCategories());
        }
        mDrawerAdapter = new ArrayAdapter<CategoryBean>(this, android.R.layout.simple_list_item_activated_1, mCategories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row text becomes the display name and count; for example, a Sport category
                // with a count of 1 reads "Sport (1)". The icon goes at the start of the row.
                TextView view = (TextView) super.getView(position, convertView, parent);
                CategoryBean category = getItem(position);
                view.setText(category.getDisplayName() + " (" + category.getCount() + ")");
                view.setCompoundDrawablesWithIntrinsicBounds(new IconicsDrawable(getContext(), category.getIcon())
                        .color(0xFF616161).sizeDp(24), null, null, null);
                // In pixels, between the icon and the text.
                view.setCompoundDrawablePadding(24);
                return view;
            }
        };
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
            }
        });
        // Shows the first category at start, which also sets SplusFactory's current category that
        // refresh() later looks up.
        selectCategory(0);
    }

    /**
     * Sets the current category and shows its channels in a new VideoFragment. With no list, the
     * fragment shows its empty view.
     */
    private void selectCategory(int position) {
        VideoFragment fragment = new VideoFragment();
        // A position beyond the list, such as 0 on an empty one, skips the category but still
        // shows the new fragment.
        if (position < mCategories.size()) {
            CategoryBean category = mCategories.get(position);
            SplusFactory.setCurrentCategory(category.getName());
            fragment.setChaines(category);
            mDrawerList.setItemChecked(position, true);
            setTitle(category.getDisplayName());
        }
        // Replace keeps a single fragment in content_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Reloads the channels; the fragment gets the fresh category of the current name.
     */
    public void refresh(final VideoFragment fragment) {
        SplusFactory.loadChannels(new SplusFactory.LoadChannelsCallBack() {
            @Override
            public void onSuccess() {
                mCategories.clear();
                mCategories.addAll(SplusFactory.getListChannels().getCategories());
                mDrawerAdapter.notifyDataSetChanged();
                // indexOf uses CategoryBean.equals, which compares names only, so a bare bean
                // carrying the current name finds the freshly loaded category of that name; if the
                // name is gone, the fragment gets null.
                CategoryBean current = new CategoryBean();
                current.setName(SplusFactory.getCurrentCategory());
                int position = mCategories.indexOf(current);
                fragment.setChaines(position >= 0 ? mCategories.get(position) : null);
                fragment.stopRefreshing();
            }

            @Override
            public void onError(Exception e) {
                // Both failures stop the spinner and show the network error, leaving the list as
                // it was.
                refreshFailed(fragment);
            }

            @Override
            public void notConnected(Exception e) {
                refreshFailed(fragment);
            }
        });
    }

    private void refreshFailed(VideoFragment fragment) {
        fragment.stopRefreshing();
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
    }

    public void playVideo(ChaineBean chaine) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage limits the intent to the package in SplusFactory.MX_PACKAGE_NAME; when that
        // is not installed, startActivity throws ActivityNotFoundException and a toast asks for
        // the player.
        intent.setDataAndType(Uri.parse(chaine.getStreamUrl()), "video/*");
        intent.setPackage(SplusFactory.MX_PACKAGE_NAME);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.mx_player_required, Toast.LENGTH_LONG).show();
        }
    }

    public void shareVideo(ChaineBean chaine) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The text is the display name, a space, then SHARE_URL followed by the channel id.
        share.putExtra(Intent.EXTRA_TEXT, chaine.getDisplayName() + " " + SHARE_URL + chaine.getChannelId());
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @Override
    public void onFragmentInteraction(String id) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; other items go to the default handling.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
