package com.obrodor;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /* CustomFirebaseInstanceIDService.java class Description:

    extend : FirebaseInstanceIDService
    Purpuse: token refresh events; relies on the default FirebaseInstanceIdService behaviour.

    */

}
