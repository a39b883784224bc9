/*
 * Shows the "about" details of a deity or a community as labelled text sections inside an
 * ObservableScrollView, beneath the flexible image header supplied by
 * FlexibleSpaceWithImageBaseFragment. The setters must run before onCreateView, because the layout
 * is filled once from the stored beans when the view is created. InitializeDetailLayout chooses
 * the deity sections when the deity bean has an id, otherwise the community sections, and hides
 * any section whose text is empty. Each scroll position is passed to the hosting
 * EventDetailsActivity so that it can move the shared header. A touch on a shown text turns off
 * that view's text insertion handle through reflection.
 */
package com.mitaria.dailyhinduism;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.JustifiedTextView;

import java.lang.reflect.Field;

/**
 * Registers itself as the touch listener on every text section it shows, so that onTouch can reach
 * each TextView that takes a touch.
 */
public class DetailsAboutFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> implements View.OnTouchListener{

    private String mContent = "";

    /**
     * These start as empty beans and are replaced by the setters; whichever of the deity and
     * community beans has a non-null id decides which sections InitializeDetailLayout fills.
     */
    DeityBean mDeitybean = new DeityBean();

    CommunityBean mCommunityBean = new CommunityBean();

    EventsBean mEventBean = new EventsBean();

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Call this before the view is created; the tracker stored here receives the overview event
     * that InitializeDetailLayout sends.
     */
    public void setDeityContent(DeityBean deityBean, Tracker tracker) {
        mDeitybean = deityBean;
        this.tracker = tracker;
    }

    public void setCommunityContent(CommunityBean communityBean , Tracker tracker) {
        mCommunityBean = communityBean;
        this.tracker = tracker;
    }

    /**
     * Stores only the bean and leaves the tracker as an earlier setter left it.
     */
    public void setEventContent(EventsBean eventBean) {
        mEventBean = eventBean;
    }

    /**
     * Stays null unless setDeityContent or setCommunityContent ran, and is passed to
     * CommonUtility.sendEvent unchanged.
     */
    private Tracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_details_about, container, false);
        // Content is filled before the scroll view is wired, so the text is already in place by
        // the first layout pass.
        InitializeDetailLayout(view);
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        // Hands touch interception to fragment_root so that scroll gestures can drive the flexible
        // header as well as this scroll view.
        scrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

        Bundle args = getArguments();
        // A saved offset under "ARG_SCROLL_Y" restores the scroll position; without it the header
        // is laid out for the top of the content.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            // The scroll is deferred until after layout so that the content has a measured height
            // to scroll into; an earlier scrollTo would have nothing to scroll.
            ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
            // The header is updated at once with the restored offset, so it already matches before
            // the deferred scroll happens.
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        scrollView.setScrollViewCallbacks(this);
        return view;
    }

    /**
     * Fills one of the two section groups. The deity bean wins when both ids are set, and a bean
     * whose id is null counts as absent.
     */
    private void InitializeDetailLayout(View view) {

        LinearLayout aboutCommunityLayout = (LinearLayout) view
                .findViewById(R.id.about_community_layout);
        LinearLayout aboutDeityLayout = (LinearLayout) view
                .findViewById(R.id.about_deity_layout);
        LinearLayout aboutLayout = (LinearLayout) view
                .findViewById(R.id.about_layout);

        // Sends the deity overview event, shows the deity group and hides the community group.
        if (mDeitybean.getdeityId() != null) {
            CommonUtility.sendEvent(tracker,
                    "DietyDetail_Overview",
                    ApplicationConstants.ACTION_CLICK, "DietyDetail_Overview");
            aboutCommunityLayout.setVisibility(View.GONE);
            aboutDeityLayout.setVisibility(View.VISIBLE);

            TextView whoTitleTV = (TextView) view.findViewById(R.id.who_title);
            JustifiedTextView whoTV = (JustifiedTextView) view
                    .findViewById(R.id.who_text);
            // Every section follows the same pattern: a getter returning "Vishnu" fills who_text
            // and keeps the section visible, while "" hides both who_title and who_text. The
            // getters must return non-null strings, because length() is called on each one.
            if (mDeitybean.getdeityWho().length() > 0) {
                whoTV.setText(mDeitybean.getdeityWho());
                // Only text that is actually shown gets the listener, so onTouch only ever sees
                // visible sections.
                whoTV.setOnTouchListener(this);
            } else {
                whoTitleTV.setVisibility(View.GONE);
                whoTV.setVisibility(View.GONE);
            }

            TextView abodeTitleTV = (TextView) view
                    .findViewById(R.id.abode_title);
            JustifiedTextView abodeTV = (JustifiedTextView) view
                    .findViewById(R.id.abode_text);
            if (mDeitybean.getdeityAbode().length() > 0) {
                abodeTV.setText(mDeitybean.getdeityAbode());
                abodeTV.setOnTouchListener(this);
            } else {
                abodeTitleTV.setVisibility(View.GONE);
                abodeTV.setVisibility(View.GONE);
            }

            TextView consortTitleTV = (TextView) view
                    .findViewById(R.id.consort_title);
            JustifiedTextView consortTV = (JustifiedTextView) view
                    .findViewById(R.id.consort_text);
            if (mDeitybean.getdeityConsort().length() > 0) {
                consortTV.setText(mDeitybean.getdeityConsort());
                consortTV.setOnTouchListener(this);
            } else {
                consortTitleTV.setVisibility(View.GONE);
                consortTV.setVisibility(View.GONE);
            }

            TextView vehicleTitleTV = (TextView) view
                    .findViewById(R.id.vehicle_title);
            JustifiedTextView vehicleTV = (JustifiedTextView) view
                    .findViewById(R.id.vehicle_text);
            if (mDeitybean.getdeityVehicle().length() > 0) {
                vehicleTV.setText(mDeitybean.getdeityVehicle());
                vehicleTV.setOnTouchListener(this);
            } else {
                vehicleTitleTV.setVisibility(View.GONE);
                vehicleTV.setVisibility(View.GONE);
            }

            TextView particularsTitleTV = (TextView) view
                    .findViewById(R.id.particulars_title);
            JustifiedTextView particularsTV = (JustifiedTextView) view
                    .findViewById(R.id.particulars_text);
            if (mDeitybean.getdeityParticulars().length() > 0) {
                particularsTV.setText(mDeitybean.getdeityParticulars());
                particularsTV.setOnTouchListener(this);
            } else {
                particularsTitleTV.setVisibility(View.GONE);
                particularsTV.setVisibility(View.GONE);
            }

            TextView appearanceTitleTV = (TextView) view
                    .findViewById(R.id.appearance_title);
            JustifiedTextView appearanceTV = (JustifiedTextView) view
                    .findViewById(R.id.appearance_text);
            if (mDeitybean.getdeityAppearance().length() > 0) {
                appearanceTV.setText(mDeitybean.getdeityAppearance());
                appearanceTV.setOnTouchListener(this);
            } else {
                appearanceTitleTV.setVisibility(View.GONE);
                appearanceTV.setVisibility(View.GONE);
            }

            TextView childrenTitleTV = (TextView) view
                    .findViewById(R.id.children_title);
            JustifiedTextView childrenTV = (JustifiedTextView) view
                    .findViewById(R.id.children_text);
            if (mDeitybean.getdeityChildren().length() > 0) {
                childrenTV.setText(mDeitybean.getdeityChildren());
                childrenTV.setOnTouchListener(this);
            } else {
                childrenTitleTV.setVisibility(View.GONE);
                childrenTV.setVisibility(View.GONE);
            }

            TextView otherNameTitleTV = (TextView) view
                    .findViewById(R.id.other_name_title);
            JustifiedTextView otherNameTV = (JustifiedTextView) view
                    .findViewById(R.id.other_name_text);
            if (mDeitybean.getdeityOtherNames().length() > 0) {
                otherNameTV.setText(mDeitybean.getdeityOtherNames());
                otherNameTV.setOnTouchListener(this);
            } else {
                otherNameTitleTV.setVisibility(View.GONE);
                otherNameTV.setVisibility(View.GONE);
            }
        } else if (mCommunityBean.getcommunityId() != null) {
            CommonUtility.sendEvent(tracker, "Community Detail Page",
                    ApplicationConstants.ACTION_CLICK, "CommunityDetail_Overview");
            aboutCommunityLayout.setVisibility(View.VISIBLE);
            aboutDeityLayout.setVisibility(View.GONE);

            TextView languageTitleTV = (TextView) view
                    .findViewById(R.id.language_title);
            JustifiedTextView languageTV = (JustifiedTextView) view
                    .findViewById(R.id.language_text);
            if (mCommunityBean.getcommunityLanguage().length() > 0) {
                languageTV.setText(mCommunityBean.getcommunityLanguage());
                languageTV.setOnTouchListener(this);
            } else {
                languageTitleTV.setVisibility(View.GONE);
                languageTV.setVisibility(View.GONE);
            }

            TextView historyTitleTV = (TextView) view
                    .findViewById(R.id.history_title);
            JustifiedTextView historyTV = (JustifiedTextView) view
                    .findViewById(R.id.history_text);
            if (mCommunityBean.getcommunityHistory().length() > 0) {
                historyTV.setText(mCommunityBean.getcommunityHistory());
                historyTV.setOnTouchListener(this);
            } else {
                historyTitleTV.setVisibility(View.GONE);
                historyTV.setVisibility(View.GONE);
            }

            TextView attireTitleTV = (TextView) view
                    .findViewById(R.id.attire_title);
            JustifiedTextView attireTV = (JustifiedTextView) view
                    .findViewById(R.id.attire_text);
            if (mCommunityBean.getcommunityAttire().length() > 0) {
                attireTV.setText(mCommunityBean.getcommunityAttire());
                attireTV.setOnTouchListener(this);
            } else {
                attireTitleTV.setVisibility(View.GONE);
                attireTV.setVisibility(View.GONE);
            }

            TextView popularCuisineTitleTV = (TextView) view
                    .findViewById(R.id.popular_cuisine_title);
            JustifiedTextView popularCuisineTV = (JustifiedTextView) view
                    .findViewById(R.id.popular_cuisine_text);
            if (mCommunityBean.getcommunityPopularCuisine().length() > 0) {
                popularCuisineTV.setText(mCommunityBean
                        .getcommunityPopularCuisine());
                popularCuisineTV.setOnTouchListener(this);
            } else {
                popularCuisineTitleTV.setVisibility(View.GONE);
                popularCuisineTV.setVisibility(View.GONE);
            }

            TextView tourDestTitleTV = (TextView) view
                    .findViewById(R.id.tour_dest_title);
            JustifiedTextView tourDestTV = (JustifiedTextView) view
                    .findViewById(R.id.tour_dest_text);
            if (mCommunityBean.getcommunityTourDest().length() > 0) {
                tourDestTV.setText(mCommunityBean.getcommunityTourDest());
                tourDestTV.setOnTouchListener(this);
            } else {
                tourDestTitleTV.setVisibility(View.GONE);
                tourDestTV.setVisibility(View.GONE);
            }

            TextView cultFestTitleTV = (TextView) view
                    .findViewById(R.id.cult_fest_title);
            JustifiedTextView cultFestTV = (JustifiedTextView) view
                    .findViewById(R.id.cult_fest_text);
            // Cultural festivals come from getcommunityMainCulturalFestivals and follow the same
            // hide-if-empty rule as the other sections.
            if (mCommunityBean.getcommunityMainCulturalFestivals().length() > 0) {
                cultFestTV.setText(mCommunityBean
                        .getcommunityMainCulturalFestivals());
                cultFestTV.setOnTouchListener(this);
            } else {
                cultFestTitleTV.setVisibility(View.GONE);
                cultFestTV.setVisibility(View.GONE);
            }
        } else {
            TextView languageTV = (TextView) view
                    .findViewById(R.id.language_text);
            languageTV.setText(mCommunityBean.getcommunityLanguage());
            TextView historyTV = (TextView) view.findViewById(R.id.history_text);
            historyTV.setText(mCommunityBean.getcommunityHistory());
            TextView attireTV = (TextView) view.findViewById(R.id.attire_text);
            attireTV.setText(mCommunityBean.getcommunityAttire());
            TextView popularCuisineTV = (TextView) view
                    .findViewById(R.id.popular_cuisine_text);
            popularCuisineTV.setText(mCommunityBean.getcommunityPopularCuisine());
            TextView tourDestTV = (TextView) view
                    .findViewById(R.id.tour_dest_text);
            tourDestTV.setText(mCommunityBean.getcommunityTourDest());
            TextView cultFestTV = (TextView) view
                    .findViewById(R.id.cult_fest_text);
            cultFestTV.setText(mCommunityBean.getcommunityMainCulturalFestivals());

        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void updateFlexibleSpace(int scrollY) {
        ObservableScrollView scrollable = getScrollable();
        scrollable.scrollVerticallyTo(scrollY);
        updateFlexibleSpace(scrollY, getView());
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // The scroll view is looked up from the passed view and not from getView(), because
        // onCreateView calls this before the fragment's view is set.
        ObservableScrollView scrollable = (ObservableScrollView) view
                .findViewById(R.id.scroll);
        // The host must be an EventDetailsActivity or the cast fails; the null check covers a
        // fragment that is not attached.
        EventDetailsActivity parentActivity = (EventDetailsActivity) getActivity();
        if (parentActivity != null)
            parentActivity.onScrollChanged(scrollY, scrollable);
    }

    // Turns off the text insertion handle of the touched TextView via reflection
    private void setInsertionDisabled(View textView) {
        // Reads TextView's private mEditor and sets the Editor's mInsertionControllerEnabled to
        // false. Any failure, such as a missing field or a null editor, is swallowed, and the
        // touch goes on as normal.
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(textView);
            // Editor is not public API, so it is loaded by its class name.
            Field insertionControllerField = Class.forName("android.widget.Editor").getDeclaredField("mInsertionControllerEnabled");
            insertionControllerField.setAccessible(true);
            insertionControllerField.set(editorObject, false);

        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The change is applied on ACTION_DOWN, so it takes effect before the rest of the gesture
        // arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setInsertionDisabled(v);
                break;
        }
        // Returning true consumes every touch, so the TextView's own touch handling does not run
        // for these sections.
        return true;
    }

}
