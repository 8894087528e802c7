package data;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.oplus.galvetro.model.bean.QuestionGroupBean;

import app.galvetro.request.ActivationLockGuideRequest;

/**
 * The activation-lock guide's question group (written from its caller BootVerifyPasswordPage): asked of the
 * server through ActivationLockGuideRequest; null when the request fails.
 */
public class QuestionGroupRepository {

    @WorkerThread
    @Nullable
    public QuestionGroupBean query() {
        return new ActivationLockGuideRequest().fetch();
    }
}
