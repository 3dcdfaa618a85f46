package app.listener;

/**
 * Set on the meeting activity (setListener): told when the activity resumes and when it is
 * released on close.
 */
public interface ActivityListener {
    void release();

    void onResume();
}
