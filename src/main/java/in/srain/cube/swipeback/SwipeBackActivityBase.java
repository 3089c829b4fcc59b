package in.srain.cube.swipeback;

public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    public abstract void scrollToFinishActivity();

    public abstract void setSwipeBackEnable(boolean enableSlideBack);
}
