/*
 * Declares a Firebase instance ID service that overrides nothing, so it keeps the inherited
 * behaviour.
 */
package com.teldeVio;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
