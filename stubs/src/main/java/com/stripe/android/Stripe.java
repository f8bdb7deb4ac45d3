// Stand-in for Stripe Android's Stripe client. Stripe is a billing service that cannot be reached
// here, so this client answers unpaid: a well-formed request (publishable key pk_test_/pk_live_,
// source id src_..., client secret src_client_secret_...) gives the pending source that the
// request names, and anything else fails as the client does, with an exception or onError.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Source;

public class Stripe {
    public Stripe(Context context, String publishableKey) {
        if (publishableKey == null || !publishableKey.matches("pk_(test|live)_\\w+")) {
            throw new IllegalArgumentException("Invalid Publishable Key: " + publishableKey);
        }
    }

    /** Blocking retrieve; throws for a source that the service does not know. */
    public Source retrieveSourceSynchronous(String sourceId, String clientSecret) {
        if (sourceId == null || clientSecret == null || !sourceId.matches("src_\\w+")
                || !clientSecret.matches("src_client_secret_\\w+")) {
            throw new IllegalArgumentException("No such source: '" + sourceId + "'");
        }
        return new Source(sourceId, clientSecret);
    }

    /** Retrieves on a worker thread and answers on the main thread. */
    public void retrieveSource(final String sourceId, final String clientSecret, final ApiResultCallback<Source> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Source source = retrieveSourceSynchronous(sourceId, clientSecret);
                main.post(() -> callback.onSuccess(source));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
