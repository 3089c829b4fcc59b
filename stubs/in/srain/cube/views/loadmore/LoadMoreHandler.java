// Replacement for the cube library's LoadMoreHandler (in.srain.cube:cube-sdk, not used here): asked
// by a LoadMoreContainer for the next part of the list.
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    /**
     * Load the next part, then answer with loadMoreContainer.loadMoreFinish.
     */
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
