package findapi;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.api.interfaces.ICTAProvider;

import find.helper.CommonUtils;

/**
 * Whether the user agreed to the app's statement (CTA), as the statement page stores it.
 */
@Route(path = "/find_api/cta")
public class CtaProviderImpl implements ICTAProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isCtaAgreed() {
        return CommonUtils.isTermsAccepted();
    }
}
