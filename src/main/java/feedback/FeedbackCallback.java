package feedback;

/** Told of the feedback dialog's outcome. */
public interface FeedbackCallback {
}
