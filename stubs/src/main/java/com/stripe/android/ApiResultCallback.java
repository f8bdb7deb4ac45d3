// Stand-in for Stripe Android's ApiResultCallback (a billing service's SDK; see Stripe.java).
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
