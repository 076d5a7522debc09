/*
 * Compound view with a titled, scrollable quick-reply list and a pinned header bar that shows the
 * section of the first visible row. Construction inflates the layout, builds the expand helper
 * around the recycler view and registers itself as the adapter listener. setData then adds one
 * section per named group and refreshes. A scroll listener keeps the pinned bar in step with the
 * first visible row and pushes it upward as the next section header arrives; taps on the bar
 * toggle that section, and reply taps are passed to the QuickReplyCallback if one is set.
 */
package com.priletor.helpdesk.ui.chat.quickreply.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyData;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyResponse;
import com.priletor.helpdesk.widget.MaxHeightRecyclerView;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.fonts.CustomTextView;

import java.util.ArrayList;

public class QuickReplyView extends RelativeLayout implements QuickReplyAdapter.ReplyAdapterListener {

    TopBarView topBar;

    /**
     * The pinned bar drawn over the list; its text and toggle mirror selectedSection.
     */
    RelativeLayout suspensionBar;

    CustomTextView sectionText;

    ToggleButton toggleButton;

    MaxHeightRecyclerView recyclerView;

    QuickReplyCallback callback;

    QuickReplyExpandHelper expandHelper;
    /**
     * Height of the pinned bar, read on each scroll state change; it is 0 until the first one.
     */
    private int suspensionHeight;
    /**
     * Section currently shown in the pinned bar; null until updateHeader finds a row.
     */
    private SectionItem selectedSection;
    /**
     * Adapter position last used to fill the pinned bar; the scroll listener compares against it
     * to detect a new top row.
     */
    private int firstVisiblePosition = 0;

    public QuickReplyView(Context context) {
        super(context);
        initViews();
    }

    public QuickReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.view_quick_reply, this, true);
        recyclerView = (MaxHeightRecyclerView) root.findViewById(R.id.quick_reply_recycler_view);
        topBar = (TopBarView) root.findViewById(R.id.quick_reply_topBar);
        suspensionBar = (RelativeLayout) root.findViewById(R.id.suspension_bar);
        sectionText = (CustomTextView) root.findViewById(R.id.quick_reply_text_section);
        toggleButton = (ToggleButton) root.findViewById(R.id.quick_reply_toggle_button);
        topBar.setTopBarStyle(TopBarStyle.BACK_TITILE_BUTTON);
        topBar.getMiddleView().getTextView().setText("常用语");
        topBar.getLeftView().getImageView().setImageResource(R.drawable.topbar_back_icon);
        expandHelper = new QuickReplyExpandHelper(getContext(), recyclerView);
        expandHelper.getAdapter().setListener(this);
        // The flat list is still empty here, so this leaves the bar unchanged; setData calls it
        // again once rows exist.
        updateHeader();
        setupListeners();
    }

    public void setData(QuickReplyResponse quickReplyData) {

        // Nothing happens for a null response or an empty result list; otherwise the list is
        // refreshed and the header updated once, after all groups are added.
        if (quickReplyData != null && quickReplyData.getData().getResult() != null
                && !quickReplyData.getData().getResult().isEmpty()) {

            for (QuickReplyData.ResultBean resultBean : quickReplyData.getData().getResult()) {

                ArrayList<QuickReplyData.ResultBean.QuickReplyModelListBean> replies = new ArrayList<>();
                // Groups with no reply list or no name are skipped. The replies are copied into
                // replies, so the helper keeps its own list.
                if (resultBean.getQuickReplyModelList() != null && !TextUtils.isEmpty(resultBean
                        .getGroupName())) {
                    replies.addAll(resultBean.getQuickReplyModelList());
                    expandHelper.addSection(resultBean.getGroupName(), resultBean.getGroupId(), replies);
                }

            }

            expandHelper.refresh();
            updateHeader();
        }
    }

    private void setupListeners() {
        suspensionBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSection != null) {
                    // Goes through the helper, so the same mid-layout guard applies; the first
                    // visible position is then re-read so the bar follows the rebuilt list.
                    expandHelper.onSectionToggled(selectedSection, !selectedSection.expanded);
                    firstVisiblePosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager())
                            .findFirstVisibleItemPosition();
                    updateHeader();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Read here rather than at init because by the time the user scrolls the bar has
                // been measured.
                suspensionHeight = suspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The header is recomputed only when the top row changes; Y is reset so a bar
                // pushed up by the previous header does not stay shifted.
                if (firstVisiblePosition != ((LinearLayoutManager) recyclerView
                        .getLayoutManager())
                        .findFirstVisibleItemPosition()) {
                    firstVisiblePosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager())
                            .findFirstVisibleItemPosition();
                    suspensionBar.setY(0);
                    updateHeader();
                }

                // Push-up effect when the next row is a section header. Example: bar height 40,
                // header top at 25 gives setY(-15), hiding 15px of the bar; top at 50 gives 0. If
                // that row has no view yet, the bar is left where it is.
                if (expandHelper.getFlatItems().size() > firstVisiblePosition + 1 && expandHelper
                        .getAdapter()
                        .getItemViewType(firstVisiblePosition + 1) == R.layout.view_quick_reply_section_item) {
                    View view = recyclerView.getLayoutManager()
                            .findViewByPosition(firstVisiblePosition + 1);
                    if (view != null) {
                        if (view.getTop() <= suspensionHeight) {
                            suspensionBar.setY(-(suspensionHeight - view.getTop()));
                        } else {
                            suspensionBar.setY(0);
                        }
                    }
                }
            }
        });

    }

    public QuickReplyExpandHelper getExpandHelper() {
        return expandHelper;
    }

    public void setQuickReplyCallback(QuickReplyCallback callback) {
        this.callback = callback;
    }

    public TopBarView getTopBarView() {
        return topBar;
    }

    /**
     * A header row is shown as is; for a reply row the section is found via sectionById, so the
     * reply's group id must match the id its section was added with.
     */
    private void updateHeader() {
        if (expandHelper.getFlatItems() != null && !expandHelper.getFlatItems().isEmpty()
                && expandHelper
                .getFlatItems().size() > firstVisiblePosition) {
            QuickReplyData.ResultBean.QuickReplyModelListBean reply;
            SectionItem section;
            if (expandHelper.getAdapter().getItemViewType(firstVisiblePosition)
                    == R.layout.view_quick_reply_section_item) {
                section = (SectionItem) expandHelper.getFlatItems().get(firstVisiblePosition);
                sectionText.setText(section.getTitle());
                toggleButton.setChecked(section.expanded);
                selectedSection = section;
            } else if (expandHelper.getAdapter().getItemViewType(firstVisiblePosition)
                    == R.layout.view_quick_reply_content_item) {
                reply = (QuickReplyData.ResultBean.QuickReplyModelListBean) expandHelper
                        .getFlatItems()
                        .get(firstVisiblePosition);
                section = expandHelper.getSectionById().get(reply.getGroupId());
                sectionText.setText("" + section.getTitle());
                toggleButton.setChecked(section.expanded);
                selectedSection = section;
            }
        }
    }

    /**
     * The reply is dropped when no callback has been set.
     */
    @Override
    public void onReplySelected(QuickReplyData.ResultBean.QuickReplyModelListBean reply) {
        if (callback != null) {
            callback.onReplySelected(reply);
        }
    }

    /**
     * Handles taps on section rows in the list, with the same mid-layout guard as the helper; the
     * pinned bar is refreshed by the scroll listener, not here.
     */
    @Override
    public void onSectionToggled(SectionItem section, boolean newExpandState) {
        if (!recyclerView.isComputingLayout()) {
            section.expanded = newExpandState;
            expandHelper.refresh();
        }
    }

}
