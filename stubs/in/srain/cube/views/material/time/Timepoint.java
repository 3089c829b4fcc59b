// Stand-in for the cube library's Timepoint: only the type (and its TYPE) that the in-tree
// interface TimePickerController names. Nothing implements that interface, so no behaviour is
// needed.
package in.srain.cube.views.material.time;

public class Timepoint {

    public enum TYPE {
        HOUR,
        MINUTE,
        SECOND
    }
}
