/*
 * Keeps a window of weighted float samples whose total weight is at most maxWeight after each add,
 * and answers weighted percentile queries over it. addSample needs the list in arrival order to
 * trim the oldest weight, while getPercentile sorts the same list by value. sortMode records the
 * current order, so each switch between adding and querying costs a sort. Up to five dropped
 * Sample objects are kept for reuse.
 */
package streaming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SlidingPercentile {

    public static final Comparator<Sample> indexComparator = (first, second) -> first.index - second.index;

    public static final Comparator<Sample> valueComparator = (first, second) -> Float.compare(first.value, second.value);

    public int nextIndex;

    public int totalWeight;

    public int poolSize;

    public final int maxWeight;

    public final Sample[] pool;

    public final ArrayList<Sample> samples;

    // 1 = sorted by index, 0 = sorted by value, -1 = unsorted
    public int sortMode;

    /**
     * Trimming example with maxWeight 10 and weights 4 and 4: adding weight 6 makes 14, excess 4,
     * so the oldest weight 4 is dropped whole, leaving 10. Adding weight 5 instead makes 13,
     * excess 3, so the oldest shrinks to 1.
     */
    public void addSample(int weight, float value) {
        int total;
        int currentSortMode = this.sortMode;
        if (currentSortMode != 1) {
            Collections.sort(this.samples, indexComparator);
            this.sortMode = 1;
        }
        Sample sample;
        if (this.poolSize > 0) {
            Sample[] recycled = this.pool;
            int newPoolSize = this.poolSize - 1;
            this.poolSize = newPoolSize;
            sample = recycled[newPoolSize];
        } else {
            sample = new Sample();
        }
        int index = this.nextIndex;
        this.nextIndex = index + 1;
        sample.index = index;
        sample.weight = weight;
        sample.value = value;
        this.samples.add(sample);
        this.totalWeight += weight;
        while (true) {
            total = this.totalWeight;
            int max = this.maxWeight;
            if (total <= max) {
                return;
            }
            int excess = total - max;
            Sample oldest = this.samples.get(0);
            int oldestWeight = oldest.weight;
            if (oldestWeight <= excess) {
                this.totalWeight -= oldestWeight;
                this.samples.remove(0);
                int currentPoolSize = this.poolSize;
                if (currentPoolSize < 5) {
                    Sample[] recycled = this.pool;
                    this.poolSize = currentPoolSize + 1;
                    recycled[currentPoolSize] = oldest;
                }
            } else {
                oldest.weight = oldestWeight - excess;
                this.totalWeight -= excess;
            }
        }
    }

    /**
     * Returns the value of the first sample, in value order, whose running weight reaches
     * percentile times the total. For example, values 1, 3, 7 with weights 2, 5, 3 and percentile
     * 0.5 give target 5, reached at running weight 7, so the result is 3. An empty window returns
     * NaN.
     */
    public float getPercentile(float percentile) {
        if (this.sortMode != 0) {
            Collections.sort(this.samples, valueComparator);
            this.sortMode = 0;
        }
        float desiredWeight = percentile * this.totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < this.samples.size(); i++) {
            Sample currentSample = this.samples.get(i);
            accumulatedWeight += currentSample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return currentSample.value;
            }
        }
        return this.samples.isEmpty() ? Float.NaN : this.samples.get(this.samples.size() - 1).value;
    }

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
        this.pool = new Sample[5];
        this.samples = new ArrayList<>();
        this.sortMode = -1;
    }

    public static class Sample {
        public int index;
        public int weight;
        public float value;

        public Sample() {}
    }
}
