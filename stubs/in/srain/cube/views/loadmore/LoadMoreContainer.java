// Replacement for the cube library's LoadMoreContainer (in.srain.cube:cube-sdk, not used here): a
// list holder that asks its LoadMoreHandler for more when the list reaches its end.
package in.srain.cube.views.loadmore;

/**
 * Declares only setLoadMoreHandler and loadMoreFinish, whereas the cube interface also declares
 * members such as setAutoLoadMore, setLoadMoreView and loadMoreError.
 */
public interface LoadMoreContainer {

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends the current load (or states the list's state without one). emptyResult: the list has
     * nothing at all; hasMore: a further load may bring more.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
