// Replacement for the cube library's CubeFragment (in.srain.cube:cube-sdk, whose version has an
// abstract createView that nothing here implements): the support Fragment that
// CubeFragmentActivity.pushFragmentToBackStack creates. Subclasses build their view in
// onCreateView as with any Fragment.
package in.srain.cube.app;

import android.support.v4.app.Fragment;

public class CubeFragment extends Fragment {
}
