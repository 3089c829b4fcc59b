// Stand-in for the cube library's SwipeBackLayout: only the type that the in-tree interface
// SwipeBackActivityBase names. Nothing implements that interface, so no behaviour is needed.
package in.srain.cube.swipeback;

public class SwipeBackLayout {
}
