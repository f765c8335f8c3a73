// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// the highlight handed to listeners beside the selected entry (the app reads only the entry).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
