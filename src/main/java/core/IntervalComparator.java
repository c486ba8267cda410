package core;

import be.ralnotra.mcdo.model.Interval;

import java.util.Comparator;

/** Orders intervals through the week: by day (Sunday first), then by start time. */
public final class IntervalComparator implements Comparator<Interval> {

    @Override
    public int compare(Interval first, Interval second) {
        int byDay = Integer.compare(first.getDay().getCode(), second.getDay().getCode());
        return byDay != 0 ? byDay : first.getFrom().compareTo(second.getFrom());
    }
}
