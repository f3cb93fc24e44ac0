/*
 * Orders ChartletEvent items by ascending start time for use in a sort. Equal times compare as 0,
 * and any object that is not a ChartletEvent throws ClassCastException.
 */
package cn.valmevik.sayingwrod.bean.event;

import java.util.Comparator;

public class ChartletSort implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ChartletEvent scene1 = (ChartletEvent) o1;
        ChartletEvent scene2 = (ChartletEvent) o2;
        if (scene1.getStartTime() > scene2.getStartTime())
            return 1;
        else if (scene1.getStartTime() < scene2.getStartTime())
            return -1;
        return 0;
    }

}
