/* Stand-in for Google's User Messaging Platform (consent): the parameters of an update; the stand-in needs none. */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
