/*
 * Shows a list of help questions, either for finding an account or, for any other step value, the
 * password case, as chosen by the launching intent. onCreate calls initView, which reads and
 * defaults the step type, sets the title and hint, binds an empty list to the adapter, and then
 * posts loadQuestionInfo to a background thread. That load tries the language-keyed cache first
 * and falls back to a network fetch. It then passes the result to messageHandler, whose callback
 * copies it into the shared list and refreshes the adapter. onDestroy drops pending messages and
 * clears the handler.
 */
package com.oplus.galvetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.galvetro.request.ActivationLockGuideRequest;
import app.ui2.WindowInsetsUtil;
import app.util2.LanguageUtils;
import app.util2.SystemUtils;
import app.util2.WeakHandler2;
import app.thread.Scheduler2;

import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.galvetro.boot.QuestionBean;
import com.oplus.galvetro.boot.QuestionInfoAdapter;
import com.oplus.galvetro.model.bean.QuestionGroupBean;

import find.log.LogUtil2;

import questions.cache.QuestionInfoCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionInfoActivity extends BaseActivity {

    private static final String TAG = "QuestionInfoActivity";

    /**
     * The only message code the handler acts on; loadQuestionInfo sends it with the loaded list as
     * msg.obj.
     */
    private static final int MSG_SUC_QUEST_INFO = 100;

    public COUIToolbar toolbar;

    public COUITextView accountHintView;

    /**
     * The same instance is given to the adapter in initView, so the handler must refill it in
     * place (clear then addAll) rather than assign a new list, or the adapter would keep showing
     * the old one.
     */
    public ArrayList<QuestionBean> questionList;

    public QuestionInfoAdapter adapter;

    /**
     * "findAccount" selects the account title, the visible hint and QuestionGroupBean.questions;
     * any other value selects the password title and extraQuestions. initView ensures it is
     * non-null before loading starts.
     */
    public String questionType;

    public WeakHandler2 messageHandler = new WeakHandler2(this) {

        @Override
        public void handleReferentMessage(Message msg, Object context) {
            // Messages with any other what value are ignored.
            if (MSG_SUC_QUEST_INFO == msg.what) {
                List<QuestionBean> questionInfo = (List) msg.obj;
                // A null payload leaves the current rows unchanged, though the adapter is still
                // told to refresh.
                if (questionInfo != null) {
                    questionList.clear();
                    questionList.addAll(questionInfo);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Runs on the background thread posted by startLoadQuestionInfo, because the network path
     * blocks. Only a null from the cache triggers the fetch, so a cached empty list counts as a
     * hit and shows no rows. If both sources return null, it only logs, and the list stays empty.
     */
    private void loadQuestionInfo() {
        List<QuestionBean> questionInfo =
            QuestionInfoCacheUtils.getQuestionInfo(LanguageUtils.getTargetLanguage(), questionType);
        if (questionInfo == null) {
            questionInfo = getQuestionDataFromNet();
        } else {
            LogUtil2.logDebug(TAG, "getQuestionDataFromCache success");
        }
        if (questionInfo != null) {
            // The field is read once into a local because onDestroy may set it to null; after
            // onDestroy nothing is sent, so the destroyed screen gets no update.
            WeakHandler2 handler = messageHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SUC_QUEST_INFO;
                msg.obj = questionInfo;
                handler.sendMessage(msg);
            }
        } else {
            LogUtil2.logError(TAG, "loadQuestionInfo fail: questionInfo == null");
        }
    }

    /**
     * Blocking request that must stay off the main thread. It returns null when the fetch yields
     * nothing; otherwise it picks one of the two question lists by questionType.
     */
    @WorkerThread
    public final List<QuestionBean> getQuestionDataFromNet() {
        LogUtil2.logDebug(TAG, "getQuestionDataFromNet.");
        ActivationLockGuideRequest activationLockGuideRequest = new ActivationLockGuideRequest();
        QuestionGroupBean lockGuideBean = activationLockGuideRequest.fetch();
        if (lockGuideBean == null) {
            LogUtil2.logError(TAG, "getQuestionDataFromNet lockGuideBean == null");
            return null;
        }
        if (questionType.equals("findAccount")) {
            return lockGuideBean.questions;
        } else {
            return lockGuideBean.extraQuestions;
        }
    }

    public final void initView() {
        Intent intent = getIntent();
        // If reading the extra throws, questionType stays null and is then replaced by the default
        // below.
        try {
            questionType = intent.getStringExtra("questionAccountStep");
        } catch (Exception e) {
            LogUtil2.logError(TAG, "initView happen an e = " + e);
        }
        LogUtil2.logDebug(TAG, "initView mType = " + questionType);
        // A missing or empty extra falls back to the account case.
        if (TextUtils.isEmpty(questionType)) {
            questionType = "findAccount";
        }

        setContentView(R.layout.activity_question_info);
        // Top padding equals the status bar height so the layout starts below it.
        findViewById(R.id.view_layout).setPadding(0, SystemUtils.getStatusBarHeight(this), 0, 0);
        toolbar = findViewById(R.id.toolbar);
        accountHintView = findViewById(R.id.account_hint);
        COUIRecyclerView questionInfoRecycle = findViewById(R.id.lock_guide_question_info);
        WindowInsetsUtil.setupWindow(getWindow());

        setBottomBarVisible(false);

        toolbar.setNavigationIcon(R.drawable.coui_back_arrow);
        toolbar.setNavigationOnClickListener(view -> {
            onNavigationClick(view);
        });
        if (questionType.equals("findAccount")) {
            toolbar.setTitle(R.string.eccid_account);
            accountHintView.setVisibility(View.VISIBLE);
        } else {
            toolbar.setTitle(R.string.eccid_password);
            accountHintView.setVisibility(View.GONE);
        }
        // The list and adapter must exist before startLoadQuestionInfo, since the handler writes
        // into questionList and notifies adapter.
        questionList = new ArrayList<>();
        adapter = new QuestionInfoAdapter(questionList);
        questionInfoRecycle.setLayoutManager(new LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false));
        questionInfoRecycle.setAdapter(adapter);
        startLoadQuestionInfo();
    }

    /**
     * Returns at once; the list arrives later through messageHandler.
     */
    public final void startLoadQuestionInfo() {
        LogUtil2.logDebug(TAG, "loadQuestionInfo.");
        Scheduler2.postBackground(this::loadQuestionInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logDebug(TAG, "onCreate");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message. Nulling the field then makes a
        // still-running loadQuestionInfo skip sending.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }
}
