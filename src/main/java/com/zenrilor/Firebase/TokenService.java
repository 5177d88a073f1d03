/*
 * Each time Firebase issues a new instance-id token, fetches the current token from
 * FirebaseInstanceId.
 */
package com.zenrilor.Firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

    public class TokenService  extends FirebaseInstanceIdService {

        @Override
        public void onTokenRefresh()
        {
            FirebaseInstanceId.getInstance().getToken();
        }
    }
