// Stand-in for FML's cpw.mods.fml.common.ProgressManager (1.7.10): the loading progress bars the splash screen shows.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressManager {
    private static final List<ProgressBar> bars = new ArrayList<ProgressBar>();

    public static ProgressBar push(String title, int steps) {
        ProgressBar bar = new ProgressBar(title, steps);
        bars.add(bar);
        return bar;
    }

    public static void pop(ProgressBar bar) {
        bars.remove(bar);
    }

    /** The bars shown now, oldest first. */
    public static Iterator<ProgressBar> barIterator() {
        return new ArrayList<ProgressBar>(bars).iterator();
    }

    public static class ProgressBar {
        private final String title;
        private final int steps;
        private int step;
        private String message = "";

        private ProgressBar(String title, int steps) {
            this.title = title;
            this.steps = steps;
        }

        public void step(String message) {
            this.step++;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getStep() {
            return step;
        }

        public int getSteps() {
            return steps;
        }
    }
}
