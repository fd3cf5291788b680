// Stand-in for the zyyoona7 wheel picker library (served by no registry here): formats an int with a pattern.
package com.zyyoona7.wheel.formatter;

public class IntTextFormatter {
    private final String format;

    public IntTextFormatter(String format) {
        this.format = format;
    }

    public String formatText(int value) {
        return String.format(format, value);
    }
}
