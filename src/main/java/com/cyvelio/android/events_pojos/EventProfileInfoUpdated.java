/*
 * Carries no data; only its type can signal something.
 */
package com.cyvelio.android.events_pojos;

public class EventProfileInfoUpdated {
}
