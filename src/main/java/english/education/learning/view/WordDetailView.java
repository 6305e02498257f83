/*
 * Callback for a word-detail screen to receive the detail text and favourite status.
 */
package english.education.learning.view;

public interface WordDetailView {
    void ResultDetail(String result);

    void ResultCheckFavourite(boolean result);

}
