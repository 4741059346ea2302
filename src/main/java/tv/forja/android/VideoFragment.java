/*
 * Builds the scrolling list of channel cards for one category and rebuilds it whenever the
 * fragment resumes or a pull-to-refresh finishes. onCreateView wires the swipe layout and the list
 * view, and setChaines supplies the CategoryBean. prepareList clears the adapter, puts a welcome
 * card first when the player package is absent, interleaves ad cards with channel cards and
 * scrolls to the channel stored as current in SplusFactory. Channel cards take their description
 * from category-prefixed lines of the channel description and pass play and share taps to the
 * hosting MainActivity. prepareList needs the list view from onCreateView, and setChaines must run
 * before a rebuild for channels to appear.
 */
package tv.forja.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardProvider;
import com.peldavan.materialList.card.OnActionClickListener;
import com.peldavan.materialList.card.action.ButtonAction;
import com.peldavan.materialList.card.action.TextViewAction;
import com.peldavan.materialList.card.action.WelcomeButtonAction;
import com.peldavan.materialList.view.MaterialListView;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.ocpsoft.prettytime.PrettyTime;

import tv.forja.android.rest.CategoryBean;
import tv.forja.android.rest.ChaineBean;
import tv.forja.android.rest.SplusFactory;

/**
 * A fragment representing a list of channel cards.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class VideoFragment extends Fragment {
    /**
     * Spacing of ad cards: with 4, prepareList puts an ad in every fourth slot of the combined
     * channel-and-ad sequence.
     */
    public final static int FREQUENCY = 4;
    private Context mContext;

    private OnFragmentInteractionListener mListener;
    /**
     * Category whose channel list prepareList shows; while it is null only the welcome card, if
     * any, appears.
     */
    private CategoryBean chaines = null;
    private MaterialListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Index of the card to scroll to, reset to zero at the start of each prepareList.
     */
    int position = 0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a dismissible placeholder ad card whose id and tag are offset by 10000, so for adId 2
     * the card gets id 10002 and tag "TMP AD10002".
     */
    private Card getAdCard(int adId) {
        Log.d("ADS", "getAdCard fake card at " + (adId + 10000));
        CardProvider cardAdd = new Card.Builder(getContext())
                .setTag("TMP AD" + (adId + 10000))
                .setDismissible()
                .withProvider(new CardProvider());
        cardAdd.setLayout(R.layout.material_ad_card);
        cardAdd.setTitle("AD")
                .setIsAd(true, getActivity())
                .setId(adId + 10000);
        cardAdd.setDividerVisible(false);
        return cardAdd.endConfig().build();
    }

    /**
     * Clears the current channel before rebuilding, so prepareList finds no scroll target unless
     * some channel id is the empty string, and the list ends at the top.
     */
    public void stopRefreshing() {
        SplusFactory.setCurrentChannel("");
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        prepareList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        View view = inflater.inflate(R.layout.activity_main_list, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The host must be a MainActivity; any other context fails this cast when the user
                // pulls to refresh.
                MainActivity activity = ((MainActivity) getContext());
                activity.refresh(VideoFragment.this);
            }
        });

        mListView = view.findViewById(R.id.material_listview);
        mListView.setItemAnimator(new SlideInLeftAnimator());
        mListView.getItemAnimator().setAddDuration(300);

        ImageView emptyView = view.findViewById(R.id.imageView);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emptyView.setImageDrawable(getResources().getDrawable(R.drawable.empty_tv));
        // The empty_tv image is shown whenever the adapter holds no cards.
        mListView.setEmptyView(emptyView);
        return view;
    }

    /**
     * Rebuilds the whole list: every card is cleared, then the welcome, ad and channel cards are
     * collected in order and added in one addAll call, after which the list scrolls to the
     * remembered channel.
     */
    private void prepareList() {
        mListView.getAdapter().clearAll();

        List<Card> cards = new ArrayList<>();
        if (!isPackageExists(SplusFactory.MX_PACKAGE_NAME)) {
            cards.add(getWelcomeCard());
        }

        // THE CARDS ARE REMOVED BUT THE LIST MAINTAINS THE POSITION AS BEFORE
        // SO WE HAVE TO SCROLL TO THE FIRST POSITION
        mListView.scrollToPosition(0);


        int i = 0;
        position = 0;
        if (chaines != null) {
            for (ChaineBean c : chaines.getChannelList()) {
                // an ad card is inserted every FREQUENCY items
                if ((i + 1) % FREQUENCY == FREQUENCY - 1) {
                    // The test holds when i % 4 == 2, and i also counts ad slots, so the sequence
                    // runs channel, channel, ad, channel, channel, channel, ad: ads land at slots
                    // 2, 6, 10 with ids 10002, 10006, 10010.
                    cards.add(getAdCard(i));
                    // Consuming an index for the ad keeps later ad ids and slots in step.
                    i++;
                }
                cards.add(getChannelCard(c));
                Log.d("CHANNEL", "destChannel = " + SplusFactory.getCurrentChannel());
                // Compared as strings, so the value stored by the play action as "" + id matches
                // getChannelId; a null on either side skips the match.
                if (SplusFactory.getCurrentChannel() != null && c.getChannelId() != null && c.getChannelId().equals(SplusFactory.getCurrentChannel())) {
                    // The last matching channel wins. Its index in the list, welcome card
                    // included, is where the list scrolls once the cards are added.
                    position = cards.size() - 1;
                    Log.d("CHANNEL", "position => " + position);
                }
                i++;
            }
        }
        mListView.getAdapter().addAll(cards);

        // The scroll comes after addAll, so the target position exists in the adapter.
        mListView.scrollToPosition(position);

    }

    /**
     * Scans the package name of every installed application in turn; true on the first exact
     * match, false if none matches.
     */
    public boolean isPackageExists(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = getContext().getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }

    /**
     * Keeps only description lines that start with "FORJA:", the current category and ":". For
     * category sport, the line "FORJA:sport:Kickoff" yields "Kickoff", and lines for other
     * categories are dropped. Kept lines are formatted and joined with newlines. The result is
     * empty when the description or category is null or no line matches.
     */
    private String getDescription(ChaineBean chaine) {
        String desc = "";
        if (chaine.getDescription() != null && SplusFactory.getCurrentCategory() != null) {
            String prefixed = "FORJA:" + SplusFactory.getCurrentCategory() + ":";
            String[] currentLines = chaine.getDescription().split("\\n");
            for (String d : currentLines) {
                if (d != null && d.startsWith(prefixed)) {
                    d = d.substring(d.indexOf(prefixed) + prefixed.length());
                    // A line that fails to format, such as one with a malformed time tag, is
                    // logged and left out; the other lines are still kept.
                    try {
                        if (desc.length() > 0)
                            desc += "\n" + getFormatted(d);
                        else desc = getFormatted(d);
                    } catch (Exception ex) {
                        Log.e("FORJA", "parsing error " + d, ex);
                    }
                }
            }
        }
        return desc;
    }

    /**
     * Null becomes the empty string. For a text with a time tag, the relative time from PrettyTime
     * is appended, then every angle-bracket tag is removed non-greedily, so "Live <T:...:T>"
     * becomes "Live  3 hours ago" with two spaces.
     */
    private String getFormatted(String d) throws Exception {
        if (d == null) d = "";
        else {
            // a <T:...:T> tag holds a UTC timestamp, appended as relative time
            if (d.contains("<T:") && d.contains(":T>")) {
                // The timestamp is the text between the first "<T:" and the first ":T>"; if ":T>"
                // comes first, substring throws and the caller drops the line.
                String timestamp = d.substring(d.indexOf("<T:") + 3, d.indexOf(":T>"));
                // The appended UTC fills the zzz field, so the timestamp is read as UTC; text not
                // in the yyyy/MM/dd HH:mm:ss form raises ParseException.
                Date thedate = stringToDate("yyyy/MM/dd HH:mm:ss zzz", timestamp + " UTC");
                PrettyTime p = new PrettyTime();
                d += " " + p.format(thedate);
            }
            d = d.replaceAll("<.*?>", "");
        }
        return d;
    }

    /**
     * A new formatter with the default locale is made per call, so no formatter state is shared
     * between calls.
     */
    private static Date stringToDate(String aDateFormat, String aDateString) throws ParseException {

        SimpleDateFormat date_formatter = new SimpleDateFormat(aDateFormat);
        return date_formatter.parse(aDateString);
    }

    /**
     * The card's tag is the channel itself, which the play and share listeners read back. Its id
     * is the channel id parsed as an integer, so a non-numeric id throws NumberFormatException.
     */
    private Card getChannelCard(final ChaineBean chaine) {
        String itemName = chaine.getDisplayName();
        // The image name combines the channel id and the latest status id, so a new status gives a
        // new image address; the d parameter is 0 when PROD is set and 1 otherwise.
        String imageUrl = "http://images.example/image.php?d=" + (SplusFactory.PROD ? "0" : "1") + "&f=" + chaine.getChannelId() + "." + chaine.getLatestStatusId() + ".png";
        CardProvider cardAdd = new Card.Builder(getContext())
                .setTag(chaine)
                .withProvider(new CardProvider());

        String desc = getDescription(chaine);
        cardAdd.setLayout(R.layout.material_image_with_buttons_card);
        cardAdd.setTitle(itemName).setId(Integer.valueOf(chaine.getChannelId()))
                .setTitleResourceColorFG(android.R.color.white)
                .setDescription(desc)
                .setDrawable(imageUrl)
                .setDrawableConfiguration(new CardProvider.OnImageConfigListener() {

                    @Override
                    public void onImageConfigure(@NonNull RequestCreator requestCreator) {
                        Log.d("ADDING", "fetch");
                    }
                })
                .addAction(R.id.image, new ButtonAction(getContext()).setListener(new OnActionClickListener() {
                    @Override
                    public void onActionClicked(View view, Card card) {
                        Log.d("ADDING", "CARD");
                        // Recording the channel as current lets a later prepareList scroll back to
                        // this card.
                        SplusFactory.setCurrentChannel("" + chaine.getChannelId());
                        MainActivity activity = ((MainActivity) getContext());
                        activity.playVideo((ChaineBean) card.getTag());
                    }
                }))
                .addAction(R.id.left_text_button, new TextViewAction(getContext()).setText(R.string.share).setTextResourceColor(R.color.black_button).setListener(new OnActionClickListener() {
                    @Override
                    public void onActionClicked(View view, Card card) {
                        MainActivity activity = ((MainActivity) getContext());
                        activity.shareVideo((ChaineBean) card.getTag());
                    }
                }));

        cardAdd.setDividerVisible(false);
        return cardAdd.endConfig().build();
    }

    /**
     * Opens the store page for the player package through the market scheme; when no app handles
     * that scheme, it uses the web store address instead.
     */
    private void getPlayer() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + SplusFactory.MX_PACKAGE_NAME)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + SplusFactory.MX_PACKAGE_NAME)));
        }
    }

    /**
     * prepareList puts this card first only while the player package is missing; its button starts
     * getPlayer.
     */
    private Card getWelcomeCard() {

        CardProvider cardAdd = new Card.Builder(getContext())
                .setTag(mContext.getString(R.string.mx_player_required))
                .setDismissible()
                .withProvider(new CardProvider())
                .setLayout(R.layout.material_welcome_card_layout)
                .setTitle(R.string.mx_player_required2)
                .setTitleColorFG(Color.WHITE)
                .setDescription(R.string.installation_mx_required)
                .setDescriptionColor(Color.WHITE)
                .setSubtitleColor(Color.WHITE)
                .setBackgroundColor(Color.RED)
                .addAction(R.id.ok_button, new WelcomeButtonAction(getContext())
                        .setText(R.string.instal)
                        .setTextColor(Color.WHITE)
                        .setListener(new OnActionClickListener() {
                            @Override
                            public void onActionClicked(View view, Card card) {
                                getPlayer();
                            }
                        }));
        cardAdd.setDividerVisible(true);

        return cardAdd.endConfig().build();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a message naming the host, so a host without the interface fails as soon
        // as it attaches.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");
        super.onResume();
        // Rebuilding here makes the list reflect the latest channels and the current channel each
        // time the fragment returns to the foreground.
        prepareList();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }


    /**
     * Only stores the category; the list changes at the next prepareList, from onResume or
     * stopRefreshing.
     */
    public void setChaines(CategoryBean chaines) {
        this.chaines = chaines;
    }
}
