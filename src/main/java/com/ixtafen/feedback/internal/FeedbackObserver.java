package com.ixtafen.feedback.internal;

/** The start page as the manager holds it. */
interface FeedbackObserver {
}
