/*
 * Preference at the foot of the home screen that lists FAQ items vertically and opens the tapped
 * item's url in a web page. updateFaqMessage refills faqList, and each onBindViewHolder builds a
 * HomeQuestionGuideAdapter over that same list object. Items stored before the first bind
 * therefore appear when the bind happens, and later updates are pushed with notifyDataSetChanged.
 * The question area is made visible when the list has items, and updateFaqMessage hides it when
 * the list is empty.
 */
package com.oplus.findmyphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.NearLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.preference.NearPreference;
import com.oplus.common.track.EventReporter;
import find.log.LogUtil2;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.common.web.WebLauncher;
import com.oplus.galvetro.home.HomeQuestionGuideAdapter;
import com.oplus.galvetro.model.bean.FindFaqRespBean;

import java.util.ArrayList;
import java.util.List;

public class HomeFootSettingPreference extends NearPreference {

    private RelativeLayout questionRoot;
    /**
     * Created once in initView and afterwards only cleared and refilled, never replaced, so each
     * adapter built on bind is handed the same list object.
     */
    private List<FindFaqRespBean.FaqItem> faqList;
    private NearRecyclerView recyclerView;
    private HomeQuestionGuideAdapter adapter;
    private Context context;

    public HomeFootSettingPreference(Context context) {
        super(context);
        initView(context);
    }

    public HomeFootSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeFootSettingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LogUtil2.debug("HomeFootSettingPreference", "initView");
        // The layout must be set before the first bind, because onBindViewHolder looks up
        // rv_question and rl_question_root in it.
        this.setLayoutResource(R.layout.foot_home_main_setting);
        this.context = context;
        this.faqList = new ArrayList<>();
    }

    public void updateFaqMessage(List<FindFaqRespBean.FaqItem> faqItems) {
        LogUtil2.debug("HomeFootSettingPreference", "updateFAQMessage");
        // Until the first bind creates the adapter, updates are kept in faqList for that bind.
        if (faqList == null) {
            return;
        }
        // Clearing and then adding keeps the same list instance; a null faqItems would throw from
        // addAll after the list has already been emptied.
        faqList.clear();
        faqList.addAll(faqItems);
        if (adapter == null) {
            return;
        }
            // Reached only after a bind has created the adapter; an empty list hides the whole
            // question area.
            if (!faqList.isEmpty()) {
                questionRoot.setVisibility(View.VISIBLE);
            } else {
                questionRoot.setVisibility(View.GONE);
            }

        LogUtil2.debug("HomeFootSettingPreference", "updateFAQMessage size = " + adapter.getItemCount());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        recyclerView = (NearRecyclerView) holder.findViewById(R.id.rv_question);
        questionRoot = (RelativeLayout) holder.findViewById(R.id.rl_question_root);

        LogUtil2.debug("HomeFootSettingPreference", "onBindViewHolder");
        // Without a recycler view no adapter is created, so later updateFaqMessage calls only
        // store the items.
        if (context == null || recyclerView == null) {
            LogUtil2.debug("HomeFootSettingPreference", "onBindViewHolder mContext is null or mRvQuestion is null");
            return;
        }
        // A new layout manager and adapter are created on every bind, because the holder may
        // supply different views each time.
        NearLinearLayoutManager linearLayoutManager = new NearLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HomeQuestionGuideAdapter(faqList);
        recyclerView.setAdapter(adapter);
        // This check can only show the area; hiding it for an empty list happens in
        // updateFaqMessage.
        if (questionRoot != null && !faqList.isEmpty()) {
            questionRoot.setVisibility(View.VISIBLE);
        }
        adapter.setOnItemClickListener(new HomeQuestionGuideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes faqList directly; any exception from indexing,
                // opening the page or reporting the event is caught and logged.
                try {
                    String url = faqList.get(position).url;
                    String eventKey = faqList.get(position).eventKey;
                    // The page is opened before the event is reported, so a failure to open also
                    // skips the report.
                    WebLauncher.open(context, BaseWebExtActivity.class, url, "");
                    EventReporter.report(TrackEvents.trackId(eventKey));
                } catch (Exception e) {
                    LogUtil2.error("HomeFootSettingPreference", "onItemClick e = " + e);
                }
            }
        });
    }


}
