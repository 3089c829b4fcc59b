/*
 * Settings and checks that a time picker queries: vibration, 24-hour and theme modes, accent
 * color, range limits, rounding and AM/PM availability.
 */
package in.srain.cube.views.material.time;

public interface TimePickerController {

    void tryVibrate();

    boolean is24HourMode();

    boolean isThemeDark();

    int getAccentColor();

    boolean isOutOfRange(Timepoint time, int index);

    Timepoint roundToNearest(Timepoint time, Timepoint.TYPE type);

    boolean isAmDisabled();

    boolean isPmDisabled();
}
