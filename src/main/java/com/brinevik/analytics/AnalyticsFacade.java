/*
 * Gives callers the single shared event reporter through one static call.
 */
package com.brinevik.analytics;

import com.brinevik.analytics.event.EventReporter;

public class AnalyticsFacade {
    public static EventReporter getEventReporter() {
        return EventReporter.getInstance();
    }
}
