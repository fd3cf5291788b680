// Stand-in for the zyyoona7 wheel picker library (served by no registry here): only the measure-type enum the app names.
package com.zyyoona7.wheel;

public class WheelView {
    public enum MeasureType { SAME_WIDTH, MAX_LENGTH }
}
