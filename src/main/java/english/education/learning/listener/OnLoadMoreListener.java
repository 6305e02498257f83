package english.education.learning.listener;

/**
 * Interface definition for a callback to be invoked when list reaches the last item (the user load more items in the list)
 */
public interface OnLoadMoreListener {

    /**
     * Called when the list reaches the last item (the last item is visible to the user)
     */
    void onLoadMore();
}
